package com.raltalor.purple.android.app.purple.feedback

import java.io.File
import rx.functions.Func1

internal object ReadBodyText : Func1<File, String> {
    override fun call(it: File): String {
        return it.readText(Charsets.UTF_8)
    }
}
