/*
 * Maps each regional site to its id, app name, domain, country and URL path segments, and builds
 * that site's URLs. The path getters return a root-relative "/segment" unless the entry has a
 * subdomain for that section and ServiceGenerator.apiDomain is non-empty; then they return an
 * absolute https URL on that subdomain. In debug builds getDomain folds ServiceGenerator's stored
 * prefix and suffix into the base URL. The companion lookups compare against that result to pick
 * the active project from ServiceGenerator.storedApiBaseUrl. The setters change the enum constants
 * themselves, so every caller in the process sees the change.
 */
package com.dallarix.users.model

import android.content.Context
import com.dallarix.users.BuildConfig
import com.dallarix.users.connection.ServiceGenerator
import java.net.MalformedURLException
import java.net.URL

/**
 * Each path argument is a bare segment with no slash, and the getters add the slash or build a
 * full URL. The four subdomain arguments default to null. pathAwards is null for the PL, CS, DE
 * and SK entries, so callers must handle null.
 */
enum class Project(var id: String,
                   var appName: String,
                   var domainSuffix: String,
                   private var domain: String,
                   var country: Country,
                   var pathDoctors: String,
                   private var pathTreatments: String,
                   private var pathQuestions: String,
                   private var pathExperiences: String,
                   private var pathForum: String,
                   var pathShareExperience: String,
                   var pathUpdateExperience: String,
                   var pathAwards: String?,
                   private val pathTreatmentsSubdomain: String? = null,
                   private val pathExperiencesSubdomain: String? = null,
                   private val pathQuestionsSubdomain: String? = null,
                   private val pathForumSubdomain: String? = null)
                    {
    /**
     * Only Estetica_BR and Estetica_AR set the treatments, experiences and questions subdomains.
     * Their treatments and experiences segments are empty, so the relative fallback for those
     * sections is just "/" or "".
     */
    Estetica_ES("13", "Dallarix", ".com", "https://www.dallarix.com", Country.Spain, "centros", "tratamientos", "consultas", "experiencias", "", "comparte_tu_experiencia", "actualiza_tu_experiencia", "awards", pathForumSubdomain = "forum"),
    Estetica_IT("21", "Guidaestetica", ".it", "https://www.guidaestetica.it", Country.Italy, "centri", "trattamenti", "domande", "esperienze", "", "condividi_la_tua_esperienza", "aggiorna_la_tua_esperienza", "awards", pathForumSubdomain = "forum"),
    Estetica_FR("45", "Multiesthetique", ".fr", "https://www.multiesthetique.fr", Country.France, "cabinets", "traitements", "questions", "experiences", "", "partagez_votre_experience", "actualisez_votre_experience", "awards", pathForumSubdomain = "forum"),
    Estetica_MX("69", "Dallarix", ".mx", "https://www.dallarix.mx", Country.Mexico, "centros", "tratamientos", "preguntas", "experiencias", "", "comparte_tu_experiencia", "actualiza_tu_experiencia", "awards", pathForumSubdomain = "forum"),
    Estetica_BR("74", "Cirurgia", ".net", "https://www.cirurgia.net", Country.Brazil, "centros", "", "perguntas", "", "", "compartilhe_sua_experiencia", "atualize-sua-experiencia", "awards", "info", "community", "community", "forum"),
    Estetica_AR("84", "Esteticas", ".com.ar", "https://www.esteticas.com.ar", Country.Argentina, "centros", "", "preguntas", "", "", "comparte_tu_experiencia", "actualiza_tu_experiencia", "awards", "info", "community", "community", "forum"),
    Estetica_CL("81", "Clinicasesteticas", ".cl", "https://www.clinicasesteticas.cl", Country.Chile, "centros", "tratamientos", "preguntas", "experiencias", "", "comparte_tu_experiencia", "actualiza_tu_experiencia", "awards", pathForumSubdomain = "forum"),
    Estetica_CO("104", "Clinicasesteticas", ".com.co", "https://www.clinicasesteticas.com.co", Country.Colombia, "clinicas", "tratamientos", "preguntas", "experiencias", "", "comparte_tu_experiencia", "actualiza_tu_experiencia", "awards", pathForumSubdomain = "forum"),
    Estetica_PL("202", "Estheticon", ".pl", "https://www.estheticon.pl", Country.Polonia, "chirurdzy", "zabiegi", "dyskusje", "pacjenci", "", "create-review", "create-review", null, pathForumSubdomain = "forum"),
    Estetica_CS("200", "Estheticon", ".cz", "https://www.estheticon.cz", Country.Czech, "chirurgove", "zakroky", "diskuze", "pacienti", "", "create-review", "create-review", null, pathForumSubdomain = "forum"),
    Estetica_DE("201", "Estheticon", ".de", "https://www.estheticon.de", Country.Germany, "chirurgen", "behandlungen", "diskussion", "krankens", "", "create-review", "create-review", null, pathForumSubdomain = "forum"),
    Estetica_SK("207", "Estheticon", ".sk", "https://www.estheticon.sk", Country.Slovakia, "chirurgovia", "zakroky", "diskusia", "pacienti", "", "create-review", "create-review", null, pathForumSubdomain = "forum");

    /**
     * Rebuilt on every call in debug builds, so the result follows later changes to the stored
     * prefix and suffix.
     */
    fun getDomain(): String {
        // Debug builds may redirect to another host through the stored base URL prefix and suffix
        if (BuildConfig.DEBUG_BUILD) {
            val prefix: String = ServiceGenerator.storedBaseUrlPrefix
            val suffix: String = ServiceGenerator.storedBaseUrlSuffix
            var domain: String = this.domain
            if (prefix.length > 0) {
                domain = "https://" + prefix + domain.replaceFirst("https://", "")
            }
            if (prefix.length == 0 && suffix.length == 0)
                domain = "https://" + domain.replaceFirst("https://", "")
            domain += suffix
            return domain
        } else {
            return this.domain
        }
    }

    /**
     * The companion lookups compare against the new value, and getDomain still wraps it with the
     * debug prefix and suffix.
     */
    fun setDomain(domain: String) {
        this.domain = domain
    }

    /**
     * Without a usable subdomain and apiDomain, this returns a root-relative path such as
     * "/consultas" for Estetica_ES.
     */
    fun getPathQuestions(): String {
        if (pathQuestionsSubdomain != null && pathQuestionsSubdomain != "") {
            val apiDomain: String = ServiceGenerator.apiDomain
            val prefix: String = ServiceGenerator.storedBaseUrlPrefix
            if (apiDomain.length > 0) {
                return "https://" + prefix + pathQuestionsSubdomain + "." + apiDomain.replaceFirst(prefix, "") + "/" + pathQuestions
            }
        }
        return "/" + pathQuestions
    }

    /**
     * Only the questions segment also reaches the subdomain URL. The experiences, treatments and
     * forum segments are used only in the relative fallback.
     */
    fun setPathQuestions(pathQuestions: String) {
        this.pathQuestions = pathQuestions
    }

    fun getPathExperiences(): String {
        if (pathExperiencesSubdomain != null && pathExperiencesSubdomain != "") {
            val apiDomain: String = ServiceGenerator.apiDomain
            val prefix: String = ServiceGenerator.storedBaseUrlPrefix
            if (apiDomain.length > 0) {
                return "https://" + prefix + pathExperiencesSubdomain + "." + apiDomain.replaceFirst(prefix, "")
            }
        }
        return "/" + pathExperiences
    }

    fun setPathExperiences(pathExperiences: String) {
        this.pathExperiences = pathExperiences
    }

    /**
     * prependSlash affects only the relative result, such as "tratamientos" or "/tratamientos".
     * The subdomain branch appends apiDomain whole, without removing the prefix.
     */
    fun getPathTreatments(prependSlash: Boolean): String {
        if (pathTreatmentsSubdomain != null && pathTreatmentsSubdomain != "") {
            val apiDomain: String = ServiceGenerator.apiDomain
            val prefix: String = ServiceGenerator.storedBaseUrlPrefix
            if (apiDomain.length > 0) {
                return "https://" + prefix + pathTreatmentsSubdomain + "." + apiDomain
            }
        }
        val prepend: String = if (prependSlash) "/" else ""
        return prepend + pathTreatments
    }

    fun setPathTreatments(pathTreatments: String) {
        this.pathTreatments = pathTreatments
    }

    /**
     * Every entry sets the forum subdomain and an empty forum segment. The result is therefore an
     * absolute "forum." URL when apiDomain is non-empty, and just "/" when it is empty.
     */
    fun getPathForum(): String {
        if (pathForumSubdomain != null && pathForumSubdomain != "") {
            val apiDomain: String = ServiceGenerator.apiDomain
            val prefix: String = ServiceGenerator.storedBaseUrlPrefix
            if (apiDomain.length > 0) {
                return "https://" + prefix + pathForumSubdomain + "." + apiDomain.replaceFirst(prefix, "")
            }
        }
        return "/" + pathForum
    }

    fun setPathForum(pathForum: String) {
        this.pathForum = pathForum
    }

    companion object {
        @JvmStatic
        fun getProject(context: Context, country: Country): Project? {
            // Matches by localized name, not by enum identity. The country's string resource is
            // compared, ignoring case, with each known country's resource in this order, and the
            // first match wins. Two countries whose names resolve to the same text map to the
            // earlier project.
            val countryName: String = context.getString(country.nameResourceId)
            if (countryName.equals(context.getString(Country.Spain.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_ES
            } else if (countryName.equals(context.getString(Country.Brazil.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_BR
            } else if (countryName.equals(context.getString(Country.Mexico.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_MX
            } else if (countryName.equals(context.getString(Country.Italy.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_IT
            } else if (countryName.equals(context.getString(Country.Chile.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_CL
            } else if (countryName.equals(context.getString(Country.France.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_FR
            } else if (countryName.equals(context.getString(Country.Colombia.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_CO
            } else if (countryName.equals(context.getString(Country.Argentina.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_AR
            }else if (countryName.equals(context.getString(Country.Polonia.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_PL
            }else if (countryName.equals(context.getString(Country.Czech.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_CS
            }else if (countryName.equals(context.getString(Country.Germany.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_DE
            }else if (countryName.equals(context.getString(Country.Slovakia.nameResourceId),
                            ignoreCase = true)
            ) {
                return Estetica_SK
            } else {
                // Unlike getProject(domain), this overload returns null rather than a default.
                return null
            }
        }

        @JvmStatic
        fun getProject(domain: String): Project {
            // The whole base URL is compared with each getDomain() result, ignoring case. In debug
            // builds, the input must therefore already carry the stored prefix and suffix to match
            // in this pass.
            if (domain.equals(Estetica_ES.getDomain(), ignoreCase = true)) {
                return Estetica_ES
            } else if (domain.equals(Estetica_BR.getDomain(), ignoreCase = true)) {
                return Estetica_BR
            } else if (domain.equals(Estetica_MX.getDomain(), ignoreCase = true)) {
                return Estetica_MX
            } else if (domain.equals(Estetica_IT.getDomain(), ignoreCase = true)) {
                return Estetica_IT
            } else if (domain.equals(Estetica_CL.getDomain(), ignoreCase = true)) {
                return Estetica_CL
            } else if (domain.equals(Estetica_FR.getDomain(), ignoreCase = true)) {
                return Estetica_FR
            } else if (domain.equals(Estetica_CO.getDomain(), ignoreCase = true)) {
                return Estetica_CO
            } else if (domain.equals(Estetica_AR.getDomain(), ignoreCase = true)) {
                return Estetica_AR
            } else if (domain.equals(Estetica_PL.getDomain(), ignoreCase = true)) {
                return Estetica_PL
            } else if (domain.equals(Estetica_CS.getDomain(), ignoreCase = true)) {
                return Estetica_CS
            } else if (domain.equals(Estetica_DE.getDomain(), ignoreCase = true)) {
                return Estetica_DE
            } else if (domain.equals(Estetica_SK.getDomain(), ignoreCase = true)) {
                return Estetica_SK
            } else {
                // This second pass runs in debug builds only. It appends storedBaseUrlSuffix to
                // each getDomain() result and keeps the same project order.
                if (BuildConfig.DEBUG_BUILD) {
                    val apiSuffix: String = ServiceGenerator.storedBaseUrlSuffix
                    if (domain.equals(Estetica_ES.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_ES
                    } else if (domain.equals(Estetica_BR.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_BR
                    } else if (domain.equals(Estetica_MX.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_MX
                    } else if (domain.equals(Estetica_IT.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_IT
                    } else if (domain.equals(Estetica_CL.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_CL
                    } else if (domain.equals(Estetica_FR.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_FR
                    } else if (domain.equals(Estetica_CO.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_CO
                    } else if (domain.equals(Estetica_AR.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_AR
                    } else if (domain.equals(Estetica_PL.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_PL
                    } else if (domain.equals(Estetica_CS.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_CS
                    } else if (domain.equals(Estetica_DE.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_DE
                    } else if (domain.equals(Estetica_SK.getDomain() + apiSuffix, ignoreCase = true)) {
                        return Estetica_SK
                    }
                }
                // Input that matches neither pass resolves to Estetica_ES, so this overload never
                // returns null.
                return Estetica_ES
            }
        }

        /**
         * For example, Estetica_IT gives its appName followed by ".it".
         */
        fun getProjectWebName(): String {
            val project: Project = getProject(ServiceGenerator.storedApiBaseUrl)
            return project.appName + project.domainSuffix
        }

        fun getProjectName(): String {
            return getProject(ServiceGenerator.storedApiBaseUrl).appName
        }

        /**
         * Recomputed on every access, so it follows changes to storedApiBaseUrl.
         */
        @JvmStatic
        val project: Project
            get() = getProject(ServiceGenerator.storedApiBaseUrl)

        @JvmStatic
        fun isDallarixHost(host: String?): Boolean {
            if (host == null || host.length == 0) return false
            for (project in Project.values()) {
                val projectHost: String
                try {
                    val projectUrl = project.getDomain()
                    // URL.host drops the scheme, port and path, so a debug suffix such as "/api"
                    // does not affect the match.
                    projectHost = URL(projectUrl).host
                } catch (e: MalformedURLException) {
                    // A malformed URL from any project ends the whole search with false, even when
                    // a later project would match.
                    return false
                }
                if (host.equals(projectHost, ignoreCase = true)) return true
            }
            return false
        }
    }
}
