/*
 * Shows a grid of one of three content kinds, chosen by the "type" extra: 1 gives four columns of
 * movies, 2 gives three columns of stills, and 3 gives two columns of articles. Tapping an item
 * opens the matching detail screen. Any other value leaves the list empty but still sets up the
 * back button and the banner ads.
 */
package com.lantalix.iqrt.connect.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.adapters.ArticleAdapter;
import com.lantalix.iqrt.connect.adapters.DataAdapter;
import com.lantalix.iqrt.connect.adapters.WallpaperAdapter;
import com.lantalix.iqrt.connect.ad.AdBaseActivity;
import com.lantalix.iqrt.connect.decoration.GridSpaceDecoration;
import com.lantalix.iqrt.connect.entity.ArticleModel;
import com.lantalix.iqrt.connect.entity.CardModel;
import com.lantalix.iqrt.connect.entity.DataModel;
import com.lantalix.iqrt.connect.util.DataUtils;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class MoreActivity extends AdBaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * Loaded when the activity object is constructed, before init runs.
     */
    private List<DataModel> dataList = DataUtils.getDataList();
    private DataAdapter movieAdapter;
    private WallpaperAdapter photoAdapter;
    private ArticleAdapter articleAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClicked(v));
        // The default of 0 matches no case.
        int more = getIntent().getIntExtra("type", 0);

        // Both adapters are created with no data and filled only in their own case; photoAdapter
        // is created only for type 2.
        movieAdapter = new DataAdapter(null);
        articleAdapter = new ArticleAdapter(null);
        switch (more) {
            case 1:
                topBar.setTitle("更多影视");
                list1.setLayoutManager(new GridLayoutManager(mContext, 4));
                // The decoration's first argument must match the grid's column count. The other
                // two are spacing values converted by QMUIDisplayHelper.dp2px.
                list1.addItemDecoration(new GridSpaceDecoration(4, QMUIDisplayHelper.dp2px(mContext, 15), QMUIDisplayHelper.dp2px(mContext, 10)));
                // Shows items 8 through 87, which is 80 items, so the list must hold at least 88
                // entries or subList throws.
                movieAdapter.addData(dataList.subList(8, 88));
                list1.setAdapter(movieAdapter);
                movieAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // getItem returns the item at the tapped position in this adapter's data.
                    DataModel model = (DataModel) movieAdapter.getItem(position);
                    ArticleDetailActivity.startWithData(mActivity, model, 1);
                });
                break;
            case 2:
                topBar.setTitle("更多剧照");
                list1.setLayoutManager(new GridLayoutManager(mContext, 3));
                list1.addItemDecoration(new GridSpaceDecoration(3, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 5)));
                photoAdapter = new WallpaperAdapter(CardModel.getData2());
                list1.setAdapter(photoAdapter);
                photoAdapter.setOnItemClickListener((adapter1, view1, position) -> {
                    // getData2 is called again here, so the position indexes into that fresh list.
                    ImageDetailsActivity.Launcher.start(MoreActivity.this.mContext,
                            position, CardModel.getData2());
                });
                break;
            case 3:
                topBar.setTitle("更多资讯");
                list1.setLayoutManager(new GridLayoutManager(mContext, 2));
                list1.addItemDecoration(new GridSpaceDecoration(2, QMUIDisplayHelper.dp2px(mContext, 15), QMUIDisplayHelper.dp2px(mContext, 5)));
                articleAdapter.addData(ArticleModel.getData1());
                list1.setAdapter(articleAdapter);
                articleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    ArticleModel model = (ArticleModel) articleAdapter.getItem(position);
                    ArticleDetailActivity.startWithArticle(mActivity, model, 2);
                });
                break;
        }
        // Both banner slots get ads; the second is found by id because it is not a bound field.
        showAdsIfDue(bannerView, findViewById(R.id.bannerView2));
    }

    private void onBackClicked(View v) {
        finish();
    }

}
