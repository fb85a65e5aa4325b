/*
 * Robolectric tests of the setup screen's start-up path with a device already saved. With every
 * file marked downloaded it opens the player without asking the server; with a file not downloaded
 * it fetches the device again under the saved identifier; and the override extra only displays the
 * saved device. Clear cache and the back key are covered too.
 */
package com.gardaria.weezzplayer;

import static com.gardaria.weezzplayer.Fixtures.preferences;
import static com.gardaria.weezzplayer.Fixtures.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaria.weezzplayer.utilities.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The setup screen: a saved device at start-up, clear cache, the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDeviceTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedDeviceWithEveryFileOnDiskPlaysWithNoRequest() throws Exception {
        Fixtures.save(Fixtures.serve("offline-1", "Morning", "offline.png"), true);
        // The server no longer holds it, and a request would clear the saved device first.
        Files.delete(Fixtures.FOLDER.resolve("offline-1.json"));

        // setup() runs create, start and resume, so the decision to open the player is made before
        // this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The player starts with no looper wait, so no network answer was needed.
        assertEquals(MediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(preferences().loadDeviceData());
        assertEquals("Device : offline-1 , Playlist : Morning , Channel : Lobby , Media : 1", text(activity, R.id.deviceTextView));
    }

    @Test
    public void savedDeviceWithAMissingFileIsFetchedAgainUnderItsIdentifier() throws Exception {
        // Saved with downloaded false and no file copied, so start-up sees a missing file and asks
        // the server for hall-1 again.
        Fixtures.save(Fixtures.serve("hall-1", "Morning", "hall.png"), false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(MediaActivity.class.getName(), started[0].getComponent().getClassName());
        // The refetch downloads hall.png and saves the device again with the asset marked
        // downloaded.
        assertTrue(new File(FileHelper.getPathByFileName("hall.png")).isFile());
        assertTrue(preferences().loadDeviceData().getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs().get(0).getAsset().isDownloaded());
    }

    @Test
    public void overrideOnlyShowsTheSavedDevice() throws Exception {
        Fixtures.save(Fixtures.serve("hall-2", "Evening", "evening.png"), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("override", true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals("Device : hall-2 , Playlist : Evening , Channel : Lobby , Media : 1", text(activity, R.id.deviceTextView));
        // No activity is started: with override set, the setup screen stays put even though a file
        // is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(preferences().loadDeviceData());
    }

    @Test
    public void clearCacheForgetsTheSavedDevice() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device is saved after the activity is set up, so the click is what must remove it.
        Fixtures.save(Fixtures.serve("hall-3", "Morning", "cleared.png"), true);

        activity.findViewById(R.id.clearCache).performClick();

        assertNull(preferences().loadDeviceData());
    }

    @Test
    public void backKeyLeavesTheSetupScreenRunning() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // isFinishing stays false after a full back press, so the setup screen remains open.
        assertFalse(activity.isFinishing());
    }
}
