/*
 * Shows RegisterSuccessDialog and clicks its start button, which must start VerifiedActivity. It
 * builds that activity from the caught intent and checks its title, its visible views and its
 * storage permission request. Then it opens the photo dialog from the front-side view and picks
 * the camera option.
 */
package com.lorralia.meizhu.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.activity.realname.VerifiedActivity;
import com.lorralia.meizhu.fragment.my.setting.TakePhotoDialog;
import com.lorralia.meizhu.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The register-success prompt opens real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSuccessDialogTest {

    /**
     * Returns the first attached fragment of the type, or null when none is attached.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void startButtonOpensVerifiedActivity() {
        AppDriver.resetClickClock();
        Application application = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        // show() takes no host and reports true when the dialog was shown; the idle lets its view
        // be created before findViewById.
        assertTrue(dialog.show());
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.start_certification).performClick();
        // The shadow application only records the start, so the intent is replayed below with
        // buildActivity.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(VerifiedActivity.class.getName(), started.getComponent().getClassName());

        VerifiedActivity verified = Robolectric.buildActivity(VerifiedActivity.class, started).setup().get();
        assertEquals("实名认证", ((TextView) verified.findViewById(R.id.textView20)).getText().toString());
        assertEquals(View.GONE, verified.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.VISIBLE, verified.findViewById(R.id.verified_front).getVisibility());
        assertEquals(View.VISIBLE, verified.findViewById(R.id.verified_negative).getVisibility());
        assertEquals(View.VISIBLE, verified.findViewById(R.id.verified_next).getVisibility());
        // Storage is asked for on start.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(verified).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so that the null check at the end only sees starts made after this point.
        shadowOf(application).clearNextStartedActivities();

        // The front side offers camera or album; the camera stand-in opens nothing.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        verified.findViewById(R.id.verified_front).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The front-side click must have attached a TakePhotoDialog; a null here would fail on
        // getDialog below.
        TakePhotoDialog takePhoto = shown(verified, TakePhotoDialog.class);
        takePhoto.getDialog().findViewById(R.id.take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera choice is recorded as "1" in mChoose.
        assertEquals("1", takePhoto.mChoose);
        // Picking an option dismisses the photo dialog.
        assertNull(shown(verified, TakePhotoDialog.class));
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
