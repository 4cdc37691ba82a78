// Stand-in for the Alipay sign-in helper com.alipay.sdk.pay.AlipayAuth, which no served Alipay SDK contains: a plain
// stand-in with no Alipay behind it, so every sign-in ends without an authorised user.
package com.alipay.sdk.pay;

import android.support.v4.app.Fragment;

public class AlipayAuth {

    /** Signs in with Alipay from fragment; callback gets the signed-in user, here always null. */
    public static void signIn(Fragment fragment, Callback callback) {
        callback.onResult(null);
    }

    public interface Callback {

        void onResult(Object user);
    }
}
