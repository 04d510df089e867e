// Stand-in for hongyang's FlowLayout (com.hyman:flowlayout-lib, not served): com.zhy.view.flowlayout.TagAdapter.
// A small replacement written from the callers: the tags' data, their views, the positions to show selected,
// and the hooks TagFlowLayout calls when a tag is selected or unselected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private final HashSet<Integer> mCheckedPosList = new HashSet<>();
    private TagFlowLayout mTagFlowLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    void setTagFlowLayout(TagFlowLayout layout) {
        mTagFlowLayout = layout;
    }

    /** Positions shown selected when the layout (re)builds its tags. */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    /** Rebuilds the tag views of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (mTagFlowLayout != null) {
            mTagFlowLayout.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** Overridden to return true for the items to show selected; by default none. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
