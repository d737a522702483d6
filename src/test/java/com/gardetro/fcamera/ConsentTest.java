/*
 * Checks with Robolectric that consent is stored only after the agreement box is ticked. It also
 * checks that the launcher opens the privacy screen only while no consent is stored, and that off
 * Wi-Fi it offers the Wi-Fi settings. Consent is read through App.isAlarmSuppressed, backed by the
 * "sp_policy_agree" preferences, which Robolectric starts empty for each test.
 */
package com.gardetro.fcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.gardetro.fcamera.ui.MainActivity;
import com.gardetro.fcamera.ui.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void agreeingStoresConsentOnlyWithTheBoxTicked() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        // Agreeing with the box unticked only shows the toast; the screen stays open and nothing
        // is stored.
        privacy.findViewById(R.id.agree).performClick();
        assertEquals(privacy.getString(R.string.please_agree_user_agreement), ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());
        assertTrue(App.isAlarmSuppressed());

        // Ticking the box first lets the same click finish with RESULT_OK and store the flag.
        privacy.findViewById(R.id.agreement_cb).performClick();
        privacy.findViewById(R.id.agree).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertFalse(App.isAlarmSuppressed());
    }

    @Test
    public void launcherAsksForConsentOnlyBeforeItAndOffWifiOffersWifiSettings() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent privacy = shadowOf(first).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        // Writes the flag directly, and commit makes it visible before the next screen is built.
        App.instance.getSharedPreferences("sp_policy_agree", 0).edit().putBoolean("sp_policy_agree", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With consent stored, onCreate goes straight to startScan and opens no privacy screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Robolectric's phone has no Wi-Fi connection: the network dialog opens the settings.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The open button both starts the settings screen and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
