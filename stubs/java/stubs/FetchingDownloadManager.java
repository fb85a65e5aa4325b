/*
 * Stand-in for Android's download service under Robolectric, whose DownloadManager only records a
 * request: enqueue fetches the request's URI into its destination file and marks the request
 * successful with its sizes, or failed on an HTTP or network error. Registered in
 * robolectric.properties.
 */
package stubs;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class FetchingDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest download = Shadow.extract(request);
        download.setStatus(DownloadManager.STATUS_FAILED);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            if (connection.getResponseCode() / 100 == 2) {
                File file = new File(download.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream body = connection.getInputStream()) {
                    long size = Files.copy(body, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    download.setTotalSize(size);
                    download.setBytesSoFar(size);
                    download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return id;
    }
}
