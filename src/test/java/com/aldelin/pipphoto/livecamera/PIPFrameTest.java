/*
 * Robolectric tests of the PIP editing screen, opened on one solid-colour photo. They cover
 * copying and showing the photo, frames and their masks, rotation from the long-press menu,
 * overlay stickers, and the back and save flows into FilterActivity. setUp makes AsyncTask work
 * run inline and creates the storage folders and the photo. open starts the screen with the
 * photo's path and draws it until the loading layout goes away. Views are driven by clicks, by
 * hand-made MotionEvents through touch and tap, and by idling the main looper. Results are checked
 * by drawing views into bitmaps and comparing pixels within a tolerance.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.pipphoto.livecamera.pip.PIPFrame;
import com.aldelin.pipphoto.livecamera.pip_livecamera.FilterActivity;
import com.aldelin.pipphoto.livecamera.sticker.StickerImageView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talnedex.android.views.maskableframelayout.MaskableFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIPFrameTest {

    /**
     * Every pixel of the test photo has this colour; pixel checks compare against it within a
     * tolerance because JPEG is lossy and shifts colours slightly.
     */
    private static final int PHOTO = Color.rgb(20, 120, 220);
    private File photo;

    @Before
    public void setUp() throws Exception {
        // The copy task and the image view's decoding run in place when executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The test skips MainActivity, which creates these folders on start in MainActivityTest,
        // so both are made here.
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, ".pipcollagetemp").mkdirs();
        new File(storage, "PIPCollage").mkdirs();
        // The photo is a 480 by 480 square, so the blurred copy downsampled 5 times is exactly 96
        // pixels wide.
        photo = TestSupport.photo(new File(storage, "DCIM"), "photo.jpg", 480, 480, PHOTO);
    }

    /** Opens the screen as MainActivity does and draws until the image view has loaded the photo. */
    private PIPFrame open() {
        // Only "Path" is passed, just as MainActivity passes it for a picked photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PIPFrame.class)
                .putExtra("Path", photo.getPath());
        PIPFrame activity = Robolectric.buildActivity(PIPFrame.class, intent).setup().get();
        // The loading layout is still visible right after setup, which proves the photo loads
        // afterwards, not during create.
        assertTrue(shown(activity, R.id.processLout));
        // Each draw lets the image view start decoding and then idles the looper. After at most
        // five tries the caller's own asserts report a screen still loading.
        for (int i = 0; i < 5 && shown(activity, R.id.processLout); i++)
            TestSupport.draw(activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets a frame pass, so that views shown or added since are laid out. */
    private static void nextFrame() {
        // Runs 100 ms of main-looper time, so posted layout passes and delayed callbacks happen
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds a single-pointer event at view-local coordinates with meta state 0 and dispatches it
     * straight to the view, then recycles it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down then up at the centre, with no move between them, so a sticker reads it as a tap and
     * not as a drag.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The views a TwoWayGridView shows, one per adapter position. */
    private static ViewGroup strip(PIPFrame activity, int id) {
        // Category and item clicks below call getChildAt(n) on this inner group to reach position
        // n.
        return (ViewGroup) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    private static boolean shown(PIPFrame activity, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void photoIsCopiedShownFramedAndRotated() throws Exception {
        PIPFrame activity = open();
        // open is expected to copy the photo to IMG1.jpeg in the temp folder, and the byte compare
        // shows the copy is exact.
        File temp = new File(Environment.getExternalStorageDirectory(), ".pipcollagetemp/IMG1.jpeg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(temp.toPath()));
        assertEquals(View.GONE, activity.findViewById(R.id.processLout).getVisibility());
        // The blurred copy behind the photo comes from Picasso's threads, downsampled 5 times.
        ImageView blur = activity.findViewById(R.id.img_blur);
        // Waits up to 50 rounds of a 20 ms sleep plus one frame, about a second, for the
        // background load to post its drawable.
        for (int i = 0; i < 50 && blur.getDrawable() == null; i++) {
            Thread.sleep(20);
            nextFrame();
        }
        // 480 / 5 = 96 pixels wide.
        assertEquals(480 / 5, blur.getDrawable().getIntrinsicWidth());

        // The photo layer (rlout_img_data; the blurred layer behind it is left out) fills the square.
        View layer = activity.findViewById(R.id.rlout_img_data);
        // Pixel (2, 2) lies near a corner; with no frame chosen yet it must show the photo colour
        // within 12 per channel.
        assertTrue(TestSupport.near(PHOTO, TestSupport.draw(layer).getPixel(2, 2), 12));

        RecyclerView frames = activity.findViewById(R.id.art_grid_view);
        // The third cell of the frame list picks frame f3. Its drawable becomes the foreground of
        // the layer's first child, and its mask goes into the MaskableFrameLayout inside it.
        frames.getChildAt(2).findViewById(R.id.imageView_frameimage).performClick();
        FrameLayout frame = (FrameLayout) ((RelativeLayout) layer).getChildAt(0);
        assertEquals(R.drawable.pip_obj_f3, shadowOf(frame.getForeground()).getCreatedFromResId());
        // The mask is read from the library view through reflection, by its field name.
        Drawable mask = ReflectionHelpers.getField((MaskableFrameLayout) frame.getChildAt(0), "mask");
        assertEquals(R.drawable.pip_obj_f3_mask, shadowOf(mask).getCreatedFromResId());
        Bitmap framed = TestSupport.draw(layer);
        // With the frame on, the corner pixel must differ from the photo by more than 60 in some
        // channel, while the centre still shows the photo.
        assertFalse(TestSupport.near(PHOTO, framed.getPixel(2, 2), 60));
        assertTrue(TestSupport.near(PHOTO, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2), 12));

        SubsamplingScaleImageView image = activity.findViewById(R.id.img_main);
        // Each long press followed by Rotate adds 90 degrees, so after four turns the orientation
        // wraps from 270 back to 0.
        int[] expected = {90, 180, 270, 0};
        for (int orientation : expected) {
            touch(image, MotionEvent.ACTION_DOWN, 120, 120);
            // Holding 50 ms past the long-press timeout on the looper fires the long press before
            // the up event arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
            touch(image, MotionEvent.ACTION_UP, 120, 120);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ListView options = dialog.getListView();
            // Item 1 of the dialog's list must be Rotate, so that the click below hits it.
            assertEquals("Rotate", options.getAdapter().getItem(1).toString());
            // performItemClick needs a view, so one is made from the adapter for position 1.
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
            assertEquals(orientation, image.getOrientation());
        }
    }

    @Test
    public void overlayStickersAreAddedSelectedMovedAndDeleted() throws Exception {
        PIPFrame activity = open();
        // The first unselected card switches the bottom strip to overlay categories and hides the
        // frame list.
        activity.findViewById(R.id.card_view_unselect1).performClick();
        assertTrue(shown(activity, R.id.gridviewForBOSTCatagory));
        assertFalse(shown(activity, R.id.art_grid_view));

        // Category 1 replaces the category strip with its item strip and shows the back button;
        // the item strip holds one view per entry of Constants.overLayitems.
        strip(activity, R.id.gridviewForBOSTCatagory).getChildAt(1).performClick();
        assertFalse(shown(activity, R.id.gridviewForBOSTCatagory));
        assertTrue(shown(activity, R.id.gridviewForBOSTItem));
        assertTrue(shown(activity, R.id.back));
        ViewGroup items = strip(activity, R.id.gridviewForBOSTItem);
        assertEquals(Constants.overLayitems.length, items.getChildCount());

        // Item 1 and then item 0 add two stickers in that order; nextFrame lays them out so that
        // later taps land on them.
        items.getChildAt(1).performClick();
        items.getChildAt(0).performClick();
        ViewGroup stickers = activity.findViewById(R.id.StickerLayout);
        nextFrame();
        assertEquals(2, stickers.getChildCount());
        StickerImageView first = (StickerImageView) stickers.getChildAt(0);
        StickerImageView second = (StickerImageView) stickers.getChildAt(1);
        // The first sticker's content drawable must be the overLayitemsWithMask entry at the
        // clicked item's position, 1.
        assertEquals((int) Constants.overLayitemsWithMask[1], shadowOf(((ImageView) first.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertFalse(first.isControlItemsShown() || second.isControlItemsShown());

        // A tap shows the handles on that sticker only; tapping the other sticker moves the
        // handles over to it.
        tap(first);
        assertTrue(first.isControlItemsShown());
        assertFalse(second.isControlItemsShown());
        tap(second);
        assertFalse(first.isControlItemsShown());
        assertTrue(second.isControlItemsShown());

        // Goes down at (60, 60) and up at (130, 110), with moves in between, so the sticker must
        // follow by 70 across and 50 down.
        float x = second.getX(), y = second.getY();
        touch(second, MotionEvent.ACTION_DOWN, 60, 60);
        touch(second, MotionEvent.ACTION_MOVE, 90, 70);
        touch(second, MotionEvent.ACTION_MOVE, 130, 110);
        touch(second, MotionEvent.ACTION_UP, 130, 110);
        assertEquals(x + 70, second.getX(), 0.01);
        assertEquals(y + 50, second.getY(), 0.01);
        assertTrue(second.isControlItemsShown()); // a drag is not a tap

        // The delete handle removes its own sticker from StickerLayout, leaving the first one at
        // index 0.
        second.deleteHandle.performClick();
        assertEquals(1, stickers.getChildCount());
        assertEquals(first, stickers.getChildAt(0));

        // Back returns from items to categories: the item strip and back button hide, and the
        // category strip again holds one view per entry of Constants.categoryIcons.
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity, R.id.gridviewForBOSTCatagory));
        assertFalse(shown(activity, R.id.gridviewForBOSTItem));
        assertFalse(shown(activity, R.id.back));
        assertEquals(Constants.categoryIcons.length, strip(activity, R.id.gridviewForBOSTCatagory).getChildCount());
    }

    @Test
    public void backPressAsksThenExitsOrSaves() {
        PIPFrame activity = open();
        // Back must show the confirm dialog instead of leaving the screen at once.
        activity.onBackPressed();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        assertEquals("Won't be able to recover this file!",
                ((TextView) dialog.findViewById(R.id.confirm_content)).getText().toString());
        Button exit = dialog.findViewById(R.id.cancel_button);
        assertEquals("Exit", exit.getText().toString());
        // Exit must dismiss the dialog, return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set,
        // and finish this screen.
        exit.performClick();
        assertFalse(dialog.isShowing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());

        // A second screen is opened so the Save choice can be tried on it.
        PIPFrame again = open();
        again.onBackPressed();
        Button save = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button);
        assertEquals("Save", save.getText().toString());
        // Save must capture the screen and start FilterActivity with module 3. The target is a
        // path under PIPCollage named as a yyyy-MM-dd_HH-mm-ss timestamp with a .jpeg extension.
        save.performClick();
        Intent filter = shadowOf(again).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(3, filter.getIntExtra("module", 0));
        assertTrue(filter.getStringExtra("image"), filter.getStringExtra("image").matches(
                Pattern.quote(Environment.getExternalStorageDirectory() + "/PIPCollage/") + "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpeg"));
        // The capture must be as wide as the full-image layout, which shows it is taken from that
        // view.
        assertEquals(again.findViewById(R.id.rlout_full_img).getWidth(), again.capturedBitmap.getWidth());
        assertTrue(again.isFinishing());
    }

    @Test
    public void stickerHandlesHideOnSecondTapPhotoTouchAndBeforeSaveCapture() {
        PIPFrame activity = open();
        activity.findViewById(R.id.card_view_unselect1).performClick();
        strip(activity, R.id.gridviewForBOSTCatagory).getChildAt(1).performClick();
        strip(activity, R.id.gridviewForBOSTItem).getChildAt(0).performClick();
        StickerImageView sticker = (StickerImageView) ((ViewGroup) activity.findViewById(R.id.StickerLayout)).getChildAt(0);
        nextFrame();

        tap(sticker);
        assertTrue(sticker.isControlItemsShown());
        // A second tap on the same sticker hides its handles.
        tap(sticker);
        assertFalse(sticker.isControlItemsShown());
        tap(sticker);
        // The handles are shown again, then a tap on the photo hides them.
        tap(activity.findViewById(R.id.img_main));
        assertFalse(sticker.isControlItemsShown());

        tap(sticker);
        // The save menu item must hide the handles before capturing, and then start
        // FilterActivity.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertFalse(sticker.isControlItemsShown());
        // Where the sticker's white border ran, the saved capture shows no border.
        View content = sticker.getChildAt(0);
        // The sticker content's top-left in the capture is the sticker's position plus the
        // content's offset. The left-edge pixel at mid-height, where the border runs, must not be
        // near white.
        int x = (int) (sticker.getX() + content.getLeft()), y = (int) (sticker.getY() + content.getTop());
        assertFalse(TestSupport.near(Color.WHITE, activity.capturedBitmap.getPixel(x, y + content.getHeight() / 2), 40));
        assertEquals(FilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
