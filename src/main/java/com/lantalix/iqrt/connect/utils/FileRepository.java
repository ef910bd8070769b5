/*
 * Finds documents by walking the shared-storage root recursively on every query, with no cache
 * between calls. A file's extension is checked against five extension groups, and the position in
 * the group list decides both the type number (position + 3) and the icon. Type 0 stands for every
 * group. One shared instance comes from getInstance.
 */
package com.lantalix.iqrt.connect.utils;

import android.content.Context;

import com.lantalix.iqrt.connect.R;
import com.lantalix.iqrt.connect.entity.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The documents on the device's shared storage, by type: 3 Word, 4 Excel, 5 PPT, 6 PDF, 7 TXT.
 * Hidden files and folders are skipped.
 */
public class FileRepository {
    private static FileRepository instance;

    private static final List<List<String>> TYPES = Arrays.asList(
            Arrays.asList("doc", "docx"), Arrays.asList("xls", "xlsx"), Arrays.asList("ppt", "pptx"),
            Arrays.asList("pdf"), Arrays.asList("txt"));
    /**
     * Indexed like TYPES, so ICONS[i] is the icon for TYPES.get(i); the two arrays must stay in
     * the same order.
     */
    private static final int[] ICONS = {R.mipmap.ic_file_icon_1, R.mipmap.ic_file_icon_5,
            R.mipmap.ic_file_icon_3, R.mipmap.ic_file_icon_2, R.mipmap.ic_file_icon_4};

    public static synchronized FileRepository getInstance(Context context) {
        if (instance == null) {
            instance = new FileRepository();
        }
        return instance;
    }

    /** The documents of one type (3..7). */
    public List<FileBean> queryByType(int type) {
        ArrayList<FileBean> result = new ArrayList<>();
        collect(new File(Constants.INSTANCE.getROOT_PATH()), type, result);
        return result;
    }

    /** The documents of every type, from the index start on (0 for all). */
    public List<FileBean> queryAll(int start) {
        ArrayList<FileBean> result = new ArrayList<>();
        collect(new File(Constants.INSTANCE.getROOT_PATH()), 0, result);
        // start is clamped to the list size, so a start past the end gives an empty list, not an
        // exception. The copy detaches the result from the subList view.
        return new ArrayList<>(result.subList(Math.min(start, result.size()), result.size()));
    }

    private void collect(File dir, int type, List<FileBean> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // File sorting compares paths, so entries come in alphabetical path order within each
        // folder, and a folder's contents are listed at the point where the folder sorts.
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, type, result);
                continue;
            }
            int dot = file.getName().lastIndexOf('.');
            // Lower-cased so "Report.DOCX" becomes "docx", which matches group 0, giving type 3
            // and ic_file_icon_1. A name without a dot gets "", which matches no group.
            String ext = dot < 0 ? "" : file.getName().substring(dot + 1).toLowerCase(Locale.ROOT);
            for (int i = 0; i < TYPES.size(); i++) {
                // With type 0 every group is tried; with type 5 only i = 2 (ppt, pptx) can match.
                if ((type == 0 || type == i + 3) && TYPES.get(i).contains(ext)) {
                    result.add(new FileBean(file.getName(), file.getAbsolutePath(),
                            com.blankj.utilcode.util.FileUtils.getSize(file), ICONS[i]));
                }
            }
        }
    }
}
