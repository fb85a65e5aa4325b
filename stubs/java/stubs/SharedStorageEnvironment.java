/*
 * Stand-in for a device's storage layout under Robolectric, whose Environment puts the public
 * folders (Downloads among them) outside the external storage directory: here, as on a device, a
 * public folder lies in the external storage directory. Registered in robolectric.properties.
 */
package stubs;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class SharedStorageEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return new File(Environment.getExternalStorageDirectory(), type);
    }
}
