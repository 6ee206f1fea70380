package com.dallarix.users.model

/**
 * Meta block of a FeedItem. No code reads it yet, so it declares no fields and Gson skips the
 * block's contents.
 */
class FeedItemMeta
