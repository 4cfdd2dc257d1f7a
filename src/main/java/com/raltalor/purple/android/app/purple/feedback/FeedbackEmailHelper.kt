/*
 * Supplies the feedback email's subject, body and recipient config as RxJava observables. Each one
 * tries an in-memory cached value first and otherwise fetches one through a caching action. The
 * three nullable fields are that shared cache. Subject and body templates are then rendered by the
 * placeholder mappers, which call back into buildPlaceholders. Remote files are requested from
 * AppResourcesManager by the companion's names.
 */
package com.raltalor.purple.android.app.purple.feedback

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.raltalor.purple.android.app.AppResourcesManager
import com.raltalor.purple.android.app.DeviceIdManager
import com.raltalor.purple.android.app.purple.AboutTextBuilder
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.presenter.PresenterManager
import java.util.Locale
import org.apache.commons.lang3.text.WordUtils
import rx.Observable

class FeedbackEmailHelper(
    internal val application: Application,
    private val appResourcesManager: AppResourcesManager,
    private val deviceIdManager: DeviceIdManager,
    private val kioskContext: KioskContext,
    private val presenterManager: PresenterManager
) {
    internal var cachedEmailConfig: FeedbackEmailConfig? = null
    /**
     * The caching actions sit before map, so the template caches hold raw Mustache text, not
     * rendered output; placeholders are filled in again from current device state on every
     * subscription.
     */
    internal var cachedEmailSubjectTemplate: String? = null
    internal var cachedEmailBodyTemplate: String? = null

    // Uses the cached template if there is one, else loads (and caches) it, then fills in the placeholders.
    val emailSubject: Observable<String>
        get() {
            // take(1) unsubscribes after the first item, so when the cache emits, concatWith never
            // subscribes to the fetch; the fetch runs only when the cache completes empty.
            return loadCachedEmailSubject()
                .concatWith(fetchEmailSubjectAndCache())
                .take(1)
                .map(SubjectPlaceholderMapper(this))
        }

    val emailBody: Observable<String>
        get() {
            // Same cache-then-fetch chain as emailSubject; if both sources complete empty, the
            // result completes with no item.
            return loadCachedEmailBody()
                .concatWith(fetchEmailBodyAndCache())
                .take(1)
                .map(BodyPlaceholderMapper(this))
        }

    val emailConfig: Observable<FeedbackEmailConfig>
        get() {
            return loadCachedEmailConfig()
                .concatWith(fetchEmailConfigAndCache())
                .take(1)
        }

    /**
     * Built fresh on each call, so values such as the connection type reflect the moment a
     * template is rendered. Label entries come from string resources.
     */
    internal fun buildPlaceholders(): Map<String, CharSequence> {
        val resources = application.resources
        // osVersion joins the release name and API level, so release "13" with SDK_INT 33 gives
        // "13 (33)". platform is lowercased with Locale.ENGLISH, which keeps the result
        // independent of the device locale, then each word is capitalized, so "ANDROID" becomes
        // "Android".
        return mapOf(
            "appName" to resources.getString(R.string.app_name),
            "appVersionLabel" to resources.getString(R.string.app_version_title),
            "appVersion" to resources.getString(R.string.app_version),
            "connectionLabel" to resources.getString(R.string.connection),
            "connection" to connectionType,
            "deviceIdLabel" to resources.getString(R.string.device_id_title),
            "deviceId" to deviceIdManager.getDeviceId(),
            "deviceModelLabel" to resources.getString(R.string.device_model),
            "deviceModel" to Build.MODEL,
            "deviceSectionLabel" to resources.getString(R.string.device_title),
            "manufacturerLabel" to resources.getString(R.string.manufacturer),
            "manufacturer" to Build.MANUFACTURER,
            "osVersionLabel" to resources.getString(R.string.os_version),
            "osVersion" to Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")",
            "purpleVersionBlock" to AboutTextBuilder.buildBaseInfo(
                application, kioskContext, presenterManager.getPresenterInfo()
            ),
            "platform" to WordUtils.capitalize(
                resources.getString(R.string.platform).lowercase(
                    Locale.ENGLISH
                )
            ),
            "versionSectionLabel" to resources.getString(R.string.version_title)
        )
    }

    private val connectionType: String
        get() {
            val activeNetworkInfo = (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            // No active network yields "UNKNOWN". Otherwise the type and subtype names are joined
            // by a space and trimmed, so "MOBILE" plus "LTE" gives "MOBILE LTE", while "WIFI" with
            // an empty subtype gives "WIFI".
            return if (activeNetworkInfo != null) {
                (activeNetworkInfo.typeName + ' ' + activeNetworkInfo.subtypeName).trim()
            } else "UNKNOWN"
        }

    private fun loadCachedEmailConfig(): Observable<FeedbackEmailConfig> {
        // defer creates the supplier's Observable at subscription time, so the cache field is read
        // when subscribed, not when the chain is built.
        return Observable.defer(CachedConfigSupplier(this))
    }

    private fun fetchEmailConfigAndCache(): Observable<FeedbackEmailConfig> {
        return Observable.defer(RemoteEmailConfigSupplier(this))
            .doOnNext(CacheEmailConfigAction(this))
    }

    internal fun fetchRemoteEmailConfig(): Observable<FeedbackEmailConfig> {
        // Any error raised along this chain is replaced by the observable that EmptyOnError
        // returns instead of reaching subscribers.
        return appResourcesManager.getResourceFileAsync(configFileName)
            .map(ReadAsText)
            .map(ParseEmailConfig)
            .onErrorResumeNext(EmptyOnError)
    }

    internal fun loadDefaultEmailConfig(): Observable<FeedbackEmailConfig> {
        return Observable.defer(DefaultConfigSupplier(this))
    }

    private fun loadCachedEmailSubject(): Observable<String> {
        return Observable.defer(CachedSubjectTemplateSupplier(this))
    }

    private fun fetchEmailSubjectAndCache(): Observable<String> {
        return Observable.defer(RemoteSubjectTemplateSupplier(this))
            .doOnNext(CacheSubjectTemplateAction(this))
    }

    internal fun fetchRemoteSubjectTemplate(): Observable<String> {
        return appResourcesManager.getResourceFileAsync(subjectTemplateFileName)
            .map(ReadSubjectText)
            .onErrorResumeNext(EmptySubjectOnError)
    }

    internal fun loadSubjectTemplateDefault(): Observable<String> {
        return Observable.defer(DefaultSubjectTemplateSupplier(this))
    }

    private fun loadCachedEmailBody(): Observable<String> {
        return Observable.defer(CachedBodyTemplateSupplier(this))
    }

    private fun fetchEmailBodyAndCache(): Observable<String> {
        return Observable.defer(RemoteBodyTemplateSupplier(this))
            .doOnNext(CacheBodyTemplateAction(this))
    }

    internal fun fetchRemoteBodyTemplate(): Observable<String> {
        return appResourcesManager.getResourceFileAsync(bodyTemplateFileName)
            .map(ReadBodyText)
            .onErrorResumeNext(EmptyBodyOnError)
    }

    internal fun loadBodyTemplateDefault(): Observable<String> {
        return Observable.defer(DefaultBodyTemplateSupplier(this))
    }

    companion object {
        /**
         * File names passed to AppResourcesManager.getResourceFileAsync.
         */
        val configFileName =
            "email_feedback_config.json"
        val subjectTemplateFileName =
            "email_feedback_subject.mustache"
        val bodyTemplateFileName =
            "email_feedback_body.mustache"
    }
}
