package com.ct.linkcardapp.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked Uri into a file path.
 */
public class ImageFilePath {

    /**
     * A file Uri gives its path. A content Uri gives the file path that its provider records in
     * the media "_data" column; when the provider records none, the Uri itself is returned as a
     * string, so the caller sees a value that starts with "content". Anything else gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null)
            return null;
        // The scheme is compared ignoring case. A Uri with no scheme matches neither branch and
        // gives null.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = null;
            try {
                // Only the media "_data" column is asked for. A provider that throws or lacks the
                // column ends up with the Uri string fallback.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0)
                        path = cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null)
                    cursor.close();
            }
            // An empty path counts as none recorded.
            return path != null && !path.isEmpty() ? path : uri.toString();
        }
        return null;
    }
}
