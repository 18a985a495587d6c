/*
 * Fluent builder for one ContentResolver query through GlobalConfig.context; the setters only
 * store values, and query() runs the query with no selection.
 */
package com.velbeno.media.finder;

import android.database.Cursor;
import android.net.Uri;

import com.velbeno.utility.GlobalConfig;

public class CursorBuilder {
    private Uri uri;
    private String[] projection;
    private String sortColumn;
    private SortDirection sortDirection;

    public CursorBuilder() {
    }

    public CursorBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public CursorBuilder setProjection(String[] projection) {
        this.projection = projection;
        return this;
    }

    public CursorBuilder setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
        return this;
    }

    public CursorBuilder setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
        return this;
    }

    public Cursor query() {
        Cursor cursor = null;

        try {
            String order = null;
            // Both sort fields are needed: date_added with DESC gives "date_added DESC", while a
            // missing one leaves the provider's default order.
            if(this.sortColumn != null && this.sortDirection != null) {
                order = this.sortColumn + " " + this.sortDirection.name();
            }

            cursor = GlobalConfig.context.getContentResolver().query(this.uri,  this.projection, null, null, order);
        } catch (Throwable throwable) {
            // Any failure is printed and null is returned, which both finders treat as a table
            // with no rows.
            throwable.printStackTrace();
        }

        return cursor;
    }

    public static enum SortDirection {
        ASC,
        DESC;
    }
}
