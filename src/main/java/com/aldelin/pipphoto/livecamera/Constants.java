package com.aldelin.pipphoto.livecamera;

/**
 * Drawable ids of the default background and of the overlay categories and their items. Each
 * "...WithMask" array is read at the same index as its partner, so the two keep the same length.
 */
public class Constants {

    public static final int defaultBackground = R.drawable.background_image;

    public static final Integer[] categoryIcons = {R.drawable.category_icon_1, R.drawable.category_icon_2};

    public static final Integer[] items = {R.drawable.item_thumb_1, R.drawable.item_thumb_2, R.drawable.item_thumb_3};
    public static final Integer[] itemsWithMask = {R.drawable.item_1, R.drawable.item_2, R.drawable.item_3};

    public static final Integer[] overLayitems = {R.drawable.overlay_thumb_1, R.drawable.overlay_thumb_2,
            R.drawable.overlay_thumb_3};
    public static final Integer[] overLayitemsWithMask = {R.drawable.overlay_1, R.drawable.overlay_2,
            R.drawable.overlay_3};
}
