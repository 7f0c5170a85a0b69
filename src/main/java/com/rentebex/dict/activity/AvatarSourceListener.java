package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.application.AppDirs;

import java.io.File;

/**
 * Camera or album chooser ("相机", "相册") for a picture. The activity's onActivityResult reads
 * request 1 as the album pick (data.getData()) and request 2 as the camera photo in
 * piccacheDir/photo.jpg.
 */
class AvatarSourceListener implements DialogInterface.OnClickListener {
    final Activity activity;

    AvatarSourceListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppDirs.piccacheDir + "/photo.jpg")));
            activity.startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, 1);
        }
    }
}
