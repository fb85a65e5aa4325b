/*
 * Builds paths in the external Downloads/frs folder, where Downloader saves assets, and tests
 * whether a named file is already there.
 */
package com.gardaria.weezzplayer.utilities;

import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

public class FileHelper {


    public static String getPathByFileName(String fileName) {
        // For example, "clip.mp4" maps to <external storage>/Download/frs/clip.mp4.
        return (Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "frs" + File.separator + fileName);

    }
    
    public static boolean checkFileExist(String fileName) {
        String path = getPathByFileName(fileName);
        File file = new File(path);
        file.canRead();
        return  file.exists();
    }
    public static String getFileNameFromURL(String url) {
        return URLUtil.guessFileName(url,null,null);
    }

}
