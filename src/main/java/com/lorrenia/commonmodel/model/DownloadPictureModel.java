/*
 * Holds a picture entry keyed by its file path, with a numeric id that both constructors set to 0
 * and two boolean flags, selected and editModel.
 */
package com.lorrenia.commonmodel.model;

import com.lorrenia.commonmodel.db.BaseDownloadModel;

import java.io.Serializable;

public class DownloadPictureModel extends BaseDownloadModel implements Serializable {
    public long id;

    public String path;

    public boolean selected;

    public boolean editModel;

    public DownloadPictureModel() {
        this.id = 0;
    }

    public DownloadPictureModel(String path) {
        this.id = 0;
        this.path = path;
        this.selected = false;
        this.editModel = false;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Against another DownloadPictureModel only path is compared, and two null paths count as
        // equal; id and both flags are ignored.
        if (other instanceof DownloadPictureModel) {
            String otherPath = ((DownloadPictureModel) other).path;
            return this.path == null ? otherPath == null : this.path.equals(otherPath);
        }
        // Objects of any other type fall back to the parent's equals.
        return super.equals(other);
    }
}
