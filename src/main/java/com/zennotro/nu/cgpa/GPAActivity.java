/*
 * Works out a running GPA by hand entry. Each press of the add button reads a mark or credit value
 * and a grade from two spinners, converts them to credits and a grade point, and puts a new row at
 * the top of four text columns. It then refreshes the credit-weighted average, which is built from
 * running sums kept in fields for the life of the activity. The integer extra "public" sets mode:
 * 0 lists marks, which are divided by 25 into credits, and 1 lists credits directly.
 */
package com.zennotro.nu.cgpa;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class GPAActivity extends AppCompatActivity {
    int serial =1;
    int mode = 0;
    double subjectPoints,totalCredits = 0,totalWeightedPoints = 0,gradePoint,credit,cgpa;
    String serialText,markText,gradePointText,totalText,cgpaText;
    String serialList = "",creditList = "",gradePointList="",totalList = "";
    Spinner creditSpinner,gradeSpinner;
    TextView serialView,creditsView,gpaView,totalView,subjectCountView,cgpaView;
    LinearLayout outputLayout ,detailLayout;
    Button addButton;
    /**
     * One animation instance is shared by every press of the add button.
     */
    private AlphaAnimation clickAnimation = new AlphaAnimation(1,0.2f);

    /**
     * Gives a 20 ms buzz as feedback when a subject is accepted.
     */
    public void vibrate(){
        Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vb.vibrate(20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpa);
        mode = getIntent().getIntExtra("public",0);
        TextView textViewSerial = findViewById(R.id.textView11);
        cgpaView = findViewById(R.id.textViewCGpa);
        subjectCountView = findViewById(R.id.textViewSubNo);
        serialView = findViewById(R.id.textViewShowSerial);
        creditsView = findViewById(R.id.textViewShowCredits);
        gpaView = findViewById(R.id.textViewShowGpa);
        totalView = findViewById(R.id.textViewShowTotal);
        creditSpinner = findViewById(R.id.spinnerCredit);
        gradeSpinner = findViewById(R.id.spinnerGpa);
        addButton = findViewById(R.id.buttonAddSubject);
        outputLayout = findViewById(R.id.layoutOutput);
        detailLayout = findViewById(R.id.layoutOutput0);

        // mark list by default, credit list in mode 1
        int markCreditArray = R.array.mark;
        if(mode == 1) {
            textViewSerial.setVisibility(View.INVISIBLE);
            markCreditArray = R.array.credit;
        }

        ArrayAdapter<CharSequence> markCredit  = ArrayAdapter.createFromResource(this,markCreditArray,R.layout.spinner_item);
        creditSpinner.setAdapter(markCredit);

        ArrayAdapter<CharSequence> grade = ArrayAdapter.createFromResource(this,R.array.grade1,R.layout.spinner_item);
        gradeSpinner.setAdapter(grade);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                // The first spinner is checked first, so when both are unset only its dropdown
                // opens and its message shows.
                if(((gradeSpinner.getSelectedItemPosition()==0)||(creditSpinner.getSelectedItemPosition()==0)))
                {
                    String message = "";
                    if(creditSpinner.getSelectedItemPosition()==0) {
                        creditSpinner.performClick();
                        if(mode == 0)
                            message = "Invalid Mark";
                        else message = "Invalid Credit";
                    }else{
                        gradeSpinner.performClick();
                        message = "Invalid Gpa";
                    }
                    Toast.makeText(GPAActivity.this, message, Toast.LENGTH_LONG).show();
                }
                else {
                    vibrate();
                    // The spinner's entry text is parsed as the number it shows.
                    float cred = Float.parseFloat(creditSpinner.getSelectedItem().toString());

                    // Float division here, so a mark of 100 gives "4.0" credits and 90 gives
                    // "3.6".
                    if(mode  == 0)
                        markText = String.valueOf(cred/25);
                    else
                        markText = String.valueOf(cred);

                    // Credit is parsed back from the displayed text, so the credit column and the
                    // arithmetic use the same value.
                    credit = Double.parseDouble(markText);

                    switch (gradeSpinner.getSelectedItemPosition()) {
                        case 1:
                            gradePoint = 4;
                            break;
                        case 2:
                            gradePoint = 3.75;
                            break;
                        case 3:
                            gradePoint = 3.5;
                            break;
                        case 4:
                            gradePoint = 3.25;
                            break;
                        case 5:
                            gradePoint = 3.0;
                            break;
                        case 6:
                            gradePoint = 2.75;
                            break;
                        case 7:
                            gradePoint = 2.5;
                            break;
                        case 8:
                            gradePoint = 2.25;
                            break;
                        case 9:
                            gradePoint = 2.0;
                            break;
                        default:
                            gradePoint = 0;
                            break;
                    }

                    gradePointText = String.valueOf(gradePoint);
                    // The counter starts at 1 and is raised before display, so after the first add
                    // the count view shows 2 while the new row's serial is 1.
                    serialText = String.valueOf(++serial);
                    subjectCountView.setText(serialText);
                    serialText = String.valueOf(serial - 1);
                    // Each column is prepended so the newest subject appears on top, and the four
                    // columns stay aligned row by row.
                    serialList = serialText + "\n" + serialList;
                    serialView.setText(serialList);
                    creditList = markText + "\n" + creditList;
                    creditsView.setText(creditList);
                    gradePointList = gradePointText + "\n" + gradePointList;
                    gpaView.setText(gradePointList);
                    subjectPoints = gradePoint * credit;
                    totalText = String.format(getString(R.string.f2), subjectPoints);
                    totalList = totalText + "\n" + totalList;
                    totalView.setText(totalList);
                    totalCredits += credit;
                    totalWeightedPoints += gradePoint * credit;
                    // For example, adding 4 credits at 3.75 and then 3 credits at 3.0 gives (15 +
                    // 9) / 7 ≈ 3.43.
                    cgpa = totalWeightedPoints / totalCredits;
                    cgpaText = String.format(getString(R.string.f21), cgpa);
                    cgpaView.setText(cgpaText);
                    outputLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    // The grade resets to position 0 so the next add needs a fresh grade choice,
                    // while the mark or credit choice is kept.
                    gradeSpinner.setSelection(0);
                }
            }
        });
    }
}
