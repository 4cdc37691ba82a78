// Stand-in for the iBookStar (YueMeng) novel reader SDK's entry, com.iBookStar.views.YmConfig. No
// reader: openReader opens, with an ACTION_VIEW intent, the page named by the "url" parameter of
// the link passed in, or the reader's home page. The calls carry no Context, so the running
// Application is used, as the SDK's own static entry would.
package com.iBookStar.views;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

public class YmConfig {

    public static void openReader() {
        openReader(null);
    }

    public static void openReader(String link) {
        String page = link == null ? null : Uri.parse(link).getQueryParameter("url");
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page != null ? page : "http://ad.example/ibookstar/"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
