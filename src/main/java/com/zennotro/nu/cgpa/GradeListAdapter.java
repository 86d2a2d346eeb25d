/*
 * Backs the course list: for each GetterSetter it fills one grade_list_item row with the course's
 * name, its mark turned into text and its grade. A row view that the list hands back is reused
 * instead of inflating a new one.
 */
package com.zennotro.nu.cgpa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per course: its name, mark and grade, which stays empty until the course is graded.
 */
public class GradeListAdapter extends ArrayAdapter<GetterSetter> {

    public GradeListAdapter(Context context, List<GetterSetter> subjects) {
        super(context, R.layout.grade_list_item, subjects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflated against parent without attaching it, since the ListView adds the row itself.
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(R.layout.grade_list_item, parent, false);
        GetterSetter subject = getItem(position);
        TextView nameView = row.findViewById(R.id.textViewName);
        TextView markView = row.findViewById(R.id.textViewMark);
        TextView gradeView = row.findViewById(R.id.textViewGrade);
        nameView.setText(subject.getName());
        markView.setText(String.valueOf(subject.getMark()));
        gradeView.setText(subject.getGrade());
        return row;
    }
}
