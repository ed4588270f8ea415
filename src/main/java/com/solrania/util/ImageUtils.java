/*
 * Image helpers for screens that attach photos: decoding files into bitmaps downsampled by powers
 * of two, rewriting them as smaller files, computing a CRC32 checksum, and the photo round trip
 * with the server. fetchImageData asks the server for a media list, stores it through SyncService,
 * then calls loadPhoto. loadPhoto reads the stored list back by domain key, shows the last item in
 * an ImageView and tags the view with it. deleteMedia later reads that tag to know which media id
 * to delete.
 */
package com.solrania.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Media;
import com.solrania.model.dao.Sync;
import com.solrania.model.response.MediaList;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.web.RestClient;
import com.squareup.picasso.Callback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import retrofit2.Call;
import retrofit2.Response;

final public class ImageUtils {

    public static final String TAG = "ImageUtils";

    /**
     * Upper bound in pixels for the longer side of bitmaps returned by getDownSizedBitmap.
     */
    public static final int IMAGE_MAX_SIZE = 600;

    // Current time formatted as yyyyMMdd_HHmmss
    public static String getTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        return (currentDateandTime);
    }

    /**
     * Only builds the path string, with a trailing slash; the folder is not created here.
     */
    public static String getTempFile() {
        File f = Environment.getExternalStorageDirectory();
        return (f.getPath() + "/evin/");
    }

    /**
     * Feeds the whole file to a CRC32 in 1000-byte chunks. A CRC32 value lies between 0 and
     * 2^32-1, so the -1 returned on any exception, such as a missing file, cannot be mistaken for
     * a real checksum.
     */
    public static long getSum(File targetFile) {
        try {
            FileInputStream fileInputStream = new FileInputStream(targetFile);
            byte[] buff = new byte[1000];
            CRC32 crc = new CRC32();

            int resultLen = 0;
            while (true) {
                resultLen = fileInputStream.read(buff);
                if (resultLen == -1) {
                    break;
                }

                crc.update(buff, 0, resultLen);
            }
            fileInputStream.close();
            return crc.getValue();
        } catch (Exception e) {
            return (-1);
        }
    }

    public static void saveImage(File f) {
        //Decodes image and scales it to reduce memory consumption
        try {
            // The output is always exactly 480x320 whatever the source aspect ratio, written as
            // PNG over the source path. If decoding yields null, createScaledBitmap throws and the
            // catch swallows it before the file is opened, so the file is left unchanged.
            Bitmap scaledBitmap = decodeFile(f);
            Bitmap b = scaledBitmap;
            b = Bitmap.createScaledBitmap(b, 480, 320, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            //write the bytes in file
            File f2 = new File(f.toString());
            FileOutputStream fo = new FileOutputStream(f2);
            fo.write(bytes.toByteArray());
            fo.flush();
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels, so the sample
            // size can be chosen before the real decode.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            // The sample size is 2 to the power of log2(longer side / 400), rounded to the nearest
            // integer, so the result can exceed 400 px. For example, 1600 px gives
            // log(0.25)/log(0.5) = 2, so scale is 4 and the result is 400 px. 1000 px gives 1.32,
            // which rounds to 1, so scale is 2 and the result is 500 px.
            if (o.outHeight > 400 || o.outWidth > 400) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(400 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Null when the file cannot be read or is not a decodable image.
        return b;
    }

    public static File createFileInSDCard(String url, String name) {
        File SDCardRoot = null;
        File directory = new File(url);
        try {
            // The "not created" message is also printed when the folder already existed.
            if (!directory.exists() && directory.mkdirs()) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file;
        try {
            // Returns only a File handle inside the folder, without creating the file. It is null,
            // since SDCardRoot is never assigned, when the folder is still missing.
            if (directory.exists()) {
                file = new File(directory, name);
            } else {
                file = SDCardRoot;
            }
        } catch (Exception e) {
            file = SDCardRoot;
            e.printStackTrace();
        }
        return file;
    }

    // Deletes the photo attached to the view
    public static void deleteImage(final Context context, View view, String id, final boolean isKiosk) {
        // Precondition: the view's tag must be the Media set by loadPhoto. Its id is sent to
        // RestUtils along with the given id.
        Media v = (Media) view.getTag();
        RestUtils.deleteImage(context, id, String.valueOf(v.getId()), isKiosk);
    }

    /**
     * Asks for confirmation first. On yes, the deletion is skipped with a toast when there is no
     * network; no does nothing.
     */
    public static void deleteMedia(final Context context, final View v, final String kid, final boolean isKiosk) {
        AlertDialogUtils.getAlertDialog(context, context.getString(R.string.confirm), context.getString(R.string.delete_photo), context.getString(R.string.yes), context.getString(R.string.no), false,
                new AlertDialogUtils.AlertMagnatic() {
                    @Override public void PositiveMethod(final DialogInterface p1, int p2) {
                        if (!AppUtils.isNetworkAvailable(context)) {
                            ShowToast.setText(context.getString(R.string.operation_requires_network));
                            return;
                        }

                        deleteImage(context, v, kid, isKiosk);
                    }

                    @Override public void NegativeMethod(final DialogInterface p1, int p2) {
                    }
                });
    }

    /**
     * Asynchronous: this returns at once, and the view is only updated later from the Retrofit
     * callback. Failures are not passed to the caller, and callback is only handed on to
     * loadPhoto.
     */
    public static void fetchImageData(final String key, final String kid, final int iconId, final ImageView view, final Context context, final Callback callback) {
        final Sync v = getImageRequest(key, kid);
        if (v == null) {
            return;
        }

        RestClient.getRestAPIService()
                .getImages(v.getUrl(), AuthUtils.getAuthToken())
                .enqueue(new retrofit2.Callback<JsonObject>() {

                    @Override public void onFailure(final Call<JsonObject> call, final Throwable t) {
                        t.getMessage();
                        t.fillInStackTrace();
                    }

                    @Override public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
                        try {
                            Gson gson = new Gson();
                            if (response.body() != null) {
                                JsonObject jsonResponse = response.body();
                                if (jsonResponse != null) {
                                    String respStr = jsonResponse.toString();
                                }
                                // The body is parsed into a MediaList and saved before loading,
                                // because loadPhoto is given a null list and reads the media back
                                // from SyncService by the same key. view.post runs that load on
                                // the view's UI thread.
                                MediaList respDTO = gson.fromJson(jsonResponse.toString(), MediaList.class);
                                if (respDTO != null) {
                                    SyncService.saveMedia(respDTO);
                                    if (view != null) {
                                        view.post(new Runnable() {
                                            @Override public void run() {
                                                loadPhoto(context, view, key, null, iconId, callback);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                });

    }

    public static void loadPhoto(final Context context, ImageView view, String dkey, List<Media> mediaList, int icon, Callback callback) {
        int size;
        new StringBuilder("Loading photos...").append(mediaList != null ? mediaList.size() : "NULL").toString();
        // A null list is replaced by the stored media for dkey. When that is also null or empty,
        // nothing is shown and the tag is not set.
        mediaList = mediaList == null ? mediaList = SyncService.getImageUrlByDomainKey(dkey) : mediaList;
        if (!(mediaList == null || mediaList.isEmpty())) {
            // Uses the last media item in the list, appending its serving URL to a fixed base URL.
            size = mediaList.size() - 1;
            String url = new StringBuilder("https://web.inventory.example/").append(mediaList.get(size).getServing_url()).toString();
            // The tag is how deleteImage later finds this Media's id.
            view.setTag(mediaList.get(size));

            ViewUtil.picasoViewThumb(url, view, context, view.getWidth(), view.getHeight(), icon, callback);
        }
    }

    public static Sync getImageRequest(String dkey, String kid) {
        // Builds a request record whose URL and id come from the key. For example, key "k1" gives
        // id "k1#29" with method 29 and header 1. The kiosk id is set only when one is given, the
        // timestamp is the current time, and the result is never null.
        Sync v = new Sync();
        v.setHeader(1);
        if (kid != null) {
            v.setKiosk_id(kid);
        }
        v.setTimestamp(System.currentTimeMillis());
        v.setUrl(dkey);
        v.setId(dkey + "#29");
        v.setMethod(29);
        return v;
    }

    /**
     * Counts the media stored under kid, used as the domain key; 0 when none are stored.
     */
    public static int getNumberOfPhotos(Context context, String kid){
        int pos = 0;
        List<Media> images = SyncService.getImageUrlByDomainKey(kid);
        if( images != null) {
            pos = images.size();
        }
        return pos;
    }

    /**
     * Every call writes to the same fixed file "Plus" at the external storage root, replacing the
     * previous output, as JPEG at quality 80. Returns null when downsizing fails, the file cannot
     * be written, or a NullPointerException occurs.
     */
    public static File compressImage(File image) {
        FileOutputStream out;
        try {
            Bitmap scaledBitmap = getDownSizedBitmap(image);
            if (scaledBitmap == null) {
                return null;
            }
            File dir = Environment.getExternalStorageDirectory();
            String fileName = dir.getAbsolutePath() + "/Plus";
            File outFile = new File(fileName);
            out = new FileOutputStream(outFile);
            OutputStream bufferedOS = new BufferedOutputStream(out);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOS);
            bufferedOS.close();
            return outFile;
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (NullPointerException nep) {
            return null;
        }
        return null;
    }

    public static Bitmap getDownSizedBitmap(File f) {
        Bitmap b = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FileInputStream fileInputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int scale = 1;
            // Same two-pass approach as decodeFile, but with ceil instead of rounding, so the
            // sample size never leaves the longer side above 600 px. For example, 1000 px gives
            // log(0.6)/log(0.5) = 0.74, which ceils to 1, so scale is 2 and the result is 500 px.
            // 2000 px gives 1.74, which ceils to 2, so scale is 4 and the result is 500 px.
            if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE){
                scale = (int)Math.pow(2,(int)Math.ceil (Math.log(IMAGE_MAX_SIZE/(double)Math.max(options.outHeight, options.outWidth))/Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fileInputStream = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fileInputStream, null, o2);
            fileInputStream.close();
        } catch (IOException io) {
            io.getMessage();
            io.fillInStackTrace();
            io.printStackTrace();
        }
        return b;
    }
}
