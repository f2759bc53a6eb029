/*
 * Routes an activity's showDialog, dismissDialog and removeDialog to the platform's own Activity
 * code instead of Robolectric's shadow versions. As a result, managed dialogs are built, shown and
 * torn down as they are on a device. Each override gets a reflector over the real activity and
 * calls the unshadowed method through it.
 */
package net.pelneza.filemanagerex;

import android.app.Activity;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Test shadow (set for all tests in robolectric.properties): Robolectric's own showDialog asks only
 * onCreateDialog(int), which the UIs do not override; this runs the platform's managed-dialog code, which
 * asks onCreateDialog(int, Bundle) as a device does.
 */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {

    @ForType(Activity.class)
    interface Platform {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void dismissDialog(int id);

        @Direct
        void removeDialog(int id);
    }

    /**
     * Built on each call from realActivity, the activity instance this shadow is bound to.
     */
    private Platform platform() {
        return Reflector.reflector(Platform.class, realActivity);
    }

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        return platform().showDialog(id, args);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        platform().dismissDialog(id);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        platform().removeDialog(id);
    }
}
