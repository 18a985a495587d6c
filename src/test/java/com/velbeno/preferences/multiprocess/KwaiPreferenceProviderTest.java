package com.velbeno.preferences.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The cross-process preference store, driven through a ContentResolver as other processes do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KwaiPreferenceProviderTest {

    private ContentResolver resolver;
    private Uri store;

    @Before
    public void setUp() {
        String authority = "KWAI_PROVIDER_AUTHORITY." + RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(KwaiPreferenceProvider.class, authority);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        store = Uri.parse("content://" + authority + "/transient");
        ContentValues seed = new ContentValues();
        seed.put("seed", 1);
        resolver.insert(store, seed); // insert replaces whatever an earlier test left
    }

    private Map<String, String[]> read(Uri uri) {
        Map<String, String[]> rows = new HashMap<>();
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), new String[]{c.getString(1), c.getString(2)});
            }
        }
        return rows;
    }

    @Test
    public void valuesWrittenAreReadBackWithTheirTypes() {
        ContentValues v = new ContentValues();
        v.put("count", 5);
        v.put("name", "abc");
        v.put("on", true);
        assertEquals(3, resolver.update(store, v, null, null));
        Map<String, String[]> rows = read(store);
        assertEquals("integer", rows.get("count")[0]);
        assertEquals("5", rows.get("count")[1]);
        assertEquals("string", rows.get("name")[0]);
        assertEquals("boolean", rows.get("on")[0]);
        assertTrue(rows.containsKey("seed"));
    }

    @Test
    public void entryUriSetsAndDeletesOneKey() {
        Uri set = PreferenceCodec.buildEntryUri(store, "volume", 7L);
        assertEquals(1, resolver.update(set, null, null, null));
        assertEquals("7", read(store.buildUpon().appendPath("volume").appendPath("long").build()).get("volume")[1]);

        Uri delete = PreferenceCodec.buildEntryUri(store, "volume", null);
        assertEquals(1, resolver.update(delete, null, null, null));
        // a missing key reads back as the delete marker, and deleting it again changes nothing
        assertEquals("-[[delete]]-", read(store.buildUpon().appendPath("volume").appendPath("long").build()).get("volume")[0]);
        assertEquals(0, resolver.update(delete, null, null, null));
    }

    @Test
    public void insertReplacesTheStoreAndEmptyInsertKeepsIt() {
        ContentValues v = new ContentValues();
        v.put("only", "x");
        assertEquals(store, resolver.insert(store, v));
        Map<String, String[]> rows = read(store);
        assertEquals(1, rows.size());
        assertFalse(rows.containsKey("seed"));

        assertNull(resolver.insert(store, new ContentValues()));
        assertEquals(1, read(store).size());
    }

    @Test
    public void unknownStoreAndMalformedUriAreRefused() {
        ContentValues v = new ContentValues();
        v.put("k", 1);
        Uri other = Uri.parse(store.toString().replace("/transient", "/nosuch"));
        assertEquals(0, resolver.update(other, v, null, null));
        try {
            resolver.update(store.buildUpon().appendPath("onlykey").build(), v, null, null);
            throw new AssertionError("a store/key uri must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
