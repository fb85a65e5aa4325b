/*
 * Wraps the system DownloadManager to queue asset downloads into the public Downloads/frs folder,
 * which is where FileHelper looks for them.
 */
package com.gardaria.weezzplayer.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class Downloader {

    public DownloadManager downloadManager;
    public Context context;



    Downloader(final Context context) {
        this.context=context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);


    }

    /**
     * Returns the queued download's id at once. APICaller polls downloadManager with that id, and
     * a notification appears once the download completes.
     */
    public Long downloadFile(String url, String fileName) {

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "frs/" + fileName);
        return downloadManager.enqueue(request);

    }

}
