/*
 * Base fragment that ties each screen's lifetime to the event bus, RxHttp calls and page
 * analytics, and offers helpers for opening other screens. The bus is registered in
 * onActivityCreated and released in onDestroyView, together with RxHttp work and the shared
 * disposables, so that work stops when the view goes away. Page start and end are reported in
 * onResume and onPause. The navigation helpers send the user to the login screen, with request
 * code 1, when login is needed, and host the target fragment in MoreActivity.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.RxHttp;

import io.reactivex.disposables.CompositeDisposable;

public class MyFragment extends Fragment {

    /**
     * Subclasses add their Rx subscriptions here so that onDestroyView can cancel them along with
     * the view.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so bus events reach this fragment only
        // while its view exists.
        BusProvider.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        BusProvider.unregister(this);
        // Passes this fragment as the owner, the same way callers hand themselves to RxHttp.call,
        // so that work tied to this fragment is released before the view is torn down.
        RxHttp.dispose(this);
        // Cleared rather than disposed, so subscriptions added after the view is rebuilt still
        // run; this field is created only once per fragment instance.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Uses the runtime subclass's name, so each screen reports its own page; onPageEnd in
        // onPause closes it.
        MobclickAgent.onPageStart(getClass().getName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getName());
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Silently drops the runnable when the fragment is detached, because getActivity() is then
     * null.
     */
    protected void runOnUiThread2(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * When bLogin is true and no one is logged in, only the login screen opens, for request code
     * 1, and clazz is not opened; the caller has to retry after login. When bLogin is false, clazz
     * opens whatever the login state is, unless the fragment is detached.
     */
    protected <T extends MyFragment> void startFragmentCheckLogin(Class<T> clazz, boolean bLogin, Bundle args) {
        if (bLogin && !App.isLoggedIn()) {
            LoginActivity.startForResult(MyFragment.this, 1);
        } else {
            if (getActivity() == null) return;
            MoreActivity.startFragment(getActivity(), clazz, args);
        }
    }

    /**
     * Login is checked first, so a logged-out user always reaches the login screen. A logged-in
     * user's action is skipped if the fragment has already been detached.
     */
    protected <T extends MyFragment> void callIfLoggedIn(Action0 action) {
        if (App.isLoggedIn()) {
            if (getActivity() == null) return;
            action.call();
        } else {
            LoginActivity.startForResult(MyFragment.this, 1);
        }
    }

    public static void openWebViewWithTitle(Activity activity, String title, String url) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
    }

    public static void openWebView(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) return;
        Bundle bundle = new Bundle();
        // Same as openWebViewWithTitle, with the title set to an empty string.
        bundle.putString("title", "");
        bundle.putString("url", url);
        MoreActivity.startFragment(activity, WebViewFragment.class, bundle);
    }

    protected void finishParentActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
