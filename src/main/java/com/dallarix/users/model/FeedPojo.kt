/*
 * Top-level feed response that holds the list of FeedItem entries under data.
 */
package com.dallarix.users.model

import java.util.ArrayList

data class FeedPojo (
    val data: ArrayList<FeedItem>
)
