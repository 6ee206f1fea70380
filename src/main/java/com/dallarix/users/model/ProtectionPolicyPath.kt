/*
 * Maps a project id string to the privacy policy path for its country, or to the default path
 * otherwise.
 */
package com.dallarix.users.model

object ProtectionPolicyPath {
    const val PROTECTION_POLICY_PATH = "/proteccion_datos.html"
    const val PROTECTION_POLICY_DE_PATH = "/datenschutz"
    const val PROTECTION_POLICY_SK_PATH = "/ochrana-udajov"
    const val PROTECTION_POLICY_CS_PATH = "/ochrana-udaju"
    const val PROTECTION_POLICY_PL_PATH = "/umowa-o-przetwarzaniu-danych-osobowych"

    /**
     * JvmStatic lets Java callers call getPath directly on the class.
     */
    @JvmStatic
    fun getPath(projectId: String?): String {
        // Only exact string matches count, so null, "0201" or any unlisted id gets
        // PROTECTION_POLICY_PATH.
        return when (projectId) {
            // Germany
            "201" -> PROTECTION_POLICY_DE_PATH

            // Czechia
            "200" -> PROTECTION_POLICY_CS_PATH

            // Slovakia
            "207" -> PROTECTION_POLICY_SK_PATH

            // Poland
            "202" -> PROTECTION_POLICY_PL_PATH

            else -> PROTECTION_POLICY_PATH
        }
    }
}
