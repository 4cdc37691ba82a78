// Stand-in for rxpermissions2 (com.tbruyelle.rxpermissions2.RxPermissions), which no registry serves: asks Android for
// runtime permissions through a headless fragment of the caller's activity and emits the outcome once the user has
// answered (at once when all are already granted).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final PermissionsFragment permissionsFragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        permissionsFragment = findOrAdd(activity.getSupportFragmentManager());
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.getActivity();
        permissionsFragment = findOrAdd(fragment.getChildFragmentManager());
    }

    /** Emits true when all the permissions are granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one Permission for all the permissions together, granted when every one is. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return permissionsFragment.request(permissions);
                }
            }
            return Observable.just(new Permission(true));
        });
    }

    private static PermissionsFragment findOrAdd(FragmentManager fragmentManager) {
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** The headless fragment that makes the requests and receives the user's answers. */
    public static class PermissionsFragment extends Fragment {

        private final SparseArray<PublishSubject<Permission>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        Observable<Permission> request(final String[] permissions) {
            final PublishSubject<Permission> subject = PublishSubject.create();
            final int requestCode = nextRequestCode++;
            pending.put(requestCode, subject);
            new Handler(Looper.getMainLooper()).post(() -> requestPermissions(permissions, requestCode));
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PublishSubject<Permission> subject = pending.get(requestCode);
            if (subject == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(new Permission(granted));
            subject.onComplete();
        }
    }
}
