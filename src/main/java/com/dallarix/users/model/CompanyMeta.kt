package com.dallarix.users.model

/**
 * Meta block of CompanyData; averageAnswerTime stays 0 when omitted.
 */
class CompanyMeta {

    /** Data containing the average answer time of a Company. */
    var averageAnswerTime: Int = 0
}
