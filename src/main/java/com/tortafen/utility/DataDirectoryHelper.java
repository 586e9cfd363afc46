/*
 * Central place for storage locations: relative names of map and data files, the app cache root,
 * TMC upload cache paths, a free-space check, and the external Downloads and Documents folders.
 * Cache lookups go through SystemCache, which prefers an existing external cache dir and otherwise
 * falls back to a "cache" folder under the StoragePathHelper storage path. TmcCachePath builds its
 * paths on that root. Several lookups can return null when storage is unavailable.
 */
package com.tortafen.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.tortafen.api.utility.FileApi;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.account.utility.StoragePathHelper;
import com.tortafen.autoking.common.utility.Utility;
import com.tortafen.navi.TmcCacheFileAgent;

import java.io.File;

public class DataDirectoryHelper {
    public static String TAG = "DataDirectoryHelper";

    /**
     * These are declared without values and this class never assigns them, so they read null until
     * they are set from outside.
     */
    public static String FOLDER_NAME_USER_DATA;
    public static String FOLDER_NAME_MAP;
    public static String FOLDER_NAME_TEMP;
    public static String FOLDER_NAME_TEMP_UNZIP;
    public static String FOLDER_NAME_TEMP_UNZIP_MAP;
    public static String FOLDER_NAME_TEMP_UNZIP_VR;

    public static final String FOLDER_DEBUG_LOG = "debug";

    public static final String INTERNAL_SD_CARD = "/mnt/sdcard";



    // The path for define
    public static final String EVVOVO_FOLDER_CACHE = "cache";
    public static final String EVVOVO_DB_MAP = "MAP";
    /**
     * These paths are relative, so they point nowhere until joined to a base directory. Each one
     * builds on EVVOVO_DB_MAP, for example "MAP/CCTV/ENTRY.txt".
     */
    public static final String SPEED_OVER_FILE_PATH  = EVVOVO_DB_MAP + "/SND/speedOver.vaw";
    public static final String CCTV_ENTRY_FILE_PATH  = EVVOVO_DB_MAP + "/CCTV/ENTRY.txt";
    public static final String CCTV_EXIT_FILE_PATH  = EVVOVO_DB_MAP + "/CCTV/EXIT.txt";
    public static final String NAVIKING_ICON_CATGORY_PATH = EVVOVO_DB_MAP + "/IMAGE";
    public static final String CUSTOM_BACKGROUND_IMAGE_PATH = "background.jpg";
    public static final String REGISTER_SERIAL_NUMBER_PATH = "register";
    public static final String APK_FILE_TEMP = "tmp_file.apk";
    public static final String EVVOVO_FOLDER_DB_N3 = "NaviKingMap";

    /**
     * Read once when the class loads; it is a plain field, not a live check.
     */
    public static boolean DEBUG = DebugHelper.checkOpen();

    private static String getCachePath(Context context) {
        return FileApi.connectFolder(StoragePathHelper.getCompatStorageDirPath(context), EVVOVO_FOLDER_CACHE);
    }

    /**
     * Returns the usable bytes on the volume holding /mnt/sdcard. File.getUsableSpace gives 0 when
     * that path names no partition.
     */
    public static long getfreeMemory() {
        return new File(INTERNAL_SD_CARD).getUsableSpace();
    }

    public static class SystemCache{
        public static File getSystemCacheFolder(Context context) {
            // Entries can be null for storage that is not mounted, hence the null check on each
            // entry.
            File[] cacheDir = ContextCompat.getExternalCacheDirs(context);
            if(cacheDir != null) {
                // Prefer the last existing cache dir (external storage comes after internal)
                for (int i = (cacheDir.length - 1); i >= 0; i--) {
                    if (cacheDir[i] != null && cacheDir[i].exists()) {
                        return cacheDir[i];
                    }
                }
            }
            // Reached only when no external cache dir exists. The folder is created so callers can
            // write into it directly.
            String folderPath = getCachePath(context);
            if(folderPath != null)
                FileApi.createFolderIfNotExist(folderPath);
            return new File(folderPath);
        }
    }

    public static class TmcCachePath {
        public static final String TMC_UPLOAD_CACHE_DOT_PATH = "tmc_cache/dot/";
        public static final String TMC_UPLOAD_CACHE_LINE_PATH = "tmc_cache/line/";

        /**
         * @return path: [system cache folder]/tmc_cache/dot/[hour] or [system cache folder]/tmc_cache/line/[hour],
         * or null on failure
         */
        public static String getTmcCacheFilePath(Context context, TmcCacheFileAgent.TmcType tmc_type) {
            String tmcFilePath = null;
            try {
                // Any exception in these steps is logged and the method returns null.
                String tmcFolderPath = getTmcCacheFolderByType(context, tmc_type);
                File tmcFolder = new File(tmcFolderPath);
                if(!tmcFolder.exists()) {
                    // Creates missing parents too, so the first call for a type sets up
                    // tmc_cache/dot or tmc_cache/line in one go.
                    tmcFolder.mkdirs();
                }

                String fileName = Utility.getCurrentTimeHoursForamt() ;
                tmcFilePath = FileApi.connectFolder(tmcFolderPath, fileName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return tmcFilePath;
        }

        public static String getTmcCacheFolderByType(Context context, TmcCacheFileAgent.TmcType tmcType){
            // Only LineTmcRoadArray maps to the line folder. Every other TmcType, including null,
            // lands in the dot folder.
            String folder = tmcType == TmcCacheFileAgent.TmcType.LineTmcRoadArray ? TMC_UPLOAD_CACHE_LINE_PATH : TMC_UPLOAD_CACHE_DOT_PATH;
            String folderPath = FileApi.connectFolder(SystemCache.getSystemCacheFolder(context), folder);
            return folderPath;
        }
    }

    public static File getExternalDownloadFolder(Context context) {
        // Returns null when shared storage is unavailable, so callers must check.
        File downloadFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return downloadFolder;
    }

    public static File getExternalDocumentsFolder(Context context) {
        File documentsFolder;
        // DIRECTORY_DOCUMENTS exists only from API 19 (KitKat), so older builds append
        // "/Documents" to the external files dir by hand.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            documentsFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            File externalFilesDir = context.getExternalFilesDir(null);
            documentsFolder = externalFilesDir == null ? null : new File(externalFilesDir.getAbsolutePath() + "/Documents");
        }
        //Create folder if it does not exist
        if (documentsFolder != null && !documentsFolder.exists()) {
            // mkdir creates only the last level; its parent is the external files dir returned
            // above.
            documentsFolder.mkdir();
        }
        return documentsFolder;
    }
}
