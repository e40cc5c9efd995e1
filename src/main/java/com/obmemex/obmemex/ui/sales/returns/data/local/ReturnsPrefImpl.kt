/*
 * Keeps the returns cart's identifier in Paper's default book under one fixed key, so creating,
 * reading, checking and removing all act on that single entry.
 */
package com.obmemex.obmemex.ui.sales.returns.data.local

import io.paperdb.Book
import io.paperdb.Paper

import java.util.UUID

class ReturnsPrefImpl : ReturnsPref {
    val paper: Book

    init {
        paper = Paper.book()!!
    }

    override fun createUniqeIdForCart(): String {
        // Each call makes a new random UUID and overwrites any earlier id.
        val id = UUID.randomUUID().toString()
        paper.write(PREF_UNIQUE_ID_KEY, id)
        return id
    }

    override val uniqueId: String?
        get() {
            // Gives null when no id has been written or after removeUniqueId.
            val id = paper.read<String>(PREF_UNIQUE_ID_KEY, null)
            return id
        }

    override fun removeUniqueId() {
        paper.delete(PREF_UNIQUE_ID_KEY)
    }

    override fun hasUniqueId(): Boolean {
        return paper.contains(PREF_UNIQUE_ID_KEY)
    }

    companion object {

        private const val PREF_UNIQUE_ID_KEY = "returns cart unique id"
    }

}
