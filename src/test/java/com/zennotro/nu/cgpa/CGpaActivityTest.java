/*
 * Robolectric tests of the CGPA screen. Before each test the EEE tree is written to a temporary
 * file that the Firebase database classes read, and the activity is opened with the subject extra.
 * The looper is then idled so the posted snapshot fills the per-year course counts, marks and
 * credits. The four typed year GPAs are combined into the figure in the result dialog, and bad
 * input gives a toast or a field error instead of that dialog.
 */
package com.zennotro.nu.cgpa;

import static com.zennotro.nu.cgpa.ResultDialog.idle;
import static com.zennotro.nu.cgpa.ResultDialog.latest;
import static com.zennotro.nu.cgpa.ResultDialog.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
public class CGpaActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CGpaActivity activity;

    @Before
    public void start() throws Exception {
        // 1, 2, 3 and 4 courses in the four years
        ResultDialog.serve(folder.getRoot(), "{\"EEE\": {"
                + "\"1st\": {\"a\": {\"mark\": 100}},"
                + "\"2nd\": {\"a\": {\"mark\": 100}, \"b\": {\"mark\": 60}},"
                + "\"3rd\": {\"a\": {\"mark\": 100}, \"b\": {\"mark\": 100}, \"c\": {\"mark\": 50}},"
                + "\"4th\": {\"a\": {\"mark\": 25}, \"b\": {\"mark\": 25}, \"c\": {\"mark\": 25}, \"d\": {\"mark\": 25}}}}");
        Intent intent = new Intent().putExtra("subject", "EEE");
        activity = Robolectric.buildActivity(CGpaActivity.class, intent).setup().get();
        // The database answer arrives as a posted task, so the per-year views stay empty until
        // this runs.
        idle();
    }

    @After
    public void stop() {
        // TemporaryFolder deletes the file after each test; if the property stayed set, later
        // tests in the same JVM would be pointed at a missing file and the read would throw.
        System.clearProperty("firebase.database.file");
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void type(String gpa1, String gpa2, String gpa3, String gpa4) {
        field(R.id.editTextGPA1).setText(gpa1);
        field(R.id.editTextGPA2).setText(gpa2);
        field(R.id.editTextGPA3).setText(gpa3);
        field(R.id.editTextGPA4).setText(gpa4);
        idle();
    }

    private void calculate() {
        activity.findViewById(R.id.buttonCalculate).performClick();
        idle();
    }

    @Test
    public void showsEachYearsTotalsAndTheCourseWeightedCgpa() {
        assertEquals("EEE", shown(R.id.textViewNotice));
        assertEquals("1", shown(R.id.textViewTotalCourse1));
        assertEquals("2", shown(R.id.textViewTotalCourse2));
        // 160 is 100 + 60, and the year-3 total of 250 is 100 + 100 + 50.
        assertEquals("160", shown(R.id.textViewTotalMark2));
        assertEquals("6", shown(R.id.textViewTCredit2));
        assertEquals("250", shown(R.id.textViewTotalMark3));
        assertEquals("4", shown(R.id.textViewTotalCourse4));
        assertEquals("4", shown(R.id.textViewTCredit4));

        // Each year's GPA is weighted by its course count, 1 to 4, not by the credits shown above:
        // 26 / 10 gives 2.60.
        type("4", "3", "2", "2.5"); // (4 + 6 + 6 + 10) / 10
        calculate();
        assertEquals("2.60", text(latest(), R.id.textViewResult));
    }

    @Test
    public void anEmptyFieldANonNumberOrAGpaAboveFourShowsNoResult() {
        type("4", "", "2", "2.5");
        // Whichever dialog was latest before the click; finding it still latest afterwards shows
        // that no result dialog opened.
        Dialog loading = latest();
        calculate();
        assertEquals("Enter all of your GPA!", ShadowToast.getTextOfLatestToast());
        assertEquals(loading, latest());

        type("4", ".", "2", "2.5");
        calculate();
        assertEquals("Invalid GPA", ShadowToast.getTextOfLatestToast());
        assertEquals(loading, latest());

        type("4", "3", "4.5", "2.5");
        calculate();
        // A GPA above 4 sets an error on its own field and leaves the other fields without one.
        assertEquals("Invalid GPA", field(R.id.editTextGPA3).getError().toString());
        assertNull(field(R.id.editTextGPA1).getError());
        assertEquals(loading, latest());
    }

    @Test
    public void aSubjectWithNoCoursesShowsNoResult() {
        // CSE is not in the tree, so its reference reads null and gives no children.
        activity = Robolectric.buildActivity(CGpaActivity.class, new Intent().putExtra("subject", "CSE"))
                .setup().get();
        idle();
        Dialog loading = latest();
        type("4", "3", "2", "2.5");
        calculate();
        assertEquals("No courses loaded!", ShadowToast.getTextOfLatestToast());
        assertEquals(loading, latest());
    }

    @Test
    public void fourCharactersInTheLastFieldCalculateWithoutTheButton() {
        // Four characters in the fourth field start the calculation without a button press; 2.50
        // gives the same 2.60.
        type("4", "3", "2", "2.50");
        assertEquals("2.60", text(latest(), R.id.textViewResult));
    }

    @Test
    public void resultDialogSharesAndRates() {
        type("4", "3", "2", "2.5");
        ResultDialog.checkShareAndRate(activity, this::calculate,
                "https://play.google.com/store/apps/details?id=com.zennotro.nu.cgpa");
    }
}
