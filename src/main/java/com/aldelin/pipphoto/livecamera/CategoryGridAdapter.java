/*
 * Feeds a grid from the category list it is given, one cell per category. Each cell shows the
 * category's icon resource and, in IDText, its position as text. Cells are inflated once and then
 * reused through convertView, so every call rewrites both views.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One cell per overlay category: its icon and its position as the IDText label.
 */
public class CategoryGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference: getCount and getView read this list on each call, so changes to it reach
     * the grid on its next refresh.
     */
    private final ArrayList<TaggedArrayList> categories;

    public CategoryGridAdapter(Context context, ArrayList<TaggedArrayList> categories) {
        this.context = context;
        this.categories = categories;
    }

    public int getCount() {
        return categories.size();
    }

    public Object getItem(int position) {
        return categories.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so an id matches a category only while the list keeps its order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.category_grid_item, parent, false);
        ((ImageView) cell.findViewById(R.id.category_icon)).setImageResource(categories.get(position).getIconResource());
        ((TextView) cell.findViewById(R.id.IDText)).setText(String.valueOf(position));
        return cell;
    }
}
