/*
 * Maps each known Jira project to its short name and can list all those names.
 */
package com.dallarix.users.model

import java.util.ArrayList

enum class JiraProject(val projectName: String) {
    DevOps("devops"),
    EICONDevelopment("ed"),
    YNSIncidencias("insi"),
    YNSLeonardo("ydl"),
    YNSMichelangelo("ydm"),
    YNSTechnical("ydt"),
    YNSApps("ynsa"),
    YNSBackEnd("ynsb"),
    YNST("ynst"),
    ;

    companion object {
        /**
         * Builds a new list on every call, in enum declaration order, so the first entry is
         * "devops".
         */
        fun getJiraProjects(): ArrayList<String> {
            val jiraProjects = arrayListOf<String>()
            JiraProject.values().forEach {
                jiraProjects.add(it.projectName)
            }
            return jiraProjects
        }
    }
}
