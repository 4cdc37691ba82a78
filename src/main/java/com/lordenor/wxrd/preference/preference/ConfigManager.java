/*
 * Caches configuration maps loaded through AssetReader subclasses, keyed by the reader's class
 * simple name, and keeps a separate tag-to-NetConfig map for getNetConfig. getConfig answers from
 * the reader cache at once when it can. Otherwise it reads through getConfigMap on an RxJava io
 * thread and runs the task on the main thread. The shared maps are only touched inside methods or
 * blocks synchronized on the singleton instance.
 */
package com.lordenor.wxrd.preference.preference;

import com.solvatia.core.BaseApp;
import com.solvatia.core.control.preference.config.Config;
import com.solvatia.core.control.preference.config.LayoutInfo;
import com.solvatia.core.control.preference.config.NetConfig;
import com.solvatia.core.control.preference.reader.AssetReader;
import com.solvatia.core.control.preference.reader.NetInfoReader;
import com.solvatia.core.listener.Task;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 读取配置文件管理
 *
 */
public class ConfigManager<K,T extends Config> {

    /**
     * Built as a raw type, so K and T go unchecked for every caller of getInstance.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private final HashMap<String, NetConfig> netConfigs = new HashMap<>();
    private final HashMap<String, LayoutInfo> layoutInfos = new HashMap<>();
    private final HashMap<String, String> strings = new HashMap<>();

    /**
     * Entries are keyed by reader class simple name. Two reader classes with the same simple name
     * would therefore share one entry.
     */
    private HashMap<String,HashMap<K,T>> readerCache = new HashMap<>();

    private ConfigManager() {
    }

    /**
     * Reads through each reader class at most once while it returns a non-null map. A null result
     * is stored but fails the null check, so the next call reads again.
     */
    private synchronized HashMap<K,T> getConfigMap(AssetReader<K,T> reader) {
        HashMap<K,T> map;
        String tag = reader.getClass().getSimpleName();
        map = readerCache.get(tag);
        if (map == null) {
            map = reader.read(BaseApp.getApplication());
            readerCache.put(tag, map);
        }
        return map;
    }

    /**
     * On a cache miss, every NetConfig is cleared and reloaded from NetInfoReader. A tag that is
     * not in the data triggers that reload on every call and returns null.
     */
    public final synchronized NetConfig getNetConfig(String tag){
        NetConfig config = netConfigs.get(tag);
        if (config == null) {
            netConfigs.clear();
            HashMap<String, NetConfig> hashMap = NetInfoReader.getInstance().read(BaseApp.getApplication());
            if (hashMap != null && !hashMap.isEmpty()) {
                netConfigs.putAll(hashMap);
            }
            config = netConfigs.get(tag);
        }
        return config;
    }

    /**
     * @param tag
     *            配置名
     * @param reader
     *            Config读取的方式
     * @param task
     *            读取结束后 获取Config时调用
     * @param <A>
     *            AssetReader 子类
     * @param <T>
     *            NetConfig,LayoutInfo...
     */
    private <A extends AssetReader, T extends Config> void loadAsync(final String tag, final A reader, final Task<T> task) {
        // Emits nothing and just completes when the tag is absent. The task is then never run.
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                HashMap<K,T> map = getConfigMap(reader);
                T result = map != null ? map.get(tag) : null;
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                if (task != null && t != null) {
                    task.run(t);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    public void clear(){
    }

    /**
     * 读取netConfig
     *
     * @param tag 配置名
     * @param task 获取结束后的回调
     */
    public void getConfig(String tag, Task<T> task) {
        String readerTag = NetInfoReader.class.getSimpleName();
        HashMap<K,T> map;
        synchronized (this) {
            map = readerCache.get(readerTag);
        }
        if (map != null && map.get(tag) != null) {
            Config config = map.get(tag);
            if (task != null) {
                task.run((T)config);
            }
        } else {
            // 异步线程开始读取
            loadAsync(tag, new NetInfoReader(), task);
        }
    }
}
