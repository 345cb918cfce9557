// Stand-in for the GalleryFinal photo picker library: its image loader interface.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.widget.ImageView;

/** Loads the photo at path into imageView, sized width x height when both are positive. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
