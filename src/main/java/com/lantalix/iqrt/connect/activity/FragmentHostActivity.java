package com.lantalix.iqrt.connect.activity;

import androidx.fragment.app.Fragment;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.base.BaseActivity;

/**
 * Shows the fragment whose class name is in the "fragment" extra (HomeFrament, InterTestFrament).
 */
public class FragmentHostActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_host;
    }

    @Override
    protected void init() {
        String name = getIntent().getStringExtra("fragment");
        // After a recreation the fragment manager has restored the fragment already.
        if (name == null || getSupportFragmentManager().findFragmentById(R.id.fragment_host) != null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commit();
    }
}
