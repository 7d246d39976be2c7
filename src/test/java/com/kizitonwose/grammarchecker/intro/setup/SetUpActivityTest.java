/*
 * A Robolectric test of the first start: MainActivity starts SetUpActivity, and Continue stays
 * disabled until each step's condition holds. The steps come in this order: accessibility service,
 * overlay permission, licence acceptance, and finally the language choice. The tall-screen
 * qualifier applies to the whole class.
 */
package com.kizitonwose.grammarchecker.intro.setup;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.kizitonwose.grammarchecker.R;
import com.kizitonwose.grammarchecker.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import static com.kizitonwose.grammarchecker.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SetUpActivityTest {

    @Test
    public void firstStartWalksTheSetupSteps() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Nothing is stored yet, so the main screen starts the setup screen and also shows a
        // dialog with a close button.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetUpActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(findText(dialogView(), main.getString(R.string.close)));

        ActivityController<SetUpActivity> controller = Robolectric.buildActivity(SetUpActivity.class, intent).setup();
        SetUpActivity setup = controller.get();
        View screen = setup.getWindow().getDecorView();
        View next = findText(screen, "Continue");
        assertFalse(next.isEnabled());
        click(screen, setup.getString(R.string.enable_service));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        controller.pause().stop();
        enableService();
        // Coming back from the system settings through restart and resume makes the screen see the
        // service and enable Continue.
        controller.restart().resume();
        assertTrue(next.isEnabled());
        click(screen, "Continue");

        assertFalse(next.isEnabled());
        ShadowSettings.setCanDrawOverlays(true);
        // Pause and resume are enough here for the screen to see the overlay permission.
        controller.pause().resume();
        assertTrue(next.isEnabled());
        click(screen, "Continue");

        assertFalse(next.isEnabled());
        setup.findViewById(R.id.acceptLicense).performClick();
        assertTrue(next.isEnabled());
        click(screen, "Continue");

        click(screen, setup.getString(R.string.step_change_language));
        click(dialogView(), "English");
        click(dialogView(), "English (GB)");
        assertEquals("en-GB", prefs().getString("default_language", null));
        setup.onBackPressed();
        // On the last step Back does not close the screen.
        assertFalse(setup.isFinishing());
        click(screen, "Continue");
        // Finishing the last step stores shown_intro, so the main screen will not start the setup
        // again.
        assertTrue(prefs().getBoolean("shown_intro", false));
        assertTrue(setup.isFinishing());
    }
}
