/*
 * Checks the two dialog views from the custom package. ConfirmDialog is shown through the fragment
 * manager with a listener that records clicks in a list, and LoadingDialog is shown inside a real
 * layout to test its tint and touch blocking. JUnit makes a new instance per test, so the clicks
 * list starts empty in each test.
 */
package com.galmevo.readings.psychic.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galmevo.readings.psychic.MainActivity;
import com.galmevo.readings.psychic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final List<String> clicks = new ArrayList<>();

    /**
     * DialogFragment.show only commits a fragment transaction, and the dialog exists after the
     * main looper runs it. Without the idle, getDialog() would not yet return the dialog.
     */
    private AlertDialog show(MainActivity main, String positive, String negative) {
        ConfirmDialog dialog = ConfirmDialog.Companion.newInstance("Leave?", "The reading is lost.", positive, negative);
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            public void onPositiveClick() { clicks.add("positive"); }
            public void onNegativeClick() { clicks.add("negative"); }
        });
        dialog.show(main.getSupportFragmentManager(), "x");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void confirmDialogShowsItsTextsAndButtonsAndReportsClicks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog alert = show(main, "Yes", "No");
        assertEquals("Leave?", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("The reading is lost.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Idling after the click lets the listener and the dismissal run before the next dialog is
        // shown.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With an empty positive label, the positive button is hidden.
        alert = show(main, "", "No");
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one positive and one negative click were recorded, so the hidden positive button
        // produced none.
        assertEquals(List.of("positive", "negative"), clicks);
    }

    /**
     * Sends a real down and up through the window's root view instead of calling performClick.
     * Hit-testing then picks whatever view lies on top at that point. Window coordinates match the
     * decor view's own. For a 300x80 target at (100, 200), the tap lands at (250, 240).
     */
    private void tap(View root, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down, so it counts as a tap rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadingDialogIsTintedAndSwallowsTapsOnTheViewsUnderIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The year detail layout holds both the loading overlay and the tvCareer tab, so one can
        // be tested against the other.
        main.setContentView(R.layout.activity_horoscope_year_detail);
        LoadingDialog loading = main.findViewById(R.id.loadingDialog);
        loading.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        // The expected filter applies colorPrimary in SRC_IN mode to both the image and the
        // spinner's current frame.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(main.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        assertEquals(tint, ((ImageView) loading.findViewById(R.id.loadingImage)).getColorFilter());
        assertEquals(tint, ((ProgressBar) loading.findViewById(R.id.mProgressBar)).getIndeterminateDrawable().getCurrent().getColorFilter());

        View root = main.getWindow().getDecorView(), tab = main.findViewById(R.id.tvCareer);
        tab.setOnClickListener(v -> clicks.add("tab"));
        // While the overlay is visible, the tap reaches it and not the tab, so no click is
        // recorded.
        tap(root, tab);
        assertEquals(List.of(), clicks);
        loading.setVisibility(View.GONE);
        // Once the overlay is gone, the same tap reaches the tab and its listener records exactly
        // one click.
        tap(root, tab);
        assertEquals(List.of("tab"), clicks);
    }
}
