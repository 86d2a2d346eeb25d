/*
 * Lets the user enter a birth date and a reference date, which defaults to today, and shows the
 * age between them as years, months and days, along with totals in other units. onCreate fills the
 * reference date from the device calendar. It wires date pickers that write into both the combined
 * display fields and the separate day, month and year fields, and adds key listeners that hide the
 * keyboard once a field is full. Only the separate fields are read when calculating: the calculate
 * button calls vibrate and then calculateAge, which parses them, borrows across month and year
 * boundaries, and writes every result view or an invalid-date message.
 */
package com.zennotro.nu.cgpa;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class AgeCalculateActivity extends AppCompatActivity {

    EditText dayInput;
    EditText monthInput;
    EditText yearInput;
    /**
     * Result parts of the last calculation, reused when building the totals.
     */
    int ageDays, ageMonths, yearDiff;
    EditText birthDayInput;
    EditText birthMonthInput;
    EditText birthYearInput;
    TextView daysView, monthsView, yearsView, invalidView, nbMonthView,
            nbDayView, totalYearView, totalMonthView, totalWeekView, totalDayView, totalHourView,
            totalMinuteView, totalSecondView;
    LinearLayout outputLayout1, outputLayout2;
    EditText birthInput, todayInput;
    Button calculateButton, datePickerButton1, datePickerButton2;
    String currentDate, currentYear, currentMonth, birthDate2, birthYear, birthMonth;
    /**
     * todayDay, todayMonth and todayYear start as the device date in onCreate, with todayMonth
     * one-based. calculateAge later overwrites them with parsed and borrow-adjusted values, and
     * the second date picker reads them when it opens.
     */
    int birthDay, nbDay, nbMonth, todayDay, todayYear, todayMonth, birthYear2, birthMonth2;
    Calendar calendar = Calendar.getInstance();
    /**
     * Fades a clicked button from full opacity to 20 percent; the calculate button and both
     * date-picker buttons share it.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.2F);


    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_calculate);
        outputLayout1 = findViewById(R.id.layoutOutput1);
        outputLayout2 = findViewById(R.id.layoutOutput2);
        // The results stay hidden until a calculation yields a non-negative year difference.
        outputLayout1.setVisibility(View.INVISIBLE);
        outputLayout2.setVisibility(View.INVISIBLE);
        dayInput = findViewById(R.id.editTextDay);
        monthInput = findViewById(R.id.editTextMonth);
        yearInput = findViewById(R.id.editTextYear);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayMonth = calendar.get(Calendar.MONTH);
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the month as users type it, e.g.
        // March goes from 2 to 3.
        todayMonth = todayMonth + 1;
        // Single digits are padded to two characters so the field matches the length check of its
        // key listener, e.g. 7 becomes 07.
        if (todayDay <= 9)
            dayInput.setText("0" + todayDay);
        else
            dayInput.setText("" + todayDay);
        if (todayMonth <= 9)
            monthInput.setText("0" + todayMonth);
        else
            monthInput.setText("" + todayMonth);
        yearInput.setText("" + todayYear);

        birthDayInput = findViewById(R.id.editTextBirthDay);
        birthMonthInput = findViewById(R.id.editTextBirthMonth);
        birthYearInput = findViewById(R.id.editTextBirthYear);


        calculateButton = findViewById(R.id.buttonCalculate);
        datePickerButton1 = findViewById(R.id.buttonDatePicker1);
        datePickerButton2 = findViewById(R.id.buttonDatePicker2);
        daysView = findViewById(R.id.textViewShowDays);
        monthsView = findViewById(R.id.textViewShowMonths);
        yearsView = findViewById(R.id.textViewShowYears);
        invalidView = findViewById(R.id.textViewInvalid);
        nbMonthView = findViewById(R.id.textViewShowNBMonths);
        nbDayView = findViewById(R.id.textViewShowNBDays);
        totalYearView = findViewById(R.id.textviewTotalYear);
        totalMonthView = findViewById(R.id.textViewTotalMonth);
        totalWeekView = findViewById(R.id.textViewTotalWeek);
        totalDayView = findViewById(R.id.textViewTotalDay);
        totalHourView = findViewById(R.id.textViewTotalHour);
        totalMinuteView = findViewById(R.id.textViewTotalMinute);
        totalSecondView = findViewById(R.id.textViewTotalSecond);
        birthInput = findViewById(R.id.editTextBarth);
        todayInput = findViewById(R.id.editTextToday);

        // The combined display is unpadded, e.g. day 7 of month 3 shows as "7 - 3 - " followed by
        // the year; calculateAge never reads it.
        String formateDate = todayDay + " - " + todayMonth + " - " + todayYear;

        todayInput.setText(formateDate);
        birthInput.requestFocus();
        // Tapping the combined birth field opens a picker starting at 1 January 2000. Its callback
        // shifts the zero-based month and writes the separate birth fields, unpadded, and the
        // combined text.
        birthInput.setOnClickListener(v -> {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(AgeCalculateActivity.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        monthOfYear = monthOfYear + 1;
                        birthDayInput.setText(dayOfMonth + "");
                        birthMonthInput.setText(monthOfYear + "");
                        birthYearInput.setText(year + "");
                        String date = dayOfMonth + " - " + monthOfYear + " - " + year;
                        birthInput.setText(date);
                    }, 2000, Calendar.JANUARY, 1);
            datePickerDialog.show();

        });
        // Same flow for the reference date, and this picker also starts at 1 January 2000 rather
        // than at the current date.
        todayInput.setOnClickListener(v -> {
            final DatePickerDialog datePickerDialog = new DatePickerDialog(AgeCalculateActivity.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        monthOfYear = monthOfYear + 1;
                        dayInput.setText(dayOfMonth + "");
                        monthInput.setText(monthOfYear + "");
                        yearInput.setText(year + "");
                        String date = dayOfMonth + " - " + monthOfYear + " - " + year;
                        todayInput.setText(date);
                    }, 2000, Calendar.JANUARY, 1);
            datePickerDialog.show();
        });
        // Repeats the birth-field picker behind a button and adds the click animation.
        datePickerButton1.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            final DatePickerDialog datePickerDialog = new DatePickerDialog(AgeCalculateActivity.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        monthOfYear = monthOfYear + 1;
                        birthDayInput.setText(dayOfMonth + "");
                        birthMonthInput.setText(monthOfYear + "");
                        birthYearInput.setText(year + "");
                        String date = dayOfMonth + " - " + monthOfYear + " - " + year;
                        birthInput.setText(date);
                    }, 2000, Calendar.JANUARY, 1);
            datePickerDialog.show();

        });
        datePickerButton2.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            // Unlike the other pickers, this one opens at the stored today values, converting
            // todayMonth back to zero-based; after a calculation those fields hold the values
            // calculateAge last worked with.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(AgeCalculateActivity.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        monthOfYear = monthOfYear + 1;
                        dayInput.setText(dayOfMonth + "");
                        monthInput.setText(monthOfYear + "");
                        yearInput.setText(year + "");
                        String date = dayOfMonth + " - " + monthOfYear + " - " + year;
                        todayInput.setText(date);
                    }, todayYear, todayMonth - 1, todayDay);
            datePickerDialog.show();

        });

        // Vibrates before calculating, so the user gets feedback even when the input is rejected.
        calculateButton.setOnClickListener(v -> {
            v.startAnimation(buttonClick);
            vibrate();
            calculateAge();
        });
        // Keeps the keyboard closed on start even though birthInput has requested focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Hides the keyboard once the field reaches its full width: 2 digits for day and month, 4
        // for year. Returning false leaves the key to normal handling. The same pattern repeats
        // for the five other fields below.
        birthDayInput.setOnKeyListener((v13, keyCode, event) -> {
            if (birthDayInput.getText().length() == 2) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v13.getWindowToken(), 0);
            }
            return false;
        });
        birthMonthInput.setOnKeyListener((v12, keyCode, event) -> {
            if (birthMonthInput.getText().length() == 2) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v12.getWindowToken(), 0);
            }
            return false;
        });
        birthYearInput.setOnKeyListener((v1, keyCode, event) -> {
            if (birthYearInput.getText().length() == 4) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
            }
            return false;
        });
        dayInput.setOnKeyListener((v13, keyCode, event) -> {
            if (dayInput.getText().length() == 2) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v13.getWindowToken(), 0);
            }
            return false;
        });
        monthInput.setOnKeyListener((v12, keyCode, event) -> {
            if (monthInput.getText().length() == 2) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v12.getWindowToken(), 0);
            }
            return false;
        });
        yearInput.setOnKeyListener((v1, keyCode, event) -> {
            if (yearInput.getText().length() == 4) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
            }
            return false;
        });

    }

    /**
     * Reads the six separate fields, not the combined display texts, and works in place on the
     * today fields, so each call changes todayDay, todayMonth and todayYear.
     */
    public void calculateAge() {
        try {
            currentDate = dayInput.getText().toString();
            birthDate2 = birthDayInput.getText().toString();
            currentMonth = monthInput.getText().toString();
            birthMonth = birthMonthInput.getText().toString();
            currentYear = yearInput.getText().toString();
            birthYear = birthYearInput.getText().toString();
            // Empty or non-numeric text throws NumberFormatException here, which is handled by the
            // catch at the end.
            todayDay = Integer.parseInt(currentDate);
            birthDay = Integer.parseInt(birthDate2);
            todayMonth = Integer.parseInt(currentMonth);
            birthMonth2 = Integer.parseInt(birthMonth);
            todayYear = Integer.parseInt(currentYear);
            birthYear2 = Integer.parseInt(birthYear);
            // Only upper bounds and year order are checked, so zero or negative days and months
            // pass, and a 31st is accepted in any month.
            if (todayDay <= 31 && birthDay <= 31 && todayMonth <= 12 && birthMonth2 <= 12 && todayYear >= birthYear2) {
                // Borrow a month when today's day is not past the birth day
                if (todayDay > birthDay) {
                    ageDays = todayDay;
                } else {
                    // Adding 31 treats every borrowed month as 31 days long, e.g. today 10 and
                    // birth 20 give 41 - 20 = 21 days with one month borrowed.
                    ageDays = todayDay + 31;
                    todayDay = ageDays;
                    todayMonth--;
                }
                ageDays = ageDays - birthDay;
                // Equal days take the borrow path and end up here: today 15 and birth 15 give 46 -
                // 15 = 31, which resets to 0 and undoes the month borrow.
                if (ageDays >= 31) {
                    ageDays = ageDays - 31;
                    todayMonth++;
                }

                daysView.setText(String.valueOf(ageDays));
                // Days counted against a 31-day month, e.g. an age of 21 days leaves 10.
                nbDay = 31 - ageDays;
                nbDayView.setText(String.valueOf(nbDay));
                // Borrow a year when today's month is not past the birth month
                if (todayMonth > birthMonth2) {
                    ageMonths = todayMonth;
                } else {
                    // Same borrow for months, with 12 per year: today month 3 and birth month 5
                    // give 15 - 5 = 10 months and one year borrowed. Equal months reach 12 and
                    // return to 0 below, with the borrow undone.
                    ageMonths = todayMonth + 12;
                    todayMonth = ageMonths;
                    todayYear--;
                }
                ageMonths = ageMonths - birthMonth2;
                if (ageMonths >= 12) {
                    ageMonths = ageMonths - 12;
                    todayYear++;
                }
                monthsView.setText(String.valueOf(ageMonths));
                // Eleven minus the full months, e.g. an age of 10 months gives 1.
                nbMonth = 11 - ageMonths;
                nbMonthView.setText(String.valueOf(nbMonth));


                // This goes negative only when both years are equal and a borrow took a year, i.e.
                // the birth date falls later in that same year.
                yearDiff = todayYear - birthYear2;
                if (yearDiff >= 0) {

                    invalidView.setTextColor(Color.parseColor("#81C784"));
                    invalidView.setText(R.string.done);
                    yearsView.setText(String.valueOf(yearDiff));

                    outputLayout1.setVisibility(View.VISIBLE);
                    outputLayout2.setVisibility(View.VISIBLE);

                } else {
                    // Hides the panels and zeroes the day and month views, but yearsView keeps its
                    // previous text.
                    invalidView.setTextColor(Color.parseColor("#E57373"));
                    invalidView.setText(R.string.invalid_date);
                    outputLayout1.setVisibility(View.INVISIBLE);
                    outputLayout2.setVisibility(View.INVISIBLE);
                    daysView.setText(R.string.zero);
                    monthsView.setText(R.string.zero);
                    nbDayView.setText(R.string.zero);
                    nbMonthView.setText(R.string.zero);
                    Toast.makeText(AgeCalculateActivity.this, "Invalid Date !", Toast.LENGTH_LONG).show();
                }
                // The totals are written even when yearDiff is negative, but their panel is hidden.
                totalYearView.setText("Total Years     : " + String.valueOf(yearDiff));
                // Whole years and leftover months are combined, e.g. 20 years and 3 months give
                // 243.
                totalMonthView.setText("Total Months  : " + String.valueOf((yearDiff * 12) + ageMonths));

                // One extra day for every four years
                int leapDays = yearDiff / 4;
                // Approximates the day count as 365 per year, plus 30.5 per leftover month
                // truncated to int, plus the leftover days and leapDays. For example, 20 years, 3
                // months and 10 days give 7300 + 91 + 10 + 5 = 7406.
                int totalDays = yearDiff * 365;
                totalDays += ageDays + (int) (ageMonths * 30.5);

                totalDays += leapDays;
                totalDayView.setText("Total Days       : " + String.valueOf(totalDays));

                // Integer division drops the remainder, e.g. 7406 days give 1058 weeks.
                totalWeekView.setText("Total Weeks    : " + String.valueOf(totalDays / 7));


                // For example, 7406 days give 177744 hours.
                String totalHour = String.valueOf(totalDays * 24);
                totalHourView.setText("Total Hours     : " + totalHour);
                // This int product wraps once totalDays exceeds 1,491,308.
                int totalMinute = totalDays * 24 * 60;
                totalMinuteView.setText("Total Minutes  : " + String.valueOf(totalMinute));
                // The 60L promotes only this last step to long, so any wrap already in totalMinute
                // carries through; 7406 days give 639878400 seconds.
                long totalSecond = totalMinute * 60L;
                // Zero or negative seconds, e.g. from identical dates giving 0 days, show the
                // not-available text instead.
                if (totalSecond > 0)
                    totalSecondView.setText("Total Seconds : " + String.valueOf(totalSecond));
                else totalSecondView.setText(R.string.not_available);

            } else {
                // Resets all shown counts to zero but leaves the panels visible or hidden as the
                // last calculation set them.
                invalidView.setTextColor(Color.parseColor("#E57373"));
                invalidView.setText(R.string.invalid_date);
                yearsView.setText(R.string.zero);
                daysView.setText(R.string.zero);
                monthsView.setText(R.string.zero);
                nbDayView.setText(R.string.zero);
                nbMonthView.setText(R.string.zero);
                Toast.makeText(AgeCalculateActivity.this, "Invalid Date !", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Catches parse failures. Only the message is updated, so earlier results and panel
            // visibility stay as they were.
            invalidView.setTextColor(Color.parseColor("#E57373"));
            invalidView.setText(R.string.invalid_date);
            Toast.makeText(AgeCalculateActivity.this, "Invalid Date !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pulses the vibrator for 20 milliseconds as click feedback.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(20);
    }

}
