/*
 * Sends one picture and a language pair as a multipart POST to the address built from two string
 * resources. OkHttp runs the call on its own thread. Every outcome is posted to the main thread:
 * onSuccess gets the raw reply text only for HTTP 200, and onFailure gets the exception message or
 * "HTTP <code>".
 */
package com.lantalix.iqrt.connect.util.translate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantalix.iqrt.connect.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Picture translation: posts the picture and the language pair as multipart form data to
 * base_url + translate_picture_url and hands the JSON reply to the callback on the main thread.
 */
public class TranslateApi {
    /**
     * One client shared by all calls, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void translatePicture(Context context, String imagePath, String from, String to,
                                        final TranslateCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String url = context.getString(R.string.base_url) + context.getString(R.string.translate_picture_url);
        File image = new File(imagePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", image.getName(), RequestBody.create(image, MediaType.parse("image/jpeg")))
                .addFormDataPart("from", from)
                .addFormDataPart("to", to)
                .build();
        CLIENT.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null.
                mainHandler.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read in full on OkHttp's thread before posting, because a response
                // body can be read only once and must not be read on the main thread.
                final String result = response.body().string();
                response.close();
                // Only 200 counts as success; another code such as 201 or 500 reaches onFailure as
                // "HTTP 201" or "HTTP 500", with its body dropped.
                if (code == 200) {
                    mainHandler.post(() -> callback.onSuccess(result));
                } else {
                    mainHandler.post(() -> callback.onFailure("HTTP " + code));
                }
            }
        });
    }
}
