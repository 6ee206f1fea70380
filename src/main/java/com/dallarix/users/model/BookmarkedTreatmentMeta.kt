package com.dallarix.users.model

/**
 * API POJO class describing an treatment Meta object.
 */
class BookmarkedTreatmentMeta {

    /** Name of the Bookmarked Treatment*/
    var serviceModuleName: String? = null

    /** Image Url of the Bookmarked Treatment*/
    var serviceModuleImageUrl: String? = null

    /** Amount of experiences related to that treatment*/
    var experiencesCount:Int = 0

    /** Amount of companies that actually offer that treatment*/
    var companiesCount: Int = 0

    /** Amount of offers related to that treatment*/
    var offersCount: Int = 0

    /** Amount of images that companies have uploaded for that treatment*/
    var imagesCount: Int = 0

    /** Public Url for that Bookmarked Treatment*/
    var publicUrl: String? = null

    /** Link for searching the experiences related to that Bookmarked Treatment*/
    var experiencesUrl: String? = null

    /** Link for searching the offers related to that Bookmarked Treatment*/
    var offersUrl: String? = null

    /** Link for searching the companies related to that Bookmarked Treatment*/
    var companiesUrl: String? = null

    /** Link for searching the images related to that Bookmarked Treatment*/
    var imagesUrl: String? = null

}
