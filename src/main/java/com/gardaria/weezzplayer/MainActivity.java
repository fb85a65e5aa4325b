/*
 * Acts as the setup and launch screen of the player: it reads the saved device from preferences,
 * and either starts playback straight away or fetches the device's playlist again by its
 * identifier. The user can also type an identifier and press start, which sends a request through
 * APICaller. APICaller reports back through the three callback methods; success opens
 * MediaActivity and failure shows an error. Back presses are swallowed and pausing brings the task
 * back to the front, so the screen stays up until the close button ends the process.
 */
package com.gardaria.weezzplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gardaria.weezzplayer.api.WebAPI;
import com.gardaria.weezzplayer.model.AssetPlayListConfig;
import com.gardaria.weezzplayer.model.Device;
import com.gardaria.weezzplayer.utilities.APICaller;
import com.gardaria.weezzplayer.utilities.DataReceivedCallBacks;
import com.gardaria.weezzplayer.utilities.PreferencesManager;
import com.gardaria.weezzplayer.utilities.Screen;

import java.util.List;

import okhttp3.Request;

public class MainActivity extends AppCompatActivity implements DataReceivedCallBacks {

    private EditText text_device;
    private Button btn_start;

    private TextView deviceTextView;
    private TextView downloadTextView;

    /**
     * Created with this activity as its callback target, so request progress and results return
     * through downloadTextViewHandler, deviceTextViewHandler and dataReceived.
     */
    private APICaller apiCaller;
    private PreferencesManager preferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Screen.hideActionBar(this);
        Screen.hideSystemBars(this);

        preferencesManager = new PreferencesManager(this);

        text_device = findViewById(R.id.textDevice);
        text_device.setText("");

        btn_start = findViewById(R.id.btn_start);
        Button btn_closeApp = findViewById(R.id.btn_closeApp);
        Button btn_clearCache = findViewById(R.id.clearCache);

        deviceTextView = findViewById(R.id.deviceTextView);
        downloadTextView = findViewById(R.id.downloadTextView);

        apiCaller = new APICaller(this, this);

        btn_start.setOnClickListener(getData);
        btn_clearCache.setOnClickListener(clearCache);
        btn_closeApp.setOnClickListener(closeApp);

        init();
    }

    @Override
    public void onBackPressed() {
        // Override back button in order to prevent the user from exiting the app
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Each pause asks the system to bring this task back to the front, keeping the app in the
        // foreground.
        am.moveTaskToFront(getTaskId(), 0);
    }

    View.OnClickListener clearCache = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            preferencesManager.clearDeviceData();
        }
    };

    View.OnClickListener closeApp = v -> {
        finishAffinity();
        // finishAffinity only closes the activities; System.exit then ends the process as well.
        System.exit(0);
    };

    View.OnClickListener getData = v -> getDeviceByIdentifier();

    private void init() {
        Device savedDevice = preferencesManager.loadDeviceData();

        // With nothing saved, the screen just waits for the user to enter an identifier.
        if (savedDevice == null || savedDevice.getIdentifier().isEmpty())
            return;

        List<AssetPlayListConfig> assetPlayListConfigs = savedDevice.getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs();

        // MediaActivity sets this when it returns to setup; the saved device is then only shown,
        // and playback does not restart on its own.
        boolean toOverride = getIntent().getBooleanExtra("override", false);

        if (toOverride) {
            // If the user wants to override the saved device and data in Shared Preferences
            deviceTextView.setText(savedDevice.getDeviceInfo());
        } else {
            deviceTextView.setText(savedDevice.getDeviceInfo());

            long notDownloadedAssetsCount = 0;
            // Streams need API 24, so older devices count the same way in the loop; for example,
            // three assets with one not downloaded give 1.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                notDownloadedAssetsCount = assetPlayListConfigs.stream()
                        .filter(assetPlayListConfig -> !assetPlayListConfig.getAsset().isDownloaded()).count();
            } else {
                for (AssetPlayListConfig assetPlayListConfig : assetPlayListConfigs) {
                    if (!assetPlayListConfig.getAsset().isDownloaded())
                        ++notDownloadedAssetsCount;
                }
            }

            // When every asset is already downloaded, playback starts offline with no network
            // call. Otherwise the device is fetched again under its saved identifier.
            if (notDownloadedAssetsCount == 0) {
                playMedia("Offline");
            } else {
                // The identifier is put into the field because getDeviceByIdentifier builds its
                // URL from that field.
                text_device.setText(savedDevice.getIdentifier());
                getDeviceByIdentifier();
            }
        }
    }

    /**
     * The mode is only logged; the intent carries no extras, so MediaActivity reads the device
     * from preferences itself.
     */
    private void playMedia(String mode) {
        System.out.println("playMedia ########################### " + mode);

        // Create an intent to navigate to the media activity.
        Intent mediaIntent = new Intent(MainActivity.this, MediaActivity.class);
        startActivity(mediaIntent);
    }

    private void getDeviceByIdentifier() {
        // The saved device is cleared before the request, so the earlier data is gone whatever the
        // request returns.
        preferencesManager.clearDeviceData();
        deviceTextView.setText("");

        // The field text is appended as typed, so "abc" gives BASE_URL + "abc", and an empty field
        // requests BASE_URL alone.
        String getUrl = WebAPI.BASE_URL + text_device.getText().toString();

        Request request = new Request.Builder()
                .url(getUrl)
                .build();

        // Start stays disabled until dataReceived enables it again, so only one request from this
        // screen is pending at a time.
        btn_start.setEnabled(false);
        apiCaller.getPlayListByDevice(request);
    }

    @Override
    public void downloadTextViewHandler(String text) {
        // These handlers may be called from a background thread, so the view update is posted to
        // the UI thread.
        runOnUiThread(() -> downloadTextView.setText(text));
    }

    @Override
    public void deviceTextViewHandler(String text) {
        runOnUiThread(() -> deviceTextView.setText(text));
    }

    @Override
    public void dataReceived(Boolean status) {
        // Wrapped in runOnUiThread so the view changes run on the UI thread whichever thread
        // calls back.
        runOnUiThread(() -> btn_start.setEnabled(true));

        // True opens the player; false leaves the user on this screen with the error text.
        if (status) {
            playMedia("Online");
        } else {
            runOnUiThread(() -> deviceTextView.setText("ERROR Somthing Wrong.."));
        }
    }
}
