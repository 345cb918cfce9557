/*
 * Feeds a grid from the overlay item list it is given, one thumbnail image per cell. Recycled
 * cells come back through convertView, and only the image is rewritten.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One cell per overlay item, showing its thumbnail.
 */
public class ItemGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Read on each getCount and getView, so a change in its size needs a grid refresh.
     */
    private final ArrayList<OverlayItemList> items;

    public ItemGridAdapter(Context context, ArrayList<OverlayItemList> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position stands in as the id, so ids follow list order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_grid_item, parent, false);
        ((ImageView) cell.findViewById(R.id.item_image)).setImageResource(items.get(position).getThumbnailResource());
        return cell;
    }
}
