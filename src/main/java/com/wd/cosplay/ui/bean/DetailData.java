/*
 * Wraps a single Detail together with an int status and the Strings collection, praise and
 * postgift, each with a getter and setter.
 */
package com.wd.cosplay.ui.bean;

public class DetailData {

    private int status;
    /**
     * Null until setDetail is called, so callers of getDetail must check for null before reading
     * its fields.
     */
    private Detail detail;
    private String collection;


    private String praise;
    private String postgift;

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }


    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setPostgift(String postgift) {
        this.postgift = postgift;
    }

    public Detail getDetail() {
        return detail;
    }

    public int getStatus() {
        return status;
    }

    public String getCollection() {
        return collection;
    }


    public String getPraise() {
        return praise;
    }

    public String getPostgift() {
        return postgift;
    }


}
