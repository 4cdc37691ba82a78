// Stand-in for the Baidu mobads SDK's native ad data, com.baidu.mobad.feeds.NativeResponse: a
// plain one-image web ad (not an app download) whose texts and urls come from the position id; a
// click opens the click url with an ACTION_VIEW intent.
package com.baidu.mobad.feeds;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    private final String posId;

    NativeResponse(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "Baidu ad " + posId;
    }

    public String getDesc() {
        return "Ad for position " + posId;
    }

    public String getImageUrl() {
        return "http://ad.example/baidu/" + posId + ".png";
    }

    public String getIconUrl() {
        return getImageUrl();
    }

    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    /** 0: size not known. */
    public int getMainPicWidth() {
        return 0;
    }

    public int getMainPicHeight() {
        return 0;
    }

    public boolean isDownloadApp() {
        return false;
    }

    public String getBrandName() {
        return "";
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/baidu/" + posId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
