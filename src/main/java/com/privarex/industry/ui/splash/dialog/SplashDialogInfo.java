/*
 * Mutable value holder pairing two strings, a boolean flag and an int resource id, all set in the
 * constructor and replaceable later through setters; no field is checked, so nulls are stored as
 * given.
 */
package com.privarex.industry.ui.splash.dialog;

public class SplashDialogInfo {
    private String title;
    private String notice;
    private boolean btnOK;
    /**
     * Stored as passed in; nothing here checks that it refers to an existing resource.
     */
    private int imgResource;

    public SplashDialogInfo(String title, String notice, boolean btnOK, int imgResource) {
        this.title = title;
        this.notice = notice;
        this.btnOK = btnOK;
        this.imgResource = imgResource;
    }

    public boolean isBtnOK() {
        return btnOK;
    }

    public int getImgResource() {
        return imgResource;
    }

    public String getNotice() {
        return notice;
    }

    public String getTitle() {
        return title;
    }

    public void setBtnOK(boolean btnOK) {
        this.btnOK = btnOK;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
