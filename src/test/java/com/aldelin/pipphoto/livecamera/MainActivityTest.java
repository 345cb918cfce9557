package com.aldelin.pipphoto.livecamera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.aldelin.pipphoto.livecamera");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startFromLauncherWritesScreenshot() throws Exception {
        MainActivity activity = startFromLauncher();

        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "PIPCollage").isDirectory());
        assertTrue(new File(storage, ".pipcollagetemp").isDirectory());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Camera, Write Storage, Get Email Account for save and edit images",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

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
        activity.MoreApps(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }
}
