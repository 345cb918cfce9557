// Stand-in for the GalleryFinal photo picker library: its theme.
package cn.finalteam.galleryfinal;

import android.graphics.drawable.Drawable;

/** Theme: two drawables and some colours; the picker uses only the first drawable as background. */
public class ThemeConfig {
    Drawable background;
    Drawable second;
    final int[] colors = new int[7];

    /** Builder; the letters set the two drawables and the colours in turn. */
    public static class Builder {
        private final ThemeConfig theme = new ThemeConfig();

        private Builder set(int index, int value) {
            theme.colors[index] = value;
            return this;
        }

        public Builder a(Drawable d) {
            theme.background = d;
            return this;
        }

        public Builder b(Drawable d) {
            theme.second = d;
            return this;
        }

        public Builder a(int v) { return set(0, v); }
        public Builder b(int v) { return set(1, v); }
        public Builder c(int v) { return set(2, v); }
        public Builder d(int v) { return set(3, v); }
        public Builder g(int v) { return set(6, v); }

        public ThemeConfig build() {
            return theme;
        }
    }
}
