/*
 * Robolectric tests of the single-term GPA screen, started with the public extra set to 0 or 1.
 * The first spinner picks a mark in mode 0, which is turned into a credit value, and picks the
 * credit itself in mode 1. The second spinner picks the grade. Add Subject appends a row, updates
 * the credit-weighted GPA and resets the grade spinner.
 */
package com.zennotro.nu.cgpa;

import static com.zennotro.nu.cgpa.ResultDialog.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPAActivityTest {

    private GPAActivity start(int mode) {
        Intent intent = new Intent().putExtra("public", mode);
        return Robolectric.buildActivity(GPAActivity.class, intent).setup().get();
    }

    private void add(GPAActivity activity, int first, int grade) {
        ((Spinner) activity.findViewById(R.id.spinnerCredit)).setSelection(first);
        ((Spinner) activity.findViewById(R.id.spinnerGpa)).setSelection(grade);
        activity.findViewById(R.id.buttonAddSubject).performClick();
        idle();
    }

    private String text(GPAActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void marksBecomeCreditsAndTheGpaIsWeighted() {
        GPAActivity activity = start(0);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutOutput).getVisibility());
        add(activity, 1, 2); // mark 100 at A
        add(activity, 2, 5); // mark 75 at B
        // (4 × 3.75 + 3 × 3.0) / 7 = 24 / 7.
        assertEquals("3.43", text(activity, R.id.textViewCGpa));
        // Rows are listed newest first.
        assertEquals("2\n1\n", text(activity, R.id.textViewShowSerial));
        assertEquals("3.0\n4.0\n", text(activity, R.id.textViewShowCredits));
        assertEquals("3.0\n3.75\n", text(activity, R.id.textViewShowGpa));
        assertEquals("9.00\n15.00\n", text(activity, R.id.textViewShowTotal));
        // The number the next subject will get.
        assertEquals("3", text(activity, R.id.textViewSubNo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutOutput0).getVisibility());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerGpa)).getSelectedItemPosition());
    }

    @Test
    public void publicModeTakesTheCreditAsItIs() {
        GPAActivity activity = start(1);
        // A label that is hidden in public mode.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView11).getVisibility());
        add(activity, 1, 1); // 4 credits at A+
        assertEquals("4.0\n", text(activity, R.id.textViewShowCredits));
        assertEquals("4.00", text(activity, R.id.textViewCGpa));
    }

    @Test
    public void aPlaceholderShowsItsToastAndAddsNothing() {
        GPAActivity activity = start(0);
        // Position 0 of either spinner is a placeholder; the first spinner's toast names a mark in
        // mode 0 and a credit in mode 1.
        add(activity, 0, 2);
        assertEquals("Invalid Mark", ShadowToast.getTextOfLatestToast());
        add(activity, 1, 0);
        assertEquals("Invalid Gpa", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.textViewShowSerial));
        // Neither attempt added a row or showed the output.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutOutput).getVisibility());

        add(start(1), 0, 2);
        assertEquals("Invalid Credit", ShadowToast.getTextOfLatestToast());
    }
}
