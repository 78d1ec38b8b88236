// Stand-in for BaseExpandNode of the node adapter library com.chad.library.adapter.base (not on
// Maven Central), written from the server list's callers.
package com.chad.library.adapter.base.entity.node;

/**
 * A node whose children are shown only while it is expanded.
 */
public abstract class BaseExpandNode extends BaseNode {
    private boolean expanded = true;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
