/*
 * Immutable value holding one feed item's text, counters, image list and rating; updated_date is a
 * plain Int.
 */
package com.dallarix.users.model

import java.util.ArrayList

data class FeedItemAttributes (
    val title: String,
    val text: String,
    val updated_date: Int,
    val num_likes: Int,
    val num_comments: Int,
    val images: ArrayList<String>,
    val rating: Int,
    val num_reviews: Int
)
