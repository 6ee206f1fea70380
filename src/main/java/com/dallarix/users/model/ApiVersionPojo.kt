package com.dallarix.users.model

/**
 * POJO class for API compatibility data.
 */
class ApiVersionPojo {

    /** Client API compatibility data. */
    var data: ApiVersionData? = null
}
