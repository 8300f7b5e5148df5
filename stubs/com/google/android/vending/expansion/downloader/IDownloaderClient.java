// Stand-in for Google Play's expansion downloader library (not served by any registry): the client
// that is told how a download goes.
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {
    int STATE_FAILED_UNLICENSED = 15;

    void onDownloadStateChanged(int newState);
}
