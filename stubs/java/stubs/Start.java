/*
 * The start: does the host's part of Android for the app under Robolectric, and no more. It
 * launches the launcher activity, types -Didentifier into the identifier field and presses Start,
 * starts every activity that the app starts (destroying one that has finished) and runs the main
 * looper in step with the clock for -Dseconds (30 unless given), printing the setup screen's texts
 * as they change.
 * Run: mvn -q test -Dtest=Start -Dweezzplayer.baseUrl=http://127.0.0.1:8089/v1/api/device/ -Didentifier=lobby-1
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.gardaria.weezzplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final long STEP_MILLIS = 100;

    private ActivityController<? extends Activity> current;

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity main = launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));

        String identifier = System.getProperty("identifier");
        if (identifier != null) {
            ((TextView) main.findViewById(R.id.textDevice)).setText(identifier);
            main.findViewById(R.id.btn_start).performClick();
        }

        long steps = Long.getLong("seconds", 30) * 1000 / STEP_MILLIS;
        for (long step = 0; step < steps; step++) {
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            Intent started;
            while ((started = shadowOf(application).getNextStartedActivity()) != null) {
                launch(started);
            }
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        if (current != null) {
            current.pause().stop();
            // Android destroys an activity that has finished.
            if (current.get().isFinishing())
                current.destroy();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] " + type.getSimpleName());
        current = Robolectric.buildActivity(type, intent).setup();
        print(current.get(), R.id.deviceTextView);
        print(current.get(), R.id.downloadTextView);
        return current.get();
    }

    /**
     * Prints the view's text now and whenever it changes.
     */
    private void print(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        if (view == null)
            return;
        String name = "[" + activity.getClass().getSimpleName() + "] " + activity.getResources().getResourceEntryName(id) + ": ";
        if (view.length() > 0)
            System.out.println(name + view.getText());
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (text.length() > 0)
                    System.out.println(name + text);
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
    }
}
