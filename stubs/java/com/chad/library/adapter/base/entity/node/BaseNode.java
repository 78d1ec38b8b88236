// Stand-in for BaseNode of the node adapter library com.chad.library.adapter.base (not on Maven
// Central), written from the server list's callers.
package com.chad.library.adapter.base.entity.node;

import java.util.List;

/**
 * One node of the tree shown by BaseNodeAdapter. A leaf answers null.
 */
public abstract class BaseNode {
    public abstract List<BaseNode> getChildNode();
}
