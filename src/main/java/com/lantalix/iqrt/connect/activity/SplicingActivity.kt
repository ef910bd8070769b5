/*
 * Takes the MediaModel list from the "MODEL_LIST" extra and shows it on two pages, a
 * SplicingFrameFragment and a SplicingFragment, which the user switches with the tv_vertical and
 * tv_horizontal tabs or by swiping. The top-bar button, and saveImage, render the current page's
 * view into a bitmap, save it on a background thread and open TPActivity with the list, whose
 * first entry now points at the saved image. init has to read the intent before setupFragments,
 * because both pages are built around mediaList; if the list is empty, the activity finishes
 * before any page is created.
 */
package com.lantalix.iqrt.connect.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.adapters.FragmentTabAdapter
import com.lantalix.iqrt.connect.base.BaseFragment
import com.lantalix.iqrt.connect.entity.MediaModel
import com.lantalix.iqrt.connect.fragment.SplicingFragment
import com.lantalix.iqrt.connect.fragment.SplicingFrameFragment
import com.lantalix.iqrt.connect.utils.ImageUtils
import org.jetbrains.anko.startActivity

class SplicingActivity : AdBaseActivity() {
    /**
     * init replaces this list with the one from the intent. Both fragments are given it, and
     * saveSplicedImage overwrites its first entry.
     */
    private var mediaList: ArrayList<MediaModel> = ArrayList()
    private lateinit var verticalFragment: SplicingFrameFragment
    private lateinit var horizontalFragment: SplicingFragment
    private fun setupFragments() {
        val fragments = ArrayList<BaseFragment>()
        verticalFragment = SplicingFrameFragment(mediaList)
        horizontalFragment = SplicingFragment(mediaList)
        fragments.add(verticalFragment)
        fragments.add(horizontalFragment)
        // Page 0 is the vertical page and page 1 the horizontal one; the tab handlers and
        // saveSplicedImage depend on this order.
        val fragmentTabAdapter = FragmentTabAdapter(getSupportFragmentManager(), fragments)
        findViewById<QMUIViewPager>(R.id.view_pager).setAdapter(fragmentTabAdapter)
        // The off-screen limit equals the page count, so neither page is torn down while the other
        // is shown.
        findViewById<QMUIViewPager>(R.id.view_pager).setOffscreenPageLimit(fragments.size)
        // A swipe selects the tab of the page it lands on, so a tab tap can always switch back.
        findViewById<QMUIViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.tv_vertical).setSelected(position == 0)
                findViewById<TextView>(R.id.tv_horizontal).setSelected(position == 1)
            }
        })
    }

    /**
     * Shows a loading indicator that is hidden only in the UI callback after the save, so the
     * screen stays blocked until the bitmap has been written.
     */
    private fun saveSplicedImage() {
        showLoading("正在保存图片")
        // The page's view is drawn into the bitmap on the main thread; saving runs off it. UI work
        // is posted back with runOnUiThread.
        val bitmap = ImageUtils.createBitmap(
            if (findViewById<QMUIViewPager>(R.id.view_pager)!!.getCurrentItem() == 0) verticalFragment.getSplicingView() else horizontalFragment.getSplicingLayout()
        )
        Thread(object : Runnable {
            override fun run() {
                val path = ImageUtils.saveBitmap(mActivity, bitmap)
                runOnUiThread(object : Runnable {
                    override fun run() {
                        this@SplicingActivity.hideLoading()
                        // The name is the text after the last "/"; for example,
                        // ".../Pictures/a.jpg" gives "a.jpg". If there is no "/", lastIndexOf
                        // returns -1 and the whole path is used.
                        val name = path.substring(path.lastIndexOf("/") + 1)
                        // Index 0 exists because init finishes the activity on an empty list. Only
                        // the first entry is pointed at the saved image; the other entries are
                        // passed on unchanged.
                        mediaList[0].path = path
                        mediaList[0].name = name
                        startActivity<TPActivity>("MODEL_LIST" to mediaList, "TYPE" to 1, "AUTO_PLAY" to 0)
                    }
                })
            }
        }).start()
    }

    /**
     * This route saves directly; the device-connection check is done only by the top-bar button.
     */
    override fun saveImage() {
        saveSplicedImage()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splicing
    }

    // The pages take their list in the constructor and are built again from the intent, so the
    // framework is given no saved state to rebuild them from.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    protected override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("拼接图片")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@SplicingActivity.finish()
            }
        })
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(R.mipmap.ic_tp, R.id.top_bar_right_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When no device is connected, the save does not start. A connection attempt
                // begins instead, and the user has to tap again once it has succeeded.
                if (!App.getContext().connected) {
                    ToastUtils.showShort("请先连接设备")
                    this@SplicingActivity.connectDevice()
                    return
                }
                saveSplicedImage()
            }
        })
        // A missing extra becomes an empty list, which takes the finish branch below.
        this.mediaList = getIntent().getParcelableArrayListExtra("MODEL_LIST") ?: ArrayList()
        if (this.mediaList.size == 0) {
            ToastUtils.showShort("请选择图片")
            // Returning here skips the tabs, pages and ads, so the lateinit fragments are never
            // set on this path.
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_vertical).setSelected(true)
        findViewById<TextView>(R.id.tv_vertical).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the tab that is already selected does nothing; otherwise both tab states
                // are flipped and the pager moves to the matching page.
                if (findViewById<TextView>(R.id.tv_vertical)!!.isSelected()) {
                    return
                }
                findViewById<TextView>(R.id.tv_vertical)!!.setSelected(true)
                findViewById<TextView>(R.id.tv_horizontal).setSelected(false)
                findViewById<QMUIViewPager>(R.id.view_pager)!!.setCurrentItem(0)
            }
        })
        findViewById<TextView>(R.id.tv_horizontal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<TextView>(R.id.tv_horizontal)!!.isSelected()) {
                    return
                }
                findViewById<TextView>(R.id.tv_vertical)!!.setSelected(false)
                findViewById<TextView>(R.id.tv_horizontal).setSelected(true)
                findViewById<QMUIViewPager>(R.id.view_pager)!!.setCurrentItem(1)
            }
        })
        // The pages are created only after mediaList holds the intent's list and the tab handlers
        // are in place.
        setupFragments()
        showAdsIfDue(findViewById<FrameLayout>(R.id.fl_ad_first), findViewById<FrameLayout>(R.id.fl_ad_second))
    }
}
