package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Wrapper for the category-creation response — `{ category: BlogCategoryDto }`.
 */
@Serializable
data class CreateCategoryResponse(
    val category: BlogCategoryDto,
)
