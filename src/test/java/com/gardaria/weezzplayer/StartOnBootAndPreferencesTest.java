/*
 * Robolectric tests of the boot receiver and of PreferencesManager's storage. A boot broadcast
 * starts the setup screen in a new task, a saved list reads back as a set under its own key, and
 * the identifier lives in a SharedPreferences file named after its key, apart from the saved
 * device.
 */
package com.gardaria.weezzplayer;

import static com.gardaria.weezzplayer.Fixtures.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gardaria.weezzplayer.utilities.PreferencesKey;
import com.gardaria.weezzplayer.utilities.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Start on boot; stored lists and identifier.
 */
@RunWith(RobolectricTestRunner.class)
public class StartOnBootAndPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bootCompletedStartsTheSetupScreenInANewTask() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so it must run before the started
        // activity is looked for.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks that bit alone, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aListReadsBackUnderItsOwnKey() {
        PreferencesManager preferences = preferences();

        preferences.saveList(PreferencesKey.VideosUrl, Arrays.asList("a.mp4", "b.png", "a.mp4"));

        // The duplicate a.mp4 collapses, so three saved entries read back as a set of two.
        assertEquals(new HashSet<>(Arrays.asList("a.mp4", "b.png")), preferences.loadStringSet(PreferencesKey.VideosUrl));
        assertNull(preferences.loadStringSet(PreferencesKey.VideosName));
    }

    @Test
    public void theIdentifierIsKeptAndClearedInItsOwnFile() throws Exception {
        PreferencesManager preferences = preferences();
        Fixtures.save(Fixtures.serve("kept-1", "Morning", "kept.png"), false);
        String key = PreferencesKey.DeviceIdentifier.name();

        preferences.saveIdentifier("kept-1");
        assertEquals("kept-1", context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null));

        preferences.deleteIdentifier();
        assertNull(context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null));
        // Deleting the identifier leaves the device saved by Fixtures.save in place.
        assertNotNull(preferences.loadDeviceData());
    }
}
