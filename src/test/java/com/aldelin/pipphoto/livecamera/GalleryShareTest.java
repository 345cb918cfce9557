/*
 * Robolectric tests of the saved-photo flow. The home screen opens a gallery grid of the files in
 * the PIPCollage folder under external storage, and a tapped cell starts the share pager at that
 * position. The pager's save, share and edit actions must then act on the file of its current
 * page. Most tests start from openSecondSavedPhoto, which writes three solid-colour JPEGs and
 * returns the pager screen. It drives each screen by taking the intent the previous activity
 * started from its shadow and building the next activity with it by hand. Page files are read back
 * through ShareActivity.filePaths, indexed by the pager's current item.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.aldelin.pipphoto.livecamera.pip_livecamera.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryShareTest {

    /**
     * The folder the gallery lists, resolved once per test instance against the shadowed external
     * storage root; one test puts a plain file at this path instead.
     */
    private final File collage = new File(Environment.getExternalStorageDirectory(), "PIPCollage");

    /** From the home screen's button through the gallery grid to the share pager at the tapped photo. */
    private ShareActivity openSecondSavedPhoto() throws Exception {
        // Storage must read as mounted, otherwise the gallery toasts that no SD card is found and
        // shows an empty grid, as galleryOpensEmptyWithoutCollageFolder checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three distinct files of the same size, so each position checked later picks out exactly
        // one of them.
        TestSupport.photo(collage, "2026-01-01.jpeg", 40, 30, Color.RED);
        TestSupport.photo(collage, "2026-01-02.jpeg", 40, 30, Color.GREEN);
        TestSupport.photo(collage, "2026-01-03.jpeg", 40, 30, Color.BLUE);
        // setup() runs create, start and resume, so the home screen's buttons exist before
        // clickButton searches for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.clickButton(main, "My photos");
        // The click only records the intent; Robolectric starts nothing itself, so the gallery is
        // built from that intent here.
        Intent galleryIntent = shadowOf(main).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();

        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // All three files are listed, so positions 0 to 2 are valid both for the click below and
        // for the pager.
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking cell 1 is expected to start ShareActivity with that position as the "current"
        // extra, which the next two asserts check before the pager is built.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent shareIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing as 0.
        assertEquals(1, shareIntent.getIntExtra("current", -1));
        return Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
    }

    /**
     * Gives the path shown on the pager's current page, so tests can compare files without relying
     * on the gallery's order.
     */
    private String pageFile(ShareActivity share) {
        ViewPager pager = share.findViewById(R.id.pager);
        // The list is read through the class, and the index is the pager item, so page 1 maps to
        // entry 1.
        return ShareActivity.filePaths.get(pager.getCurrentItem());
    }

    @Test
    public void galleryOpensPagerThatSharesCurrentPage() throws Exception {
        ShareActivity share = openSecondSavedPhoto();
        ViewPager pager = share.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Newest first: the second cell is the second newest file.
        assertEquals(new File(collage, "2026-01-02.jpeg").getAbsolutePath(), pageFile(share));

        // Jumping to the last page without animation sets item 2 at once, so the stream shared
        // below must be the page-2 file, not the one the pager opened on.
        pager.setCurrentItem(2, false);
        share.findViewById(R.id.whatsapp).performClick();
        // The share button starts a chooser; the actual send intent is nested in the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent is pinned to one app's package, and its stream must be the file URI of
        // the current page.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(new File(collage, "2026-01-01.jpeg")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveScansCurrentPageFile() throws Exception {
        ShareActivity share = openSecondSavedPhoto();
        // Save is expected to ask the media scanner to index the current page's file; that request
        // is the last broadcast the application sent.
        share.findViewById(R.id.save).performClick();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so any broadcasts sent during setup do not matter.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(pageFile(share))), scan.getData());
    }

    @Test
    public void editResultIsCopiedOverCurrentPageFile() throws Exception {
        ShareActivity share = openSecondSavedPhoto();
        String current = pageFile(share);
        // A fake menu item avoids inflating an options menu. Edit must start FilterActivity for a
        // result, passing the page file's URI string as "ImageUri".
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Intent edit = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(current)).toString(), edit.getStringExtra("ImageUri"));

        // The edited file sits in the cache dir, so its path differs from the page file's path,
        // and its bytes differ because its size and colour differ.
        File edited = TestSupport.photo(new File(share.getCacheDir(), "edit"), "e.jpeg", 10, 10, Color.WHITE);
        // On RESULT_OK the screen is expected to copy the file named by the returned "ImageUri"
        // over the current page file; the byte-for-byte compare confirms the copy.
        shadowOf(share).receiveResult(edit, ShareActivity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(edited).toString()));
        assertArrayEquals(Files.readAllBytes(edited.toPath()), Files.readAllBytes(new File(current).toPath()));
    }

    @Test
    public void galleryOpensEmptyWithoutCollageFolder() throws Exception {
        // With storage unmounted, and the gallery built without an intent, it must toast and list
        // nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gallery_grid_view)).getAdapter().getCount());

        // Mounted, but a plain file stands where the folder would be made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mkdirs first so that createNewFile can succeed; with a plain file at the folder's path,
        // the grid must still come up empty.
        collage.getParentFile().mkdirs();
        collage.createNewFile();
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gallery_grid_view)).getAdapter().getCount());
    }

    @Test
    public void editResultOfSameOrMissingFileKeepsPageFile() throws Exception {
        ShareActivity share = openSecondSavedPhoto();
        File current = new File(pageFile(share));
        byte[] before = Files.readAllBytes(current.toPath());
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Intent edit = shadowOf(share).getNextStartedActivityForResult().intent;
        // The editor hands back the very file it was given.
        shadowOf(share).receiveResult(edit, ShareActivity.RESULT_OK, new Intent().putExtra("ImageUri", edit.getStringExtra("ImageUri")));
        // Handing back the same URI must leave the page file's bytes exactly as they were before
        // the edit.
        assertArrayEquals(before, Files.readAllBytes(current.toPath()));

        // This file is never created, so the copy cannot happen: the page keeps its bytes and a
        // toast reports the failure.
        File gone = new File(share.getCacheDir(), "gone.jpeg");
        shadowOf(share).receiveResult(edit, ShareActivity.RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(gone).toString()));
        assertArrayEquals(before, Files.readAllBytes(current.toPath()));
        assertEquals("Cannot copy the edited image", ShadowToast.getTextOfLatestToast());
    }
}
