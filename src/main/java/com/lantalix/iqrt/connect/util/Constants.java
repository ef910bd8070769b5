/*
 * Fixed lists for pickers: 16 text-sticker colours, the watermark thumbnails and the translation
 * languages. Colour and watermark lists are new mutable copies on every call. The language lists
 * are the one shared fixed-size list or a view of it.
 */
package com.lantalix.iqrt.connect.util;

import android.graphics.Color;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.LanguageModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed lists: text-sticker colours, watermark thumbnails (same order as
 * ThisUtils.getWatermark2()) and the picture-translation languages.
 */
public class Constants {
    private static final Integer[] WATERMARKS = {R.mipmap.ic_watermark_1, R.mipmap.ic_watermark_2,
            R.mipmap.ic_watermark_3, R.mipmap.ic_watermark_4, R.mipmap.ic_watermark_5};

    /**
     * Arrays.asList gives a fixed-size list. add or remove throws UnsupportedOperationException,
     * while set would change the list for every caller, since the getters below share it.
     */
    private static final List<LanguageModel> SOURCE_LANGUAGES = Arrays.asList(
            new LanguageModel("auto", "自动检测"), new LanguageModel("zh", "中文"),
            new LanguageModel("en", "英语"), new LanguageModel("jp", "日语"),
            new LanguageModel("kor", "韩语"), new LanguageModel("fra", "法语"),
            new LanguageModel("spa", "西班牙语"), new LanguageModel("ru", "俄语"),
            new LanguageModel("de", "德语"));

    public static List<Integer> getColorList() {
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, Color.GRAY, Color.LTGRAY,
                Color.RED, Color.parseColor("#FF8A00"), Color.YELLOW, Color.parseColor("#8BC34A"),
                Color.GREEN, Color.parseColor("#009688"), Color.CYAN, Color.parseColor("#1E6FD9"),
                Color.BLUE, Color.parseColor("#673AB7"), Color.MAGENTA, Color.parseColor("#795548")));
    }

    public static List<Integer> getWatermarkList() {
        return new ArrayList<>(Arrays.asList(WATERMARKS));
    }

    public static List<LanguageModel> getSourceLanguages() {
        return SOURCE_LANGUAGES;
    }

    /**
     * The source languages without "auto": a target has to be named.
     */
    public static List<LanguageModel> getTargetLanguages() {
        // A subList view from index 1, so the 9 entries give 8 targets, starting with "zh". It
        // changes along with SOURCE_LANGUAGES and keeps its fixed size.
        return SOURCE_LANGUAGES.subList(1, SOURCE_LANGUAGES.size());
    }
}
