/*
 * Lists every kind of form field; @Serializable lets kotlinx.serialization store each one by its
 * constant name.
 */
package `in`.galvivex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class FieldType {
    NAME, FIRST_NAME, LAST_NAME, MOBILE, WHATSAPP, EMAIL, AGE, GENDER, ADDRESS, CITY, STATE,
    COUNTRY, PINCODE, SHORT_TEXT, LONG_TEXT, NUMBER, URL, DROPDOWN, RADIO, CHECKBOX, MULTI_SELECT,
    YES_NO, DATE, DATE_OF_BIRTH, TIME, DATE_TIME, RATING, CONSENT
}
