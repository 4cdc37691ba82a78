/*
 * Contract of the HTTP layer: backend calls picked by a NetConfig or a tag, each giving an
 * Observable of HttpResponse, plus raw requests by url and method, cancelling by tag, and file
 * downloads reported to a download listener.
 */
package com.lordenor.wxrd.rxhttp;

import android.util.Pair;

import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.solvatia.core.control.preference.config.NetConfig;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;

public interface RxHttpInterface {

    Observable<HttpResponse> call(NetConfig config, Object[] values, ArrayList<Pair<String, String>> commParams, String[] fileKeys, File[] files);

    Observable<HttpResponse> call(String tag, Object[] values, ArrayList<Pair<String, String>> commParams, String[] fileKeys, File[] files);

    Observable<HttpResponse> request(String url, String method, ArrayList<Pair<String, String>> pairs);

    void removeCall(String tag);

    void down(String url, File file, OkDownloadEnqueueListener listener);
}
