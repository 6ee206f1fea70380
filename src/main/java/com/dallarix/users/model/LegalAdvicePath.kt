/*
 * Picks the legal advice page path for a project id, falling back to the default page.
 */
package com.dallarix.users.model

import kotlin.jvm.JvmStatic

object LegalAdvicePath {

    const val LEGAL_ADVICE_PATH = "/aviso_legal.html"
    const val LEGAL_ADVICE_CS_PATH = "/pravni-poradenstvi" //CZ
    const val LEGAL_ADVICE_DE_PATH = "/rechtlicher_hinweis" //DE
    const val LEGAL_ADVICE_PL_PATH = "/nota-prawna" //PL
    const val LEGAL_ADVICE_SK_PATH = "/pravne-poradenstvo" //SK


    /**
     * Lets Java callers write LegalAdvicePath.getPath(id) without going through INSTANCE.
     */
    @JvmStatic
    fun getPath (projectId: String?): String {
        // A null projectId returns the default path before the when is reached.
        projectId ?: return LEGAL_ADVICE_PATH

        // Only "200", "201", "202" and "207" map to local paths; for example "201" gives
        // /rechtlicher_hinweis, while "203" gives /aviso_legal.html.
        return when (projectId) {
            "200" -> LEGAL_ADVICE_CS_PATH
            "201" -> LEGAL_ADVICE_DE_PATH
            "202" -> LEGAL_ADVICE_PL_PATH
            "207" -> LEGAL_ADVICE_SK_PATH
            else -> LEGAL_ADVICE_PATH
        }
    }
}
