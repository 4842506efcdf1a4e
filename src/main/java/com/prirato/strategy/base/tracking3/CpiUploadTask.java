/*
 * Posts one ReportEvent as JSON on an AsyncTask background thread and returns whether the response
 * was successful, i.e. had a 2xx code.
 */
package com.prirato.strategy.base.tracking3;

import android.content.Context;
import android.os.AsyncTask;

import com.prirato.base.core.CommonHelper;
import com.prirato.strategy.base.net.ClientProvider;
import com.prirato.strategy.base.util2.Logger2;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one CPI event as JSON to the tracking server: "cpi/api/v1/report" under the app's server
 * (manifest meta-data com.prirato.base.SERVER_URL). The result is whether the server took it.
 */
public class CpiUploadTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context;
    public final ReportEvent event;

    public CpiUploadTask(Context context, ReportEvent event) {
        this.context = context;
        this.event = event;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // With no SERVER_URL meta-data the URL is only the path, which OkHttp's URL parsing
        // rejects; the catch below then returns false.
        String url = CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL", "") + "/cpi/api/v1/report";
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), event.toJson().toString())).build();
            // try-with-resources closes the response, which releases its connection.
            try (Response response = ClientProvider.getClient(ConfigManager.getNetworkTimeout(), ConfigManager.getNetworkTimeout())
                    .newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            // Any failure, network or JSON, is logged with the URL and reported as false rather
            // than thrown.
            Logger2.warnWithMessageTrace("CpiUploadTask", url, e);
            return false;
        }
    }
}
