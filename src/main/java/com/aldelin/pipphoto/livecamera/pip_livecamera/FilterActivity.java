/*
 * Takes its picture from the launch intent, shows it at full size, and builds a horizontal strip
 * of three thumbnails. Each thumbnail is the picture scaled to 200 pixels high and run through one
 * filter. onFilterClick refilters the full-size picture for the chosen position. The done menu
 * item then either opens the share screen or writes a JPEG to the cache folder and returns its
 * URI, and finishes the activity. The static instance and the public bitmap let other screens read
 * the current result.
 */
package com.aldelin.pipphoto.livecamera.pip_livecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldelin.pipphoto.livecamera.FilterAdapter;
import com.aldelin.pipphoto.livecamera.R;
import com.aldelin.pipphoto.livecamera.ShareActivitySingle;
import com.aldelin.pipphoto.livecamera.ThumbnailItem;
import com.aldelin.pipphoto.livecamera.pip.PIPFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture with a strip of colour filters (none, grey, sepia). With "module" 3 the picture
 * is PIPFrame's capture and saving opens ShareActivitySingle on the "image" path; otherwise the
 * picture is the file named by "ImageUri" (or "image"), and saving returns the filtered copy's
 * file URI as "ImageUri".
 */
public class FilterActivity extends AppCompatActivity implements FilterAdapter.OnFilterClickListener {

    private static final int FILTER_COUNT = 3;

    /**
     * Set on every onCreate and never cleared, so it points at the most recently created
     * FilterActivity.
     */
    public static FilterActivity instance;
    /** The picture as currently filtered; ShareActivitySingle reads it. */
    public Bitmap bitmap;
    private Bitmap original;
    private ImageView imageView;
    /**
     * True only when "module" is 3; it chooses both the source in onCreate and what done does.
     */
    private boolean fromPip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_filter);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setTitle("Filters");

        Intent intent = getIntent();
        fromPip = intent.getIntExtra("module", 0) == 3;
        if (fromPip) {
            // PIPFrame's capture is used as it is, without a copy, so PIPFrame.instance and its
            // capturedBitmap must be set before this activity starts.
            original = PIPFrame.instance.capturedBitmap;
        } else {
            String uri = intent.getStringExtra("ImageUri");
            String path = uri != null ? Uri.parse(uri).getPath() : intent.getStringExtra("image");
            original = BitmapFactory.decodeFile(path);
        }
        // The same object as original at first, so choosing done before any filter click saves the
        // unfiltered picture.
        bitmap = original;
        imageView = findViewById(R.id.filter_image);
        imageView.setImageBitmap(bitmap);

        int height = 200;
        // Keeps the aspect ratio at 200 pixels high, multiplying before dividing to keep
        // precision: 400x300 gives 400*200/300 = 266 wide. The max keeps a very tall, thin picture
        // at least 1 pixel wide, since createScaledBitmap needs positive sizes.
        int width = Math.max(1, original.getWidth() * height / original.getHeight());
        Bitmap small = Bitmap.createScaledBitmap(original, width, height, true);
        List<ThumbnailItem> thumbs = new ArrayList<>();
        // One thumbnail per filter index 0 to 2, so strip position n previews exactly what
        // onFilterClick(n) produces.
        for (int i = 0; i < FILTER_COUNT; i++)
            thumbs.add(new ThumbnailItem(applyFilter(small, i)));
        RecyclerView list = findViewById(R.id.filter_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FilterAdapter(thumbs));
    }

    /** Filter 0 leaves the colours, 1 makes them grey, 2 sepia. */
    static Bitmap applyFilter(Bitmap source, int filter) {
        // A new ColorMatrix is the identity, so filter 0 copies the colours unchanged.
        ColorMatrix matrix = new ColorMatrix();
        // Every index above 0 is desaturated, so an index past 2 comes out as plain grey.
        if (filter > 0)
            matrix.setSaturation(0);
        if (filter == 2) {
            ColorMatrix tint = new ColorMatrix();
            // Red is kept, green scaled to 85% and blue to 65%, so a mid grey of 128 becomes about
            // (128, 109, 83).
            tint.setScale(1f, 0.85f, 0.65f, 1f);
            // postConcat applies the tint after the desaturation, so the tint acts on the grey
            // values.
            matrix.postConcat(tint);
        }
        // A fresh ARGB_8888 bitmap at the source's size, so the result never shares pixels with
        // the source.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    public void onFilterClick(int position) {
        // Always filters original, never the last result, so choosing grey and then sepia gives
        // plain sepia.
        bitmap = applyFilter(original, position);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item is handled here; any other item goes to the default handling.
        if (item.getItemId() != R.id.action_done)
            return super.onOptionsItemSelected(item);
        if (fromPip) {
            // No file is written on this path. Only the "image" path travels on, and the pixels
            // stay in this activity's bitmap field.
            startActivity(new Intent(this, ShareActivitySingle.class)
                    .putExtra("ImagePath", getIntent().getStringExtra("image")));
        } else {
            // The millisecond timestamp in the name keeps each result from overwriting an earlier
            // one.
            File file = new File(getCacheDir(), "filtered_" + System.currentTimeMillis() + ".jpeg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                Toast.makeText(this, "Cannot save the picture", Toast.LENGTH_SHORT).show();
                // Returns without setResult or finish, so the screen stays open and the caller
                // gets no result yet.
                return true;
            }
            // Set before finish so the caller receives it in onActivityResult.
            setResult(RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(file).toString()));
        }
        finish();
        return true;
    }
}
