/*
 * Robolectric tests of one year's course list. The tree gives the CSE first year two courses, and
 * the activity, opened with the subject and year extras, lists them as rows once the posted
 * snapshot is idled in. A row is graded by clicking it and picking a position in the spinner of
 * the dialog that opens. The chosen grades, weighted by each course's credits, give the GPA and
 * class band shown in the result dialog.
 */
package com.zennotro.nu.cgpa;

import static com.zennotro.nu.cgpa.ResultDialog.idle;
import static com.zennotro.nu.cgpa.ResultDialog.latest;
import static com.zennotro.nu.cgpa.ResultDialog.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculateActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CalculateActivity activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        // Physics is stored first, under key b, but the snapshot sorts its keys, so Math, under
        // key a, becomes row 0; the 2nd year must not appear.
        ResultDialog.serve(folder.getRoot(), "{\"CSE\": {\"1st\": {"
                + "\"b\": {\"name\": \"Physics\", \"mark\": 75},"
                + "\"a\": {\"name\": \"Math\", \"mark\": 100}},"
                + "\"2nd\": {\"c\": {\"name\": \"Other\", \"mark\": 50}}}}");
        Intent intent = new Intent().putExtra("subject", "CSE").putExtra("year", "1st");
        activity = Robolectric.buildActivity(CalculateActivity.class, intent).setup().get();
        idle();
        // Read after idling, once the snapshot has filled the adapter.
        list = activity.findViewById(R.id.listview);
    }

    @After
    public void stop() {
        System.clearProperty("firebase.database.file");
    }

    private void grade(int position, int grade) {
        // Clicks through a freshly made row view and passes the position as the item id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Dialog dialog = latest();
        ((Spinner) dialog.findViewById(R.id.spinnerStatus)).setSelection(grade);
        idle();
        // Picking a real grade closes the dialog with no button press.
        assertFalse(dialog.isShowing());
    }

    private String row(int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void calculate() {
        activity.findViewById(R.id.buttonCalculate).performClick();
        idle();
    }

    @Test
    public void listsTheYearsCoursesAndGradesThemIntoTheCgpa() {
        assertEquals("CSE", ((TextView) activity.findViewById(R.id.textViewNotice)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Math", row(0, R.id.textViewName));
        assertEquals("100", row(0, R.id.textViewMark));
        // Not graded yet, so the grade cell is empty.
        assertEquals("", row(0, R.id.textViewGrade));
        assertEquals("Physics", row(1, R.id.textViewName));

        grade(0, 2); // A, 3.75 on 4 credits
        grade(1, 5); // B, 3.00 on 3 credits
        assertEquals("A", row(0, R.id.textViewGrade));
        calculate();
        // (3.75 × 4 + 3.00 × 3) / 7 = 24 / 7, shown to two places.
        assertEquals("3.43", text(latest(), R.id.textViewResult));
        assertEquals("(1st Class)", text(latest(), R.id.textViewResult2));
    }

    @Test
    public void regradingReplacesTheRowsContribution() {
        grade(0, 2);
        grade(1, 5);
        grade(0, 1); // A+, 4.00 on 4 credits: (16 + 9) / 7
        calculate();
        assertEquals("3.57", text(latest(), R.id.textViewResult));
    }

    @Test
    public void theUpdateButtonAppliesTheChosenGradeAndIgnoresThePlaceholder() {
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Dialog dialog = latest();
        Spinner spinner = dialog.findViewById(R.id.spinnerStatus);
        dialog.findViewById(R.id.buttonUpdate).performClick();
        // Position 0 is the placeholder, so Update with nothing chosen leaves the dialog open.
        assertEquals(true, dialog.isShowing());
        spinner.setSelection(9); // D
        dialog.findViewById(R.id.buttonUpdate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("D", row(1, R.id.textViewGrade));
    }

    @Test
    public void resultBandsAndAnUngradedRow() {
        grade(0, 9);
        calculate();
        // Row 1 is still ungraded.
        assertEquals("Select all of the Grade!", ShadowToast.getTextOfLatestToast());
        grade(1, 9); // D on both: 2.00
        calculate();
        assertEquals("(3rd Class)", text(latest(), R.id.textViewResult2));
        grade(0, 10); // F: 6 / 7
        calculate();
        // At about 0.86 the band text is three dots.
        assertEquals("...", text(latest(), R.id.textViewResult2));
        grade(0, 4); // B+: (13 + 6) / 7
        calculate();
        // 19 / 7 is about 2.71.
        assertEquals("(2nd Class)", text(latest(), R.id.textViewResult2));
    }

    @Test
    public void resultDialogSharesAndRates() {
        grade(0, 2);
        grade(1, 5);
        // The shared text carries the GPA and its band as shown after the two grades above.
        ResultDialog.checkShareAndRate(activity, this::calculate, "I have got 3.43(1st Class)");
    }
}
