/*
 * Lets a student enter four yearly GPAs for one subject and shows a CGPA weighted by how many
 * courses each year has. On creation the activity reads the subject from its launching intent and
 * attaches one realtime database listener per year under paths of the form subject/1st through
 * subject/4th. Each listener counts that year's course records, sums their marks and shows the
 * count, mark total and credit total in the year's text views. Those per-year counts are the
 * weights `calculateCgpa` uses, so the result depends on which years have already delivered data.
 * The result dialog can also share a store link or open a rating dialog, and the listeners are
 * removed in `onDestroy`.
 */
package com.zennotro.nu.cgpa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CGpaActivity extends AppCompatActivity {
    Button calculateButton;
    EditText gpaEdit1, gpaEdit2, gpaEdit3, gpaEdit4;
    TextView year1TotalCourse, year1TotalMark, year1TotalCredit,
            year2TotalCourse, year2TotalMark, year2TotalCredit,
            year3TotalCourse, year3TotalMark, year3TotalCredit,
    year4TotalCourse, year4TotalMark, year4TotalCredit,
            noticeText;
    /**
     * One reference and one listener per year, both kept so `onDestroy` can detach each listener
     * from the reference it was added to.
     */
    DatabaseReference year1Ref, year2Ref, year3Ref, year4Ref;
    ValueEventListener year1Listener, year2Listener, year3Listener, year4Listener;
    String subject;
    /**
     * Created in `onCreate` before any load starts, so the year callbacks can dismiss it.
     */
    ProgressDialog progressDialog;
    String gpa1Input, gpa2Input, gpa3Input, gpa4Input;
    float gpa1Value,gpa2Value,gpa3Value,gpa4Value;





    /**
     * Per-year course counts and mark sums, only ever increased by the year listeners; the counts
     * double as the CGPA weights.
     */
    int year1CourseCount = 0, year1MarkSum = 0;
    int year2CourseCount = 0, year2MarkSum = 0;
    int year3CourseCount = 0, year3MarkSum = 0;
    int year4CourseCount = 0, year4MarkSum = 0;

    /**
     * Set by `calculateCgpa` just before it is handed to `showResult`.
     */
    float cgpa;

    /**
     * Reads the four fields, checks them in turn and stops at the first problem: an empty field,
     * unparseable text, a value above 4, or no loaded courses. Only when all checks pass does it
     * compute the weighted average and open the result dialog. It is called from the Calculate
     * button and automatically when the fourth field reaches four characters.
     */
    public void calculateCgpa() {
        gpa1Input = gpaEdit1.getText().toString().trim();
        gpa2Input = gpaEdit2.getText().toString().trim();
        gpa3Input = gpaEdit3.getText().toString().trim();
        gpa4Input = gpaEdit4.getText().toString().trim();




        // All four fields must be non-empty after trimming, otherwise only the "Enter all" toast
        // appears.
        if (gpa1Input.length() > 0 && gpa2Input.length() > 0
                && gpa3Input.length() > 0 && gpa4Input.length() > 0) {

            // Text that is not a number, such as "." or "3..5", shows a toast and computes nothing.
            try {
                gpa1Value = Float.parseFloat(gpa1Input);
                gpa2Value = Float.parseFloat(gpa2Input);
                gpa3Value = Float.parseFloat(gpa3Input);
                gpa4Value = Float.parseFloat(gpa4Input);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid GPA", Toast.LENGTH_LONG).show();
                return;
            }

            // Only the upper bound is checked, and only the first field over 4 gets an error mark,
            // so a later bad field is flagged on the next attempt.
            if(gpa1Value>4){
                gpaEdit1.setError("Invalid GPA");
                Toast.makeText(this, "GPA Can't be greater then 4.00", Toast.LENGTH_LONG).show();
            } else
                if(gpa2Value>4){
                    gpaEdit2.setError("Invalid GPA");
                    Toast.makeText(this, "GPA Can't be greater then 4.00", Toast.LENGTH_LONG).show();
                } else
                    if(gpa3Value>4){
                        gpaEdit3.setError("Invalid GPA");
                        Toast.makeText(this, "GPA Can't be greater then 4.00", Toast.LENGTH_LONG).show();
                    } else
                        if(gpa4Value>4){
                            gpaEdit4.setError("Invalid GPA");
                            Toast.makeText(this, "GPA Can't be greater then 4.00", Toast.LENGTH_LONG).show();
                        }
                        else if (year1CourseCount + year2CourseCount + year3CourseCount + year4CourseCount == 0) {
                            // Nothing has loaded yet, or the subject has no courses: no weights.
                            Toast.makeText(this, "No courses loaded!", Toast.LENGTH_LONG).show();
                        }
                        else{

                            // each year's GPA is weighted by its number of courses
                            cgpa = (gpa1Value * year1CourseCount + gpa2Value * year2CourseCount + gpa3Value * year3CourseCount + gpa4Value * year4CourseCount) / (year1CourseCount + year2CourseCount + year3CourseCount + year4CourseCount);
                            // Example: GPAs 3.5, 3.0, 3.25 and 3.75 with 10, 10, 12 and 8 courses
                            // give (35 + 30 + 39 + 30) / 40 = 3.35. A year whose data has not
                            // arrived yet has a count of 0, so its GPA drops out of both the sum
                            // and the divisor.
                            showResult(cgpa);

                        }

        }
        else{
            Toast.makeText(this, "Enter all of your GPA!", Toast.LENGTH_LONG).show();
        }

    }

    public void loadYear1() {
        // If the intent carried no "subject" extra, `subject` is null and string concatenation
        // turns this path into "null/1st".
        year1Ref = FirebaseDatabase.getInstance().getReference(subject + "/1st");
        // The dialog is shown only here but dismissed by whichever year's callback comes first.
        progressDialog.show();
        // A value listener stays attached, so `onDataChange` runs with the initial data and again
        // each time data at this path changes.
        year1Listener = year1Ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(CGpaActivity.this, "Can't load the courses!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                progressDialog.dismiss();
                // When the snapshot has no children, the loop body never runs and the year's text
                // views keep whatever they showed before.
                for (DataSnapshot child : snapshot.getChildren()) {
                    GetterSetter gs = child.getValue(GetterSetter.class);
                    year1CourseCount++;
                    year1MarkSum = year1MarkSum + gs.getMark();
                    year1TotalCourse.setText(String.valueOf(year1CourseCount));
                    year1TotalMark.setText(String.valueOf(year1MarkSum));
                    // Integer division, one credit per 25 marks with the remainder dropped.
                    // Example: marks 100 and 75 sum to 175, and 175 / 25 = 7.
                    year1TotalCredit.setText(String.valueOf(year1MarkSum / 25));
                }
            }
        });
    }

    /**
     * Same pattern as `loadYear1` for the "2nd" path, but it does not show the progress dialog.
     */
    public void loadYear2() {
        year2Ref = FirebaseDatabase.getInstance().getReference(subject + "/2nd");
        // Writes only the year-2 fields, so each year's totals stay independent of the other
        // listeners.
        year2Listener = year2Ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(CGpaActivity.this, "Can't load the courses!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                progressDialog.dismiss();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GetterSetter gs = child.getValue(GetterSetter.class);
                    year2CourseCount++;
                    year2MarkSum = year2MarkSum + gs.getMark();
                    year2TotalCourse.setText(String.valueOf(year2CourseCount));
                    year2TotalMark.setText(String.valueOf(year2MarkSum));
                    year2TotalCredit.setText(String.valueOf(year2MarkSum / 25));

                }
            }
        });
    }

    /**
     * Loads the "3rd" path into the year-3 counters and text views, the same way as the year-2
     * loader.
     */
    public void loadYear3() {
        year3Ref = FirebaseDatabase.getInstance().getReference(subject + "/3rd");
        year3Listener = year3Ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(CGpaActivity.this, "Can't load the courses!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                progressDialog.dismiss();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GetterSetter gs = child.getValue(GetterSetter.class);
                    year3CourseCount++;
                    year3MarkSum = year3MarkSum + gs.getMark();
                    year3TotalCourse.setText(String.valueOf(year3CourseCount));
                    year3TotalMark.setText(String.valueOf(year3MarkSum));
                    year3TotalCredit.setText(String.valueOf(year3MarkSum / 25));

                }
            }
        });
    }

    /**
     * Loads the "4th" path into the year-4 counters and text views, the same way as the year-2
     * loader.
     */
    public void loadYear4() {
        year4Ref = FirebaseDatabase.getInstance().getReference(subject + "/4th");
        year4Listener = year4Ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(CGpaActivity.this, "Can't load the courses!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                progressDialog.dismiss();
                for (DataSnapshot child : snapshot.getChildren()) {
                    GetterSetter gs = child.getValue(GetterSetter.class);
                    year4CourseCount++;
                    year4MarkSum = year4MarkSum + gs.getMark();
                    year4TotalCourse.setText(String.valueOf(year4CourseCount));
                    year4TotalMark.setText(String.valueOf(year4MarkSum));
                    year4TotalCredit.setText(String.valueOf(year4MarkSum / 25));

                }
            }
        });
    }

    /**
     * Builds a non-cancelable rating dialog from `rating_dialog_layout`, so only its two buttons
     * can close it.
     */
    public void showRatingDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.rating_dialog_layout, null);
        builder.setView(v);
        builder.setCancelable(false);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RatingBar ratingBar = v.findViewById(R.id.ratingBarD);
                // A rating of 4.5 or above opens the app's store page in a viewer. Any lower
                // rating only shows a toast with the value.
                if (ratingBar.getRating() >= 4.5) {
                    Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zennotro.nu.cgpa"));
                    startActivity(intentRate);
                } else {
                    Toast.makeText(CGpaActivity.this, "Thanks For Your Rating. Your Rating is : " + ratingBar.getRating(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // An empty handler; the button still closes the dialog because the builder dismisses it on
        // any click.
        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the store link as plain text through a system chooser, so the user picks the target
     * app.
     */
    public void shareApp() {
        Intent intentS = new Intent(Intent.ACTION_SEND);
        intentS.setType("text/plain");
        intentS.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        String shareBody = "https://play.google.com/store/apps/details?id=com.zennotro.nu.cgpa";
        intentS.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(intentS, "Share via"));
    }

    /**
     * Displays the CGPA twice, as a toast and in a non-cancelable dialog whose three buttons each
     * close it.
     */
    public void showResult(double cgpa) {


        // Rounds to two decimals using the default locale, so 3.3456 becomes "3.35"; in some
        // locales the separator is a comma.
        String cGpaResult = String.format("%.2f", cgpa);
        Toast.makeText(this, " " + cGpaResult, Toast.LENGTH_LONG).show();



        final AlertDialog.Builder builderRes = new AlertDialog.Builder(this);
        LayoutInflater inflaterRes = getLayoutInflater();
        View vRes = inflaterRes.inflate(R.layout.result_layout, null);
        builderRes.setView(vRes);

        Button buttonOk = vRes.findViewById(R.id.buttonOk);
        Button buttonShare = vRes.findViewById(R.id.buttonShare);
        Button buttonRateUs = vRes.findViewById(R.id.buttonRateUs);
        TextView textViewCGPA = vRes.findViewById(R.id.textViewResult);




        textViewCGPA.setText(cGpaResult);

        // The dialog is shown before the button listeners are attached. This is fine because the
        // listeners are set on the same views inside the dialog.
        final AlertDialog dialogRes = builderRes.create();
        dialogRes.setCancelable(false);
        dialogRes.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = new AlphaAnimation(1.0f, 0.2f);
                view.startAnimation(animation);
                dialogRes.dismiss();
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = new AlphaAnimation(1.0f, 0.2f);
                view.startAnimation(animation);
                // The share chooser is started first, then the result dialog is closed.
                shareApp();
                dialogRes.dismiss();
            }
        });
        buttonRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = new AlphaAnimation(1.0f, 0.2f);
                view.startAnimation(animation);
              // The rating dialog is built on the activity, so it stays open after this result
              // dialog is dismissed.
              showRatingDialog();
                dialogRes.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgpa);

        // Touches outside the loading dialog do not close it. A year callback dismisses it, or the
        // back key does.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);

        noticeText = findViewById(R.id.textViewNotice);

        calculateButton = findViewById(R.id.buttonCalculate);

        gpaEdit1 = findViewById(R.id.editTextGPA1);
        gpaEdit2 = findViewById(R.id.editTextGPA2);
        gpaEdit3 = findViewById(R.id.editTextGPA3);
        gpaEdit4 = findViewById(R.id.editTextGPA4);

        year1TotalCourse = findViewById(R.id.textViewTotalCourse1);
        year1TotalMark = findViewById(R.id.textViewTotalMark1);
        year1TotalCredit = findViewById(R.id.textViewTCredit1);


        year2TotalCourse = findViewById(R.id.textViewTotalCourse2);
        year2TotalMark = findViewById(R.id.textViewTotalMark2);
        year2TotalCredit = findViewById(R.id.textViewTCredit2);

        year3TotalCourse = findViewById(R.id.textViewTotalCourse3);
        year3TotalMark = findViewById(R.id.textViewTotalMark3);
        year3TotalCredit = findViewById(R.id.textViewTCredit3);

        year4TotalCourse = findViewById(R.id.textViewTotalCourse4);
        year4TotalMark = findViewById(R.id.textViewTotalMark4);
        year4TotalCredit = findViewById(R.id.textViewTCredit4);


        // Focuses the first field and asks for the soft keyboard twice, first with `showSoftInput`
        // and then with a forced toggle.
        gpaEdit1.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(gpaEdit1, 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Each field's watcher moves on once its text is exactly four characters, such as "3.75".
        // Shorter input such as "4" or "3.5" stays in place until the user moves focus.
        gpaEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (gpaEdit1.getText().toString().length() == 4) {
                    gpaEdit1.setTextColor(Color.MAGENTA);
                    gpaEdit2.requestFocus();
                }

            }
        });

        gpaEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (gpaEdit2.getText().toString().length() == 4) {
                    gpaEdit2.setTextColor(Color.MAGENTA);
                    gpaEdit3.requestFocus();
                }

            }
        });
        gpaEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (gpaEdit3.getText().toString().length() == 4) {
                    gpaEdit3.setTextColor(Color.MAGENTA);
                    gpaEdit4.requestFocus();
                }


            }
        });
        gpaEdit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The last field has no next field to focus. Instead it toggles the keyboard and
                // starts the calculation, which may still stop at one of its checks.
                if (gpaEdit4.getText().toString().length() == 4) {
                    gpaEdit4.setTextColor(Color.MAGENTA);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    calculateCgpa();



                }

            }
        });


        Intent intent = getIntent();
        // The subject is shown as the notice text and becomes the prefix of every year path.
        subject = intent.getStringExtra("subject");

        noticeText.setText(subject);


        // All four loads start together and finish in any order. Calculating before a year arrives
        // leaves that year out of the weighting.
        loadYear1();
        loadYear2();
        loadYear3();
        loadYear4();


        // The button runs the same calculation as the auto-trigger on the fourth field, with a
        // fade animation as feedback.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = new AlphaAnimation(1.0f, 0.2f);
                view.startAnimation(animation);
                calculateCgpa();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each reference and listener was assigned in `onCreate`, so all four can be removed here,
        // which stops further callbacks into this destroyed activity.
        year1Ref.removeEventListener(year1Listener);
        year2Ref.removeEventListener(year2Listener);
        year3Ref.removeEventListener(year3Listener);
        year4Ref.removeEventListener(year4Listener);
    }
}
