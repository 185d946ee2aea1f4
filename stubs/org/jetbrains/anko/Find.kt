// Stand-in for Anko commons (not served by the registry): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.support.annotation.IdRes
import android.view.View

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T
