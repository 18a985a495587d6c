package com.kwai.imsdk.internal.db;

import com.kwai.imsdk.internal.dataobj.KwaiRemindBody;
import com.kwai.imsdk.internal.dataobj.KwaiReminder;

import java.util.List;

/**
 * Reads the stored reminder text of a conversation back into its remind bodies.
 */
public class RemindDaoImpl {
    public List<KwaiRemindBody> parse(String text) {
        return new KwaiReminder(text).remindBodies;
    }
}
