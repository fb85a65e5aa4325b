package com.gardaria.weezzplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.gardaria.weezzplayer.api.WebAPI;
import com.gardaria.weezzplayer.model.Asset;
import com.gardaria.weezzplayer.model.AssetPlayListConfig;
import com.gardaria.weezzplayer.model.Device;
import com.gardaria.weezzplayer.utilities.APICaller;
import com.gardaria.weezzplayer.utilities.DataReceivedCallBacks;
import com.gardaria.weezzplayer.utilities.FileHelper;
import com.gardaria.weezzplayer.utilities.PreferencesManager;
import com.gardaria.weezzplayer.utilities.Screen;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;

/**
 * Loops the saved device's playlist, showing images for playDuration milliseconds and videos until
 * they finish. It polls the server every minute and reloads only when the saved device has
 * changed.
 */
public class MediaActivity extends AppCompatActivity implements DataReceivedCallBacks {

    private APICaller apiCaller;
    private MediaController controller;

    private VideoView videoView;
    private ImageView imageView;
    private ViewGroup viewGroup;

    private PreferencesManager preferencesManager;

    private Timer timer;
    private Device device;

    private Handler handler;

    private List<AssetPlayListConfig> assetPlayListConfigs;
    private int currentAssetIndex;

    private int clickCount = 0;
    private long startTime = 0;
    private static final int REQUIRED_CLICKS = 5;
    private static final long TIME_WINDOW = 5000; // 5 seconds in milliseconds
    private static final long MISSING_ASSET_DELAY = 1000; // 1 second in milliseconds

    private final Handler backEventHandler = new Handler();
    private final Runnable timeWindowRunnable = () -> {
        // Runs TIME_WINDOW after the first press. If five presses were reached first, this
        // callback was already removed in onBackPressed.
        if (clickCount < REQUIRED_CLICKS) {
            // Reset click count and start time if not enough clicks within 5 seconds
            clickCount = 0;
            startTime = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        Screen.hideActionBar(this);
        Screen.hideSystemBars(this);

        preferencesManager = new PreferencesManager(this);

        viewGroup = findViewById(R.id.viewGroup);
        videoView = findViewById(R.id.videoView);
        controller = new MediaController(this);
        controller.setAnchorView(videoView);

        imageView = findViewById(R.id.imageView);
        timer = new Timer();
        apiCaller = new APICaller(this, this);

        init();
        checkChange();
    }

    private void init() {
        Device currentDevice = preferencesManager.loadDeviceData();

        // Without a usable device the setup screen is opened with "override" so it does not
        // auto-start playback. Only a null device stops init; an empty identifier still goes on to
        // load its playlist.
        if (currentDevice == null || currentDevice.getIdentifier().isEmpty()) {
            Intent intent = new Intent(MediaActivity.this, MainActivity.class);
            intent.putExtra("override", true);
            startActivity(intent);
        }

        if (currentDevice == null)
            return;

        System.out.println("######### check same device data ###########");
        System.out.println(currentDevice.equals(device));
        System.out.println("######### check same device data ###########");

        // A poll that returns the same device as the one playing leaves playback running
        // untouched.
        if (currentDevice.equals(device))
            return;

        device = currentDevice;
        assetPlayListConfigs = device.getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs();
        currentAssetIndex = 0; // Start from the first asset

        // These setters replace any earlier listener, so repeated reloads do not stack callbacks.
        videoView.setOnCompletionListener(mp -> switchToNextAsset());
        videoView.setOnPreparedListener(mediaPlayer -> {
            System.out.println("setOnPreparedListener");
            videoView.setBackgroundColor(Color.TRANSPARENT);
        });

        // A reload first ends what was playing, with its pending image timer.
        stopCurrentAsset();

        // An empty playlist has nothing to play until a poll brings a changed device.
        if (assetPlayListConfigs.isEmpty())
            return;

        playAsset(assetPlayListConfigs.get(currentAssetIndex));
    }

    @Override
    public void onBackPressed() {
        // Override back button in order to prevent the user from exiting the app
        if (startTime == 0) {
            // Start the timer if this is the first click
            startTime = System.currentTimeMillis();
            // The 5 second window is measured from the first press, not from the latest one.
            backEventHandler.postDelayed(timeWindowRunnable, TIME_WINDOW);
        }

        clickCount++;

        if (clickCount >= REQUIRED_CLICKS) {
            // Reset click count and start time
            backEventHandler.removeCallbacks(timeWindowRunnable);
            startTime = 0;
            clickCount = 0;

            // Go back to the device setup screen
            Intent intent = new Intent(MediaActivity.this, MainActivity.class);
            intent.putExtra("override", true);
            startActivity(intent);
            // The setup screen starts a new player, so this one ends.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The poll and the asset playing end with the player.
        timer.cancel();
        stopCurrentAsset();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
    }

    private void playAsset(AssetPlayListConfig assetPlayListConfig) {
        // Video and image are checked separately, and each first hides the other view.
        if (assetPlayListConfig.getAsset().isVideo()) {
            animate(imageView, false);
            playVideo(assetPlayListConfig);
        }

        if (assetPlayListConfig.getAsset().isImage()) {
            animate(videoView, false);
            showImage(assetPlayListConfig);
        }
    }

    private void playVideo(AssetPlayListConfig assetPlayListConfig) {
        String filePath = getFilePath(assetPlayListConfig.getAsset());

        if (filePath.isEmpty()) {
            // A file that isn't on disk is passed over, so the playlist goes on.
            handler = new Handler();
            handler.postDelayed(this::switchToNextAsset, MISSING_ASSET_DELAY);
            return;
        }

        System.out.println("##########################");
        System.out.println("playing Video : " + assetPlayListConfig.getAsset().getOriginalName());
        System.out.println("##########################");

        animate(videoView, true);
        videoView.setVideoURI(Uri.parse(filePath));
        videoView.requestFocus();
        videoView.start();
    }

    private void showImage(AssetPlayListConfig assetPlayListConfig) {
        // Value in milliseconds for postDelayed. If it is missing or unparseable it stays 0, so
        // the image is replaced at once; 5000 shows it for 5 seconds.
        long playDuration = 0;

        if (assetPlayListConfig.getJsonAssetConfig().has("playDuration")) {
            try {
                playDuration = assetPlayListConfig.getJsonAssetConfig().getLong("playDuration");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.out.println("##########################");
        System.out.println("playing image : " + assetPlayListConfig.getAsset().getOriginalName());
        System.out.println(playDuration);
        System.out.println("##########################");

        String filePath = getFilePath(assetPlayListConfig.getAsset());

        if (filePath.isEmpty()) {
            // A file that isn't on disk is passed over, so the playlist goes on.
            handler = new Handler();
            handler.postDelayed(this::switchToNextAsset, MISSING_ASSET_DELAY);
            return;
        }

        animate(imageView, true);
        // Set right away from the file; Glide then loads the same file with fitCenter.
        imageView.setImageDrawable(Drawable.createFromPath(filePath));

        Glide.with(this)
                .load(filePath)
                .fitCenter()
                .dontTransform()
                .into(imageView);

        // A new Handler is created per image, and switchToNextAsset clears only the latest one.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchToNextAsset();
            }
        }, playDuration);
    }

    private void switchToNextAsset() {
        stopCurrentAsset();
        // Wraps past the last asset: with 3 assets, index 2 becomes 0.
        currentAssetIndex = (currentAssetIndex + 1) % assetPlayListConfigs.size(); // Update the current asset index
        playAsset(assetPlayListConfigs.get(currentAssetIndex));
    }

    private void stopCurrentAsset() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback(); // Stop the current video playback
        }
        // Remove any pending callbacks from the previous asset
        if (handler != null) {
            // Drops a pending image timer so an asset that ends early does not trigger a second
            // skip.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private String getFilePath(Asset asset) {
        // An empty string means not playable; both callers check isEmpty and skip the asset.
        if (!asset.isDownloaded())
            return "";

        String fileName = FileHelper.getFileNameFromURL(asset.getAssetUrl());

        if (!FileHelper.checkFileExist(fileName)) {
            return "";
        } else {
            return FileHelper.getPathByFileName(fileName);
        }
    }

    void checkChange() {
        // The TimerTask runs on a background thread, first after 0 ms and then every 60000 ms.
        // Results come back through dataReceived.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println("####### CheckChange #######");

                // Nothing is polled until init has loaded a device.
                if (device == null || device.getIdentifier().isEmpty()) return;

                String getUrl = WebAPI.BASE_URL + device.getIdentifier();

                Request request = new Request.Builder()
                        .url(getUrl)
                        .build();

                apiCaller.getPlayListByDevice(request);
            }
        }, 0, 1000 * 60); // every 1 mins
    }

    @Override
    public void downloadTextViewHandler(String text) {

    }

    @Override
    public void deviceTextViewHandler(String text) {

    }

    @Override
    public void dataReceived(Boolean status) {
        System.out.println("####### Updated #######");
        // The status is ignored. init re-reads preferences and touches views, so it is posted to
        // the UI thread, unless the player has ended by then.
        runOnUiThread(() -> {
            if (!isDestroyed())
                this.init();
        });
    }

    private void animate(View view, boolean show) {
        Transition transition = new Fade();
        // Shows instantly; hides with a 500 ms fade.
        transition.setDuration(show ? 0 : 500);
        transition.addTarget(view);

        TransitionManager.beginDelayedTransition(viewGroup, transition);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
