// Stand-in for the TwoWayView library's adapter view base.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/** A horizontally scrolling adapter view that reports taps on its items. */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    /** Called with the tapped item's view, position and id. */
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    protected OnItemClickListener itemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public abstract void setAdapter(T adapter);
}
