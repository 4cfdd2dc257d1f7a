/*
 * Dagger module that adds the composer-connect screens to the ActivityModule graph and lists the
 * activity and fragments it may inject. It provides a named date-format string and, from it, a
 * single Kiosk-qualified Simple XML Serializer that the connect fragment uses to parse kiosk
 * responses.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.app.purple.ActivityModule;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.commons.DefaultAndroidActivityModule;
import com.raltalor.purple.android.commons.Kiosk;
import com.raltalor.purple.android.kiosk.purple.model.DateTransform;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;

import dagger.Module;
import dagger.Provides;

import java.util.Date;

import javax.inject.Named;
import javax.inject.Singleton;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

@Module(
    addsTo = ActivityModule.class,
    includes = {
        DefaultAndroidActivityModule.class
    },
    injects = {
        ComposerConnectActivity.class,
        ComposerConnectFragment.class,
        ComposerNoConnectionFragment.class,
        DownloadProgressDialogFragment.class
    }
)
public class ComposerConnectActivityModule {

    @Provides
    @Named("KIOSK_DATE_FORMAT")
    public String provideKioskDateFormat() {
        // This pattern is injected only into provideSimpleXmlSerializer below, where it is given
        // to DateTransform for every Date field.
        return "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    }

    // Singleton, so every injection of the Kiosk Serializer within this graph shares one
    // Persister.
    @Provides
    @Singleton
    @Kiosk
    public Serializer provideSimpleXmlSerializer(@Named("KIOSK_DATE_FORMAT") String kioskDateFormat) {
        // The RegistryMatcher tells the Persister how to convert the three bound types to and from
        // text: dates with the kiosk pattern, and subscription periods and TOC styles through
        // their own transforms.
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateTransform(kioskDateFormat));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        // AnnotationStrategy lets the parsed model classes choose converters through annotations,
        // while the matcher covers the bound value types.
        return new Persister(new AnnotationStrategy(), matcher);
    }

}
