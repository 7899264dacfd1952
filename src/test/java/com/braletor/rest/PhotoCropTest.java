/*
 * Tests the crop flow Unity starts on MainActivity: it writes a real PNG, sets the crop rectangle,
 * circle and output parameters, then drives ImageCropActivity and hands its result back to
 * MainActivity. The crop helper plays both sides of startActivityForResult, so each crop ends in
 * one message to Unity: photoAlbumSuccess with the saved file's path, or photoAlbumError.
 */
package com.braletor.rest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.braletor.AppTest;
import com.braletor.activity.MainActivity;
import com.braletor.imagecroplib.ImageCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class PhotoCropTest extends AppTest {

    @Test
    public void cropAnswersPathOfSavedJpegOrError() throws Exception {
        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivity main = launch().get();
        File photo = new File(main.getCacheDir(), "photo.png");
        // A 400×300 source; the saved crop is checked to be 120×120, the first two values given to
        // initCropParams, not the size of the source or of the 300×300 crop rectangle.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        main.initCropRect(300, 300);
        main.drawCircle(true, 150);
        main.initCropParams(120, 120, 80, 0);

        crop(main, photo.getPath());
        // The file as saved: read by the JDK's decoder, not the Android one Robolectric plays.
        try (ImageInputStream saved = ImageIO.createImageInputStream(new File(sent("photoAlbumSuccess").get(0)))) {
            // next() throws when no reader recognizes the file, so a saved file that is not an
            // image fails here.
            ImageReader reader = ImageIO.getImageReaders(saved).next();
            reader.setInput(saved);
            assertEquals("JPEG", reader.getFormatName());
            assertEquals(120, reader.getWidth(0));
            assertEquals(120, reader.getHeight(0));
        }

        // A path with no file behind it: the crop ends in photoAlbumError with its fixed error
        // text instead of a path.
        crop(main, new File(main.getCacheDir(), "missing.png").getPath());
        assertEquals("图片裁剪失败", sent("photoAlbumError").get(0));
        // A config without platform_id: the result still reaches Unity.
        setTrackConfig("platform_id", null);
        crop(main, photo.getPath());
        // Two successes in all, the first crop and this one; the missing file gave only an error.
        assertEquals(2, sent("photoAlbumSuccess").size());
    }

    /** Unity asks for the crop; the user presses the crop screen's button. */
    private static void crop(MainActivity main, String path) {
        main.jumpToImageCrop(path);
        // The intent MainActivity started for result carries the path and crop settings to
        // ImageCropActivity, and its request code is needed to route the result back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, started.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        // The button is found by position, as the second child of the screen's root layout, so a
        // change in that layout's order breaks this click.
        layout.getChildAt(1).performClick();
        // Hands the crop screen's result code and intent back under the original request code, as
        // the system would when that screen finishes.
        shadowOf(main).callOnActivityResult(started.requestCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
