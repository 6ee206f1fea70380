package com.dallarix.users.model

/**
 * Base of every JSON API resource: only the id and type members. Open so the resource classes can
 * add their attributes, meta and relationships; also used as is for bare references such as the
 * items of TreatmentModuleTreatments.data.
 */
open class JsonApiObject {
    // Strings on the wire ("10"); callers compare them as text or call toInt() on them.
    var id: String? = null
    var type: String? = null
}
