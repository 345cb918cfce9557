/*
 * Pages through a list of image files and lets the user share, register or edit the one on screen.
 * onCreate takes the paths, names and start index from the caller's intent, keeps the paths in the
 * static filePaths list that ImagePagerAdapter and every button read, and wires the buttons. The
 * edit menu item opens FilterActivity with request code 0; onActivityResult then copies the
 * returned file over the current page's file. onResume rebuilds the pager and returns to
 * currentIndex, which each button and the edit item set from the pager first.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldelin.pipphoto.livecamera.pip_livecamera.FilterActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareActivity extends AppCompatActivity {


    ImageView backgroundBlur;
    ImageView facebookButton;
    ImageView whatsappButton;
    ImageView instagramButton;
    ImageView moreButton;
    ImageView saveButton;
    LinearLayout bannerAd;
    /**
     * Index of the page to show. It is set from the "current" extra and updated from the pager on
     * every button or edit action, so onResume can return there.
     */
    Integer currentIndex;
    Toolbar toolbar;

    ImagePagerAdapter pagerAdapter;
    ViewPager pager;

    /**
     * These are static, so every instance of this activity shares them and the latest onCreate
     * replaces them.
     */
    static String[] fileNames;
    static List<String> filePaths;


    String imagePath;




    /**
     * Targets one app by package and wraps the send in a chooser. The message argument is not
     * read; the caption is built from app_name instead. shareToFacebook below works the same way.
     */
    private void shareToInstagram(String type, Uri imageUri, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.app_name) + " android app");
        shareIntent.setPackage("com.instagram.android");
        startActivity(Intent.createChooser(shareIntent,"Share to"));
    }

    private void shareToFacebook(String type, Uri imageUri, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.app_name) + " android app");
        shareIntent.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(shareIntent,"Share to"));
    }

    /**
     * Unlike the two helpers above, this one sends the caller's message as the caption.
     */
    private void shareToWhatsapp(String type, Uri imageUri, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        shareIntent.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(shareIntent,"Share to"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used when the edit item starts FilterActivity. This runs
        // before onResume, so the pager still points at the page that was edited.
        if ((resultCode == RESULT_OK) && (requestCode == 0)) {
            String newImagePath = Uri
                    .parse(data.getStringExtra("ImageUri")).getPath();
            // An editor that hands back the file it was given has already written the edit there;
            // copying the file over itself would empty it.
            if (new File(newImagePath).equals(new File(filePaths.get(pager.getCurrentItem()))))
                return;
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            // The copy runs in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452
            // bytes before read returns -1.
            byte[] inputBuffer = new byte[1024];
            int lengthread = 0;
            try {
                inputStream = new BufferedInputStream(
                        new FileInputStream(newImagePath));
                // The false flag truncates the target, so the shown file ends up holding exactly
                // the edited bytes.
                outputStream = new BufferedOutputStream(
                        new FileOutputStream(filePaths.get(pager.getCurrentItem()),
                                false));
                // Copy the edited image over the currently shown file
                while ((lengthread = inputStream.read(inputBuffer)) != -1) {
                    outputStream.write(inputBuffer, 0, lengthread);
                }
            } catch (IOException e) {
                // A failed copy is reported; the streams are closed below
                Toast.makeText(getApplicationContext(), "Cannot copy the edited image", Toast.LENGTH_LONG).show();
            } finally {
                // Each stream is closed only if it was opened, and an error while closing is
                // ignored.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                }
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        toolbar=findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Share");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundBlur = findViewById(R.id.BackgroundBlurLayer);
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.instagram);
        whatsappButton = findViewById(R.id.whatsapp);
        moreButton = findViewById(R.id.more);
        saveButton = findViewById(R.id.save);
        bannerAd = findViewById(R.id.BannerAd);

        backgroundBlur.setImageResource(R.drawable.background_image);
        // Defaults to the first page when no "current" extra is present.
        currentIndex = getIntent().getIntExtra("current", 0);
        // With an "ImagePath" extra, that path is appended after the listed ones in a growable
        // list, and fileNames is taken as passed. Without it, filePaths is a fixed-size view over
        // the passed array.
        if (getIntent().hasExtra("ImagePath")) {
            imagePath = getIntent().getStringExtra("ImagePath");
            filePaths = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("FilePathStrings")));
            filePaths.add(imagePath);
            fileNames = getIntent().getStringArrayExtra("FileNameStrings");
        } else {
            filePaths = Arrays.asList(getIntent().getStringArrayExtra("FilePathStrings"));
            fileNames = getIntent().getStringArrayExtra("FileNameStrings");
        }

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = pager.getCurrentItem();

                // Every share reads the file for the page on screen, not the start index.
                Uri uri = Uri.fromFile(new File(filePaths.get(pager.getCurrentItem())));

                String shareBody = "#" + getResources().getString(R.string.app_name);

                shareToFacebook("image/*", uri, shareBody);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex = pager.getCurrentItem();
                Uri uri = Uri.fromFile(new File(
                        filePaths.get(pager.getCurrentItem())));
                String shareBody = "Made with #"
                        + getResources().getString(R.string.app_name)
                        + " android app";
                shareToInstagram("image/*", uri,
                        shareBody);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentIndex = pager.getCurrentItem();

                Uri uri = Uri.fromFile(new File(
                        filePaths.get(pager.getCurrentItem())));
                String shareBody = "Made with #"
                        + getResources().getString(R.string.app_name)
                        + " android app";
                shareToWhatsapp("image/*", uri,
                        shareBody);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentIndex = pager.getCurrentItem();
                Uri uri = Uri.fromFile(new File(filePaths.get(pager.getCurrentItem())));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.app_name) + " android app");
                startActivity(Intent.createChooser(shareIntent, "Share photo"));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentIndex = pager.getCurrentItem();
                Log.d("MyMessage","BUTTON CLICKING");
                // Nothing is copied, because the file is already in place; saving means only the
                // scan and the toast with its path.
                File file=new File(filePaths.get(currentIndex));
                Log.d("MyMessage","Path : " + file);
                // Asks the media scanner to index the current page's file so other apps list it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                Toast.makeText(getApplicationContext(), "Image Saved in " + (file.getAbsolutePath()), Toast.LENGTH_LONG).show();
            }
        });

        // The adapter is given the same list object, so the pages show whatever paths filePaths
        // holds.
        pagerAdapter = new ImagePagerAdapter(this,filePaths);
        pager = this.findViewById(R.id.pager);


        pager.setAdapter(pagerAdapter);

        // The listeners above run only on later taps, so it is enough that pager is found here;
        // the smooth scroll animates to the start page.
        pager.setCurrentItem(currentIndex, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen; every path, including edit, still falls through to the
        // superclass.
        if(id == android.R.id.home)
            finish();


        else if (id == R.id.action_edit) {
            Intent intent = new Intent(ShareActivity.this, FilterActivity.class);
            // Sends the current page's file as a file URI string under "ImageUri", the same key
            // that onActivityResult reads back.
            Uri imageUri = Uri.fromFile(new File(filePaths.get(pager.getCurrentItem())));
            Log.e("ImageUri", "" + imageUri.toString());
            intent.putExtra("ImageUri", imageUri.toString());
            startActivityForResult(intent, 0);
            // Saved after launching so that onResume, which runs when the editor returns, restores
            // this page.
            currentIndex = pager.getCurrentItem();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Setting the adapter again creates the pages afresh from filePaths, so the next line is
        // needed to restore the position.
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex, true);
    }
}
