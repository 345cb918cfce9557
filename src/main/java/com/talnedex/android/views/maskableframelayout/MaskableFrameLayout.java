/*
 * Draws its children into an offscreen layer, then draws a bitmap of the mask over them with the
 * configured Porter-Duff mode, so the mask's alpha cuts out the children. The mask and the mode
 * come from XML attributes, and setMask can replace the mask later. The mask bitmap is rendered
 * lazily in dispatchDraw at the view's size and reused until it is dropped.
 */
package com.talnedex.android.views.maskableframelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are drawn through a mask drawable: with the default DST_IN mode
 * they show only where the mask is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Drawable mask;
    /** The mask drawn at the view's size; made again after setMask or a size change. */
    private Bitmap maskBitmap;

    public MaskableFrameLayout(Context context) {
        this(context, null);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaskableLayout);
        // The attribute is read as an index into PorterDuff.Mode's declaration order, with
        // DST_IN's ordinal when it is absent, so the XML value must be a valid ordinal.
        PorterDuff.Mode mode = PorterDuff.Mode.values()[array.getInteger(
                R.styleable.MaskableLayout_porterduffxfermode, PorterDuff.Mode.DST_IN.ordinal())];
        maskPaint.setXfermode(new PorterDuffXfermode(mode));
        mask = array.getDrawable(R.styleable.MaskableLayout_mask);
        // Recycled after both reads, so the array is not used past this point.
        array.recycle();
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        // Dropping the cached bitmap makes the next draw render the new mask; a null drawable
        // turns masking off.
        maskBitmap = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a mask, or before layout gives the view a size, children draw normally;
        // createBitmap rejects a zero size.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The mask is stretched to the full view bounds.
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(new Canvas(maskBitmap));
        }
        // The offscreen layer makes the mode combine the mask with the children alone, not with
        // whatever is already on the canvas below.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        // Restoring composites the masked layer back onto the canvas.
        canvas.restoreToCount(count);
    }
}
