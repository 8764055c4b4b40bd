/*
 * Lifecycle states of a form, serialized by constant name.
 */
package `in`.galvivex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class FormStatus { DRAFT, PUBLISHED, PAUSED }
