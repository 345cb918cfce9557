// Stand-in for the TwoWayView library's grid.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A horizontal strip showing every adapter view. */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    private final LinearLayout strip;

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    /** Replaces the strip's views with the adapter's. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        strip.removeAllViews();
        // This stub builds a view for every item up front and recycles none, unlike the library's
        // grid, which lays out only the visible items.
        for (int p = 0; p < adapter.getCount(); p++) {
            final int position = p;
            final View view = adapter.getView(p, null, strip);
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(this, view, position, adapter.getItemId(position));
                }
            });
            strip.addView(view);
        }
    }
}
