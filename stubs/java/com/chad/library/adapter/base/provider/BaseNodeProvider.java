// Stand-in for BaseNodeProvider of the node adapter library com.chad.library.adapter.base (not on
// Maven Central), written from the server list's callers.
package com.chad.library.adapter.base.provider;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the rows of one item type: BaseNodeAdapter inflates layoutId for itemViewType, binds
 * each row through convert and passes row clicks to onClick and clicks on the views named by
 * addChildClickViewIds to onChildClick.
 */
public abstract class BaseNodeProvider {
    private final List<Integer> childClickViewIds = new ArrayList<>();
    private BaseNodeAdapter adapter;
    private Context context;

    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder helper, BaseNode item);

    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }

    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
    }

    public void addChildClickViewIds(int... ids) {
        for (int id : ids) {
            childClickViewIds.add(id);
        }
    }

    public List<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    public BaseNodeAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseNodeAdapter adapter) {
        this.adapter = adapter;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
