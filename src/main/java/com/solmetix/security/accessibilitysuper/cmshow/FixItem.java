package com.solmetix.security.accessibilitysuper.cmshow;

import java.util.List;

/**
 * A row of the guide lists: a permission (id, type), the ids grouped under it and its state
 * (1 fixed, -1 not fixed, 0 unknown, -2 denied at runtime). Rows are equal when their ids are.
 */
public class FixItem {
    private int id;
    private int type;
    private int status;
    private List<Integer> ids;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FixItem && ((FixItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
