// Plain stand-in for the casting SDK com.toupin.lib.screening (not served) and the TV it talks to (a
// device is not rebuilt): the media item sent to the TV (url, its Base64 form, title, type 1 image /
// 2 video / 3 audio).
package com.toupin.lib.screening.model;

public class MediaItem {
    private String encodedUrl;
    private String url;
    private String title;
    private int type;

    public void setEncodedUrl(String encodedUrl) {
        this.encodedUrl = encodedUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEncodedUrl() {
        return encodedUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
