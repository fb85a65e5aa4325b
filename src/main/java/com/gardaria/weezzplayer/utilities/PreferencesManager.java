/*
 * Persists device data and string lists in SharedPreferences, with each kind in its own private
 * file. The device is stored as one Gson JSON string under key "Device" in file "Device", while
 * list and identifier entries use the PreferencesKey name as both the file name and the key.
 * Writes use apply, so they return before the disk write finishes.
 */
package com.gardaria.weezzplayer.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardaria.weezzplayer.model.Device;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferencesManager {


    private Context context;

    public PreferencesManager(Context context) {
        this.context = context;
    }

    /**
     * Replaces any device saved earlier.
     */
    public void saveDeviceData(Device device) {
        SharedPreferences preferences = context.getSharedPreferences("Device", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();

        String json = gson.toJson(device);

        editor.putString("Device", json);
        editor.apply();
    }

    /**
     * Returns null when no device string is stored or the stored string is empty.
     */
    public Device loadDeviceData() {
        SharedPreferences preferences = context.getSharedPreferences("Device", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = preferences.getString("Device", "");
        if ((json.equalsIgnoreCase(""))) {
            return null;
        } else {
            return gson.fromJson(json,Device.class);
        }
    }

    /**
     * Clears every entry in the Device file, not just the device key.
     */
    public void clearDeviceData() {

        SharedPreferences preferences = context.getSharedPreferences("Device",Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    /**
     * Duplicates are dropped and order is lost. Entries go into the file named by key, under the
     * same key.
     */
    public void saveList(PreferencesKey key, List<String> saveData) {
        SharedPreferences preferences = context.getSharedPreferences(key.name(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // For example, [a.mp4, b.mp4, a.mp4] is stored as the two-element set {a.mp4, b.mp4}.
        Set<String> listOfString = new HashSet<>(saveData);
        editor.putStringSet(key.name(), listOfString);
        editor.apply();
    }


    /**
     * Returns null when nothing has been saved for the key.
     */
    public Set<String> loadStringSet(PreferencesKey key) {
        SharedPreferences preferences = context.getSharedPreferences(key.name(), Context.MODE_PRIVATE);

        return preferences.getStringSet(key.name(), null);
    }


    public void saveIdentifier(String identifier) {
        SharedPreferences preferences = context.getSharedPreferences(PreferencesKey.DeviceIdentifier.name(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(PreferencesKey.DeviceIdentifier.name(), identifier);
        editor.apply();

    }

    /**
     * Clears the whole DeviceIdentifier file, the one that saveIdentifier writes to.
     */
    public  void deleteIdentifier() {

        SharedPreferences preferences = context.getSharedPreferences(PreferencesKey.DeviceIdentifier.name(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

    }
}
