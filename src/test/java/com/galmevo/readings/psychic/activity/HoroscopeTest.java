/*
 * Checks the horoscope list for three kinds of reading and the compatibility screen reached from
 * the launcher. Each check builds an activity from an intent and lets pending main-thread work
 * run. It then reads views, or the intent the activity starts next. It borrows KEYS, settle, text,
 * colour and asset from TarotTest through a static import.
 */
package com.galmevo.readings.psychic.activity;

import static com.galmevo.readings.psychic.activity.TarotTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmevo.readings.psychic.MainActivity;
import com.galmevo.readings.psychic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    @Test
    public void aTapOnASignOpensTheDetailThatTheTitleNamesWithTheSignAndTitle() throws Exception {
        // Each row holds the title extra, the type extra and the detail activity expected. The
        // yearly row passes a null type, and the detail intent must carry that null on.
        Object[][] lists = {
            {"Yearly Horoscope", null, HoroscopeYearDetailActivity.class},
            {"Weekly Horoscope", "General", HoroscopeWeeklyDetailActivity.class},
            {"Monthly Horoscope", "Sexscope", HoroscopeMonthyDetailActivity.class},
        };
        for (Object[] l : lists) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoroscopeActivity.class)
                .putExtra(KEYS.getTitleKey(), (String) l[0]).putExtra(KEYS.getTypeKey(), (String) l[1]);
            HoroscopeActivity h = Robolectric.buildActivity(HoroscopeActivity.class, intent).setup().get();
            settle();
            RecyclerView list = h.findViewById(R.id.mRecyclerView);
            // Child index 4 stands for the fifth sign only while the list sits at its top, so
            // child order matches adapter order from Aries on.
            assertEquals(12, list.getAdapter().getItemCount());
            View leo = list.getChildAt(4);
            assertEquals("Leo", text(leo.findViewById(R.id.tvName)));
            // Images are told apart by their centre pixel: the row's bitmap must match the Leo
            // asset's centre colour.
            assertEquals(asset("image_horoscope/leo.png"), colour(leo.findViewById(R.id.ivImage)));
            leo.performClick();
            // The next started activity is read per iteration, and each iteration builds its own
            // activity, so one intent cannot leak into the next check.
            Intent detail = shadowOf(h).getNextStartedActivity();
            assertEquals(((Class<?>) l[2]).getName(), detail.getComponent().getClassName());
            assertEquals("Leo", detail.getStringExtra(KEYS.getSignKey()));
            assertEquals(l[0], detail.getStringExtra(KEYS.getTitleKey()));
            assertEquals(l[1], detail.getStringExtra(KEYS.getTypeKey()));
        }
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void twoSignsPickedOnTheLauncherShowTheirCompatibilityAndShareIt() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        // The first tap picks Aries and the second Taurus. After both taps, an activity start is
        // expected on MainActivity.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompatibilityDetailActivity c = Robolectric.buildActivity(CompatibilityDetailActivity.class, intent).setup().get();
        settle();
        assertEquals("Aries", text(c.findViewById(R.id.tvYourSign)));
        assertEquals("Taurus", text(c.findViewById(R.id.tvPartner)));
        assertEquals("Aries and Taurus Love Compatibility", text(c.findViewById(R.id.tvCompatibility)));
        // The body text is the partner's sign description, not the first sign's.
        String taurus = "Taurus loves slowly and for good. A steady partner who values comfort and loyalty feels at home beside this sign.";
        assertEquals(taurus, text(c.findViewById(R.id.tvContent)));
        assertEquals(asset("image_career_love/aries.png"), colour(c.findViewById(R.id.yourSignImage)));
        assertEquals(asset("image_career_love/taurus.png"), colour(c.findViewById(R.id.partnerImage)));
        // The action_refresh item is expected to start a share. Its EXTRA_TEXT opens with the
        // compatibility title and includes the body text. On failure, the shared string is the
        // assertion message.
        shadowOf(c).clickMenuItem(R.id.action_refresh);
        String shared = shadowOf(c).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Aries and Taurus Love Compatibility") && shared.contains(taurus));
    }
}
