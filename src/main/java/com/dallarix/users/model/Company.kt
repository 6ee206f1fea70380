package com.dallarix.users.model

/** a pojo representing the company information of each Company. */
class Company {

    /** details each Company. */
    var data: CompanyData? = null
}
