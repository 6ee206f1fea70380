/*
 * Lists deployment environments, each with a readable label in type.
 */
package com.dallarix.users.connection

enum class Environment(val type: String) {
    PRODUCTION("Production"),
    VM("Virtual machine"),
    CI("Continuous integration"),
    PR("Pull request")
}
