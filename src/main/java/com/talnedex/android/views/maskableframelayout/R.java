package com.talnedex.android.views.maskableframelayout;

public final class R {

    public static final class styleable {
        public static final int MaskableLayout_mask = 0;
        public static final int MaskableLayout_porterduffxfermode = 1;
        /**
         * The index constants above are positions within this array.
         */
        public static final int[] MaskableLayout = new int[]{2130903333, 2130903364};
    }
}
