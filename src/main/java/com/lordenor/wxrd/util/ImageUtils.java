/*
 * Static helpers that convert, reshape, compose and save bitmaps, and that show a swipeable
 * full-screen browser for web images. The drawing helpers build on scaleBitmap: toRoundedCorners,
 * combineHalves, drawAtDirection and composeCollage each rescale their input before painting onto
 * a new ARGB_8888 canvas. The saving paths all end with a gallery insertion and a media-scanner
 * broadcast. saveBitmap writes into PreferenceManager.imageDir, and downloadImage fetches a URL
 * into a timestamped file and then hands it to saveToGallery. showWebImage wires an inflated
 * overlay (close, download, page counter) into the image browser, and its download button feeds
 * the current image's drawing cache back into saveBitmap.
 */
package com.lordenor.wxrd.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.cons.UMUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ldzs.walkmoney.R;
import com.maning.imagebrowserlibrary.ImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Final holder of static members only; every method reads its inputs and returns new bitmaps or
 * performs I/O, sharing no state beyond the public fields below.
 */
public final class ImageUtils {
    public static final int MAX_DIMENSION = 4096;
    private static final int SCALE_FACTOR = 2;
    /**
     * Public and non-final, so any caller can change this threshold at runtime for every user of
     * the class.
     */
    public static float sizeThreshold = 200f;

    //Drawable转Bitmap
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        // Intrinsic sizes must be positive, because Bitmap.createBitmap rejects zero or negative
        // dimensions. Drawables that report none, such as plain colour drawables, return -1.
        final int width  = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // Any drawable that is not fully opaque gets ARGB_8888 so transparency survives. Opaque
        // drawables use RGB_565, which takes two bytes per pixel instead of four.
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the full bitmap before drawing, so the drawable fills the canvas at
        // its intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
    public static byte[] bitmapToBytes(Bitmap bitmap){
        // A null bitmap yields null rather than an empty array, so callers must check the result.
        byte[] bitmap2Bytes =  null;
        if (bitmap != null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 100 keeps detail but has no alpha channel, so transparent pixels do
            // not survive in the returned bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bitmap2Bytes = baos.toByteArray();
        }
        return bitmap2Bytes;
    }

    //换角
    public static Bitmap toRoundedCorners(Bitmap bitmap, float cornerRadius) {
        // Every input is first forced to 150×150 regardless of its aspect ratio, so the result is
        // always that size. The cornerRadius is measured against 150 pixels.
        if (bitmap != null)
            bitmap = scaleBitmap(bitmap, 150, 150);
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        Bitmap target = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, x, y);
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent first is what leaves the area outside the rounded
        // rectangle see-through in the ARGB_8888 target.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was already drawn, so the
        // bitmap is clipped to that shape. Only the alpha of the grey fill matters; its colour is
        // replaced.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return target;
    }

    /**
     * Each axis is scaled on its own, so aspect ratio is not kept. For example, 300×200 to 150×150
     * gives factors 0.5 and 0.75. The final true argument turns on bilinear filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (((float) dstWidth / originWidth));
        float scaleHeight = (((float) dstHeight / originHeight));
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }

    public static boolean isExternalStorageMounted() {
        String extStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available, so a read-only mount or a removed card returns
        // false.
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    public static void saveBitmapToFile(Bitmap bitmap, File file, String msg) {
        boolean sdStatus = isExternalStorageMounted();
        // Without mounted storage the method only shows a toast and writes nothing.
        if (!sdStatus) {
            ToastUtils.showToastRes(R.string.sdcard_not_available);
            return;
        }
        // Any existing file is removed first, so the target is always rewritten from scratch.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // A null bitmap still leaves an empty file created on disk, and no toast or
            // notification is shown.
            if (bitmap != null) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    outputStream.flush();
                }
                // An empty or null msg makes the save silent; otherwise the message is shown and a
                // save notification points at the file.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToastAsync(msg);
                    ShareUtils.showSaveImageNotification(App.getAppContext(), file);
                }
            }
        } catch (Exception e) {
            // On any failure the partly written file is deleted, so a broken image is not left
            // behind.
            file.delete();
            ToastUtils.showToastRes(R.string.download_image_faield);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 保存bitmap
     *
     * @param context  上下文
     * @param bitmap   bitmap
     * @param fileName 文件名
     * @param tip      标示 false，不显示提示语
     * @return path
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, boolean tip) {
        // The file is written under PreferenceManager.imageDir, which is created on demand.
        File saveDir = PreferenceManager.imageDir;
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File file = new File(saveDir, fileName);
        // Whether the file already existed is captured before writing. Only newly created files
        // are added to the media store below, while re-saving an existing name just overwrites it.
        boolean exists = file.exists();
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            if (tip) {
                ToastUtils.showToastAsync(App.getResString(R.string.download_image_suc));
                ShareUtils.showSaveImageNotification(App.getAppContext(), file);
            }
        } catch (Exception e) {
            // A write failure deletes the file and returns null. Callers treat null as "not
            // saved".
            file.delete();
            ToastUtils.showToastRes(R.string.download_image_faield);
            return null;
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        String path = null;
        try {
            // Gallery insertion and the scan broadcast are best-effort. If either throws, the
            // exception is only printed; path stays null only when insertImage throws before it is
            // assigned.
            if (!exists) { // 添加到相册，
                CapturePhotoUtils.insertImage(
                        context.getContentResolver(),
                        file.getAbsolutePath(),
                        fileName, null);
            }
            path = file.getAbsolutePath();
            // 发送广播，通知刷新图库的显示
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUtils.getFileUri(file));
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String saveBitmapWithHashName(Context context, Bitmap bitmap, boolean tip) {
        // The name comes from the bitmap's hashCode, so saving the same Bitmap object twice reuses
        // one file name.
        return saveBitmap(context, bitmap, bitmap.hashCode() + ".jpg", tip);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Integer.MAX_VALUE as the radius is far beyond half of the 150×150 square
        // toRoundedCorners produces, which turns the rounded rectangle into a full circle.
        return toRoundedCorners(bitmap, Integer.MAX_VALUE);
    }

    public static Bitmap combineHalves(int combinedSize, int imageSize, Bitmap left, Bitmap right) {
        // Only left is null-checked. Both inputs are stretched to the full combinedSize×imageSize
        // before halving.
        if (left == null)
            return null;
        left = scaleBitmap(left, combinedSize, imageSize);
        right = scaleBitmap(right, combinedSize, imageSize);
        Bitmap combineBitmap = Bitmap.createBitmap(combinedSize, imageSize, Bitmap.Config.ARGB_8888);
        // Half the width is the seam. For combinedSize 200 the left half covers x 0–99, the right
        // half is drawn from x 100, and a white bar spans x 98–102.
        int border = combinedSize >> 1;
        Bitmap leftHalf = Bitmap.createBitmap(left, 0, 0, combinedSize >> 1, imageSize);
        // The right crop starts at the middle of the scaled right image, so the output shows the
        // left image's left half next to the right image's right half.
        Bitmap rightHalf = Bitmap.createBitmap(right, right.getWidth() >> 1, 0, right.getWidth() >> 1,
                right.getHeight());
        Canvas canvas = new Canvas(combineBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(leftHalf, 0, 0, null);
        canvas.drawBitmap(rightHalf, border, 0, null);
        canvas.drawRect(new Rect(border - 2, 0, border + 2, imageSize), paint);
        // save followed at once by restore leaves the canvas state unchanged; the drawing is
        // already complete in combineBitmap.
        canvas.save();
        canvas.restore();
        return combineBitmap;
    }

    /**
     * The source is always resized to 100×100, while placement uses imageWidth and imageHeight.
     * Items line up at the edges only when those match 100.
     */
    public static Bitmap drawAtDirection(Bitmap src, Direction direction, int totoalWidth, int totalHeight, int imageWidth, int imageHeight) {
        Bitmap combineBitmap = Bitmap.createBitmap(totoalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combineBitmap);
        Paint paint = new Paint();
        src = scaleBitmap(src, 100, 100);
        switch (direction) {
            case left:
                // In Java, subtraction binds tighter than >>, so this is (totalHeight -
                // imageHeight) / 2. For totalHeight 200 and imageHeight 100 the top is 50,
                // centring vertically.
                canvas.drawBitmap(src, 0, totalHeight - imageHeight >> 1, paint);
                break;
            case top:
                canvas.drawBitmap(src, totoalWidth - imageWidth >> 1, 0, paint);
                break;
            case right:
                // Right-aligned positions subtract imageWidth from the full width, so the image's
                // right edge meets the canvas edge when its width is imageWidth.
                canvas.drawBitmap(src, totoalWidth - imageWidth, totalHeight - imageHeight >> 1, paint);
                break;
            case bottom:
                canvas.drawBitmap(src, totoalWidth - imageWidth >> 1, totalHeight - imageHeight, paint);
                break;
            case leftTop:
                canvas.drawBitmap(src, 0, 0, paint);
                break;
            case leftBottom:
                canvas.drawBitmap(src, 0, totalHeight - imageHeight, paint);
                break;
            case rightTop:
                canvas.drawBitmap(src, totoalWidth - imageWidth, 0, paint);
                break;
            case rightBottom:
                canvas.drawBitmap(src, totoalWidth - imageWidth, totalHeight - imageHeight, paint);
                break;
            case center:
                // Centre placement halves both leftover spaces; with no break it falls into
                // default, which does nothing more.
                canvas.drawBitmap(src, totoalWidth - imageWidth >> 1, totalHeight - imageHeight >> 1, paint);
            default:
                break;
        }
        return combineBitmap;
    }

    /**
     * Package-private, so outside callers cannot reach drawAtDirection's cases except through
     * composeCollage.
     */
    enum Direction {
        center,
        left,
        top,
        right,
        bottom,
        leftTop,
        leftBottom,
        rightTop,
        rightBottom
    }

    /**
     * Expects at least three images, because indices 0–2 are read without a length check. Any
     * extras are ignored, and the array elements are overwritten in place with intermediate
     * bitmaps.
     */
    public static Bitmap composeCollage(int width, int height, Bitmap... imgs) {
        if (imgs == null || imgs.length == 0)
            return null;
        Bitmap collage;
        imgs[0] = scaleBitmap(imgs[0], width, height);
        imgs[1] = scaleBitmap(imgs[1], width, height);
        imgs[2] = scaleBitmap(imgs[2], width, height);
        // Each image is placed on its own full-size canvas at the corner it will occupy, then
        // cropped below. Image 0 ends up in the left half, image 1 top-right and image 2
        // bottom-right.
        imgs[0] = drawAtDirection(imgs[0], Direction.left, width, height, 125, 125);
        imgs[1] = drawAtDirection(imgs[1], Direction.rightTop, width, height, 80, 80);
        imgs[2] = drawAtDirection(imgs[2], Direction.rightBottom, width, height, 80, 80);
        collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // For a 200×100 collage, halfWidth is 100 and halfHeight is 50. The crops are 100×100 on
        // the left and two 100×50 tiles on the right.
        final int halfWidth = width >> 1;
        final int halfHeight = height >> 1;
        imgs[0] = Bitmap.createBitmap(imgs[0], 0, 0, halfWidth, height);
        imgs[1] = Bitmap.createBitmap(imgs[1], halfWidth, 0, halfWidth, halfHeight);
        imgs[2] = Bitmap.createBitmap(imgs[2], halfWidth, halfHeight, halfWidth, halfHeight);
        Canvas canvas = new Canvas(collage);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(imgs[0], 0, 0, null);
        canvas.drawBitmap(imgs[1], halfWidth, 0, null);
        canvas.drawBitmap(imgs[2], halfWidth, halfHeight, null);
        // White dividers are 4 pixels wide. One is vertical at halfWidth over the full height, the
        // other horizontal at halfHeight across only the right half.
        canvas.drawRect(new Rect(halfWidth - 2, 0, halfWidth + 2, height), paint);
        canvas.drawRect(new Rect(halfWidth - 2, halfHeight - 2, width, halfHeight + 2), paint);
        canvas.save();
        canvas.restore();
        return collage;
    }

    /**
     * MULTIPLY darkens the existing background by the colour instead of replacing it. The drawable
     * is changed in place, so any view sharing it is tinted as well.
     */
    public static void setBackgroundTint(View v, int color) {
        if (v != null && v.getBackground() != null)
            v.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public static float getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Dividing an int length by 1024 is integer division, so the value is truncated to whole
        // kilobytes before the conversion to float.
        return bytes.toByteArray().length / 1024;
    }

    /**
     * 获取图片角度
     */
    public static int getExifRotation(String path) {
        // Exif values 6, 8 and 3 are the standard rotate-90, rotate-270 and rotate-180
        // orientations. Mirrored, normal or unknown values and read errors all yield 0.
        int rotate = 0;
        try {
            final ExifInterface exif;
            exif = new ExifInterface(path);

            final int    orientation    = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                // 顺时针方向旋转的角度
                case 6:
                    rotate = 90;
                    break;
                case 8:
                    rotate = 270;
                    break;
                case 3:
                    rotate = 180;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static void downloadImage(String urlPath, final boolean tip) {
        // The query and fragment are dropped to detect the extension. For example,
        // ".../a.gif?w=100" is still treated as a GIF.
        Uri uri = Uri.parse(urlPath);
        String url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        boolean isGif = url.endsWith(".gif");
        boolean isPng = url.endsWith(".png");
        // Only GIF downloads use the stripped URL; other types keep the original URL with its
        // query string.
        if (isGif) {
            urlPath = url;
        }
        // Files go into a folder named after the app_name string at the root of external storage,
        // not into PreferenceManager.imageDir.
        File dirs = new File(Environment.getExternalStorageDirectory(),
                App
                .getResString(com.qq.e.R.string.app_name) + File.separator);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        // A millisecond timestamp names the file, and the extension follows the URL type with
        // ".jpg" as the fallback.
        File temp = new File(dirs, System.currentTimeMillis() + (isGif ? ".gif" : isPng ? ".png" : ".jpg"));
        RxHttp.down(temp, urlPath, new OkDownloadEnqueueListener() {
            @Override
            public void onStart(int id) {
                ToastUtils.showToastAsync("开始下载");
            }

            @Override
            public void onProgress(int progress, long total, long speed) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                // The downloaded file reaches the gallery only after the transfer finishes;
                // progress, pause and cancel are ignored.
                saveToGallery(App.getAppContext(), temp, tip);
            }

            @Override
            public void onError(OkDownloadError error) {

                ToastUtils.showToastRes(R.string.save_pic_failed);
            }
        });
    }

    private static void saveToGallery(Context context, File file, boolean tip) {
        boolean sdStatus = isExternalStorageMounted();
        if (!sdStatus) {
            ToastUtils.showToastRes(R.string.sdcard_not_available);
            return;
        }
        // A missing file is reported only when tip is true; otherwise the method returns silently.
        if (file == null || !file.exists()) {
            if (tip)
                ToastUtils.showToastRes(R.string.download_image_faield);
            return;
        }
        // The success toast and notification are shown before the gallery insertion, so they
        // appear even if insertion then throws.
        if (tip) {
            ToastUtils.showToastAsync(App.getResString(R.string.download_image_suc));
            ShareUtils.showSaveImageNotification(App.getAppContext(), file);
        }
        try {
            // 添加到相册，
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            // 发送广播，通知刷新图库的显示
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showWebImage(Fragment fragment, View sharedView, ArrayList<String> imageUrls, int pos) {
        // The fragment's context is cast to FragmentActivity, so the fragment must be attached to
        // one.
        showWebImage((FragmentActivity) fragment.getContext(), sharedView, imageUrls, pos);
    }

    public static void showWebImage(final FragmentActivity activity, View sharedView, ArrayList<String> imageUrls, int pos) {
        // A destroyed activity cannot host the browser, so the call is dropped.
        if (activity.isDestroyed()) return;
        // This overlay holds the close button, the download button and the page counter; it is
        // handed to the browser as its shade view.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_show_web_image_custom_view,null);

        ImageView iv_close = inflate.findViewById(R.id.iv_close);
        ImageView iv_download = inflate.findViewById(R.id.iv_download);
        TextView tv_number_indicator = inflate.findViewById(R.id.tv_number_indicator);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImageBrowser.finishImageBrowser();
            }
        });
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs WRITE_EXTERNAL_STORAGE. The result is delivered asynchronously, so
                // the image captured is whichever page is current when permission is granted.
                new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean){
                                    FragmentActivity context = MNImageBrowser.getCurrentActivity();
                                    ImageView imageView = MNImageBrowser.getCurrentImageView();
                                    if (imageView != null && context != null) {
                                        // The drawing cache captures what the ImageView shows at
                                        // its current size, not the original downloaded image.
                                        imageView.buildDrawingCache(true);
                                        imageView.buildDrawingCache();
                                        Drawable drawable = imageView.getDrawable();
                                        Bitmap bitmap = imageView.getDrawingCache();
                                        if (null != bitmap) {
                                            // Only the file extension depends on whether the
                                            // drawable is a GIF. The bytes are whatever saveBitmap
                                            // writes for the captured bitmap.
                                            if (drawable instanceof GifDrawable){
                                                ImageUtils.saveBitmap(App.getAppContext(), bitmap, bitmap.hashCode() + ".gif", true);
                                            }else {
                                                ImageUtils.saveBitmap(App.getAppContext(), bitmap, bitmap.hashCode() + ".png", true);
                                            }
                                        } else {
                                            // A null cache is treated as the image not being ready
                                            // yet, and the user is told so.
                                            ToastUtils.showToastRes(R.string.image_loaded);
                                        }
                                    }
                                }else{
                                    ToastUtils.showToastAsync("请打开手机管家，授予App读写手机存储权限");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logcat.error(throwable,"showWebImage iv_download");
                            }
                        });
            }
        });


        // The counter is 1-based. For pos 0 of 5 URLs it reads "1/5", and onPageSelected below
        // keeps it updated.
        tv_number_indicator.setText((pos + 1) + "/" + imageUrls.size());

        UMUtils.onEvent("article_big_image");
        MNImageBrowser.with(activity)
                .setTransformType(ImageBrowserConfig.TransformType.Transform_Default)
                .setIndicatorType(ImageBrowserConfig.IndicatorType.Indicator_Number)
                .setFullScreenMode(false)
                .setCustomShadeView(inflate)
                .setCustomProgressViewLayoutID(R.layout.layout_custom_progress_view)
                .setCurrentPosition(pos)
                .setImageEngine(new ImageEngine() {
                    @Override
                    public void loadImage(Context context, String url, final ImageView imageView, final View progressView) {
                        // Failed loads fall back to the default large image, and fitCenter keeps
                        // the aspect ratio within the view.
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.img_default_big)
                                .fitCenter();
                        Glide.with(context).load(url)
                                .apply(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                        // Both listener callbacks hide the progress view and
                                        // return false, so Glide still sets the result or error
                                        // drawable itself.
                                        progressView.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                        progressView.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(imageView);

                    }
                })
                .setImageList(imageUrls)
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(FragmentActivity activity, ImageView view, int pos, String imageUrl) {

                    }
                })
                .setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public void onLongClick(FragmentActivity activity, ImageView view, int pos, String imageUrl) {
                    }
                })
                .setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (tv_number_indicator != null)
                            tv_number_indicator.setText((position + 1) + "/" + MNImageBrowser.getImageList().size());
                        // The end event fires each time the last page is selected, including when
                        // the user swipes back to it.
                        if (position+1 == MNImageBrowser.getImageList().size()){
                            UMUtils.onEvent("article_big_image_end");
                        }
                    }
                })
                .show(sharedView);

    }

}
