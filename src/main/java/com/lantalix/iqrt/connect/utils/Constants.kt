package com.lantalix.iqrt.connect.utils

import android.os.Environment
import java.io.File

object Constants {

    /** The root of the device's shared storage, where the folder picker starts. */
    val ROOT_PATH: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    /** Documents found by the last scan of FileTPActivity. */
    val fileList = ArrayList<File>()
}
