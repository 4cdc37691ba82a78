package com.lordenor.wxrd.bean;

/**
 * A task row of the treasure chest dialog ("task_items").
 */
public class ItemModel {
    public String title;
    public String des;
}
