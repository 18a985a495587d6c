package com.solmetix.security.accessibilitysuper.adaptation.model.rom;

import java.util.List;

/** The ROM table (rom_info_data.json or the downloaded one): its version and ROM entries. */
public class RomConfig {
    public int version;
    public List<RomItem> romList;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRomItems(List<RomItem> romItems) {
        this.romList = romItems;
    }
}
