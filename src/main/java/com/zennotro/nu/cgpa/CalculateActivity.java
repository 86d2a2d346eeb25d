/*
 * Loads the subject rows stored under the "subject/year" path in Firebase Realtime Database, lets
 * the user grade each row, and turns the grades into a credit-weighted CGPA. loadSubjects fills
 * the subjects list and the ListView. Tapping a row opens a grade picker whose choice goes to
 * updateSubject, which adds that row's credits and points to the running totals and records them
 * per position. The calculate button requires every loaded row to be graded before showResult
 * displays the average, from which the user can share or rate. The listener attached in
 * loadSubjects is removed again in onDestroy.
 */
package com.zennotro.nu.cgpa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class CalculateActivity extends AppCompatActivity {
    TextView noticeView;
    Button calculateButton;
    String subject;
    String resultText;
    String year;

    /**
     * Per-row weighted points, credits and graded flag (1 graded, 0 not), indexed by list
     * position; keeping each row's share lets a re-grade subtract it from the totals before adding
     * the new one.
     */
    float[] points = new float[20];
    float[] credits = new float[20];
    ListView listView;
    /**
     * Running sums over all graded rows; the CGPA is totalPoints divided by totalCredits.
     */
    float totalCredits = 0;
    float totalPoints = 0;
    int[] graded = new int[20];
    /**
     * Loaded rows in database child order; an index here is the same as the ListView position and
     * the index into the per-row arrays.
     */
    List<GetterSetter> subjects;

    DatabaseReference gradesReference;
    /**
     * Kept so onDestroy can detach the exact listener that loadSubjects attached.
     */
    ValueEventListener subjectsListener;
    ProgressDialog loadingDialog;



    /**
     * Shows the loading dialog and attaches a value listener that fires once with the current data
     * and again whenever data at the path changes.
     */
    public void loadSubjects(){
        loadingDialog.show();
        subjectsListener = gradesReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so each new snapshot rebuilds the list instead of appending
                // duplicates.
                subjects.clear();
                loadingDialog.dismiss();
                for(DataSnapshot j: dataSnapshot.getChildren()) {
                    GetterSetter data = j.getValue(GetterSetter.class);
                    subjects.add(data);
                    // A new adapter over the shared list is set for each child, so the view ends
                    // up showing all rows after the loop.
                    GradeListAdapter gradeListAdapter = new GradeListAdapter(CalculateActivity.this,subjects);
                    listView.setAdapter(gradeListAdapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or refused read the dialog is still closed, so the screen is not
                // left blocked, and the list stays empty.
                loadingDialog.dismiss();
                Toast.makeText(CalculateActivity.this, "Can't load the subjects!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Non-cancelable rating prompt; a rating of 4.5 or more opens the app's store page, and
     * anything lower only shows a thank-you toast with the value.
     */
    public void showRatingDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CalculateActivity.this);
        View view = getLayoutInflater().inflate(R.layout.rating_dialog_layout,null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RatingBar ratingBar = view.findViewById(R.id.ratingBarD);
                float rating = ratingBar.getRating();
                if(rating >= 4.5){
                    Intent playstore = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.zennotro.nu.cgpa"));
                    startActivity(playstore);
                }else{
                    Toast.makeText(CalculateActivity.this, "Thanks For Your Rating. Your Rating is : "+rating, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it after
        // the listener runs.
        dialogBuilder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog ratingDialog = dialogBuilder.create();
        ratingDialog.show();
    }


    public void shareResult()
    {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        String sub  = "Subject Here";
        String msg  = "I have got " + resultText + " check it now in #EasyCGPA_App .\n";
        msg         = msg + " https://play.google.com/store/apps/details?id=com.zennotro.nu.cgpa";
        i.putExtra(Intent.EXTRA_SUBJECT, sub);
        i.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(i, "Share via"));
    }

    public void showResult(double cgpa) {
        String category;
        // Bands: 2 to below 2.25 is third, 2.25 to below 3 is second, and 3 to 4 inclusive is
        // first, so 3.43 gives "(1st Class)". Anything below 2 or above 4 gets "...".
        if (cgpa >= 2 && cgpa < 2.25)
            category = "(3rd Class)";
        else if (cgpa >= 2.25 && cgpa < 3)
            category = "(2nd Class)";
        else if (cgpa >= 3 && cgpa <= 4)
            category = "(1st Class)";
        else
            category = "...";
        // Two decimals, so 24 / 7 shows as "3.43".
        String cgpaText = String.format("%.2f", cgpa);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CalculateActivity.this);
        final View view = getLayoutInflater().inflate(R.layout.result_layout,null);
        dialogBuilder.setView(view);
        final Button buttonOk = view.findViewById(R.id.buttonOk);
        final Button shareButton = view.findViewById(R.id.buttonShare);
        final Button rateButton = view.findViewById(R.id.buttonRateUs);
        final TextView textViewResult = view.findViewById(R.id.textViewResult);
        final TextView textViewResult2 = view.findViewById(R.id.textViewResult2);
        textViewResult.setText(cgpaText);
        textViewResult2.setText(category);
        // Stored for shareResult, for example "3.43(1st Class)".
        resultText = cgpaText + category;
        final AlertDialog resultDialog = dialogBuilder.create();
        // Not cancelable, so only the three buttons close it; each one dismisses it after running
        // its own action.
        resultDialog.setCancelable(false);
        resultDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(alphaAnimation);
                resultDialog.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(alphaAnimation);
                shareResult();
                resultDialog.dismiss();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.2F);
                v.startAnimation(alphaAnimation);
                showRatingDialog();
                resultDialog.dismiss();
            }
        });
    }

    /**
     * Grades one row. It maps the spinner position to a grade point, converts the row's mark to
     * credits, adds both to the totals and saves them per position so a later re-grade can undo
     * them.
     */
    public void updateSubject(int position, String gradeName, int selected) {
        GetterSetter getterSetter = subjects.get(position);
        // update item's grade
        subjects.get(position).setGrade(gradeName);
        float gradePoint = 0.0f;
        // Spinner positions 1 to 9 map to 4.00 down to 2.00 in steps of 0.25; any other position
        // leaves the grade point at 0.
        switch (selected) {
            case 1:
                gradePoint = 4;
                break;
            case 2:
                gradePoint = 3.75f;
                break;
            case 3:
                gradePoint = 3.50f;
                break;
            case 4:
                gradePoint = 3.25f;
                break;
            case 5:
                gradePoint = 3.00f;
                break;
            case 6:
                gradePoint = 2.75f;
                break;
            case 7:
                gradePoint = 2.50f;
                break;
            case 8:
                gradePoint = 2.25f;
                break;
            case 9:
                gradePoint = 2.00f;
                break;
        }
        // Integer division: a mark of 100 gives 4 credits, 75 gives 3, and 90 gives 3. With grade
        // position 2 (3.75), a mark of 100 adds 15 points.
        int markInCredit = getterSetter.getMark()/25;
        totalCredits += markInCredit;
        float subjectPoints = gradePoint * markInCredit;
        totalPoints += subjectPoints;
        graded[position] = 1;
        points[position] = subjectPoints;
        credits[position] = markInCredit;
        // A fresh adapter redraws the list so the row shows its new grade.
        GradeListAdapter gradeListAdapter = new GradeListAdapter(CalculateActivity.this,subjects);
        listView.setAdapter(gradeListAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        // Every slot starts ungraded with no points or credits.
        for(int g = 0;g<graded.length;g++){
            graded[g] = 0;
            points[g] = 0;
            credits[g] = 0;
        }
        noticeView = findViewById(R.id.textViewNotice);
        listView = findViewById(R.id.listview);
        calculateButton = findViewById(R.id.buttonCalculate);
        subjects = new ArrayList<>();
        subject = getIntent().getStringExtra("subject");
        year = getIntent().getStringExtra("year");
        noticeView.setText(subject);
        // The subject and year extras together name the database path whose children are the rows.
        String subjectUri = subject + "/" + year;
        gradesReference = FirebaseDatabase.getInstance().getReference(subjectUri);
        loadSubjects();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.2F);
                view.startAnimation(alphaAnimation);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CalculateActivity.this);
                final View updateLayout = getLayoutInflater().inflate(R.layout.update_layout,null);
                dialogBuilder.setView(updateLayout);
                final Button buttonUpdate = updateLayout.findViewById(R.id.buttonUpdate);
                final AlertDialog alertDialog = dialogBuilder.create();
                // Not cancelable. Both closing paths below dismiss only after a non-zero choice,
                // so the row is always graded again before the dialog closes.
                alertDialog.setCancelable(false);
                alertDialog.show();
                final int position = i;
                // Removes the row's earlier contribution first, so choosing a new grade replaces
                // the old one instead of counting the row twice.
                if(graded[i]==1){
                    totalCredits -= credits[i];
                    totalPoints -= points[i];
                    graded[i] = 0;
                }
                GetterSetter getterSetter = subjects.get(i);
                TextView subText = updateLayout.findViewById(R.id.textViewSub);
                subText.setText(getterSetter.getName());
                final Spinner statusSpinner = updateLayout.findViewById(R.id.spinnerStatus);
                statusSpinner.setEnabled(true);
                // Opens the dropdown at once so the user can pick without tapping the spinner.
                statusSpinner.performClick();
                statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i1, long l1) {
                        String gradeName = statusSpinner.getSelectedItem().toString().trim();
                        // Position 0 never grades. This also ignores the selection callback for
                        // the spinner's initial position.
                        if (i1!=0) {
                            updateSubject(position, gradeName, i1);
                            alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                buttonUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String gradeName = statusSpinner.getSelectedItem().toString().trim();
                        int selected = statusSpinner.getSelectedItemPosition();
                        // The button follows the same rule as the dropdown: nothing happens until
                        // a non-zero position is chosen.
                        if (selected!=0) {
                            updateSubject(position, gradeName, selected);
                            alertDialog.dismiss();
                        }
                    }
                });

            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1F ,0.2F);
                v.startAnimation(alphaAnimation);

                // Only the first subjects.size() slots are checked, so unused array slots don't
                // block the result.
                boolean allGraded = true;
                for(int i=0;i<subjects.size();i++){
                    if(graded[i]==0){
                        allGraded = false;
                    }
                }
                // CGPA is the credit-weighted mean. For example, 15 points over 4 credits plus 9
                // over 3 gives 24 / 7 ≈ 3.43. With no credits graded there is nothing to average.
                if(allGraded && totalCredits > 0)
                    showResult(totalPoints/totalCredits);
                else
                    Toast.makeText(CalculateActivity.this, "Select all of the Grade!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops later database changes from reaching this finished activity's list and
        // dialog.
        gradesReference.removeEventListener(subjectsListener);
    }

}
