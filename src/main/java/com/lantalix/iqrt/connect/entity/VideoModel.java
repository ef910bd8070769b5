package com.lantalix.iqrt.connect.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantalix.iqrt.connect.App;
import com.lantalix.iqrt.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One video of the "网络安全常识" list: item type 1 or 2 picks the row layout, img is the thumbnail
 * (a drawable resource id) and url the clip that ships in res/raw.
 */
public class VideoModel implements MultiItemEntity {
    public String title;
    public String url;
    public int img;
    private final int itemType;

    public VideoModel(int itemType, String title, int rawId, int img) {
        this.itemType = itemType;
        this.title = title;
        this.url = "android.resource://" + App.getContext().getPackageName() + "/" + rawId;
        this.img = img;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public static List<VideoModel> getVideos() {
        List<VideoModel> list = new ArrayList<>();
        list.add(new VideoModel(1, "识别网络诈骗", R.raw.video_1, R.mipmap.video_thumb_1));
        list.add(new VideoModel(2, "保护个人隐私", R.raw.video_2, R.mipmap.video_thumb_2));
        list.add(new VideoModel(2, "安全使用公共WiFi", R.raw.video_3, R.mipmap.video_thumb_3));
        list.add(new VideoModel(1, "防范钓鱼链接", R.raw.video_4, R.mipmap.video_thumb_4));
        return list;
    }
}
