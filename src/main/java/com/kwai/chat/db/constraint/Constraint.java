package com.kwai.chat.db.constraint;

/**
 * A table constraint written into the CREATE TABLE statement; null SQL means nothing to write.
 */
public abstract class Constraint {
    /** The constraint kind (1 = unique). */
    protected int type;

    public abstract String toSql();
}
