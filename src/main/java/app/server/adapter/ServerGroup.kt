package app.server.adapter

import i.e.a.a.a.g.a.a
import i.e.a.a.a.g.a.b

class ServerGroup(
    private val children: MutableList<b>
) : a() {
    init {
        a = false
    }

    override fun a(): MutableList<b> {
        return children
    }

    /**
     * Cast is unchecked; reading a child fails if it is not a ServerItem.
     */
    fun getChildren(): MutableList<ServerItem> {
        return children as MutableList<ServerItem>
    }
}
