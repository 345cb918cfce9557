/*
 * Robolectric tests drive the collage editor PIPFrame and TextFormatActivity the way a user would.
 * They cover adding a text sticker through the text tab's dialog, editing it with the text tools
 * (text, font list, colour picker, size bar), deleting one of two stickers, and the menu path that
 * starts TextFormatActivity for a result and hands its result intent back. All helpers share the
 * main looper's paused clock, and frames() must run before views that come from animations, layout
 * or posted work are read. openPipFrame runs AsyncTask work inline, writes a 480x480 photo into
 * DCIM and starts PIPFrame on it. The first test also saves a PNG render of the edited image under
 * target/.
 */
package com.aldelin.pipphoto.livecamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldelin.pipphoto.livecamera.pip.PIPFrame;
import com.aldelin.pipphoto.livecamera.sticker.StickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    /**
     * Builds the photo and the hidden temp folder on Robolectric's external storage before
     * PIPFrame starts, then passes the photo's path as the "Path" extra; setup() takes the
     * activity through create, start and resume.
     */
    private static PIPFrame openPipFrame() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // background work in step with the test
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, ".pipcollagetemp").mkdirs();
        File photo = TestSupport.photo(new File(storage, "DCIM"), "p.jpg", 480, 480, Color.rgb(40, 90, 200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PIPFrame.class).putExtra("Path", photo.getPath());
        return Robolectric.buildActivity(PIPFrame.class, intent).setup().get();
    }

    /** Lets the clock run: Robolectric steps view animations and lays out on its frames. */
    private static void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends DOWN then UP 20 ms apart at the same centre point, so the view sees a tap and not a
     * drag. Coordinates come from the view's own size, so it must already be laid out; the tests
     * call frames(20) first, because an unlaid view would be hit at (0,0).
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Typeface font(String asset) {
        return Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), asset);
    }

    /**
     * The sticker's first child is the TextView whose typeface and colour the tests compare.
     */
    private static TextView content(StickerTextView sticker) {
        return (TextView) sticker.getChildAt(0);
    }

    /** Taps the text tab, waits for its jump to end, types into "Add text" and presses OK. */
    private static StickerTextView addByTextTab(PIPFrame frame, String text) {
        // The 400 ms of clock let the tab's jump animation finish before the dialog is looked up.
        frame.findViewById(R.id.card_view_unselect2).performClick();
        frames(400);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Add text", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.add_txt)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the OK click run, so the new sticker is in TextLayout before it
        // is read.
        frames(0);
        FrameLayout layer = frame.findViewById(R.id.TextLayout);
        // The newest sticker is the last child of TextLayout, so a second call returns the second
        // sticker and not the first.
        return (StickerTextView) layer.getChildAt(layer.getChildCount() - 1);
    }

    /** Sets the colour picker's sliders and presses its OK button. */
    private static void pickColour(Activity activity, int red, int green, int blue) {
        // Advancing the clock first commits the fragment transaction that shows the picker, which
        // is found by its tag "d". The "red", "green", "blue" and "ok" tags it looks up are those
        // the colour picker stub sets.
        frames(0);
        View picker = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("d"))
                .getDialog().getWindow().getDecorView();
        ((SeekBar) picker.findViewWithTag("red")).setProgress(red);
        ((SeekBar) picker.findViewWithTag("green")).setProgress(green);
        ((SeekBar) picker.findViewWithTag("blue")).setProgress(blue);
        picker.findViewWithTag("ok").performClick();
        frames(0);
    }

    private static TextFormatActivity startTextFormat(Intent intent) {
        return Robolectric.buildActivity(TextFormatActivity.class, intent).setup().get();
    }

    /**
     * Pressing the save item must finish the activity with RESULT_OK, and the intent it returns is
     * what the callers inspect.
     */
    private static Intent save(TextFormatActivity format) {
        format.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(format.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(format).getResultCode());
        return shadowOf(format).getResultIntent();
    }

    @Test
    public void textTabAddsStickerThatTextToolsEdit() throws Exception {
        PIPFrame frame = openPipFrame();
        StickerTextView sticker = addByTextTab(frame, "Hello");
        assertEquals(1, ((FrameLayout) frame.findViewById(R.id.TextLayout)).getChildCount());
        assertEquals("Hello", sticker.getText());
        assertEquals(90f, sticker.getTextSize(), 0.01f);
        // Compares against the Typeface that font() builds from the same asset, using identity and
        // not equality.
        assertSame(font("font_abc_1.ttf"), content(sticker).getTypeface());

        frames(20);
        tap(sticker);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.layout_textcustomisation).getVisibility());
        EditText input = frame.findViewById(R.id.EditText_input);
        assertEquals("Hello", input.getText().toString());
        input.setText("Hi");
        // Typing in the tools' input updates the selected sticker at once, with no apply step.
        assertEquals("Hi", sticker.getText());

        frame.findViewById(R.id.Button_TextFont).performClick();
        RecyclerView fonts = frame.findViewById(R.id.RecyclerView_FontList);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        frames(20);
        // List positions count from 0 while the font file names count from 1, so position 3
        // selects font_abc_4.otf. The clock has to advance first so the RecyclerView has laid out
        // its holders.
        fonts.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imageView_frameimage).performClick();
        assertSame(font("font_abc_4.otf"), content(sticker).getTypeface());

        frame.findViewById(R.id.Button_TextColor).performClick();
        pickColour(frame, 250, 40, 160);
        assertEquals(Color.rgb(250, 40, 160), content(sticker).getCurrentTextColor());

        frame.findViewById(R.id.Button_TextSize).performClick();
        assertEquals(View.VISIBLE, frame.findViewById(R.id.LinearLayout_TextSize).getVisibility());
        ((SeekBar) frame.findViewById(R.id.seekBar_textsize)).setProgress(40);
        assertEquals(40f, sticker.getTextSize(), 0.01f);
        assertEquals("40 Px", ((TextView) frame.findViewById(R.id.textView_fontsize)).getText().toString());

        for (int k = 0; k < 3; k++) {
            // Drawing the whole window more than once gives the photo view passes to load its
            // image before the image area is captured.
            TestSupport.draw(frame.getWindow().getDecorView()); // the photo view loads on draw
        }
        // The path is relative, so the PNG lands in target/ under the test's working directory.
        try (FileOutputStream out = new FileOutputStream("target/text-sticker.png")) {
            TestSupport.draw(frame.findViewById(R.id.rlout_full_img)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void deletingFirstStickerLeavesSecondEditable() throws Exception {
        PIPFrame frame = openPipFrame();
        StickerTextView first = addByTextTab(frame, "One");
        StickerTextView second = addByTextTab(frame, "Two");
        frames(20);
        // Tapping selects the first sticker so that its delete handle acts on it and the text
        // tools are bound to it.
        tap(first);
        first.deleteHandle.performClick();
        FrameLayout layer = frame.findViewById(R.id.TextLayout);
        assertEquals(1, layer.getChildCount());
        // The text tools close with the selected sticker, so the size bar can't reach a stale index.
        assertEquals(View.GONE, frame.findViewById(R.id.layout_textcustomisation).getVisibility());
        // The surviving child must be the same second sticker object, not a rebuilt one.
        assertSame(second, layer.getChildAt(0));

        tap(second);
        EditText input = frame.findViewById(R.id.EditText_input);
        assertEquals("Two", input.getText().toString());
        input.setText("Three");
        assertEquals("Three", second.getText());
        // The first sticker keeps "One", so the edit reached only the sticker tapped last.
        assertEquals("One", first.getText());
    }

    @Test
    public void textFormatReturnsItsTextColourAndFont() {
        // The Text, Color and Font extras seed the format screen, and saving straight away must
        // return them unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextFormatActivity.class)
                .putExtra("Text", "Hi").putExtra("Color", Color.RED).putExtra("Font", "font_abc_2.ttf");
        Intent result = save(startTextFormat(intent));
        assertEquals("Hi", result.getStringExtra("Text"));
        assertEquals(Color.RED, result.getIntExtra("Color", 0));
        assertEquals("font_abc_2.ttf", result.getStringExtra("Font"));
        // TextSize is returned even though the intent did not supply one, and it must be positive.
        assertTrue(result.getFloatExtra("TextSize", 0) > 0);

        TextFormatActivity format = startTextFormat(intent);
        format.findViewById(R.id.lout_txt_font).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.list_style);
        // The font dialog lists 8 fonts; the clock then advances so the ListView has child views
        // to click.
        assertEquals(8, list.getAdapter().getCount());
        frames(0);
        // Position 2 is the third entry, which is font_abc_3.otf, and the pick closes the dialog
        // and restyles the preview text.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertFalse(fonts.isShowing());
        assertSame(font("font_abc_3.otf"), ((TextView) format.findViewById(R.id.txt_format)).getTypeface());
        assertEquals("font_abc_3.otf", save(format).getStringExtra("Font"));
    }

    @Test
    public void addTextMenuRoundTripsThroughTextFormat() throws Exception {
        PIPFrame frame = openPipFrame();
        // The add-text menu item starts TextFormatActivity for a result with request code 1, and
        // the test keeps that started intent to feed the result back later.
        frame.onOptionsItemSelected(new RoboMenuItem(R.id.add_text));
        ShadowActivity.IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(TextFormatActivity.class.getName(), started.intent.getComponent().getClassName());

        // The intent PIPFrame sent is reused as the launch intent, so TextFormatActivity sees
        // exactly the extras PIPFrame passed.
        TextFormatActivity format = startTextFormat(started.intent);
        // Tapping the preview text opens a framework AlertDialog, not the support-library one used
        // by the text tab.
        format.findViewById(R.id.txt_format).performClick();
        android.app.AlertDialog edit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.add_txt)).setText("From menu");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(0);
        assertEquals("From menu", ((TextView) format.findViewById(R.id.txt_format)).getText().toString());
        format.findViewById(R.id.lout_txt_color).performClick();
        pickColour(format, 20, 200, 60);
        Intent result = save(format);
        assertNull(result.getStringExtra("Font")); // no font picked: PIPFrame keeps its default

        FrameLayout layer = frame.findViewById(R.id.TextLayout);
        // A cancelled result with no data must add no sticker.
        shadowOf(frame).receiveResult(started.intent, Activity.RESULT_CANCELED, null); // back: no data
        assertEquals(0, layer.getChildCount());
        // Only the RESULT_OK delivery adds a sticker, and that sticker takes the result's text,
        // colour and TextSize.
        shadowOf(frame).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(1, layer.getChildCount());
        StickerTextView sticker = (StickerTextView) layer.getChildAt(0);
        assertEquals("From menu", sticker.getText());
        assertEquals(Color.rgb(20, 200, 60), content(sticker).getCurrentTextColor());
        assertEquals(result.getFloatExtra("TextSize", 0), sticker.getTextSize(), 0.01f);
    }
}
