/*
 * Uses a white TextView with a black shadow as the sticker content. The resize handle's vertical
 * drag is routed into the text size instead of the layout size. Like the image sticker, the field
 * is filled by getMainView during the base constructor, so it has no initializer that could null
 * it afterwards.
 */
package com.aldelin.pipphoto.livecamera.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/** A text sticker; sizes are in pixels, and the resize handle changes the text size. */
public class StickerTextView extends StickerView {
    private TextView textView;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(4, 0, 0, Color.BLACK);
        }
        return textView;
    }

    @Override
    protected void onResize(float dx, float dy) {
        // Each pixel dragged down adds one to the text size and each pixel up takes one away, with
        // dx ignored and 8 px as the floor: at 20 px, a drag of -15 gives 8, not 5.
        setTextSize(Math.max(8, getTextSize() + dy));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextSize(float px) {
        // COMPLEX_UNIT_PX makes the value raw pixels, matching getTextSize, which also reports
        // pixels. The one-argument setTextSize would read it as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Loads the typeface from the app's assets by file name. */
    public void setTextFamily(String assetFontName) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetFontName));
    }
}
