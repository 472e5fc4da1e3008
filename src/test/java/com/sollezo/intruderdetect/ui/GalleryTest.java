/*
 * Drives the photo gallery end to end under Robolectric, with the framework shadows installed.
 * Each test writes JPEGs into the app's external pictures album with photos(), opens the main
 * screen and taps its thumbnail through openGallery(), and then runs the gallery from the Intent
 * that tap recorded. Helpers find grid cells, thumbnails and checkboxes by adapter position, and
 * press dialog buttons and menu items. Most helpers end with a settle call before the asserts read
 * the result. openGallery must run before any helper that reads grid or gallery.
 */
package com.sollezo.intruderdetect.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollezo.intruderdetect.AppTestCase;
import com.sollezo.intruderdetect.IntruderDetector;
import com.sollezo.intruderdetect.R;
import com.sollezo.intruderdetect.UploadConfirmation;
import com.sollezo.intruderdetect.UploadImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The gallery as the user reaches it: a tap on a main-screen thumbnail, with photos that the
 * test writes into the app's photo folder.
 */
@Config(shadows = {FrameworkShadows.PackageMonitorShadow.class, FrameworkShadows.SpinnerShadow.class})
public class GalleryTest extends AppTestCase {

    // Set by openGallery. The tests pause and resume the gallery through this controller, and
    // menu(int) clicks its items, so both throw NullPointerException if openGallery has not run.
    private ActivityController<GridViewActivity> gallery;
    // Set by openGallery. cell() offsets into this grid by its first visible position, so every
    // helper takes adapter positions, not child indexes.
    private GridView grid;

    @Before
    public void mountStorage() {
        // Runs before each test, so the app sees external storage as mounted when it reaches its
        // pictures folder under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The gallery's selection lives in statics, which a process's end would drop. */
    @After
    public void dropGalleryState() {
        // Runs after each test, so the next test starts with no selection array, multi-select off
        // and a zero count.
        GridViewActivity.selection = null;
        GridViewActivity.multiSelect = false;
        GridViewActivity.selectionCnt = 0;
    }

    /** Writes count JPEGs, each wider than the one before, a minute apart; returns them newest first. */
    private static List<File> photos(int count) throws Exception {
        // The album folder under the app's external pictures directory; the gallery's grid lists
        // the JPEGs written here.
        File dir = new File(RuntimeEnvironment.getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES), GridConstants.PHOTO_ALBUM);
        dir.mkdirs();
        List<File> newestFirst = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Names differ only in the two-digit index i. A later call with a larger count
            // rewrites the earlier files and adds new ones, which is how selectionSurvivesPause
            // grows three photos to four.
            File f = new File(dir, String.format("202401%02d_120000.jpg", i));
            // Width 400 + 8 * i tells the photos apart by size: for count 3 the widths are 408,
            // 416 and 424, so assertThumbnailOf expects halves of 212, 208 and 204 in newest-first
            // order.
            ImageIO.write(new BufferedImage(400 + 8 * i, 300, BufferedImage.TYPE_INT_RGB), "jpg", f);
            // Times rise one minute per index from a fixed base. This gives the gallery a strict
            // newest-first order and gives assertShows a known time to format.
            f.setLastModified(1_700_000_000_000L + i * 60_000L);
            // Inserting at index 0 reverses the order of writing, so element 0 is the file written
            // last (i = count).
            newestFirst.add(0, f);
        }
        return newestFirst;
    }

    private GridViewActivity openGallery() {
        // The main screen comes first because the gallery is reached through its thumbnail. Its
        // setup also leaves a .nomedia file in the folder, which the empty-folder test counts on.
        IntruderDetector main = Robolectric.buildActivity(IntruderDetector.class).setup().get();
        settle(300);
        main.findViewById(R.id.iV2).performClick();
        // Robolectric only records the start and does not launch the activity, so the gallery is
        // built from the recorded Intent and then fully set up.
        gallery = Robolectric.buildActivity(GridViewActivity.class, started(GridViewActivity.class)).setup();
        settle(300);
        // From here on, grid and gallery point at this gallery. cell(), thumbnail(), checkBox()
        // and menu(int) all depend on them.
        grid = gallery.get().findViewById(R.id.grid_view);
        return gallery.get();
    }

    /** The latest start of that activity; starts before it (the main screen's wizard) are passed. */
    private static Intent started(Class<?> activity) {
        Intent started;
        // Takes recorded starts from the front of the queue, removing each one it reads, so starts
        // skipped here are gone for later calls.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !started.getComponent().getClassName().equals(activity.getName()));
        // A null here means the queue ran out without a match, so the test fails and names the
        // activity.
        assertTrue(activity.getSimpleName() + " started", started != null);
        return started;
    }

    private View cell(int position) {
        // getChildAt counts only attached children, so the adapter position is shifted by the
        // first visible position; at the top of the grid, position 2 is child 2.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** The adapter renumbers a cell's views by position: galleryitem holds the image, then the box. */
    private ImageView thumbnail(int position) {
        return (ImageView) ((ViewGroup) cell(position)).getChildAt(0);
    }

    private CheckBox checkBox(int position) {
        return (CheckBox) ((ViewGroup) cell(position)).getChildAt(1);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // The gallery and the photo page pass their activity's manager; the upload question needs a
    // page fragment's child manager. A missing fragment, or one of the wrong type, fails the
    // assert before the cast.
    private static DialogFragment dialog(android.app.FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        assertTrue(tag + " shown", f instanceof DialogFragment);
        return (DialogFragment) f;
    }

    private static void press(DialogFragment dialog, int buttonId) {
        // Clicks inside the dialog's own view tree, then settles so the button's action has run
        // before the caller asserts.
        dialog.getDialog().findViewById(buttonId).performClick();
        settle(100);
    }

    private void menu(int id) {
        menu(gallery.get(), id);
    }

    private static void menu(android.app.Activity activity, int id) {
        // Robolectric sends the item to the activity's options-item handling without showing a
        // menu.
        shadowOf(activity).clickMenuItem(id);
        settle(100);
    }

    @Test
    public void galleryListsThumbnailsNewestFirstAndOpensThePhotoPageAtTheTappedOne() throws Exception {
        List<File> files = photos(3);
        openGallery();

        assertEquals(3, grid.getCount());
        // The adapter's items are the photos' paths, in the newest-first order that photos()
        // returns.
        for (int i = 0; i < 3; i++) {
            assertEquals(files.get(i).getPath(), grid.getAdapter().getItem(i));
        }
        // each thumbnail is decoded off the main thread, halved to stay at least 100 px tall
        for (int i = 0; i < 3; i++) {
            assertThumbnailOf(i, files.get(i));
        }

        ImageDetailActivity detail = openPage(1);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        assertShows(detail, files.get(1));
    }

    private void assertThumbnailOf(int position, File photo) throws Exception {
        // The thumbnail loads asynchronously, so the test waits until the view holds a
        // TransitionDrawable; layer 1 of it is the decoded bitmap.
        waitFor("thumbnail " + position, () -> thumbnail(position).getDrawable() instanceof TransitionDrawable);
        BitmapDrawable shown = (BitmapDrawable) ((TransitionDrawable) thumbnail(position).getDrawable()).getDrawable(1);
        // The expected width is half the source width, for example 424 / 2 = 212 for the newest of
        // three photos.
        assertEquals(ImageIO.read(photo).getWidth() / 2, shown.getBitmap().getWidth());
    }

    @Test
    public void emptyFolderShowsTheEmptyToastAndNothingToSelect() {
        openGallery();   // the main screen has put its .nomedia into the folder

        assertEquals(0, grid.getCount());
        assertTrue(ShadowToast.showedToast(string(R.string.gallery_empty)));
        // With an empty grid, choosing multi-select only shows a toast and leaves the mode off.
        menu(R.id.multi_select);
        assertEquals(string(R.string.gallery_no_file_to_select), ShadowToast.getTextOfLatestToast());
        assertFalse(GridViewActivity.multiSelect);
    }

    @Test
    public void multiSelectCountsSelectionsAndLeavesOnBack() throws Exception {
        photos(3);
        GridViewActivity activity = openGallery();
        // Entering multi-select shows each cell's checkbox and hides the select menu item.
        menu(R.id.multi_select);
        assertEquals(View.VISIBLE, checkBox(0).getVisibility());
        assertFalse(GridViewActivity.selectOption.isVisible());

        // Clearing earlier starts lets the null check below prove that the thumbnail tap opened no
        // photo page.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        checkBox(0).performClick();
        thumbnail(2).performClick();   // in multi-select a tap toggles the checkbox
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        assertEquals(2, GridViewActivity.selectionCnt);
        // Row 0 of the spinner list shows the count, here "2" followed by the selected label.
        assertEquals("2 " + string(R.string.gallery_spinner_selected), GridViewActivity.itemList.get(0));
        assertTrue(GridViewActivity.shareOption.isVisible() && GridViewActivity.deleteOption.isVisible());

        activity.getActionBar().setSelectedNavigationItem(1);   // Select all
        settle(100);
        assertEquals(3, GridViewActivity.selectionCnt);
        // After handling a choice, the spinner goes back to row 0, so the count row stays the
        // visible one.
        assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
        activity.getActionBar().setSelectedNavigationItem(2);   // Unselect all
        settle(100);
        assertEquals(0, GridViewActivity.selectionCnt);
        assertFalse(GridViewActivity.shareOption.isVisible() || GridViewActivity.deleteOption.isVisible());

        // Two clicks on the same box toggle it on and then off, leaving the count at zero.
        checkBox(1).performClick();
        checkBox(1).performClick();
        assertEquals(0, GridViewActivity.selectionCnt);

        // The first Back only leaves multi-select and hides the boxes; the second Back finishes
        // the activity.
        activity.onBackPressed();
        settle(100);
        assertFalse(activity.isFinishing());
        assertFalse(GridViewActivity.multiSelect);
        assertEquals(View.GONE, checkBox(0).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionSurvivesPauseUnlessTheFilesChanged() throws Exception {
        photos(3);
        openGallery();
        menu(R.id.multi_select);
        checkBox(2).performClick();

        // A pause and resume with unchanged files keeps the mode, the selection array for each
        // position and its count.
        gallery.pause().resume();
        settle(100);
        assertTrue(GridViewActivity.multiSelect);
        assertArrayEquals(new boolean[] {false, false, true}, GridViewActivity.selection);
        assertEquals(1, GridViewActivity.selectionCnt);

        gallery.pause();
        // photos(4) rewrites the three files and adds a newer fourth while the gallery is paused.
        // On resume the gallery shows a toast, drops the selection and reloads four cells.
        photos(4);
        gallery.resume();
        settle(100);
        assertEquals(string(R.string.files_changed_while_paused_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(GridViewActivity.multiSelect);
        assertEquals(0, GridViewActivity.selectionCnt);
        assertEquals(4, grid.getCount());
    }

    @Test
    public void shareSendsTheSelectedPhotosAsContentUrisTheReceiverCanRead() throws Exception {
        List<File> files = photos(3);
        openGallery();
        menu(R.id.multi_select);
        checkBox(0).performClick();
        checkBox(2).performClick();
        menu(R.id.thumb_share);

        // shareIntent is a private static of the gallery, read by reflection; the test checks the
        // Intent built for sharing, not a started activity.
        Intent share = ReflectionHelpers.getStaticField(GridViewActivity.class, "shareIntent");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The URIs follow grid order: selected positions 0 and 2 are the newest and the oldest
        // photo.
        assertReadable(uris.get(0), files.get(0));
        assertReadable(uris.get(1), files.get(2));
    }

    private static void assertReadable(Uri uri, File file) throws Exception {
        // The share must carry a content URI under the app's file provider authority, not a file
        // path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.sollezo.intruderdetect.fileprovider", uri.getAuthority());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        // Reading through the resolver goes through the provider's openFile, and the bytes must
        // equal the file on disk.
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void deleteAsksFirstThenDeletesTheSelectedPhotos() throws Exception {
        List<File> files = photos(3);
        GridViewActivity activity = openGallery();
        menu(R.id.multi_select);
        checkBox(1).performClick();

        menu(R.id.thumb_delete_file);
        // Cancel leaves the file in place. The photo page uses the same "Delete Dialog" tag for
        // its delete question.
        press(dialog(activity.getFragmentManager(), "Delete Dialog"), R.id.delete_cancel_button);
        assertTrue(files.get(1).exists());

        menu(R.id.thumb_delete_file);
        DialogFragment ask = dialog(activity.getFragmentManager(), "Delete Dialog");
        // The message starts with the number of selected files, here 1.
        assertEquals("1 " + string(R.string.delete_alert_dialog_message),
                ((TextView) ask.getDialog().findViewById(R.id.delete_alert_message)).getText().toString());
        press(ask, R.id.delete_ok_button);
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists() && files.get(2).exists());
        // After the delete, the grid reloads to the two remaining photos and the selection count
        // resets to zero.
        assertEquals(2, grid.getCount());
        assertEquals(string(R.string.file_deleted_complete_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, GridViewActivity.selectionCnt);

        // Select all on the two photos that are left, then delete both; once the grid is empty,
        // multi-select ends.
        activity.getActionBar().setSelectedNavigationItem(1);
        settle(100);
        menu(R.id.thumb_delete_file);
        press(dialog(activity.getFragmentManager(), "Delete Dialog"), R.id.delete_ok_button);
        assertEquals(0, grid.getCount());
        assertFalse(GridViewActivity.multiSelect);
    }

    private ImageDetailActivity openPage(int position) {
        thumbnail(position).performClick();
        // The page activity is built from the Intent the thumbnail tap recorded, and its pager
        // opens at the tapped position.
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                started(ImageDetailActivity.class)).setup().get();
        settle(300);
        return detail;
    }

    /** The fragment whose page the pager shows. */
    private static ImageDetailFragment shownPage(ImageDetailActivity detail) {
        for (Fragment f : detail.getFragmentManager().getFragments()) {
            // Only the page scrolled into view has its left edge at 0; the pages the pager keeps
            // beside it sit at other offsets.
            if (f instanceof ImageDetailFragment && f.getView() != null && f.getView().getLeft() == 0) {
                return (ImageDetailFragment) f;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void assertShows(ImageDetailActivity detail, File file) throws Exception {
        View page = shownPage(detail).getView();
        // The timestamp is the file's modification time in this format, so the distinct times from
        // photos() make each page checkable.
        assertEquals(DateFormat.format("MM/dd/yyyy hh:mm:ss aa", file.lastModified()).toString(),
                ((TextView) page.findViewById(R.id.timestamp)).getText().toString());
        // The photo is decoded asynchronously, so the test only waits for a drawable to be
        // present.
        waitFor("photo decoded", () -> ((ImageView) page.findViewById(R.id.imageView)).getDrawable() != null);
        Intent share = ReflectionHelpers.getField(detail, "shareIntent");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The single-photo share must also grant read permission on its URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertReadable(share.getParcelableExtra(Intent.EXTRA_STREAM), file);
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per pointer; with four values there are two pointers, and an odd
        // trailing value is dropped by the integer division.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[pointers];
        for (int p = 0; p < pointers; p++) {
            ids[p] = new MotionEvent.PointerProperties();
            // Pointer ids follow their order, so the second finger of a pinch has id 1.
            ids[p].id = p;
            at[p] = new MotionEvent.PointerCoords();
            at[p].x = xy[2 * p];
            at[p].y = xy[2 * p + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The arguments after the coordinates are meta
        // state, button state, x and y precision, device id, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        settle(20);
    }

    private static void swipeLeft(View pager) {
        // A 200-pixel drag to the left in two steps, which makes the pager move to the next item.
        touch(pager, MotionEvent.ACTION_DOWN, 250, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 150, 200);
        touch(pager, MotionEvent.ACTION_MOVE, 50, 200);
        touch(pager, MotionEvent.ACTION_UP, 50, 200);
    }

    @Test
    public void photoPageMovesBetweenPhotosZoomsAndDeletesTheOneShown() throws Exception {
        List<File> files = photos(3);
        openGallery();
        ImageDetailActivity detail = openPage(0);
        View pager = detail.findViewById(R.id.pager);
        assertShows(detail, files.get(0));

        swipeLeft(pager);
        assertShows(detail, files.get(1));

        // a tap on the photo is a click, which builds the share intent again
        ImageView image = shownPage(detail).getView().findViewById(R.id.imageView);
        Intent shared = ReflectionHelpers.getField(detail, "shareIntent");
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        // A different Intent object proves the click rebuilt the share, not just that one is still
        // set.
        assertNotSame(shared, ReflectionHelpers.getField(detail, "shareIntent"));

        // a pinch zooms the photo, and a drag then pans it instead of turning the page
        float fitted = scale(image);
        // The pointer index goes in the action's upper bits, so this marks pointer index 1 for
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(image, MotionEvent.ACTION_DOWN, 60, 60);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | second, 60, 60, 260, 260);
        // Each of five moves spreads the fingers 8 pixels on both axes, from 60/260 to 20/300, so
        // their distance grows from about 283 to about 396 pixels, a ratio of 1.4.
        for (int step = 1; step <= 5; step++) {
            touch(image, MotionEvent.ACTION_MOVE, 60 - 8 * step, 60 - 8 * step, 260 + 8 * step, 260 + 8 * step);
        }
        touch(image, MotionEvent.ACTION_POINTER_UP | second, 20, 20, 300, 300);
        touch(image, MotionEvent.ACTION_UP, 20, 20);
        // The zoomed x scale must be above 1.2 times the fitted one, which is under the 1.4 ratio
        // of the fingers' spread.
        assertTrue(scale(image) > fitted * 1.2f);
        swipeLeft(pager);
        // While zoomed, the drag pans the photo, so the same photo is still shown.
        assertShows(detail, files.get(1));

        menu(detail, R.id.delete_file);
        press(dialog(detail.getFragmentManager(), "Delete Dialog"), R.id.delete_ok_button);
        assertFalse(files.get(1).exists());
        assertEquals(string(R.string.file_deleted_complete_toast), ShadowToast.getTextOfLatestToast());
        // files is the page activity's static list. After one delete it holds two paths, and the
        // pager shows the next photo, the oldest.
        assertEquals(2, ImageDetailActivity.files.size());
        assertShows(detail, files.get(2));

        // left counts 2, then 1. The page activity must still be open before each of the last two
        // deletes and finish after the final one.
        for (int left = 2; left > 0; left--) {
            assertFalse(detail.isFinishing());
            menu(detail, R.id.delete_file);
            press(dialog(detail.getFragmentManager(), "Delete Dialog"), R.id.delete_ok_button);
        }
        assertTrue(detail.isFinishing());
        assertFalse(files.get(0).exists() || files.get(2).exists());
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // values[0] is the matrix's x scale, which is the zoom factor when the matrix has no
        // rotation.
        return values[0];
    }

    @Test
    public void photoPageUploadsAfterAskingAndGoesUpToTheGallery() throws Exception {
        List<File> files = photos(2);
        openGallery();
        ImageDetailActivity detail = openPage(1);
        ImageDetailFragment page = shownPage(detail);

        page.getView().findViewById(R.id.uploadbutton1).performClick();
        settle(100);
        // The upload question is a child fragment of the page, so it is found in the page's child
        // manager. OK starts the upload service with the photo's path.
        press(dialog(page.getChildFragmentManager(), "UploadDialog"), R.id.upload_ok_button);
        Intent upload = shadowOf(detail.getApplication()).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
        assertEquals(files.get(1).getPath(), upload.getStringExtra("picture"));
        assertEquals(string(R.string.gallery_files_will_be_uploaded), ShadowToast.getTextOfLatestToast());

        // Up goes to the declared parent (the task's system side, absent here, then finishes)
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        // Up navigation is checked through the page's declared parent, the gallery activity.
        assertEquals(GridViewActivity.class.getName(), detail.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void uploadQuestionKeepsItsTextWhenTheSystemRestoresThePhotoPage() throws Exception {
        photos(2);
        openGallery();
        thumbnail(1).performClick();
        ActivityController<ImageDetailActivity> detail = Robolectric.buildActivity(ImageDetailActivity.class,
                started(ImageDetailActivity.class)).setup();
        settle(300);
        shownPage(detail.get()).getView().findViewById(R.id.uploadbutton1).performClick();
        settle(100);
        // The question text is taken before the restart, so it can be compared with the text after
        // the restore.
        String asked = uploadQuestion(detail.get());

        // The process ends in the background, and the system makes the page again from its state.
        Bundle state = new Bundle();
        // Pause, save and stop follow the order the system uses before it ends a background
        // process; state receives the saved fragments, the dialog included.
        detail.pause().saveInstanceState(state).stop();
        // Clearing the static message stands for the process ending, so the restored dialog must
        // take its text from saved state.
        ReflectionHelpers.setStaticField(UploadConfirmation.class, "myMessage", null);
        ImageDetailActivity restored = Robolectric.buildActivity(ImageDetailActivity.class,
                detail.getIntent()).setup(state).get();
        settle(300);
        assertEquals(asked, uploadQuestion(restored));
    }

    private static String uploadQuestion(ImageDetailActivity detail) {
        for (Fragment page : detail.getFragmentManager().getFragments()) {
            // Every page's child manager is searched, because the dialog belongs to whichever page
            // fragment asked the question.
            Fragment dialog = page.getChildFragmentManager().findFragmentByTag("UploadDialog");
            if (dialog != null) {
                return ((TextView) dialog.getView().findViewById(R.id.upload_alert_message)).getText().toString();
            }
        }
        throw new AssertionError("no upload question");
    }
}
