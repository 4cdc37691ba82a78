package com.lordenor.wxrd.util;

import android.view.View;

import io.reactivex.Observable;

/**
 * View events as Observables.
 */
public class RxView {

    /** Emits on each click of the view, on the main thread; disposing removes the listener. */
    public static Observable<Object> clicks(final View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(v));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
