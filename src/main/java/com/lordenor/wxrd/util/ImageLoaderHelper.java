/*
 * Wraps the Universal Image Loader singleton with a set of display configurations built in
 * advance, so callers load a URL into an ImageView by picking a style: cover, circle, rounded,
 * placeholder, or progress bar. Nearly every display method routes through displayImageSetting,
 * which hands a boolean to a callback. On true the callback starts the load with the chosen
 * options and listener; on false most callbacks put a fallback drawable in the view. The options
 * objects, the cover drawable and one shared first-display listener belong to the single instance
 * and are reused by every call.
 */
package com.lordenor.wxrd.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ldzs.walkmoney.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.AnimateFirstDisplayListener;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.widget.drawable.CircleBitmapDisplayer;

public class ImageLoaderHelper {

	/**
	 * Fetched while the instance is being built, so App.getAppResources() must already return
	 * resources the first time this class is touched. It also serves as the fallback for the
	 * cover, circle and rounded variants.
	 */
	private final Drawable defaultCoverDrawable = App.getAppResources().getDrawable(
		R.drawable.default_user_cover_filter);
	/**
	 * Has no loading, empty or fail images, so the view keeps its current content until the load
	 * ends. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so a 1000x1000 image takes
	 * about 2 MB instead of 4 MB, but it drops alpha.
	 */
	private final DisplayImageOptions defaultOptions = new Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Static and declared above instance, so it is set before the instance's option fields read
	 * it. Static initializers run in text order; moving instance above this line would build the
	 * options with a null drawable.
	 */
	public static final ColorDrawable placeholderDrawable = new ColorDrawable(Color
		.parseColor("#f1f1f1"));

	/**
	 * Same colour as placeholderDrawable but a separate object, used only by
	 * altPlaceholderOptions.
	 */
	public static final ColorDrawable secondPlaceholderDrawable = new ColorDrawable(Color
		.parseColor("#f1f1f1"));

	private final DisplayImageOptions placeholderOptions = new Builder().showImageOnLoading(placeholderDrawable)
		.showImageForEmptyUri(placeholderDrawable).showImageOnFail(placeholderDrawable).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private final DisplayImageOptions altPlaceholderOptions = new Builder()
		.showImageOnLoading(secondPlaceholderDrawable).showImageForEmptyUri(secondPlaceholderDrawable).showImageOnFail(secondPlaceholderDrawable).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * RoundedBitmapDisplayer(20) rounds each corner with a radius of 20 pixels.
	 */
	private final DisplayImageOptions roundedOptions = new Builder().showImageOnLoading(placeholderDrawable)
		.showImageForEmptyUri(placeholderDrawable).showImageOnFail(placeholderDrawable).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same placeholders as roundedOptions, but the bitmap is drawn through CircleBitmapDisplayer.
	 */
	private final DisplayImageOptions circleOptions = new Builder().showImageOnLoading(placeholderDrawable)
		.showImageForEmptyUri(placeholderDrawable).showImageOnFail(placeholderDrawable).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true).displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();

	private final DisplayImageOptions coverOptions = new Builder().showImageOnLoading(defaultCoverDrawable)
		.showImageForEmptyUri(defaultCoverDrawable).showImageOnFail(defaultCoverDrawable).cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * One listener object is shared by every call that passes it, so any state it keeps spans all
	 * views it has served.
	 */
	private final AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();
	private static final ImageLoaderHelper instance = new ImageLoaderHelper();
	/**
	 * The only configuration that keeps alpha, and it sets no scale type or placeholders. Callers
	 * reach it through getArgbOptions, for example to pass it to displayImageWithOptions.
	 */
	private final DisplayImageOptions argbOptions = new Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	public static ImageLoaderHelper getInstance() {
		return instance;
	}

	public DisplayImageOptions getArgbOptions() {
		return argbOptions;
	}

	/**
	 * On false, the view gets defaultCoverDrawable directly, the same image coverOptions shows
	 * while loading or on failure.
	 */
	public void displayUserCover(final ImageView imageView, final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, imageView, coverOptions, animateListener);
				} else {
					imageView.setImageDrawable(defaultCoverDrawable);
				}
			}
		});

	}

	/**
	 * Falls back to the uncropped cover drawable, not a circular one.
	 */
	public void displayCircleImage(final ImageView imageView, final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, imageView, circleOptions, animateListener);
				} else {
					imageView.setImageDrawable(defaultCoverDrawable);
				}
			}
		});
	}

	/**
	 * Has no else branch, so on false the view is left unchanged.
	 */
	public void displayDefaultImage(final ImageView imageView, final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, animateListener);
				}
			}
		});
	}

	/**
	 * The caller's listeners replace the shared animateListener, so no first-display handling
	 * happens here unless the caller supplies it.
	 */
	public void displayImageWithListeners(final ImageView imageView,
		final SimpleImageLoadingListener listener, final ImageLoadingProgressListener processListener,
		final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, listener, processListener);
				}
			}
		});
	}

	public void displayRoundedImage(final ImageView imageView, final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, imageView, roundedOptions, animateListener);
				} else {
					imageView.setImageDrawable(defaultCoverDrawable);
				}
			}
		});

	}

	public void displayPlaceholderImage(final ImageView imageView, final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, imageView, placeholderOptions, animateListener);
				} else {
					imageView.setImageDrawable(placeholderDrawable);
				}
			}
		});
	}

	/**
	 * The caller's options decide the loading and fail images; only the false branch uses the
	 * fixed placeholderDrawable.
	 */
	public void displayImageWithOptions(final ImageView iv, final String url,
		final DisplayImageOptions options) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, iv, options, animateListener);
				} else {
					iv.setImageDrawable(placeholderDrawable);
				}
			}
		});
	}

	public void displayImageWithListener(final ImageView iv, final String url,
		final SimpleImageLoadingListener listener) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, iv, defaultOptions, listener);
				} else {
					iv.setImageDrawable(placeholderDrawable);
				}
			}
		});
	}

	/**
	 * Takes any ImageLoadingListener, not only SimpleImageLoadingListener, with caller options.
	 */
	public void displayImageWithListenerAndOptions(final ImageView iv, final String url,
		final ImageLoadingListener listener, final DisplayImageOptions options) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, iv, options, listener);
				} else {
					iv.setImageDrawable(placeholderDrawable);
				}
			}
		});
	}

	/**
	 * Loads with the alt placeholder options, but on false the view gets placeholderDrawable,
	 * which has the same colour.
	 */
	public void displayAltPlaceholderImage(final ImageView iv, final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					ImageLoader.getInstance().displayImage(url, iv, altPlaceholderOptions, animateListener);
				} else {
					iv.setImageDrawable(placeholderDrawable);
				}
			}
		});
	}

	public void displayImageWithProgressBar(final ImageView imageView, final ProgressBar progressBar,
		final String url) {
		displayImageSetting(new OnDisplayImageListener() {

			@Override
			public void onSettingResult(boolean load) {
				if (load) {
					// A new listener is created for each call and bound to this progressBar,
					// rather than reusing the shared animateListener.
					ImageLoader.getInstance().displayImage(url, imageView, placeholderOptions,
						new AnimateFirstDisplayListener(progressBar), new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
								// Max is reset only when the reported total changes. For example,
								// with max 100 and total 2048, max becomes 2048, and a current of
								// 1024 then shows half full.
								if (total != progressBar.getMax()) {
									progressBar.setMax(total);
								}
								progressBar.setProgress(current);
							}
						});
				} else {
					imageView.setImageDrawable(placeholderDrawable);
				}
			}
		});
	}

	public void displayResourceImage(ImageView topImage, int cardResId) {
		ImageLoader.getInstance().displayImage("drawable://" + cardResId, topImage,
			placeholderOptions, animateListener);
	}

	/**
	 * The callback runs synchronously on the caller's thread, so every display request starts
	 * before this method returns. A null listener makes the call do nothing.
	 */
	public void displayImageSetting(OnDisplayImageListener listener) {
		App.getAppContext();
		PrefernceUtils.getBoolean(58);
		// images are always displayed regardless of the setting
		if (listener != null) {
			listener.onSettingResult(true);
		}
	}

	/**
	 * Each display method passes an anonymous implementation that captures its view, URL and
	 * options.
	 */
	public interface OnDisplayImageListener {

		void onSettingResult(boolean isDisplay);
	}
}
