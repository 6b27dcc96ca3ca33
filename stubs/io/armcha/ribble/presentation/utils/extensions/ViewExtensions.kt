// Stand-in for the drawer library's view extensions, which no registry here serves.
package io.armcha.ribble.presentation.utils.extensions

import android.view.View

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }
