/*
 * Groups static file helpers: creating directories and files, totalling sizes, formatting sizes
 * for display, reading whole text files, deleting, copying, and caching downloaded images.
 * getTotalSize hands a ScanListener to traverseFiles, which walks the tree breadth-first and
 * reports each non-directory entry. loadImage builds an RxJava chain that first looks for a PNG
 * under PreferenceManager.imageCacheDir and only when none exists loads the bitmap through
 * ImageLoader and writes it there. Streams are closed through IOUtils.closeQuietly in finally
 * blocks.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;

public class FileUtils {

    public static final int KB = 1024;
    public static final long MB = 1024 * KB;
    public static final long GB = 1024 * MB;
    private static final String PNG_SUFFIX = ".png";

    public static boolean fileExists(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    public static boolean dirExists(File file) {
        if (file == null) {
            return false;
        }
        return file.isDirectory();
    }

    public static boolean isRegularFile(File file) {
        if (file == null) {
            return false;
        }
        return file.isFile();
    }

    /**
     * Returns true when the path already is a directory; otherwise mkdirs creates it with any
     * missing parents, and yields false if a regular file occupies the path or creation fails.
     */
    public static boolean ensureDir(File file) {
        if (file == null) {
            return false;
        }
        if (fileExists(file)) {
            if (dirExists(file)) {
                return true;
            }
        }
        return file.mkdirs();
    }

    public static Uri getFileUri(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(App.getAppContext(), "com.ldzs.walkmoney.fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * Returns true for an existing regular file; otherwise creates the parent directories and then
     * an empty file. A directory at the path ends as false because createNewFile refuses an
     * existing path, and a path with no parent fails at ensureDir(null).
     */
    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }

        if (fileExists(file)) {
            if (isRegularFile(file)) {
                return true;
            }
        }
        // create dir
        File dir = file.getParentFile();
        if (!ensureDir(dir)) {
            return false;
        }
        // create file
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sums the lengths of every non-directory entry under a directory, or returns the length of a
     * single file; a tree holding files of 100 and 250 bytes in nested folders totals 350.
     */
    public static long getTotalSize(File file) {
        long totalSize = 0;
        if (file.isDirectory()) {
            ScanListener<File> scanListener = new ScanListener<File>() {
                private long total;

                @Override
                public <T> T getResult() {
                    // The unchecked cast hands back the boxed Long total, which the caller below
                    // unboxes as long.
                    return (T) getTotal();
                }

                @Override
                public void onItem(File item) {
                    total += item.length();
                }

                public Long getTotal() {
                    return total;
                }
            };
            traverseFiles(file, scanListener);
            totalSize = (long) scanListener.getResult();
        } else {
            totalSize = file.length();
        }
        return totalSize;
    }

    /**
     * Picks the largest unit the size reaches and prints two fixed decimals: 1536 becomes 1536 /
     * 1024 = 1.5, printed "1.50K", and 500 prints "500.00B". Sizes of 100 bytes or less, including
     * zero and negatives, return null, so callers must handle that.
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        String formattedSize = null;
        if (100 < size) {
            if (size < KB) {
                formattedSize = format.format(size) + "B";
            } else if (size < MB) {
                formattedSize = format.format((double) size / KB) + "K";
            } else if (size < GB) {
                formattedSize = format.format((double) size / MB) + "M";
            } else {
                formattedSize = format.format((double) size / GB) + "G";

            }
        }
        return formattedSize;
    }


    /**
     * Breadth-first walk using the LinkedList as a queue: directories are expanded into their
     * entries and never reported, while every other entry goes to onItem. Directories that are
     * empty or whose listing fails (listFiles returns null) add nothing, and a null listener still
     * walks the whole tree.
     */
    public static void traverseFiles(File file, ScanListener<File> scanListener) {
        LinkedList<File> files = new LinkedList<>();
        files.add(file);
        while (files.size() > 0) {
            File _file = files.removeFirst();
            if (_file.isDirectory()) {
                File[] items = _file.listFiles();
                if (items != null && items.length > 0) {
                    files.addAll(Arrays.asList(items));
                }
            } else {
                if (scanListener != null) {
                    scanListener.onItem(_file);
                }
            }
        }
        if (scanListener != null) {
            scanListener.getResult();
        }
    }

    /**
     * Deletes only the direct children; File.delete fails on a non-empty subdirectory, so such
     * folders keep their contents, and every failure is ignored.
     */
    public static void deleteChildren(File parent) {

        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files ) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Reads the asset with the default charset and joins lines with no separator, so "a\nb"
     * becomes "ab". Any failure, a missing asset included, discards what was read and returns an
     * empty string.
     */
    public static String readAsset(Resources resources, String assetFileName) {

        BufferedReader reader = null;
        String result = new String();
        try {
            reader = new BufferedReader(new InputStreamReader(resources.getAssets().open(assetFileName)));

            String line = null;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            result = new String();
        }
        finally {
            IOUtils.closeQuietly(reader);
        }
        return result;
    }

    /**
     * Joins lines with no separator like readAsset, but an exception keeps the partial text
     * instead of clearing it, and a missing file gives an empty string.
     */
    public static String readFileText(File file) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line = new String();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // return what was read so far
        }
        finally {
            IOUtils.closeQuietly(reader);
        }
        return sb.toString();
    }

    /**
     * 递归删除文件(目录本身保留)
     */
    public static void deleteRecursively(File file) {
        // Null or absent paths are ignored. Files are deleted and directories are only descended
        // into, never deleted, so every subfolder also remains, empty.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
    }

    /**
     * 写文本到磁盘
     */
    public static File writeTextFile(String fileName, String db) {
        // Opens the file under PreferenceManager.textDir in append mode, creating it if absent, so
        // repeated calls with the same name accumulate text. Returns null when opening or writing
        // throws, otherwise the file; a failure while closing is not reported.
        File file = new File(PreferenceManager.textDir, fileName);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file, true));
            out.write(db);
        } catch (IOException e) {
            return null;
        }
        finally {
            IOUtils.closeQuietly(out);
        }
        return file;
    }

    /**
     * Copies the source byte for byte into the path to, replacing its content; nothing happens
     * when the source is missing, and errors are printed rather than thrown, so the method returns
     * normally either way.
     */
    public static void copyFile(File fromFile, String to) {

        int byteread = 0;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            if (fromFile.exists()) { // 文件存在时
                inStream = new FileInputStream(fromFile); // 读入原文件
                fs = new FileOutputStream(to);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("error  ");
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(fs);
        }

    }

    /**
     * Callback for traverseFiles: onItem receives each non-directory entry in visit order, and
     * getResult returns whatever the implementation accumulated, typed by the caller through the
     * generic T.
     */
    public interface ScanListener<E> {
        void onItem(E item);

        <T> T getResult();
    }


    /**
     * Emits the local file holding the image for url, then completes. An empty url errors at once
     * with the load_pic_failed string; a download yielding no bitmap completes without any item,
     * and a failed PNG write errors. No scheduler is applied, so the download and write run on the
     * subscribing thread.
     */
    public static Observable<File> loadImage(String url, boolean showToast, final int errorToastId) {
        if (TextUtils.isEmpty(url)) {
            return Observable.error(new Throwable(App.getResString(R.string.load_pic_failed)));
        }
        Logcat.tag("ArticleTemplateImpl").print("ImageLoader url %s", url);
        // The cache name is the url's String.hashCode plus the suffix, and negative hashes keep
        // their minus sign, so a hash of -5 gives "-5.png".
        File imageFile = new File(PreferenceManager.imageCacheDir, "" + url.hashCode() + PNG_SUFFIX);
        // the cached file wins; otherwise the image is loaded and saved to that file
        Observable<File> cached = Observable.create(emitter -> emitIfExists(imageFile, emitter));
        Observable<File> loaded = Observable.<Bitmap>create(emitter -> loadBitmap(showToast, errorToastId, url, emitter))
                .flatMap(bitmap -> saveBitmap(imageFile, bitmap));
        // concat subscribes to loaded only after cached completes, and firstElement stops at the
        // first file, so an existing cache file prevents any download.
        return Observable.concat(cached, loaded)
                .firstElement()
                .flatMapObservable(new Function<File, ObservableSource<? extends File>>() {
                    @Override
                    public ObservableSource<? extends File> apply(File file) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                                emitter.onNext(file);
                                emitter.onComplete();
                            }
                        });
                    }
                });
    }

    /**
     * Completing without an item when the file is missing is what lets concat move on to the
     * download.
     */
    private static void emitIfExists(File imageFile, ObservableEmitter<File> emitter) throws Exception {
        if (imageFile.exists()) {
            emitter.onNext(imageFile);
        }
        emitter.onComplete();
    }

    /**
     * Loads synchronously through ImageLoader with the helper's ARGB options. A null bitmap emits
     * nothing, so the flatMap to saveBitmap never runs and the chain ends empty.
     */
    private static void loadBitmap(boolean showToast, final int errorToastId, String url, ObservableEmitter<Bitmap> emitter) throws Exception {
        Bitmap bitmap = ImageLoader.getInstance()
                .loadImageSync(url, ImageLoaderHelper.getInstance().getArgbOptions());
        if (bitmap != null) {
            emitter.onNext(bitmap);
        } else if (showToast) {
            // The toast goes through a separate one-item Observable composed with
            // RxSchedulers.io_main(); the emitted 1 only serves as a trigger.
            Observable.just(1)
                    .compose(RxSchedulers.io_main())
                    .subscribe(integer -> showToast(errorToastId, integer));
        }
        emitter.onComplete();
    }

    private static void showToast(int errorToastId, Integer integer) throws Exception {
        ToastUtils.showToastRes(errorToastId);
    }

    private static ObservableSource<File> saveBitmap(File imageFile, Bitmap bitmap) throws Exception {
        return Observable.create(emitter -> compressBitmap(imageFile, bitmap, emitter));
    }

    /**
     * Writes the bitmap as PNG over any existing file, where the quality 100 has no effect because
     * PNG is lossless, then emits the file; any failure becomes an error carrying the
     * load_pic_failed string.
     */
    private static void compressBitmap(File imageFile, Bitmap bitmap, ObservableEmitter<File> emitter) throws Exception {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            emitter.onNext(imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(new Throwable(App.getResString(R.string.load_pic_failed)));
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Deletes the internal cache tree and, when external storage is mounted, the external cache
     * tree; deleteFile removes each cache directory itself as well.
     */
    public static void clearCache(Context context) {
        deleteFile(context.getCacheDir());
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
    }

    //删除目录及其子文件
    private static boolean deleteFile(File dir) {
        // Depth-first: children go before their directory because File.delete only removes empty
        // directories. The first child that can't be deleted makes the call return false and
        // leaves later siblings in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Reached for plain files and for directories whose children were all removed; a null dir
        // yields false.
        return dir != null && dir.delete();
    }
}
