/*
 * Maps CacheRecord onto the table `music_cache` with columns id, music_net_id, sample and url,
 * keyed by id without AUTOINCREMENT, and rows are matched by id through primaryConditionOf. l()
 * returns true, and u() and t() build objects parameterised by CacheRecord.class. Every save-type
 * override (b, e, a, c) first calls the matching super method and then passes model.id and the
 * model to h().a. The two d overrides instead pass only the id to h().a, and do so before calling
 * super. Unlike the picture adapter, there is no id-less insert statement.
 */
package com.lorrenia.commonmodel.model;

import com.raizlabs.android.dbflow.sql.b.h;
import com.raizlabs.android.dbflow.sql.language.m;
import com.raizlabs.android.dbflow.sql.language.o;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;

public final class MusicCacheAdapter extends com.raizlabs.android.dbflow.structure.e {
    public static final com.raizlabs.android.dbflow.sql.language.a.b_2<Long> ID = new com.raizlabs.android.dbflow.sql.language.a.b_2<>(CacheRecord.class, "id");
    public static final com.raizlabs.android.dbflow.sql.language.a.b_2<Long> MUSIC_NET_ID = new com.raizlabs.android.dbflow.sql.language.a.b_2<>(CacheRecord.class, "music_net_id");
    public static final com.raizlabs.android.dbflow.sql.language.a.b_2<Integer> SAMPLE = new com.raizlabs.android.dbflow.sql.language.a.b_2<>(CacheRecord.class, "sample");
    public static final com.raizlabs.android.dbflow.sql.language.a.b_2<String> URL = new com.raizlabs.android.dbflow.sql.language.a.b_2<>(CacheRecord.class, "url");
    public static final com.raizlabs.android.dbflow.sql.language.a.a_2[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.a.a_2[]{ID, MUSIC_NET_ID, SAMPLE, URL};

    @Override
    public final Object a() {
        return new CacheRecord();
    }

    @Override
    public final Class<CacheRecord> s() {
        return CacheRecord.class;
    }

    @Override
    public final String b() {
        return "`music_cache`";
    }

    public MusicCacheAdapter(com.raizlabs.android.dbflow.config.d databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.b.i u() {
        return new h<>(CacheRecord.class);
    }

    @Override
    public final boolean l() {
        return true;
    }

    @Override
    public final String m() {
        // The UNIQUE clause spans music_net_id and sample together, so the same music_net_id may
        // appear with different sample values; a second row repeating both fails because of ON
        // CONFLICT FAIL.
        return "CREATE TABLE IF NOT EXISTS `music_cache`(`id` INTEGER, `music_net_id` INTEGER, `sample` INTEGER, `url` TEXT, UNIQUE(`music_net_id`,`sample`) ON CONFLICT FAIL, PRIMARY KEY(`id`))";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.b.c t() {
        return new com.raizlabs.android.dbflow.sql.b.g<>(CacheRecord.class);
    }

    /**
     * This is the only insert statement in this adapter, and it lists id, so the stored key comes
     * from model.id and not from the table.
     */
    @Override
    public final String o() {
        return "INSERT INTO `music_cache`(`id`,`music_net_id`,`sample`,`url`) VALUES (?,?,?,?)";
    }

    @Override
    public final String p() {
        return "UPDATE `music_cache` SET `id`=?,`music_net_id`=?,`sample`=?,`url`=? WHERE `id`=?";
    }

    @Override
    public final String q() {
        return "DELETE FROM `music_cache` WHERE `id`=?";
    }

    /**
     * Lists only `id`, matching the single-column PRIMARY KEY in m().
     */
    @Override
    public final String[] f() {
        return new String[]{"`id`"};
    }

    @Override
    public final void b(g statement, Object object) {
        CacheRecord model = (CacheRecord) object;
        // Positions 1 to 4 fill SET in column order, and position 5 fills WHERE id with the same
        // model.id, so the key itself is not changed; sample is widened from int to long for
        // binding.
        statement.a(1, model.id);
        statement.a(2, model.musicNetId);
        statement.a(3, (long) model.sample);
        statement.b(4, model.url);
        statement.a(5, model.id);
    }

    @Override
    public final void c(g statement, Object object) {
        statement.a(1, ((CacheRecord) object).id);
    }

    @Override
    public final void a(g statement, Object object) {
        CacheRecord model = (CacheRecord) object;
        // Binding order matches o()'s column list exactly: id, music_net_id, sample, url.
        statement.a(1, model.id);
        statement.a(2, model.musicNetId);
        statement.a(3, (long) model.sample);
        statement.b(4, model.url);
    }

    @Override
    public final void a(j cursor, Object object) {
        CacheRecord model = (CacheRecord) object;
        model.id = cursor.c("id");
        model.musicNetId = cursor.c("music_net_id");
        // sample is read back as an int, mirroring the widening cast used when it is bound.
        model.sample = cursor.b("sample");
        model.url = cursor.a("url");
    }

    @Override
    public final Object a(j cursor) {
        // Reads only the id column of the current row, boxed as a Long, without building a model.
        return Long.valueOf(cursor.getLong(cursor.getColumnIndex("id")));
    }

    private static m primaryConditionOf(CacheRecord model) {
        m condition = m.h();
        condition.a(ID.b(Long.valueOf(model.id)));
        return condition;
    }

    @Override
    public final m g(Object object) {
        return primaryConditionOf((CacheRecord) object);
    }

    @Override
    public final boolean d(Object object, i wrapper) {
        CacheRecord model = (CacheRecord) object;
        // The id-only h().a call runs before super.d, so it sees the id the model had on entry,
        // whatever super.d then does.
        h().a(Long.valueOf(model.id));
        return super.d(model, wrapper);
    }

    @Override
    public final long b(Object object) {
        CacheRecord model = (CacheRecord) object;
        // Keeps super's return value to return it afterwards; h().a then receives model.id as it
        // stands once super has returned.
        long id = super.b(model);
        h().a(Long.valueOf(model.id), model);
        return id;
    }

    @Override
    public final void e(Object object, i wrapper) {
        CacheRecord model = (CacheRecord) object;
        // Same order as the other save-type overrides: super first, then h().a with the id and the
        // model.
        super.e(model, wrapper);
        h().a(Long.valueOf(model.id), model);
    }

    @Override
    public final boolean d(Object object) {
        CacheRecord model = (CacheRecord) object;
        // Same order as d(Object, i): the id goes to h().a before the delete in super.d.
        h().a(Long.valueOf(model.id));
        return super.d(model);
    }

    @Override
    public final boolean a(Object object) {
        CacheRecord model = (CacheRecord) object;
        boolean result = super.a(model);
        h().a(Long.valueOf(model.id), model);
        return result;
    }

    @Override
    public final boolean a(Object object, i wrapper) {
        CacheRecord model = (CacheRecord) object;
        boolean result = super.a(model, wrapper);
        h().a(Long.valueOf(model.id), model);
        return result;
    }

    @Override
    public final long b(Object object, i wrapper) {
        CacheRecord model = (CacheRecord) object;
        long id = super.b(model, wrapper);
        h().a(Long.valueOf(model.id), model);
        return id;
    }

    @Override
    public final boolean c(Object object, i wrapper) {
        CacheRecord model = (CacheRecord) object;
        boolean result = super.c(model, wrapper);
        h().a(Long.valueOf(model.id), model);
        return result;
    }

    @Override
    public final boolean c(Object object) {
        CacheRecord model = (CacheRecord) object;
        // Follows the common pattern: hold super's result, pass the id and model to h().a, then
        // return the result.
        boolean result = super.c(model);
        h().a(Long.valueOf(model.id), model);
        return result;
    }

    @Override
    public final boolean f(Object object, i wrapper) {
        CacheRecord model = (CacheRecord) object;
        // No id check comes first, so an id of 0 or below is still looked up with a query built on
        // primaryConditionOf.
        return p.b().a(CacheRecord.class).a(new o[]{primaryConditionOf(model)}).a(wrapper);
    }
}
