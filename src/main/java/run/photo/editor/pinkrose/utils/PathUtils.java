package run.photo.editor.pinkrose.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class PathUtils {

    /** The uri string of the image file at the given path, as BitmapUtils.decodeUri reads it. */
    public static String getImagePath(Context context, String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
