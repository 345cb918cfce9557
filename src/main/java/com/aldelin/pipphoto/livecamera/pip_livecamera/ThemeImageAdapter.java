/*
 * Supplies grid cells that each show one drawable resource from a theme-id array, cropped to a
 * circle by Picasso with a placeholder shown while it loads. The grid asks getCount for the number
 * of cells and calls getView per position, which inflates a new cell on every call and stores its
 * holder both as the view tag and in the shared holder field.
 */
package com.aldelin.pipphoto.livecamera.pip_livecamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.aldelin.pipphoto.livecamera.R;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class ThemeImageAdapter extends BaseAdapter {
    private Context context;
    ViewHolder holder;

    /**
     * Drawable resource ids indexed by grid position; the array length is the cell count.
     */
    private final Integer[] themeIds;

    public ThemeImageAdapter(Context context, Integer[] themeIds) {
        this.context = context;
        this.themeIds = themeIds;
    }

    public int getCount() {
        return themeIds.length;
    }

    /**
     * Every position yields null here and id 0 below, so callers look up themes by position in
     * their own array.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(context);

        holder = new ViewHolder();
        // Inflating with a null parent means the item layout's root layout params are not resolved
        // against the grid.
        gridView = inflater.inflate(R.layout.edit_art_grid_item, null);

        holder.imageView = gridView.findViewById(R.id.img_theme);

        gridView.setTag(holder);

        // Load the theme drawable with a transformation and a placeholder into the item image
        Picasso.with(context).load(themeIds[position].intValue())
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.round_placeholder)
                .into(holder.imageView);


        return gridView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
