/*
 * Holds one subject row as read from the database and as shown in the grade list: name, grade,
 * mark and totalC. The no-argument constructor and the public fields let the Firebase mapper fill
 * it by reflection. CalculateActivity reads the name and mark and writes the chosen grade back
 * into it.
 */
package com.zennotro.nu.cgpa;

import androidx.annotation.Keep;

/**
 * Keeps the class and its members from being shrunk away, since the database mapper finds them by
 * name.
 */
@Keep
public class GetterSetter {
    public String name;
    public String grade;
    public int mark;
    public int totalC;

    public GetterSetter(){}

    public GetterSetter(int mark,int totalC){
        this.mark = mark;
        this.totalC = totalC;
    }

    public GetterSetter(String name,String grade,int mark){
        this.name = name;
        this.grade = grade;
        this.mark = mark;
    }

    public String getGrade() {
        return grade;
    }

    public int getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public int getTotalC() {
        return totalC;
    }

    public void setGrade(String grade){this.grade = grade;}

    public void setMark(int mark){ this.mark = mark;}

    public void setName(String name){
        this.name = name;
    }

    public void setTotalC(int totalC){
        this.totalC = totalC;
    }
}
