package com.dallarix.users.model

import android.content.Context
import com.dallarix.users.R
import java.util.Locale

/**
 * Country enum class that includes some data for available countries
 */
enum class Country(val code: String, val locale: Locale, val nameResourceId: Int) {

    /**
     * Defines available countries list with their respective country code
     * and their country name
     */
    Argentina("11", Locale("es", "AR"), R.string.country_ar_lbl),
    Brazil("29", Locale("pt", "BR"), R.string.country_br_lbl),
    Chile("39", Locale("es", "CL"), R.string.country_cl_lbl),
    Colombia("45", Locale("es", "CO"), R.string.country_co_lbl),
    Czech("176", Locale("cs", "CZ"), R.string.country_cs_lbl),
    Germany("3", Locale("de", "DE"), R.string.country_de_lbl),
    Spain("6", Locale("es", "ES"), R.string.country_es_lbl),
    France("71", Locale("fr", "FR"), R.string.country_fr_lbl),
    Italy("109", Locale("it", "IT"), R.string.country_it_lbl),
    Mexico("142", Locale("es", "MX"), R.string.country_mx_lbl),
    Polonia("171", Locale("pl", "PL"), R.string.country_pl_lbl),
    Slovakia("62", Locale("sk", "SK"), R.string.country_sk_lbl);

    /**
     * Menu indices follow their own order and differ from enum ordinals, for example Germany is 0
     * here but ordinal 5, so never swap one for the other.
     */
    companion object {

        /** Index for Spain country option in Menu Main configuration  */
        const val MENU_SPAIN = 5

        /** Index for Slovakia country option in Menu Main configuration  */
        const val MENU_SLOVAKIA = 11

        /** Index for Czech country option in Menu Main configuration  */
        const val MENU_CZECH = 10

        /** Index for Polonia country option in Menu Main configuration  */
        const val MENU_POLONIA = 9

        /** Index for Mexico country option in Menu Main configuration  */
        const val MENU_MEXICO = 8

        /** Index for Italy country option in Menu Main configuration  */
        const val MENU_ITALY = 7

        /** Index for France country option in Menu Main configuration  */
        const val MENU_FRANCE = 6

        /** Index for Germany country option in Menu Main configuration  */
        const val MENU_GERMANY = 0

        /** Index for Argentina country option in Menu Main configuration  */
        const val MENU_ARGENTINA = 1

        /** Index for Brazil country option in Menu Main configuration  */
        const val MENU_BRAZIL = 2

        /** Index for Chile country option in Menu Main configuration  */
        const val MENU_CHILE = 3

        /** Index for Colombia country option in Menu Main configuration  */
        const val MENU_COLOMBIA = 4

        /**
         * Get country matching a localized country name or a locale country code.
         *
         * @param context       Context to get country name by its name resource
         * @param country       Country name or locale country code to find by
         * @return              Matching country, Spain if none matches
         */
        @JvmStatic
        fun getCountry(context: Context, country: String?): Country {
            // Spain is returned for null input and when neither pass finds a match.
            var result = Spain

            if (country == null) {
                return result
            }

            // A localized name match wins over a code match and returns at once.
            for (c in values()) {
                val countryName = context.getString(c.nameResourceId)
                if (countryName.equals(country, ignoreCase = true)) {
                    return c
                }
            }

            // Compares against locale.country, ignoring case, so "es" gives Spain and "CZ" gives
            // Czech; the first match in declaration order wins.
            for (c in values()) {
                if (c.locale.country.equals(country, ignoreCase = true)) {
                    result = c
                    break
                }
            }

            return result
        }

        /**
         * All available countries.
         */
        @JvmStatic
        val availableCountries: ArrayList<Country>
            get() {
                // Builds a new list on every call, so callers may change it without affecting
                // others.
                return ArrayList(listOf(*values()))
            }
    }
}
