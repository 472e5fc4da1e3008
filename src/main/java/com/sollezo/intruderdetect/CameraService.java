package com.sollezo.intruderdetect;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.sollezo.intruderdetect.ui.GridConstants;
import com.sollezo.intruderdetect.util.CameraUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes the intruder's photo. Started by MyDeviceAdminReceiver with extra "attemptSource", it goes
 * to the foreground at once, opens the front camera, turns one preview frame into a JPEG in
 * Pictures/WhosLooking and stops itself. It also stops when no front camera can be opened.
 */
public class CameraService extends Service implements Camera.PreviewCallback {
    public static final String TAG = "CameraService";
    /** NotificationHelper posts ids 1 and 2; the foreground notice keeps its own. */
    private static final int FOREGROUND_ID = 3;
    /** The open camera while a capture runs, else null. */
    Camera camera;
    private Camera.Size previewSize;
    private int rotation;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForegroundService requires startForeground promptly.
        Notification notification = new NotificationHelper(this).crtForgroundNotification();
        if (notification != null) {
            startForeground(FOREGROUND_ID, notification);
        }
        if (camera != null) {
            return START_NOT_STICKY;
        }
        String source = intent == null ? null : intent.getStringExtra("attemptSource");
        Log.d(TAG, "Capture for " + source);
        if (!openFrontCamera()) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Opens the first front camera at its largest preview size and asks for one preview frame.
     * Returns false when there is none or it fails to open.
     */
    private boolean openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                camera = Camera.open(id);
                rotation = info.orientation;
                Camera.Parameters parameters = camera.getParameters();
                previewSize = CameraUtil.getBestPreviewSize(0, 0, parameters);
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);
                // No window shows the preview; a texture nobody draws lets it run.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.setOneShotPreviewCallback(this);
                camera.startPreview();
                return true;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Front camera could not be opened", e);
                releaseCamera();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        int[] rgb = CameraUtil.convertYUV420_NV21toRGB8888(data, previewSize.width, previewSize.height);
        Bitmap picture = Bitmap.createBitmap(rgb, previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
        // The sensor's orientation is the clockwise turn that makes its image upright.
        savePicture(CameraUtil.rotate(picture, rotation));
        releaseCamera();
        stopSelf();
    }

    /** Writes the photo as Pictures/WhosLooking/yyyyMMdd_HHmmss.jpg, names sorting by time. */
    private void savePicture(Bitmap picture) {
        File album = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), GridConstants.PHOTO_ALBUM);
        album.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(new File(album, name))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "Photo not saved", e);
        }
        picture.recycle();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
