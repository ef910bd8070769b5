package com.lantalix.iqrt.connect.utils;

import java.io.File;

/**
 * Copy, move and delete of files and folders for the document screens.
 */
public class FileUtils {

    public static boolean copyFile(String srcPath, String destPath) {
        return com.lantalix.iqrt.connect.util.FileUtils.copyFile(srcPath, destPath);
    }

    /** Copies a folder with everything in it to destPath. */
    public static boolean copyDir(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        // A folder cannot be copied into itself.
        if (!src.isDirectory() || (dest.getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/")) {
            return false;
        }
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            String target = destPath + "/" + child.getName();
            boolean ok = child.isDirectory() ? copyDir(child.getAbsolutePath(), target)
                    : copyFile(child.getAbsolutePath(), target);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Moves a file or folder to newPath: renamed where possible, else copied and deleted. */
    public static boolean moveFile(File src, String newPath) {
        if (!src.exists() || src.getAbsolutePath().equals(new File(newPath).getAbsolutePath())) {
            return false;
        }
        if (src.renameTo(new File(newPath))) {
            return true;
        }
        if (src.isDirectory()) {
            return copyDir(src.getAbsolutePath(), newPath) && deleteDir(src.getAbsolutePath());
        }
        return copyFile(src.getAbsolutePath(), newPath) && deleteFile(src.getAbsolutePath());
    }

    public static boolean deleteFile(String path) {
        return com.lantalix.iqrt.connect.util.FileUtils.deleteFile(path);
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                boolean ok = child.isDirectory() ? deleteDir(child.getAbsolutePath()) : child.delete();
                if (!ok) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
