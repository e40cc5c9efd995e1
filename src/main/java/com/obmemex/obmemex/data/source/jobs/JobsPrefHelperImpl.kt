/*
 * Keeps the current job category ID in Paper's default book under one fixed key. Setting,
 * checking, reading and deleting all act on that single entry, and reading yields null when
 * nothing is saved.
 */
package com.obmemex.obmemex.data.source.jobs

import io.paperdb.Book
import io.paperdb.Paper

class JobsPrefHelperImpl : JobsPrefHelper {


    private val paper: Book

    init {
        paper = Paper.book()!!
    }
    override fun setCurrentCategory(categoryId: String) {
        paper.write("current job category", categoryId)
    }

    override fun hasCurrentCategory() = paper.contains("current job category")

    override fun getCurrentCategory(): String? = paper.read("current job category", null)

    override fun removeCurrentCategory() = paper.delete("current job category")

}
