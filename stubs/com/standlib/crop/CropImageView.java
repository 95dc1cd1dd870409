/* Stand-in for the crop library's view: only its guidelines option is named by the app. */
package com.standlib.crop;

public class CropImageView {

    public enum c {
        ON
    }
}
