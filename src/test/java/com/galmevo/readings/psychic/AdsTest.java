/*
 * Robolectric tests of the ad rules that MyAppication keeps and the screens show. The request
 * helper drives showInterstitial from a chosen count and last-show time. The other tests drive
 * screens built by start or compatibility, then read back the counts and times stored in AppPrefs,
 * the started intents, or the ad container. The ads settings live in two places the tests set in
 * turn: the model held in memory through setAdsModel, and the JSON string stored under save_ads.
 * For that reason a test clears the held model before a screen has to read a new saved string.
 */
package com.galmevo.readings.psychic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galmevo.readings.psychic.activity.ChooseCardActivity;
import com.galmevo.readings.psychic.activity.CompatibilityDetailActivity;
import com.galmevo.readings.psychic.activity.HoroscopeActivity;
import com.galmevo.readings.psychic.activity.HoroscopeYearDetailActivity;
import com.galmevo.readings.psychic.activity.RevealMeaningActivity;
import com.galmevo.readings.psychic.model.AdsModel;
import com.galmevo.readings.psychic.network.ApiClient;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final AppPrefs prefs = AppPrefs.INSTANCE;
    private final IntentKeys keys = IntentKeys.INSTANCE;

    private MyAppication app() {
        return (MyAppication) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the screen with one string extra and takes it through create, start and resume.
     */
    private <T extends Activity> T start(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra(key, value)).setup().get();
    }

    /**
     * A screen that takes a title and two signs as JSON. The tests use it as any screen that loads
     * the ads settings and shows a banner.
     */
    private CompatibilityDetailActivity compatibility() {
        Intent intent = new Intent(app(), CompatibilityDetailActivity.class).putExtra(keys.getTitleKey(), "Love")
            .putExtra(keys.getYourSignKey(), "{\"key\":\"Leo\",\"name\":\"Leo\",\"content\":\"a\"}")
            .putExtra(keys.getPartnerSignKey(), "{\"key\":\"Aries\",\"name\":\"Aries\",\"content\":\"b\"}");
        return Robolectric.buildActivity(CompatibilityDetailActivity.class, intent).setup().get();
    }

    // Sets the request count and the last show time, asks for an ad and gives the count after.
    private int request(int count, long msSinceShow) {
        AppPrefs.putInt(app(), AppPrefs.countAdsKey, count);
        // Sets the stored last-show time so that msSinceShow has passed by the time of the call.
        AppPrefs.putLong(app(), "time_show_full", System.currentTimeMillis() - msSinceShow);
        // The listener does nothing; the test checks only the stored count after the call.
        app().showInterstitial(new MyAppication.AdCompletionListener() {
            public void onAdCompleted() {
            }

            public void onAdSkipped() {
            }
        });
        return AppPrefs.getInt(app(), AppPrefs.countAdsKey);
    }

    @Test
    public void anInterstitialShowsOnlyWithALoadedAdAfterThreeRequestsAnd150sWithAdsOn() {
        app().setAdsModel(new AdsModel(true, false, 0, 0));
        // initAds has not run yet, so no ad is loaded. The count just rises from 5 to 6, although
        // ads are on and 151 s have passed.
        assertEquals("no ad loaded", 6, request(5, 151000));
        app().initAds(app());
        assertEquals("2 requests", 2, request(1, 151000));
        // An ad is loaded, but only 149 s have passed since the last show, so the count goes from
        // 2 to 3 with no ad.
        assertEquals("149 s", 3, request(2, 149000));
        app().setAdsModel(new AdsModel());
        assertEquals("ads off", 4, request(3, 151000));
        app().setAdsModel(new AdsModel(true, false, 0, 0));
        long before = System.currentTimeMillis();
        // Count 2 plus this request makes three, and exactly 150 s have passed. The ad shows, the
        // count resets to 0, and the show time moves to now.
        assertEquals("shown: count reset", 0, request(2, 150000));
        assertTrue(prefs.getLong(app(), "time_show_full") >= before);
    }

    @Test
    public void aSignTapOpensItsScreenWhetherOrNotAnAdShows() {
        app().setAdsModel(new AdsModel(true, false, 0, 60));
        app().initAds(app());
        // A last show 1 ms after the epoch puts the 150 s gap long in the past.
        AppPrefs.putLong(app(), "time_show_full", 1L);
        HoroscopeActivity list = start(HoroscopeActivity.class, keys.getTitleKey(), "Yearly Horoscope");
        // Runs posted main-looper work so the list's rows are bound before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView signs = list.findViewById(R.id.mRecyclerView);
        for (int shownCount : new int[] {0, 1}) {
            // Position 1 is Taurus. The null check after each tap shows that a tap starts exactly
            // one screen, with or without an ad.
            signs.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(shownCount, AppPrefs.getInt(app(), AppPrefs.countAdsKey));
            Intent started = shadowOf(list).getNextStartedActivity();
            assertEquals(HoroscopeYearDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("Taurus", started.getStringExtra(keys.getSignKey()));
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }

    @Test
    public void settingsComeFromMemoryElseTheSavedStringElseTheServer() throws Exception {
        // Cleared so the next assertion shows that onCreate set it from the app_unit_id string.
        MobileAds.applicationId = null;
        prefs.putString(app(), "save_ads", "{\"adsEnabled\":true,\"delayTime\":2}");
        app().onCreate();
        assertTrue(app().isAdsEnabled());
        assertEquals(app().getString(R.string.app_unit_id), MobileAds.applicationId);

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"adsEnabled\":true,\"delayTime\":9}"));
        server.start();
        // Points the stored server address at the mock server and drops the cached client, so the
        // next client is built for that address.
        prefs.putString(app(), "abi_nguon", server.url("/").toString());
        ApiClient.INSTANCE.setClient(null);
        // A held model with every setting off must win over the saved string, which has ads on.
        AdsModel held = new AdsModel();
        app().setAdsModel(held);
        compatibility();
        assertSame(held, app().getAdsModel());
        assertFalse(app().isAdsEnabled());

        // With nothing held, the saved string gives delay 2 and ads on without asking the server.
        app().setAdsModel(null);
        compatibility();
        assertEquals(2, app().getDelayTime());
        assertTrue(app().isAdsEnabled());
        assertEquals(0, server.getRequestCount());

        app().setAdsModel(null);
        // With neither a held model nor a saved string, the screen asks the server. The loop waits
        // up to 100 × 50 ms and idles the main looper so the answer is delivered.
        prefs.putString(app(), "save_ads", "");
        compatibility();
        for (int i = 0; i < 100 && app().getAdsModel() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.takeRequest().getPath().endsWith(".txt"));
        assertEquals(9, app().getDelayTime());
        assertTrue(app().isAdsEnabled());
        assertEquals("{\"adsEnabled\":true,\"delayTime\":9}", prefs.getString(app(), "save_ads"));
        server.shutdown();
    }

    @Test
    public void aScreenShowsOneBannerWithAdsOnAndHidesItsContainerWithAdsOff() {
        // With {}, adsEnabled keeps its default of false.
        prefs.putString(app(), "save_ads", "{}");
        ViewGroup off = compatibility().findViewById(R.id.adsContainer);
        assertEquals(View.GONE, off.getVisibility());
        assertEquals(0, off.getChildCount());

        prefs.putString(app(), "save_ads", "{\"adsEnabled\":true}");
        // The first screen left its parsed model in memory; clearing it makes the next screen read
        // the new string.
        app().setAdsModel(null);
        ViewGroup on = compatibility().findViewById(R.id.adsContainer);
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(1, on.getChildCount());
        assertTrue(on.getChildAt(0) instanceof AdView);
    }

    @Test
    public void bannerClicksAndToolbarTapsRaiseTheStoredCounts() {
        app().setAdsModel(new AdsModel(true, false, 0, 0));
        CompatibilityDetailActivity screen = compatibility();
        AdView banner = (AdView) ((ViewGroup) screen.findViewById(R.id.adsContainer)).getChildAt(0);
        long before = System.currentTimeMillis();
        banner.getAdListener().i();
        banner.getAdListener().i();
        assertEquals(2, AppPrefs.getInt(app(), AppPrefs.countClickKey));
        assertTrue(prefs.getLong(app(), AppPrefs.timeClickKey) >= before);
        // With the count at 1, the first toolbar tap brings it to 3 and a second tap leaves it at
        // 3.
        AppPrefs.putInt(app(), AppPrefs.countAdsKey, 1);
        for (int expected : new int[] {3, 3}) {
            screen.findViewById(R.id.toolbar).performClick();
            assertEquals(expected, AppPrefs.getInt(app(), AppPrefs.countAdsKey));
        }
    }

    // Relies on a deck asset tarot_general/list_card.json with cards of ids 1..n.
    @Test
    public void theTarotScreenOpensAReadingByItselfAfterItsDelay() {
        // An autoRevealDelay of 2 means two 45 s steps, so the reading opens at 90 s and not at 89
        // s.
        prefs.putString(app(), "save_ads", "{\"autoReveal\":true,\"autoRevealDelay\":2}");
        ChooseCardActivity screen = start(ChooseCardActivity.class, keys.getReadingTypeKey(), "tarot_general");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(RevealMeaningActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tarot_general", started.getStringExtra(keys.getReadingTypeKey()));
        // With no card tapped, the automatic pick holds two ids, and the screen finishes once it
        // opens the reading.
        assertEquals(2, started.getIntegerArrayListExtra(keys.getTarotIdsKey()).size());
        assertTrue(screen.isFinishing());
        // The pick tops the cards chosen by hand up to three, each card once; a closed screen opens nothing.
        ChooseCardActivity tapped = start(ChooseCardActivity.class, keys.getReadingTypeKey(), "tarot_general");
        RecyclerView deck = tapped.findViewById(R.id.mRecyclerView);
        deck.getChildAt(0).performClick();
        deck.getChildAt(1).performClick();
        List<Integer> byHand = new ArrayList<>(tapped.getSelectedIds());
        Robolectric.buildActivity(ChooseCardActivity.class, screen.getIntent()).setup().destroy();
        // The full 90 s lets the tapped screen's timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        List<Integer> ids = shadowOf(tapped).getNextStartedActivity().getIntegerArrayListExtra(keys.getTarotIdsKey());
        // The two hand-picked ids come first, in the order getSelectedIds holds them, followed by
        // one more distinct id.
        assertEquals(byHand, ids.subList(0, 2));
        assertEquals(3, new HashSet<>(ids).size());
        assertEquals(3, ids.size());
        // The first screen, already finished, starts nothing more.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // Relies on the sign list asset horoscope/horoscopes_year.json.
    @Test
    public void withAdsOnTheHoroscopeListOpensARandomSignAfterItsDelay() {
        // delayTime is set but adsEnabled is not, so this screen must never open a sign by itself.
        prefs.putString(app(), "save_ads", "{\"delayTime\":5}");
        HoroscopeActivity off = start(HoroscopeActivity.class, keys.getTitleKey(), "Yearly Horoscope");
        prefs.putString(app(), "save_ads", "{\"adsEnabled\":true,\"delayTime\":5}");
        app().setAdsModel(null);
        HoroscopeActivity on = start(HoroscopeActivity.class, keys.getTitleKey(), "Yearly Horoscope");
        // A second screen built from the same intent is destroyed at once; only the live screen is
        // checked.
        Robolectric.buildActivity(HoroscopeActivity.class, on.getIntent()).setup().destroy();
        // delayTime 5 counts in seconds: nothing opens at 4 s, and a random sign's yearly detail
        // opens at 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(on).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(on).getNextStartedActivity();
        assertEquals(HoroscopeYearDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Arrays.asList("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
            "Sagittarius", "Capricorn", "Aquarius", "Pisces").contains(started.getStringExtra(keys.getSignKey())));
        assertTrue(on.isFinishing());
        assertNull(shadowOf(off).getNextStartedActivity());
    }
}
