/*
 * Fragment version of the ad base, registered with the EventBus from onCreate to onDestroy.
 * showAdIfNeeded puts the fragment's class name into AdBaseActivity.adPendingClass. onAdFinished
 * then runs either at once or when the matching AdCloseEvent arrives after the unlock dialog.
 */
package com.lantalix.iqrt.connect.ad;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lantalix.iqrt.connect.base.BaseFragment;

public abstract class AdBaseFragment extends BaseFragment {

    private boolean dialogShowing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(final AdCloseEvent event) {
        // Matching on class name lets only the screen that asked go on. Clearing the name stops a
        // later event from running onAdFinished again.
        if (getClass().getName().equals(AdBaseActivity.adPendingClass)) {
            AdBaseActivity.adPendingClass = null;
            onAdFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(final AdDialogCloseEvent event) {
        if (dialogShowing) {
            dialogShowing = false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void onAdFinished() {
    }

    protected void showAdIfNeeded() {
        if (AdConfig.adDisabled) {
            onAdFinished();
            return;
        }
        // Set before the dialog is requested, so a close event that showUnlockDialog posts at
        // once, when ads are unavailable, still finds the name.
        AdBaseActivity.adPendingClass = getClass().getName();
        if (AdConfig.adStatus == 2) {
            AdManager.getInstance().withActivity(requireActivity()).showUnlockDialog();
        } else {
            onAdFinished();
        }
    }
}
