/*
 * Robolectric tests that run the photo flow end to end. PIPFrame saves a capture and opens
 * FilterActivity in module 3, the grey filter is chosen by clicking its thumbnail, and done opens
 * ShareActivitySingle, whose save, share, edit and rate actions are then checked. A second route
 * opens FilterActivity on a file URI and reads back the JPEG it returns. Photos are solid-colour
 * files that TestSupport writes into the emulated external storage, and colours are compared with
 * tolerances because JPEG encoding and scaling shift pixel values. openPip and pipToShare provide
 * the shared setup.
 */
package com.aldelin.pipphoto.livecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldelin.pipphoto.livecamera.pip.PIPFrame;
import com.aldelin.pipphoto.livecamera.pip_livecamera.FilterActivity;
import com.aldelin.pipphoto.livecamera.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterShareTest {

    /**
     * Far from grey, so a result whose channels are nearly equal shows that the filter ran.
     */
    private static final int RED = Color.rgb(220, 40, 40);
    /**
     * Robolectric's emulated external storage; the saved image path is expected under it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /** Opens PIPFrame on a red photo, waits until the photo is drawn, and returns it. */
    private PIPFrame openPip() throws Exception {
        // Both folders are made before PIPFrame starts so that it finds them.
        new File(storage, ".pipcollagetemp").mkdirs();
        new File(storage, "PIPCollage").mkdirs();
        File photo = TestSupport.photo(storage, "red.jpg", 400, 400, RED);
        // AsyncTasks (the photo copy, the image view's decoding) run in line: no race with idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup runs create, start and resume, so the activity comes back laid out and live.
        PIPFrame pip = Robolectric.buildActivity(PIPFrame.class,
                new Intent().putExtra("Path", photo.getPath())).setup().get();
        for (int i = 0; i < 4; i++)
            TestSupport.draw(pip.getWindow().getDecorView());
        return pip;
    }

    /** Taps the n-th filter thumbnail of the filter strip, as a user does. */
    private static void chooseFilter(FilterActivity filter, int n) {
        RecyclerView list = filter.findViewById(R.id.filter_list);
        // Clicks the image inside the n-th row, so the choice travels through the strip's click
        // handling rather than a direct onFilterClick call.
        list.getChildAt(n).findViewById(R.id.imageView_frameimage).performClick();
    }

    /**
     * True when the three channels lie within the tolerance of one another: (100, 102, 101) passes
     * at 3, while (220, 40, 40) fails.
     */
    private static boolean grey(int c, int tolerance) {
        return Math.abs(Color.red(c) - Color.green(c)) <= tolerance
                && Math.abs(Color.green(c) - Color.blue(c)) <= tolerance;
    }

    /** PIPFrame save -> FilterActivity (module 3) -> grey -> done; returns the Share intent. */
    private Intent pipToShare() throws Exception {
        PIPFrame pip = openPip();
        // The save item starts FilterActivity for a result, so its intent is the next one started
        // for a result.
        pip.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Intent toFilter = shadowOf(pip).getNextStartedActivityForResult().intent;
        // Built from PIPFrame's own intent, so module 3 and the image path carry over.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        chooseFilter(filter, 1);
        shadowOf(filter).clickMenuItem(R.id.action_done);
        return shadowOf(filter).getNextStartedActivity();
    }

    @Test
    public void pipSaveOpensFilterAndGreyFilterOpensShare() throws Exception {
        PIPFrame pip = openPip();
        // A text sticker added through the "Add text" result, its controls shown by a tap.
        pip.onOptionsItemSelected(new RoboMenuItem(R.id.add_text));
        // Replays the text screen's reply through receiveResult, so PIPFrame's result handling
        // adds the sticker.
        ShadowActivity.IntentForResult toText = shadowOf(pip).getNextStartedActivityForResult();
        shadowOf(pip).receiveResult(toText.intent, Activity.RESULT_OK,
                new Intent().putExtra("Text", "Hi").putExtra("TextSize", 20f));
        // The new sticker is the first child of the text layer.
        StickerView sticker = (StickerView) ((FrameLayout) pip.findViewById(R.id.TextLayout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point with no move count as a tap in StickerView, and here the
        // tap shows the controls.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(sticker.isControlItemsShown());
        // Runs main-looper work posted within the next 100 ms before the view is drawn again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.draw(pip.getWindow().getDecorView());

        shadowOf(pip).clickMenuItem(R.id.save);
        // Saving must have hidden the sticker controls.
        assertFalse(sticker.isControlItemsShown());
        ShadowActivity.IntentForResult toFilter = shadowOf(pip).getNextStartedActivityForResult();
        // The request code that the save path uses, fixed by this check.
        assertEquals(132, toFilter.requestCode);
        assertEquals(FilterActivity.class.getName(), toFilter.intent.getComponent().getClassName());
        assertEquals(3, toFilter.intent.getIntExtra("module", 0));
        String image = toFilter.intent.getStringExtra("image");
        // The name must be a timestamp of the form yyyy-MM-dd_HH-mm-ss.jpeg in the PIPCollage
        // folder; Pattern.quote keeps the storage path literal.
        assertTrue(image, image.matches(Pattern.quote(storage + "/PIPCollage/") + "\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpeg"));
        View full = pip.findViewById(R.id.rlout_full_img);
        Bitmap capture = pip.capturedBitmap;
        // The capture must have exactly the size of the full-image layout.
        assertEquals(full.getWidth(), capture.getWidth());
        assertEquals(full.getHeight(), capture.getHeight());
        int cx = capture.getWidth() / 2, cy = capture.getHeight() / 2;
        // The centre of the capture still reads red, within a tolerance of 30.
        assertTrue(TestSupport.near(RED, capture.getPixel(cx, cy), 30));

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter.intent).setup().get();
        // The full-size picture is shown, not a 200-pixel thumbnail.
        Bitmap shown = ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.filter_image)).getDrawable()).getBitmap();
        assertEquals(capture.getWidth(), shown.getWidth());
        assertEquals(capture.getHeight(), shown.getHeight());
        chooseFilter(filter, 1);
        shadowOf(filter).clickMenuItem(R.id.action_done);
        Intent toShare = shadowOf(filter).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), toShare.getComponent().getClassName());
        assertEquals(image, toShare.getStringExtra("ImagePath"));
        // Read from the static instance that this FilterActivity set in onCreate.
        Bitmap result = FilterActivity.instance.bitmap;
        assertEquals(capture.getWidth(), result.getWidth());
        int px = result.getPixel(cx, cy);
        // Channels within 3 of one another, and red between 40 and 200, so the pixel is grey
        // rather than black or white. Using the saturation-0 weights 0.213, 0.715 and 0.072, the
        // red (220, 40, 40) greys to about 78.
        assertTrue(Integer.toHexString(px), grey(px, 3) && Color.red(px) > 40 && Color.red(px) < 200);
        // Writes the result to target/filter-grey.png; nothing reads it back.
        try (FileOutputStream out = new FileOutputStream("target/filter-grey.png")) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void filterOpenedOnUriReturnsGreyFile() throws Exception {
        File photo = TestSupport.photo(storage, "uri.jpg", 120, 80, RED);
        // There is no module extra, so the module defaults to 0 and the picture comes from the
        // ImageUri.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                new Intent().putExtra("ImageUri", Uri.fromFile(photo).toString())).setup().get();
        chooseFilter(filter, 1);
        shadowOf(filter).clickMenuItem(R.id.action_done);

        // Done must both finish the activity and set RESULT_OK with the saved file's URI.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Uri uri = Uri.parse(shadowOf(filter).getResultIntent().getStringExtra("ImageUri"));
        Bitmap out = BitmapFactory.decodeFile(uri.getPath());
        // The saved file keeps the source's 120x80 size.
        assertEquals(120, out.getWidth());
        assertEquals(80, out.getHeight());
        int px = out.getPixel(60, 40);
        // The centre pixel is grey and no longer near the red, so the filter reached the file.
        assertTrue(Integer.toHexString(px), grey(px, 3) && !TestSupport.near(RED, px, 30));
    }

    @Test
    public void shareSavesThenSharesToWhatsAppAndEditCopiesResult() throws Exception {
        // pipToShare runs the whole save-and-grey flow, and the share screen starts from the
        // intent it returns.
        Intent toShare = pipToShare();
        String path = toShare.getStringExtra("ImagePath");
        ShareActivitySingle share = Robolectric.buildActivity(ShareActivitySingle.class, toShare).setup().get();
        View whatsapp = share.findViewById(R.id.whatsapp);
        // The share rows stay hidden until the picture has been saved.
        assertEquals(View.GONE, ((View) whatsapp.getParent()).getVisibility());

        // Save writes the filtered bitmap to the ImagePath file and asks the media scanner to
        // index it.
        share.findViewById(R.id.save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(path);
        Bitmap bitmap = FilterActivity.instance.bitmap;
        assertEquals(bitmap.getWidth(), saved.getWidth());
        assertEquals(bitmap.getHeight(), saved.getHeight());
        // The first broadcast from the application must be the media-scan request for that file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(path)), scan.getData());
        for (int id : new int[]{R.id.facebook, R.id.instagram, R.id.whatsapp})
            assertEquals(View.VISIBLE, ((View) share.findViewById(id).getParent()).getVisibility());
        // After a successful save the save row hides and the share rows show.
        assertEquals(View.GONE, ((View) share.findViewById(R.id.save).getParent()).getVisibility());

        whatsapp.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is pinned to one package and carries the saved file as its stream.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Edit must start FilterActivity with request code 0 on the saved file's URI.
        shadowOf(share).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult toEdit = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(0, toEdit.requestCode);
        assertEquals(FilterActivity.class.getName(), toEdit.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(path)).toString(), toEdit.intent.getStringExtra("ImageUri"));
        File edited = TestSupport.photo(storage, "edited.jpg", 50, 30, Color.BLUE);
        // An OK result with another file's URI makes the share screen copy that file over the
        // saved path, checked byte for byte.
        shadowOf(share).receiveResult(toEdit.intent, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", Uri.fromFile(edited).toString()));
        assertArrayEquals(Files.readAllBytes(edited.toPath()), Files.readAllBytes(new File(path).toPath()));
        // A cancelled edit (no data) leaves the file alone.
        shadowOf(share).receiveResult(toEdit.intent, Activity.RESULT_CANCELED, null);
        assertArrayEquals(Files.readAllBytes(edited.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void shareKeepsFileEditedInPlaceAndReportsFailedSave() throws Exception {
        File photo = TestSupport.photo(storage, "single.jpg", 60, 40, RED);
        // Built only so that FilterActivity.instance holds a bitmap decoded from this photo.
        Robolectric.buildActivity(FilterActivity.class,
                new Intent().putExtra("ImageUri", Uri.fromFile(photo).toString())).setup();
        ShareActivitySingle share = Robolectric.buildActivity(ShareActivitySingle.class,
                new Intent().putExtra("ImagePath", photo.getPath())).setup().get();
        byte[] before = Files.readAllBytes(photo.toPath());
        shadowOf(share).clickMenuItem(R.id.action_edit);
        ShadowActivity.IntentForResult toEdit = shadowOf(share).getNextStartedActivityForResult();
        // The editor hands back the very file it was given.
        shadowOf(share).receiveResult(toEdit.intent, Activity.RESULT_OK,
                new Intent().putExtra("ImageUri", toEdit.intent.getStringExtra("ImageUri")));
        // The bytes stay as they were, so copying a file onto itself must not empty it.
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));

        ShareActivitySingle lost = Robolectric.buildActivity(ShareActivitySingle.class,
                new Intent().putExtra("ImagePath", new File(storage, "no-folder/x.jpeg").getPath())).setup().get();
        lost.findViewById(R.id.save).performClick();
        // A failed save shows a toast and leaves the save row visible for another try.
        assertEquals("Cannot save the image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ((View) lost.findViewById(R.id.save).getParent()).getVisibility());
    }

    @Test
    public void rateFallsBackToWebStoreWithoutMarketApp() throws Exception {
        Intent toShare = pipToShare();
        ShareActivitySingle share = Robolectric.buildActivity(ShareActivitySingle.class, toShare).setup().get();
        // With checkActivities on, starting an intent that nothing resolves throws, so only
        // intents with a registered handler get through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + share.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        // Only this web-page intent gets a handler, so any other rating intent tried first finds
        // none and the fallback must be used.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(web, browser);

        share.findViewById(R.id.btn_ratenow).performClick();
        Intent started = shadowOf(share).getNextStartedActivity();
        // The started intent must be a view intent for the same web page.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(web.getData(), started.getData());
    }
}
