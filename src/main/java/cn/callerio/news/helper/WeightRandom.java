package cn.callerio.news.helper;

import android.util.Pair;

import java.util.List;
import java.util.Random;

/**
 * Picks one key at random, each with a chance in proportion to its weight. For example weights
 * 3 and 1 pick the first key three times out of four. Weights of 0 or less are never picked.
 */
public class WeightRandom<K> {
    private static final Random RANDOM = new Random();

    private final List<Pair<K, Integer>> pool;

    public WeightRandom(List<Pair<K, Integer>> pool) {
        this.pool = pool;
    }

    /** The picked key; null when no weight is positive. */
    public K random() {
        int total = 0;
        for (Pair<K, Integer> item : pool) {
            if (item.second != null && item.second > 0) {
                total += item.second;
            }
        }
        if (total <= 0) {
            return null;
        }
        int value = RANDOM.nextInt(total);
        for (Pair<K, Integer> item : pool) {
            if (item.second != null && item.second > 0) {
                value -= item.second;
                if (value < 0) {
                    return item.first;
                }
            }
        }
        return null;
    }
}
