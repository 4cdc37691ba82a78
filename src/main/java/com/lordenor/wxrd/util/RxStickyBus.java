package com.lordenor.wxrd.util;

import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An RxJava event bus whose events carry a key (a download event: its url). A sticky event is
 * also kept under its key, so a subscriber that comes later for that key still gets it, until
 * it is removed.
 */
public class RxStickyBus {
    private static final RxStickyBus INSTANCE = new RxStickyBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxStickyBus getInstance() {
        return INSTANCE;
    }

    private static Object keyOf(Object event) {
        return event instanceof DownloadCallbackEnqueueEvent ? ((DownloadCallbackEnqueueEvent) event).url : event.getClass();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postSticky(Object event) {
        stickyEvents.put(keyOf(event), event);
        bus.onNext(event);
    }

    public void removeSticky(Object key) {
        stickyEvents.remove(key);
    }

    /** Events of the type with the key: the sticky one first, if any, then the posted ones. */
    public <T> Observable<T> toObservable(final Class<T> type, final Object key) {
        Observable<T> posted = bus.ofType(type).filter(event -> key.equals(keyOf(event)));
        Object sticky = stickyEvents.get(key);
        return type.isInstance(sticky) ? posted.startWith(type.cast(sticky)) : posted;
    }
}
