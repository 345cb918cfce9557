/*
 * Wraps the content view that a subclass supplies in a FrameLayout, with a margin of half a handle
 * so the two corner handles overlap the content's corners. Touches on the body go through
 * onTouchEvent. A move beyond the touch slop turns the gesture into a drag that shifts the view by
 * raw-coordinate deltas, and an up with no drag counts as a tap. The resize handle has its own
 * touch listener, which shares lastX and lastY with the body's tracking and passes each move delta
 * to onResize, which subclasses may override.
 */
package com.aldelin.pipphoto.livecamera.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A movable overlay: a tap calls the sticker click listener, a drag moves the sticker. Its control
 * items are a border, a delete handle (top left, removes the sticker from its parent) and a resize
 * handle (bottom right, dragging it resizes the content).
 */
public abstract class StickerView extends FrameLayout {

    /** The handles, tagged "delete" and "resize". */
    public final ImageView deleteHandle, resizeHandle;
    /**
     * One drawable, used as the content's background while the controls show; only a stroke is set
     * on it.
     */
    private final GradientDrawable border = new GradientDrawable();
    /**
     * How far in pixels a finger may move before a press counts as a drag.
     */
    private final int touchSlop;
    private OnClickListener stickerClickListener;
    /**
     * Raw screen positions: the down point for the slop test and the last point for the next
     * delta. The resize handle's listener also writes lastX and lastY.
     */
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public StickerView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 24 dp in pixels: at density 2 a handle is 48 px, the border stroke 48/12 = 4 px, and
        // each content margin 24 px.
        int handle = (int) (24 * getResources().getDisplayMetrics().density);
        // The max keeps the stroke at least 1 px on screens where the handle is under 12 px.
        border.setStroke(Math.max(1, handle / 12), Color.WHITE);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        // Called here, before the subclass constructor body and its field initializers run, so
        // getMainView must build its view lazily and keep it in a field with no initializer.
        addView(getMainView(), contentParams);
        // Added after the content, so the handles draw over it and receive touches first where
        // they overlap it.
        deleteHandle = addHandle(android.R.drawable.ic_delete, "delete", Gravity.TOP | Gravity.START, handle);
        resizeHandle = addHandle(android.R.drawable.ic_menu_crop, "resize", Gravity.BOTTOM | Gravity.END, handle);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no parent nothing happens; the cast assumes the parent is a ViewGroup.
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resizeHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // DOWN only records the start point. Each MOVE passes the change since the
                // previous event, and every event then updates lastX and lastY, so no distance is
                // counted twice.
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE)
                    onResize(e.getRawX() - lastX, e.getRawY() - lastY);
                lastX = e.getRawX();
                lastY = e.getRawY();
                // Consuming every event keeps the gesture on the handle, so the sticker body does
                // not also move.
                return true;
            }
        });
    }

    /**
     * Each handle is a size-by-size square pinned by gravity to one corner of the sticker.
     */
    private ImageView addHandle(int icon, String tag, int gravity, int size) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        view.setTag(tag);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    /** The content view, made once by the constructor. */
    protected abstract View getMainView();

    /** Grows the content by the resize handle's drag; the default changes its layout size. */
    protected void onResize(float dx, float dy) {
        View content = getMainView();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Adds to the current measured size and clamps at the handle's size: with 48 px handles, a
        // 100 px wide content dragged by dx -70 becomes 48 px, not 30. Afterwards the width is
        // fixed, no longer wrap-content.
        params.width = Math.max(resizeHandle.getWidth(), (int) (content.getWidth() + dx));
        params.height = Math.max(resizeHandle.getHeight(), (int) (content.getHeight() + dy));
        content.setLayoutParams(params);
    }

    public void setOnStickerClickListener(OnClickListener listener) {
        stickerClickListener = listener;
    }

    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? GONE : VISIBLE;
        deleteHandle.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
        // The border goes on the content, not on the frame, so it outlines the content inside the
        // margins.
        getMainView().setBackground(hidden ? null : border);
    }

    public boolean isControlItemsShown() {
        // Checks only the delete handle; setControlItemsHidden sets both handles together, so one
        // stands for both.
        return deleteHandle.getVisibility() == VISIBLE;
    }

    /** Raw coordinates keep the deltas independent of the sticker's own movement. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getRawX(), y = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture resets the down point, the last point and the drag flag.
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the gesture stays a drag until the next DOWN, even if the
                // finger comes back.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop)
                    dragging = true;
                if (dragging) {
                    // On the first drag step lastX still holds the down point, so the sticker
                    // catches up on the whole slop distance at once; later steps move by the
                    // change since the previous MOVE.
                    setX(getX() + x - lastX);
                    setY(getY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an UP with no drag. CANCEL matches no case, so a cancelled press never
                // clicks.
                if (!dragging && stickerClickListener != null)
                    stickerClickListener.onClick(this);
                break;
        }
        // Consumes every event, DOWN included; otherwise the MOVE and UP of the gesture would not
        // be delivered here.
        return true;
    }
}
