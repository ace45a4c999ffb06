package app.autoclean.ext

import android.view.View

/** Runs the block on each click of the view. */
fun setOnClick(view: View, block: () -> Unit) = view.setOnClickListener { block() }
