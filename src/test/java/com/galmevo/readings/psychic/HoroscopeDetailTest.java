/*
 * Robolectric tests of the three horoscope detail screens and of ApiActivity's request handling,
 * run against a MockWebServer. startServer points the app's address at the server. Its dispatcher
 * answers the ads.txt settings request itself and answers every other request with the next body
 * queued in answers, recording the path in asked. Each test queues bodies and opens a screen
 * through start, which waits for the loading view to hide. It then taps tabs and reads the loaded
 * page, the tab colours and the share text through page, tabs and share. ok, when and entries
 * build the server's envelope and the dated lists that the weekly and monthly screens match
 * against today.
 */
package com.galmevo.readings.psychic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmevo.readings.psychic.activity.HoroscopeMonthyDetailActivity;
import com.galmevo.readings.psychic.activity.HoroscopeWeeklyDetailActivity;
import com.galmevo.readings.psychic.activity.HoroscopeYearDetailActivity;
import com.galmevo.readings.psychic.network.ApiClient;
import com.galmevo.readings.psychic.network.HoroscopeApi;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeDetailTest {
    /**
     * Background colour of an unselected tab. The selected tab has no colour background, so tabs
     * reports 0 for it.
     */
    private static final int DIVIDER = 0xFF424250;
    /**
     * The suffix every share text ends with.
     */
    private static final String STORE = " http://play.google.com/store/apps/details?id=com.galmevo.readings.psychic";
    private final MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, because the dispatcher runs on the server's threads while the test
     * thread reads them.
     */
    private final Queue<String> answers = new ConcurrentLinkedQueue<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The ads settings request gets its own answer; the screen's requests take the queued ones
        // in turn ("500": a failed request).
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("ads.txt")) {
                    return new MockResponse().setBody("{\"adsEnabled\":false}");
                }
                asked.add(request.getPath());
                String body = answers.poll();
                return "500".equals(body) ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        AppPrefs.INSTANCE.putString(RuntimeEnvironment.getApplication(), "abi_nguon", server.url("/").toString());
        // Drops the cached client so the next one is built for the server address just stored.
        ApiClient.INSTANCE.setClient(null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void yearlyShowsTheOverviewAndItsTabsSwitchTextColoursAndShare() throws Exception {
        answers.add(ok("{\"key\":\"Aries 2026\",\"overview\":\"Bold year.\",\"career\":\"<b>Lead</b> it.\",\"romantic\":\"Warm.\"}"));
        Activity a = start(HoroscopeYearDetailActivity.class, null);
        // The sign extra Aries is sent lowercased as the key.
        assertEquals("/api/horoscope/horoscope_year?key=aries", asked.get(0));
        assertTrue(page(a).contains("file:///android_asset/image_horoscope/aries.png") && page(a).contains("Aries 2026"));
        assertTrue(page(a).contains("Bold year."));
        a.findViewById(R.id.tvCareer).performClick();
        assertTrue(page(a).contains("<b>Lead</b> it."));
        // Tapping career shows its HTML as given and leaves only that tab uncoloured.
        assertArrayEquals(new int[] {DIVIDER, 0, DIVIDER}, tabs(a, R.id.tvOverview, R.id.tvCareer, R.id.tvRomantic));
        // The share text drops the HTML tags, so <b>Lead</b> it. becomes Lead it. followed by
        // STORE.
        assertEquals("Lead it." + STORE, share(a));
        a.findViewById(R.id.tvRomantic).performClick();
        assertTrue(page(a).contains("Warm."));
        assertArrayEquals(new int[] {DIVIDER, DIVIDER, 0}, tabs(a, R.id.tvOverview, R.id.tvCareer, R.id.tvRomantic));
    }

    @Test
    public void weeklyShowsThisWeekAndItsTabsSwitchToTheWeekBeforeAndAfter() throws Exception {
        // The list comes next, this, last. The screen picks this week by date, so its text shows
        // first with the middle tab selected.
        answers.add(ok(entries("day", "Next.", "This.", "Last.")));
        Activity a = start(HoroscopeWeeklyDetailActivity.class, "General");
        // General is sent lowercased as the type.
        assertEquals("/api/horoscope/horoscope_week?type=general&key=aries", asked.get(0));
        assertTrue(page(a).contains("This."));
        assertArrayEquals(new int[] {DIVIDER, 0, DIVIDER}, tabs(a, R.id.tvLashWeek, R.id.tvThisWeek, R.id.tvNextWeek));
        a.findViewById(R.id.tvLashWeek).performClick();
        assertTrue(page(a).contains("Last."));
        assertArrayEquals(new int[] {0, DIVIDER, DIVIDER}, tabs(a, R.id.tvLashWeek, R.id.tvThisWeek, R.id.tvNextWeek));
        a.findViewById(R.id.tvNextWeek).performClick();
        assertTrue(page(a).contains("Next."));
        assertEquals("Next." + STORE, share(a));
    }

    @Test
    public void monthlyAsksForSexscopeAsSexShowsThisMonthAndItsTabsSwitch() throws Exception {
        answers.add(ok(entries("month", "Next.", "This.", "Last.")));
        Activity a = start(HoroscopeMonthyDetailActivity.class, "Sexscope");
        // The month parameter is this month's English name lowercased, and Sexscope is sent as
        // sex.
        assertEquals("/api/horoscope/horoscope_month?month=" + when("month", 0).toLowerCase(Locale.US)
                + "&type=sex&key=aries", asked.get(0));
        assertTrue(page(a).contains("This."));
        a.findViewById(R.id.tvLashMonth).performClick();
        assertTrue(page(a).contains("Last."));
        a.findViewById(R.id.tvNextMonth).performClick();
        assertTrue(page(a).contains("Next."));
        assertArrayEquals(new int[] {DIVIDER, DIVIDER, 0}, tabs(a, R.id.tvLashMonth, R.id.tvThisMonth, R.id.tvNextMonth));
        assertEquals("Next." + STORE, share(a));
    }

    @Test
    public void failureOtherMsgCodeOrEmptyResultShowNoContentAndRetryAsksAgain() throws Exception {
        // Each row holds a screen, its type extra, an empty result for it, a usable result, and
        // its three tab ids.
        Object[][] screens = {
            {HoroscopeYearDetailActivity.class, null, "{}", "{\"key\":\"Aries\",\"overview\":\"Bold year.\"}",
                new int[] {R.id.tvOverview, R.id.tvCareer, R.id.tvRomantic}},
            {HoroscopeWeeklyDetailActivity.class, "General", "[]", entries("day", "N", "Bold week.", null),
                new int[] {R.id.tvLashWeek, R.id.tvThisWeek, R.id.tvNextWeek}},
            {HoroscopeMonthyDetailActivity.class, "Sexscope", "[]", entries("month", null, "Bold month.", "L"),
                new int[] {R.id.tvLashMonth, R.id.tvThisMonth, R.id.tvNextMonth}},
        };
        for (Object[] screen : screens) {
            asked.clear();
            // Four answers in turn: a failed request, msgCode 0, an empty result, then the usable
            // result.
            answers.addAll(Arrays.asList("500", "{\"msgCode\":0,\"msgContent\":\"Unknown sign\",\"result\":null}",
                    ok((String) screen[2]), ok((String) screen[3])));
            // start takes the 500 answer, so the screen opens on the error view.
            Activity a = start((Class<? extends Activity>) screen[0], (String) screen[1]);
            tapTabs(a, (int[]) screen[4]);
            // Each pass checks the error view and retries. The retries take msgCode 0, then the
            // empty result, then the usable one, so content shows only after the third retry.
            for (int retry = 0; retry < 3; retry++) {
                assertEquals(View.VISIBLE, a.findViewById(R.id.layout_error).getVisibility());
                assertEquals("No content available", ((TextView) a.findViewById(R.id.tvErrorMessage)).getText().toString());
                a.findViewById(R.id.btnRetry).performClick();
                await(() -> a.findViewById(R.id.loadingDialog).getVisibility() == View.GONE);
            }
            assertEquals(View.GONE, a.findViewById(R.id.layout_error).getVisibility());
            assertTrue(page(a).contains("Bold "));
            // The first and fourth requests have the same path, so a retry asks for the same data
            // again.
            assertEquals(asked.get(0), asked.get(3));
            // Tapping the tabs again now meets a horoscope that lacks some tab texts. The yearly
            // one lacks career and romantic, and the weekly and monthly ones each hold a null
            // entry.
            tapTabs(a, (int[]) screen[4]);
        }
    }

    /**
     * Replaces ApiActivity's handlers so a test can read each plain body, or each error message
     * with its code, in order.
     */
    public static class Probe extends ApiActivity {
        final List<String> got = new ArrayList<>();

        @Override
        public void handlePlainResponse(String url, String data) {
            got.add(data);
        }

        @Override
        public void logError(String url, String errorMessage, int code) {
            got.add(errorMessage + " " + code);
        }
    }

    @Test
    public void requestTakesABodyThatIsNotJsonOnlyFromATxtAddressAndOfflineGivesTheConnectionMessage() throws Exception {
        Probe probe = Robolectric.setupActivity(Probe.class);
        HoroscopeApi api = ApiClient.getApi(probe);
        answers.addAll(Arrays.asList("plain words", "plain words"));
        // A body that is not JSON reaches handlePlainResponse, because the address ends in .txt.
        probe.request(api.getByUrl(server.url("/notes.txt").toString()), false, false);
        await(() -> probe.got.size() == 1);
        // The same body from the yearly API address is an error, with the message Could not load
        // data and code -1.
        probe.request(api.getHoroscopeYear("aries"), false, false);
        await(() -> probe.got.size() == 2);
        ConnectivityManager manager = (ConnectivityManager) probe.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request ends at once with No internet connection and code
        // 404. It never reaches the server, which saw only two requests.
        shadowOf(manager).setDefaultNetworkActive(false);
        probe.request(api.getHoroscopeYear("aries"), false, false);
        assertEquals(Arrays.asList("plain words", "Could not load data -1", "No internet connection 404"), probe.got);
        assertEquals(2, asked.size());
    }

    private static String ok(String result) {
        // Wraps a result in a success envelope with msgCode 1, the code the screens take as
        // content.
        return "{\"msgCode\":1,\"msgContent\":\"\",\"result\":" + result + "}";
    }

    /** The day (dd-MM-yyyy) or English month name of last (-1), this (0) or next (1) week or month. */
    private static String when(String field, int offset) {
        LocalDate today = LocalDate.now();
        // For example, offset -1 with month gives last month's full English name, and with day
        // gives the date one week before today.
        return field.equals("day") ? today.plusWeeks(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                : today.plusMonths(offset).getMonth().getDisplayName(TextStyle.FULL, Locale.US);
    }

    /** A result listing next, this and last week or month in that order (a null text: no content): screens match by date. */
    private static String entries(String field, String next, String now, String last) {
        // texts is indexed by offset + 1: -1 is last, 0 is now, 1 is next.
        String[] texts = {last, now, next};
        StringBuilder list = new StringBuilder();
        // Counting down from 1 puts next first. The first entry opens the array, and each later
        // entry is preceded by a comma.
        for (int i = 1; i >= -1; i--) {
            list.append(i < 1 ? "," : "[").append("{\"key\":\"Aries\",\"").append(field).append("\":\"")
                    .append(when(field, i)).append("\",\"content\":\"").append(texts[i + 1]).append("\"}");
        }
        // A null text is appended as the word null in quotes; replacing that quoted form gives a
        // JSON null content.
        return list.append(']').toString().replace("\"null\"", "null");
    }

    /** Taps each tab, with no horoscope held or with one that lacks a tab's text. */
    private static void tapTabs(Activity a, int[] tabs) {
        for (int tab : tabs) {
            a.findViewById(tab).performClick();
        }
    }

    private static Activity start(Class<? extends Activity> screen, String type) throws InterruptedException {
        // Every screen here gets the sign Aries; the type may be null for the yearly screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(IntentKeys.INSTANCE.getTitleKey(), "Horoscope")
                .putExtra(IntentKeys.INSTANCE.getSignKey(), "Aries")
                .putExtra(IntentKeys.INSTANCE.getTypeKey(), type);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // Once the loading view hides, the first answer has been handled.
        await(() -> a.findViewById(R.id.loadingDialog).getVisibility() == View.GONE);
        return a;
    }

    /** Lets the io thread answer and the main looper deliver, for at most five seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Returns quietly when time runs out, and the caller's next assertion then fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String page(Activity a) {
        // The HTML last given to the detail WebView through loadDataWithBaseURL.
        return shadowOf((WebView) a.findViewById(R.id.wvDetail)).getLastLoadDataWithBaseURL().data;
    }

    private static int[] tabs(Activity a, int... ids) {
        int[] colours = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A tab whose background is not a ColorDrawable would fail this cast; a null
            // background counts as 0.
            ColorDrawable background = (ColorDrawable) a.findViewById(ids[i]).getBackground();
            colours[i] = background == null ? 0 : background.getColor();
        }
        return colours;
    }

    private static String share(Activity a) {
        // Selecting the action_refresh item starts a share intent, and its EXTRA_TEXT is the
        // shared text.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        return shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }
}
