/*
 * Runs the card-choosing screen of a tarot reading: it loads a deck for the reading type from
 * assets, shows it shuffled in a horizontal list, and lets the user pick up to three cards that
 * fill three slots. The shared state is cards, selectedCards and selectedIds. A tap or an
 * automatic pick sets the card's choose flag and appends the card and its id to both selection
 * lists in the same order, and updateCardImages redraws the slots from those ids. Tapping a filled
 * slot, or the button once three cards are chosen, asks the application for an interstitial, and
 * the listener's completion callback starts RevealMeaningActivity with the ids, names, reading
 * type and a start position. A refresh item clears the selection, and a banner is added only when
 * the network and the ads flag allow it.
 */
package com.galmevo.readings.psychic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmevo.readings.psychic.ApiActivity;
import com.galmevo.readings.psychic.MyAppication;
import com.galmevo.readings.psychic.R;
import com.galmevo.readings.psychic.adapter.OnCardClickListener;
import com.galmevo.readings.psychic.adapter.TarotAdapter;
import com.galmevo.readings.psychic.model.Tarot;
import com.galmevo.readings.psychic.prefs.AppPrefs;
import com.galmevo.readings.psychic.prefs.IntentKeys;
import com.galmevo.readings.psychic.prefs.NetworkUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.text.StringsKt;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen on which the user draws three cards. onCreate sets up the toolbar and then calls
 * initViews, which does all the loading and wiring, so the views must exist before any selection
 * logic runs.
 */
public final class ChooseCardActivity extends ApiActivity {

    /**
     * Banner created lazily by setupAds; null when ads are off or there is no network, which is
     * why every lifecycle method checks it.
     */
    private AdView adView;
    /**
     * Created only when auto reveal is enabled, so onDestroy must treat null as "nothing pending".
     */
    private Handler handler;
    private TarotAdapter cardAdapter;
    /**
     * The whole deck in display order; it is reshuffled in place, so the adapter, which was given
     * this same list, sees the new order after notifyDataSetChanged.
     */
    private ArrayList<Tarot> cards = new ArrayList<>();
    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Asset subfolder name taken from the launching intent; it is also forwarded to
     * RevealMeaningActivity.
     */
    private String readingType = "";
    /**
     * Chosen cards in pick order, at most three; kept index for index in step with selectedIds.
     */
    private ArrayList<Tarot> selectedCards = new ArrayList<>();
    /**
     * Ids of the chosen cards, same order as selectedCards; updateCardImages and the reveal
     * intents read ids from here by index.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private String title = "";


    /**
     * Static bridge so ShuffleAfterAdListener can reach the private revealOrShuffle once its ad
     * step completes.
     */
    public static final void revealAfterAd(ChooseCardActivity activity) {
        activity.revealOrShuffle();
    }



    /**
     * Builds the footer banner, using the unit id from the application instance (null if there is
     * none), loads a request and adds the banner to adsContainer. setupAds calls it only while
     * adView is still null, so the container never gets a second banner.
     */
    private final void initAdView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        MyAppication app = MyAppication.Companion.getInstance();
        adView.setAdUnitId(app != null ? app.footerID() : null);
        adView.setAdSize(AdSize.g);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            // Each time the ad SDK invokes this callback, the stored click count goes up by one
            // and the current time is saved under the click-time key, both through AppPrefs.
            @Override
            public void i() {
                super.i();
                AppPrefs prefs = AppPrefs.INSTANCE;
                // Read-then-write increment: a stored 4 becomes 5. The read value is whatever
                // AppPrefs.getInt returns when nothing is stored yet.
                int clickCount = prefs.getInt(ChooseCardActivity.this, prefs.getCountClickKey());
                prefs.putInt(ChooseCardActivity.this, prefs.getCountClickKey(), clickCount + 1);
                ChooseCardActivity chooseCardActivity = ChooseCardActivity.this;
                String timeClickKey = prefs.getTimeClickKey();
                Calendar calendar = Calendar.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance()");
                // The timestamp is wall-clock milliseconds from Calendar, so later code comparing
                // it against now works in the same unit.
                prefs.putLong(chooseCardActivity, timeClickKey, calendar.getTimeInMillis());
                ChooseCardActivity.this.onAdClosed();
            }
        });
        ((RelativeLayout) _$_findCachedViewById(R.id.adsContainer)).addView(adView);
    }

    /**
     * Does the whole screen setup in a fixed order: read the reading type, draw the background and
     * blank slots, load and shuffle the deck into the adapter, wire clicks, set up ads and the
     * toolbar title, then schedule the optional automatic pick. The deck load depends on
     * readingType, so that must be read first.
     */
    private final void initViews() {
        title = getString(R.string.app_name);
        String readingTypeKey = IntentKeys.INSTANCE.getReadingTypeKey();
        Intent intent = getIntent();
        String readingTypeExtra = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                readingTypeExtra = extras.getString(readingTypeKey);
            }
        }
        // The reading type extra is required; a missing intent, missing extras or missing key ends
        // in a NullPointerException here rather than loading an empty deck.
        if (readingTypeExtra == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        readingType = readingTypeExtra;
        Glide.with(this).load(Integer.valueOf(R.drawable.ic_background)).into((ImageView) _$_findCachedViewById(R.id.imgBackground));
        Glide.with(this).load(Integer.valueOf(R.drawable.ic_blank)).into((ImageView) _$_findCachedViewById(R.id.imgCard1));
        Glide.with(this).load(Integer.valueOf(R.drawable.ic_blank)).into((ImageView) _$_findCachedViewById(R.id.imgCard2));
        Glide.with(this).load(Integer.valueOf(R.drawable.ic_blank)).into((ImageView) _$_findCachedViewById(R.id.imgCard3));
        // Nested scrolling is turned off on the card list.
        ViewCompat.setNestedScrollingEnabled((RecyclerView) _$_findCachedViewById(R.id.mRecyclerView), false);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.mRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "mRecyclerView");
        // Horizontal with reverseLayout set to true, so the first item of cards sits at the end
        // the layout starts from rather than at the usual start.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        String type = readingType;
        // Case-sensitive substring check: "love" or "daily_love" matches, "Love" does not. Only
        // then is the first slot's label replaced.
        Boolean isLove = type != null ? StringsKt.contains(type, "love", false) : null;
        if (isLove == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (isLove.booleanValue()) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.tvCard1);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvCard1");
            textView.setText(getString(R.string.title_love_me));
        }
        // A TypeToken subclass keeps the generic element type, so Gson builds Tarot objects
        // instead of untyped maps.
        Type listType = new TarotListType().getType();
        Gson gson = new Gson();
        AssetManager assets = getAssets();
        // The deck file is read from the folder named by readingType, e.g. "love" gives
        // "love/list_card.json". If assets is null, Gson gets null and returns null, and the check
        // below throws.
        Object deck = gson.fromJson(assets != null ? fileAsString(assets, readingType, "list_card.json") : null, listType);
        Intrinsics.checkExpressionValueIsNotNull(deck, "Gson().fromJson<ArrayLis\u2026st_card.json\"), listType)");
        cards = (ArrayList) deck;
        // Shuffled once on load so each visit starts from a random order.
        Collections.shuffle(cards);
        // The tap callback only adds: it takes a card that is not chosen yet and only while fewer
        // than three are selected, so repeated taps on the same card or a fourth tap do nothing
        // apart from the click sound.
        this.cardAdapter = new TarotAdapter(this, cards, new OnCardClickListener() {
            @Override
            public void onCardClick(int position) {
                MediaPlayer clickSound = ChooseCardActivity.this.getClickSound();
                if (clickSound != null) {
                    clickSound.start();
                }
                // A card whose choose flag is null throws here, so the JSON deck is expected to
                // give every card a flag.
                Boolean choose = ChooseCardActivity.this.getCards().get(position).getChoose();
                if (choose == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                if (!choose.booleanValue() && ChooseCardActivity.this.getSelectedCards().size() < 3) {
                    ChooseCardActivity.this.getCards().get(position).setChoose(Boolean.TRUE);
                    TarotAdapter tarotAdapter = ChooseCardActivity.this.getCardAdapter();
                    if (tarotAdapter != null) {
                        tarotAdapter.notifyDataSetChanged();
                    }
                    // Card and id are appended together so both lists keep the same index; a card
                    // with a null id throws just below, after the card has already been added to
                    // selectedCards.
                    ChooseCardActivity.this.getSelectedCards().add(ChooseCardActivity.this.getCards().get(position));
                    ArrayList<Integer> ids = ChooseCardActivity.this.getSelectedIds();
                    Integer id = ChooseCardActivity.this.getCards().get(position).getId();
                    if (id == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    ids.add(id);
                    // Redraws the slots and button text after every successful pick; a second tap
                    // on the same card never reaches this line.
                    ChooseCardActivity.this.updateCardImages();
                }
            }
        });
        recyclerView.setAdapter(this.cardAdapter);
        ((TextView) _$_findCachedViewById(R.id.tvShuffle)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.layoutCard1)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.layoutCard2)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.layoutCard3)).setOnClickListener(this);
        // Called after the click listeners so the screen is usable whether or not a banner
        // appears.
        setupAds();
        View toolbar = _$_findCachedViewById(R.id.mToolbar);
        if (toolbar != null) {
            toolbar.setOnClickListener(this);
            TextView toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
            if (toolbarTitle != null) {
                toolbarTitle.setText(title);
            }
        }
        restoreAdsModel();
        MyAppication.Companion companion = MyAppication.Companion;
        MyAppication app = companion.getInstance();
        // A missing application instance or a null flag throws here, before the handler is
        // created.
        Boolean autoReveal = app != null ? app.isAutoRevealEnabled() : null;
        if (autoReveal == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (autoReveal.booleanValue()) {
            handler = new Handler();
            // picks up to two random cards and opens the reading without user input
            Runnable autoPick = new Runnable() {
                @Override
                public final void run() {
                    // Works on a copy so removing picked cards never changes the deck shown in the
                    // list.
                    ArrayList<Tarot> allCards = new ArrayList<>(ChooseCardActivity.this.getCards());
                    // Like a tap, a pick takes only a card not chosen yet and only while fewer
                    // than three are selected, so no card is taken twice and the reading keeps
                    // at most three cards, the ones chosen by hand first.
                    allCards.removeAll(ChooseCardActivity.this.getSelectedCards());
                    Random.Default random = Random.Default;
                    if (ChooseCardActivity.this.getSelectedCards().size() < 3) {
                        // Kotlin's random on an empty collection throws NoSuchElementException, so
                        // this relies on the deck having more cards than are already selected.
                        Tarot tarot = CollectionsKt.random(allCards, random);
                        tarot.setChoose(Boolean.TRUE);
                        ChooseCardActivity.this.getSelectedCards().add(tarot);
                        ArrayList<Integer> ids = ChooseCardActivity.this.getSelectedIds();
                        Integer id = tarot.getId();
                        if (id == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        ids.add(id);
                        // Removed from the working copy so the second branch cannot pick the same
                        // card again. With one card already chosen, this branch brings it to two
                        // and the next to three.
                        allCards.remove(tarot);
                    }
                    // Checked again because the first branch may have reached three. Starting from
                    // zero hand-picked cards the screen opens the reading with two cards; starting
                    // from three it adds none.
                    if (ChooseCardActivity.this.getSelectedCards().size() < 3) {
                        Tarot tarot = CollectionsKt.random(allCards, random);
                        tarot.setChoose(Boolean.TRUE);
                        ChooseCardActivity.this.getSelectedCards().add(tarot);
                        ArrayList<Integer> ids = ChooseCardActivity.this.getSelectedIds();
                        Integer id = tarot.getId();
                        if (id == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        ids.add(id);
                    }
                    // Same extras as the reveal listeners: ids and names in selection order,
                    // position 0 and the reading type.
                    Intent intent = new Intent(ChooseCardActivity.this, RevealMeaningActivity.class);
                    IntentKeys intentKeys = IntentKeys.INSTANCE;
                    intent.putIntegerArrayListExtra(intentKeys.getTarotIdsKey(), ChooseCardActivity.this.getSelectedIds());
                    intent.putExtra(intentKeys.getPositionKey(), 0);
                    intent.putExtra(intentKeys.getReadingTypeKey(), ChooseCardActivity.this.getReadingType());
                    String tarotNamesKey = intentKeys.getTarotNamesKey();
                    Iterable<Tarot> selected = ChooseCardActivity.this.getSelectedCards();
                    ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selected, 10));
                    for (Tarot card : selected) {
                        names.add(card.getName());
                    }
                    intent.putStringArrayListExtra(tarotNamesKey, names);
                    ChooseCardActivity.this.startActivity(intent);
                    ChooseCardActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    // Unlike the tap-driven reveals, the automatic path closes this screen, so
                    // going back from the reading does not return here.
                    ChooseCardActivity.this.finish();
                }
            };
            // A null delay, or a missing application instance, throws before anything is posted.
            Integer delay = app != null ? app.getAutoRevealDelay() : null;
            if (delay == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The configured delay is multiplied by 45000 ms, so a delay of 2 fires the automatic
            // pick after 90000 ms (90 seconds). onDestroy removes it, so it never runs once the
            // screen is closed.
            handler.postDelayed(autoPick, delay.intValue() * 45000);
        }
    }

    /**
     * With exactly three cards chosen, asks for an interstitial whose completion opens the
     * reading. With fewer, it only animates and reshuffles the list; choose flags live on the
     * Tarot objects, so chosen cards stay marked after the shuffle.
     */
    private final void revealOrShuffle() {
        // Only exactly three counts; the selection paths never let the size go above three.
        if (selectedCards.size() == 3) {
            MyAppication app = MyAppication.Companion.getInstance();
            if (app != null) {
                app.showInterstitial(new RevealSelectionListener());
            }
        } else {
            // The slide animation plays on the list before the reorder so the user sees the
            // shuffle happen.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
            ((RecyclerView) _$_findCachedViewById(R.id.mRecyclerView)).startAnimation(animation);
            Collections.shuffle(cards);
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks each id up once and reuses the view afterwards. A null result from findViewById is
     * stored as null, and get then returns null again, so an id that is not in the layout is
     * searched for on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    public final void onAdClosed() {
    }

    /**
     * super.onClick runs first for every view. Each slot opens the reading at its own position
     * only once that many cards are chosen (slot 2 needs two), otherwise a tap only plays the
     * click sound.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layoutCard1:
                MediaPlayer clickSound = getClickSound();
                if (clickSound != null) {
                    clickSound.start();
                }
                // One chosen card is enough for the first slot; with none, the tap does nothing
                // beyond the sound.
                if (selectedCards.size() >= 1) {
                    MyAppication app = MyAppication.Companion.getInstance();
                    if (app != null) {
                        app.showInterstitial(new RevealFirstCardListener());
                        return;
                    }
                    return;
                }
                return;
            case R.id.layoutCard2:
                MediaPlayer clickSound2 = getClickSound();
                if (clickSound2 != null) {
                    clickSound2.start();
                }
                // Slot two needs at least two cards, since the reveal opens at position 1.
                if (selectedCards.size() >= 2) {
                    MyAppication app = MyAppication.Companion.getInstance();
                    if (app != null) {
                        app.showInterstitial(new RevealSecondCardListener());
                        return;
                    }
                    return;
                }
                return;
            case R.id.layoutCard3:
                MediaPlayer clickSound3 = getClickSound();
                if (clickSound3 != null) {
                    clickSound3.start();
                }
                // Slot three needs all three cards, since the reveal opens at position 2.
                if (selectedCards.size() >= 3) {
                    MyAppication app = MyAppication.Companion.getInstance();
                    if (app != null) {
                        app.showInterstitial(new RevealThirdCardListener());
                        return;
                    }
                    return;
                }
                return;
            case R.id.mToolbar:
                // A toolbar tap raises the stored ad count by two while it is below three: 0
                // becomes 2, 2 becomes 4, and from 3 or more it stays unchanged.
                AppPrefs prefs = AppPrefs.INSTANCE;
                int countAds = prefs.getInt(this, prefs.getCountAdsKey());
                // The check runs before the write, so 1 still becomes 3 and 2 becomes 4; the
                // stored count can end above three.
                if (countAds < 3) {
                    prefs.putInt(this, prefs.getCountAdsKey(), countAds + 2);
                }
                return;
            case R.id.tvShuffle:
                MediaPlayer clickSound5 = getClickSound();
                if (clickSound5 != null) {
                    clickSound5.start();
                }
                MyAppication.Companion companion = MyAppication.Companion;
                MyAppication app = companion.getInstance();
                // A missing application instance or a null flag throws here, after the click sound
                // has already started.
                Boolean autoReveal = app != null ? app.isAutoRevealEnabled() : null;
                if (autoReveal == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // With auto reveal enabled, the stored ad count is forced to 4. The shuffle or
                // reveal then runs from the completion callback, whether or not an ad shows.
                if (autoReveal.booleanValue()) {
                    AppPrefs.putInt(this, AppPrefs.getCountAdsKey(), 4);
                    if (app != null) {
                        app.showInterstitial(new ShuffleAfterAdListener());
                        return;
                    }
                    return;
                }

                revealOrShuffle();
                return;
            default:
                return;
        }
    }

    /**
     * The toolbar must become the support action bar before initViews, which reads views from the
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_card);
        // Up navigation is shown and the built-in title hidden; initViews puts the app name into
        // the toolbar's own tvToolbarTitle instead.
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.mToolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayShowTitleEnabled(false);
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The banner is destroyed before the activity is torn down, which releases the ad's resources.
     * The pending automatic pick is removed with it.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Only the refresh item is handled here; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        if (menuItem.getItemId() != R.id.action_refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        MediaPlayer clickSound = getClickSound();
        if (clickSound != null) {
            clickSound.start();
        }
        // Flags are cleared on every deck card so the list shows nothing as chosen, matching the
        // emptied selection lists below.
        for (Tarot card : cards) {
            card.setChoose(Boolean.FALSE);
        }
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        // Both selection lists are cleared together so their indexes stay in step for the next
        // round.
        selectedCards.clear();
        selectedIds.clear();
        // The deck is reshuffled after the adapter was notified.
        Collections.shuffle(cards);
        // With an empty selection this resets all three slots to the blank image and the button to
        // the shuffle text.
        updateCardImages();
        return true;
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity's own pause, and resumed after super.onResume,
        // so it only runs while the screen is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Back navigation runs first, then the default up handling's result is returned.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Reads the whole asset at subdirectory/filename into a String using the platform default
     * charset. The stream is closed on success and on failure, and any exception, checked ones
     * included, is rethrown unchanged through sneakyThrow, so callers see the original
     * IOException.
     */
    public final String fileAsString(AssetManager assetManager, String subdirectory, String filename) {
        try {
            Intrinsics.checkParameterIsNotNull(assetManager, "$this$fileAsString");
            Intrinsics.checkParameterIsNotNull(subdirectory, "subdirectory");
            Intrinsics.checkParameterIsNotNull(filename, "filename");
            // The path is built with a forward slash, so subdirectory must name a folder directly
            // under assets; an empty name gives "/list_card.json".
            InputStream stream = assetManager.open(subdirectory + "/" + filename);
            String text;
            try {
                Intrinsics.checkExpressionValueIsNotNull(stream, "it");
                byte[] bytes = ByteStreamsKt.readBytes(stream);
                Charset defaultCharset = Charset.defaultCharset();
                Intrinsics.checkExpressionValueIsNotNull(defaultCharset, "Charset.defaultCharset()");
                text = new String(bytes, defaultCharset);
            } catch (Throwable err) {
                try {
                    throw err;
                } finally {
                    CloseableKt.closeFinally(stream, err);
                }
            }
            // Success path: closing with a null cause.
            CloseableKt.closeFinally(stream, null);
            return text;
        } catch (Throwable thrown) {
            // The return value is never used, because sneakyThrow always throws; the throw keyword
            // only ends this path for the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Read by the tap callback to refresh the list after a pick; may be null before initViews sets
     * it.
     */
    public final TarotAdapter getCardAdapter() {
        return cardAdapter;
    }

    public final ArrayList<Tarot> getCards() {
        return cards;
    }

    public final ArrayList<Tarot> getSelectedCards() {
        return selectedCards;
    }

    public final ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public final String getReadingType() {
        return readingType;
    }

    /**
     * Shows the banner only when the network is available and the application's ads flag is true;
     * in every other case the ad container is hidden. A missing application instance or null flag
     * throws, but only when the network is available.
     */
    public final void setupAds() {
        if (NetworkUtils.INSTANCE.isNetworkAvailable(this)) {
            MyAppication.Companion companion = MyAppication.Companion;
            MyAppication app = companion.getInstance();
            Boolean isAdsEnabled = app != null ? app.isAdsEnabled() : null;
            if (isAdsEnabled == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (isAdsEnabled.booleanValue()) {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                // The ad SDK is set up with the application context before the banner is built.
                app.initAds(applicationContext);
                RelativeLayout adsContainer = (RelativeLayout) _$_findCachedViewById(R.id.adsContainer);
                Intrinsics.checkExpressionValueIsNotNull(adsContainer, "adsContainer");
                adsContainer.setVisibility(View.VISIBLE);
                // A banner already in place is kept, so calling setupAds again only re-shows the
                // container.
                if (adView == null) {
                    initAdView();
                    return;
                }
                return;
            }
        }
        RelativeLayout adsContainer = (RelativeLayout) _$_findCachedViewById(R.id.adsContainer);
        Intrinsics.checkExpressionValueIsNotNull(adsContainer, "adsContainer");
        adsContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the three slots from selectedIds by count: with n cards chosen, the first n slots get
     * their card image and the button shows the reveal text only at three. Slots beyond n are left
     * as drawn before, except at zero, where all three are reset to blank.
     */
    public final void updateCardImages() {

        if (selectedCards.size() == 3) {
            TextView shuffleButton = (TextView) _$_findCachedViewById(R.id.tvShuffle);
            Intrinsics.checkExpressionValueIsNotNull(shuffleButton, "tvShuffle");
            shuffleButton.setText(getString(R.string.title_reveal_meaning));
            Glide.with(this).load("file:///android_asset/image_tarot/" + selectedIds.get(0) + ".jpg").into((ImageView) _$_findCachedViewById(R.id.imgCard1));
            Glide.with(this).load("file:///android_asset/image_tarot/" + selectedIds.get(1) + ".jpg").into((ImageView) _$_findCachedViewById(R.id.imgCard2));
            Glide.with(this).load("file:///android_asset/image_tarot/" + selectedIds.get(2) + ".jpg").into((ImageView) _$_findCachedViewById(R.id.imgCard3));
        } else if (selectedCards.size() == 2) {
            TextView shuffleButton = (TextView) _$_findCachedViewById(R.id.tvShuffle);
            Intrinsics.checkExpressionValueIsNotNull(shuffleButton, "tvShuffle");
            shuffleButton.setText(getString(R.string.title_shuffle_cards));
            Glide.with(this).load("file:///android_asset/image_tarot/" + selectedIds.get(0) + ".jpg").into((ImageView) _$_findCachedViewById(R.id.imgCard1));
            Glide.with(this).load("file:///android_asset/image_tarot/" + selectedIds.get(1) + ".jpg").into((ImageView) _$_findCachedViewById(R.id.imgCard2));
        } else if (selectedCards.size() == 1) {
            TextView shuffleButton = (TextView) _$_findCachedViewById(R.id.tvShuffle);
            Intrinsics.checkExpressionValueIsNotNull(shuffleButton, "tvShuffle");
            shuffleButton.setText(getString(R.string.title_shuffle_cards));
            Glide.with(this).load("file:///android_asset/image_tarot/" + selectedIds.get(0) + ".jpg").into((ImageView) _$_findCachedViewById(R.id.imgCard1));
        } else {
            TextView shuffleButton = (TextView) _$_findCachedViewById(R.id.tvShuffle);
            Intrinsics.checkExpressionValueIsNotNull(shuffleButton, "tvShuffle");
            shuffleButton.setText(getString(R.string.title_shuffle_cards));
            Glide.with(this).load(Integer.valueOf(R.drawable.ic_blank)).into((ImageView) _$_findCachedViewById(R.id.imgCard1));
            Glide.with(this).load(Integer.valueOf(R.drawable.ic_blank)).into((ImageView) _$_findCachedViewById(R.id.imgCard2));
            Glide.with(this).load(Integer.valueOf(R.drawable.ic_blank)).into((ImageView) _$_findCachedViewById(R.id.imgCard3));
        }
    }

    // lets a checked exception pass without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is, with
        // no wrapper.
        throw (T) thrown;
    }

    /**
     * Gson uses this subclass's type to build ArrayList<Tarot>.
     */
    public static final class TarotListType extends TypeToken<ArrayList<Tarot>> {
        TarotListType() {
        }
    }

    /**
     * Opens the reveal at position 0 after the ad has finished. Ids and names are sent as parallel
     * lists in selection order. It also runs when no ad shows.
     */
    class RevealSelectionListener implements MyAppication.AdCompletionListener {
        @Override
        public void onAdCompleted() {
            Intent intent = new Intent(ChooseCardActivity.this, RevealMeaningActivity.class);
            IntentKeys intentKeys = IntentKeys.INSTANCE;
            intent.putIntegerArrayListExtra(intentKeys.getTarotIdsKey(), ChooseCardActivity.this.getSelectedIds());
            intent.putExtra(intentKeys.getPositionKey(), 0);
            intent.putExtra(intentKeys.getReadingTypeKey(), ChooseCardActivity.this.getReadingType());
            String tarotNamesKey = intentKeys.getTarotNamesKey();
            Iterable<Tarot> selectedCards = ChooseCardActivity.this.getSelectedCards();
            // collectionSizeOrDefault returns the collection's size here, so the names list is
            // sized exactly; 10 only applies to an Iterable that is not a Collection.
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedCards, 10));
            for (Tarot tarot : selectedCards) {
                names.add(tarot.getName());
            }
            intent.putStringArrayListExtra(tarotNamesKey, names);
            ChooseCardActivity.this.startActivity(intent);
            ChooseCardActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        /**
         * Does nothing, so only onAdCompleted opens the reading.
         */
        @Override
        public void onAdSkipped() {
        }
    }

    /**
     * Completion opens the reading at position 0, the first slot. It sends the full id and name
     * lists, not just the first card.
     */
    class RevealFirstCardListener implements MyAppication.AdCompletionListener {
        @Override
        public void onAdCompleted() {
            Intent intent = new Intent(ChooseCardActivity.this, RevealMeaningActivity.class);
            IntentKeys intentKeys = IntentKeys.INSTANCE;
            intent.putIntegerArrayListExtra(intentKeys.getTarotIdsKey(), ChooseCardActivity.this.getSelectedIds());
            // Position indexes into the sent lists, so 0 shows the first chosen card.
            intent.putExtra(intentKeys.getPositionKey(), 0);
            intent.putExtra(intentKeys.getReadingTypeKey(), ChooseCardActivity.this.getReadingType());
            String tarotNamesKey = intentKeys.getTarotNamesKey();
            ArrayList<Tarot> selectedCards = ChooseCardActivity.this.getSelectedCards();
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedCards, 10));
            Iterator<Tarot> it = selectedCards.iterator();
            while (it.hasNext()) {
                names.add(it.next().getName());
            }
            intent.putStringArrayListExtra(tarotNamesKey, names);
            ChooseCardActivity.this.startActivity(intent);
            ChooseCardActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        /**
         * Empty: only onAdCompleted opens the reading.
         */
        @Override
        public void onAdSkipped() {
        }
    }

    /**
     * Same as the first-slot listener but opens the reading at position 1, the second chosen card.
     */
    class RevealSecondCardListener implements MyAppication.AdCompletionListener {
        @Override
        public void onAdCompleted() {
            Intent intent = new Intent(ChooseCardActivity.this, RevealMeaningActivity.class);
            IntentKeys intentKeys = IntentKeys.INSTANCE;
            intent.putIntegerArrayListExtra(intentKeys.getTarotIdsKey(), ChooseCardActivity.this.getSelectedIds());
            // Index 1 requires at least two ids in the list, which onClick checks before showing
            // the ad.
            intent.putExtra(intentKeys.getPositionKey(), 1);
            intent.putExtra(intentKeys.getReadingTypeKey(), ChooseCardActivity.this.getReadingType());
            String tarotNamesKey = intentKeys.getTarotNamesKey();
            ArrayList<Tarot> selectedCards = ChooseCardActivity.this.getSelectedCards();
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedCards, 10));
            Iterator<Tarot> it = selectedCards.iterator();
            while (it.hasNext()) {
                names.add(it.next().getName());
            }
            intent.putStringArrayListExtra(tarotNamesKey, names);
            ChooseCardActivity.this.startActivity(intent);
            ChooseCardActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        @Override
        public void onAdSkipped() {
        }
    }

    /**
     * Same as the other slot listeners but opens the reading at position 2, the third chosen card.
     */
    class RevealThirdCardListener implements MyAppication.AdCompletionListener {
        @Override
        public void onAdCompleted() {
            Intent intent = new Intent(ChooseCardActivity.this, RevealMeaningActivity.class);
            IntentKeys intentKeys = IntentKeys.INSTANCE;
            intent.putIntegerArrayListExtra(intentKeys.getTarotIdsKey(), ChooseCardActivity.this.getSelectedIds());
            // Index 2 exists only with three ids, which onClick checks before this listener is
            // created.
            intent.putExtra(intentKeys.getPositionKey(), 2);
            intent.putExtra(intentKeys.getReadingTypeKey(), ChooseCardActivity.this.getReadingType());
            String tarotNamesKey = intentKeys.getTarotNamesKey();
            ArrayList<Tarot> selectedCards = ChooseCardActivity.this.getSelectedCards();
            ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedCards, 10));
            Iterator<Tarot> it = selectedCards.iterator();
            while (it.hasNext()) {
                names.add(it.next().getName());
            }
            intent.putStringArrayListExtra(tarotNamesKey, names);
            ChooseCardActivity.this.startActivity(intent);
            ChooseCardActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        @Override
        public void onAdSkipped() {
        }
    }

    /**
     * The shuffle-or-reveal step runs once the ad step completes, whether or not an ad shows.
     */
    class ShuffleAfterAdListener implements MyAppication.AdCompletionListener {
        /**
         * Goes through the static bridge, so the same three-card check in revealOrShuffle decides
         * between opening the reading and reshuffling.
         */
        @Override
        public void onAdCompleted() {
            ChooseCardActivity.revealAfterAd(ChooseCardActivity.this);
        }

        /**
         * Empty, so nothing is shuffled or revealed through this callback.
         */
        @Override
        public void onAdSkipped() {
        }
    }
}
