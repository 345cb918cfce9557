// Stand-in for the GalleryFinal photo picker library: its core config.
package cn.finalteam.galleryfinal;

import android.content.Context;

/** Core config: context, image loader, theme, function config and pause-on-scroll setting. */
public class CoreConfig {
    final Context context;
    final ImageLoader loader;
    final ThemeConfig theme;
    FunctionConfig function;
    PauseOnScrollListener pauseOnScroll;

    CoreConfig(Context context, ImageLoader loader, ThemeConfig theme) {
        this.context = context;
        this.loader = loader;
        this.theme = theme;
    }

    public static class Builder {
        private final CoreConfig config;

        public Builder(Context context, ImageLoader loader, ThemeConfig theme) {
            config = new CoreConfig(context, loader, theme);
        }

        public Builder setFunctionConfig(FunctionConfig function) {
            config.function = function;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            config.pauseOnScroll = listener;
            return this;
        }

        public CoreConfig build() {
            return config;
        }
    }
}
