/*
 * Base DAO for DbEntity tables that belong to the signed-in user. It records the client user id
 * from KwaiSignalManager at construction, and switchUserIfChanged compares that id with the
 * current one. When they differ and the helper is user scoped, it migrates itself under a lock
 * through DbUserSwitch.migrate, using a fresh schema from createRequest(), and then records the
 * new id. Subclasses must also implement DbUserSwitch and be backed by a UserDatabaseHelper,
 * because both are cast without checks.
 */
package com.kwai.imsdk.internal.dao;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.chat.components.db.BaseDao;
import com.kwai.chat.components.db.DbEntity;
import com.kwai.chat.components.db.DbUserSwitch;
import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.database.UserDatabaseHelper;

/**
 * @see DbUserSwitch
 */
public abstract class UserBoundTask<T extends DbEntity> extends BaseDao<T> {

    /**
     * Id of the user whose data this DAO last served; it is replaced after each detected switch
     * and is never reset.
     */
    private String userId;
    private Context context;

    /**
     * Supplies the schema handed to migrate when the user changes; it is called once per
     * migration, inside the lock.
     */
    protected abstract AbstractDao2 createRequest();

    public UserBoundTask(AbstractDao2 schema, Context context) {
        super(schema, context);
        userId = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
        this.context = context;
    }

    /**
     * Returns true whenever the current user id differs from the recorded one, even when the
     * helper is not user scoped and no migration runs. If the recorded id is empty it returns
     * false and the id is never refreshed. For example, with "a" recorded and "b" current, migrate
     * runs (when scoped), userId becomes "b" and the method returns true.
     */
    public final boolean switchUserIfChanged() {
        if (!TextUtils.isEmpty(userId) && KwaiSignalManager.getInstance().getClientUserInfo() != null &&
                !userId.equals(KwaiSignalManager.getInstance().getClientUserInfo().getUserId())) {
            UserDatabaseHelper dbHelper = (UserDatabaseHelper) getHelper();
            // 当前userId和上次记录的userId不同，切换用户
            if (dbHelper.userScoped) {
                synchronized (this) {
                    // 注意 锁内再次校验
                    if (KwaiSignalManager.getInstance().getClientUserInfo() != null &&
                            !userId.equals(KwaiSignalManager.getInstance().getClientUserInfo().getUserId())) {
                        DbUserSwitch task = (DbUserSwitch) this;
                        task.migrate(createRequest(), context);
                    }
                }
            }
            // Re-read and null-checked apart from the checks above, so userId is updated even when
            // no migration ran.
            if (KwaiSignalManager.getInstance().getClientUserInfo() != null) {
                userId = KwaiSignalManager.getInstance().getClientUserInfo().getUserId();
            }
            return true;
        }
        return false;
    }

}
