package com.lantalix.iqrt.connect.entity;

/**
 * One chat item of the voice translation: the layout it is shown with (left for Chinese speech,
 * right for the other language) doubles as its view type.
 */
public class TranslateVoiceModel {
    private final int viewType;
    private String content;
    private String translation;

    public TranslateVoiceModel(int layoutResId) {
        this.viewType = layoutResId;
    }

    public int getViewType() {
        return viewType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
