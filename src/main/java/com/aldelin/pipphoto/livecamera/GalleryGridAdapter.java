/*
 * Fills a grid with image files given by path. Each file is decoded in two passes, first for its
 * size and then for its pixels at a reduced scale, so a cell holds a small bitmap rather than the
 * full photo. Recycled cells are reused through convertView and rewritten on every call.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell per saved file: a downsampled copy of the image and its path in txt_path. The cells
 * follow filePaths by position; fileNames is not used.
 */
public class GalleryGridAdapter extends BaseAdapter {
    private static final int THUMB_SIZE = 200;
    private final Context context;
    private final String[] filePaths;

    public GalleryGridAdapter(Context context, String[] filePaths, String[] fileNames) {
        this.context = context;
        this.filePaths = filePaths;
    }

    public int getCount() {
        return filePaths.length;
    }

    public Object getItem(int position) {
        return filePaths[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
        String path = filePaths[position];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: only outWidth and outHeight are filled in, and no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The longer side divided by 200, at least 1. A 4000x3000 photo gives 20, which the
        // decoder rounds down to the power of two 16, so the cell gets about 250x188. A 150x100
        // image gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        // Must be reset, or the second pass would again return no bitmap.
        options.inJustDecodeBounds = false;
        ((ImageView) cell.findViewById(R.id.gallery_image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        ((TextView) cell.findViewById(R.id.txt_path)).setText(path);
        return cell;
    }
}
