/*
 * Maps Music objects to and from a `music` SQLite table. It declares one typed column property per
 * table column and supplies the SQL text for creating the table and for inserting, updating and
 * deleting rows. Its binders write a model's fields into statement placeholders in the exact order
 * that SQL lists them, and it fills a model back from a cursor row. The autoincrement id is the
 * single key: the delete and update WHERE clauses, the condition built by i(model) and the value
 * handed to i() after writes all come from it.
 */
package com.lorrenia.commonmodel.model;

import com.raizlabs.android.dbflow.config.d;
import com.raizlabs.android.dbflow.sql.b.h;
import com.raizlabs.android.dbflow.sql.language.a.a_2;
import com.raizlabs.android.dbflow.sql.language.a.b_2;
import com.raizlabs.android.dbflow.sql.language.n;
import com.raizlabs.android.dbflow.sql.language.p;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.e;
import com.raizlabs.android.dbflow.structure.database.g;
import com.raizlabs.android.dbflow.structure.database.i;
import com.raizlabs.android.dbflow.structure.database.j;

public final class MusicAdapter extends e<Music> {
    /**
     * Each property is typed with the field's Java type, while the table in p() stores every long,
     * int and boolean as INTEGER.
     */
    public static final b_2<Long> idColumn = new b_2<>(Music.class, "id");

    public static final b_2<Long> netIdColumn = new b_2<>(Music.class, "net_id");

    public static final b_2<Long> localIdColumn = new b_2<>(Music.class, "local_id");

    public static final b_2<Integer> cacheStateColumn = new b_2<>(Music.class, "cache_state");

    public static final b_2<String> songNameColumn = new b_2<>(Music.class, "song_name");

    public static final b_2<String> playUrlColumn = new b_2<>(Music.class, "play_url");

    public static final b_2<String> artistColumn = new b_2<>(Music.class, "artist");

    public static final b_2<String> albumColumn = new b_2<>(Music.class, "album");

    public static final b_2<Long> durationColumn = new b_2<>(Music.class, "duration");

    public static final b_2<String> localPathColumn = new b_2<>(Music.class, "local_path");

    /**
     * Declared Boolean, but the binders store this flag as 1L or 0L in an INTEGER column;
     * is_download below works the same way.
     */
    public static final b_2<Boolean> isFavoriteColumn = new b_2<>(Music.class, "is_favorite");

    public static final b_2<Boolean> isDownloadColumn = new b_2<>(Music.class, "is_download");

    public static final b_2<Long> updatedAtColumn = new b_2<>(Music.class, "updated_at");

    public static final b_2<Long> createdAtColumn = new b_2<>(Music.class, "created_at");

    /**
     * Lists all 14 properties in the same order as the columns in p(), starting with id and ending
     * with created_at.
     */
    public static final a_2[] allColumnProperties = {idColumn, netIdColumn, localIdColumn, cacheStateColumn, songNameColumn, playUrlColumn, artistColumn, albumColumn, durationColumn, localPathColumn, isFavoriteColumn, isDownloadColumn, updatedAtColumn, createdAtColumn};

    public MusicAdapter(d databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final Class<Music> v() {
        return Music.class;
    }

    @Override
    public final boolean l() {
        return true;
    }

    @Override
    public final String p() {
        // With UNIQUE ON CONFLICT IGNORE, an insert that repeats an existing net_id or local_id is
        // dropped without error and the old row is kept. SQLite treats NULLs as distinct under
        // UNIQUE, so many rows may have a null net_id or local_id.
        return "CREATE TABLE IF NOT EXISTS `music`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `net_id` INTEGER UNIQUE ON CONFLICT IGNORE, `local_id` INTEGER UNIQUE ON CONFLICT IGNORE, `cache_state` INTEGER, `song_name` TEXT, `play_url` TEXT, `artist` TEXT, `album` TEXT, `duration` INTEGER, `local_path` TEXT, `is_favorite` INTEGER, `is_download` INTEGER, `updated_at` INTEGER, `created_at` INTEGER)";
    }

    @Override
    public final String q() {
        // Leaves out id so that AUTOINCREMENT assigns it; this statement has 13 placeholders, one
        // per remaining column.
        return "INSERT INTO `music`(`net_id`,`local_id`,`cache_state`,`song_name`,`play_url`,`artist`,`album`,`duration`,`local_path`,`is_favorite`,`is_download`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String r() {
        // Same as q() but with id as the first column, giving 14 placeholders.
        return "INSERT INTO `music`(`id`,`net_id`,`local_id`,`cache_state`,`song_name`,`play_url`,`artist`,`album`,`duration`,`local_path`,`is_favorite`,`is_download`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String s() {
        return "UPDATE `music` SET `id`=?,`net_id`=?,`local_id`=?,`cache_state`=?,`song_name`=?,`play_url`=?,`artist`=?,`album`=?,`duration`=?,`local_path`=?,`is_favorite`=?,`is_download`=?,`updated_at`=?,`created_at`=? WHERE `id`=?";
    }

    @Override
    public final String t() {
        return "DELETE FROM `music` WHERE `id`=?";
    }

    @Override
    public final String b() {
        return "`music`";
    }

    // Binds every column except the id, starting after the given offset.
    @Override
    public final void a(g databaseStatement, Music model, int position) {
        // Worked offsets: with position 0, net_id lands on placeholder 1 and created_at on 13,
        // matching q(). With position 1, as d passes, they land on 2 through 14 behind id,
        // matching r().
        databaseStatement.a(position + 1, model.getNetId());
        databaseStatement.a(position + 2, model.getLocalId());
        databaseStatement.a(position + 3, model.getCacheState());
        // A null song name or play URL is written as an empty string, so these two columns never
        // receive a null from this method. Artist, album and local_path instead go through the
        // statement's b call unchanged.
        if (model.getSongName() != null) {
            databaseStatement.a(position + 4, model.getSongName());
        } else {
            databaseStatement.a(position + 4, "");
        }
        if (model.getPlayUrl() != null) {
            databaseStatement.a(position + 5, model.getPlayUrl());
        } else {
            databaseStatement.a(position + 5, "");
        }
        databaseStatement.b(position + 6, model.getArtist());
        databaseStatement.b(position + 7, model.getAlbum());
        databaseStatement.a(position + 8, model.getDuration());
        databaseStatement.b(position + 9, model.getLocalPath());
        // Booleans become 1L for true and 0L for false to fit the INTEGER columns.
        databaseStatement.a(position + 10, model.isFavorite() ? 1l : 0l);
        databaseStatement.a(position + 11, model.isDownload() ? 1l : 0l);
        databaseStatement.a(position + 12, model.getUpdatedAt());
        databaseStatement.a(position + 13, model.getCreatedAt());
    }

    @Override
    public final void d(g databaseStatement, Music model) {
        // The id takes placeholder 1, and the offset of 1 shifts the other 13 columns to 2 through
        // 14, which matches r() column for column.
        databaseStatement.a(1, model.getId());
        a(databaseStatement, model, 1);
    }

    // Binds all columns, then the id again for the WHERE clause of the update.
    @Override
    public final void a(g databaseStatement, Music model) {
        // Placeholders 1 through 14 follow the SET list of s() in order, so any column added there
        // must be added here at the same position, pushing the id in the WHERE clause to the next
        // number.
        databaseStatement.a(1, model.getId());
        databaseStatement.a(2, model.getNetId());
        databaseStatement.a(3, model.getLocalId());
        databaseStatement.a(4, model.getCacheState());
        if (model.getSongName() != null) {
            databaseStatement.a(5, model.getSongName());
        } else {
            databaseStatement.a(5, "");
        }
        if (model.getPlayUrl() != null) {
            databaseStatement.a(6, model.getPlayUrl());
        } else {
            databaseStatement.a(6, "");
        }
        databaseStatement.b(7, model.getArtist());
        databaseStatement.b(8, model.getAlbum());
        databaseStatement.a(9, model.getDuration());
        databaseStatement.b(10, model.getLocalPath());
        databaseStatement.a(11, model.isFavorite() ? 1l : 0l);
        databaseStatement.a(12, model.isDownload() ? 1l : 0l);
        databaseStatement.a(13, model.getUpdatedAt());
        databaseStatement.a(14, model.getCreatedAt());
        databaseStatement.a(15, model.getId());
    }

    @Override
    public final void b(g databaseStatement, Music model) {
        // Fills the single placeholder of the DELETE in t().
        databaseStatement.a(1, model.getId());
    }

    @Override
    public final void a(j cursor, Music model) {
        model.setId(cursor.c("id"));
        model.setNetId(cursor.a("net_id", (Long) null));
        model.setLocalId(cursor.a("local_id", (Long) null));
        model.setCacheState(cursor.b("cache_state"));
        model.setSongName(cursor.a("song_name", ""));
        model.setPlayUrl(cursor.a("play_url", ""));
        model.setArtist(cursor.a("artist"));
        model.setAlbum(cursor.a("album"));
        model.setDuration(cursor.c("duration"));
        model.setLocalPath(cursor.a("local_path"));
        // If the cursor lacks the column (index -1) or the value is NULL, the flag is set to false
        // instead of being read.
        int index_isFavorite = cursor.getColumnIndex("is_favorite");
        if (index_isFavorite != -1 && !cursor.isNull(index_isFavorite)) {
            model.setFavorite(cursor.d(index_isFavorite));
        } else {
            model.setFavorite(false);
        }
        int index_isDownload = cursor.getColumnIndex("is_download");
        if (index_isDownload != -1 && !cursor.isNull(index_isDownload)) {
            model.setDownload(cursor.d(index_isDownload));
        } else {
            model.setDownload(false);
        }
        model.setUpdatedAt(cursor.a("updated_at", 0l));
        model.setCreatedAt(cursor.a("created_at", 0l));
    }

    @Override
    public final boolean h(Music model, i wrapper) {
        // The && short-circuits, so a model whose id is 0 or negative returns false without
        // building or running the chained call. Only a positive id reaches the call built from
        // Music.class and the id condition from i(model).
        return model.getId() > 0 && q.b().a(Music.class).a(new p[]{i(model)}).c(wrapper);
    }

    @Override
    public final Object a(j cursor) {
        // Reads the key column by index as a long, independent of any model instance.
        return cursor.getLong(cursor.getColumnIndex("id"));
    }

    @Override
    public final String f() {
        return "id";
    }

    @Override
    public final n i(Music model) {
        // The returned condition is built only from idColumn and the model's id, the same key that
        // f() and g() name.
        n clause = n.h();
        clause.a(idColumn.b(model.getId()));
        return clause;
    }

    @Override
    public final String[] g() {
        // Backtick-quoted form of the name that f() returns bare.
        String[] names = {"`id`"};
        return names;
    }

    public final Object toIdObject(Music model) {
        // Returns the model's id boxed as an Object; primaryKeyValue delegates here, so every
        // cache call below uses this id.
        return model.getId();
    }

    @Override
    public final void a(Music model, Number p2) {
        // Any Number is narrowed through longValue, so an Integer 7 becomes id 7L, and a Double
        // 7.9 would become 7L.
        model.setId(p2.longValue());
    }

    @Override
    public final Number e(Music model) {
        return model.getId();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.c.b_2<Music> k() {
        return new com.raizlabs.android.dbflow.sql.c.a_2<>();
    }

    @Override
    public final Music a() {
        return new Music();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.b.i z() {
        // Both z() and y() build their objects from v(), which is Music.class.
        return new h<>(v());
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.b.c y() {
        return new com.raizlabs.android.dbflow.sql.b.g<>(v());
    }

    @Override
    public final void g(Music model, i wrapper) {
        super.g(model, wrapper);
        // The key is read only after super returns, so it reflects the model's id at that moment.
        // The key and the model are then handed to i().
        i().a(primaryKeyValue(model), model);
    }

    public final Object primaryKeyValue(Music model) {
        return toIdObject(model);
    }

    @Override
    public final boolean d(Music model) {
        // The key-only call to i() runs before super.d, so it happens whether or not super.d then
        // reports success; the wrapper overload below keeps the same order.
        i().a(primaryKeyValue(model));
        return super.d(model);
    }

    @Override
    public final boolean d(Music model, i wrapper) {
        i().a(primaryKeyValue(model));
        return super.d(model, wrapper);
    }

    @Override
    public final boolean a(Music model) {
        // Save-style overrides share one pattern: call super, pass the key and model to i(), then
        // return super's result unchanged.
        boolean ret = super.a(model);
        i().a(primaryKeyValue(model), model);
        return ret;
    }

    @Override
    public final long b(Music model) {
        // The long from super is returned as is; the key is taken after the call, once super has
        // run.
        long ret = super.b(model);
        i().a(primaryKeyValue(model), model);
        return ret;
    }

    @Override
    public final boolean c(Music model) {
        boolean ret = super.c(model);
        i().a(primaryKeyValue(model), model);
        return ret;
    }

    @Override
    public final boolean a(Music model, i wrapper) {
        boolean ret = super.a(model, wrapper);
        i().a(primaryKeyValue(model), model);
        return ret;
    }

    @Override
    public final long b(Music model, i wrapper) {
        long ret = super.b(model, wrapper);
        i().a(primaryKeyValue(model), model);
        return ret;
    }

    @Override
    public final boolean c(Music model, i wrapper) {
        boolean ret = super.c(model, wrapper);
        i().a(primaryKeyValue(model), model);
        return ret;
    }
}
