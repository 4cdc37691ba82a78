/*
 * Fetches one ad from an HTTP ad endpoint whose whole query string is AES-encrypted and sent as a
 * single hex "p" parameter, then maps the reply into ApiAdModel. requestAd wraps the asynchronous
 * OkHttp GET in an RxJava Observable. buildCall assembles the plain parameters and passes them to
 * encryptToHex, which chains aesEncrypt and bytesToHex. The reply may carry a banner, popup or
 * full ad, and the first non-empty one goes through emitModel and transformModel. trackEvent and
 * trackEvents send GET requests to tracking URLs and only log the result, and the userAgent
 * constructor argument is not kept.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.text.TextUtils;
import android.util.Pair;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdYingNaModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiYingNaManager extends ApiAdInterface {

    private OkHttpClient client;
    private static String logTag = "AdYingNaManager";

    public ApiYingNaManager(OkHttpClient client, String userAgent) {
        this.client = client;
    }

    /**
     * When interaction is 2, the click URL also becomes the download URL. Unlike the other
     * mappers, this one returns null on any exception, which emitModel turns into an error.
     */
    private ApiAdModel transformModel(AdYingNaModel model) {
        ApiAdModel item = new ApiAdModel();
        item.source = "YingNa";
        try {
            item.adId = UUID.randomUUID().toString();
            item.imageUrl = model.imgSrc;
            item.title = model.title;
            item.desc = model.desc;
            item.packageName = model.pkgname;
            item.clickUrl = model.clcUrl;
            if (model.interaction == 2) {
                item.downloadUrl = model.clcUrl;
            }
            item.impressionUrls = model.callbackNoticeUrls;
            item.clickTrackUrls = model.clickNoticeUrls;
            item.downloadStartTrackUrls = model.downstart;
            item.downloadFinishTrackUrls = model.downsucc;
            item.installStartTrackUrls = model.inststart;
            item.installFinishTrackUrls = model.instsucc;
            item.activateTrackUrls = model.active;

        } catch (Exception e) {
            Logger.t(logTag).e(e, "transformModel");
            return null;
        }
        return item;
    }

    /**
     * A null model from parsing makes transformModel throw on its first field read. That exception
     * is caught there and becomes null, so it also ends here as a "no banner" error.
     */
    private void emitModel(ObservableEmitter<ApiAdModel> emitter, AdYingNaModel model) {
        ApiAdModel item = transformModel(model);
        if (item != null) {
            emitter.onNext(item);
        } else {
            emitter.onError(new Exception("no banner"));
        }
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        final AdPosition finalBean = position;
        return Observable.create((ObservableEmitter<ApiAdModel> emitter) -> {
            requestAd(finalBean, emitter);
        });
    }

    private void requestAd(AdPosition position, ObservableEmitter<ApiAdModel> emitter) throws Exception {
        Call call = buildCall(position);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String res = "";
                try {
                    if (response.body() != null) {
                        res = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(res);
                Map<String, String> resMap = JsonUtils.toMap(res);

                // The priority is banner, then popup, then full, and only one ad is emitted per
                // response even when several keys are present.
                if (resMap != null) {
                    String banner = resMap.get("banner");
                    String popup = resMap.get("popup");
                    String full = resMap.get("full");
                    if (!TextUtils.isEmpty(banner)) {
                        AdYingNaModel model = JsonUtils.fromJson(banner, AdYingNaModel.class);
                        emitModel(emitter, model);
                    } else if (!TextUtils.isEmpty(popup)) {
                        AdYingNaModel model = JsonUtils.fromJson(popup, AdYingNaModel.class);
                        emitModel(emitter, model);
                    } else if (!TextUtils.isEmpty(full)) {
                        AdYingNaModel model = JsonUtils.fromJson(full, AdYingNaModel.class);
                        emitModel(emitter, model);
                    } else {
                        emitter.onError(new Exception("no banner"));
                    }
                } else {
                    emitter.onError(new Exception("no banner"));
                }
                emitter.onComplete();
            }
        });

    }

    private Call buildCall(AdPosition position) {
        List<Pair<String, String>> param = new ArrayList<>();

        param.add(new Pair<String, String>("code_id", position.positionId));
        // os_ver is the text before the first dot of the release string, so "8.1.0" gives "8" and
        // "10" gives "10".
        String[] versionSian = android.os.Build.VERSION.RELEASE.split("\\.");
        String versionCode = "7";
        if (versionSian.length > 0) {
            versionCode = versionSian[0];
        }
        param.add(new Pair<String, String>("os_ver", versionCode));
        param.add(new Pair<String, String>("app_pkg", "com.ldzs.walkmoney"));
        param.add(new Pair<String, String>("app_ver", String.valueOf(1)));
        param.add(new Pair<String, String>("device_type", "1"));
        param.add(new Pair<String, String>("os_type", "1"));
        param.add(new Pair<String, String>("imei", DeviceUtils.getImei()));
        param.add(new Pair<String, String>("mac", DeviceUtils.getMacAddress2()));
        param.add(new Pair<String, String>("android_id", DeviceUtils.getAndroidId()));
        param.add(new Pair<String, String>("sh", String.valueOf((int) App.screenHeight)));
        param.add(new Pair<String, String>("sw", String.valueOf((int) App.screenWidth)));
        // The cached IpAdressUtils.ipAddress is preferred, and getIpAddress is queried only when
        // that cache is empty.
        param.add(new Pair<String, String>("ip", TextUtils.isEmpty(IpAdressUtils.ipAddress) ? IpAdressUtils.getIpAddress(App.getAppContext()) : IpAdressUtils.ipAddress));

        param.add(new Pair<String, String>("ot", String.valueOf(DeviceUtils.getCarrierType(App.getAppContext()))));
        param.add(new Pair<String, String>("ct", String.valueOf(RxHttp.getNetWorkStateInt(App.getAppContext()))));

        // Only vendor and model are URL-encoded, and every other value is appended raw. If
        // encoding the vendor throws, the model is skipped too because both sit in one try block.
        try {
            String vendor = URLEncoder.encode(android.os.Build.BRAND, "utf-8");
            param.add(new Pair<String, String>("vendor", vendor));
            String model = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
            param.add(new Pair<String, String>("model", model));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The pairs are joined as key=value&… with no leading "?", because this whole string is
        // encrypted as one value.
        StringBuilder sbUrlParams = new StringBuilder();
        for (int i = 0, size = param.size(); i < size; i++) {
            Pair<String, String> pair = param.get(i);
            sbUrlParams.append(i > 0 ? "&" : "")
                    .append(pair.first)
                    .append("=")
                    .append(pair.second);
        }
        String different = sbUrlParams.toString();
        // The plain URL is logged for debugging only; the request actually sent carries just the
        // encrypted p parameter.
        Logger.t(logTag).d("url %s", ("http://app.unionfi.cn/v/v2.do?" + different));
        // The hex output uses only the characters 0–9 and A–F, so it can go into the URL without
        // further escaping.
        String p = "http://app.unionfi.cn/v/v2.do?p=" + encryptToHex(different);
        Logger.t(logTag).d("real url %s", p);
        Request request = new Request.Builder().get().url(p).build();
        return client.newCall(request);
    }

    /**
     * Sends a fire-and-forget GET, and null or empty URLs are ignored. onResponse runs for any
     * HTTP status, so a "success" log means only that a response arrived. Closing the response
     * releases the connection.
     */
    public void trackEvent(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().get().url(url).build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.t(logTag).e(e, "trackEvent error url %s", url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.t(logTag).d("trackEvent success url %s", url);
                response.close();
            }
        });
    }

    /**
     * With PKCS5 padding on 16-byte AES blocks, the ciphertext is the UTF-8 plaintext length
     * rounded up to the next multiple of 16. For example, 20 bytes become 32, and 32 bytes become
     * 48 because a full padding block is added.
     */
    static final String cipherTransformation = "AES/ECB/PKCS5Padding";

    /**
     * The hex string is twice the ciphertext length, so 32 encrypted bytes become 64 uppercase
     * characters.
     */
    public static String encryptToHex(String plainText) {
        return bytesToHex(aesEncrypt(plainText));
    }


    /**
     * A non-null key is converted with the platform default charset. AES accepts only 16-, 24- or
     * 32-byte keys, and any other length makes cipher initialisation fail with
     * InvalidKeyException.
     */
    private static byte[] getKeyBytes(String key) {
        byte[] originalKeyBytes;
        if (key != null) {
            originalKeyBytes = key.getBytes();
        } else {
            originalKeyBytes = new byte[24];
        }
        return originalKeyBytes;
    }

    /**
     * Masking with 0xFF stops negative bytes from sign-extending, and single digits are
     * zero-padded. Byte -1 gives "ff" and byte 10 gives "0a", and both end up uppercased as "FF"
     * and "0A".
     */
    public static String bytesToHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        String stmp = "";
        for (int i = 0; i < data.length; i++) {
            stmp = (Integer.toHexString(data[i] & 0XFF));
            if (stmp.length() == 1) {
                sb.append("0" + stmp);
            } else {
                sb.append(stmp);
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Each listed crypto exception is printed, and the method then returns null instead of
     * throwing.
     */
    private static byte[] aesEncrypt(String plaintext) {
        try {
            byte[] keyBytes = getKeyBytes("AES_KEY_16_BYTES");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = null;

            cipher = Cipher.getInstance(cipherTransformation);
            byte[] plainTextBytes = plaintext.getBytes(StandardCharsets.UTF_8);
            // ECB mode takes no IV, so the cipher is initialised with the key alone.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(plainTextBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null entries are skipped, and each remaining URL gets its own asynchronous request, so the
     * requests may finish in any order.
     */
    public void trackEvents(List<String> urls) {
        if (ListUtils.isEmpty(urls)) {
            return;
        }
        for (String url : urls) {
            if (url != null) {
                trackEvent(url);
            }
        }
    }
}
