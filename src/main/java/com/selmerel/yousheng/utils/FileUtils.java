/*
 * Resolves an Android content or file URI to a filesystem path string. getPath branches on the URI
 * kind: document URIs from the external storage, downloads or media providers are decoded from
 * their document ID, file URIs yield their own path component, and any other URI is queried
 * directly. The query-based branches go through getDataColumn, which reads the media DATA column
 * from the first matching row. The result starts as an empty string and stays empty when context
 * or uri is null or no branch sets it, but getDataColumn can return null, so callers may get
 * either "" or null.
 */
package com.selmerel.yousheng.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtils {
    private static final String[] MEDIA_COLUMNS = new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

    public static String getPath(Context context, Uri uri) {
        String photoPath = "";
        if (context != null && uri != null) {
            // DocumentsContract exists only from API 19 (KITKAT), so older devices and
            // non-document URIs fall through to the scheme checks below.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                if (isExternalStorageDocument(uri)) {
                    ToastUtils.logInfo("====1");
                    // External storage IDs take the form volume:relative path, so
                    // "primary:DCIM/a.jpg" becomes the external storage directory plus
                    // "/DCIM/a.jpg"; only the primary volume is mapped, and any other volume
                    // leaves the path empty.
                    String[] split = documentId.split(":");
                    if ((split.length >= 2) && ("primary".equalsIgnoreCase(split[0]))) {
                        photoPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    ToastUtils.logInfo("====2");
                    // A document ID that is not numeric leaves the path empty.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue());

                        photoPath = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        ToastUtils.logInfo("====2----documentId=" + documentId);
                    }
                } else if (isMediaDocument(uri)) {
                    ToastUtils.logInfo("====3");
                    // Media IDs take the form type:row id, so "image:17" queries the images table
                    // for the row with _id 17.
                    String[] split2 = documentId.split(":");
                    if (split2.length >= 2) {
                        String type = split2[0];
                        ToastUtils.logInfo("====4---type=" + type);
                        // Any type other than image, video or audio leaves the URI null and the
                        // path empty.
                        Uri contentUri = null;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        // The row id is bound as a selection argument rather than spliced into the
                        // SQL text.
                        String selection = "_id=?";
                        String[] selectionArgs = { split2[1] };
                        if (contentUri != null) {
                            photoPath = getDataColumn(context, contentUri, selection, selectionArgs);
                        }
                    }
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file URI already carries the filesystem path, so no resolver query is needed.
                photoPath = uri.getPath();
                ToastUtils.logInfo("====5----photoPath=" + photoPath);
            } else {
                // Any other URI, such as a plain content URI, is asked directly for its DATA
                // column.
                photoPath = getDataColumn(context, uri, null, null);
                ToastUtils.logInfo("====6----photoPath=" + photoPath);
            }
        }
        return photoPath;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Queries uri for the DATA column alone, with the given selection, and returns that value from
     * the first row. It returns null when the resolver gives no cursor or the result has no rows.
     * getColumnIndexOrThrow throws if the provider does not expose the column. The finally block
     * closes the cursor on every exit, including the early returns and thrown exceptions.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(index);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
