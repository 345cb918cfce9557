/*
 * Robolectric tests of the home screen, started as the launcher would start it. They cover the
 * folders and the permission dialog on first start, the toast for a denied permission, the store
 * link, and the photo picker that leads to the PIP editor. Each test builds MainActivity from the
 * package's launch intent and presses buttons by their text through clickButton, which
 * GalleryShareTest also uses. Activities the screen starts are read from a shadow's queue of
 * started intents and then built by hand, as openPicker does for the picker.
 */
package com.aldelin.pipphoto.livecamera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.aldelin.pipphoto.livecamera.pip.PIPFrame;

import cn.finalteam.galleryfinal.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The manifest's launch intent gives MainActivity the same action and category as a real start
     * from the launcher.
     */
    private MainActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.aldelin.pipphoto.livecamera");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startFromLauncherWritesScreenshot() throws Exception {
        // A plain start is expected to create both folders under external storage and to show the
        // permission message dialog.
        MainActivity activity = startFromLauncher();

        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "PIPCollage").isDirectory());
        assertTrue(new File(storage, ".pipcollagetemp").isDirectory());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Camera, Write Storage, Get Email Account for save and edit images",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The decor view is drawn and saved as a PNG under target, so each run leaves an image of
        // the start screen; only the file's non-empty size is asserted.
        Bitmap screen = TestSupport.draw(activity.getWindow().getDecorView());
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    @Test
    public void deniedPermissionShowsToast() {
        MainActivity activity = startFromLauncher();
        // Request code 1, with the second of three permissions denied: one denial among grants is
        // enough for the toast checked below.
        activity.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensStorePage() {
        MainActivity activity = startFromLauncher();
        // The button must start an ACTION_VIEW intent whose data is the store's developer page
        // URL.
        clickButton(activity, "More apps");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void pickedPhotoOpensEditorWithItsPath() throws Exception {
        // Two photos under DCIM/Camera give the picker a grid of two cells, and the second one is
        // clicked.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        TestSupport.photo(new File(dcim, "Camera"), "a.jpg", 40, 30, Color.RED);
        File second = TestSupport.photo(new File(dcim, "Camera"), "b.jpg", 40, 30, Color.BLUE);
        MainActivity activity = startFromLauncher();

        clickButton(activity, "Pick photo");
        // The picker's grid is taken as the first child of the content view rather than looked up
        // by an id.
        ViewGroup content = openPicker().findViewById(android.R.id.content);
        GridView grid = (GridView) content.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 1 is expected to be b.jpg; MainActivity must start PIPFrame with that file's
        // absolute path as "Path" and then finish.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PIPFrame.class.getName(), editor.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), editor.getStringExtra("Path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerWithoutPhotosReportsError() {
        MainActivity activity = startFromLauncher();
        clickButton(activity, "Pick photo");
        // With no photo files on storage, the picker must toast and start nothing.
        openPicker();
        assertEquals("No photo found", ShadowToast.getTextOfLatestToast());
        // Null means the home screen started no editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static PickerActivity openPicker() {
        // The picker's intent is taken from the application's queue of started activities, then
        // built into a PickerActivity.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PickerActivity.class, picker).setup().get();
    }

    /** Clicks the home screen's button with that text, as a tap would. */
    static void clickButton(Activity activity, String text) {
        // The first child of the content view is taken as the layout root, and only its direct
        // children are searched, so a button nested deeper is never found.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // contentEquals compares the String with the button's CharSequence text character by
            // character, whatever the text's type.
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                return;
            }
        }
        // A missing button fails the test with the text that was sought, instead of doing nothing.
        throw new AssertionError("no button " + text);
    }
}
