/*
 * Uses a fit-centred ImageView as the sticker content. The field has no initializer because the
 * base constructor assigns it through getMainView before subclass initializers run, and an
 * initializer would reset it to null. setImageResource relies on that call having happened.
 */
package com.aldelin.pipphoto.livecamera.sticker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** An image sticker. */
public class StickerImageView extends StickerView {
    private ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return imageView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
