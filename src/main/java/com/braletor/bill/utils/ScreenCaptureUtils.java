/*
 * Takes a screenshot through MediaProjection. The constructor asks the system for capture
 * permission with startActivityForResult and sizes an ImageReader to the default display; the host
 * activity must pass its result to onActivityResult, which keeps a granted Intent in a static
 * field shared by all instances. startScreenShot polls the reader, and after the first empty read
 * builds a projection from that Intent and a mirroring VirtualDisplay that renders into the
 * reader, retrying until a frame arrives or the attempts run out. onDestroy releases the display
 * and the projection so the next screenshot rebuilds them.
 */
package com.braletor.bill.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.nio.ByteBuffer;

public class ScreenCaptureUtils {
    private Bitmap mBitmap = null;
    /**
     * Counts startCapture calls within the current screenshot; startScreenShot resets it.
     */
    private int captureAttempts =0;
    /**
     * Passed to startActivityForResult and matched in onActivityResult, so it must differ from any
     * other request code the host activity uses.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 18;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private MediaProjectionManager mediaProjectionManager;
    private WindowManager mWindowManager;
    private int mScreenDensity;
    private int mScreenWidth;
    private int mScreenHeight;
    private ImageReader mImageReader;
    private final Activity mActivity;

    /**
     * Building an instance shows the system permission prompt straight away, so it needs a running
     * Activity.
     */
    public ScreenCaptureUtils(Activity activity) {
        mActivity = activity;
        initScreenCapture();
    }

    @SuppressLint("NewApi")
    public void initScreenCapture() {
        mediaProjectionManager =
                (MediaProjectionManager) mActivity
                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        //这个是调起系统针对intent ，
        mActivity.startActivityForResult(
                mediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        // Same size as the virtual display; with a maximum of one image, each frame must be closed
        // before the next can be acquired.
        mImageReader =
                ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1);
    }
    /**
     * Static, so a grant outlives the instance that received it; only a later OK result replaces
     * it and nothing here clears it.
     */
    private static Intent sResultData = null;


    //处理录屏授权结果，允许时保存授权数据
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                // A denied or cancelled request leaves any earlier grant in place.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    sResultData = data;
                }

                break;



        }
    }

    /**
     * 开始截图
     */
    public Bitmap startScreenShot() {
        Log.d("LogUtils", "startScreenShot");
        // Resetting the counter and the bitmap gives each screenshot a fresh budget of attempts,
        // and a failed one no earlier screenshot.
        captureAttempts =0;
        mBitmap = null;
        try {
            startCapture();
        } catch (Exception e) {
            e.printStackTrace();
            onDestroy();
            // Every retry sleeps on the calling thread, so a failed screenshot blocks it for up to
            // 9 × 100 ms = 900 ms before this toast.
            Toast.makeText(mActivity ,"截图失败,请重试",Toast.LENGTH_SHORT).show();
            return null;
        }
        // Null here means all 10 attempts found no frame, or no projection could be built.
        if (mBitmap == null) {
            Log.d("LogUtils", "截图失败");
            Toast.makeText(mActivity ,"截图失败,请重试",Toast.LENGTH_SHORT).show();
        }
        return mBitmap;

    }

    public void startVirtual() {
        if (mMediaProjection != null) {
            createVirtualDisplay();
        } else {
            // Without stored permission data mMediaProjection stays null, and createVirtualDisplay()
            // then throws. startScreenShot catches that.
            setUpMediaProjection();
            createVirtualDisplay();
        }
    }

    @SuppressLint("NewApi")

    private Bitmap startCapture() {
        captureAttempts++;
        Log.d("LogUtils", "startCapture");
        // Returns null when no new frame is waiting; on the very first screenshot nothing renders
        // into the reader yet, so the first attempt comes back empty.
        Image image = mImageReader.acquireLatestImage();

        //获取失败就重试,最多10次
        if (image == null) {
            // At most 10 attempts in total, the first included. The first retry creates the
            // virtual display, which later ones reuse; each waits for a frame before reading again.
            if (captureAttempts<10) {
                if (mVirtualDisplay == null) {
                    startVirtual();
                }
                SystemClock.sleep(100);
                startCapture();
            }
        } else {

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be padded past the visible width. For example, width 1080, pixelStride 4
            // and rowStride 4352 give 4352 − 4320 = 32 bytes of padding, 8 extra pixels, so the
            // bitmap is filled 1088 wide and then cropped back to 1080.
            int rowPadding = rowStride - pixelStride * width;
            mBitmap =
                    Bitmap.createBitmap(
                            width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            // The bitmap's row width was chosen so that its byte layout matches the buffer,
            // padding included.
            mBitmap.copyPixelsFromBuffer(buffer);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height);
            // Releases the reader's single image slot so the next acquire can succeed.
            image.close();
        }
        return mBitmap;
    }

    @SuppressLint("NewApi")
    private void createVirtualDisplay() {
        mImageReader.getSurface();
        // AUTO_MIRROR shows the default display's contents; width, height and density come from
        // the same metrics as the reader, so frames fit it exactly.
        mVirtualDisplay = mMediaProjection
                .createVirtualDisplay("screen-mirror",
                        mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
    }

    /**
     * 创建一个MediaProjection，这是访问捕获的屏幕的入口点,需要有其他权限
     */
    @SuppressLint("NewApi")
    public void setUpMediaProjection() {
        // Without a stored grant the projection stays null.
        if (sResultData != null) {
            mMediaProjection = getMediaProjectionManager()
                    .getMediaProjection(Activity.RESULT_OK, sResultData);
        }
    }

    @SuppressLint("NewApi")
    private MediaProjectionManager getMediaProjectionManager() {
        // get media projection manager
        return (MediaProjectionManager) mActivity
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Exceptions are swallowed, and both fields end up null, so a later screenshot starts from
     * scratch.
     */
    public void onDestroy() {
        try {
            stopVirtual();
            tearDownMediaProjection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止捕捉
     */
    @SuppressLint("NewApi")
    private void stopVirtual() {
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
    }

    @SuppressLint("NewApi")
    private void tearDownMediaProjection() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }
}
