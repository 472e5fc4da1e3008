/*
 * Drives the intruder wall end to end under Robolectric against the StubServer pages. A photo
 * saved in the gallery album is uploaded through UploadImageService and read back over HTTPS,
 * RemoveWall takes it down, and Snoopers shows the newest posted photos or a placeholder.
 * Robolectric does not launch the screens the app starts, so each test builds the next screen from
 * the intent found by started(). It also runs UploadImageService by hand from its start intent,
 * and waits for server results with waitFor. Photos on screen are told apart by their bitmap
 * width.
 */
package com.sollezo.intruderdetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollezo.intruderdetect.ui.FrameworkShadows;
import com.sollezo.intruderdetect.ui.GridConstants;

import com.sollezo.intruderdetect.ui.GridViewActivity;
import com.sollezo.intruderdetect.ui.ImageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

/** The intruder wall: posting a photo, removing it, and the wall's two screens. */
@Config(shadows = FrameworkShadows.PackageMonitorShadow.class)
public class WallTest extends AppTestCase {
    /**
     * The wall page: its HTML lists posted photos as img tags, and with ?photo=1 it serves the
     * bytes of the first posted photo.
     */
    private static final String WALL = "https://wall.example/intruders.php";
    /**
     * Serves the newest posted photo; once none is left, get() reads it as an empty array.
     */
    private static final String NEWEST = "https://app-server.example/mr1.php";

    @Test
    public void photoPostedFromGalleryReachesWallAndRemoveWallTakesItDown() throws Exception {
        // The file's bytes as saved, compared later with what the wall serves, so the upload must
        // send the file unchanged.
        byte[] photo = Files.readAllBytes(savePhoto("20240101_120000.jpg", 40, 30).toPath());
        // The wall button only starts SnooperWall; the test builds that screen from the started
        // intent.
        Activity app = Robolectric.buildActivity(IntruderDetector.class).setup().get();
        app.findViewById(R.id.wall_button).performClick();
        Activity wall = Robolectric.buildActivity(SnooperWall.class, started(app, SnooperWall.class)).setup().get();
        assertEquals(WALL, shadowOf((WebView) wall.findViewById(R.id.snooperwebView)).getLastLoadedUrl());

        // Add: the wall's button, the dialog's add, the gallery, the photo's page and its upload.
        clickText(wall, R.string.snooper_wall_share_button);
        // Add only starts GridViewActivity, which the test then builds from that intent.
        clickInDialog(wall, "WallAddRemove Dialog", R.id.wall_add_button);
        Activity gallery = Robolectric.buildActivity(GridViewActivity.class, started(wall, GridViewActivity.class))
                .setup().get();
        // The first grid cell is built directly from the adapter, and its first child is clicked
        // to open the detail screen of the only photo in the album.
        GridView grid = gallery.findViewById(R.id.grid_view);
        ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                started(gallery, ImageDetailActivity.class)).setup().get();
        settle(200);
        detail.findViewById(R.id.uploadbutton1).performClick();
        settle(200);
        // The upload dialog is a child of the detail screen's page fragment, not of the activity,
        // so it is reached through pageFragment.
        Fragment page = pageFragment(detail);
        ((View) page.getChildFragmentManager().findFragmentByTag("UploadDialog").getView()
                .findViewById(R.id.upload_ok_button)).performClick();
        // Confirming the upload only starts UploadImageService, so the test creates the service
        // and delivers the start command itself.
        Intent upload = shadowOf(detail).getNextStartedService();
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        // Until the upload is stored the newest-photo page gives nothing, so this polls until it
        // is non-empty.
        waitFor("the photo on the wall", () -> get(NEWEST).length > 0);
        assertArrayEquals(photo, get(NEWEST));
        String page1 = new String(get(WALL));
        assertTrue(page1, page1.contains("<img src=\"intruders.php?photo=1\">"));
        assertArrayEquals(photo, get(WALL + "?photo=1"));

        // Remove: the dialog's remove opens RemoveWall, which takes the device's photos down.
        clickText(wall, R.string.snooper_wall_share_button);
        // The earlier started() call drained the older starts, so only the RemoveWall started by
        // this click is found here.
        clickInDialog(wall, "WallAddRemove Dialog", R.id.wall_remove_button);
        Activity remove = Robolectric.buildActivity(RemoveWall.class, started(wall, RemoveWall.class)).setup().get();
        // RemoveWall finishes on its own once it has an answer, and the toast tells whether the
        // removal worked.
        waitFor("RemoveWall to close", remove::isFinishing);
        assertEquals(wall.getString(R.string.wall_remove_done), ShadowToast.getTextOfLatestToast());
        assertEquals(0, get(NEWEST).length);
        assertTrue(new String(get(WALL)).contains("No photos yet"));
    }

    /**
     * StubServer is stopped so the wall cannot be reached; RemoveWall must still close, showing
     * the failure toast.
     */
    @Test
    public void removeWallTellsWhenTheWallCannotBeReached() {
        StubServer.stop();
        Activity remove = Robolectric.buildActivity(RemoveWall.class).setup().get();
        waitFor("RemoveWall to close", remove::isFinishing);
        assertEquals(remove.getString(R.string.wall_remove_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two photos of different widths are posted in order. The second, 20 wide, is the newest and
     * must fill the first view, and the first, 40 wide, the second.
     */
    @Test
    public void snoopersShowsTheNewestPostedPhotosAndOpensTheWallScreens() throws Exception {
        post(savePhoto("20240101_120000.jpg", 40, 30));
        post(savePhoto("20240102_120000.jpg", 20, 10));
        Snoopers snoopers = Robolectric.buildActivity(Snoopers.class).setup().get();
        // Newest first; with two photos posted, the third view has none and shows the placeholder.
        waitFor("the newest photos", () -> width(snoopers, R.id.snooperiV1) == 20
                && width(snoopers, R.id.snooperiV2) == 40 && isPlaceholder(snoopers, R.id.snooperiV3));

        // Each menu item or button only starts its screen; started() checks for that intent and
        // drains the queue, so the next check sees only the next start.
        shadowOf(snoopers).clickMenuItem(R.id.removepostl);
        started(snoopers, RemoveWall.class);
        clickText(snoopers, R.string.snoopers_wall_button);
        started(snoopers, SnooperWall.class);
        clickText(snoopers, R.string.snoopers_post_button);
        started(snoopers, GridViewActivity.class);
    }

    /**
     * With the server stopped, all three views fall back to the placeholder drawable.
     */
    @Test
    public void snoopersShowsThePlaceholderWhenTheProbeFails() {
        StubServer.stop();
        Snoopers snoopers = Robolectric.buildActivity(Snoopers.class).setup().get();
        waitFor("the placeholders", () -> isPlaceholder(snoopers, R.id.snooperiV1)
                && isPlaceholder(snoopers, R.id.snooperiV2) && isPlaceholder(snoopers, R.id.snooperiV3));
    }

    /** A JPEG of the given size in the gallery's album, where the camera saves its photos. */
    private static File savePhoto(String name, int width, int height) throws Exception {
        // getExternalFilesDir is used only with external storage reported as mounted; the photo
        // goes into the album that the gallery lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                GridConstants.PHOTO_ALBUM);
        album.mkdirs();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A new BufferedImage is all black, so only its size matters; JPEG keeps the pixel size,
        // which lets the photos be told apart on screen.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return Files.write(new File(album, name).toPath(), jpeg.toByteArray()).toFile();
    }

    /** Posts the photo as the gallery's upload does: a start of UploadImageService. */
    private static void post(File photo) {
        // Counts img tags by splitting on them: a page with none splits into 1 piece, one with a
        // single tag into 2, so the count rises by one per posted photo.
        int before = new String(get(WALL)).split("<img").length;
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), UploadImageService.class)
                .putExtra("picture", photo.getAbsolutePath());
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        // Waiting for the count to rise keeps successive posts in order, so the later call's photo
        // is the newest.
        waitFor("the upload", () -> new String(get(WALL)).split("<img").length > before);
    }

    /** The body of a GET, or nothing when the page is missing. */
    private static byte[] get(String url) {
        // Any I/O failure, such as a refused connection, fails the test as an AssertionError
        // rather than reading as an empty page.
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            // Any status other than 200 counts as a missing page and yields an empty array.
            if (connection.getResponseCode() != 200) {
                return new byte[0];
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last activity of the given class that activity started. */
    private static Intent started(Activity activity, Class<?> started) {
        // Drains every activity the given one started and keeps the last that matches by class
        // name; intents without a component are skipped.
        Intent found = null;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
                found = intent;
            }
        }
        assertTrue("no " + started.getSimpleName() + " started", found != null);
        return found;
    }

    /**
     * Clicks the first view under the window that shows the string's text; the assertion also
     * needs performClick to return true, that is, a listener took the click.
     */
    private static void clickText(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        assertTrue("no view with text " + activity.getString(text), view != null && view.performClick());
        settle(100);
    }

    /**
     * Depth-first, in child order; contentEquals also matches styled CharSequence text. Returns
     * null when no TextView, buttons included, shows exactly that text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A shown dialog fragment is added by a pending transaction, so that transaction is executed
     * first, or findFragmentByTag would find nothing.
     */
    private static void clickInDialog(Activity activity, String tag, int button) {
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(button).performClick();
        settle(100);
    }

    /**
     * Returns the first fragment of the activity whose child fragments include one tagged
     * UploadDialog, and fails the test when none does.
     */
    private static Fragment pageFragment(Activity detail) {
        for (Fragment fragment : detail.getFragmentManager().getFragments()) {
            if (fragment.getChildFragmentManager().findFragmentByTag("UploadDialog") != null) {
                return fragment;
            }
        }
        throw new AssertionError("no upload dialog");
    }

    /**
     * The bitmap's pixel width, or -1 when the view holds no BitmapDrawable, including when it
     * holds nothing.
     */
    private static int width(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    /**
     * True only when the drawable was made from the noconn_empty_photo resource; an empty view
     * does not count as a placeholder.
     */
    private static boolean isPlaceholder(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == R.drawable.noconn_empty_photo;
    }
}
