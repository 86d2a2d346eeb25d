/*
 * Robolectric tests of the age screen, each on a freshly built activity. A test enters today's
 * date and a birth date, either typed into the day, month and year fields or chosen through the
 * two date pickers, then presses Calculate and reads the output views. A good date fills the age
 * in years, months and days, the time to the next birthday and the totals, and shows the output
 * layouts. A later birth date, a bad month or an empty field shows Invalid Date! instead.
 */
package com.zennotro.nu.cgpa;

import static com.zennotro.nu.cgpa.ResultDialog.idle;
import static com.zennotro.nu.cgpa.ResultDialog.latest;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AgeCalculateActivityTest {
    private AgeCalculateActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AgeCalculateActivity.class).setup().get();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void set(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Fixes today at 5 March 2020, so the expected ages hold on any real date; the values are
     * typed as text with leading zeros.
     */
    private void calculate(String birthDay, String birthMonth, String birthYear) {
        set(R.id.editTextDay, "05");
        set(R.id.editTextMonth, "03");
        set(R.id.editTextYear, "2020");
        set(R.id.editTextBirthDay, birthDay);
        set(R.id.editTextBirthMonth, birthMonth);
        set(R.id.editTextBirthYear, birthYear);
        activity.findViewById(R.id.buttonCalculate).performClick();
    }

    @Test
    public void givesTheAgeAndItsTotals() {
        Calendar today = Calendar.getInstance();
        // Before any input the today year field already holds the current year, so this is the
        // only check tied to the real calendar.
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), shown(R.id.editTextYear));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutOutput1).getVisibility());

        calculate("20", "08", "1999");
        assertEquals("Done!", shown(R.id.textViewInvalid));
        assertEquals("20", shown(R.id.textViewShowYears));
        assertEquals("6", shown(R.id.textViewShowMonths));
        assertEquals("16", shown(R.id.textViewShowDays));
        // The next birthday, 20 August, is 5 months and 15 days after 5 March.
        assertEquals("5", shown(R.id.textViewShowNBMonths));
        assertEquals("15", shown(R.id.textViewShowNBDays));
        // The totals agree with one another: 246 months is 20 × 12 + 6, 1072 weeks is 7504 / 7 and
        // 648345600 seconds is 7504 × 86400.
        assertEquals("Total Months  : 246", shown(R.id.textViewTotalMonth));
        assertEquals("Total Days       : 7504", shown(R.id.textViewTotalDay));
        assertEquals("Total Weeks    : 1072", shown(R.id.textViewTotalWeek));
        assertEquals("Total Seconds : 648345600", shown(R.id.textViewTotalSecond));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutOutput2).getVisibility());

        calculate("05", "03", "2020"); // born today
        assertEquals("0", shown(R.id.textViewShowYears));
        assertEquals("0", shown(R.id.textViewShowDays));
        assertEquals("Total Seconds : Not Available", shown(R.id.textViewTotalSecond));
    }

    @Test
    public void thePickersFillTheDateFields() {
        activity.findViewById(R.id.editTextBarth).performClick();
        DatePickerDialog picker = (DatePickerDialog) latest();
        // DatePicker months count from 0, so 7 is August, which the month field shows as 8 with no
        // leading zero.
        picker.updateDate(1999, 7, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the fields are read.
        idle();
        assertEquals("20", shown(R.id.editTextBirthDay));
        assertEquals("8", shown(R.id.editTextBirthMonth));
        assertEquals("1999", shown(R.id.editTextBirthYear));
        assertEquals("20 - 8 - 1999", shown(R.id.editTextBarth));

        // The second picker sets today's date: the whole date goes into editTextToday and the
        // month also goes into its own field.
        activity.findViewById(R.id.buttonDatePicker2).performClick();
        picker = (DatePickerDialog) latest();
        picker.updateDate(2020, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5 - 3 - 2020", shown(R.id.editTextToday));
        assertEquals("3", shown(R.id.editTextMonth));
    }

    @Test
    public void aBirthDateAfterTodayABadMonthOrAnEmptyFieldIsInvalid() {
        calculate("01", "08", "2020");
        assertEquals("Invalid Date!", shown(R.id.textViewInvalid));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutOutput1).getVisibility());

        // A good calculation comes first, so the next lines show that a failing one resets the
        // shown years to 0 rather than leaving 20.
        calculate("20", "08", "1999");
        calculate("20", "13", "1999");
        assertEquals("Invalid Date!", shown(R.id.textViewInvalid));
        assertEquals("0", shown(R.id.textViewShowYears));

        calculate("20", "08", "1999");
        calculate("20", "", "1999");
        assertEquals("Invalid Date!", shown(R.id.textViewInvalid));
    }
}
