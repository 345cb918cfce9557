/*
 * Home screen that asks for runtime permissions, prepares the storage folders and offers three
 * entry points: a store page, the saved-images grid and a single-photo picker. onCreate runs
 * checkPermissions, which gathers ungranted permissions through collectPermission and then either
 * explains them in a dialog or requests them at once. The answer comes back in
 * onRequestPermissionsResult. OnGallaryOpen configures and initialises GalleryFinal, then opens
 * its single picker with resultCallback, whose success path hands the chosen photo's path to
 * PIPFrame and closes this screen.
 */
package com.aldelin.pipphoto.livecamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.aldelin.pipphoto.livecamera.gallery.EditOptions;
import com.aldelin.pipphoto.livecamera.gallery.GalleryImageLoader;
import com.aldelin.pipphoto.livecamera.pip.PIPFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {


    AlertDialog.Builder dialogBuilder;

    /**
     * requiredPermissions gets the manifest name of every ungranted permission. missingPermissions
     * gets a readable label only for those where collectPermission returns false, and it supplies
     * the dialog text.
     */
    List<String> missingPermissions = new ArrayList<>();
    List<String> requiredPermissions = new ArrayList<>();

    ImageLoader imageLoader;
    ThemeConfig theme;
    FunctionConfig featureConfig;
    CoreConfig coreConfig;
    private List<PhotoInfo> selectedPhotos;
    Integer requestCode;
    Integer selectedPosition;

    Toolbar toolbar;

    /**
     * This is a compile-time constant, which is what lets it serve as a case label in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;


    private void checkPermissions() {
        if (!collectPermission(requiredPermissions, Manifest.permission.CAMERA)) {
            missingPermissions.add("Camera");
        }
        if (!collectPermission(requiredPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add("Write Storage");
        }
        if (!collectPermission(requiredPermissions, Manifest.permission.GET_ACCOUNTS)) {
            missingPermissions.add("Get Email Account");
          }

        // Nothing happens when all three are granted. Example: with only CAMERA ungranted and
        // collectPermission returning false, the message is "You need to grant access to Camera
        // for save and edit images". With two labels, they are joined as "Camera, Write Storage".
        if (requiredPermissions.size() > 0) {
            if (missingPermissions.size() > 0) { //show dialog for all missing permission
                String missingPermissionsStr = "You need to grant access to " + missingPermissions.get(0);
                for (int i = 1; i < missingPermissions.size(); i++) {
                    missingPermissionsStr = missingPermissionsStr + ", " + missingPermissions.get(i);
                }
                missingPermissionsStr = missingPermissionsStr + " for save and edit images";
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder
                        .setMessage(missingPermissionsStr);

                dialogBuilder
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Requests every collected manifest name, not only the
                                        // labelled ones, under permissionRequestCode.
                                        ActivityCompat.requestPermissions(MainActivity.this, requiredPermissions.toArray(new String[requiredPermissions.size()]), permissionRequestCode);
                                    }

                                });

                // Cancel just closes the dialog; nothing is requested.
                dialogBuilder
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onClick(DialogInterface dialog,
                                                        int id) {


                                    }
                                });
                dialogBuilder.show();

            } else {
                // When there are no labels to explain, the system request is made at once.
                ActivityCompat.requestPermissions(this, requiredPermissions.toArray(new String[requiredPermissions.size()]), permissionRequestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Each of the three starts as granted, so a permission left out of this request
                // because it was already held still passes the check; the results then overwrite
                // the entries that were asked. If permissions comes back empty, all three keep the
                // default and no toast is shown.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int counter = 0; counter < permissions.length; counter++)
                    perms.put(permissions[counter], grantResults[counter]);
                // Check that all three are granted
                if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {


                } else {

                    // Any single denial is enough for this message; the granted branch above does
                    // nothing.
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted and then returns whether the
     * system would show a rationale for it. A granted permission returns true and is not added.
     * checkPermissions adds a dialog label only on a false return.
     */
    private boolean collectPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return true;
    }

    /**
     * Opens a store listing through ACTION_VIEW and leaves the choice of app to the system.
     */
    public void MoreApps(View v) {

        Intent moreappsIntent = new Intent(Intent.ACTION_VIEW);

        moreappsIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en"));

        startActivity(moreappsIntent);

    }


    public void OnMyPhotos(View v) {

        // GalleryActivity lists the PIPCollage folder that onCreate here makes sure exists.
        startActivity(new Intent(this, GalleryActivity.class));

    }


    public void OnGallaryOpen(View v) {


        // Created fresh before the picker opens, because resultCallback clears and refills this
        // list.
        selectedPhotos = new ArrayList<>();


        imageLoader = new GalleryImageLoader();


        theme = new ThemeConfig.Builder().a(getResources().getDrawable(R.drawable.background_image))
                .b(getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();



        requestCode = 1000;

        featureConfig = new FunctionConfig.Builder()
                .d(true)
                .a(true)
                .b(true)
                .c(true)
                .h(true)
                .f(false)
                .e(false)
                .g(false)
                .build();


        // The library is set up again on each tap, using the loader, theme and feature settings
        // built just above, before the picker opens.
        coreConfig = new CoreConfig.Builder(getApplicationContext(), imageLoader, theme)
                .setFunctionConfig(featureConfig)
                .setPauseOnScrollListener(new EditOptions(false, true))
                .build();


        GalleryFinal.init(coreConfig);


        // The selection arrives only through resultCallback, which reads selectedPhotos and
        // selectedPosition set in this method.
        GalleryFinal.openGallerySingle(requestCode, resultCallback);


        selectedPosition = 0;


    }

    private GalleryFinal.OnResultCallback resultCallback = new GalleryFinal.OnResultCallback() {
        @Override
        public void onSuccess(int i, List<PhotoInfo> resultList) {
            // Only the first photo is used, which matches the single picker. Its path and
            // selectedPosition go to PIPFrame, and this activity finishes after starting it.
            if (resultList != null) {
                selectedPhotos.clear();
                selectedPhotos.addAll(resultList);
                String imgpath = selectedPhotos.get(0).getPhotoPath();
                Intent pipIntent = new Intent(getApplicationContext(), PIPFrame.class);
                pipIntent.putExtra("position", selectedPosition);
                pipIntent.putExtra("Path", imgpath);
                pipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pipIntent);
                finish();
            }
        }

        @Override
        public void onFailure(int i, String errorMsg) {
            // The library's own error text is shown; nothing else changes.
            Toast.makeText(getApplicationContext(), errorMsg,
                    Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_new);

        toolbar=findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP Photo");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // This only starts the permission flow; the folders below are created in the same pass,
        // whatever the user later answers.
        checkPermissions();

        // Create the folders for saved and temporary images

        File pipcollageDir = new File(Environment
                .getExternalStorageDirectory() + "/PIPCollage");
        if (!pipcollageDir.exists()) {
            pipcollageDir.mkdirs();
        }

        // The leading dot marks the folder as hidden. mkdir is enough here because its parent is
        // the storage root itself.
        String pipcollageTempString = Environment.getExternalStorageDirectory()
                + File.separator + ".pipcollagetemp";

        File file = new File(pipcollageTempString);
        if (!file.exists()) {
            file.mkdir();
        }

    }

}
