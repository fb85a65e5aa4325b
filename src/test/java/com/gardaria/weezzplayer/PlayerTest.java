/*
 * Robolectric tests of MediaActivity, driven by a device saved with Fixtures.save and its files
 * copied to disk. Time moves with the main looper's clock through advance, and videos end after
 * EndingVideoView.PLAY_MILLIS. Fixtures.holdAnswers keeps the player's poll of the server waiting,
 * so each test decides when a new or unchanged device reaches it. The checks cover playlist order
 * and wrapping, skipped files, empty playlists, device changes, the five-press back gesture and a
 * missing saved device.
 */
package com.gardaria.weezzplayer;

import static com.gardaria.weezzplayer.Fixtures.IMAGE_MILLIS;
import static com.gardaria.weezzplayer.Fixtures.preferences;
import static com.gardaria.weezzplayer.Fixtures.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.gardaria.weezzplayer.utilities.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubs.EndingVideoView;

/**
 * The player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ActivityController<MediaActivity> controller;
    private MediaActivity player;

    /**
     * Saves the device with every asset marked downloaded and its file copied before the activity
     * is created, since the player reads the saved device when it starts.
     */
    private MediaActivity play(String json) throws IOException {
        Fixtures.save(json, true);
        return open();
    }

    private MediaActivity open() {
        controller = Robolectric.buildActivity(MediaActivity.class).setup();
        player = controller.get();
        return player;
    }

    private static void advance(long millis) {
        // idleFor moves the looper clock on and runs every task that falls due, including delayed
        // ones such as image timers and EndingVideoView's end of a video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The view that goes is faded out, and stays visible while it fades.
    private boolean showsImage() {
        return player.findViewById(R.id.imageView).getVisibility() == View.VISIBLE
                && !((VideoView) player.findViewById(R.id.videoView)).isPlaying();
    }

    /**
     * The leading slash keeps a name such as xloop.mp4 from matching loop.mp4.
     */
    private boolean playsVideo(String fileName) {
        VideoView video = player.findViewById(R.id.videoView);
        return video.getVisibility() == View.VISIBLE && video.isPlaying()
                && shadowOf(video).getVideoURIString().endsWith("/" + fileName);
    }

    private void pressBack(int times) {
        for (int i = 0; i < times; i++) {
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private void assertSetupScreenOpenedWithOverride() {
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("override", false));
    }

    @Test
    public void imagesShowForTheirDurationVideosUntilTheyEndAndThePlaylistWraps() throws Exception {
        play(Fixtures.serve("loop-1", "Loop", "loop.png", "loop.mp4"));
        assertTrue(showsImage());

        // Each fade moves the looper's clock on by about half a second, so each check falls in
        // the middle of an asset's time.
        advance(IMAGE_MILLIS / 2);
        assertTrue(showsImage());
        advance(IMAGE_MILLIS);
        assertTrue(playsVideo("loop.mp4"));
        // PLAY_MILLIS, 3000 ms, ends loop.mp4, and the playlist then wraps back to loop.png.
        advance(EndingVideoView.PLAY_MILLIS);
        assertTrue(showsImage());
    }

    @Test
    public void aFileMissingFromDiskIsPassedOver() throws Exception {
        Fixtures.save(Fixtures.serve("gone-1", "Gone", "gone.mp4", "kept.png"), true);
        // Deleting gone.mp4 after saving leaves it marked downloaded but absent, so the player
        // must skip to kept.png.
        Files.delete(Paths.get(FileHelper.getPathByFileName("gone.mp4")));

        open();
        advance(1000);
        assertTrue(showsImage());
    }

    @Test
    public void anEmptyPlaylistWaitsForAChangedDevice() throws Exception {
        CountDownLatch release = Fixtures.holdAnswers();
        // Both serve calls write empty-1.json, so the server ends up holding the Filled device,
        // while the Empty JSON is what gets saved and played first.
        String empty = Fixtures.serve("empty-1", "Empty");
        Fixtures.serve("empty-1", "Filled", "filled.mp4");
        play(empty);

        release.countDown();
        waitUntil(() -> playsVideo("filled.mp4"));
    }

    @Test
    public void pollReturningTheSameDeviceLeavesPlaybackUntouched() throws Exception {
        CountDownLatch release = Fixtures.holdAnswers();
        play(Fixtures.serve("same-1", "Same", "same.png", "same.mp4"));
        advance(IMAGE_MILLIS);
        assertTrue(playsVideo("same.mp4"));

        // The poll saves the device it fetched before it hands it to the player.
        preferences().clearDeviceData();
        release.countDown();
        waitUntil(() -> preferences().loadDeviceData() != null);
        // The sleep gives the poll time to reach the player after saving, and the zero-length
        // advance then runs whatever it posted to the main looper.
        Thread.sleep(200);
        advance(0);

        assertTrue(playsVideo("same.mp4"));
        // GONE, rather than merely covered by the video, shows the image view was not brought back
        // by a restart from the first asset.
        assertEquals(View.GONE, player.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void pollReturningAChangedDeviceReloadsFromItsFirstAsset() throws Exception {
        CountDownLatch release = Fixtures.holdAnswers();
        String before = Fixtures.serve("change-1", "Before", "before.png", "before.mp4");
        // The changed device starts with a video, so seeing after.mp4 play shows the playlist
        // restarted from its first asset.
        Fixtures.serve("change-1", "After", "after.mp4", "after.png");
        play(before);
        assertTrue(showsImage());
        advance(IMAGE_MILLIS / 2);

        release.countDown();
        waitUntil(() -> playsVideo("after.mp4"));

        // The image that was showing when the device changed no longer moves the playlist on.
        advance(IMAGE_MILLIS);
        assertTrue(playsVideo("after.mp4"));
    }

    @Test
    public void fiveBackPressesWithinFiveSecondsOpenTheSetupScreenAndEndThePlayer() throws Exception {
        CountDownLatch release = Fixtures.holdAnswers();
        String back = Fixtures.serve("back-1", "Back", "back.png");
        Fixtures.serve("back-1", "Changed", "changed.png");
        play(back);

        pressBack(4);
        // Five seconds pass between the two groups of four, so the count starts over and eight
        // presses in total open nothing.
        advance(5000);
        pressBack(4);
        assertNull(shadowOf(player).getNextStartedActivity());

        pressBack(1);
        assertSetupScreenOpenedWithOverride();
        assertTrue(player.isFinishing());

        // Once ended, neither its image timer nor the poll on its way plays anything on it.
        controller.pause().stop().destroy();
        release.countDown();
        waitUntil(() -> preferences().loadDeviceData().getDeviceGroup().getChannel().getPlayList().getName().equals("Changed"));
        Thread.sleep(200);
        advance(IMAGE_MILLIS);
    }

    @Test
    public void playerWithNoSavedDeviceOpensTheSetupScreen() {
        open();

        assertSetupScreenOpenedWithOverride();
    }
}
