package my.teldavia.stockcontroller.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a shared uri: the path of a file: uri, or the _data column of a content:
 * uri. Any other uri gives its own path.
 */
public class RealPath {

    /**
     * A null uri throws at getScheme.
     */
    public String getRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // With no _data column, no row or a null value, it falls through to
                    // uri.getPath().
                    if (column != -1 && cursor.moveToFirst() && cursor.getString(column) != null) {
                        return cursor.getString(column);
                    }
                } finally {
                    // Closed in finally, so the cursor is released on the return above as well.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
