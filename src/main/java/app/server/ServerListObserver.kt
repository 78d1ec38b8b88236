/*
 * Rebuilds or refreshes the server activity's grouped list whenever the observed server list
 * changes. The total child count decides which: a different count rebuilds all groups, while an
 * equal count updates selection and ping on the existing items and then redraws.
 */
package app.server

import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.ui.server.ServerActivity
import app.server.adapter.ServerGroup
import app.server.adapter.ServerItem
import com.chad.library.adapter.base.entity.node.BaseNode
import androidx.lifecycle.Observer

class ServerListObserver<T>(val activity: ServerActivity) : Observer<T> {

    override fun onChanged(t: T) {
        val serverList = t as List<Server>
        activity.updateSmartState(serverList)
        // Sums children over all groups; for example, groups of 5 and 7 match a 12-server list and
        // take the update branch.
        if (activity.groupItems.sumOf { it.childNode?.size ?: 0 } != serverList.size) {
            // groupBy keeps the order in which group names first appear, so groups are listed in
            // that order.
            val serversByGroup = serverList.groupBy { it.group_name }
            activity.groupItems = ArrayList()
            for (groupName in serversByGroup.keys) {
                val children = ArrayList<BaseNode>()
                serversByGroup[groupName]?.sortedWith(ServerPingComparatorAlt())?.forEach {
                    children.add(ServerItem(it))
                }
                activity.groupItems.add(ServerGroup(children))
            }
            activity.adapter.setList(activity.groupItems)
        } else {
            val selectedAlisaName = serverList.firstOrNull { it.selected }?.alisa_name
            activity.groupItems.forEach { item ->
                (item as ServerGroup).getChildren().forEach {
                    // Marks only the items whose alisa_name matches the first selected server; if
                    // none is selected, every item ends up unselected.
                    it.server.selected = selectedAlisaName == it.server.alisa_name
                    // Items whose server is absent from the new list get a ping of 1000.
                    it.server.ping = serverList.firstOrNull { s ->
                        s.alisa_name == it.server.alisa_name
                    }?.ping ?: 1000f
                }
            }
            activity.adapter.notifyDataSetChanged()
        }
    }
}
