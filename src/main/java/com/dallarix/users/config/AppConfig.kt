/*
 * Fixed app tag and device platform codes, kept as strings.
 */
package com.dallarix.users.config

object AppConfig {
    const val appTag = "YNS"

    object DevicePlatform {
        const val android = "2"
        const val iOS = "1"
    }
}
