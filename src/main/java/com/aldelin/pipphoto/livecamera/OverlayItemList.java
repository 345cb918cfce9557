package com.aldelin.pipphoto.livecamera;

import java.util.ArrayList;

/**
 * Raw ArrayList tagged with index, color, visibility and label. The getters return null before
 * their setter runs, and unboxing such a value throws NullPointerException.
 */
@SuppressWarnings("serial")
public class OverlayItemList extends ArrayList {
    Integer index;
    Integer color;
    Boolean visible;
    String label;

    public Integer getIndex() {
        return index;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Boolean getVisible() {
        return visible;
    }
}
