/*
 * Wraps ContentResolver queries, inserts, updates and deletes on the app's provider URIs in RxJava
 * Observables, so the work runs off the caller's thread. Two styles are used side by side. Void
 * methods subscribe at once, compose RxSchedulers.io_main(), and either hand results to a Consumer
 * or run an optional callback on completion. Methods that return an Observable only add
 * subscribeOn(Schedulers.io()) and do nothing until the caller subscribes. Row data comes from
 * DbData objects, which supply the URI, the ContentValues for writes and the list reading for
 * queries. Errors go to small private handlers that print, log or, for SQLiteFullException in the
 * save and replace paths, toast a disk-full message.
 */
package com.lordenor.wxrd.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.util.Pair;

import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppConfig;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.Func0;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no mutable state, so calls from any thread share only
 * the app's ContentResolver.
 */
public class DbHelper {

    public static final String uidColumn = "uid";
    public static final String hotSearchName = "hot_search";

    /**
     * Emits true when the query yields at least one row, because moveToFirst is false for an empty
     * cursor; a null cursor also counts as absent. The cursor is closed before emitting, so the
     * observer never holds it.
     */
    public static void queryExists(Uri uri, String selection, String[] selectionArgs, Consumer<Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> subscriber) throws Exception {
                Cursor cursor = App.getAppContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
                boolean result = (cursor != null && cursor.moveToFirst());
                if (cursor != null) cursor.close();
                subscriber.onNext(result);
                subscriber.onComplete();
            }
        }).compose(RxSchedulers.<Boolean>io_main()).subscribe(observer, e -> logQueryError(e));
    }

    private static void logQueryError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Emits the row count, or 0 when the provider returns a null cursor. Errors go to
     * RunUtils.handleError rather than the stack-trace printing used by queryExists.
     */
    public static void queryCount(Uri uri, String selection, String[] selectionArgs, Consumer<Integer> observer) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> subscriber) throws Exception {
                Cursor cursor = App.getAppContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
                int result = cursor == null ? 0 : cursor.getCount();
                if (cursor != null) cursor.close();
                subscriber.onNext(result);
                subscriber.onComplete();
            }
        }).compose(RxSchedulers.<Integer>io_main()).subscribe(observer, e -> logCountError(e));
    }

    private static void logCountError(Throwable e) throws Exception {
        RunUtils.handleError(e);
    }

    /**
     * Upsert with no completion callback; args fill the selection's ? placeholders.
     */
    public static <T extends DbData<T>> void saveData(T data, String selection, String... args) {
        saveDataWithAction(data, selection, args, (Action) null);
    }

    /**
     * callback runs only after a successful completion; after an error, logSaveError runs instead
     * and callback is skipped.
     */
    public static <T extends DbData<T>> void saveDataWithAction(T data, String selection, String[] args, Action callback) {
        Observable.create((ObservableEmitter<Object> subscriber) ->
                upsertData(data, selection, args, subscriber)
        ).compose(RxSchedulers.<Object>io_main()).subscribe(DbHelper::consumeOutput, e -> logSaveError(e), () -> runSaveAction(callback));
    }

    /**
     * Queries with selection first, then inserts data's values when nothing matches or updates
     * otherwise. The same selection and args pick the rows to update, so a selection matching
     * three rows updates all three with identical values.
     */
    private static void upsertData(DbData data, String selection, String[] args, ObservableEmitter subscriber) throws Exception {
        Uri uri = data.getUri();
        ContentResolver cr = App.getAppResolver();
        Cursor cursor = cr.query(uri, null, selection, args, null);
        // A null cursor is treated like an empty result and leads to an insert.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) cursor.close();
            cr.insert(uri, data.getContentValues());
        } else {
            cr.update(uri, data.getContentValues(), selection, args);
            cursor.close();
        }
        // Completes without onNext, so the no-op consumeOutput never runs and only the completion
        // handler fires.
        subscriber.onComplete();
    }

    /**
     * A full disk gets a user-facing toast built from the disk_is_full string; any other error is
     * printed and its message logged.
     */
    private static void logSaveError(Throwable e) throws Exception {
        if (e instanceof SQLiteFullException) {
            ToastUtils.showToastAsync(App.getResString(R.string.disk_is_full));
        } else {
            e.printStackTrace();
            Loger.error(e.getMessage());
        }
    }

    private static void runSaveAction(Action callback) throws Exception {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Loads every row: null selection, args and order, and no extra error handler.
     */
    public static <T extends DbData<T>> void queryList(T data, Consumer<ArrayList<T>> observer) {
        queryListWithErrorHandler(data, null, null, null, observer, null);
    }

    public static <T extends DbData<T>> void queryListBySelection(T data, String selection, Consumer<ArrayList<T>> observer) {
        queryListWithErrorHandler(data, selection, null, null, observer, null);
    }

    public static <T extends DbData<T>> void queryListWithArgs(T data, String selection, String[] args, String orderBy, Consumer<ArrayList<T>> observer) {
        queryListWithErrorHandler(data, selection, args, orderBy, observer, null);
    }

    /**
     * Calls data.getLists inside the Observable and passes the list to observer, which may be
     * null. errorHandler is optional and runs after RunUtils.handleError.
     */
    public static <T extends DbData<T>> void queryListWithErrorHandler(T data, String selection, String[] args, String orderBy, Consumer<ArrayList<T>> observer, Action1<Throwable> errorHandler) {
        // A null data returns before anything is scheduled, so neither observer nor errorHandler
        // is called.
        if (data == null) return;

        Observable.<ArrayList<T>>create(emitter ->
                fetchLists(data, selection, args, orderBy, emitter)
        ).compose(RxSchedulers.<ArrayList<T>>io_main()).subscribe(list ->
                acceptList(observer, list), e ->
                handleListError(errorHandler, e));
    }

    private static void fetchLists(DbData data, String selection, String[] args, String orderBy, ObservableEmitter emitter) throws Exception {
        ArrayList lists = data.getLists(selection, args, orderBy);
        // A null list from getLists becomes an empty ArrayList, so observers never need a null
        // check.
        if (lists == null) {
            emitter.onNext(new ArrayList<>());
        } else {
            emitter.onNext(lists);
        }
        emitter.onComplete();
    }

    private static void acceptList(Consumer consumer, ArrayList list) throws Exception {
        if (consumer != null) {
            consumer.accept(list);
        }
    }

    private static void handleListError(Action1 errorHandler, Throwable e) throws Exception {
        RunUtils.handleError(e);
        if (errorHandler != null)
            errorHandler.call(e);
    }

    /**
     * Cold variant: nothing is read until subscribed, and the read runs on Schedulers.io(). With
     * no observeOn, the list arrives on that io thread. Unlike queryListWithErrorHandler, it
     * passes getLists' result straight through.
     */
    public static <T extends DbData<T>> Observable<ArrayList<T>> observeLists(T data, String selection, String[] args, String orderBy) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<T>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<T>> subscriber) throws Exception {
                subscriber.onNext(data.getLists(selection, args, orderBy));
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Cold Observable that emits the number of rows the provider reports deleted, then completes;
     * subscribing twice runs the delete twice.
     */
    public static <T extends DbData<T>> Observable<Integer> deleteRows(T data, String selection, String... args) {
        return Observable.create((ObservableEmitter<Integer> subscriber) -> {
            deleteRowsEmit(data, selection, args, subscriber);
        }).subscribeOn(Schedulers.io());
    }

    private static void deleteRowsEmit(DbData data, String selection, String[] args, ObservableEmitter<Integer> subscriber) throws Exception {
        int delete = App.getAppResolver().delete(data.getUri(), selection, args);
        subscriber.onNext(delete);
        // 返回的是 delete 的 row 用的
        subscriber.onComplete();
    }

    public static <T extends DbData<T>> void deleteData(T data, String selection, String... args) {
        deleteDataWithAction(data, selection, args, (Action0) null);
    }

    /**
     * Deletes as soon as it is called; the deleted count is dropped, unlike deleteRows. callback
     * runs after completion only, and a null data returns before anything is scheduled.
     */
    public static <T extends DbData<T>> void deleteDataWithAction(T data, String selection, String[] args, Action0 callback) {
        if (data == null) return;
        Observable.create((ObservableEmitter<Object> subscriber) ->
                deleteEmit(data, selection, args, subscriber)
        ).compose(RxSchedulers.<Object>io_main()).subscribe(DbHelper::consumeItem, e -> logDeleteError(e), () -> runDeleteAction(callback));
    }

    private static void deleteEmit(DbData data, String selection, String[] args, ObservableEmitter subscriber) throws Exception {
        App.getAppResolver().delete(data.getUri(), selection, args);
        subscriber.onComplete();
    }

    private static void logDeleteError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    private static void runDeleteAction(Action0 callback) throws Exception {
        if (callback != null) {
            callback.call();
        }
    }

    public static <T extends DbData<T>> void insertData(T data) {
        insertDataWithAction(data, null);
    }

    /**
     * Replaces rows at uri with datas, deleting the rows at uri first when delete is true; no
     * observer is notified.
     */
    public static <T extends DbData<T>> void replaceList(Uri uri, List<T> datas, boolean delete) {
        replaceListWithConsumer(uri, datas, delete, null);
    }

    private static void replaceListEmit(Uri uri, List datas, boolean delete, ObservableEmitter<List> subscriber) throws Exception {
        replaceRows(subscriber, uri, datas, delete);
    }

    public static <T extends DbData<T>> void replaceListWithConsumer(Uri uri, List<T> datas, boolean delete, Consumer<List<T>> observer) {
        Observable.create((ObservableEmitter<List> subscriber) -> {
            replaceListEmit(uri, datas, delete, subscriber);
        }).compose(RxSchedulers.<List>io_main()).subscribe(list -> acceptBulkList(observer, list), e -> logBulkError(e));
    }

    private static void acceptBulkList(Consumer consumer, List list) throws Exception {
        if (consumer != null) {
            consumer.accept(list);
        }
    }

    private static void logBulkError(Throwable e) throws Exception {
        boolean isFull = e instanceof SQLiteFullException;
        if (isFull) {
            ToastUtils.showToastAsync(App.getResString(R.string.disk_is_full));
        } else {
            e.printStackTrace();
        }
    }


    /**
     * Cold Observable: datas is called only on subscription, on the io thread, so building the
     * list stays off the caller. It emits one Pair of the inserted count and a null second value,
     * or nothing at all for a null or empty list.
     */
    public static <T extends DbData<T>> Observable<Pair<Integer, String>> bulkInsert(Uri uri, Func0<List<T>> datas) {
        return Observable.create((ObservableEmitter<Pair<Integer, String>> subscriber) -> bulkInsertEmit(datas, uri, subscriber)).subscribeOn(Schedulers.io());
    }

    private static <T extends DbData<T>> void bulkInsertEmit(Func0<List<T>> datas, Uri uri, ObservableEmitter<Pair<Integer, String>> subscriber) throws Exception {
        List<T> list = datas.call();
        if (list != null && !list.isEmpty()) {
            ContentResolver resovler = App.getAppResolver();
            ContentValues[] values = new ContentValues[list.size()];
            // Each element supplies its own ContentValues, and array positions match list
            // positions.
            for (int i = 0, len = values.length; i < len; i++) {
                values[i] = list.get(i).getContentValues();
            }
            int count = resovler.bulkInsert(uri, values);
            subscriber.onNext(new Pair<>(count, null));
        }
        subscriber.onComplete();
    }

    public static <T extends DbData<T>> void replaceFromFunc(final Uri uri, final Func0<List<T>> datas, Consumer<List<T>> observer, final boolean delete) {
        // Like replaceListWithConsumer, but builds the list lazily on subscribe. When observer is
        // null, the no-op consumeList stands in, so subscribe always receives a value consumer.
        Observable.create(new ObservableOnSubscribe<List<T>>() {
            @Override
            public void subscribe(ObservableEmitter<List<T>> emitter) throws Exception {
                List<T> list = datas.call();
                replaceRows(emitter, uri, list, delete);
            }
        }).compose(RxSchedulers.<List<T>>io_main()).subscribe(observer != null ? observer : list -> consumeList(list), e -> logReplaceError(e));
    }

    private static void logReplaceError(Throwable e) throws Exception {
        boolean isFull = e instanceof SQLiteFullException;
        if (isFull) {
            ToastUtils.showToastAsync(App.getResString(R.string.disk_is_full));
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both replace paths. The delete runs before bulkInsert so that the new rows are not
     * removed along with the old ones; with delete false, the new rows are added to whatever is
     * already there.
     */
    private static <T extends DbData<T>> void replaceRows(ObservableEmitter<? super List<T>> emitter, Uri uri, List<T> list, boolean delete) {
        // Null or empty input returns before the delete, so a replace with an empty list keeps the
        // existing rows and emits nothing to the observer.
        if (list == null || list.isEmpty()) return;
        ContentResolver resovler = App.getAppResolver();
        if (delete) {
            resovler.delete(uri, null, null);
        }
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0, len = values.length; i < len; i++) {
            values[i] = list.get(i).getContentValues();
        }
        // The inserted count is only logged; the observer receives the list it was given, not what
        // was stored.
        int count = resovler.bulkInsert(uri, values);
        Logcat.log("channel bulkInsert count %s", count);
        emitter.onNext(list);
        emitter.onComplete();
    }

    /**
     * Plain insert with no existence check; callback runs after completion only, and null data
     * returns at once.
     */
    public static <T extends DbData<T>> void insertDataWithAction(T data, Action0 callback) {
        if (data == null) return;
        Observable.create((ObservableEmitter<Object> subscriber) ->
                insertEmit(data, subscriber)
        ).compose(RxSchedulers.<Object>io_main()).subscribe(DbHelper::consumeValue, e -> logInsertError(e), () -> runInsertAction(callback));
    }

    private static void insertEmit(DbData data, ObservableEmitter subscriber) throws Exception {
        App.getAppResolver().insert(data.getUri(), data.getContentValues());
        subscriber.onComplete();
    }

    private static void logInsertError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    private static void runInsertAction(Action0 callback) throws Exception {
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Synchronous: runs on the calling thread and waits for the provider, unlike every other write
     * in this class.
     */
    public static <T extends DbData<T>> void insertNow(T data) {
        if (data == null) return;
        App.getAppResolver().insert(data.getUri(), data.getContentValues());
    }

    /**
     * Upserts one key/value pair in the config table on Schedulers.io(); the caller gets no result
     * or callback.
     */
    public static void saveConfig(String key, String value) {
        Observable.create((ObservableEmitter<Object> subscriber) -> {
            saveConfigEmit(key, value, subscriber);
        }).subscribeOn(Schedulers.io()).subscribe(DbHelper::consumeNext, e -> logConfigError(e));
    }

    private static void saveConfigEmit(String key, String value, ObservableEmitter<Object> subscriber) throws Exception {
        ContentResolver cr = App.getAppResolver();
        AppConfig appConfig = new AppConfig(key, value);
        Uri uri = MyTable.CONFIG_URI;
        // _key is the config table's primary key, so at most one row matches and the update below
        // rewrites only that row.
        Cursor cursor = cr.query(uri, MyTable.CONFIG_COLUMNS, "_key=?", new String[]{key}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            cr.insert(uri, appConfig.getContentValues());
        } else {
            cr.update(uri, appConfig.getContentValues(), "_key=?", new String[]{key});
        }
        if (cursor != null) cursor.close();
    }

    private static void logConfigError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Removes the config row for key on Schedulers.io(), without notifying the caller.
     */
    public static void deleteConfig(String key) {
        Observable.create((ObservableEmitter<Object> subscriber) ->
                deleteConfigEmit(key, subscriber)
        ).subscribeOn(Schedulers.io()).subscribe(DbHelper::consumeResult, e -> logDeleteConfigError(e));
    }

    private static void deleteConfigEmit(String key, ObservableEmitter<Object> subscriber) throws Exception {
        App.getAppResolver().delete(MyTable.CONFIG_URI, "_key=?", new String[]{key});
    }

    private static void logDeleteConfigError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Cold Observable that emits the stored value for key and completes. When the key is absent it
     * completes without emitting, so a caller that wants a default must handle the empty case, for
     * example with defaultIfEmpty.
     */
    public static Observable<String> getConfig(final String key) {

        return Observable.<String>create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                ContentResolver cr = App.getAppResolver();
                Cursor cursor = cr.query(MyTable.CONFIG_URI, MyTable.CONFIG_COLUMNS, "_key=?", new String[]{key}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Index 1 is value because the projection is CONFIG_COLUMNS, {_key, value};
                    // reordering that array would change what is read here.
                    subscriber.onNext(cursor.getString(1));
                }
                if (cursor != null) cursor.close();
                subscriber.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * No-op onNext consumers that let the subscribe calls above supply error and completion
     * handlers while ignoring emitted items.
     */
    private static void consumeNext(Object o) throws Exception {
    }

    private static void consumeOutput(Object o) throws Exception {
    }

    private static void consumeList(List t) throws Exception {
    }

    private static void consumeResult(Object o) throws Exception {
    }

    private static void consumeItem(Object o) throws Exception {
    }

    private static void consumeValue(Object o) throws Exception {
    }
}
