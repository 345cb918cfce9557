/*
 * Holds one bitmap for a thumbnail list row; the no-argument constructor leaves it null.
 */
package com.aldelin.pipphoto.livecamera;

import android.graphics.Bitmap;

public class ThumbnailItem {
    private Bitmap bitmap;

    public ThumbnailItem() {
    }

    public ThumbnailItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

}
