/*
 * Lists document files found on storage and lets the user filter them by type. init builds two
 * lists in initLists: a horizontal tab strip and the file list. Only after the storage permission
 * is granted does it start loadFilesInBackground. That step runs collectDocuments off the main
 * thread, then on the UI thread fills foundFiles, refreshes the shared cache Constants.fileList
 * and hands foundFiles to the file adapter. Tab taps rebuild a filtered list from foundFiles by
 * extension, while tapping a row or its cast icon only shows a toast with the file path.
 */
package com.lantalix.iqrt.connect.activity

import android.Manifest
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.lantalix.iqrt.connect.App
import com.lantalix.iqrt.connect.R
import com.lantalix.iqrt.connect.ResourceIds
import com.lantalix.iqrt.connect.ad.AdBaseActivity
import com.lantalix.iqrt.connect.utils.Constants
import com.lantalix.iqrt.connect.utils.PermissionHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.util.Locale

class FileTPActivity : AdBaseActivity() {
    private lateinit var listAdapter: BaseQuickAdapter<File, BaseViewHolder>
    private val foundFiles = ArrayList<File>()

    /**
     * Lowercase extensions that collectDocuments accepts; the tab filter and the row icons below
     * group them into five kinds.
     */
    private var documentExtensions = arrayListOf("txt", "doc", "docx", "ppt", "pptx", "pdf", "xls", "xlsx")

    /**
     * Walks the tree recursively and appends matches to found. A directory whose listFiles()
     * returns null is skipped silently.
     */
    private fun collectDocuments(dir: File, found: ArrayList<File>) {
        dir.listFiles()?.forEach { file ->
            // hidden files and folders are skipped
            if (!file.name.startsWith(".")) {
                if (file.isDirectory) {
                    collectDocuments(file, found)
                } else {
                    // The extension is everything after the first dot, so "notes.txt" gives "txt"
                    // but "a.b.pdf" gives "b.pdf", which is not in the list. A name without a dot
                    // gives -1 and fails the > 0 check, and names starting with a dot were already
                    // dropped above.
                    val indexOf = file.name.indexOf(".")
                    if (indexOf > 0) {
                        if (file.name.substring(indexOf + 1).lowercase(Locale.getDefault()) in documentExtensions) {
                            found.add(file)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same rule as collectDocuments: the text after the first dot, lowercased with the
     * default locale, or an empty string when the name has no dot or only a leading one. Both the
     * tab filter and the row icons compare against this result.
     */
    fun getExtension(file: File): String {
        val indexOf = file.name.indexOf(".")
        return if (indexOf > 0) {
            file.name.substring(indexOf + 1).lowercase(Locale.getDefault())
        } else {
            ""
        }
    }

    private fun initLists() {
        // The tab order fixes the position numbers used in the click handler: 0 shows everything,
        // and 1 to 5 map to DOC, PDF, PPT, TXT and XLS.
        val array = arrayListOf("全部", "DOC", "PDF", "PPT", "TXT", "XLS")

        val adapter = FileTypeAdapter(array, R.layout.item_file_title, array)
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.setSelectedPosition(position)) {
                if (position != 0) {
                    // A fresh list is built from foundFiles on each tap, so switching tabs never
                    // drops files; for example, with a.pdf and b.docx found, tab 2 yields [a.pdf].
                    val result = arrayListOf<File>()
                    foundFiles.forEach {
                        when (position) {
                            // DOC
                            1 -> {
                                if (getExtension(it) == "doc" || getExtension(it) == "docx") {
                                    result.add(it)
                                }
                            }
                            // PDF
                            2 -> {
                                if (getExtension(it) == "pdf") {
                                    result.add(it)
                                }
                            }
                            // PPT
                            3 -> {
                                if (getExtension(it) == "ppt" || getExtension(it) == "pptx") {
                                    result.add(it)
                                }
                            }
                            // TXT
                            4 -> {
                                if (getExtension(it) == "txt") {
                                    result.add(it)
                                }
                            }
                            // XLS
                            5 -> {
                                if (getExtension(it) == "xls" || getExtension(it) == "xlsx") {
                                    result.add(it)
                                }
                            }
                        }
                    }
                    // 根据分类重新显示
                    listAdapter.setNewInstance(result)
                } else {
                    // Tab 0 hands foundFiles itself back to the adapter instead of a filtered
                    // copy.
                    listAdapter.setNewInstance(foundFiles)
                }
            }
        }

        findViewById<RecyclerView>(ResourceIds.recyclerViewTitle).adapter = adapter
        findViewById<RecyclerView>(ResourceIds.recyclerViewTitle).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ResourceIds.recyclerViewTitle).setHasFixedSize(true)


        // The adapter starts with the cached Constants.fileList, so results from an earlier scan
        // show at once until this scan calls setNewInstance.
        listAdapter = object : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file, Constants.fileList) {
            override fun convert(holder: BaseViewHolder, item: File) {
                // The icon is chosen by extension group, in the same grouping as the tabs; any
                // other extension falls back to the DOC icon.
                holder.setImageResource(R.id.iv_1, when {
                    getExtension(item) == "doc" || getExtension(item) == "docx" -> {
                        R.mipmap.ic_file_icon_1
                    }

                    getExtension(item) == "pdf" -> {
                        R.mipmap.ic_file_icon_2
                    }

                    getExtension(item) == "ppt" || getExtension(item) == "pptx" -> {
                        R.mipmap.ic_file_icon_3
                    }

                    getExtension(item) == "txt" -> {
                        R.mipmap.ic_file_icon_4
                    }

                    getExtension(item) == "xls" || getExtension(item) == "xlsx" -> {
                        R.mipmap.ic_file_icon_5
                    }

                    else -> {
                        R.mipmap.ic_file_icon_1
                    }
                })
                holder.setText(R.id.tv_name, item.name)

                holder.setText(R.id.tv_size, FileUtils.getSize(item))

                // Removes the row from the adapter at its current position; this code deletes
                // nothing on disk.
                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener { removeAt(holder.adapterPosition) }
                holder.getView<ImageView>(R.id.iv_tp).setOnClickListener {
                    showCastUnsupported(item)
                }
            }
        }
        // Tapping a row, like tapping its cast icon, only reports through showCastUnsupported.
        listAdapter.setOnItemClickListener { _, _, position ->
            showCastUnsupported(listAdapter.getItem(position))
        }
        findViewById<RecyclerView>(ResourceIds.recyclerView).adapter = listAdapter
        findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(ResourceIds.recyclerView).setHasFixedSize(true)
    }

    private fun loadFilesInBackground() {
        // 在后台查找文件
        if (Constants.fileList.isEmpty()) {
            showLoading("正在查找文件")
        }

        // The file walk runs off the main thread into its own list. foundFiles, the cache and the
        // adapter are only touched inside uiThread, so a tab tap never reads a list being filled.
        doAsync {
            val rootDirectory = App.getContext().rootDirectory
            val scanned = ArrayList<File>()
            collectDocuments(rootDirectory, scanned)

            uiThread {
                // foundFiles is appended to, and the cache is then cleared and refilled from it,
                // so the next screen opened starts from these results.
                foundFiles.addAll(scanned)
                Constants.fileList.clear()
                Constants.fileList.addAll(foundFiles)

                listAdapter.setNewInstance(foundFiles)
                hideLoading()
            }
        }

    }

    /**
     * Files are never cast here: both the row tap and the cast icon end in this toast, which shows
     * the absolute path.
     */
    private fun showCastUnsupported(file: File) {
        ToastUtils.showShort("文件暂时无法投屏${file.absolutePath}")
    }

    override fun getLayoutId(): Int = R.layout.activity_file_tp

    override fun init() {
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).setTitle("文件投屏")
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        initLists()

        // The scan is started only from onGranted; until then the file list shows whatever
        // Constants.fileList already holds.
        PermissionHelper.requestPermission(mActivity, object : PermissionHelper.GrantCallback{
            override fun onGranted() {
                loadFilesInBackground()
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        showAdsIfDue(findViewById(ResourceIds.adContainer), findViewById(ResourceIds.adPlaceholder))
    }
}
