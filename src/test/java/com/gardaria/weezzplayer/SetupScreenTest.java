/*
 * Robolectric smoke tests that each screen opens. The launcher intent resolves to MainActivity,
 * which shows its empty identifier field, labelled buttons and both status lines with the action
 * bar hidden. MediaActivity, given a saved and downloaded image, shows it and also hides the
 * action bar.
 */
package com.gardaria.weezzplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

    @Test
    public void launcherOpensTheSetupScreenWithoutActionBar() {
        Application application = RuntimeEnvironment.getApplication();
        // The package manager reads the manifest, so this checks that MainActivity is the declared
        // launcher activity.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertFalse(activity.getSupportActionBar().isShowing());
        // The field starts empty because no device is saved in this test.
        assertEquals("", ((EditText) activity.findViewById(R.id.textDevice)).getText().toString());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.btn_start)).getText().toString());
        assertEquals("Clear cache", ((TextView) activity.findViewById(R.id.clearCache)).getText().toString());
        assertEquals("Close", ((TextView) activity.findViewById(R.id.btn_closeApp)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deviceTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadTextView).getVisibility());
    }

    @Test
    public void playerShowsTheSavedImage() throws Exception {
        Fixtures.save(Fixtures.serve("screen-1", "Morning", "screen.png"), true);

        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();

        ImageView image = activity.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The drawable may arrive later than setup returns, so the test waits on the looper
        // instead of checking at once.
        Fixtures.waitUntil(() -> image.getDrawable() != null);
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
