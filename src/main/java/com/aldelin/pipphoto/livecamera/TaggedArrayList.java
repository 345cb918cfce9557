package com.aldelin.pipphoto.livecamera;

import java.util.ArrayList;

/**
 * Raw ArrayList tagged with index, enabled and label. The tags are boxed, so the getters return
 * null until a setter runs.
 */
@SuppressWarnings("serial")
public class TaggedArrayList extends ArrayList {
    Integer index;
    Boolean enabled;
    String label;

    public Integer getIndex() {
        return index;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
