package com.aldelin.pipphoto.livecamera;

import java.util.ArrayList;

/**
 * Raw ArrayList tagged with image resource, thumbnail resource, visibility and label. The getters
 * return null before their setter runs, and unboxing such a value throws NullPointerException.
 */
@SuppressWarnings("serial")
public class OverlayItemList extends ArrayList {
    Integer imageResource;
    Integer thumbnailResource;
    Boolean visible;
    String label;

    public Integer getImageResource() {
        return imageResource;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setImageResource(Integer imageResource) {
        this.imageResource = imageResource;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getThumbnailResource() {
        return thumbnailResource;
    }

    public void setThumbnailResource(Integer thumbnailResource) {
        this.thumbnailResource = thumbnailResource;
    }

    public Boolean isVisible() {
        return visible;
    }
}
