// Stand-in for the Kwai chat SDK's table change event (com.kwai.chat.components.mydao.event.DatabaseChangedEvent):
// posted on EventBus with the rows changed per action.
package com.kwai.chat.components.mydao.event;

import java.util.ArrayList;
import java.util.List;

public class DatabaseChangedEvent {
    public final String tableName;
    public final String databaseName;
    public final List<Object[]> changes = new ArrayList<>();

    public DatabaseChangedEvent(String tableName, String databaseName) {
        this.tableName = tableName;
        this.databaseName = databaseName;
    }

    public void addChangedDataList(int action, List<?> rows) {
        changes.add(new Object[]{action, rows});
    }
}
