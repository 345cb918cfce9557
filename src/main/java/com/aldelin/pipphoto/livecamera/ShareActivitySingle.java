/*
 * Shows an edited photo and lets the user save it, share it, reopen it in FilterActivity or
 * promote the app. The displayed and saved image is the static FilterActivity.instance.bitmap,
 * while the file location comes from the ImagePath extra. Saving writes that bitmap as JPEG to the
 * path, asks the media scanner to index it, then swaps the save row for the per-app share rows.
 * The edit menu item starts FilterActivity with request code 0. onActivityResult copies the edited
 * file back over imagePath unless the editor returned that same file.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldelin.pipphoto.livecamera.pip_livecamera.FilterActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareActivitySingle extends AppCompatActivity {
    ImageView singleImage,facebookButton,instagramButton,whatsappButton,moreButton,saveButton;
    ImageView backgroundLayer;
    /**
     * Same path as imagePath; onActivityResult compares the returned file with it.
     */
    File imageFile;
    String imagePath;
    CardView shareCard;
    Button rateButton;
    Toolbar toolbar;


    /**
     * ACTION_SEND limited by setPackage to one target app and wrapped in a chooser; the caption is
     * built here from the app name.
     */
    private void shareToInstagram(String type, Uri mUri, String extraTxt) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Made with #"+getResources().getString(R.string.app_name)+" android app");
        shareIntent.setPackage("com.instagram.android");
        startActivity(Intent.createChooser(shareIntent, "Share to"));

    }
    /**
     * Same shape as the other per-app helpers, but the caption is the extraTxt argument.
     */
    private void shareToWhatsApp(String type, Uri mUri, String extraTxt) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, extraTxt);
        shareIntent.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }
    private void shareToFacebook(String type, Uri mUri, String extraTxt) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Made with #"+getResources().getString(R.string.app_name)+" android app");
        shareIntent.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one the edit menu item passes to startActivityForResult; other
        // codes and cancelled results are ignored.
        if ((resultCode == RESULT_OK) && (requestCode == 0)) {

            // Expects the result to carry an ImageUri extra as a string.
            Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
            // Clearing first makes setImageURI reload even when the returned Uri equals the one
            // already shown, since ImageView skips an unchanged Uri.
            singleImage.setImageDrawable(null);
            singleImage.setImageURI(uri);
            String path =  uri.getPath();
            // An editor that hands back the file it was given has already written the edit there;
            // copying the file over itself would empty it.
            if (new File(path).equals(imageFile))
                return;
            InputStream is = null;
            OutputStream os = null;
            // Copy the edited image over the current image file
            try {
                is = new BufferedInputStream(new FileInputStream(path));
                // append false truncates imagePath first, so the copy replaces its old bytes
                // instead of adding to them.
                os = new BufferedOutputStream(new FileOutputStream(imagePath, false));

                // Copies up to 1024 bytes per read until read returns -1; a 2500-byte file goes
                // 1024, 1024, 452, then -1.
                byte[] b = new byte[1024];
                int len;
                while ((len = is.read(b)) != -1) {
                    os.write(b, 0, len);
                }
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Cannot copy the edited image", Toast.LENGTH_LONG).show();
            } finally {
                // Closing os flushes its last buffered bytes to the file; exceptions from closing
                // are swallowed.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then MainActivity is started with CLEAR_TOP, which clears
        // the activities above any MainActivity already in the task.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_single);

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Share");
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        backgroundLayer=findViewById(R.id.BackgroundBlurLayer);
        moreButton=findViewById(R.id.more);
        shareCard = findViewById(R.id.CardViewShare);
        rateButton=findViewById(R.id.btn_ratenow);
        saveButton=findViewById(R.id.save);
        facebookButton=findViewById(R.id.facebook);
        instagramButton=findViewById(R.id.instagram);
        // The parent rows of these three buttons are hidden next and only shown by the save
        // handler.
        whatsappButton=findViewById(R.id.whatsapp);

        ((View) facebookButton.getParent()).setVisibility(View.GONE);
        ((View) instagramButton.getParent()).setVisibility(View.GONE);
        ((View) whatsappButton.getParent()).setVisibility(View.GONE);

        backgroundLayer.setImageResource(R.drawable.background_image);

        singleImage = findViewById(R.id.img_share_single);
        // The ImagePath extra is required: new File throws NullPointerException on a null path.
        imagePath = getIntent().getStringExtra("ImagePath");
        imageFile = new File(imagePath);
        // Reads the bitmap FilterActivity left in its static instance; that instance and its
        // bitmap must already exist when this screen starts.
        singleImage.setImageBitmap(FilterActivity.instance.bitmap);
        shareCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares a plain-text invitation with a store link built from this app's package
                // name, not the photo.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Check out " + getResources().getString(R.string.app_name)
                                + ", the free app for edit your photo with " + getResources().getString(R.string.app_name)
                                + ". https://play.google.com/store/apps/details?id="
                                + getPackageName());
                Intent chooser = Intent.createChooser(intent, "Share " + getResources().getString(R.string.app_name));
                startActivity(chooser);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file Uri is built at tap time, so the share sends whatever the last save or
                // edit copy wrote to imagePath.
                Uri mainUri = Uri.fromFile(new File(imagePath));
                String Messages = "Made with #"+getResources().getString(R.string.app_name)+" android app";
                shareToFacebook("image/*", mainUri,Messages);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri mainUri = Uri.fromFile(new File(imagePath));
                String Messages = "Made with #"+getResources().getString(R.string.app_name)+" android app";
                shareToInstagram("image/*", mainUri,Messages);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri mainUri = Uri.fromFile(new File(imagePath));
                String Messages = "Made with #"+getResources().getString(R.string.app_name)+" android app";
                shareToWhatsApp("image/*", mainUri,Messages);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri mainUri = Uri.fromFile(new File(imagePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, mainUri);
                intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(intent,"Share photo"));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                OutputStream fOutputStream = null;
                try {
                    // Opening truncates the file; if it cannot be opened the handler stops before
                    // writing or changing the rows.
                    fOutputStream = new FileOutputStream(imagePath);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    Log.e("MyMessage", "ERROR : " + e1.toString());
                    Toast.makeText(getApplicationContext(), "Cannot save the image", Toast.LENGTH_LONG).show();
                    return;
                }

                Bitmap bmOverlay = FilterActivity.instance.bitmap;

                // Quality 100 is the top JPEG setting; the bitmap is encoded straight into the
                // file stream.
                bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                try {
                    fOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("MyMessage", "ERROR 2 : " + e.toString());
                }


                File photo = new File(imagePath);
                // The scan broadcast lets the media store index the new or rewritten file so
                // galleries list it.
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(Uri.fromFile(photo));
                sendBroadcast(scanFileIntent);

                // After this toast the three share rows are shown and the save row hidden, so
                // saving is offered once per screen.
                Toast.makeText(ShareActivitySingle.this.getApplicationContext(),
                        "Image Saved in " + photo.getAbsolutePath(),
                        Toast.LENGTH_LONG).show();


                ((View) facebookButton.getParent()).setVisibility(View.VISIBLE);
                ((View) instagramButton.getParent()).setVisibility(View.VISIBLE);
                ((View) whatsappButton.getParent()).setVisibility(View.VISIBLE);

                ((View) saveButton.getParent()).setVisibility(View.GONE);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app; if no activity handles it,
                    // ActivityNotFoundException sends the user to the web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + ShareActivitySingle.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + ShareActivitySingle.this.getPackageName())));
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Log.d("MyMessage", "IDSS " + id+" : "+R.id.action_edit);

        // Up only finishes this screen, while back also restarts MainActivity.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_edit) {

                // Passes the current file as a string Uri; request code 0 ties the answer to
                // onActivityResult.
                Intent intent = new Intent(this.getApplicationContext(),FilterActivity.class);
                intent.putExtra("ImageUri", Uri.fromFile(new File(imagePath)).toString());
                startActivityForResult(intent, 0);
        }

        return super.onOptionsItemSelected(item);
    }
}
