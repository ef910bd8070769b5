/*
 * Builds 88 grid entries named "影视 1" to "影视 88", cycling through four cover images.
 */
package com.lantalix.iqrt.connect.util;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the "更多影视" grid (MoreActivity shows entries 8 to 87).
 */
public class DataUtils {
    private static final int[] IMAGES = {R.drawable.cover_1, R.drawable.cover_2, R.drawable.cover_3, R.drawable.cover_4};

    public static List<DataModel> getDataList() {
        List<DataModel> list = new ArrayList<>();
        for (int i = 1; i <= 88; i++) {
            // i % 4 starts on the second cover: i=1 gives cover_2, i=3 gives cover_4 and i=4 gives
            // cover_1.
            list.add(new DataModel("影视 " + i, IMAGES[i % IMAGES.length]));
        }
        return list;
    }
}
