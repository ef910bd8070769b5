/*
 * Shows files returned by FileRepository in a RecyclerView and lets the user act on them. With
 * viewType 1, each row's buttons copy, move, delete or show details of a file, and a check icon
 * toggles a single selection. With viewType 2, tapping a row opens TbsPrewActivity with the file's
 * name and path. A button tap stores the row in model and the button in clickedView, then calls
 * showAdIfNeeded, and onAdFinished reads both to pick the action. Copy and move start
 * SelectActivity, and their launchers read the chosen folder from the "movePath" extra.
 */
package com.lantalix.iqrt.connect.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ResourceIds
import com.lantalix.iqrt.connect.ad.AdBaseFragment
import com.lantalix.iqrt.connect.activity.SelectActivity
import com.lantalix.iqrt.connect.activity.TbsPrewActivity
import com.lantalix.iqrt.connect.adapters.FileAdapter
import com.lantalix.iqrt.connect.entity.FileBean
import com.lantalix.iqrt.connect.utils.FileRepository
import com.lantalix.iqrt.connect.utils.FileUtils
import com.lantalix.iqrt.connect.view.DetailsDialog
import java.io.File
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity

class FileListFragment(private val mode: Int, private val viewType: Int) : AdBaseFragment() {

    /**
     * Starts empty, and loadFiles replaces its data with the query result.
     */
    val adapter = FileAdapter(ArrayList())
    var fileList: ArrayList<FileBean> = ArrayList()
    /**
     * Row whose action button was tapped last. The launchers, the delete listener and the details
     * dialog all read it, so it must be set by the child-click listener before any of them runs.
     */
    lateinit var model: FileBean
    var clickedView: View? = null  // 记录点击的按钮，在 onAdFinished 中执行对应操作

    //复制到
    private val copyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 处理结果
        val msg: String
        if (result.resultCode == Activity.RESULT_OK) {
            // A successful result with no Intent returns here without showing a toast.
            val data = result.data ?: return@registerForActivityResult
            val movePath = data.getStringExtra("movePath")
            if (!TextUtils.isEmpty(movePath)) {
                // The target keeps the source's name, so "/sdcard/Docs" with name "a.txt" gives
                // "/sdcard/Docs/a.txt".
                val newPath = movePath + "/" + model.name
                // A path that is not a regular file, including one that no longer exists, is sent
                // to copyDir.
                val isSuccess = if (File(model.path).isFile) {
                    FileUtils.copyFile(File(model.path).absolutePath, newPath)
                } else {
                    FileUtils.copyDir(File(model.path).absolutePath, newPath)
                }
                msg = if (isSuccess) "copy成功！" else "copy失败！"
            } else {
                msg = "选择目录有误！"
            }
        } else {
            msg = "您取消了操作！"
        }
        Toast.makeText(
            activity,
            msg,
            Toast.LENGTH_LONG
        ).show()
    }

    //移动到
    private val moveLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // 处理结果
        var msg: String = ""
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return@registerForActivityResult
            val movePath = data.getStringExtra("movePath")
            if (!TextUtils.isEmpty(movePath)) {
                val newPath = movePath + "/" + model.name
                val isSuccess = FileUtils.moveFile(File(model.path), newPath)
                // Only a successful move drops the row, because a copy leaves the source where it
                // is and the list unchanged.
                if (isSuccess) {
                    adapter.remove(model)
                    msg = "移动成功！"
                } else {
                    msg = "移动失败！"
                }
            } else {
                msg = "选择目录有误！"
            }
        } else {
            msg = "您取消了操作！"
        }
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

    override fun getLayoutId(): Int = R.layout.fragment_wj

    override fun initView() {
        val rv = requireView().findViewById<RecyclerView>(ResourceIds.rv)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        loadFiles()
        // For a viewType other than 1 or 2, rows get no click handling at all.
        if (viewType == 1) {
            adapter.addChildClickViewIds(
                R.id.qtv1, R.id.qtv3, R.id.qtv4, R.id.qtv5,
                R.id.iv_item_home_file_check
            )
            adapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_item_home_file_check) {
                    // Tapping the already checked row clears the selection with -1, and any other
                    // row replaces it: with 3 selected, tapping 3 gives -1 and tapping 5 gives 5.
                    if (this.adapter.getSelectedPosition() == position) this.adapter.setSelectedPosition(
                        -1,
                    ) else this.adapter.setSelectedPosition(position)
                } else {
                    model = this.adapter.getItem(position)
                    // The action is only stored here; onAdFinished carries it out later.
                    clickedView = view
                    showAdIfNeeded()
                }
            }
        } else if (viewType == 2) {
            adapter.setOnItemClickListener { adapter, view, position: Int ->
                val file = this.adapter.getItem(position)
                // Both lines fetch the same item, so name and path come from one row.
                val fileBean = this.adapter.getItem(position)
                requireActivity().startActivity<TbsPrewActivity>("title" to file.name, "path" to fileBean.path)
            }
        }
    }

    private fun loadFiles() {
        showLoading("加载中")
        // The query runs off the main thread. The adapter is touched only inside runOnUiThread, and
        // not at all once the fragment has left its activity.
        thread {
            // A mode of 0 queries everything through queryAll(0), and any other value filters with
            // queryByType(mode).
            fileList = (if (mode != 0) {
                FileRepository.getInstance(App.getContext()).queryByType(mode)
            } else {
                FileRepository.getInstance(App.getContext()).queryAll(0)
            }) as ArrayList<FileBean>

            activity?.runOnUiThread {
                    adapter.setNewInstance(fileList)
                    // The empty layout is shown only when the new list has no rows.
                    adapter.setEmptyView(R.layout.enptyview)
                    refreshViews()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One shared listener for every delete dialog; its button only closes the dialog.
     */
    private object CancelAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    override fun onAdFinished() {
        super.onAdFinished()
        // Any checked row is cleared before the stored action runs.
        adapter.setSelectedPosition(-1)
        var intent = Intent()
        // If no button was stored, nothing runs apart from the reset below.
        clickedView?.let {
            when (it.id) {
                R.id.qtv1 -> {
                    //复制到
                    intent = Intent(activity, SelectActivity::class.java)
                    copyLauncher.launch(intent)
                }

                R.id.qtv3 -> {
                    //移动到
                    intent = Intent(activity, SelectActivity::class.java)
                    moveLauncher.launch(intent)
                }

                R.id.qtv4 -> {
                    //删除
                    showDeleteConfirm(object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog, index: Int) {
                            dialog.dismiss()
                            // The delete runs only after the user confirms. Files and folders take
                            // different paths, and a folder is removed together with its contents.
                            val file = File(model.path)
                            val isSuccess = if (file.isFile) {
                                FileUtils.deleteFile(file.absolutePath)
                            } else {
                                FileUtils.deleteDir(file.absolutePath)
                            }
                            if (isSuccess) {
                                Toast.makeText(activity, "删除成功！", Toast.LENGTH_LONG).show()
                                // The list changes only on success, so a failed delete leaves the
                                // row in place.
                                adapter.remove(model)
                            } else {
                                Toast.makeText(activity, "删除失败！", Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }

                R.id.qtv5 -> {
                    //详情
                    val dialog = DetailsDialog(activity)
                    dialog.setFmodel(model)
                    dialog.show()

                }
            }
        }
        // Cleared so a later onAdFinished does not repeat this action.
        clickedView = null
    }

    /**
     * The caller's listener is attached to the confirm button, and the cancel button only closes
     * the dialog.
     */
    private fun showDeleteConfirm(listener: QMUIDialogAction.ActionListener) {
        val builder: QMUIDialog.MessageDialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
            .addAction("取消", CancelAction)
            .addAction("确定", listener)
            .show()
    }

}
