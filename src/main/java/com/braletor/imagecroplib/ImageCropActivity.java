/*
 * Decodes the image once in onCreate and shows it centre-cropped above a crop button. On click,
 * crop reads every crop and save setting from the launching intent, draws the covered frame,
 * shrinks it to the save bounds, writes a cache file and finishes.
 */
package com.braletor.imagecroplib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braletor.engine_common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plain crop screen: shows the image at extra "filePath"; its button cuts the centred
 * width x height frame out of the image scaled to cover that frame (a circle of "radius" when
 * "isShowCircle", the rest left transparent), scales it within save_width x save_height and saves
 * it (PNG when save_alpha is 1, else JPEG at save_quality) in the cache dir. The result is
 * RESULT_OK with extra "resultPath"; without a readable image RESULT_OK carries no path.
 */
public class ImageCropActivity extends Activity {
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = getIntent().getStringExtra("filePath");
        LogUtils.d("ImageCropActivity--filePath:" + filePath);
        // decodeFile gives null for a missing or undecodable file; crop checks for that before
        // using the bitmap.
        mBitmap = BitmapFactory.decodeFile(filePath);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(mBitmap);
        // Zero height with weight 1 lets the image take all the space the button leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button button = new Button(this);
        button.setText("裁剪");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void crop() {
        Intent data = new Intent();
        // The caller gets RESULT_OK either way, so it must test for an absent resultPath.
        if (mBitmap == null) {
            LogUtils.e("ImageCropActivity--image can not be read");
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Intent intent = getIntent();
        // Defaults: the frame is the whole image, the radius half the shorter side, and the save
        // bounds the frame itself.
        int width = intent.getIntExtra("width", mBitmap.getWidth());
        int height = intent.getIntExtra("height", mBitmap.getHeight());
        boolean isShowCircle = intent.getBooleanExtra("isShowCircle", false);
        int radius = intent.getIntExtra("radius", Math.min(width, height) / 2);
        int saveWidth = intent.getIntExtra("save_width", width);
        int saveHeight = intent.getIntExtra("save_height", height);
        int saveQuality = intent.getIntExtra("save_quality", 100);
        boolean saveAlpha = intent.getIntExtra("save_alpha", 0) == 1;

        // The part of the image that, scaled to cover the frame, lies under it.
        float scale = Math.max((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
        // Example: image 1000x500, frame 200x200: scale = max(0.2, 0.4) = 0.4, so src is 500x500
        // with left = 250 and top = 0.
        int srcWidth = Math.round(width / scale);
        int srcHeight = Math.round(height / scale);
        // Because scale is the larger ratio, srcWidth and srcHeight do not exceed the image, so
        // left and top are not negative.
        int left = (mBitmap.getWidth() - srcWidth) / 2;
        int top = (mBitmap.getHeight() - srcHeight) / 2;
        Rect src = new Rect(left, top, left + srcWidth, top + srcHeight);

        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The circle is drawn first as a mask; SRC_IN then keeps the bitmap only where the circle
        // has pixels. Setting the mode before drawing the circle would erase the mask itself.
        if (isShowCircle) {
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(mBitmap, src, new Rect(0, 0, width, height), paint);

        // Capped at 1, so the frame is only ever shrunk, with its aspect kept. Example: frame
        // 400x300, save 200x200: min(0.5, 0.667) = 0.5, giving 200x150.
        float saveScale = Math.min(1f, Math.min((float) saveWidth / width, (float) saveHeight / height));
        // Math.max keeps each side at least 1 pixel, since createScaledBitmap needs positive
        // sizes.
        Bitmap result = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(width * saveScale)),
                Math.max(1, Math.round(height * saveScale)), true);

        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (saveAlpha ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps no alpha, so the circle's transparent corners survive only when
            // save_alpha is 1; PNG ignores the quality value.
            result.compress(saveAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, saveQuality, out);
            // Set only when compress returns without throwing; after an exception the result still
            // goes out as RESULT_OK, but without a path.
            data.putExtra("resultPath", file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("ImageCropActivity--resultPath:" + data.getStringExtra("resultPath"));
        setResult(RESULT_OK, data);
        finish();
    }
}
