/*
 * Stand-in for media playback under Robolectric, whose VideoView never ends a video: a started video
 * ends after PLAY_MILLIS through its completion listener, if that video is still the one playing.
 * Registered in robolectric.properties.
 */
package stubs;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class EndingVideoView extends ShadowVideoView {

    public static final long PLAY_MILLIS = 3000;

    private int starts;

    @Implementation
    @Override
    protected void start() {
        super.start();
        int playing = ++starts;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (playing == starts && isPlaying()) {
                stopPlayback();
                getOnCompletionListener().onCompletion(null);
            }
        }, PLAY_MILLIS);
    }
}
