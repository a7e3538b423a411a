/*
 * Shows the signs from a bundled JSON asset as a three-column grid and opens a sign's detail
 * screen when a card is tapped. setupHoroscopeList does the work: it builds the header from the
 * title and type extras, parses the asset through HoroscopeListTypeToken, and wires the card, ad
 * and toolbar callbacks. Which of three detail screens opens depends on the incoming title extra.
 * When ads are enabled, the handler field also holds a delayed task that opens a random sign and
 * closes this screen, and onDestroy cancels that task. onCreate must install the toolbar as the
 * action bar before setupHoroscopeList runs.
 */
package com.galmevo.readings.psychic.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.galmevo.readings.psychic.ApiActivity;
import com.galmevo.readings.psychic.MyAppication;
import com.galmevo.readings.psychic.R;
import com.galmevo.readings.psychic.adapter.HoroscopeAdapter;
import com.galmevo.readings.psychic.adapter.OnCardClickListener;
import com.galmevo.readings.psychic.model.Horoscope;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public final class HoroscopeActivity extends ApiActivity {
    /**
     * Replaced in setupHoroscopeList by the title extra, or by "title - type" when a type is
     * present. It becomes null if the intent, its extras or the title key is missing. The year
     * detail screen receives it through getHeaderTitle.
     */
    private String headerTitle = "";
    /**
     * Maps view ids to looked-up views and is created on first use.
     */
    private HashMap _$_findViewCache;
    /**
     * Created only when ads are enabled, so onDestroy has to allow for null.
     */
    private Handler handler;

    /**
     * Returns the cached view for an id, or calls findViewById and stores the result. A stored
     * null is read back as a miss, so absent views are looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    /**
     * Opens the asset at subdirectory/filename, reads every byte and decodes them with the
     * platform default charset. For example, ("horoscope", "horoscopes_year.json") opens
     * "horoscope/horoscopes_year.json".
     */
    public final String readAssetFile(AssetManager assetManager, String subdirectory, String filename) {
        try {
            // Kotlin null checks: a null argument throws before the asset is opened.
            Intrinsics.checkParameterIsNotNull(assetManager, "$this$fileAsString");
            Intrinsics.checkParameterIsNotNull(subdirectory, "subdirectory");
            Intrinsics.checkParameterIsNotNull(filename, "filename");
            InputStream stream = assetManager.open(subdirectory + "/" + filename);
            String result;
            try {
                byte[] bytes = ByteStreamsKt.readBytes(stream);
                Charset defaultCharset = Charset.defaultCharset();
                Intrinsics.checkExpressionValueIsNotNull(defaultCharset, "Charset.defaultCharset()");
                result = new String(bytes, defaultCharset);
            } catch (Throwable err) {
                try {
                    throw err;
                } finally {
                    CloseableKt.closeFinally(stream, err);
                }
            }
            // On success the stream is closed with no pending error, before the text is returned.
            CloseableKt.closeFinally(stream, null);
            return result;
        } catch (Throwable thrown) {
            // AssetManager.open and reading throw the checked IOException, and rethrowUnchecked
            // lets it escape without a throws clause.
            throw rethrowUnchecked(thrown);
        }
    }

    public final String getHeaderTitle() {
        return this.headerTitle;
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onClick(view);
        // Only taps on the toolbar change the ad counter; other views just get the superclass
        // handling.
        if (view.getId() != R.id.mToolbar) {
            return;
        }
        AppPrefs appPrefs = AppPrefs.INSTANCE;
        // Reads the shared ad counter that setupHoroscopeList sets to 4 when ads are enabled.
        int count = appPrefs.getInt(this, appPrefs.getCountAdsKey());
        // Adds 2 only while the count is below 3: 0 becomes 2, 2 becomes 4, and 3 or 4 stay
        // unchanged.
        if (count < 3) {
            appPrefs.putInt(this, appPrefs.getCountAdsKey(), count + 2);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_horoscope);
        // The toolbar must become the action bar first, otherwise getSupportActionBar returns null
        // and the two settings below are skipped.
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.mToolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayShowTitleEnabled(false);
        }
        // Runs after setContentView because it looks up the grid and toolbar views.
        setupHoroscopeList();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the pending random-detail task so it cannot start an activity after this
            // screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void setupHoroscopeList() {
        // Nested scrolling is disabled on the grid.
        ViewCompat.setNestedScrollingEnabled((RecyclerView) _$_findCachedViewById(R.id.mRecyclerView), false);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.mRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "mRecyclerView");
        // Three sign cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        String subtitleText = null;
        Intent intent = getIntent();
        Bundle extras;
        // null when there is no intent, no extras or no title entry.
        this.headerTitle = (intent == null || (extras = intent.getExtras()) == null) ? null : extras.getString(IntentKeys.INSTANCE.getTitleKey());
        Intent subtitleIntent = getIntent();
        Bundle subtitleExtras;
        String subtitle = (subtitleIntent == null || (subtitleExtras = subtitleIntent.getExtras()) == null) ? null : subtitleExtras.getString(IntentKeys.INSTANCE.getTypeKey());
        // A non-empty type extra extends the header. For example, title "Weekly" and type "Love"
        // give "Weekly - Love".
        if (!(subtitle == null || subtitle.length() == 0)) {
            StringBuilder sb = new StringBuilder();
            String title = this.headerTitle;
            sb.append(title);
            sb.append(" - ");
            Intent typeIntent = getIntent();
            Bundle typeExtras;
            if (!(typeIntent == null || (typeExtras = typeIntent.getExtras()) == null)) {
                // Reads the type extra again for the suffix; it is the same value as the one
                // checked above.
                subtitleText = typeExtras.getString(IntentKeys.INSTANCE.getTypeKey());
            }
            sb.append(subtitleText);
            this.headerTitle = sb.toString();
        }
        // The title is written into the toolbar's own text view, since the action bar's built-in
        // title is hidden in onCreate.
        View toolbar = _$_findCachedViewById(R.id.mToolbar);
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.tvTitle);
            if (toolbarTitle != null) {
                toolbarTitle.setText(this.headerTitle);
            }
        }
        // The TypeToken subclass carries the full generic type, so Gson builds an ArrayList of
        // Horoscope instead of untyped maps.
        Type type = new HoroscopeListTypeToken().getType();
        Gson jsonParser = new Gson();
        AssetManager assets = getAssets();
        // Without an AssetManager, Gson gets a null string and returns null, so horoscopes can be
        // null, which the key lookups below allow for.
        ArrayList<Horoscope> horoscopes = jsonParser.fromJson(assets != null ? readAssetFile(assets, "horoscope", "horoscopes_year.json") : null, type);
        // Every card tap goes through the listener below, which receives the adapter position.
        recyclerView.setAdapter(new HoroscopeAdapter(this, horoscopes, new OnCardClickListener() {
            @Override
            public void onCardClick(int position) {
                // Plays the inherited click sound if one is loaded.
                MediaPlayer player = HoroscopeActivity.this.getClickSound();
                if (player != null) {
                    player.start();
                }
                MyAppication application = MyAppication.Companion.getInstance();
                if (application != null) {
                    // Navigation happens in onAdCompleted, which runs whether or not an ad shows;
                    // only a null application instance leaves a tap opening nothing.
                    application.showInterstitial(new MyAppication.AdCompletionListener() {
                        @Override
                        public void onAdCompleted() {
                            Intent currentIntent = HoroscopeActivity.this.getIntent();
                            String key = null;
                            Horoscope horoscope;
                            Bundle currentExtras;
                            // The screen is chosen from the raw title extra, not from the combined
                            // header, by case-sensitive comparison with string resources.
                            String title = (currentIntent == null || (currentExtras = currentIntent.getExtras()) == null) ? null : currentExtras.getString(IntentKeys.INSTANCE.getTitleKey());
                            Intent detailIntent;
                            String itemKey;
                            if (StringsKt.equals(title, HoroscopeActivity.this.getString(R.string.title_horoscope_year), false)) {
                                detailIntent = new Intent(HoroscopeActivity.this, HoroscopeYearDetailActivity.class);
                                IntentKeys intentKeys = IntentKeys.INSTANCE;
                                // The year screen gets the combined header, while the weekly and
                                // monthly screens get title and type as separate extras.
                                detailIntent.putExtra(intentKeys.getTitleKey(), HoroscopeActivity.this.getHeaderTitle());
                                itemKey = intentKeys.getSignKey();
                                // Takes the tapped sign's key, which stays null when the list or
                                // the item at that position is null.
                                if (!(horoscopes == null || (horoscope = horoscopes.get(position)) == null)) {
                                    key = horoscope.getKey();
                                }
                            } else {
                                Intent currentIntent2 = HoroscopeActivity.this.getIntent();
                                Bundle currentExtras2;
                                String title2 = (currentIntent2 == null || (currentExtras2 = currentIntent2.getExtras()) == null) ? null : currentExtras2.getString(IntentKeys.INSTANCE.getTitleKey());
                                if (StringsKt.equals(title2, HoroscopeActivity.this.getString(R.string.title_weekly_horoscope), false)) {
                                    detailIntent = new Intent(HoroscopeActivity.this, HoroscopeWeeklyDetailActivity.class);
                                    IntentKeys intentKeys = IntentKeys.INSTANCE;
                                    String titleKey = intentKeys.getTitleKey();
                                    Intent titleIntent = HoroscopeActivity.this.getIntent();
                                    Bundle titleExtras;
                                    detailIntent.putExtra(titleKey, (titleIntent == null || (titleExtras = titleIntent.getExtras()) == null) ? null : titleExtras.getString(intentKeys.getTitleKey()));
                                    String typeKey = intentKeys.getTypeKey();
                                    Intent typeIntent = HoroscopeActivity.this.getIntent();
                                    Bundle typeExtras;
                                    detailIntent.putExtra(typeKey, (typeIntent == null || (typeExtras = typeIntent.getExtras()) == null) ? null : typeExtras.getString(intentKeys.getTypeKey()));
                                    itemKey = intentKeys.getSignKey();
                                    if (!(horoscopes == null || (horoscope = horoscopes.get(position)) == null)) {
                                        key = horoscope.getKey();
                                    }
                                } else {
                                    // Any title that is neither year nor weekly, including a null
                                    // one, opens the monthly screen.
                                    detailIntent = new Intent(HoroscopeActivity.this, HoroscopeMonthyDetailActivity.class);
                                    IntentKeys intentKeys = IntentKeys.INSTANCE;
                                    String titleKey = intentKeys.getTitleKey();
                                    Intent titleIntent = HoroscopeActivity.this.getIntent();
                                    Bundle titleExtras;
                                    detailIntent.putExtra(titleKey, (titleIntent == null || (titleExtras = titleIntent.getExtras()) == null) ? null : titleExtras.getString(intentKeys.getTitleKey()));
                                    String typeKey = intentKeys.getTypeKey();
                                    Intent typeIntent = HoroscopeActivity.this.getIntent();
                                    Bundle typeExtras;
                                    detailIntent.putExtra(typeKey, (typeIntent == null || (typeExtras = typeIntent.getExtras()) == null) ? null : typeExtras.getString(intentKeys.getTypeKey()));
                                    itemKey = intentKeys.getSignKey();
                                    if (!(horoscopes == null || (horoscope = horoscopes.get(position)) == null)) {
                                        key = horoscope.getKey();
                                    }
                                }
                            }
                            // Each branch leaves the destination and the sign key set, so all
                            // three screens receive the sign the same way.
                            detailIntent.putExtra(itemKey, key);
                            HoroscopeActivity.this.startActivity(detailIntent);
                            // Slides the new screen in from the left.
                            HoroscopeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }

                        @Override
                        public void onAdSkipped() {
                        }
                    });
                }
            }
        }));
        View toolbar2 = _$_findCachedViewById(R.id.mToolbar);
        if (toolbar2 != null) {
            // Toolbar taps go to onClick, which updates the ad counter.
            toolbar2.setOnClickListener(this);
        }
        restoreAdsModel();
        MyAppication.Companion companion = MyAppication.Companion;
        MyAppication app = companion.getInstance();
        // A missing application instance or ads flag throws a NullPointerException instead of
        // silently skipping.
        Boolean isAdEnabled = app != null ? app.isAdsEnabled() : null;
        if (isAdEnabled == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (isAdEnabled.booleanValue()) {
            AppPrefs appPrefs = AppPrefs.INSTANCE;
            // Sets the counter to 4. onClick only adds while the value is below 3, so later
            // toolbar taps leave it at 4.
            appPrefs.putInt(this, appPrefs.getCountAdsKey(), 4);
            // Created in onCreate on the main thread, so the task runs there and can start
            // activities.
            handler = new Handler();
            // Opens the detail screen of a randomly chosen sign and closes this one
            Runnable openRandomDetail = new Runnable() {
                @Override
                public final void run() {
                    // The range is inclusive at both ends, so 12 signs give an index from 0 to 11.
                    int randomIndex = RangesKt.random(new IntRange(0, horoscopes.size() - 1), Random.Default);
                    Intent currentIntent = HoroscopeActivity.this.getIntent();
                    String key = null;
                    Horoscope horoscope;
                    Bundle currentExtras;
                    // Same three-way choice of detail screen as a card tap, but using the random
                    // index.
                    String title = (currentIntent == null || (currentExtras = currentIntent.getExtras()) == null) ? null : currentExtras.getString(IntentKeys.INSTANCE.getTitleKey());
                    Intent detailIntent;
                    String itemKey;
                    if (StringsKt.equals(title, HoroscopeActivity.this.getString(R.string.title_horoscope_year), false)) {
                        detailIntent = new Intent(HoroscopeActivity.this, HoroscopeYearDetailActivity.class);
                        IntentKeys intentKeys = IntentKeys.INSTANCE;
                        // As for a tap, the year screen gets the combined header title.
                        detailIntent.putExtra(intentKeys.getTitleKey(), HoroscopeActivity.this.getHeaderTitle());
                        itemKey = intentKeys.getSignKey();
                        if (!(horoscopes == null || (horoscope = horoscopes.get(randomIndex)) == null)) {
                            key = horoscope.getKey();
                        }
                    } else {
                        Intent currentIntent2 = HoroscopeActivity.this.getIntent();
                        Bundle currentExtras2;
                        String title2 = (currentIntent2 == null || (currentExtras2 = currentIntent2.getExtras()) == null) ? null : currentExtras2.getString(IntentKeys.INSTANCE.getTitleKey());
                        if (StringsKt.equals(title2, HoroscopeActivity.this.getString(R.string.title_weekly_horoscope), false)) {
                            detailIntent = new Intent(HoroscopeActivity.this, HoroscopeWeeklyDetailActivity.class);
                            IntentKeys intentKeys = IntentKeys.INSTANCE;
                            String titleKey = intentKeys.getTitleKey();
                            Intent titleIntent = HoroscopeActivity.this.getIntent();
                            Bundle titleExtras;
                            detailIntent.putExtra(titleKey, (titleIntent == null || (titleExtras = titleIntent.getExtras()) == null) ? null : titleExtras.getString(intentKeys.getTitleKey()));
                            String typeKey = intentKeys.getTypeKey();
                            Intent typeIntent = HoroscopeActivity.this.getIntent();
                            Bundle typeExtras;
                            detailIntent.putExtra(typeKey, (typeIntent == null || (typeExtras = typeIntent.getExtras()) == null) ? null : typeExtras.getString(intentKeys.getTypeKey()));
                            itemKey = intentKeys.getSignKey();
                            if (!(horoscopes == null || (horoscope = horoscopes.get(randomIndex)) == null)) {
                                key = horoscope.getKey();
                            }
                        } else {
                            detailIntent = new Intent(HoroscopeActivity.this, HoroscopeMonthyDetailActivity.class);
                            IntentKeys intentKeys = IntentKeys.INSTANCE;
                            String titleKey = intentKeys.getTitleKey();
                            Intent titleIntent = HoroscopeActivity.this.getIntent();
                            Bundle titleExtras;
                            detailIntent.putExtra(titleKey, (titleIntent == null || (titleExtras = titleIntent.getExtras()) == null) ? null : titleExtras.getString(intentKeys.getTitleKey()));
                            String typeKey = intentKeys.getTypeKey();
                            Intent typeIntent = HoroscopeActivity.this.getIntent();
                            Bundle typeExtras;
                            detailIntent.putExtra(typeKey, (typeIntent == null || (typeExtras = typeIntent.getExtras()) == null) ? null : typeExtras.getString(intentKeys.getTypeKey()));
                            itemKey = intentKeys.getSignKey();
                            if (!(horoscopes == null || (horoscope = horoscopes.get(randomIndex)) == null)) {
                                key = horoscope.getKey();
                            }
                        }
                    }
                    // The randomly chosen sign's key goes in under the sign key.
                    detailIntent.putExtra(itemKey, key);
                    HoroscopeActivity.this.startActivity(detailIntent);
                    HoroscopeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    // Closing this screen means back returns past the grid instead of to it.
                    HoroscopeActivity.this.finish();
                }
            };
            // The delay must also be non-null, or a NullPointerException is thrown before anything
            // is posted.
            Integer delayTime = app != null ? app.getDelayTime() : null;
            if (delayTime == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // getDelayTime is taken as seconds, e.g. 5 gives 5000 ms; onDestroy removes the task,
            // so it never runs once the screen is closed.
            handler.postDelayed(openRandomDetail, delayTime.intValue() * 1000);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
