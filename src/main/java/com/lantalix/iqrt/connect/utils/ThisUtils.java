/*
 * Builds the two starter chat items for each voice-translation pair. Each getter calls intro with
 * one language's two fixed lines, and intro pairs them with the shared Chinese lines.
 * getWatermark2 copies Constants' watermark list into an int array, so both keep the same order.
 */
package com.lantalix.iqrt.connect.utils;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.TranslateVoiceModel;
import com.lantalix.iqrt.connect.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The intro items of each voice-translation pair (a Chinese line on the left, a line in the other
 * language on the right) and the watermark stickers.
 */
public class ThisUtils {
    private static final String HELLO = "你好，很高兴认识你";
    private static final String STATION = "车站在哪里？";

    /**
     * Each call returns a new two-item list: a left item and then a right item, each with its own
     * layout.
     */
    private static List<TranslateVoiceModel> intro(String hello, String station) {
        List<TranslateVoiceModel> list = new ArrayList<>();
        TranslateVoiceModel left = new TranslateVoiceModel(R.layout.item_translate_voice_left);
        // On the left, the Chinese HELLO is the content and the other language is the translation.
        // On the right this is reversed: the foreign line is the content and the Chinese STATION
        // is the translation.
        left.setContent(HELLO);
        left.setTranslation(hello);
        list.add(left);
        TranslateVoiceModel right = new TranslateVoiceModel(R.layout.item_translate_voice_right);
        right.setContent(station);
        right.setTranslation(STATION);
        list.add(right);
        return list;
    }

    public static List<TranslateVoiceModel> getZtE() {
        return intro("Hello, nice to meet you", "Where is the station?");
    }

    public static List<TranslateVoiceModel> getZtJ() {
        return intro("こんにちは、はじめまして", "駅はどこですか？");
    }

    public static List<TranslateVoiceModel> getZtK() {
        return intro("안녕하세요, 만나서 반갑습니다", "역은 어디에 있습니까?");
    }

    public static List<TranslateVoiceModel> getZtT() {
        return intro("สวัสดี ยินดีที่ได้รู้จัก", "สถานีอยู่ที่ไหน");
    }

    public static List<TranslateVoiceModel> getZtG() {
        return intro("Hallo, freut mich, Sie kennenzulernen", "Wo ist der Bahnhof?");
    }

    public static List<TranslateVoiceModel> getZtR() {
        return intro("Здравствуйте, приятно познакомиться", "Где вокзал?");
    }

    public static List<TranslateVoiceModel> getZtF() {
        return intro("Bonjour, enchanté", "Où est la gare ?");
    }

    public static List<TranslateVoiceModel> getZtS() {
        return intro("Hola, mucho gusto", "¿Dónde está la estación?");
    }

    /**
     * Watermark drawables, index for index the ones Constants.getWatermarkList() shows.
     */
    public static int[] getWatermark2() {
        // Reads from Constants.getWatermarkList rather than keeping a second array, so index i
        // here is always the thumbnail shown at index i; the int values are unboxed one by one.
        List<Integer> shown = Constants.getWatermarkList();
        int[] ids = new int[shown.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shown.get(i);
        }
        return ids;
    }
}
