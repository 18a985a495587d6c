/*
 * Maps DownloadPictureModel onto the table `DownloadPictureModel`, which has an AUTOINCREMENT
 * INTEGER key id and a TEXT path; selected and editModel are never bound or read here. Two insert
 * statements exist: n() names only path, leaving id for SQLite to assign, while o() names id and
 * path. a(Object, Number) writes a given number into model.id. Update, delete and the existence
 * check all match rows by id through primaryConditionOf, and the ID and PATH properties describe
 * the two stored columns.
 */
package com.lorrenia.commonmodel.model;

import com.raizlabs.android.dbflow.sql.language.m;
import com.raizlabs.android.dbflow.sql.language.o;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;

public final class DownloadPictureModelAdapter extends com.raizlabs.android.dbflow.structure.e {
    public static final com.raizlabs.android.dbflow.sql.language.a.b_2<Long> ID = new com.raizlabs.android.dbflow.sql.language.a.b_2<>(DownloadPictureModel.class, "id");
    public static final com.raizlabs.android.dbflow.sql.language.a.b_2<String> PATH = new com.raizlabs.android.dbflow.sql.language.a.b_2<>(DownloadPictureModel.class, "path");
    public static final com.raizlabs.android.dbflow.sql.language.a.a_2[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.a.a_2[]{ID, PATH};

    @Override
    public final Object a() {
        return new DownloadPictureModel();
    }

    @Override
    public final Class<DownloadPictureModel> s() {
        return DownloadPictureModel.class;
    }

    @Override
    public final String b() {
        return "`DownloadPictureModel`";
    }

    public DownloadPictureModelAdapter(com.raizlabs.android.dbflow.config.d dbFlowDatabase) {
        super(dbFlowDatabase);
    }

    @Override
    public final String e() {
        return "id";
    }

    @Override
    public final String m() {
        return "CREATE TABLE IF NOT EXISTS `DownloadPictureModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT)";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.c.b_2<DownloadPictureModel> j() {
        return new com.raizlabs.android.dbflow.sql.c.a_2<>();
    }

    @Override
    public final String n() {
        return "INSERT INTO `DownloadPictureModel`(`path`) VALUES (?)";
    }

    @Override
    public final String o() {
        return "INSERT INTO `DownloadPictureModel`(`id`,`path`) VALUES (?,?)";
    }

    @Override
    public final String p() {
        return "UPDATE `DownloadPictureModel` SET `id`=?,`path`=? WHERE `id`=?";
    }

    @Override
    public final String q() {
        return "DELETE FROM `DownloadPictureModel` WHERE `id`=?";
    }

    /**
     * Binds path at position start + 1, so start 0 fills the single placeholder of n()'s insert
     * and start 1 fills the second placeholder, after id, in o()'s insert.
     */
    private static void bindPathAt(g databaseStatement, DownloadPictureModel model, int start) {
        databaseStatement.b(start + 1, model.path);
    }

    /**
     * Builds a condition that matches only the row whose id equals model.id; g and f both use it.
     */
    private static m primaryConditionOf(DownloadPictureModel model) {
        m condition = m.h();
        condition.a(ID.b(Long.valueOf(model.id)));
        return condition;
    }

    @Override
    public final void d(g statement, Object object) {
        DownloadPictureModel model = (DownloadPictureModel) object;
        // Order follows o()'s column list: id at 1, then path at 2 via an offset of 1.
        statement.a(1, model.id);
        bindPathAt(statement, model, 1);
    }

    @Override
    public final void c(g statement, Object object) {
        statement.a(1, ((DownloadPictureModel) object).id);
    }

    /**
     * Positions 1 and 2 fill SET id and path, and position 3 fills WHERE id; because all three id
     * positions receive the same model.id, an update rewrites path but leaves the key unchanged.
     */
    @Override
    public final void b(g statement, Object object) {
        DownloadPictureModel model = (DownloadPictureModel) object;
        statement.a(1, model.id);
        statement.b(2, model.path);
        statement.a(3, model.id);
    }

    @Override
    public final void a(g statement, Object object) {
        // Offset 0 puts path at position 1, the only placeholder in n(), so id is left for the
        // table's AUTOINCREMENT.
        bindPathAt(statement, (DownloadPictureModel) object, 0);
    }

    @Override
    public final void a(Object object, Number id) {
        ((DownloadPictureModel) object).id = id.longValue();
    }

    @Override
    public final void a(j cursor, Object object) {
        DownloadPictureModel model = (DownloadPictureModel) object;
        // Columns are read by name, so the result does not depend on the column order of the
        // query.
        model.id = cursor.c("id");
        model.path = cursor.a("path");
    }

    @Override
    public final m g(Object object) {
        return primaryConditionOf((DownloadPictureModel) object);
    }

    @Override
    public final boolean f(Object object, i wrapper) {
        DownloadPictureModel model = (DownloadPictureModel) object;
        // An id of 0 or below counts as not stored and returns false without touching the
        // database; a model fresh from either constructor has id 0, so it always takes this
        // branch. Otherwise the answer comes from a query built on primaryConditionOf.
        return model.id > 0 && p.b().a(DownloadPictureModel.class).a(new o[]{primaryConditionOf(model)}).a(wrapper);
    }

    @Override
    public final Number e(Object object) {
        // Returns id boxed as a Long, which is 0 for a model that has not been given a key.
        return Long.valueOf(((DownloadPictureModel) object).id);
    }
}
