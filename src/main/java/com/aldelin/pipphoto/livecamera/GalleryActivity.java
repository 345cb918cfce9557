/*
 * Shows the images in the PIPCollage folder on external storage as a grid and opens ShareActivity
 * for the tapped one. onCreate builds two parallel arrays from the folder listing, full paths and
 * bare names, sorts both in reverse order and hands them to GalleryGridAdapter. The item listener
 * passes those same arrays plus the tapped position. The arrays are filled only in onCreate, so
 * onResume redraws the same entries rather than listing the folder again.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class GalleryActivity extends AppCompatActivity {

    /**
     * These start empty so that, when storage is missing and the folder block is skipped, the sort
     * and the adapter still get zero-length arrays and the grid shows nothing.
     */
    private String[] filePaths = new String[0];
    private String[] fileNames = new String[0];
    private File[] files;

    GridView gridView;
    LinearLayout bannerAd;
    GalleryGridAdapter adapter;
    File collageDir;
    Toolbar toolbar;
    ImageView backgroundBlur;

    // Initialising all views
    private void initViews() {
        bannerAd = findViewById(R.id.BannerAd);
        gridView = findViewById(R.id.gallery_grid_view);
        backgroundBlur = findViewById(R.id.BackgroundBlurLayer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        toolbar=findViewById(R.id.tool_bar);

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        backgroundBlur.setImageResource(Constants.defaultBackground);

        // When storage is not mounted, collageDir stays null, the listing below is skipped and the
        // gallery opens empty after the toast.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(GalleryActivity.this, "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        } else {
            collageDir = new File(
                    Environment.getExternalStorageDirectory(),
                    "PIPCollage/");
            // The result of mkdirs is ignored; the isDirectory test below decides whether the
            // folder can be listed, whether it was just created or already present.
            collageDir.mkdirs();
        }
        if (collageDir != null && collageDir.isDirectory()) {
            files = collageDir.listFiles();
            // listFiles gives null when the folder cannot be read; the grid then stays empty.
            if (files == null)
                files = new File[0];

            filePaths = new String[files.length];
            fileNames = new String[files.length];

            // Index i of both arrays describes the same file, e.g. files[0] = .../PIPCollage/a.jpg
            // gives filePaths[0] = that full path and fileNames[0] = a.jpg.
            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
                Log.i("path", "" + filePaths[i]);
                Log.i("path", "" + fileNames[i]);

            }
        }
        // Paths sort in descending string order, so ".../b.jpg" comes before ".../a.jpg". Every
        // path is the folder plus its name, so the names sorted the same way stay in step.
        Arrays.sort(filePaths, Collections.reverseOrder());
        Arrays.sort(fileNames, Collections.reverseOrder());
        adapter = new GalleryGridAdapter(
                getApplicationContext(), filePaths, fileNames);
        gridView.setAdapter(adapter);
        // A tap sends the full sorted arrays plus the position, so ShareActivity can page through
        // every image starting at the one tapped; position indexes the same sorted order the
        // adapter shows.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textView = view
                        .findViewById(R.id.txt_path);



                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("FilePathStrings", filePaths);
                intent.putExtra("FileNameStrings", fileNames);
                intent.putExtra("current", position);
                startActivity(intent);


            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only redraws, because filePaths and fileNames keep what onCreate listed; the grid's
        // entries change only when the activity is created anew.
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }



}
