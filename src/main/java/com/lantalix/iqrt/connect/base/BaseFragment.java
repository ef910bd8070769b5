/*
 * Gives QMUI pages a shared setup. onAttach records the host context and, when the host is a
 * BaseActivity, that activity too. onCreateView inflates the layout and binds ButterKnife to it,
 * and onViewCreated then calls initView, so subclasses can use the bound views there. One loading
 * dialog is tracked per fragment, and tips are forwarded to the host activity.
 */
package com.lantalix.iqrt.connect.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;

/**
 * Base page: inflates getLayoutId(), binds ButterKnife, then runs initView() once the view exists.
 */
public abstract class BaseFragment extends QMUIFragment {

    protected Context mContext;
    protected BaseActivity mActivity;

    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Null when the host is not a BaseActivity; showTip then does nothing.
        mActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void showLoading(String msg) {
        // Closes an earlier dialog first so that only one stays referenced.
        hideLoading();
        // requireContext throws when the fragment is not attached, so this must be called between
        // attach and detach.
        loadingDialog = new QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View anchor, String msg) {
        if (mActivity != null) {
            mActivity.showTip(anchor, msg);
        }
    }

    /** The page's data is in place: the loading dialog closes. */
    protected void refreshViews() {
        hideLoading();
    }

    /** Every picture has been added: the loading dialog closes. */
    protected void onImagesLoaded() {
        hideLoading();
    }
}
