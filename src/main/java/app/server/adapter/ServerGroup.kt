/*
 * An expandable group node for the server list adapter that starts collapsed and holds the given
 * children list itself.
 */
package app.server.adapter

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class ServerGroup(
    private val children: MutableList<BaseNode>
) : BaseExpandNode() {
    init {
        isExpanded = false
    }

    override fun getChildNode(): MutableList<BaseNode> {
        return children
    }

    fun getChildren(): MutableList<ServerItem> {
        // This is an unchecked cast, so callers depend on every child being a ServerItem.
        return children as MutableList<ServerItem>
    }
}
