/*
 * Parcelable holder of a status code and a list of permission items. Only status crosses the
 * parcel, so a copy created from a Parcel always has items null and receivers must not rely on it.
 */
package com.solmetix.security.accessibilitysuper.adaptation;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

import java.util.List;

public class AccessibilityInternalSetting implements Parcelable {
    private int status;
    private List<PermissionItem> items = null;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<PermissionItem> getItems() {
        return items;
    }

    public void setItems(List<PermissionItem> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read fields in this same order; adding a field needs a matching
        // read there.
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator used by the framework to rebuild instances; each rebuilt object gets only its
     * status.
     */
    public static final Creator<AccessibilityInternalSetting> CREATOR = new Creator<AccessibilityInternalSetting>() {
        @Override
        public AccessibilityInternalSetting createFromParcel(Parcel in) {
            AccessibilityInternalSetting setting = new AccessibilityInternalSetting();
            setting.setStatus(in.readInt());
            return setting;
        }

        @Override
        public AccessibilityInternalSetting[] newArray(int size) {
            return new AccessibilityInternalSetting[size];
        }
    };
}
