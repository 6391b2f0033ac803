/*
 * Mutable card holder with a background drawable resource, a title and a content string, all set
 * in the constructor and changeable later through setters; it checks nothing.
 */
package com.privarex.industry.business.data;

public class DrawableTitleItem {
    private String content;
    private String title;
    private int bgDrawable;

    public DrawableTitleItem(int bgDrawable, String title, String content) {
        this.bgDrawable = bgDrawable;
        this.title = title;
        this.content = content;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
