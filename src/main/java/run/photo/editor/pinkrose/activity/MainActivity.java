/*
 * Drives a chain of steps, each finished by a callback. The start button asks for storage
 * permissions through RuntimePermissionsActivity. handlePermissionResult then opens the gallery
 * picker under request code 1. onActivityResult receives both the gallery result and the crop
 * library's result, told apart by request code, and the last step starts EditActivity with a
 * FINAL_URI extra.
 */
package run.photo.editor.pinkrose.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import run.photo.editor.pinkrose.R;

/** The launcher: picks a photo, crops it 1:1 and opens the editor with it. */
public class MainActivity extends RuntimePermissionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
            }
        });
    }

    @Override
    public void requestStoragePermission() {
        // 200 only comes back to handlePermissionResult and onPermissionDenied, and neither one
        // reads it here.
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    @Override
    public void handlePermissionResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 1 is what onActivityResult checks to tell a gallery result apart from a
        // crop result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is not RESULT_OK, so it falls through every branch and is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            CropImage.a(data.getData()).a(CropImageView.c.ON).c(false).d(true).a(1, 1).a(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("FINAL_URI", CropImage.a(data).c().toString());
            startActivity(intent);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE
                && resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // A crop that ends in error shows the shared error message, while a cancelled crop
            // shows nothing.
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }
}
