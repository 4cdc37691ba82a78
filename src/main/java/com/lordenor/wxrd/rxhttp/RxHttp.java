/*
 * Static helper over one shared RxOKHttp instance. Each callItems, callItem, call and callParams
 * variant builds a request observable through the private call helpers. It then maps the
 * HttpResponse to a list, a single object, the response itself or its params map, composes
 * RxSchedulers.io_main(), and subscribes with a success consumer and an ErrorAction. The many
 * overloads only fill in defaults (null tag, failure callback, params, files or headers) before
 * reaching one full-argument method per family. Separate helpers read ConnectivityManager to
 * report connectivity as booleans, a label or a number.
 */
package com.lordenor.wxrd.rxhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Pair;

import cn.callerio.news.net.RxSchedulers;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.rxhttp.impl.RxOKHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.solvatia.core.control.preference.config.NetConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import com.lordenor.wxrd.util.BaseDataParse;

public class RxHttp {

	/**
	 * Every request, raw observable and download in this class goes through this one instance.
	 */
	private static final RxOKHttp mHttp = new RxOKHttp();

	/**
	 * Uses the application context from App, so callers need no Context of their own.
	 */
	public static boolean checkNetWork() {
		Context context = App.getAppContext();
		boolean isWIFI = isWIFI(context);
		boolean isMoble = isMoble(context);
		// True when either the Wi-Fi or the mobile NetworkInfo reports connected; the two checks
		// are independent and both always run.
		return isWIFI || isMoble;
	}

	/**
	 * getNetworkInfo can return null when the device lacks that network type; null counts as not
	 * connected.
	 */
	public static boolean isWIFI(Context pContext) {
		ConnectivityManager cManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return null != activeNetwork ? activeNetwork.isConnected() : false;
	}

	/**
	 * Same check as isWIFI but for TYPE_MOBILE; a null NetworkInfo likewise yields false.
	 */
	public static boolean isMoble(Context pContext) {
		ConnectivityManager cManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return null != activeNetwork ? activeNetwork.isConnected() : false;
	}

	/**
	 * Full list request. The response's itemValue is parsed into a list of clazz and paired with
	 * the response, so the subscriber still has its code and params. A null or empty list goes to
	 * onfail with noNetwork false; otherwise onSuccess gets the list, a hasMore flag and the
	 * params map. fileUpLoad may be null; the shorter overloads pass null.
	 */
	public static <T> void callItems(final Object tag, String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess,
			final HttpAction onfail, final File[] fileUpLoad, Object... params) {
		Disposable subscrible = callOservable(tag, method, params, fileUpLoad)
				.map(new io.reactivex.functions.Function<HttpResponse, Pair<ArrayList<T>, HttpResponse>>() {

					@Override
					public Pair<ArrayList<T>, HttpResponse> apply(HttpResponse t) throws Exception {
						ArrayList<T> call = JsonUtils.fromJsonList(t.itemValue, clazz);
						return new Pair<ArrayList<T>, HttpResponse>(call, t);
					}
				}).compose(RxSchedulers.<Pair<ArrayList<T>, HttpResponse>>io_main()).subscribe(new Consumer<Pair<ArrayList<T>, HttpResponse>>() {

					@Override
					public void accept(Pair<ArrayList<T>, HttpResponse> paramT) throws Exception {
						// dispose(tag) runs before either callback, so it happens even if a
						// callback throws.
						dispose(tag);
						HttpResponse response = paramT.second;
						// An empty array from the server takes the failure path rather than
						// arriving as an empty page, so end-of-data reaches onfail.
						if (null == paramT.first || paramT.first.isEmpty()) {
							if (null != onfail) {
								// Code 5 marks this empty-result case; the server's own response
								// code is kept as the fourth argument.
								onfail.call(false, new HttpException(null, "条目数据数据为空", 5, response.code));
							}
						} else {
							Map<String, String> params = response.params;
							// hasMore is true only when the hasnext param parses to exactly 1: "1"
							// gives true, while "0" or any other value that parseInt does not turn
							// into 1 gives false.
							String hasnext = params.get("hasnext");
							int action = BaseDataParse.parseInt(hasnext);
							boolean hasMore = 1 == action;
							onSuccess.call(paramT.first, hasMore, params);

						}
					}
				}, new ErrorAction() {

					// Unlike the other request families, onfail is called directly here rather
					// than posted through a main-looper Handler.
					@Override
					public void call(boolean noNetWork, HttpException e) {
						dispose(tag);
						if (null != onfail) {
							onfail.call(noNetWork, e);
						}
					}
				});
		// Registers the subscription under the tag; a null tag makes cacheSubscritions return at
		// once.
		cacheSubscritions(tag, subscrible);
	}

	/**
	 * The overloads below only supply defaults: no upload files, a null tag, a null onfail or null
	 * params.
	 */
	public static <T> void callItems(final Object tag, String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess,
			final HttpAction onfail, Object... params) {
		callItems(tag, method, clazz, onSuccess, onfail, null, params);
	}

	public static <T> void callItems(final Object tag, String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess,
			final HttpAction onfail) {
		// The (Object[]) cast makes null the whole varargs array; without it Java would pass a
		// one-element array holding null.
		callItems(tag, method, clazz, onSuccess, onfail, (Object[]) null);
	}

	public static <T> void callItems(String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess, final HttpAction onfail,
			Object... params) {
		callItems(null, method, clazz, onSuccess, onfail, params);
	}

	public static <T> void callItems(String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess, Object... params) {
		callItems(null, method, clazz, onSuccess, null, params);
	}

	public static <T> void callItems(String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess, final HttpAction onfail) {
		callItems(null, method, clazz, onSuccess, onfail, (Object[]) null);
	}

	public static <T> void callItems(final Object tag, String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess) {
		callItems(tag, method, clazz, onSuccess, null, (Object[]) null);
	}

	public static <T> void callItems(String method, final Class<T> clazz, final Action3<ArrayList<T>, Boolean, Map<String, String>> onSuccess) {
		callItems(null, method, clazz, onSuccess, null, (Object[]) null);
	}

	/**
	 * Single-object request: itemValue is parsed with JsonUtils.fromJson into one clazz instance,
	 * and onSuccess receives it with the response params. No upload files are sent on this path.
	 */
	public static <T> void callItem(final Object tag, final String method, final Class<T> clazz, final Action2<T, Map<String, String>> onSuccess, final HttpAction onfail,
			Object... params) {
		Disposable subscrible = callOservable(tag, method, params, (File[]) null)
				.map(new io.reactivex.functions.Function<HttpResponse, Pair<T, HttpResponse>>() {

					@Override
					public Pair<T, HttpResponse> apply(HttpResponse paramT) throws Exception {
						T entity = JsonUtils.fromJson(paramT.itemValue, clazz);
						return new Pair<T, HttpResponse>(entity, paramT);
					}
				}).compose(RxSchedulers.<Pair<T, HttpResponse>>io_main()).subscribe(new Consumer<Pair<T, HttpResponse>>() {

					@Override
					public void accept(Pair<T, HttpResponse> paramT) throws Exception {
						dispose(tag);
						HttpResponse response = paramT.second;
						if (null == paramT) {
							if (null != onfail) {
								onfail.call(true, new HttpException(null, "条目数据为空", 5, response.code));
							}
						} else {
							onSuccess.call(paramT.first, response.params);
						}
					}
				}, new ErrorAction() {

					@Override
					public void call(final boolean noNetWork, final HttpException e) {
						dispose(tag);
						// The failure callback is posted to a Handler on the main looper, so
						// onfail runs on the main thread whichever thread delivers the error.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (null != onfail) {
									onfail.call(noNetWork, e);
								}
							}
						});
					}
				});
		cacheSubscritions(tag, subscrible);
	}

	/**
	 * Convenience overloads that default the tag, the failure callback or the params to null, then
	 * delegate to the full form above.
	 */
	public static <T> void callItem(final Object tag, String method, final Class<T> clazz, final Action2<T, Map<String, String>> onSuccess, final HttpAction onfail) {
		callItem(tag, method, clazz, onSuccess, onfail, (Object[]) null);
	}

	public static <T> void callItem(String method, final Class<T> clazz, final Action2<T, Map<String, String>> onSuccess, final HttpAction onfail, Object... params) {
		callItem(null, method, clazz, onSuccess, onfail, params);
	}

	public static <T> void callItem(final Object tag, String method, final Class<T> clazz, final Action2<T, Map<String, String>> onSuccess, Object... params) {
		callItem(tag, method, clazz, onSuccess, null, params);
	}

	public static <T> void callItem(String method, final Class<T> clazz, final Action2<T, Map<String, String>> onSuccess, Object... params) {
		callItem(null, method, clazz, onSuccess, null, params);
	}

	public static <T> void callItem(String method, Class<T> clazz, Action2<T, Map<String, String>> onSuccess, HttpAction onfail) {
		callItem(null, method, clazz, onSuccess, onfail, (Object[]) null);
	}

	public static <T> void callItem(Object tag, String method, Class<T> clazz, Action2<T, Map<String, String>> onSuccess) {
		callItem(tag, method, clazz, onSuccess, null, (Object[]) null);
	}

	public static <T> void callItem(String method, Class<T> clazz, Action2<T, Map<String, String>> onSuccess) {
		callItem(null, method, clazz, onSuccess, null, (Object[]) null);
	}

	/**
	 * Raw-response request: onSuccess receives the HttpResponse itself. The form-field names,
	 * upload files and header pairs are handed to RxOKHttp together with the params.
	 */
	public static void call(final Object tag, String method, final Action1<HttpResponse> onSuccess, final HttpAction onfail, String[] names,
			File[] files, ArrayList<Pair<String, String>> heads, Object... parms) {
		Disposable subscrible = call(tag, method, parms, heads, names, files)
				.compose(RxSchedulers.<HttpResponse>io_main())
				.subscribe(new Consumer<HttpResponse>() {

					@Override
					public void accept(HttpResponse paramT) throws Exception {
						dispose(tag);
						// A null response takes the failure path with noNetwork true and code 5,
						// without a server code.
						if (null != paramT) {
							onSuccess.call(paramT);
						} else {
							if (null != onfail) {
								onfail.call(true, new HttpException(null, "条目数据为空", 5));
							}
						}
					}
				}, new ErrorAction() {

					@Override
					public void call(final boolean noNetWork, final HttpException e) {
						dispose(tag);
						// Posted to the main looper for the same reason as in callItem, so onfail
						// runs on the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (null != onfail) {
									onfail.call(noNetWork, e);
								}
							}
						});
					}
				});
		cacheSubscritions(tag, subscrible);
	}

	/**
	 * These overloads fill in null names, headers, files, callbacks or tag in steps, each
	 * delegating to the next longer form.
	 */
	public static void call(Object tag, String method, Action1<HttpResponse> onSuccess, HttpAction onfail, File[] files,
			ArrayList<Pair<String, String>> heads, Object... parms) {
		call(tag, method, onSuccess, onfail, null, files, heads, parms);
	}

	public static void call(Object tag, String method, Action1<HttpResponse> onSuccess, HttpAction onfail, File[] files, Object... params) {
		call(tag, method, onSuccess, onfail, files, null, params);
	}

	public static void call(Object tag, String method, Action1<HttpResponse> onSuccess, HttpAction onfail, Object... params) {
		call(tag, method, onSuccess, onfail, null, params);
	}

	public static void call(Object tag, String method, Action1<HttpResponse> onSuccess, Object... params) {
		call(tag, method, onSuccess, null, null, params);
	}

	public static void call(String method, Action1<HttpResponse> onSuccess, HttpAction onfail, Object... params) {
		call(null, method, onSuccess, onfail, null, params);
	}

	public static void call(String method, Action1<HttpResponse> onSuccess, HttpAction onfail) {
		call(null, method, onSuccess, onfail, null, (Object[]) null);
	}

	public static void call(Object tag, String method, Action1<HttpResponse> onSuccess) {
		call(tag, method, onSuccess, null, null, (Object[]) null);
	}

	public static void call(String method, Action1<HttpResponse> onSuccess) {
		call(null, method, onSuccess, null, null, (Object[]) null);
	}

	public static void call(Object tag, String method, Object... parms) {
		// The casts select the overload taking Action1, HttpAction and File[]; with bare nulls the
		// call would be ambiguous among the varargs overloads.
		call(tag, method, (Action1<HttpResponse>) null, (HttpAction) null, (File[]) null, parms);
	}

	public static void call(Object tag, String method) {
		call(tag, method, (Action1<HttpResponse>) null, (HttpAction) null, (File[]) null, (Object[]) null);
	}

	public static void call(String method) {
		call(null, method, (Action1<HttpResponse>) null, (HttpAction) null, (File[]) null, (Object[]) null);
	}

	/**
	 * Params-only request: the response is reduced to its params map. A null or empty map goes to
	 * onfail with noNetwork true and code 5, and any other map goes to onSuccess. Errors are
	 * posted to the main looper before onfail runs.
	 */
	public static void callParams(final Object tag, String method, final Action1<Map<String, String>> onSuccess, final HttpAction onfail, File[] fileUploads, Object... parms) {
		Disposable subscrible = callOservable(tag, method, parms, fileUploads)
				.map(new io.reactivex.functions.Function<HttpResponse, Map<String, String>>() {

					@Override
					public Map<String, String> apply(HttpResponse t) throws Exception {
						return t.params;
					}
				})
				.compose(RxSchedulers.<Map<String, String>>io_main())
				.subscribe(new Consumer<Map<String, String>>() {

					@Override
					public void accept(Map<String, String> paramT) throws Exception {
						dispose(tag);
						if (null != paramT && !paramT.isEmpty()) {
							onSuccess.call(paramT);
						} else {
							if (null != onfail) {
								onfail.call(true, new HttpException(null, "条目数据为空", 5));
							}
						}
					}
				}, new ErrorAction() {

					@Override
					public void call(final boolean noNetWork, final HttpException e) {
						dispose(tag);
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (null != onfail) {
									onfail.call(noNetWork, e);
								}
							}
						});
					}
				});
		cacheSubscritions(tag, subscrible);
	}

	/**
	 * Same flow as the method-name form, but the request target comes from a NetConfig and goes
	 * through RxOKHttp.call(config, ...); no headers or names are sent.
	 */
	public static void callParams(final Object tag, NetConfig config, final Action1<Map<String, String>> onSuccess, final HttpAction onfail, File[] fileUploads,
			Object... parms) {
		Disposable subscrible = callOservable(config, parms, fileUploads)
				.map(new io.reactivex.functions.Function<HttpResponse, Map<String, String>>() {

					@Override
					public Map<String, String> apply(HttpResponse t) throws Exception {
						return t.params;
					}
				})
				.compose(RxSchedulers.<Map<String, String>>io_main())
				.subscribe(new Consumer<Map<String, String>>() {

					@Override
					public void accept(Map<String, String> paramT) throws Exception {
						dispose(tag);
						if (null != paramT && !paramT.isEmpty()) {
							onSuccess.call(paramT);
						} else {
							if (null != onfail) {
								onfail.call(true, new HttpException(null, "条目数据为空", 5));
							}
						}
					}
				}, new ErrorAction() {

					@Override
					public void call(final boolean noNetWork, final HttpException e) {
						dispose(tag);
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (null != onfail) {
									onfail.call(noNetWork, e);
								}
							}
						});
					}
				});
		cacheSubscritions(tag, subscrible);
	}

	/**
	 * Defaulting overloads for callParams; the NetConfig one at the end also passes a null tag,
	 * files and params.
	 */
	public static void callParams(Object tag, String method, Action1<Map<String, String>> onSuccess, HttpAction onfail, Object... params) {
		callParams(tag, method, onSuccess, onfail, null, params);
	}

	public static void callParams(String method, Action1<Map<String, String>> onSuccess, HttpAction onfail, Object... params) {
		callParams(null, method, onSuccess, onfail, null, params);
	}

	public static void callParams(String method, Action1<Map<String, String>> onSuccess, HttpAction onfail) {
		callParams(null, method, onSuccess, onfail, null, (Object[]) null);
	}

	public static void callParams(NetConfig config, Action1<Map<String, String>> onSuccess, HttpAction onfail) {
		callParams(null, config, onSuccess, onfail, null, (Object[]) null);
	}

	public static void callParams(Object tag, String method, Action1<Map<String, String>> onSuccess) {
		callParams(tag, method, onSuccess, null, null, (Object[]) null);
	}

	public static void callParams(Object tag, String method, Object... parms) {
		callParams(tag, method, null, null, null, parms);
	}

	public static void callParams(Object tag, String method) {
		callParams(tag, method, null, null, null, (Object[]) null);
	}

	public static void callParams(String method) {
		callParams(null, method, null, null, null, (Object[]) null);
	}

	/**
	 * Returns the request observable with no scheduler composition, subscription or tag caching,
	 * so the caller chooses threads and owns disposal.
	 */
	public static Observable<HttpResponse> callObservable(Object tag, String method, Object... params) {
		return callOservable(tag, method, params, (File[]) null);
	}

	/**
	 * Upload-capable path used by the list, object and params families; headers and names are
	 * always null here.
	 */
	private static Observable<HttpResponse> callOservable(Object tag, String method, Object[] params, File... fileUpload) {
		return call(tag, method, params, null, null, fileUpload);
	}

	/**
	 * NetConfig counterpart of the helper above, again with null headers and names.
	 */
	private static Observable<HttpResponse> callOservable(NetConfig config, Object[] params, File... fileUpload) {
		return call(config, params, null, null, fileUpload);
	}

	/**
	 * All method-name requests end here. The tag is not forwarded: only method, params, headers,
	 * names and files reach mHttp.
	 */
	private static Observable<HttpResponse> call(Object tag, String method, Object[] parms, ArrayList<Pair<String, String>> heads, String[] names, File... icons) {
		return mHttp.call(method, parms, heads, names, icons);
	}

	private static Observable<HttpResponse> call(NetConfig config, Object[] parms, ArrayList<Pair<String, String>> heads, String[] names, File... icons) {
		return mHttp.call(config, parms, heads, names, icons);
	}

	/**
	 * Separate request shape: a command and a tid with headers go to RxOKHttp.request, bypassing
	 * the params and files path; the observable is returned unsubscribed.
	 */
	public static Observable<HttpResponse> call(String cmd, String tid, ArrayList<Pair<String, String>> heads) {
		return mHttp.request(cmd, tid, heads);
	}

	/**
	 * The uri is passed before the cache file, reversing this method's own parameter order.
	 */
	public static void down(File diskCache, String uri, OkDownloadEnqueueListener downloadListener) {
		mHttp.down(uri, diskCache, downloadListener);
	}

	/**
	 * A null tag returns immediately; otherwise the key is tag.toString(), so distinct tags with
	 * equal strings share one key.
	 */
	private static void cacheSubscritions(Object tag, Disposable subscrible) {
		if (null == tag) {
			return;
		}
		String key = tag.toString();
	}

	/**
	 * Called first in every success and failure consumer above; a null tag returns at once, and
	 * the key is built as in cacheSubscritions.
	 */
	public static void dispose(Object pTag) {
		if (null == pTag) {
			return;
		}
		String key = pTag.toString();
	}

	/**
	 * Labels the active network: Wi-Fi gives "WIFI", mobile gives "2G", "3G" or "4G", and no
	 * active network gives "NO". Any other type, for example ethernet, leaves the result null.
	 */
	public static String getNetWorkState(final Context context) {
		final android.net.ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		String state = null;
		if (activeNetworkInfo != null) {
			int type = activeNetworkInfo.getType();
			switch (type) {
				case ConnectivityManager.TYPE_WIFI:
					state = "WIFI";
					break;
				case ConnectivityManager.TYPE_MOBILE:
					int subtype = activeNetworkInfo.getSubtype();
					// GPRS, CDMA and EDGE count as 2G and LTE as 4G; every other subtype,
					// including unknown ones, ends up as 3G.
					switch (subtype) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
							state = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							state = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							state = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							state = "4G";
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							state = "3G";
							break;
						default:
							state = "3G";
							break;
					}
					break;
				// State stays null here, which callers must tell apart from "NO".
				default:
					break;
			}
		} else {
			state = "NO";
		}
		return state;
	}

	/**
	 * Numeric twin of getNetWorkState: 1 for Wi-Fi, 2, 3 or 4 for the mobile generations, and 0
	 * for no active network. Because state starts at 0, other network types also return 0, unlike
	 * the null of the string form.
	 */
	public static int getNetWorkStateInt(final Context context) {
		final android.net.ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		int state = 0;
		if (activeNetworkInfo != null) {
			int type = activeNetworkInfo.getType();
			switch (type) {
				case ConnectivityManager.TYPE_WIFI:
					state = 1;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					int subtype = activeNetworkInfo.getSubtype();
					// Uses the same subtype grouping as the string form, so 2 matches "2G", 3
					// matches "3G" and 4 matches "4G".
					switch (subtype) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
							state = 2;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							state = 3;
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							state = 3;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							state = 4;
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							state = 3;
							break;
						// Unrecognised subtypes count as 3, matching the "3G" default in the
						// string form.
						default:
							state = 3;
							break;
					}
					break;
				default:
					break;
			}
		} else {
			state = 0;
		}
		return state;
	}

	/**
	 * Failure callback shape; the request methods in this class report failures through HttpAction
	 * instead.
	 */
	public interface FailListener {
		/**
		 * @param pNoNetwork true:无网络,否则失败可能是网络繁忙
		 * @param paramException 异常信息
		 */
		void onFail(boolean pNoNetwork, Exception paramException);
	}

	/**
	 * Adds a success callback that also carries a hasNext flag and a message alongside the code
	 * and parsed params.
	 */
	public interface ResponseParamsListener extends FailListener {
		/**
		 * @param pCode 成功代码
		 * @param pParams 解析的参数
		 */
		void onSuccess(boolean pHasNext, int pCode, Map<String, String> pParams, String pMsg);
	}

	/**
	 * Raw-string counterpart of ResponseParamsListener, also with a hasNext flag, and it inherits
	 * onFail.
	 */
	public interface ResponseListener extends FailListener {
		/**
		 * @param pCode 成功码
		 * @param pResponseString 纯响应参数
		 */
		void onSuccess(boolean pHasNext, int pCode, String pResponseString);
	}
}
