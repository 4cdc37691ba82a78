package com.lordenor.wxrd.network.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns the SecurityException thrown when the app lacks the INTERNET permission into an
 * IOException, so the call fails through its callback instead of killing the thread.
 */
public class InternetPermissionExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (SecurityException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
