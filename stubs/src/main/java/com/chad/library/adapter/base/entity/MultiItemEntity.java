// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity), which no
// registry serves for the support library: an item that says which row type shows it.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
