/*
 * Robolectric tests that type an identifier into the setup screen, press Start and follow the
 * fetch against the local content server that Fixtures starts. Downloads land on disk, the saved
 * device records which assets arrived, the player opens, and a failed lookup re-enables Start.
 * Server replies come from files that Fixtures.serve writes, and each test waits on the main
 * looper with waitUntil.
 */
package com.gardaria.weezzplayer;

import static com.gardaria.weezzplayer.Fixtures.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardaria.weezzplayer.model.AssetPlayListConfig;
import com.gardaria.weezzplayer.utilities.FileHelper;
import com.sun.net.httpserver.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Start fetches the typed device from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchDeviceTest {

    /**
     * Built and set up per test instance, so each test starts from a freshly created setup screen.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void start(String identifier) {
        ((TextView) activity.findViewById(R.id.textDevice)).setText(identifier);
        activity.findViewById(R.id.btn_start).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startDownloadsEveryAssetSavesTheDeviceAndOpensThePlayer() throws Exception {
        Fixtures.serve("lobby-2", "Morning", "lobby.png", "lobby.mp4");
        // Answers are held until release is counted down, so the relayout below happens while the
        // request is still pending.
        CountDownLatch release = Fixtures.holdAnswers();

        start("lobby-2");
        // The screen is laid out again before the answer comes, as it would be on a device.
        shadowOf(Looper.getMainLooper()).idle();
        release.countDown();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it found; getNextStartedActivity consumes it,
        // so calling it again after the wait would return null.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(MediaActivity.class.getName(), started[0].getComponent().getClassName());
        // Media : 2 counts the two assets served for lobby-2, and Lobby is the channel name
        // Fixtures.serve always writes.
        assertEquals("Device : lobby-2 , Playlist : Morning , Channel : Lobby , Media : 2", text(R.id.deviceTextView));
        assertEquals("lobby.mp4 100 %", text(R.id.downloadTextView));
        assertTrue(new File(FileHelper.getPathByFileName("lobby.png")).isFile());
        assertTrue(new File(FileHelper.getPathByFileName("lobby.mp4")).isFile());
        for (AssetPlayListConfig config : Fixtures.preferences().loadDeviceData().getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs())
            assertTrue(config.getAsset().isDownloaded());
    }

    @Test
    public void aDownloadRemovedWhileItRunsCountsAsFailedAndTheOthersGoOn() throws Exception {
        Fixtures.serve("removed-1", "Removed", "removed.png", "kept.mp4");
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // Runs before the server answers the request for removed.png and removes a download from
        // the DownloadManager while that file is being fetched.
        Fixtures.SERVER.getFilters().add(Filter.beforeHandler("removes the download of removed.png", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/removed.png"))
                downloads.remove(shadowOf(downloads).getRequestCount() - 1);
        }));

        start("removed-1");
        waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);

        List<AssetPlayListConfig> configs = Fixtures.preferences().loadDeviceData().getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs();
        // Index 0 is removed.png and index 1 is kept.mp4, in the order they were passed to serve.
        assertFalse(configs.get(0).getAsset().isDownloaded());
        assertTrue(configs.get(1).getAsset().isDownloaded());
    }

    @Test
    public void unknownIdentifierOrADeviceWithNoGroupShowsAnErrorAndEnablesStartAgain() throws Exception {
        // nobody.json is never written, so the server answers 404 for that identifier;
        // no-group.json has an identifier but no deviceGroup.
        assertFalse(Files.exists(Fixtures.FOLDER.resolve("nobody.json")));
        Files.write(Fixtures.FOLDER.resolve("no-group.json"), "{\"identifier\": \"no-group\"}".getBytes());

        for (String identifier : new String[] {"nobody", "no-group"}) {
            start(identifier);
            // Start is disabled at once on the click, before any answer arrives.
            assertFalse(activity.findViewById(R.id.btn_start).isEnabled());

            waitUntil(() -> text(R.id.deviceTextView).startsWith("ERROR"));

            assertTrue(activity.findViewById(R.id.btn_start).isEnabled());
        }
    }
}
