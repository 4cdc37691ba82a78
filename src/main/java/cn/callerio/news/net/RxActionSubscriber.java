package cn.callerio.news.net;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * Hands each value to onNext; a RestApi reply with success false, and every error, goes to
 * onError instead (as an {@link ApiError} for the reply). Without onError, errors are printed.
 */
public class RxActionSubscriber<T> extends DisposableObserver<T> {

    private final Consumer<? super T> onNext;
    private final Consumer<? super Throwable> onError;

    public RxActionSubscriber() {
        this(null, null);
    }

    public RxActionSubscriber(Consumer<? super T> onNext) {
        this(onNext, null);
    }

    public RxActionSubscriber(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        this.onNext = onNext;
        this.onError = onError;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof RESTResult && !((RESTResult) t).success) {
            RESTResult result = (RESTResult) t;
            onError(new ApiError(result.error_code, result.message));
            return;
        }
        if (onNext != null) {
            try {
                onNext.accept(t);
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (onError != null) {
            try {
                onError.accept(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }
}
