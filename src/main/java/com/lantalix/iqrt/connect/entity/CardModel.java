package com.lantalix.iqrt.connect.entity;

import com.lantalix.iqrt.connect.App;
import com.lantalix.iqrt.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of the "更多剧照" grid, served by the backend under base_url + "files/".
 */
public class CardModel {

    public static List<String> getData2() {
        String base = App.getContext().getString(R.string.base_url);
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            list.add(base + "files/card" + i + ".png");
        }
        return list;
    }
}
