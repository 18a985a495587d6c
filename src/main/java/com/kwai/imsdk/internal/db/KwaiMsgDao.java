package com.kwai.imsdk.internal.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.kwai.imsdk.internal.DefaultMessageConverter;
import com.kwai.imsdk.internal.dataobj.MessageDataObj;
import com.kwai.imsdk.msg.BaseMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO table "kwai_message": the stored messages of every conversation, read back as the
 * message class of their type.
 */
public class KwaiMsgDao extends AbstractDao<BaseMsg, Long> {
    public static final String TABLENAME = "kwai_message";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "localMsgId", true, "_id");
        public static final Property Sender = new Property(1, String.class, "sender", false, "sender");
        public static final Property Seq = new Property(2, long.class, "seq", false, "seq");
        public static final Property ClientSeq = new Property(3, long.class, "clientSeq", false, "clientSeq");
        public static final Property MsgType = new Property(4, int.class, "msgType", false, "msgType");
        public static final Property ReadStatus = new Property(5, int.class, "readStatus", false, "readStatus");
        public static final Property OutboundStatus = new Property(6, int.class, "outboundStatus", false, "outboundStatus");
        public static final Property Text = new Property(7, String.class, "text", false, "text");
        public static final Property UnknownTip = new Property(8, String.class, "unknownTip", false, "unknownTip");
        public static final Property ContentBytes = new Property(9, byte[].class, "contentBytes", false, "contentBytes");
        public static final Property Extra = new Property(10, byte[].class, "extra", false, "extra");
        public static final Property TargetType = new Property(11, int.class, "targetType", false, "targetType");
        public static final Property Target = new Property(12, String.class, "target", false, "target");
        public static final Property SentTime = new Property(13, long.class, "sentTime", false, "sentTime");
        public static final Property PlaceHolder = new Property(14, String.class, "placeHolder", false, "placeHolder");
        public static final Property LocalSortSeq = new Property(15, long.class, "localSortSeq", false, "localSortSeq");
        public static final Property Reminder = new Property(16, String.class, "reminder", false, "reminder");
        public static final Property ReceiptRequired = new Property(17, int.class, "receiptRequired", false, "receiptRequired");
    }

    private static final DefaultMessageConverter CONVERTER = new DefaultMessageConverter();

    public KwaiMsgDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        String[] types = {"TEXT", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "TEXT", "TEXT", "BLOB",
                "BLOB", "INTEGER", "TEXT", "INTEGER", "TEXT", "INTEGER", "TEXT", "INTEGER"};
        String[] names = {"sender", "seq", "clientSeq", "msgType", "readStatus", "outboundStatus", "text",
                "unknownTip", "contentBytes", "extra", "targetType", "target", "sentTime", "placeHolder",
                "localSortSeq", "reminder", "receiptRequired"};
        for (int i = 0; i < names.length; i++) {
            sql.append(",\"").append(names[i]).append("\" ").append(types[i]);
        }
        db.execSQL(sql.append(");").toString());
    }

    private ContentValues values(BaseMsg m) {
        ContentValues cv = new ContentValues();
        if (m.getLocalMsgId() > 0) cv.put("_id", m.getLocalMsgId());
        cv.put("sender", m.getSender());
        cv.put("seq", m.getSeq());
        cv.put("clientSeq", m.getClientSeq());
        cv.put("msgType", m.getMsgType());
        cv.put("readStatus", m.getReadStatus());
        cv.put("outboundStatus", m.getOutboundStatus());
        cv.put("text", m.getText());
        cv.put("unknownTip", m.getUnknownTip());
        cv.put("contentBytes", m.getContentBytes());
        cv.put("extra", m.getExtra());
        cv.put("targetType", m.getTargetType());
        cv.put("target", m.getTarget());
        cv.put("sentTime", m.getSentTime());
        cv.put("placeHolder", m.getPlaceHolder() == null ? null : m.getPlaceHolder().toJSONObject().toString());
        cv.put("localSortSeq", m.getLocalSortSeq());
        cv.put("reminder", m.getReminder() == null ? null : m.getReminder().toJson().toString());
        cv.put("receiptRequired", m.receiptRequired() ? 1 : 0);
        return cv;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, BaseMsg entity) {
        stmt.clearBindings();
        ContentValues cv = values(entity);
        for (Property p : getProperties()) {
            Object v = cv.get(p.columnName);
            if (v instanceof String) stmt.bindString(p.ordinal + 1, (String) v);
            else if (v instanceof byte[]) stmt.bindBlob(p.ordinal + 1, (byte[]) v);
            else if (v != null) stmt.bindLong(p.ordinal + 1, ((Number) v).longValue());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaseMsg entity) {
        stmt.clearBindings();
        ContentValues cv = values(entity);
        for (Property p : getProperties()) {
            Object v = cv.get(p.columnName);
            if (v instanceof String) stmt.bindString(p.ordinal + 1, (String) v);
            else if (v instanceof byte[]) stmt.bindBlob(p.ordinal + 1, (byte[]) v);
            else if (v != null) stmt.bindLong(p.ordinal + 1, ((Number) v).longValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BaseMsg readEntity(Cursor cursor, int offset) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        return CONVERTER.convertToMessage(new MessageDataObj(cv));
    }

    @Override
    public void readEntity(Cursor cursor, BaseMsg entity, int offset) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        entity.setData(new MessageDataObj(cv));
    }

    @Override
    protected Long updateKeyAfterInsert(BaseMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BaseMsg entity) {
        return entity == null || entity.getLocalMsgId() <= 0 ? null : entity.getLocalMsgId();
    }

    @Override
    public boolean hasKey(BaseMsg entity) {
        return entity.getLocalMsgId() > 0;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
