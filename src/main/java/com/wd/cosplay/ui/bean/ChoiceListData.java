/*
 * Holds an int status, a list of TabList items and an ArrayList of Home.Slide items; each getter
 * and setter shares the stored reference rather than copying it.
 */
package com.wd.cosplay.ui.bean;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListData {

    private int status;
    private List<TabList> list;
    private ArrayList<Home.Slide> slide;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<TabList> getList() {
        return list;
    }

    public void setList(List<TabList> list) {
        this.list = list;
    }

    public ArrayList<Home.Slide> getSlide() {
        return slide;
    }

    public void setSlide(ArrayList<Home.Slide> slide) {
        this.slide = slide;
    }

}
