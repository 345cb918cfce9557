// Stand-in for the GalleryFinal photo picker library: a picked photo.
package cn.finalteam.galleryfinal.model;

/** A picked photo. */
public class PhotoInfo {
    private final String path;

    public PhotoInfo(String path) {
        this.path = path;
    }

    public String getPhotoPath() {
        return path;
    }
}
