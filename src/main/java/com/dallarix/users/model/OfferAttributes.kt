package com.dallarix.users.model

class OfferAttributes {
    /**
     * Formatted "yyyy-MM-dd'T'HH:mm:ss", as Utils.isDateAfterNow parses it.
     */
    var dueDate: String? = null
    var title: String? = null

    /**
     * url and imageUrl are paths, appended to the stored API base URL.
     */
    var url: String? = null
    var imageUrl: String? = null

    /**
     * Percentage, shown as "-<discount>%".
     */
    var discount: Int = 0
}
