// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served in a support-library version):
// com.chad.library.adapter.base.entity.MultiItemEntity. A small replacement written from the callers.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
