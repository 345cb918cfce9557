package com.aldelin.pipphoto.livecamera;

import java.util.ArrayList;

/**
 * Raw ArrayList tagged with icon resource, enabled and label. The tags are boxed, so the getters return
 * null until a setter runs.
 */
@SuppressWarnings("serial")
public class TaggedArrayList extends ArrayList {
    Integer iconResource;
    Boolean enabled;
    String label;

    public Integer getIconResource() {
        return iconResource;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconResource(Integer iconResource) {
        this.iconResource = iconResource;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
