/*
 * Reads the packaged raw body template as UTF-8 text and emits it as one item. The whole resource
 * is read inside call(), so under Observable.defer this runs once per subscription. use closes the
 * reader, and with it the stream, even if reading throws.
 */
package com.raltalor.purple.android.app.purple.feedback

import com.raltalor.purple.android.app.purple.R
import java.io.BufferedReader
import java.io.InputStreamReader
import rx.Observable
import rx.functions.Func0

internal class DefaultBodyTemplateSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<String>> {
    override fun call(): Observable<String> {
        val inputStream =
            helper.application
                .resources
                .openRawResource(R.raw.template_default_feedback_email_body)
        val streamReader =
            InputStreamReader(inputStream, Charsets.UTF_8)
        val bufferedReader =
            BufferedReader(streamReader, DEFAULT_BUFFER_SIZE)
        return Observable.just(bufferedReader.use { it.readText() })
    }
}
