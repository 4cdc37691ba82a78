/*
 * Starts the gallery picker or the camera through the host, a support Fragment or
 * FragmentActivity, and turns the returned picture into an ImagePackage for the listener. The host
 * forwards its onActivityResult here, and the two request codes tell the flows apart. The camera
 * writes into one fixed file in the image cache directory, which is decoded after the result, so
 * each photo replaces the previous one.
 */
package com.lordenor.wxrd.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ImagePackage;
import com.lordenor.wxrd.preference.preference.PreferenceManager;

import java.io.File;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery or take one with the camera, for a host
 * (FragmentActivity or Fragment) that passes its onActivityResult here; the chosen picture goes
 * to the listener.
 */
public class TakeGalleryOrCamera<T> {
    public static final int REQUEST_GALLERY = 0x1001;
    public static final int REQUEST_CAMERA = 0x1002;
    private final T host;
    /**
     * The same path is handed to the camera and read back in onActivityResult.
     */
    private final File cameraFile = new File(PreferenceManager.imageCacheDir, "camera.jpg");
    private OnImageSelectedListener listener;

    public interface OnImageSelectedListener {
        void onImageSelected(ImagePackage image);
    }

    public TakeGalleryOrCamera(T host) {
        this.host = host;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this uri instead of returning it in the result; the write
        // grant lets it open the uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void start(Intent intent, int requestCode) {
        // A host of neither type starts nothing, so no result comes back.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof FragmentActivity) {
            ((FragmentActivity) host).startActivityForResult(intent, requestCode);
        }
    }

    /** Reads the picture of a gallery or camera result and hands it to the listener. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with no listener are dropped before any decoding.
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        Bitmap bitmap = null;
        // A gallery result carries the picked image's uri in data; a camera result is read from
        // cameraFile, since its data may be absent.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        } else if (requestCode == REQUEST_CAMERA) {
            bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
        }
        // A null bitmap, from an unreadable or missing image, means the listener is not called.
        if (bitmap != null) {
            listener.onImageSelected(new ImagePackage(bitmap));
        }
    }

    private static Bitmap decode(Uri uri) {
        // try-with-resources closes the stream; any failure is logged and gives null.
        try (InputStream in = App.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            RunUtils.handleError(e);
            return null;
        }
    }
}
