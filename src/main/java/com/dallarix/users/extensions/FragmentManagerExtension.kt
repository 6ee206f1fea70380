package com.dallarix.users.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Resolves className through this manager's fragment factory, using the system class loader.
 */
fun FragmentManager.instantiate(className: String): Fragment = this.fragmentFactory.instantiate(ClassLoader.getSystemClassLoader(), className)
