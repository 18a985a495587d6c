/*
 * Registers an audio file in MediaStore as a ringtone, makes it the default ringtone, and writes
 * brand-specific secondary ringtone keys in Settings.System. saveAndSetRingtone deletes rows for
 * the same path, inserts a fresh row, then calls applyRingtone and setDefaultRingtone in that
 * order. When writing the brand keys throws, applyRingtone instead copies the file to a fixed
 * folder and rewrites the media row that the brand key already points to. All brand branches read
 * Build.BRAND, so one call takes different paths on different devices.
 */
package com.solmetix.ringtone.callshow.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.velbeno.utility.Log;

import java.io.File;

public class RingtoneUtils {
    private static String[] PROJECTION = {
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.SIZE,
    };

    /**
     * Rows for the same path are removed from both volumes' Files tables and from the target
     * collection before the insert, so the new row is the only one pointing at path. Returns false
     * if any step throws.
     */
    public static boolean saveAndSetRingtone(Context context, int type, String path, String title) {
        File o = new File(path);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, o.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(o.getAbsolutePath());
        // When Build.BRAND contains the listed substring, the collection URI is moved to the
        // internal volume by text replacement, e.g. .../external/audio/media becomes
        // .../internal/audio/media.
        if (Build.BRAND.contains("samsung")) {
            uri = Uri.parse(uri.toString().replace("external", "internal"));
        }
        try {
            deleteExistingEntries(context, true, path);
            deleteExistingEntries(context, false, path);
            deleteByPath(context, uri, path);
            Uri newUri = context.getContentResolver().insert(uri, values);
            // A null newUri makes uri.toString() in putSettingsValue throw, which sends
            // applyRingtone into its copy fallback, and setDefaultRingtone then returns false.
            applyRingtone(context, newUri, o, title);
            // With path "", currentRingtonePath equals it only when no default ringtone is set.
            return setDefaultRingtone(context, type, newUri, "");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queries the Files table of the chosen volume for rows whose DATA equals the path and deletes
     * each one by its _id, logging the DATA value of each row.
     */
    private static void deleteExistingEntries(Context context, boolean isInternal, String muziPath) {
        Cursor cursor;
        String uri;
        if (isInternal) {
            uri = "internal";
        } else {
            uri = "external";
        }
        cursor = context.getContentResolver().query(MediaStore.Files.getContentUri(uri), null,
                MediaStore.Audio.Media.DATA + "=?", new String[]{muziPath}, null);
        try {
            while (cursor.moveToNext()) {
                final String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                Log.d("xx", "--- title = " + title);
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                context.getContentResolver().delete(MediaStore.Files.getContentUri(uri, id), null, null);
            }
        } finally {
            cursor.close();
        }
    }

    private static int deleteByPath(Context context, Uri uri, String srcPath) {
        return context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                new String[]{srcPath});
    }

    public static boolean saveRingtone(Context context, String srcPath, String title) {

        return saveAndSetRingtone(context, RingtoneManager.TYPE_RINGTONE, srcPath, title);
    }

    /**
     * Always writes the TYPE_RINGTONE slot. For type TYPE_RINGTONE the new uri is stored; for any
     * other type the current default is written back unless its last path segment equals path,
     * e.g. TYPE_NOTIFICATION, current .../media/12 and path "" keep .../media/12. Returns false
     * only when uri is null.
     */
    private static boolean setDefaultRingtone(Context context, int type, Uri uri, String path) {
        Uri currentRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (uri != null) {
            String currentRingtonePath = currentRingtoneUri != null ? currentRingtoneUri.getLastPathSegment() : "";
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    type != RingtoneManager.TYPE_RINGTONE && (!currentRingtonePath.equals(path)) ? currentRingtoneUri : uri);
        } else {
            return false;
        }
        return true;
    }

    /**
     * putSettingsValue is tried first; any exception from it starts the copy-and-update fallback,
     * and failures there are only printed.
     */
    private static void applyRingtone(Context context, Uri uri, File file, String title) {

        try {
            putSettingsValue(context, uri, file.getAbsolutePath(), title);
        } catch (Exception e) {
            try {
                String curPath = copyToCache(context, file, title);
                if (!TextUtils.isEmpty(curPath)) {
                    updateRingtone(context, curPath, title);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Maps the brand to the Settings.System key that getCurrentRingtoneUri reads; other brands get
     * an empty string, which makes that lookup return null so updateRingtone does nothing.
     */
    private static String getRingtoneSettingKey() {
        switch (Build.BRAND.toUpperCase()) {
            case "OPPO":
            case "VIVO":
                return "ringtone_sim2";
            case "HUAWEI":
            case "HONOR":
                return "ringtone2";
            case "TCT":
                return "ringtone2";
            default:
                return "";
        }
    }

    private static Uri getCurrentRingtoneUri(Context context) {
        String ringtoneKey = getRingtoneSettingKey();
        if (TextUtils.isEmpty(ringtoneKey)) {
            return null;
        }

        String uriStr = Settings.System.getString(context.getContentResolver(), ringtoneKey);
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }

        Uri uri = Uri.parse(uriStr);
        return uri;
    }


    /**
     * Copies the source over a fixed file named cur_ringtone in a fixed folder, so each call
     * replaces the previous copy; returns its path, or an empty string on bad input or a failed
     * copy.
     */
    private static String copyToCache(Context context, File srcFile, String title) {
        if (context == null || srcFile == null || !srcFile.exists()) {
            return "";
        }

        File folder = new File("/mnt/sdcard/CMShow_cn/ringtone");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File dstFile = new File(folder, "cur_ringtone");
        if (dstFile.exists()) {
            dstFile.delete();
        }

        boolean result = FileUtils2.copy(srcFile, dstFile);
        if (result) {
            return dstFile.toString();
        } else {
            return "";
        }
    }

    /**
     * Works on the media row the brand key already points to: other rows with curPath are deleted,
     * that row is retitled and, if its path differs, pointed at curPath. The column snapshot taken
     * before the update is then inserted as a new row, so the file the row used to point at keeps
     * an entry of its own.
     */
    private static void updateRingtone(Context context, String curPath, String title) {
        if (context == null || TextUtils.isEmpty(curPath)) {
            return;
        }

        Uri uri = getCurrentRingtoneUri(context);

        if (uri == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        deleteDuplicates(resolver, uri, curPath);

        ContentValues values = new ContentValues();
        ContentUtils.copyCursorToValues(resolver, uri, values, new ContentUtils.ValueFilter() {
            @Override
            public boolean accept(String key, int type, Object value, ContentValues cv) {
                // Returning true drops the column from the snapshot: the _id, so the provider
                // assigns a new one on insert, any name containing a colon, and the artist and
                // album key columns.
                if ("_id".equals(key)) {
                    return true;
                }

                if (key.contains(":")) {
                    return true;
                }

                if (key.equals(MediaStore.Audio.AudioColumns.ARTIST_KEY)
                        || key.equals(MediaStore.Audio.AudioColumns.ALBUM_KEY)) {
                    return true;
                }

                return false;
            }
        });

        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.Audio.AudioColumns.TITLE, title);

        // Must run before the update, which would already have changed DATA.
        boolean theSame = isSamePath(context, uri, curPath);
        if (!theSame) {
            newValues.put(MediaStore.MediaColumns.DATA, curPath);
        }

        int count = resolver.update(uri, newValues, null, null);

        if (!theSame && count >= 1) {
            String itemId = ContentUtils.getIdFromUri(uri);
            String recordUri = uri.toString();
            int lastIndex = recordUri.lastIndexOf("/" + itemId);
            Uri insertUri = Uri.parse(recordUri.substring(0, lastIndex));
            context.getContentResolver().insert(insertUri, values);
        }
    }


    /**
     * Deletes rows in both volumes' Files tables whose _data equals path but whose _id differs
     * from the id in uri, leaving the row being updated in place.
     */
    private static void deleteDuplicates(ContentResolver resolver, Uri uri, String path) {
        if (resolver == null || uri == null || TextUtils.isEmpty(path)) {
            return;
        }

        String id = ContentUtils.getIdFromUri(uri);
        resolver.delete(MediaStore.Files.getContentUri("internal"), "_id !=? and _data =?",
                new String[]{String.valueOf(id), path});
        resolver.delete(MediaStore.Files.getContentUri("external"), "_id !=? and _data =?",
                new String[]{String.valueOf(id), path});
    }


    /**
     * Compares path with DATA in the first row at uri; a null cursor or no row gives false.
     */
    private static boolean isSamePath(Context context, Uri uri, String path) {
        if (context == null || uri == null || TextUtils.isEmpty(path)) {
            return false;
        }

        Cursor c = context.getContentResolver().query(uri, PROJECTION, null, null, null);
        if (c == null) {
            return false;
        }

        boolean result = false;
        if (c.moveToFirst()) {
            String filePath = c.getString(c.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
            result = path.equals(filePath);
        }

        ContentUtils.closeQuietly(c);
        return result;
    }

    /**
     * Stores the new URI under each brand's key; one brand group also gets the file path, and the
     * default case stores a query-style string, e.g. path /sdcard/a.mp3 and title Song give
     * ?path=/sdcard/a.mp3&title=Song&is_drm=0&is_cached=1.
     */
    private static void putSettingsValue(Context context, Uri uri, String path, String title) {
        switch (Build.BRAND.toUpperCase()) {
            case "OPPO":
            case "VIVO":
                Settings.System.putString(context.getContentResolver(),
                        "ringtone_sim2", uri.toString());
                break;
            case "HUAWEI":
            case "HONOR":
                Settings.System.putString(context.getContentResolver(),
                        "ringtone2", uri.toString());
                Settings.System.putString(context.getContentResolver(), "ringtone2_path", path);
                break;
            case "TCT":
                Settings.System.putString(context.getContentResolver(), "ringtone2", uri.toString());
                break;
            default:
                Settings.System.putString(context.getContentResolver(), "ringtone_2", uri.toString());
                String value = "?path=" + path + "&title=" + title + "&is_drm=0&is_cached=1";
                Settings.System.putString(context.getContentResolver(), "ringtone_2_CONSTANT_PATH", value);
        }
    }

}
