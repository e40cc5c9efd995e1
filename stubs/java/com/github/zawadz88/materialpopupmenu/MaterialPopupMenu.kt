// Stands in for the popupMenu { section { item { label; callback } } } DSL of the zawadz88
// material-popup-menu library (package com.github.zawadz88.materialpopupmenu), which no package
// registry serves. The menu is shown with android.widget.PopupMenu: each section becomes a menu
// group, in order, and picking an item dismisses the menu and runs the item's callback.
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.view.Menu
import android.view.View
import android.widget.PopupMenu

@DslMarker
annotation class PopupMenuMarker

/** Builds a popup menu; call show(context, anchor) on the result. */
fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu {
    val builder = MaterialPopupMenuBuilder()
    builder.init()
    return builder.build()
}

@PopupMenuMarker
class MaterialPopupMenuBuilder {
    private val sections = ArrayList<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        val section = SectionHolder()
        section.init()
        sections.add(section)
    }

    fun build(): MaterialPopupMenu {
        check(sections.isNotEmpty()) { "A popup menu needs at least one section" }
        return MaterialPopupMenu(sections.map { section ->
            section.items.map { MaterialPopupMenu.Item(it.label, it.callback) }
        })
    }
}

@PopupMenuMarker
class SectionHolder {
    internal val items = ArrayList<ItemHolder>()

    fun item(init: ItemHolder.() -> Unit) {
        val item = ItemHolder()
        item.init()
        items.add(item)
    }
}

@PopupMenuMarker
class ItemHolder {
    var label: CharSequence? = null
    var callback: () -> Unit = {}
}

class MaterialPopupMenu internal constructor(private val sections: List<List<Item>>) {

    internal class Item(val label: CharSequence?, val callback: () -> Unit)

    /** Shows the menu anchored to the view. */
    fun show(context: Context, anchor: View) {
        val popup = PopupMenu(context, anchor)
        val callbacks = HashMap<Int, () -> Unit>()
        var itemId = 1
        sections.forEachIndexed { groupId, items ->
            for (item in items) {
                popup.menu.add(groupId, itemId, Menu.NONE, item.label ?: "")
                callbacks[itemId] = item.callback
                itemId++
            }
        }
        popup.setOnMenuItemClickListener { menuItem ->
            val callback = callbacks[menuItem.itemId] ?: return@setOnMenuItemClickListener false
            popup.dismiss()
            callback()
            true
        }
        popup.show()
    }
}
