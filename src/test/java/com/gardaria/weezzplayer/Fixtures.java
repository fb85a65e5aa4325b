package com.gardaria.weezzplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gardaria.weezzplayer.model.AssetPlayListConfig;
import com.gardaria.weezzplayer.model.Device;
import com.gardaria.weezzplayer.utilities.FileHelper;
import com.gardaria.weezzplayer.utilities.PreferencesManager;
import com.google.gson.Gson;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;

/**
 * The stand-in content server on a free port, with the app pointed at it; devices on it and saved
 * ones; the main looper run until a condition holds.
 */
final class Fixtures {

    static final long IMAGE_MILLIS = 2000;
    static final Path FOLDER;
    static final HttpContext SERVER;
    private static final String ROOT;

    static {
        try {
            FOLDER = Files.createTempDirectory("content");
            Files.createDirectories(FOLDER.resolve("files"));
            SERVER = ContentServer.start(0, FOLDER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ROOT = "http://127.0.0.1:" + SERVER.getServer().getAddress().getPort() + "/";
        System.setProperty("weezzplayer.baseUrl", ROOT + "v1/api/device/");
    }

    private Fixtures() {
    }

    /**
     * Puts a device on the server whose assets are these files: a .png is an image shown for
     * IMAGE_MILLIS, anything else a video. Returns its JSON.
     */
    static String serve(String identifier, String playList, String... files) throws IOException {
        StringBuilder configs = new StringBuilder();
        for (String file : files) {
            boolean image = file.endsWith(".png");
            Files.copy(Paths.get("stubs/example/files", image ? "welcome.png" : "clip.mp4"), FOLDER.resolve("files/" + file), StandardCopyOption.REPLACE_EXISTING);
            configs.append(configs.length() == 0 ? "" : ",").append(String.format(
                    "{\"asset\": {\"originalName\": \"%s\", \"mimeType\": \"%s\", \"assetUrl\": \"%sfiles/%s\"}, \"assetConfig\": \"%s\"}",
                    file, image ? "image/png" : "video/mp4", ROOT, file, image ? "{\\\"playDuration\\\": " + IMAGE_MILLIS + "}" : "{}"));
        }
        String json = String.format("{\"identifier\": \"%s\", \"deviceGroup\": {\"channel\": {\"name\": \"Lobby\", \"playList\": {\"name\": \"%s\", \"assetPlayListConfigs\": [%s]}}}}",
                identifier, playList, configs);
        Files.write(FOLDER.resolve(identifier + ".json"), json.getBytes());
        return json;
    }

    /**
     * Saves the device as a fetch would, its files put in Downloads/frs when downloaded.
     */
    static void save(String json, boolean downloaded) throws IOException {
        Device device = new Gson().fromJson(json, Device.class);
        for (AssetPlayListConfig config : device.getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs()) {
            config.getAsset().setIsDownloaded(downloaded);
            if (downloaded) {
                String fileName = FileHelper.getFileNameFromURL(config.getAsset().getAssetUrl());
                Path file = Paths.get(FileHelper.getPathByFileName(fileName));
                Files.createDirectories(file.getParent());
                Files.copy(FOLDER.resolve("files/" + fileName), file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        preferences().saveDeviceData(device);
    }

    /**
     * Holds the server's answers until the returned latch is counted down, or for 10 s at most.
     */
    static CountDownLatch holdAnswers() {
        CountDownLatch release = new CountDownLatch(1);
        SERVER.getFilters().add(Filter.beforeHandler("holds answers until released", exchange -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }));
        return release;
    }

    static PreferencesManager preferences() {
        return new PreferencesManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs what is due on the main looper until the condition holds; fails after 10 s.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 500 && !holds; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            holds = condition.getAsBoolean();
        }
        assertTrue(holds);
    }
}
