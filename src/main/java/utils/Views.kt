package utils

import android.view.View

/**
 * Shorthand for a click listener that ignores the clicked view.
 */
fun View.onClick(action: () -> Unit) = setOnClickListener { action() }
