/*
 * Holds grade and rice as Strings, each null until set and returned unchanged, with no parsing or
 * checks.
 */
package com.wd.cosplay.ui.bean;

public class VipInfo {
    private String grade;
    private String rice;

    public String getRice() {
        return rice;
    }

    public void setRice(String rice) {
        this.rice = rice;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
