package com.dallarix.users.model

class CompanyAttributes {
    var name: String? = null

    /**
     * logo and url are paths, appended to the stored API base URL.
     */
    var logo: String? = null
    var url: String? = null
    var phone: String? = null
}
