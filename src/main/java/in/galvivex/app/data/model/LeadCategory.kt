/*
 * Business sectors a lead can be filed under, serialized by constant name.
 */
package `in`.galvivex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class LeadCategory {
    NETWORK_MARKETING, AFFILIATE_MARKETING, FREELANCING, REAL_ESTATE,
    INSURANCE, EDUCATION, ECOMMERCE, OTHER
}
