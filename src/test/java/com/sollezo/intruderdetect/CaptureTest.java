/*
 * Drives the intruder-capture path, from failed-unlock broadcasts to the saved photo and its
 * thumbnail. Tests hand password-failed and password-succeeded intents straight to a
 * MyDeviceAdminReceiver. They check the failedAttempts and picturesTaken counters against the
 * bad_password_attempts threshold. Once the threshold is reached, the count returns to 0 and a
 * CameraService start is recorded. The test then runs that service itself, feeds a solid NV21
 * frame through the camera shadow, and checks the JPEG written to the pictures album. Native
 * graphics make the decoding real, so pixel colours and sizes can be asserted.
 */
package com.sollezo.intruderdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.sollezo.intruderdetect.ui.GridConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

/** Capture: failed unlocks reported to the device admin receiver take the intruder's photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTestCase {
    private static final int WIDTH = 640, HEIGHT = 480; // the camera shadow's largest preview size

    private Application app;
    private SharedPreferences prefs;
    private SharedPreferences counts;
    private final MyDeviceAdminReceiver receiver = new MyDeviceAdminReceiver();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        counts = app.getSharedPreferences("FailedAttempts", Context.MODE_PRIVATE);
        // Only a back camera with id 0 and a front camera with id 1 are left, both at 270 degrees.
        // The tests expect the service to open id 1.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The system's broadcast to the admin receiver, and the failed count it leaves. */
    private void unlock(String action, int countAfter) {
        receiver.onReceive(app, new Intent(action));
        // The count may be written by background work, so the looper runs until the value appears.
        // The -1 default tells a missing key apart from zero.
        waitFor("failed count " + countAfter, () -> counts.getInt("failedAttempts", -1) == countAfter);
    }

    private File[] photos() {
        // listFiles gives null while the album folder does not exist yet. That becomes an empty
        // array, so a test without a photo gets length 0.
        File album = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), GridConstants.PHOTO_ALBUM);
        File[] jpegs = album.listFiles((dir, name) -> name.endsWith(".jpg"));
        return jpegs == null ? new File[0] : jpegs;
    }

    /** A solid NV21 frame: Y 100, V 200, U 80, which is RGB (201, 65, 15) in the JPEG/JFIF YUV. */
    private static byte[] frame() {
        // NV21 is a full Y plane of 640 × 480 = 307,200 bytes followed by interleaved V,U pairs at
        // quarter resolution, 153,600 bytes, for 460,800 in all. The loop puts V at the even
        // offsets and U at the odd ones.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 100);
        for (int i = WIDTH * HEIGHT; i < nv21.length; i += 2) {
            nv21[i] = (byte) 200;
            nv21[i + 1] = (byte) 80;
        }
        return nv21;
    }

    private static void assertFrameColour(int pixel) {
        int[] want = {201, 65, 15};
        int[] got = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int c = 0; c < 3; c++) {
            // The per-channel tolerance of 8 allows for JPEG compression and colour-conversion
            // rounding.
            assertTrue("colour " + Arrays.toString(got), Math.abs(got[c] - want[c]) <= 8);
        }
    }

    @Test
    public void thresholdFailureTakesPhotoNotifiesAndShowsIt() {
        // With a threshold of 3, the first two failures leave counts 1 and 2 and start nothing.
        // The third reaches 3, resets the count to 0, starts the service and raises picturesTaken
        // to 1.
        prefs.edit().putString("bad_password_attempts", "3").putBoolean("notification_bar", true).commit();
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 1);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 2);
        assertNull(shadowOf(app).peekNextStartedService());

        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 0);
        waitFor("pictures taken", () -> counts.getInt("picturesTaken", 0) == 1);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CameraService.class.getName(), start.getComponent().getClassName());
        assertEquals("DEVICEADM", start.getStringExtra("attemptSource"));

        // The notification is posted, and tapping it opens the main screen.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert is looked up by notification id 1.
        Notification alert = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.notification_someone_looked),
                alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(IntruderDetector.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());

        // The service as the system runs it: foreground at once, the front camera gives one frame.
        CameraService service = Robolectric.buildService(CameraService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera camera = service.camera;
        // One preview frame is enough: afterwards the camera is released and the service has
        // stopped itself.
        shadowOf(camera).invokePreviewCallback(frame());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(service).isStoppedBySelf());

        File[] photos = photos();
        assertEquals(1, photos.length);
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        // A 270-degree turn swaps the sides, so the 640 × 480 frame is saved 480 wide and 640
        // high, and the centre pixel is at (240, 320).
        assertEquals(HEIGHT, photo.getWidth()); // turned upright by the sensor's 270 degrees
        assertEquals(WIDTH, photo.getHeight());
        assertFrameColour(photo.getPixel(HEIGHT / 2, WIDTH / 2));

        // The main screen shows the one photo in the middle thumbnail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntruderDetector main = Robolectric.buildActivity(IntruderDetector.class).setup().get();
        ImageView thumbnail = main.findViewById(R.id.iV2);
        waitFor("thumbnail", () -> shownBitmap(thumbnail) != null);
        Bitmap shown = shownBitmap(thumbnail);
        assertFrameColour(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static Bitmap shownBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // While a fade-in runs, layer 1 of the TransitionDrawable holds the incoming image.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // The loader's placeholder is a BitmapDrawable subclass.
        return drawable != null && drawable.getClass() == BitmapDrawable.class
                ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void successfulUnlockStartsTheCountAgain() {
        // With a threshold of 2, the sequence fail, succeed, fail gives counts 1, 0, 1, so the
        // threshold is never reached.
        prefs.edit().putString("bad_password_attempts", "2").commit();
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 1);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED, 0);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 1);
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void failuresInQuickSuccessionAreEachCounted() {
        prefs.edit().putString("bad_password_attempts", "2").commit();
        // Background tasks wait, as they may when the next failure comes at once.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_PASSWORD_FAILED));
        assertEquals(CameraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, counts.getInt("failedAttempts", -1));
    }

    @Test
    public void emptyThresholdFallsBackToTwo() {
        // With an empty threshold, the first failure counts 1, the setting is rewritten to "2" and
        // nothing starts. The second failure then reaches 2.
        prefs.edit().putString("bad_password_attempts", "").commit();
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 1);
        waitFor("threshold rewritten", () -> "2".equals(prefs.getString("bad_password_attempts", null)));
        assertNull(shadowOf(app).peekNextStartedService());
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED, 0);
        assertEquals(CameraService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutFrontCameraTheServiceStops() {
        // With only a back camera, the service is expected to stop itself without keeping a camera
        // and without saving any photo.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraService service = Robolectric.buildService(CameraService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.camera);
        assertEquals(0, photos().length);
    }
}
