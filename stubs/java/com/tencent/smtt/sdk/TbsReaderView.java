// Plain stand-in for Tencent X5's document reader com.tencent.smtt.sdk.TbsReaderView: no document
// renderer is here. It shows the name of the file it was asked to open and, for a .txt file, its
// text; other kinds show the name and a note that they cannot be rendered.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES =
            Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt");
    private static final int MAX_TEXT = 1024 * 1024;

    private final TextView nameView;
    private final TextView textView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        nameView.setTextSize(18);
        textView = new TextView(context);
        textView.setTextSize(14);
        column.addView(nameView);
        column.addView(textView);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True when the reader knows the file type. */
    public boolean preOpen(String type, boolean download) {
        return TYPES.contains(type);
    }

    /** Shows the file given as "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(String.valueOf(bundle.getString("filePath")));
        nameView.setText(file.getName());
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while (out.size() < MAX_TEXT && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                textView.setText(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                textView.setText("无法读取文件");
            }
        } else {
            textView.setText("此文件类型暂不支持预览");
        }
    }

    public void onStop() {
        textView.setText(null);
    }
}
