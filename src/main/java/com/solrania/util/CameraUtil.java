/*
 * Captures photos with the system camera app into the "evin" folder under the public Pictures
 * directory. takePhoto checks that a camera exists, that write permission is granted and that more
 * than 25 MB is free. It then gets a timestamped file from getOutputMediaFile and wraps it in a
 * FileProvider content Uri. It grants every matching camera activity read/write access to that Uri
 * and starts the capture for a result. The returned path/Uri pair is what the caller later reads
 * the image from. Permission requests use request code 5 when camera is requested and 6 for
 * storage alone, which the activity's permission callback has to handle.
 */
package com.solrania.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.solrania.plus.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraUtil {

    /**
     * Distinct request codes for the two capture targets, so onActivityResult can tell which
     * capture returned.
     */
    public static final int CAMERA_CAPTURE_ENTITY_IMAGE_REQUEST_CODE = 100;
    public static final int CAMERA_CAPTURE_USER_IMAGE_REQUEST_CODE = 101;
    /**
     * Type selectors for getOutputMediaFile: 1 gives a .jpg name, 2 gives .mp4, any other value
     * gives null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Free-space threshold in whole MB, compared strictly in spaceAvailableInExternalStorage.
     */
    public static final int MIN_MEMORY_REQUIRED_MB = 25;
    public static final String TAG = "CameraUtil";

    public static boolean checkPermission(Activity activity, boolean showDialog, boolean inventoryTransaction) {
        // Before API 23 permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean cameraPermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                boolean storagePermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Branches are tried in order; e.g. camera granted, storage denied and
                // inventoryTransaction true skips the first two and requests storage alone with
                // code 6, returning false.
                if (!cameraPermission && showDialog && !storagePermission && inventoryTransaction) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    return false;
                } else if (!cameraPermission && showDialog) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.CAMERA}, 5);
                    return false;
                } else if (!storagePermission && inventoryTransaction) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached when camera is missing but showDialog is false, or after an exception,
            // so true does not always mean granted.
            return true;
        } else {
            return true;
        }
    }

    /**
     * Create a file for saving an image or video
     */
    public static File getOutputMediaFile(int type, Activity activity) {

        // The result is not used; the mounted check below decides instead.
        AppUtils.isSdPresent();
        File mediaDir = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {

            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                mediaDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "evin");

            } else {
                // The request is asynchronous, so mediaDir stays null and this call returns null;
                // the caller has to retry after the grant.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
            }

        } else {
            mediaDir = null;
        }

        if (mediaDir == null) {
            return null;
        }
        // Create the storage directory if it does not exist
        if (!mediaDir.exists()) {
            // A failure to create the folder returns null rather than a file in a missing
            // directory.
            if (!mediaDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }


    /**
     * Create a file Uri for saving an image or video
     */
    public static Pair<String, Uri> getOutputMediaFileUri(int type, Activity activity) {

        File mediaFile = getOutputMediaFile(type, activity);
        if (mediaFile != null) {
            // The authority must match a FileProvider declared with this exact string, otherwise
            // getUriForFile throws IllegalArgumentException.
            return Pair.create(mediaFile.getAbsolutePath(),
                    FileProvider.getUriForFile(activity, "com.solrania.plus.solrania.fileprovider", mediaFile));
        }

        return null;
    }

    public static void grantUriPermission(Context context, Uri photoUri, Intent takePictureIntent) {
        // Every activity that can handle the capture intent gets the grant, because the one the
        // system picks is not known in advance.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The camera app writes the full-size image to photoUri, which is given as EXTRA_OUTPUT.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static void revokeUriPermission(Context context, Uri photoUri) {
        // Withdraws the grants made in grantUriPermission once the capture is finished with.
        context.revokeUriPermission(photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /*
     * Check for availability of more than MIN_MEMORY_REQUIRED_MB in external storage.
     */
    public static boolean spaceAvailableInExternalStorage() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Integer division floors the result; e.g. 4096-byte blocks × 10,000 free = 40,960,000
            // bytes / 1,048,576 = 39 MB, which is above 25, so true.
            long mb = (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / (1024 * 1024);
            return mb > MIN_MEMORY_REQUIRED_MB;
        } catch (Exception e) {
            // If the space can't be measured, it is treated as available.
            return true;
        }
    }

    /**
     * Take photo through camera
     * Will open the camera app
     *
     * @param context Context
     * @return photo uri
     */
    public static Pair<String, Uri> takePhoto(Context context, Activity activity, int requestCode) {
        try {
            // FEATURE_CAMERA reports a back-facing camera; without one a toast is shown and null
            // is returned at the end.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // no camera on this device
                Toast.makeText(activity, "This device does not have a camera.", Toast.LENGTH_SHORT).show();
            } else {

                // Only a mounted storage without write permission stops here; unmounted storage
                // carries on and getOutputMediaFile then returns null, showing the failure toast.
                if ("mounted".equals(Environment.getExternalStorageState())
                        && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // With both flags true: if the camera is also denied, both permissions are
                    // requested with code 5; if the camera is granted, storage alone is requested
                    // with code 6.
                    CameraUtil.checkPermission(activity, true, true);
                    return null;
                }

                // check for space in external storage
                if (CameraUtil.spaceAvailableInExternalStorage()) {

                    Pair<String, Uri> fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, activity);
                    if (fileUri == null) {
                        ShowToast.setText(context.getString(R.string.failed_to_capture_image));
                        return null;
                    }
                    Uri photoUri = fileUri.second;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The grant must precede startActivityForResult so the camera app can write to
                    // the Uri.
                    CameraUtil.grantUriPermission(context, photoUri, takePictureIntent);
                    activity.startActivityForResult(takePictureIntent, requestCode);
                    // first is the absolute file path and second the content Uri; the caller keeps
                    // them to read the image in onActivityResult.
                    return fileUri;

                } else {
                    ShowToast.setText(context.getString(R.string.not_enough_space)); // not enough space in external storage
                    return null;
                }
            }

        } catch (Exception e) {
            e.getMessage();
            e.fillInStackTrace();
            // Exceptions are printed and the method falls through to return null.
            e.printStackTrace();
        }

        return null;
    }
}
