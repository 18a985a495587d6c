/*
 * Launches image picking, camera capture and cropping for a BaseActivity, and turns a returned
 * image Uri into a file path. Each launcher registers the caller's ResultCallback on the activity
 * before starting. Picking and cropping go through OuterActivityStarter, which is handed the real
 * intent and its request code as extras, while the camera intent starts directly.
 * getPathFromIntent resolves document, content and file Uris, reading the media data column
 * through queryDataColumn.
 */
package com.velbeno.ringtone.user;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.velbeno.app.common.BaseActivity;
import com.velbeno.app.activity.ResultCallback;
import com.velbeno.ringtone.util.OuterActivityStarter;

import java.io.File;

public final class ImageIntents {
    private static final int REQUEST_CODE_TAKE_PHOTO = 2168;
    private static final int REQUEST_CODE_PICK_IMAGE = 2169;
    private static final int REQUEST_CORE_CROP_IMAGE = 2176;

    public static void pickImage(BaseActivity baseActivity, ResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent interIntent = new Intent(baseActivity, OuterActivityStarter.class);
        interIntent.putExtra(OuterActivityStarter.Companion.getREQUEST_CODE(), REQUEST_CODE_PICK_IMAGE);
        interIntent.putExtra(OuterActivityStarter.Companion.getREDIRECT_INTENT(), intent);
        baseActivity.registerResultCallback(callback);
        baseActivity.startActivityForResult(interIntent, REQUEST_CODE_PICK_IMAGE);
    }

    public static void takePhoto(BaseActivity baseActivity, File photoOut, ResultCallback callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to photoOut through the Uri from getUriForFile, rather than
        // returning it in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(baseActivity, photoOut));
        baseActivity.registerResultCallback(callback);
        baseActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    public static void cropImage(BaseActivity baseActivity, int width, int height, Uri inputContentUri, Uri outputContentUri, ResultCallback callback) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read and write grants let the crop app open inputContentUri and write to
        // outputContentUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(inputContentUri, "image/*");
        intent.putExtra("crop", "true");
        // Using width and height as both the aspect ratio and the output size requests exactly
        // that many pixels, e.g. 200 and 200 for a square 200 px result.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // return-data false asks for the JPEG result in the output Uri instead of a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", outputContentUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Intent interIntent = new Intent(baseActivity, OuterActivityStarter.class);
        interIntent.putExtra(OuterActivityStarter.Companion.getREQUEST_CODE(), REQUEST_CORE_CROP_IMAGE);
        interIntent.putExtra(OuterActivityStarter.Companion.getREDIRECT_INTENT(), intent);
        baseActivity.registerResultCallback(callback);
        baseActivity.startActivityForResult(interIntent, REQUEST_CORE_CROP_IMAGE);
    }

    /**
     * Returns null when the Uri matches none of the handled shapes or the query finds no data
     * column.
     */
    public static String getPathFromIntent(Activity activity, Intent data) {
        String path = null;
        Uri selectedImageUri = data.getData();
        if (DocumentsContract.isDocumentUri(activity, selectedImageUri)) {
            String docId = DocumentsContract.getDocumentId(selectedImageUri);
            if ("com.android.providers.media.documents".equals(selectedImageUri.getAuthority())) {

                // A media document id looks like image:42, and the part after the colon becomes
                // the selection _id=42 against the external images table. An id without a colon
                // makes split[1] throw.
                String[] split = (docId + "").split(":");
                String id = split[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = queryDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(selectedImageUri.getAuthority()) && docId.startsWith("raw:")) {
                // a "raw:" id is the file's path; an "msf:" id is its row in the media store
                path = docId.substring(4);
            } else if ("com.android.providers.downloads.documents".equals(selectedImageUri.getAuthority())) {
                Uri contentUri = docId.startsWith("msf:")
                        ? ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.valueOf(docId.substring(4)))
                        : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                path = queryDataColumn(activity, contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(selectedImageUri.getScheme())) {
            // Plain content Uris are queried directly, while file Uris already carry the path.
            path = queryDataColumn(activity, selectedImageUri, null);
        } else if ("file".equalsIgnoreCase(selectedImageUri.getScheme())) {
            path = selectedImageUri.getPath();
        }
        return path;
    }

    /**
     * Queries with no projection and no selection arguments and takes the data column of the first
     * row only. It returns null if there is no cursor, no row or no such column.
     */
    private static String queryDataColumn(Activity activity, Uri externalContentUri, String where) {
        String path = null;

        final String column = MediaStore.Images.Media.DATA;
        Cursor cursor = activity.getContentResolver().query(
                externalContentUri,
                null,
                where,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * From Android N, a content Uri comes from FileProvider, whose authority must match a provider
     * declared for the app; older versions get a plain file Uri. Null arguments throw
     * NullPointerException up front.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context ctx = context.getApplicationContext();
            uri = FileProvider.getUriForFile(ctx, "com.velbeno.ringtone.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
