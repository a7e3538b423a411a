/*
 * Robolectric tests of app start-up. One covers the server address stored under abi_nguon when the
 * app starts. The other covers the launcher's six buttons and the screen and extra each one
 * starts.
 */
package com.galmevo.readings.psychic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmevo.readings.psychic.activity.ChooseCardActivity;
import com.galmevo.readings.psychic.activity.HoroscopeActivity;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startStoresTheAddressBuiltFromTheNativePiecesAndKeepsAStoredOne() {
        MyAppication app = (MyAppication) RuntimeEnvironment.getApplication();
        // The address is already stored by the application's start, before any test code runs.
        assertEquals("http://127.0.0.1:8089/", AppPrefs.INSTANCE.getString(app, "abi_nguon"));
        AppPrefs.INSTANCE.putString(app, "abi_nguon", "http://localhost:1/");
        // A second onCreate leaves an address that is already stored in place.
        app.onCreate();
        assertEquals("http://localhost:1/", AppPrefs.INSTANCE.getString(app, "abi_nguon"));
    }

    @Test
    public void eachLauncherEntryStartsItsScreenWithTheExtrasItReads() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        IntentKeys keys = IntentKeys.INSTANCE;
        // Each row holds a button id, a screen class, the extra to read and its expected value.
        // Yearly and monthly are checked by title, weekly and sexscope by type.
        Object[][] entries = {
            {R.id.btnTarotLove, ChooseCardActivity.class, keys.getReadingTypeKey(), "tarot_love"},
            {R.id.btnTarotGeneral, ChooseCardActivity.class, keys.getReadingTypeKey(), "tarot_general"},
            {R.id.btnYearly, HoroscopeActivity.class, keys.getTitleKey(), "Yearly Horoscope"},
            {R.id.btnWeekly, HoroscopeActivity.class, keys.getTypeKey(), "General"},
            {R.id.btnMonthly, HoroscopeActivity.class, keys.getTitleKey(), "Monthly Horoscope"},
            {R.id.btnSexscope, HoroscopeActivity.class, keys.getTypeKey(), "Sexscope"},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // Taking the started intent each time leaves the next click's intent as the only one
            // to read.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[3], started.getStringExtra((String) entry[2]));
        }
    }
}
