/*
 * Stand-in for the crop library's entry point. Its screen, CropImageActivity, has no interactive
 * crop window: it cuts the largest centred region of the asked aspect ratio.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203, CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_X = "ASPECT_X", EXTRA_ASPECT_Y = "ASPECT_Y";

    public static Builder a(Uri source) {
        return new Builder(source);
    }

    /** The crop screen's result, or null when it returned no intent. */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class Builder {
        private final Uri source;
        private int aspectX = 1, aspectY = 1;

        Builder(Uri source) {
            this.source = source;
        }

        /** Guidelines of the crop window, which the stand-in doesn't have. */
        public Builder a(CropImageView.c guidelines) {
            return this;
        }

        /** Multi-touch of the crop window, which the stand-in doesn't have. */
        public Builder c(boolean multiTouchEnabled) {
            return this;
        }

        /** The stand-in always keeps the aspect ratio fixed. */
        public Builder d(boolean fixAspectRatio) {
            return this;
        }

        public Builder a(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(source)
                    .putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's uri. */
        public Uri c() {
            return uri;
        }
    }
}
