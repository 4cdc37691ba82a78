package com.lordenor.wxrd.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具类
 */
public class ListUtils {

    public static final String COMMA = ",";

    /**
     * The constructor throws so that the utility class cannot be instantiated, not even through
     * reflection.
     */
    private ListUtils() {
        throw new AssertionError();
    }

    public static <V> int sizeOf(List<V> data) {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * check if a list is empty
     *
     * @param list
     */
    public static <V> boolean isEmpty(List<V> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 比较两个集合中的元素是否一致，两个集合都为空时视为一致
     * 
     * @param oldElements 旧的集合，可以为空
     * @param newElements 新的集合
     * @return {@code true}: 两个集合中的元素对应相等<br/>
     *         {@code false}: 两个集合中的元素不对应相等
     */
    public static <V> boolean equalElements(ArrayList<V> oldElements, ArrayList<V> newElements) {
        if (oldElements == null) {
            return newElements == null;
        }

        if (newElements == null) {
            return false;
        }

        // The sizes are compared first so the loop can index both lists with one bound. Order
        // matters: [a, b] and [b, a] are not equal.
        if (oldElements.size() != newElements.size()) {
            return false;
        }

        for (int index = 0; index < oldElements.size(); index++) {
            if (!ObjectUtils.isEquals(oldElements.get(index), newElements.get(index))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 逗号连接
     * 
     * @param elements
     * @return
     */
    public static String joinByComma(List<String> elements) {
        return joinByString(elements, COMMA);
    }

    /**
     * 字符连接
     * 
     * @param elements 要连接的字符串
     * @param delimite 分隔符
     * @return
     */
    public static String joinByChar(List<String> elements, char delimite) {
        String delimiter = new String(new char[] { delimite });
        return joinByString(elements, delimiter);
    }

    /**
     * 字符串连接
     * 
     * @param elements 要连接的字符串
     * @param delimite 分隔符; 不能是null
     * @return
     */
    public static String joinByString(List<String> elements, String delimite) {
        if (elements == null) {
            // A null list yields an empty string, not "null".
            return "";
        }
        return TextUtils.join(delimite, elements);
    }

    /**
     * 将列表list2的元素添加到列表list1中，list1中已有的元素不会再添加
     * 
     * @param list1
     * @param list2
     * @return 添加的个数
     */
    public static <V> int addUnique(List<V> list1, List<V> list2) {
        if (list1 == null || isEmpty(list2)) {
            return 0;
        }

        // Returns the size after minus the size before. Duplicates inside list2 are added once,
        // because list1 is checked after each add: [a, b] plus [b, c, c] gives [a, b, c] and
        // returns 1.
        int result = list1.size();
        for (V element : list2) {
            if (!list1.contains(element)) {
                list1.add(element);
            }
        }

        return list1.size() - result;
    }

    /**
     * 移除list中重复元素，保留第一次出现的重复元素
     * 
     * @param list
     * @return 移除的个数
     */
    public static <V> int removeDuplicates(List<V> list) {
        if (isEmpty(list)) {
            return 0;
        }

        int oldSize = list.size();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            //查找相同元素
            for (int j = i + 1; j < listSize; j++) {
                //遇到相等的元素需要删除
                if (ObjectUtils.isEquals(list.get(i), list.get(j))) {
                    // Removing at j shifts the next element into slot j and shrinks the list. So
                    // the bound is refreshed and j steps back to recheck that slot. For [a, a, a],
                    // pass i=0 removes twice and returns 2.
                    list.remove(j);
                    listSize = list.size();
                    j--;
                }
            }
        }

        return oldSize - list.size();
    }

    /**
     * 从list中查找目标对象
     *
     * @param list
     * @param data
     * @return
     */
    public static <V> V findElement(List<V> list, V data) {
        if (list == null) {
            return null;
        }

        return ArrayUtils.findElement(list.toArray(), data, true);
    }

    /**
     * 从list 中查找符合条件的对象
     *
     * @param list The array will be searched.
     * @param target The target value to find.
     *
     * @return 查找到的对象，list为空时返回null
     */
    public static <V> V findMatch(List<V> list, V target) {
        if (list == null) {
            return null;
        }

        return ArrayUtils.findMatch(list.toArray(), target, true);
    }

    public static <V> List<V> reversed(List<V> data){
        if (ListUtils.isEmpty(data)){
            // A null or empty input is returned as the same instance. Any other input gets a new
            // list, so callers cannot rely on always getting a copy.
            return data;
        }
        List<V> result = new ArrayList<>(data.size());
        for (int i=data.size()-1;i>=0;i--){
            result.add(data.get(i));
        }
        return result;
    }
}
