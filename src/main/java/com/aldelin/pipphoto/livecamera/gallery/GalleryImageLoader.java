package com.aldelin.pipphoto.livecamera.gallery;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/** The picker's image loader: loads a photo file with Picasso, tagged {@link #TAG} so EditOptions can pause it. */
public class GalleryImageLoader implements ImageLoader {
    static final Object TAG = GalleryImageLoader.class;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestCreator request = Picasso.with(activity).load(new File(path)).tag(TAG);
        if (width > 0 && height > 0) request.resize(width, height).centerCrop();
        request.into(imageView);
    }
}
