package com.kwai.imsdk.internal.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.imsdk.internal.KwaiIMManager;
import com.kwai.imsdk.internal.db.KwaiConversationDao;
import com.kwai.imsdk.internal.db.KwaiGroupInfoDao;
import com.kwai.imsdk.internal.db.KwaiGroupMemberDao;
import com.kwai.imsdk.internal.db.KwaiMsgDao;
import com.kwai.middleware.bizbase.BizDispatcher;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The greenDAO database of one sub-business for the signed-in user: its conversation and message
 * tables and its group tables. A new user gets a fresh database file.
 */
public class DbManager {
    private static final BizDispatcher<DbManager> DISPATCHER = new BizDispatcher<DbManager>() {
        @Override
        protected DbManager create(String subBiz) {
            return new DbManager(subBiz);
        }
    };

    private final String subBiz;
    private String uid;
    private Database database;
    private KwaiConversationDao conversationDao;
    private KwaiMsgDao msgDao;
    private KwaiGroupInfoDao groupInfoDao;
    private KwaiGroupMemberDao groupMemberDao;

    private DbManager(String subBiz) {
        this.subBiz = subBiz;
    }

    public static DbManager get(String subBiz) {
        return DISPATCHER.get(subBiz);
    }

    public static DbManager getInstance(String subBiz) {
        return get(subBiz);
    }

    private synchronized void open() {
        String current = KwaiIMManager.getInstance().getUid();
        if (database != null && String.valueOf(current).equals(uid)) {
            return;
        }
        if (database != null) {
            database.close();
        }
        uid = String.valueOf(current);
        String name = "kwai_im_" + (subBiz == null ? "" : subBiz) + "_" + uid + ".db";
        SQLiteOpenHelper helper = new SQLiteOpenHelper(GlobalData.app(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Database wrapped = new StandardDatabase(db);
                KwaiConversationDao.createTable(wrapped, true);
                KwaiMsgDao.createTable(wrapped, true);
                KwaiGroupInfoDao.createTable(wrapped);
                KwaiGroupMemberDao.createTable(wrapped);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = new StandardDatabase(helper.getWritableDatabase());
        DaoConfig conversations = new DaoConfig(database, KwaiConversationDao.class);
        conversations.initIdentityScope(IdentityScopeType.None);
        DaoConfig messages = new DaoConfig(database, KwaiMsgDao.class);
        messages.initIdentityScope(IdentityScopeType.None);
        conversationDao = new KwaiConversationDao(conversations);
        msgDao = new KwaiMsgDao(messages);
        groupInfoDao = new KwaiGroupInfoDao(config(KwaiGroupInfoDao.class));
        groupMemberDao = new KwaiGroupMemberDao(config(KwaiGroupMemberDao.class));
    }

    private DaoConfig config(Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>> dao) {
        DaoConfig config = new DaoConfig(database, dao);
        config.initIdentityScope(IdentityScopeType.None);
        return config;
    }

    public KwaiGroupInfoDao getGroupInfoDao() {
        open();
        return groupInfoDao;
    }

    public KwaiGroupInfoDao getKwaiGroupInfoDao() {
        return getGroupInfoDao();
    }

    public KwaiGroupMemberDao getGroupMemberDao() {
        open();
        return groupMemberDao;
    }

    public KwaiGroupMemberDao getKwaiGroupMemberDao() {
        return getGroupMemberDao();
    }

    public Database getDatabase() {
        open();
        return database;
    }

    public KwaiConversationDao getConversationDao() {
        open();
        return conversationDao;
    }

    public KwaiMsgDao getKwaiMsgDao() {
        open();
        return msgDao;
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getDatabase().rawQuery(sql, args);
    }
}
