/*
 * Checks which screen a cold start leads to. Before a password exists the launcher activity opens
 * SetPasswordActivity, and after the password form is filled and saved it opens
 * UnlockPasswordActivity. Each launch resolves the launcher intent through the package manager, as
 * a home screen would.
 */
package com.elrenia.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** "Start the app": opens the manifest's launcher activity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * Asserts that exactly one activity answers the launcher intent and that it is MainActivity,
     * runs it through its full lifecycle with that intent, and returns the simple class name of
     * the first activity it starts.
     */
    private String launch(Context app) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // getNextStartedActivity is null if MainActivity started nothing, and the test then fails
        // here with an exception.
        String opened = Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName()).getSimpleName();
        System.out.println("MainActivity opened " + opened);
        return opened;
    }

    @Test
    public void startTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SafepadApplication);
        assertEquals("SetPasswordActivity", launch(app));

        // Both password fields hold the same text, so the save click stores a password that the
        // second launch then finds.
        SetPasswordActivity set = Robolectric.setupActivity(SetPasswordActivity.class);
        ((EditText) set.findViewById(R.id.set_password1)).setText("secret");
        ((EditText) set.findViewById(R.id.set_password2)).setText("secret");
        ((EditText) set.findViewById(R.id.set_question)).setText("First pet?");
        ((EditText) set.findViewById(R.id.set_answer)).setText("Rex");
        set.findViewById(R.id.set_password_save).performClick();
        System.out.println("Password set through SetPasswordActivity");

        assertEquals("UnlockPasswordActivity", launch(app));
    }
}
