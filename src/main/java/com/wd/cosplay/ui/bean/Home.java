/*
 * Models the home screen response: an int status, three sections (News, Everyday, Hot) that each
 * carry a name and a list of Imgs, and an ArrayList of Slide entries. The nested classes are
 * static, so each can be built without a Home instance and then attached through its setter. Every
 * accessor only stores or returns the reference it is given.
 */
package com.wd.cosplay.ui.bean;

import java.util.ArrayList;
import java.util.List;

//首页实体类
public class Home {

    private int status;
    private News news;
    private Everyday everyday;
    private Hot hot;
    /**
     * Declared as ArrayList rather than List, so setSlide accepts only an ArrayList or a subclass
     * of it.
     */
    private ArrayList<Slide> slide;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setEveryday(Everyday everyday) {
        this.everyday = everyday;
    }

    public void setHot(Hot hot) {
        this.hot = hot;
    }

    public void setSlide(ArrayList<Slide> slide) {
        this.slide = slide;
    }

    public int getStatus() {
        return status;
    }

    public News getNews() {
        return news;
    }

    public Everyday getEveryday() {
        return everyday;
    }

    public Hot getHot() {
        return hot;
    }

    public ArrayList<Slide> getSlide() {
        return slide;
    }

    /**
     * News, Everyday and Hot have identical members but are separate types, so one cannot be
     * passed where another is expected.
     */
    public static class News {

        private String name;
        private List<Imgs> imgs;

        public void setName(String name) {
            this.name = name;
        }

        public void setImgs(List<Imgs> imgs) {
            this.imgs = imgs;
        }

        public String getName() {
            return name;
        }

        public List<Imgs> getImgs() {
            return imgs;
        }

    }

    public static class Everyday {

        private String name;
        private List<Imgs> imgs;

        public void setName(String name) {
            this.name = name;
        }

        public void setImgs(List<Imgs> imgs) {
            this.imgs = imgs;
        }

        public String getName() {
            return name;
        }

        public List<Imgs> getImgs() {
            return imgs;
        }

    }

    public static class Hot {

        private String name;
        private List<Imgs> imgs;

        public void setName(String name) {
            this.name = name;
        }

        public void setImgs(List<Imgs> imgs) {
            this.imgs = imgs;
        }

        public String getName() {
            return name;
        }

        public List<Imgs> getImgs() {
            return imgs;
        }

    }

    /**
     * 轮播图
     */
    public static class Slide {

        /**
         * image, linkurl and postid are all kept as Strings; postid is not converted to a number
         * here.
         */
        private String image;
        private String linkurl;
        private String postid;

        public void setImage(String image) {
            this.image = image;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public void setPostid(String postid) {
            this.postid = postid;
        }

        public String getImage() {
            return image;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getPostid() {
            return postid;
        }
    }
}
