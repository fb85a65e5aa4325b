/*
 * Fetches a device's playlist with an OkHttp request that the caller supplies, parses the body
 * into a Device, downloads each listed asset in turn, then stores the device in preferences.
 * Results go out through DataReceivedCallBacks: deviceTextViewHandler gets the summary or the
 * error text, downloadTextViewHandler gets per-file progress, and dataReceived gets the final
 * outcome. All of this runs on OkHttp's callback thread, and each download is polled until it ends
 * before true is reported.
 */
package com.gardaria.weezzplayer.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;

import com.gardaria.weezzplayer.model.Asset;
import com.gardaria.weezzplayer.model.AssetPlayListConfig;
import com.gardaria.weezzplayer.model.Device;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class APICaller {

    private final DataReceivedCallBacks dataReceivedCallBacks;
    private final AppCompatActivity activity;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Holds the most recently parsed device, and each successful response replaces it.
     */
    private Device device;


    public APICaller(AppCompatActivity activity, DataReceivedCallBacks dataReceivedCallBacks) {
        this.activity = activity;
        this.dataReceivedCallBacks = dataReceivedCallBacks;
    }


    /**
     * Returns at once, because the request runs asynchronously and its outcome arrives only
     * through the callbacks.
     */
    public void getPlayListByDevice(Request request) {

        client.newCall(request).enqueue(new Callback() {

            // A network failure, a non-2xx response and a body that can't be read all report
            // false.
            @Override public void onFailure(Call call, IOException e) {

                dataReceivedCallBacks.dataReceived(false);
                e.printStackTrace();

            }
            @Override public void onResponse(Call call, Response response) {

                // For a non-2xx status the response is closed here, since its body is never read,
                // and the response's description goes to the device view.
                if (!response.isSuccessful()) {
                    response.close();
                    dataReceivedCallBacks.deviceTextViewHandler("Unexpected code " + response);
                    dataReceivedCallBacks.dataReceived(false);
                } else {
                    // Try-with-resources closes the body whether parsing and downloading succeed
                    // or throw.
                    try (ResponseBody responseBody = response.body()) {

                        Gson gson = new Gson();
                        if (responseBody != null) {
                            device = gson.fromJson(responseBody.string(),Device.class);

                            // If any nested object is missing, this throws and dataReceived(false)
                            // is reported instead.
                            dataReceivedCallBacks.deviceTextViewHandler(device.getDeviceInfo());

                            // Blocks until every asset is either found on disk or has finished
                            // downloading, so dataReceived(true) comes only after the whole
                            // playlist is processed.
                            startDownloading(device,activity);

                            dataReceivedCallBacks.dataReceived(true);
                        } else {
                            throw new AssertionError();
                        }

                    } catch (Exception e) {
                      e.printStackTrace();
                      dataReceivedCallBacks.dataReceived(false);
                    }
                }
            }
            });
    }


    /**
     * Sets each asset's downloaded flag and then saves the device. A missing group, channel or
     * playlist throws NullPointerException back into onResponse.
     */
    private void startDownloading(Device device, Context context) {

        List<AssetPlayListConfig> assetPlayListConfigs = device.getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs();

        Asset asset;
        long downloadID;
        Downloader downloader = new Downloader(context);
        String fileName;
        for (AssetPlayListConfig item : assetPlayListConfigs) {

            asset = item.getAsset();

            fileName = FileHelper.getFileNameFromURL(asset.getAssetUrl());
            // The name guessed from the URL is looked up under Downloads/frs, the folder
            // Downloader writes to, so a file saved earlier is not fetched again.
            if (FileHelper.checkFileExist(fileName)) {
                System.out.println("file Exist");
                asset.setIsDownloaded(true);
                dataReceivedCallBacks.downloadTextViewHandler(fileName + " existe");

                continue;
            }
                downloadID = downloader.downloadFile(asset.getAssetUrl(), fileName);

                // Waits for this download to end. A failed or vanished download leaves the flag
                // false, and the loop moves on to the next asset.
                if(status(downloadID,downloader)) {
                    System.out.println("downloaded successfully");
                    asset.setIsDownloaded(true);
                }else {
                    System.out.println("download failed");
                    asset.setIsDownloaded(false);
                }
        }

        // Saved after the loop so that the stored JSON carries each asset's final flag.
        PreferencesManager preferencesManager = new PreferencesManager(context);
        preferencesManager.saveDeviceData(device);

    }

    // Polls the download manager until the download finishes, reporting progress along the way
    private boolean status(long downloadID, Downloader downloader) {
        // Returns true only when the download reaches STATUS_SUCCESSFUL.
        boolean isDownloaded = false;

        int progress = 0;

        boolean downloading = true;
        int status;
        long bytesSoFar, totalSize;
        String url = null;

        // Polls with no delay. Paused and pending states keep looping, and only SUCCESSFUL,
        // FAILED or an entry that is gone end it.
        while (downloading) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadID);
            Cursor cursor = downloader.downloadManager.query(q);
            if (cursor.moveToFirst()) {

                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        System.out.println("Pause");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        System.out.println("Pending");

                        break;
                    case DownloadManager.STATUS_RUNNING:
                        totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // The guard skips the division while the total size is zero or not yet
                        // known, so progress keeps its last value. For example, 2,500,000 of
                        // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                        if (totalSize > 0) {
                            bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            progress = (int)((bytesSoFar * 100L) / totalSize);
                        }

                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:

                        progress = 100;
                        downloading = false;
                        isDownloaded = true;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        downloading = false;
                        break;
                }
                // The local URI is used only to name the file in the progress message below.
                url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            } else {
                // The entry was removed, so the download counts as failed.
                downloading = false;
            }

            cursor.close();
            // Sends one message per pass, such as "clip.mp4 25 %", and with no delay between
            // passes this fires as fast as the loop spins.
            dataReceivedCallBacks.downloadTextViewHandler(URLUtil.guessFileName(url,null,null) + " " + progress + " %");

        }
        return isDownloaded;
    }




}
