/*
 * Fills a plain dialog from the dialog_details layout with four labelled lines for one FileBean:
 * its name, path, size and time.
 */
package com.lantalix.iqrt.connect.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.FileBean;
import com.lantalix.iqrt.connect.util.FileUtils;

/**
 * Shows a file's name, path, size and last change.
 */
public class DetailsDialog extends Dialog {
    private final TextView detailsText;

    public DetailsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_details);
        detailsText = findViewById(R.id.tv_details);
    }

    /**
     * Call after construction. The time line is looked up from the path through FileUtils, not
     * read from the bean, while size is printed as the bean returns it.
     */
    public void setFmodel(FileBean model) {
        detailsText.setText("名称：" + model.getName() + "\n路径：" + model.getPath() + "\n大小：" + model.getSize()
                + "\n时间：" + FileUtils.getFileTime(model.getPath()));
    }
}
