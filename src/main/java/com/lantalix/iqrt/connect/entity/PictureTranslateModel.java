package com.lantalix.iqrt.connect.entity;

/**
 * Reply of the picture-translation service, parsed by Gson: error_code 0 on success, and then
 * data.pasteImg holds the translated picture as base64.
 */
public class PictureTranslateModel {
    private int error_code;
    private String error_msg;
    private DataModel data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataModel getData() {
        return data;
    }

    public static class DataModel {
        private String pasteImg;

        public String getPasteImg() {
            return pasteImg;
        }
    }
}
