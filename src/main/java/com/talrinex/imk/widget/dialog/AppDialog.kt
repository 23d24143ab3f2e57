/*
 * A base dialog: each subclass names its layout, and onCreate sets it as the content before
 * calling initView.
 */
package com.talrinex.imk.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/** A dialog whose content is the subclass's layout; initView runs once that content is set. */
abstract class AppDialog(context: Context) : Dialog(context) {
    abstract val layout: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set first, so findViewById works inside initView.
        setContentView(layout)
        initView()
    }

    open fun initView() {
    }
}
