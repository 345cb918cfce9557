// Stand-in for the GalleryFinal photo picker library: its core config.
package cn.finalteam.galleryfinal;

import android.content.Context;

/** Core config: context, image loader, theme, function config and pause-on-scroll setting. */
public class a_2 {
    final Context context;
    final e loader;
    final i theme;
    b_2 function;
    PauseOnScrollListener pauseOnScroll;

    a_2(Context context, e loader, i theme) {
        this.context = context;
        this.loader = loader;
        this.theme = theme;
    }

    /** Builder; {@code a()} builds. */
    public static class a {
        private final a_2 config;

        public a(Context context, e loader, i theme) {
            config = new a_2(context, loader, theme);
        }

        public a a(b_2 function) {
            config.function = function;
            return this;
        }

        public a a(PauseOnScrollListener listener) {
            config.pauseOnScroll = listener;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
