package com.raltalor.purple.android.app.purple.feedback

import com.d.a.x
import rx.functions.Func1

internal class BodyPlaceholderMapper constructor(
    private val helper: FeedbackEmailHelper
) :
    Func1<String, String> {
    /**
     * Renders the body template against buildPlaceholders(). Because emailBody applies take(1)
     * first, this runs at most once per subscription.
     */
    override fun call(it: String): String {
        val compiler = x.a()
        val withFirstDefault = compiler.c("")
        val withSecondDefault = withFirstDefault.b("")
        val template = withSecondDefault.a(it)
        val placeholders = helper.buildPlaceholders()
        val result = template.a(placeholders)
        return result
    }
}
