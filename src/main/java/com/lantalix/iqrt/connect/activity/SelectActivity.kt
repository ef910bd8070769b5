/*
 * Lets the user browse the folders under Constants.ROOT_PATH and pick one, returning its path to
 * the caller as the "movePath" extra with RESULT_OK. mCurrentFile holds the folder on screen.
 * buildFileList reads it, turns each entry into a model with createFileModel and drops plain
 * files, and sortFiles orders the result before the adapter shows it. A click on an item pushes
 * its index onto positionStack and opens that folder, and navigateUp pops the index to restore the
 * scroll position after going to the parent. adapter and mCurrentFile are lateinit and are first
 * set in setupFileList, which runs only after the storage permission is granted, either from the
 * request callback in init or from loadData.
 */
package com.lantalix.iqrt.connect.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.adapters.HomeFileAdapter
import com.lantalix.iqrt.connect.entity.HomeFileModel
import com.lantalix.iqrt.connect.utils.Constants
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList
import java.util.Locale

class SelectActivity : AdBaseActivity() {
    /**
     * Dates are formatted as yyyy-MM-dd strings, so sort type 3 orders them correctly by plain
     * string comparison, but entries changed on the same day compare equal.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private lateinit var adapter: HomeFileAdapter
    private lateinit var mCurrentFile: File
    /**
     * Holds one clicked row index for each folder level entered; the last entry is the row to
     * scroll back to when going up one level.
     */
    private val positionStack = LinkedList<Int>()
    // 2: by flag, 3: by date, otherwise by name
    private var sortType = 1
    /**
     * When true, navigateUp reports the back step as handled without changing folders.
     */
    private var backHandled = false
    /**
     * Returns an empty list when mCurrentFile is missing, is not a directory, or list() returns
     * null. Entries that are plain files are dropped, so only folders (and other non-file entries)
     * reach the picker.
     */
    private fun buildFileList(): List<HomeFileModel> {
        val fileList = ArrayList<HomeFileModel>()
        if (mCurrentFile.exists()) {
            if (mCurrentFile.isDirectory) {
                val files = mCurrentFile.list() ?: return fileList
                for (name in files) {
                    // Skips dot-prefixed entries and the "Android" folder.
                    if (name.startsWith(".") || name == "Android") {
                        continue
                    }
                    // The child path is built by joining strings with "/", the same separator
                    // navigateUp splits on to find the parent.
                    val filePath = mCurrentFile.absolutePath + "/" + name
                    val file = File(filePath)
                    if (file.exists()) {
                        val model = createFileModel(name, file)
                        if (!model.file.isFile) {
                            fileList.add(model)
                        }
                    }
                }
            }
        }
        return sortFiles(fileList)
    }

    /**
     * A non-file entry gets its child count with the "项" suffix; for example, a folder with 3
     * children gets "3项", and one whose list() returns null gets "0项". Plain files keep the
     * model's default flag, count and icon.
     */
    private fun createFileModel(name: String, file: File): HomeFileModel {
        val model = HomeFileModel()
        model.fileName = name
        model.file = file
        model.folderPath = model.file.absolutePath
        model.time = dateFormat.format(model.file.lastModified())
        if (!model.file.isFile) {
            val list = model.file.list()
            model.count = (list?.size?.toString() ?: "0") + "项"
            model.flag = 0
            model.setIcon(R.mipmap.ic_wjj)
        }
        return model
    }

    /**
     * Always starts at the root, so each call resets the view to the top folder. It creates the
     * adapter in selection mode, so picking an entry marks it, and a click opens that folder.
     */
    private fun setupFileList() {
        mCurrentFile = File(Constants.ROOT_PATH)
        adapter = HomeFileAdapter(buildFileList())
        adapter.setSelectionMode(true)
        adapter.setOnItemActionListener(object : HomeFileAdapter.OnItemActionListener {
            @SuppressLint("SetTextI18n")
            override fun onItemClick(fileModel: HomeFileModel, index: Int) {
                // The index is pushed before the list is replaced, so navigateUp can later scroll
                // back to the row that was clicked.
                positionStack.addLast(index)
                // The folder label shows the path that was opened and acts as the "go up" button
                // wired in bindBackButton.
                findViewById<TextView>(R.id.tv_home_folder).setText("返回上一级\n${fileModel.folderPath}")
                mCurrentFile = fileModel.file
                adapter.setList(buildFileList())
                // A newly opened folder is shown from its top; the scroll is skipped when the list
                // is empty.
                if (adapter.itemCount > 0) {
                    findViewById<RecyclerView>(R.id.recycler_home).scrollToPosition(0);
                }
                updateEmptyView()
            }
            override fun onItemLongClick(fileModel: HomeFileModel, i: Int) {
            }
        })
        val linearLayoutManager = LinearLayoutManager(mActivity)
        val recyV = findViewById<RecyclerView>(R.id.recycler_home)
        recyV.layoutManager = linearLayoutManager
        recyV.adapter = adapter
        updateEmptyView()
        bindBackButton()
    }

    private fun bindBackButton() {
        findViewById<TextView>(R.id.tv_home_folder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                navigateUp()
            }
        })
    }

    /**
     * At the root the empty view shows only a message; deeper down it adds a button that calls
     * navigateUp, because there is a parent to return to.
     */
    private fun updateEmptyView() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(R.id.empty_view).hide()
        } else {
            // The root test is an exact string match of the absolute path against
            // Constants.ROOT_PATH.
            if (mCurrentFile.absolutePath == Constants.ROOT_PATH) {
                findViewById<QMUIEmptyView>(R.id.empty_view).show("空文件夹", null)
            } else {
                findViewById<QMUIEmptyView>(R.id.empty_view).show(false, "空文件夹", null, "返回上级目录", object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@SelectActivity.navigateUp()
                    }
                })
            }
        }
    }

    private fun showPermissionEmptyView() {
        findViewById<QMUIEmptyView>(R.id.empty_view).show(false, "未授予相关权限", null, "去授权", object : View.OnClickListener {
            override fun onClick(v: View) {
                XXPermissions.startPermissionActivity(this@SelectActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")
            }
        })
    }

    /**
     * Sorts the given list in place and returns that same list. With the default sort type, names
     * are compared in lower case, so "Apple" comes before "banana".
     */
    private fun sortFiles(fileList: List<HomeFileModel>): List<HomeFileModel> {
        val fileComparator = object : Comparator<HomeFileModel> {
            override fun compare(s1: HomeFileModel, s2: HomeFileModel): Int {
                val compareResult: Int
                compareResult = when (sortType) {
                    2 -> s1.flag.compareTo(s2.flag)
                    3 -> s1.time.compareTo(s2.time)
                    else -> s1.fileName.lowercase(Locale.getDefault()).compareTo(
                        s2.fileName.lowercase(Locale.getDefault()))
                }
                // Reduces the comparison result to -1, 0 or 1.
                return if (compareResult > 0) 1 else if (compareResult < 0) -1 else 0
            }
        }
        Collections.sort(fileList, fileComparator)
        return fileList
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select
    }

    /**
     * If the permission is already granted, a loading indicator is shown first; setupFileList then
     * hides it or replaces it through updateEmptyView.
     */
    override fun loadData() {
        super.loadData()
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(R.id.empty_view).show(true, "正在加载", null, null, null)
            setupFileList()
        }
    }

    protected override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("选择地址")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_home_folder).text = Constants.ROOT_PATH
        // If the permission is refused or only partly granted, the empty view offers a button to
        // the permission settings instead of a list.
        val permissionRequest = XXPermissions.with(mActivity)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>?, allGranted: Boolean) {
                if (allGranted) {
                    setupFileList()
                } else {
                    showPermissionEmptyView()
                }
            }

            override fun onDenied(permissions: List<String>?, never: Boolean) {
                showPermissionEmptyView()
            }
        })
    findViewById<QMUIAlphaTextView>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            // Only the first selected entry's folderPath is returned. A null or empty selection,
            // or no list at all (storage access not granted), shows a toast and keeps the screen open.
            val selectedList = if (::adapter.isInitialized) adapter.getSelectedFiles() else null
            if (selectedList == null || selectedList.size == 0) {
                val toast = Toast.makeText(this@SelectActivity, "请先选择", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                val intent = Intent()
                intent.putExtra("movePath", selectedList[0].folderPath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    })
        showAdsIfDue(findViewById<FrameLayout>(R.id.fl_ad_first), findViewById<FrameLayout>(R.id.fl_ad_second))
    }

    @SuppressLint("SetTextI18n")
    fun navigateUp(): Boolean {
        if (backHandled) {
            return true
        }
        val currentPath = mCurrentFile.absolutePath
        val rootPath = Constants.ROOT_PATH
        return if (currentPath != rootPath) {
            val lastIndex = currentPath.lastIndexOf("/")
            val parentPath = currentPath.substring(0, lastIndex)
            if (parentPath == rootPath) {
                findViewById<TextView>(R.id.tv_home_folder).setText(rootPath)
            } else {
                findViewById<TextView>(R.id.tv_home_folder).setText("返回上一级\n$parentPath")
            }
            // The folder is changed before the list is rebuilt, because buildFileList and
            // updateEmptyView both read mCurrentFile.
            mCurrentFile = File(parentPath)
            adapter.setList(buildFileList())
            updateEmptyView()
            // The scroll position is restored and then popped only when the stack has an entry, so
            // going up past where the stack was filled leaves the scroll position as it is.
            if (positionStack.size > 0) {
                val pos = positionStack.last
                findViewById<RecyclerView>(R.id.recycler_home).scrollToPosition(pos);
                positionStack.removeLast()
            }
            true
        } else {
            false
        }
    }
}
