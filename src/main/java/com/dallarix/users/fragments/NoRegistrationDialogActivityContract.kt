/*
 * Callback through which the host activity receives the project chosen in the no-registration
 * dialog.
 */
package com.dallarix.users.fragments

import com.dallarix.users.model.Project

interface NoRegistrationDialogActivityContract {
    fun onPassDataRequested(project: Project)
}
