// Stand-in for the GalleryFinal photo picker library: its theme.
package cn.finalteam.galleryfinal;

import android.graphics.drawable.Drawable;

/** Theme: two drawables and some colours; the picker uses only the first drawable as background. */
public class i {
    Drawable background;
    Drawable second;
    final int[] colors = new int[7];

    /** Builder; {@code a()} builds. */
    public static class a {
        private final i theme = new i();

        private a set(int index, int value) {
            theme.colors[index] = value;
            return this;
        }

        public a a(Drawable d) {
            theme.background = d;
            return this;
        }

        public a b(Drawable d) {
            theme.second = d;
            return this;
        }

        public a a(int v) { return set(0, v); }
        public a b(int v) { return set(1, v); }
        public a c(int v) { return set(2, v); }
        public a d(int v) { return set(3, v); }
        public a g(int v) { return set(6, v); }

        public i a() {
            return theme;
        }
    }
}
