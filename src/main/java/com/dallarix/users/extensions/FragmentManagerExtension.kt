package com.dallarix.users.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Resolves className through this manager's fragment factory, using the class loader of the app's
 * fragments (the system class loader holds none of the app's classes).
 */
fun FragmentManager.instantiate(className: String): Fragment = this.fragmentFactory.instantiate(Fragment::class.java.classLoader, className)
