/*
 * Decodes through the uri's path, so it reads file uris such as the ones PathUtils builds.
 */
package run.photo.editor.pinkrose.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtils {

    /** The decoded image of the file that the uri names, or null when it is no image. */
    public static Bitmap decodeUri(Uri uri) {
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
