// Stand-in for the GalleryFinal photo picker library: its function config.
package cn.finalteam.galleryfinal;

/** Function config: eight feature flags, kept but not acted on by the stand-in picker. */
public class b_2 {
    final boolean[] flags = new boolean[8];

    /** Builder; {@code a()} builds. */
    public static class a {
        private final b_2 config = new b_2();

        private a set(int index, boolean value) {
            config.flags[index] = value;
            return this;
        }

        public a a(boolean v) { return set(0, v); }
        public a b(boolean v) { return set(1, v); }
        public a c(boolean v) { return set(2, v); }
        public a d(boolean v) { return set(3, v); }
        public a e(boolean v) { return set(4, v); }
        public a f(boolean v) { return set(5, v); }
        public a g(boolean v) { return set(6, v); }
        public a h(boolean v) { return set(7, v); }

        public b_2 a() {
            return config;
        }
    }
}
