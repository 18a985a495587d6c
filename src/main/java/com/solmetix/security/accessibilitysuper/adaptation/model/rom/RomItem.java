package com.solmetix.security.accessibilitysuper.adaptation.model.rom;

/** One ROM of the table: its id and the device features that identify it. */
public class RomItem {
    public int romId;
    public String romName;
    public FeatureList featureInfo;

    public void setRomId(int romId) {
        this.romId = romId;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public void setFeatureItems(FeatureList featureInfo) {
        this.featureInfo = featureInfo;
    }
}
