// Stand-in for BaseNodeAdapter of the node adapter library com.chad.library.adapter.base (not on
// Maven Central), written from the server list's callers.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows a tree of nodes as one list: data holds the visible rows, each node followed by the
 * children of the expanded nodes. Each row is inflated and bound by the provider of its item type.
 */
public abstract class BaseNodeAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final List<BaseNode> data = new ArrayList<>();
    private final SparseArray<BaseNodeProvider> providers = new SparseArray<>();

    protected abstract int getItemType(List<? extends BaseNode> data, int position);

    public List<BaseNode> getData() {
        return data;
    }

    public void addNodeProvider(BaseNodeProvider provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    /**
     * Replaces the rows with the given nodes and the children of those that are expanded.
     */
    public void setList(Collection<? extends BaseNode> list) {
        data.clear();
        if (list != null) {
            data.addAll(flatData(list, null));
        }
        notifyDataSetChanged();
    }

    /**
     * The nodes with their children below them, where a node shows them: a null isExpanded
     * follows each node's own state, true or false sets it first.
     */
    public List<BaseNode> flatData(Collection<? extends BaseNode> list, Boolean isExpanded) {
        List<BaseNode> rows = new ArrayList<>();
        for (BaseNode node : list) {
            rows.add(node);
            if (node instanceof BaseExpandNode) {
                BaseExpandNode expandNode = (BaseExpandNode) node;
                if (isExpanded != null) {
                    expandNode.setExpanded(isExpanded);
                }
                if (!expandNode.isExpanded()) {
                    continue;
                }
            }
            List<BaseNode> children = node.getChildNode();
            if (children != null && !children.isEmpty()) {
                rows.addAll(flatData(children, isExpanded));
            }
        }
        return rows;
    }

    /**
     * Toggles the expandable node at position: expanding inserts its child rows after it,
     * collapsing removes them; the node's row and the changed rows are notified.
     */
    public void expandOrCollapse(int position) {
        // This stub always notifies and returns nothing; the library's expandOrCollapse also takes
        // animate, notify and payload arguments and returns a count.
        BaseNode node = data.get(position);
        if (!(node instanceof BaseExpandNode)) {
            return;
        }
        BaseExpandNode expandNode = (BaseExpandNode) node;
        List<BaseNode> children = node.getChildNode();
        List<BaseNode> rows = children == null ? new ArrayList<>() : flatData(children, null);
        if (expandNode.isExpanded()) {
            expandNode.setExpanded(false);
            data.removeAll(rows);
        } else {
            expandNode.setExpanded(true);
            data.addAll(position + 1, rows);
        }
        notifyItemChanged(position, null);
        if (rows.isEmpty()) {
            return;
        }
        if (expandNode.isExpanded()) {
            notifyItemRangeInserted(position + 1, rows.size());
        } else {
            notifyItemRangeRemoved(position + 1, rows.size());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(data, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNodeProvider provider = providers.get(viewType);
        provider.setContext(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                provider.onClick(holder, v, data.get(position), position);
            }
        });
        for (int id : provider.getChildClickViewIds()) {
            View child = view.findViewById(id);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    provider.onChildClick(holder, v, data.get(position), position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        providers.get(holder.getItemViewType()).convert(holder, data.get(position));
    }
}
