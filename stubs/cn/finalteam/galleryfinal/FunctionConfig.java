// Stand-in for the GalleryFinal photo picker library: its function config.
package cn.finalteam.galleryfinal;

/** Function config: eight feature flags, kept but not acted on by the stand-in picker. */
public class FunctionConfig {
    final boolean[] flags = new boolean[8];

    /** Builder; the letters set the eight flags in turn. */
    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        private Builder set(int index, boolean value) {
            config.flags[index] = value;
            return this;
        }

        public Builder a(boolean v) { return set(0, v); }
        public Builder b(boolean v) { return set(1, v); }
        public Builder c(boolean v) { return set(2, v); }
        public Builder d(boolean v) { return set(3, v); }
        public Builder e(boolean v) { return set(4, v); }
        public Builder f(boolean v) { return set(5, v); }
        public Builder g(boolean v) { return set(6, v); }
        public Builder h(boolean v) { return set(7, v); }

        public FunctionConfig build() {
            return config;
        }
    }
}
