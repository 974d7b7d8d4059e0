/*
 * Holds one gift: id, name, thumbnail address, price and type, all as strings with setters.
 */
package com.wd.cosplay.ui.bean;

/**
 * 可赠送的礼物，price 为所需饭团数
 */
public class GiftList {

    private String giftid;
    private String name;
    private String thumb;
    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    private String price;
    private String type;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }
}
