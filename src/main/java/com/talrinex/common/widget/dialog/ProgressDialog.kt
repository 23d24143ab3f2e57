/*
 * Dialog that shows a Lottie animation from the dialog_gif layout, which callers start and stop
 * explicitly; each call looks the view up by id, so the layout must already be inflated.
 */
package com.talrinex.common.widget.dialog

import android.content.Context

import com.airbnb.lottie.LottieAnimationView
import com.talrinex.imk.widget.dialog.AppDialog
import com.talrinex.util.R

class ProgressDialog(context: Context) : AppDialog(context) {
    override val layout: Int
        get() = R.layout.dialog_gif

    fun playAnimation(){
        findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
    }
    fun cancelAnimation(){
        findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
    }

    override fun initView() {
        super.initView()
    }

}
