/*
 * Covers picking tarot cards in ChooseCardActivity and paging their meanings in
 * RevealMeaningActivity. It also holds the helpers HoroscopeTest uses. Cards are identified by id
 * through the activity's card list, and by image through a centre-pixel fingerprint compared with
 * assets. Each step that can post work to the main thread is followed by settle() before its
 * result is read.
 */
package com.galmevo.readings.psychic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmevo.readings.psychic.R;
import com.galmevo.readings.psychic.model.TarotMeaning;
import com.galmevo.readings.psychic.prefs.IntentKeys;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TarotTest {
    static final IntentKeys KEYS = IntentKeys.INSTANCE;

    /**
     * Idles the main looper eight times, sleeping 40 ms between rounds, then once more. This is
     * about 320 ms in all, letting work that finishes off the main thread post its results and
     * have them run. A result arriving later than that is not seen.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre colour of an image, as an image view shows it or as an asset holds it. */
    static int colour(Bitmap b) {
        // The centre pixel is a cheap fingerprint for which image is shown. Two different images
        // with the same centre colour would compare equal.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static int colour(View v) {
        // Expects the ImageView to hold a BitmapDrawable. Any other drawable throws
        // ClassCastException.
        return colour(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
    }

    static int asset(String path) throws Exception {
        // Decodes the asset and fingerprints it the same way. A missing asset throws from open().
        return colour(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path)));
    }

    /** Each card in view shows its back, not its face. */
    static void assertFaceDown(ChooseCardActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child index and adapter position can differ, so the card id comes from the child's
            // adapter position.
            int id = a.getCards().get(list.getChildAdapterPosition(list.getChildAt(i))).getId();
            assertNotEquals(asset("image_tarot/" + id + ".jpg"), colour(list.getChildAt(i).findViewById(R.id.cardImage)));
        }
    }

    static ChooseCardActivity open(String type) throws Exception {
        // The reading type extra picks which deck and meanings the activity loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCardActivity.class).putExtra(KEYS.getReadingTypeKey(), type);
        ChooseCardActivity a = Robolectric.buildActivity(ChooseCardActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /** Taps the card shown at child index i and returns its id. */
    static int tap(ChooseCardActivity a, int i) throws Exception {
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        View child = list.getChildAt(i);
        // The id is read from the card list before the click.
        int id = a.getCards().get(list.getChildAdapterPosition(child)).getId();
        child.performClick();
        settle();
        return id;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void threeTappedCardsTurnUpFillTheSlotsAndTheButtonOpensTheReveal() throws Exception {
        ChooseCardActivity a = open("tarot_general");
        RecyclerView list = a.findViewById(R.id.mRecyclerView);
        // The tarot_general deck holds six cards, all dealt face down, and the first slot is
        // labelled Past.
        assertEquals(6, list.getAdapter().getItemCount());
        assertFaceDown(a);
        assertEquals("Past", text(a.findViewById(R.id.tvCard1)));
        int[] ids = {tap(a, 0), tap(a, 1), tap(a, 2)};
        int[] slots = {R.id.imgCard1, R.id.imgCard2, R.id.imgCard3};
        for (int i = 0; i < 3; i++) {
            int face = asset("image_tarot/" + ids[i] + ".jpg");
            // The card at child i and slot i both show the face of the i-th tapped card, so slots
            // fill in tap order.
            assertEquals(face, colour(list.getChildAt(i).findViewById(R.id.cardImage)));
            assertEquals(face, colour(a.findViewById(slots[i])));
        }
        assertEquals("Reveal meaning", text(a.findViewById(R.id.tvShuffle)));
        a.findViewById(R.id.tvShuffle).performClick();
        Intent reveal = shadowOf(a).getNextStartedActivity();
        assertEquals(RevealMeaningActivity.class.getName(), reveal.getComponent().getClassName());
        // The reveal intent carries the ids in tap order, starts at position 0, and keeps the
        // reading type along with three names.
        assertEquals(Arrays.asList(ids[0], ids[1], ids[2]), reveal.getIntegerArrayListExtra(KEYS.getTarotIdsKey()));
        assertEquals(0, reveal.getIntExtra(KEYS.getPositionKey(), -1));
        assertEquals("tarot_general", reveal.getStringExtra(KEYS.getReadingTypeKey()));
        assertEquals(3, reveal.getStringArrayListExtra(KEYS.getTarotNamesKey()).size());
    }

    @Test
    public void extraTapsAndShortShufflesKeepTheSelectionAndRefreshClearsIt() throws Exception {
        ChooseCardActivity a = open("tarot_love");
        // Tapping child 0 twice must not add it twice. The selection stays [first, second], and a
        // shuffle with only two picked starts nothing.
        assertEquals("You", text(a.findViewById(R.id.tvCard1)));
        int first = tap(a, 0);
        tap(a, 0);
        int second = tap(a, 1);
        a.findViewById(R.id.tvShuffle).performClick();
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Arrays.asList(first, second), a.getSelectedIds());
        assertEquals(2, a.getCards().stream().filter(card -> card.getChoose()).count());
        // Children 0 and 1 are already picked, child 2 becomes the third, and child 3 is ignored.
        // The selection is capped at three with the earlier picks kept in order.
        for (int i = 0; i < 4; i++) tap(a, i);
        assertEquals(3, a.getSelectedIds().size());
        assertEquals(Arrays.asList(first, second), a.getSelectedIds().subList(0, 2));
        // The refresh item clears the selection, turns every card face down, empties slot 1 and
        // restores the Shuffle cards label.
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        settle();
        assertTrue(a.getSelectedIds().isEmpty());
        assertFaceDown(a);
        assertNotEquals(asset("image_tarot/" + first + ".jpg"), colour(a.findViewById(R.id.imgCard1)));
        assertEquals("Shuffle cards", text(a.findViewById(R.id.tvShuffle)));
    }

    @Test
    public void theRevealPagesAcrossTheChosenCardsAndSharesTheShownMeaning() throws Exception {
        ChooseCardActivity a = open("tarot_general");
        int[] ids = {tap(a, 0), tap(a, 1), tap(a, 2)};
        // Clicking the second slot opens the reveal at position 1 rather than 0.
        a.findViewById(R.id.layoutCard2).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        RevealMeaningActivity r = Robolectric.buildActivity(RevealMeaningActivity.class, intent).setup().get();
        settle();
        String[] positions = {"Past", "Present", "Future"};
        // Each step is the position expected and the view to click first, where 0 means no click.
        // Starting at 1, Next goes to 2, then Back twice goes to 1 and 0.
        int[][] steps = {{1, 0}, {2, R.id.tvNext}, {1, R.id.tvBack}, {0, R.id.tvBack}};
        for (int[] step : steps) {
            if (step[1] != 0) r.findViewById(step[1]).performClick();
            int p = step[0];
            // Each card's meaning file is an array with one entry per position, so entry p is the
            // meaning for the p-th slot.
            TarotMeaning m = new Gson().fromJson(new InputStreamReader(r.getAssets().open("tarot_general/info_card/card_" + ids[p] + ".json")), TarotMeaning[].class)[p];
            String name = a.getCards().stream().filter(card -> card.getId() == ids[p]).findFirst().get().getName();
            assertEquals(positions[p], m.getPositionName());
            assertEquals(positions[p], text(r.findViewById(R.id.title)));
            // The page is read from the last HTML the WebView loaded. It must show the card's face
            // image, its name as a heading and the interpretation.
            String page = shadowOf((WebView) r.findViewById(R.id.wvDetail)).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("<img src=\"file:///android_asset/image_tarot/" + ids[p] + ".jpg\">"));
            assertTrue(page, page.contains("<h2>" + name + "</h2>") && page.contains(m.getInterp()));
            // Back shows on every page but the first, and Next on every page but the last.
            assertEquals(p > 0, r.findViewById(R.id.tvBack).getVisibility() == View.VISIBLE);
            assertEquals(p < 2, r.findViewById(R.id.tvNext).getVisibility() == View.VISIBLE);
            if (p == 0) {
                shadowOf(r).clickMenuItem(R.id.action_refresh);
                Intent share = shadowOf(r).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                // At position 0, the shared text starts as the position, a dash and the card name,
                // then the header and the interpretation, separated by blank lines.
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                    "Past - " + name + "\n\n" + m.getInterpHeader() + "\n\n" + m.getInterp()));
            }
        }
    }

    @Test
    public void aReadingTypeWithoutADeckOrACardWithoutMeaningsFailsToOpen() {
        // A reading type with no deck asset makes the activity's setup throw
        // FileNotFoundException, which reaches the caller through open().
        assertThrows(java.io.FileNotFoundException.class, () -> open("tarot_career"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RevealMeaningActivity.class)
            .putIntegerArrayListExtra(KEYS.getTarotIdsKey(), new ArrayList<>(Arrays.asList(99)))
            .putStringArrayListExtra(KEYS.getTarotNamesKey(), new ArrayList<>(Arrays.asList("The Comet")))
            .putExtra(KEYS.getReadingTypeKey(), "tarot_general");
        // Card id 99 has no meaning file, so setting up the reveal throws FileNotFoundException as
        // well.
        assertThrows(java.io.FileNotFoundException.class, () -> Robolectric.buildActivity(RevealMeaningActivity.class, intent).setup());
    }
}
