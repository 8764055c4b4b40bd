package `in`.galvivex.app.util

import `in`.galvivex.app.BuildConfig

/**
 * Turns any text into a form link: lowercase letters, digits and single hyphens, with no hyphen
 * at either end.
 */
fun String.slugify(): String =
    lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

/** Why [slug] can't be used as a form link, or null when it can. */
fun slugProblem(slug: String): String? = when {
    slug.isBlank() -> "Enter a link for your form"
    slug.length < 3 -> "The link must be at least 3 characters"
    slug.length > 60 -> "The link can be at most 60 characters"
    else -> null
}

/** The public address of this path on the site, without the scheme, as shown to the user. */
fun String.publicFormDisplay(): String =
    BuildConfig.SITE_URL.substringAfter("://").trimEnd('/') + "/" + this
