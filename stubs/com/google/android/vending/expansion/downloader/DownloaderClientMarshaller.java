// Stand-in for Google Play's expansion downloader library: starts the download service and links a
// client to it, in this process.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int LVL_CHECK_REQUIRED = 1;

    /** No licence answer is ever stored, so the service is started to ask for one. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) {
        // Always starts the service; the library's method returns NO_DOWNLOAD_REQUIRED without
        // starting it when the files are complete.
        context.startService(new Intent(context, serviceClass)
                .putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            @Override
            public void connect(Context context) {
                DownloaderService.client = client;
            }

            @Override
            public void disconnect(Context context) {
                if (DownloaderService.client == client) DownloaderService.client = null;
            }
        };
    }
}
