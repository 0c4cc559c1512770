/*
 * A plain holder of one view's settings. Unset fields keep the defaults below, so an empty
 * configuration still has show true and an interval of 1000.
 */
package com.appsflyer.adx.custom.utils;

/**
 * A view's set-up, as DataUtils reads it from remote config or the local key=value pairs.
 */
public class AnimateData {
    /**
     * Milliseconds between frames; in the tests, interval=100 and 100 ms of idle time move to the
     * next frame.
     */
    private int interval = 1000;
    private int repeat;
    private int delay;
    /**
     * The number of frames; with name fx_{num}.png and image 2, the frames are fx_1.png and
     * fx_2.png.
     */
    private int image;
    private String countries;
    /**
     * What a tap opens, such as webview, play, buy, rate, feedback, app_keyword or a class name.
     */
    private String target;
    private String name;
    private String keyword;
    private String url;
    private boolean show = true;
    /**
     * When true, the view is hidden from a VIP user.
     */
    private boolean hideVip;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean getHideVip() {
        return hideVip;
    }

    public void setHideVip(boolean hideVip) {
        this.hideVip = hideVip;
    }
}
