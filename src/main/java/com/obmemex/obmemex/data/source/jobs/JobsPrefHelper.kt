package com.obmemex.obmemex.data.source.jobs

/**
 * The active category is kept as a single saved value, so setting a new one replaces the old one.
 */
interface JobsPrefHelper {

    /**
     * Saves ID of the active job category
     *
     * @param categoryId ID of the category
     */
    fun setCurrentCategory(categoryId: String)

    /**
     * Checks if this rep has an active job category or not
     *
     * @return true if there is an active job category, false otherwise
     */
    fun hasCurrentCategory(): Boolean

    /**
     * Returns saved ID of the active job category
     *
     * @return ID of the active job category
     */
    fun getCurrentCategory(): String?

    /** Removes ID of the active job category  */
    fun removeCurrentCategory()

}
