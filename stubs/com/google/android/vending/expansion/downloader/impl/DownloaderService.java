// Stand-in for Google Play's expansion downloader library: the service that asks Google Play's
// licence server which expansion files to fetch, then fetches them. That server can't be had here:
// its check always refuses, so nothing is downloaded and the connected client is told.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    /** The client linked by IStub.connect. */
    public static IDownloaderClient client;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    /**
     * Never called here; the library uses it to schedule alarms.
     */
    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!checkLicense(getPublicKey(), getSALT()) && client != null) {
            client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null; the library's service binds clients through a Messenger.
        return null;
    }

    /** Stands for Google Play's licence server: it always refuses. */
    private boolean checkLicense(String publicKey, byte[] salt) {
        return false;
    }
}
