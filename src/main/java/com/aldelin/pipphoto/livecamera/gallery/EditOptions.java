/*
 * Links the picker's scroll state to image loading. The two flags go to the picker's base
 * listener, which decides when scrolling or flinging calls pause and resume. Both act through the
 * shared tag, so they reach every request the loader made.
 */
package com.aldelin.pipphoto.livecamera.gallery;

import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/** The picker's pause-on-scroll setting: pauses and resumes GalleryImageLoader's Picasso requests. */
public class EditOptions extends PauseOnScrollListener {

    public EditOptions(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void pause(AbsListView view) {
        Picasso.with(view.getContext()).pauseTag(GalleryImageLoader.TAG);
    }

    @Override
    public void resume(AbsListView view) {
        Picasso.with(view.getContext()).resumeTag(GalleryImageLoader.TAG);
    }
}
