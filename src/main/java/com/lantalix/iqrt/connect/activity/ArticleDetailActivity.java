/*
 * Opens a detail screen for one grid item and fills it from its intent. The two start helpers put
 * the item under "model" and a flag under "type", and init reads both back after BaseActivity has
 * set the layout. A type of 2 casts the extra to ArticleModel and shows its text. Any other value,
 * including a missing extra (which defaults to 1), casts it to DataModel and leaves the text
 * empty.
 */
package com.lantalix.iqrt.connect.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.base.BaseActivity;
import com.lantalix.iqrt.connect.entity.ArticleModel;
import com.lantalix.iqrt.connect.entity.DataModel;

/**
 * Shows one item of MoreActivity's grids: its title, picture and text. "type" 1 carries a
 * DataModel, 2 an ArticleModel, both under "model".
 */
public class ArticleDetailActivity extends BaseActivity {

    /**
     * Pass any type but 2 here, since init reads a DataModel only for those values.
     */
    public static void startWithData(BaseActivity activity, DataModel model, int type) {
        activity.startActivity(new Intent(activity, ArticleDetailActivity.class).putExtra("model", model).putExtra("type", type));
    }

    public static void startWithArticle(BaseActivity activity, ArticleModel model, int type) {
        activity.startActivity(new Intent(activity, ArticleDetailActivity.class).putExtra("model", model).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        String title;
        int img;
        // Starts empty because DataModel carries no text, so that branch leaves the content view
        // blank.
        String content = "";
        if (getIntent().getIntExtra("type", 1) == 2) {
            ArticleModel model = (ArticleModel) getIntent().getSerializableExtra("model");
            title = model.title;
            img = model.img;
            content = model.content;
        } else {
            DataModel model = (DataModel) getIntent().getSerializableExtra("model");
            title = model.getTitle();
            img = model.getImg();
        }
        topBar.setTitle(title);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        // img is a drawable resource id, and Glide loads it by that int into the picture view.
        Glide.with(this).load(img).into((ImageView) findViewById(R.id.img));
    }
}
