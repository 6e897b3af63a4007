/*
 * Drives two screens reached from the main activity's menu. The alert settings must save a
 * ringtone picked through the system picker under its settings key in the default shared
 * preferences, where the push service reads it. The help wizard must show its six pages and image,
 * and close either by its ready text or by a right swipe on the last page.
 */
package com.melladex.elcanomovil;

import static com.melladex.elcanomovil.MainActivityTest.drawer;
import static com.melladex.elcanomovil.MainActivityTest.idle;
import static com.melladex.elcanomovil.MainActivityTest.startAccepted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melladex.elcanomovil.MainActivity.MainMenuOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alert settings and the help wizard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

    @Test
    public void theChosenSoundIsStoredWhereThePushServiceReadsIt() {
        MainActivity main = startAccepted();
        drawer(main, MainMenuOptions.SUSCRIPTIONS);
        // Under Robolectric a menu click only records the started intent, so the test builds the
        // settings activity from that intent by hand.
        shadowOf(main).clickMenuItem(R.id.action_alert_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        String key = activity.getString(R.string.action_alert_settings_ringtone_sound_key);
        // A click on position 0 of the preference screen is taken as the ringtone entry, and it
        // starts the picker for a result.
        activity.getPreferenceScreen().onItemClick(null, null, 0, 0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        // Returns the picker's answer as if the user had chosen a sound; the stored value must be
        // the Uri's string form.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        assertEquals(chosen.toString(), PreferenceManager.getDefaultSharedPreferences(activity).getString(key, ""));
    }

    @Test
    public void theHelpShowsItsPagesAndItsReadyTextClosesIt() {
        MainActivity main = startAccepted();
        drawer(main, MainMenuOptions.ABOUT);
        shadowOf(main).clickMenuItem(R.id.action_show_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        // The help intent carries wizard_loaded_from as true; the default false makes a missing
        // extra fail.
        assertTrue(help.getBooleanExtra("wizard_loaded_from", false));

        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, help).setup().get();
        idle();
        ViewPager pager = wizard.findViewById(R.id.wizard_pager);
        // Six pages, so index 5 is the last one, the page that holds the ready text.
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(((ImageView) wizard.findViewById(R.id.imgWizard)).getDrawable() != null);
        pager.setCurrentItem(5);
        idle();
        wizard.findViewById(R.id.wizard_ready_text).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void aRightSwipeOnTheLastHelpPageClosesIt() {
        // Built with no intent, so wizard_loaded_from is absent here.
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        ((ViewPager) wizard.findViewById(R.id.wizard_pager)).setCurrentItem(5, false);
        idle();
        // steep enough that the pager leaves it to the page
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture runs from (50,100) to (200,200), 150 px right and 100 px down over 40 ms,
        // and each event shares the down time t.
        wizard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        wizard.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 125, 150, 0));
        wizard.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 200, 0));
        // Finishing shows that the last page took the right swipe as a request to close.
        assertTrue(wizard.isFinishing());
    }
}
