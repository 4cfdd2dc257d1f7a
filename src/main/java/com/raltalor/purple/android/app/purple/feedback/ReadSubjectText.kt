/*
 * Rx mapping function that reads a file's complete content as UTF-8; read errors propagate as
 * exceptions.
 */
package com.raltalor.purple.android.app.purple.feedback

import java.io.File
import rx.functions.Func1

internal object ReadSubjectText : Func1<File, String> {
    override fun call(file: File): String {
        return file.readText(Charsets.UTF_8)
    }
}
