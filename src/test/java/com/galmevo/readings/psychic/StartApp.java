/*
 * Starts MainActivity in Robolectric, gives its content view a fixed size, and prints every
 * visible text in the view tree, depth first, with buttons wrapped in brackets. It is a way to see
 * what the launcher shows rather than a test with assertions.
 */
package com.galmevo.readings.psychic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what its launcher shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View root = main.findViewById(android.R.id.content);
        // A fixed, exact size gives the layout, and any RecyclerView inside it, room to place
        // rows. A list lays out only the rows that fit, so the tall height lets more rows print.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        print(root);
    }

    private static void print(View view) {
        // Only the view's own visibility is checked, so a visible text inside a hidden parent
        // still prints. Buttons are TextViews too, so they pass this check and get brackets.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println((view instanceof android.widget.Button ? "[" : "") + ((TextView) view).getText()
                + (view instanceof android.widget.Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
