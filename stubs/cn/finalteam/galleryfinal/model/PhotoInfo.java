// Stand-in for the GalleryFinal photo picker library: a picked photo.
package cn.finalteam.galleryfinal.b;

/** A picked photo; {@code a()} is its file path. */
public class b {
    private final String path;

    public b(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
