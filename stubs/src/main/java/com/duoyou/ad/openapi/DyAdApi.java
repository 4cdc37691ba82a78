// Stand-in for the DuoYou game-wall SDK's entry, com.duoyou.ad.openapi.DyAdApi. No network:
// jumpAdList opens the game list page for the user and list type with an ACTION_VIEW intent.
package com.duoyou.ad.openapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void jumpAdList(Context context, String userId, int type) {
        String url = "http://ad.example/duoyou/list?uid=" + userId + "&type=" + type;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
