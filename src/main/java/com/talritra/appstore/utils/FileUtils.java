/*
 * Collects static storage helpers. They locate and create the app data directory, read and write
 * text and byte files, format sizes, measure free space, and walk directory trees to list, size or
 * delete them. They also name downloaded APK files. Most methods build java.io.File objects from
 * path strings and act on them at once, with no shared state beyond constants. Many I/O helpers
 * catch and print exceptions and return a default such as "", null, false or 0, so callers must
 * check the result.
 */
package com.talritra.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileUtils {
    public static String CLASS_NAME = FileUtils.class.getName() ;

    /**
     * Result of createDirectoryStatus; EXITS means the path was already present, as a file or a
     * directory, and nothing was attempted.
     */
    public enum PathStatus {
        SUCCESS, EXITS, ERROR
    }


    /**
     * 获取存放数据的目录
     */
    public static String getTalritraDir() {
        // The returned path always ends with a separator, so a file name can be appended directly,
        // and the directory is created on first use. It sits under external storage when mounted,
        // otherwise under the app files directory, or the cache directory if that is null.
        String talritra = File.separator + "talritra" + File.separator;
        String sd;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sd = Environment.getExternalStorageDirectory().getAbsolutePath() + talritra;
        } else {
            File app = BaseApplication.getInstance().getFilesDir();
            if (app == null) {
                app = BaseApplication.getInstance().getCacheDir();
            }
            sd = app.getAbsolutePath() + talritra;
        }
        File path = new File(sd);
        if (!path.exists()) {
            path.mkdirs();
        }
        return sd;
    }

    /**
     * For a folder, creates the whole path; for a file, creates only missing parent directories
     * and never the file itself, so the returned File may not exist yet.
     */
    public static File ensureFile(String urlOrPath, boolean isFolder) {
        File f = new File(urlOrPath);
        if (isFolder) {
            f.mkdirs();
        } else if (!f.getParentFile().exists()) {
            System.out.println("nottt:" + f.getParentFile().getAbsolutePath());
            f.getParentFile().mkdirs();
            f = new File(f.getAbsolutePath());
        }
        return f;
    }


    /**
     * Overwrites the named app-private file, and null content writes an empty file; getBytes uses
     * the default charset, which matches how readStreamToString decodes.
     */
    public static void saveToInternalFile(Context context, String fileName, String content) {
        try {
            if (content == null) {
                content = "";
            }
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "" when the file cannot be opened, but null if reading fails after opening, because
     * that value comes from readStreamToString.
     */
    public static String readInternalFile(Context context, String fileName) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            return readStreamToString(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the stream in 512-byte chunks, closes it, and decodes the bytes with the platform
     * default charset; returns null on IOException.
     */
    public static String readStreamToString(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int i;
            while ((i = is.read(b)) != -1) {
                bo.write(b, 0, i);
            }
            bo.close();
            is.close();
            return bo.toString();
        } catch (IOException e) {
            Log.i("FileTest", e.getMessage());
            return null;
        }
    }


    /**
     * 确保指定路径的文件夹存在，并返回其中的文件
     *
     * @param filePath   文件夹路径
     * @param folderName 名称（重复两次作为文件名）
     * @return 文件
     */
    public static File resolveChildFile(String filePath, String folderName) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is folderName written twice, e.g. folderName "log" gives "loglog" inside
        // filePath; only the directory is created, not the file.
        return new File(filePath, folderName + folderName);
    }

    public static boolean saveBytesToExternal(byte[] data, String talritra, String fileName) {
        String dirPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The talritra argument is a folder name under the external storage root, e.g.
            // talritra "apps" and fileName "a.bin" give "<root>/apps/a.bin". An existing file is
            // overwritten, and the method returns false if opening or writing throws.
            dirPath = Environment.getExternalStorageDirectory() + File.separator + talritra + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File saveFile = new File(dirPath + fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            fos.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件名
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        } else {
            // Returns the text after the last separator, or the whole string if there is none; a
            // path that ends in a separator yields "".
            return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        }
    }


    /**
     * 获取去除文件后缀的文件名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        } else {
            int start = filePath.lastIndexOf(File.separator) + 1;
            int dot = filePath.lastIndexOf('.');
            // A dot before the last separator belongs to a directory, so the name then runs to the
            // end, e.g. "/a.b/file" gives "file" while "/a/x.tar.gz" gives "x.tar".
            if (dot < start) {
                dot = filePath.length();
            }
            return filePath.substring(start, dot);
        }
    }

    /**
     * 获取文件后缀（不包括.）
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        } else {
            // With no dot, lastIndexOf gives -1 and the whole string comes back, e.g. "/a/readme"
            // returns "/a/readme"; dots in directory names are not excluded here.
            return filePath.substring(filePath.lastIndexOf('.') + 1);
        }
    }


    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            size = file.length();
        }

        return size;
    }

    /**
     * 格式化文件大小
     *
     * @return 以 M 或 K 为单位的字符串
     */
    public static String formatFileSize(long size) {
        String strSize = "";
        if (size <= 0) {
            strSize = "0";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            // Sizes under 1024 K are shown in K and larger ones in M, with up to two decimals. For
            // example, 1572864 bytes is 1536 K, which is at least 1024, so it prints "1.5M", and
            // 2048 bytes prints "2K".
            float fSize = size / 1024f;
            if (fSize >= 1024) {
                strSize = decimalFormat.format(fSize / 1024f) + "M";
            } else {
                strSize = decimalFormat.format(fSize) + "K";
            }
        }

        return strSize;
    }

    /**
     * 按 B/KB/MB/G 格式化大小
     */
    public static String formatSizeWithUnit(long length) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Uses 1024-based thresholds and always two decimals, e.g. 1536 gives "1.50KB" and 512
        // gives "512.00B"; 1 GiB and up uses "G".
        if (length < 1024) {
            fileSizeString = df.format((double) length) + "B";
        } else if (length < 1048576) {
            fileSizeString = df.format((double) length / 1024) + "KB";
        } else if (length < 1073741824) {
            fileSizeString = df.format((double) length / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) length / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 获取目录大小
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        // Sums file lengths recursively, and each subdirectory also adds its own length() as the
        // file system reports it; null or non-directory input gives 0.
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    size += f.length();
                } else if (f.isDirectory()) {
                    size = size + f.length() + getDirectorySize(f);
                }
            }
        }
        return size;
    }


    /**
     * Reads one byte at a time up to end of stream; the input stream is not closed here, so it
     * stays owned by the caller.
     */
    public static byte[] readStreamToBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int b;
        while ((b = is.read()) != -1) {
            bo.write(b);
        }
        byte[] o = bo.toByteArray();
        bo.close();
        return o;
    }

    /**
     * 判断外部文件是否存在
     */
    public static boolean isExternalFileExists(String from) {
        boolean exists = false;

        // The argument is appended directly to the external storage root, so it needs a leading
        // separator, e.g. "/talritra/a.txt"; an empty string returns false without touching the
        // disk.
        if (!from.equals("")) {
            final File externalStorageDevice = Environment.getExternalStorageDirectory();
            final File fromFile = new File(externalStorageDevice.toString()
                    + from);
            exists = fromFile.exists();
        }

        return exists;
    }

    /**
     * 判断指定路径是否存在
     */
    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 获得外部存储器可用的存储空间（KB）
     *
     * @return 可用空间（KB），未挂载时返回 -1
     */
    public static long getExternalAvailableKb() {
        long result = 0;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                final File externalStorageDevice = Environment.getExternalStorageDirectory();
                final StatFs externalPathStats = new StatFs(externalStorageDevice.getPath());

                @SuppressWarnings("deprecation") final long blockSize = externalPathStats.getBlockSize();
                @SuppressWarnings("deprecation") final int externalAvailableBlocks = externalPathStats.getAvailableBlocks();
                // blockSize is a long, so the product is computed as a long, e.g. 1000 blocks of
                // 4096 bytes give 4096000 / 1024 = 4000 KB; returns 0 if StatFs throws and -1 when
                // storage is unmounted.
                result = externalAvailableBlocks * blockSize / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Создает директорию на External Storage Device.
     *
     * @return true если путь не пуст, иначе false.
     */
    public static boolean createExternalDirectory(String directoryPath) {
        boolean created = false;

        if (!directoryPath.equals("")) {
            final File externalStorageDevice = Environment.getExternalStorageDirectory();
            // As in isExternalFileExists, the path is appended to the external root and needs a
            // leading separator; mkdir creates only the last level.
            final File specialDirectory = new File(externalStorageDevice.toString() + directoryPath);
            specialDirectory.mkdir();
            created = true;
        }

        return created;
    }

    /**
     * Проверка, что external storage device установлен.
     *
     * @return true, если найден, иначе false.
     */
    public static boolean isExternalStorageMounted() {
        final String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED))
            return true;

        return false;
    }

    /**
     * Проверяет существует ли дополнительное устройство хранения.
     *
     * @return true, если найдено, иначе false.
     */
    public static boolean hasSecondaryStorage() {
        final Map<String, String> envMap = System.getenv();
        // Detects a secondary volume only through the SECONDARY_STORAGE environment variable,
        // which getSecondaryStoragePath also reads and returns as null when absent.
        return envMap.containsKey("SECONDARY_STORAGE");
    }

    /**
     * Удаляет файлы и директории внутри и внутри саму дирекорию с заданным путем.
     */
    public static void deleteFileRecursive(String location) {
        try {
            // Contents are cleared first because File.delete removes only empty directories; if
            // location is a plain file, deleteDirectoryContents already deletes it and the exists
            // check skips a second attempt.
            deleteDirectoryContents(location);
            File file = new File(location);

            if (file.exists()) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // metod udaleniya fila so vsex direktoriyax
    public static void deleteDirectoryContents(String path) {
        File file = new File(path);

        if (file.exists()) {

            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // For a directory, removes everything inside it but keeps the directory itself.
                String files[] = file.list();

                for (int i = 0; i < files.length; i++) {
                    File tmpFile;
                    if (path.endsWith(File.separator)) {
                        tmpFile = new File(path + files[i]);
                    } else {
                        tmpFile = new File(path + File.separator + files[i]);
                    }

                    if (tmpFile.isFile()) {
                        tmpFile.delete();
                    }

                    // Empties the subdirectory, then calls deleteFileRecursive, which empties it
                    // again and removes it; the two methods recurse into each other to any depth.
                    if (tmpFile.isDirectory()) {
                        // recursive delete contents
                        deleteDirectoryContents(path + "/" + files[i]);

                        // delete actual directory
                        deleteFileRecursive(path + "/" + files[i]);
                    }
                }
            }
        }
    }

    /**
     * Удаляет файл с external storage device.
     *
     * @return true если успешно, иначе false.
     */
    public static boolean deleteExternalFile(String from) {
        boolean deleted = false;
        final SecurityManager sm = new SecurityManager();

        if (!from.equals("")) {
            // Получаем доступ к External Storage Device
            final File externalStorageDevice = Environment.getExternalStorageDirectory();
            final File fromFile = new File(externalStorageDevice.toString() + from);

            // This check runs outside the try block, so a SecurityException it throws reaches the
            // caller, and only one thrown around delete is caught; the path is relative to the
            // external root.
            sm.checkDelete(fromFile.toString());
            if (fromFile.isFile()) {
                try {
                    LogUtils.logDebug("DirectoryManager deleteFile", from);
                    fromFile.delete();
                    deleted = true;
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
        }

        return deleted;
    }

    /**
     * @return 0 Если удалено успешно <br>
     * 1 Если нет доступа на запись <br>
     * 2 Если директория не пуста <br>
     * 3 Нет доступа для удаления <br>
     */
    public static int checkDeleteStatus(String path) {

        final File path_file = new File(path);

        // The checks run in order: not writable gives 1, a directory with entries gives 2, then
        // deletion gives 0 on success or 3 on failure; for a plain file list() returns null, so it
        // goes straight to deletion.
        if (!path_file.canWrite()) {
            // Нет доступа на запись
            return 1;
        }
        if (path_file.list() != null && path_file.list().length > 0) {
            // Директория не пуста
            return 2;
        }
        if (path_file.delete()) {
            // Успех
            return 0;
        } else {
            // Недостаточно прав
            return 3;
        }

    }

    /**
     * Переименование файла
     *
     * @return true если успешно, иначе false.
     */
    public static boolean renameFile(String oldName, String newName) {
        final File fromFile = new File(oldName);
        final File toFile = new File(newName);

        return fromFile.renameTo(toFile);
    }

    /**
     * Удаляет файл по заданному пути.
     *
     * @return true если успешно, иначе false.
     */
    public static boolean deleteSingleFile(String from) {
        final SecurityManager sm = new SecurityManager();
        boolean deleted = false;
        final File fromFile = new File(from);

        // Same checking as deleteExternalFile but with a full path; a directory is never deleted
        // and gives false.
        sm.checkDelete(from);
        if (fromFile.isFile()) {
            LogUtils.logDebug("DirectoryManager deleteFile", from);

            fromFile.delete();
            deleted = true;
        }
        return deleted;
    }

    /**
     * Удаляет все файлы в директорию по заданному пути.
     */
    public static void deleteAllFiles(String path) {

        // listFilesInDirectory already flattens the tree to plain files, so every file at any
        // depth is deleted and all directories stay in place.
        List<File> files = listFilesInDirectory(path);

        if (!files.isEmpty()) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteAllFiles(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
    }


    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSecondaryStoragePath() {
        return System.getenv().get("SECONDARY_STORAGE");
    }

    /**
     * Выводит вложенные папки в списке по заданному пути.
     *
     * @return String list
     */
    public static List<String> listSubDirectories(String path) {
        List<String> subDirs = new ArrayList<String>();
        final SecurityManager sm = new SecurityManager();
        final File directory = new File(path);

        sm.checkRead(path);
        if (directory.isDirectory()) {

            final File[] files = directory.listFiles();

            for (File file : files) {
                // Only direct children that are directories are kept, as absolute paths, and
                // dot-prefixed names are skipped.
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    subDirs.add(file.getAbsolutePath());
                }
            }
        }

        return subDirs;
    }

    /**
     * Выводит вложенные файлы в списке по заданному пути.
     *
     * @return File list
     */
    public static List<File> listFilesInDirectory(String path) {
        List<File> files = new ArrayList<File>();
        final SecurityManager sm = new SecurityManager();
        final File directory = new File(path);

        sm.checkRead(path);

        // Every entry that is not a regular file is recursed into, so the result is a flat list of
        // all files in the tree, with no directories.
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                files.add(file);
            } else {
                files.addAll(listFilesInDirectory(file.getAbsolutePath()));
            }
        }
        return files;
    }

    /**
     * Создание папки
     */
    public static PathStatus createDirectoryStatus(String path) {

        PathStatus pathStatus = PathStatus.SUCCESS;
        File path_file = new File(path);

        if (path_file.exists()) {
            pathStatus = PathStatus.EXITS;
            return pathStatus;
        }
        // mkdir creates a single level, so a missing parent gives ERROR.
        if (path_file.mkdir()) {
            pathStatus = PathStatus.SUCCESS;
        } else {
            pathStatus = PathStatus.ERROR;
        }

        return pathStatus;
    }

    /**
     * Получает имя пути по заданному пути.
     *
     * @return Simple file name
     */
    public static String getSimpleName(String path) {
        // Gives the same result as getFileName but has no empty check, so null input throws.
        return path.substring(path.lastIndexOf(File.separator) + 1, path.length());
    }

    /**
     * Получает кеш директорию по заданному пути.
     *
     * @return pathname
     */
    public static String getCacheSubDirectory(Context context, String path) {
        final File cacheDir = context.getCacheDir();
        // The returned path ends with "/" under the cache directory, e.g. "img" gives
        // "<cache>/img/", and every missing level is created.
        final String pathName = cacheDir.getAbsolutePath() + "/" + path + "/";
        final File pathFile = new File(pathName);

        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        return pathName;
    }

    public long countEntries(File folder) {
        File[] files = folder.listFiles();
        long count = files.length;
        for (File file : files) {
            if (file.isDirectory()) {
                // Counts the regular files in the tree: each subdirectory is replaced by its own
                // count, with -1 removing its own entry. For example, one folder holding three
                // files gives 1 + (3 - 1) = 3, and an empty folder adds 0.
                count += countEntries(file) - 1;
            }
        }
        return count;
    }


    public static void saveBitmap(Bitmap bitmap, String savePath, int quality) {
        try {
            // The old file is removed first so createFileIfAbsent makes a fresh one; the output is
            // always JPEG at the given quality, whatever the extension.
            deleteIfExists(savePath);
            if (createFileIfAbsent(savePath)) {
                FileOutputStream fos = new FileOutputStream(savePath);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                    fos.flush();
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteIfExists(String savePath) {
        try {
            File file = new File(savePath);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean createFileIfAbsent(String savePath) {
        try {
            File f = new File(savePath);
            // Returns true when the file already exists; otherwise it creates missing parents and
            // returns the result of createNewFile.
            if (!f.exists()) {
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                return f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }


    public static void writeTextToFile(String fileName, String content) {
        try {
            File dest = new File(FileUtils.getTalritraDir(), fileName);
            // Writes inside getTalritraDir and replaces any earlier content, since append is
            // false.
            BufferedWriter bw = new BufferedWriter(new FileWriter(dest, false));
            bw.write(content);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String readTextFromFile(String fileName) {
        try {
            File dest = new File(FileUtils.getTalritraDir(), fileName);
            BufferedReader br = new BufferedReader(new FileReader(dest));
            StringBuffer sb = new StringBuffer();
            String str;
            // readLine drops line terminators, so lines are joined with nothing between them, e.g.
            // "a\nb" reads back as "ab"; a missing or unreadable file gives "" after logging.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            return sb.toString();
        } catch (Exception e) {
            LogUtils.logError("serverlist文件读取错误");
        }
        return "";
    }


    public static final String SERVER_LIST_FILE_NAME = "server_list.json";
    public static final String APP_TOKEN_FILE_NAME = "app_token.json";


    public static String getApkFileName(String versionName) {
        return "qmyx_com.talritra.appstore_" + versionName + ".apk";
    }

    public static String getApkFilePath(String versionName) {
        // Builds the same name as getApkFileName inside the download directory, e.g. version "1.2"
        // ends in "_1.2.apk"; keep the two strings in step.
        return StoragePaths.getDownloadDir() + File.separator + "qmyx_com.talritra.appstore_" + versionName + ".apk";
    }


    /**
     * 获取可用空间
     *
     * @return 返回剩余空间
     */
    public static long getAvailableStorageBytes() {
        long avalibleSize;
        // When the external root is the emulated primary volume path, free space is measured on
        // the data partition instead.
        File sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath().equals("/storage/emulated/0")
                ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        // Before API 18 only the block methods exist; the int block count times the long block
        // size is computed as a long.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = sf.getBlockSize();
            avalibleSize = sf.getAvailableBlocks() * blockSize;
        } else {
            avalibleSize = sf.getAvailableBytes();
        }

        return avalibleSize;
    }
}
