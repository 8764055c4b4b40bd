package `in`.galvivex.app.ui.profile

/**
 * Upper bound on bio length, counted in characters.
 */
const val BIO_MAX_CHARS = 120
