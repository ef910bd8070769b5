/*
 * Holds serializable article entries so that ArticleDetailActivity can receive one as an intent
 * extra. getData1 builds the fixed list shown in the grid.
 */
package com.lantalix.iqrt.connect.entity;

import com.lantalix.iqrt.connect.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the "更多资讯" grid: title, picture (a drawable resource id) and text.
 */
public class ArticleModel implements Serializable {
    /**
     * The fields are public and mutable and are read directly by ArticleDetailActivity.
     */
    public String title;
    public int img;
    public String content;

    public ArticleModel(String title, int img, String content) {
        this.title = title;
        this.img = img;
        this.content = content;
    }

    /**
     * Returns a new list of six entries on every call. The pictures cycle through four covers, so
     * entries five and six reuse the first two.
     */
    public static List<ArticleModel> getData1() {
        List<ArticleModel> list = new ArrayList<>();
        list.add(new ArticleModel("设置强密码", R.drawable.cover_1, "密码至少八位，混合字母、数字和符号，不同账号使用不同密码。"));
        list.add(new ArticleModel("警惕陌生链接", R.drawable.cover_2, "不点击短信、邮件中来历不明的链接，不扫描来源不明的二维码。"));
        list.add(new ArticleModel("公共WiFi要小心", R.drawable.cover_3, "在公共网络中不登录网银、不进行支付，离开时断开连接。"));
        list.add(new ArticleModel("及时更新系统", R.drawable.cover_4, "系统和应用的更新常常修补安全漏洞，请及时安装。"));
        list.add(new ArticleModel("保护个人信息", R.drawable.cover_1, "不在网上随意填写身份证号、手机号和住址等信息。"));
        list.add(new ArticleModel("识别电信诈骗", R.drawable.cover_2, "凡是要求转账到“安全账户”的，都是诈骗。"));
        return list;
    }
}
