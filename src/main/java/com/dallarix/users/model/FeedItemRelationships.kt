/*
 * Links a feed item to its service, author and comment, each through a links wrapper.
 */
package com.dallarix.users.model

data class FeedItemRelationships (
    val service: FeedItemRelationshipsLinks,
    val author: FeedItemRelationshipsLinks,
    val comment: FeedItemRelationshipsLinks
)
