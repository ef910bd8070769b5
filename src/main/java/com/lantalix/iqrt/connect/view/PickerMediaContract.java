package com.lantalix.iqrt.connect.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.lantalix.iqrt.connect.activity.PickerMediaActivity;
import com.lantalix.iqrt.connect.entity.MediaModel;
import com.lantalix.iqrt.connect.entity.PickerMediaParameter;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity with the given options (and the items picked before) and reads its
 * result: resultCode 1000 with the picked list under "PickerMediaOptions". The request code of
 * the last launch is handed back with the result.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaContract.Result> {
    private int requestCode;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        Intent intent = new Intent(context, PickerMediaActivity.class);
        intent.putExtra("PickerMediaOptions", input);
        if (input.getPickerData() != null) {
            intent.putParcelableArrayListExtra("PickerMedia", input.getPickerData());
        }
        return intent;
    }

    @Override
    public Result parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> data = intent == null ? null : intent.getParcelableArrayListExtra("PickerMediaOptions");
        boolean picked = resultCode == 1000 && data != null;
        return new Result(picked, requestCode, picked ? data : new ArrayList<>());
    }

    public static class Result {
        private final boolean picker;
        private final int requestCode;
        private final ArrayList<MediaModel> resultData;

        public Result(boolean picker, int requestCode, ArrayList<MediaModel> resultData) {
            this.picker = picker;
            this.requestCode = requestCode;
            this.resultData = resultData;
        }

        /** True when the user confirmed a pick. */
        public boolean isPicker() {
            return picker;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public ArrayList<MediaModel> getResultData() {
            return resultData;
        }
    }
}
