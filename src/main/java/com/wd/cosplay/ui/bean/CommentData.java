/*
 * Holds the ints status, p, psize and praisecount, the Strings total, isfinal and praise, and
 * lists of Comment and Contribution entries, each with a getter and setter.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

public class CommentData {

    /**
     * total and isfinal are text here, while AttentionData keeps isfinal as an int, so code
     * handling both cannot read them the same way.
     */
    private String total, isfinal;

    /**
     * These int fields default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int status, p, psize, praisecount;

    private String praise;

    private List<Comment> commentList;

    private List<Contribution> pcution;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<Contribution> getPcution() {
        return pcution;
    }

    public void setPcution(List<Contribution> pcution) {
        this.pcution = pcution;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setIsfinal(String isfinal) {
        this.isfinal = isfinal;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public int getStatus() {
        return status;
    }

    public int getP() {
        return p;
    }

    public int getPsize() {
        return psize;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public String getPraise() {
        return praise;
    }

    public String getIsfinal() {
        return isfinal;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

}
