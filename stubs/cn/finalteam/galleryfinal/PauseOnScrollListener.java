// Stand-in for the GalleryFinal photo picker library: its pause-on-scroll setting.
package cn.finalteam.galleryfinal;

import android.widget.AbsListView;

/** Pauses image loading while the list scrolls and/or flings, as the flags say; resumes otherwise. */
public abstract class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean onScroll;
    private final boolean onFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        onScroll = pauseOnScroll;
        onFling = pauseOnFling;
    }

    public abstract void pause(AbsListView view);

    public abstract void resume(AbsListView view);

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_TOUCH_SCROLL && onScroll || state == SCROLL_STATE_FLING && onFling) {
            pause(view);
        } else {
            resume(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
