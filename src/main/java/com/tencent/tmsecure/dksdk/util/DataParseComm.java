/*
 * Turns JSON response text into ResponseInfo and SetInfo beans. Null or empty input returns null.
 * Otherwise a bean is always returned: absent or null keys leave its fields at their defaults, and
 * a parse failure is logged and returns the bean with whatever fields were set before it.
 */
package com.tencent.tmsecure.dksdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.tmsecure.dksdk.Bean.ResponseInfo;
import com.tencent.tmsecure.dksdk.Bean.SetInfo;

import org.json.JSONObject;

public class DataParseComm {

    public static ResponseInfo parseResponseInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ResponseInfo rst = new ResponseInfo();
        try {
            JSONObject job = new JSONObject(result);
            // isNull is true for both a missing key and an explicit JSON null, so every key is
            // optional.
            if (job.isNull("code") == false) {
                int status = job.getInt("code");
                rst.setStatus(status);
            }
            if (job.isNull("msg") == false) {
                String message = job.getString("msg");
                rst.setMessage(message);

            }
            if (job.isNull("data") == false) {
                // getString turns a nested object or array into its JSON text. For example,
                // {"data":{"a":1}} yields the string {"a":1}, which the caller must parse again.
                String rs = job.getString("data");
                rst.setResult(rs);
            }

        } catch (Exception e) {
            Log.e("TAG", "---------- DataParseComm getMessage  =" + e.getMessage());
            e.printStackTrace();
        }

        return rst;
    }

    public static SetInfo parseSetInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        SetInfo info = new SetInfo();
        try {
            JSONObject job = new JSONObject(result);
            // getInt also accepts numeric strings, so "1" becomes 1. A non-numeric value throws
            // and skips all remaining keys.
            if (job.isNull("show_ad") == false) {
                int showAd = job.getInt("show_ad");
                info.setShowAd(showAd);
            }
            if (job.isNull("show_transfer_dialog") == false) {
                int show_transfer_dialog = job.getInt("show_transfer_dialog");
                info.setShow_transfer_dialog(show_transfer_dialog);
            }
            if (job.isNull("alert_txt_one") == false) {
                String alert_txt_one = job.getString("alert_txt_one");
                info.setAlertTxtOne(alert_txt_one);

            }
            if (job.isNull("alert_txt_two") == false) {
                String alert_txt_two = job.getString("alert_txt_two");
                info.setAlertTxtSecond(alert_txt_two);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
