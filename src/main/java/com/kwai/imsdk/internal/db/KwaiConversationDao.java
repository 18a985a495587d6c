package com.kwai.imsdk.internal.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.kwai.imsdk.ConversationInfo;
import com.kwai.imsdk.internal.dataobj.KwaiConversationDataObj.MsgContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO table "kwai_conversation": one row per conversation of the signed-in user.
 */
public class KwaiConversationDao extends AbstractDao<ConversationInfo, Long> {
    public static final String TABLENAME = "kwai_conversation";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "conversationId", true, "_id");
        public static final Property Target = new Property(1, String.class, "target", false, "target");
        public static final Property TargetType = new Property(2, int.class, "targetType", false, "targetType");
        public static final Property UnreadCount = new Property(3, int.class, "unreadCount", false, "unreadCount");
        public static final Property UpdatedTime = new Property(4, long.class, "updatedTime", false, "updatedTime");
        public static final Property Priority = new Property(5, int.class, "priority", false, "priority");
        public static final Property Category = new Property(6, int.class, "categoryId", false, "category");
        public static final Property LastContent = new Property(7, String.class, "lastContent", false, "lastContent");
        public static final Property AccountType = new Property(8, int.class, "accountType", false, "accountType");
        public static final Property JumpCategory = new Property(9, int.class, "jumpCategoryId", false, "jumpCategory");
        public static final Property Draft = new Property(10, String.class, "draft", false, "draft");
        public static final Property TargetReadSeqId = new Property(11, long.class, "targetReadSeqId", false, "targetReadSeqId");
        public static final Property Mute = new Property(12, int.class, "mute", false, "mute");
    }

    public KwaiConversationDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"target\" TEXT,\"targetType\" INTEGER NOT NULL,"
                + "\"unreadCount\" INTEGER NOT NULL,\"updatedTime\" INTEGER NOT NULL,\"priority\" INTEGER NOT NULL,"
                + "\"category\" INTEGER NOT NULL,\"lastContent\" TEXT,\"accountType\" INTEGER NOT NULL,"
                + "\"jumpCategory\" INTEGER NOT NULL,\"draft\" TEXT,\"targetReadSeqId\" INTEGER NOT NULL,"
                + "\"mute\" INTEGER NOT NULL, UNIQUE (\"target\",\"targetType\",\"category\") ON CONFLICT REPLACE);");
    }

    private static Object[] values(ConversationInfo e) {
        MsgContent last = e.getLastContent();
        return new Object[]{e.getConversationId(), e.getTarget(), e.getTargetType(), e.getUnreadCount(),
                e.getUpdatedTime(), e.getPriority(), e.getCategoryId(),
                last == null ? null : last.toJson().toString(), e.getAccountType(), e.getJumpCategoryId(),
                e.getDraft(), e.getTargetReadSeqId(), e.getMute()};
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ConversationInfo entity) {
        stmt.clearBindings();
        Object[] v = values(entity);
        for (int i = 0; i < v.length; i++) {
            if (v[i] instanceof String) stmt.bindString(i + 1, (String) v[i]);
            else if (v[i] != null) stmt.bindLong(i + 1, ((Number) v[i]).longValue());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationInfo entity) {
        stmt.clearBindings();
        Object[] v = values(entity);
        for (int i = 0; i < v.length; i++) {
            if (v[i] instanceof String) stmt.bindString(i + 1, (String) v[i]);
            else if (v[i] != null) stmt.bindLong(i + 1, ((Number) v[i]).longValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ConversationInfo readEntity(Cursor cursor, int offset) {
        ConversationInfo entity = new ConversationInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor c, ConversationInfo e, int o) {
        e.setConversationId(c.isNull(o) ? null : c.getLong(o));
        e.setTarget(c.getString(o + 1));
        e.setTargetType(c.getInt(o + 2));
        e.setUnreadCount(c.getInt(o + 3));
        e.setUpdatedTime(c.getLong(o + 4));
        e.setPriority(c.getInt(o + 5));
        e.setCategoryId(c.getInt(o + 6));
        e.setLastContent(c.isNull(o + 7) ? null : new MsgContent(c.getString(o + 7), e.getTargetType(), e.getTarget()));
        e.setAccountType(c.getInt(o + 8));
        e.setJumpCategoryId(c.getInt(o + 9));
        e.setDraft(c.getString(o + 10));
        e.setTargetReadSeqId(c.getLong(o + 11));
        e.setMute(c.getInt(o + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(ConversationInfo entity, long rowId) {
        entity.setConversationId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConversationInfo entity) {
        return entity == null ? null : entity.getConversationId();
    }

    @Override
    public boolean hasKey(ConversationInfo entity) {
        return entity.getConversationId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
