/*
 * Fragment listing the videos from VideoModel.getVideos() in a vertical list. A tap stores the
 * chosen video and calls showAdIfNeeded. When the base class later calls onAdFinished, the stored
 * video opens in SimplePlayer. selectedVideo is the state carried from the tap to the ad callback,
 * and it is cleared after each callback.
 */
package com.lantalix.iqrt.connect.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.activity.SimplePlayer;
import com.lantalix.iqrt.connect.ad.AdBaseFragment;
import com.lantalix.iqrt.connect.adapters.VideoAdapter;
import com.lantalix.iqrt.connect.entity.VideoModel;

public class ArticleFrament extends AdBaseFragment {
    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    private VideoAdapter adapter;
    private VideoModel selectedVideo;
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initView() {
        topBar.setTitle("网络安全常识");

        list1.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoAdapter(VideoModel.getVideos());
        list1.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The callback's own parameter named adapter shadows the field, hence
                // ArticleFrament.this.adapter.
                selectedVideo = ArticleFrament.this.adapter.getItem(position);
                showAdIfNeeded();
            }
        });
    }

    @Override
    protected void onAdFinished() {
        // Posting to the list's message queue runs the launch on the UI thread, after the ad
        // callback has returned.
        list1.post(new Runnable() {
            @Override
            public void run() {
                // A completion with no recorded tap launches nothing.
                if (selectedVideo != null) {
                    SimplePlayer.start(getContext(), selectedVideo.title, selectedVideo.url);
                }
                // Cleared so a later ad completion without a new tap opens nothing.
                selectedVideo = null;
                selectedPosition = -1;
            }
        });
    }
}
