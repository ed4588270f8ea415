/*
 * Fetches an order's invoice PDF from the REST service with the auth token, streams the body into
 * invoice_<oid>.pdf in the public Downloads directory, and reports the outcome in a toast. Any of
 * these ends in the failure toast: a network failure, an unsuccessful status, a missing body, a
 * directory that can't be made, or an IOException while writing.
 */
package com.solrania.networkjob.download_invoice;

import android.content.Context;
import android.os.Environment;

import com.solrania.plus.R;
import com.solrania.util.AuthUtils;
import com.solrania.util.ShowToast;
import com.solrania.web.RestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads an order's invoice into the device's Downloads folder.
 */
public class DownloadRepository {

    /**
     * Starts the download; a toast tells where the file went, or that it failed.
     *
     * @param kid     kiosk of the order
     * @param oid     order id
     * @param context any context
     */
    public void downloadOrderInvoice(String kid, final String oid, final Context context) {
        // The application context, not the one passed in, is what the callback keeps for reading
        // strings.
        final Context appContext = context.getApplicationContext();
        String url = "https://mapi-web.example/orders/" + oid + "/invoice";
        RestClient.getRestAPIService().downloadOrderInvoice(url, AuthUtils.getAuthToken())
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    File file = null;
                    if (response.isSuccessful() && response.body() != null) {
                        // A file of the same name is overwritten, because FileOutputStream
                        // truncates it.
                        file = writeToDownloads(response.body(), "invoice_" + oid + ".pdf");
                    }
                    if (file != null) {
                        ShowToast.setTextThread(appContext.getString(R.string.invoice_downloaded, file.getPath()));
                    } else {
                        ShowToast.setTextThread(appContext.getString(R.string.invoice_download_failed));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ShowToast.setTextThread(appContext.getString(R.string.invoice_download_failed));
                }
            });
    }

    private File writeToDownloads(ResponseBody body, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs is tried only when the directory is absent. If it can't be created, the result is
        // null and the failure toast shows.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            // A read or write error returns null, which shows the failure toast.
            return null;
        }
    }
}
