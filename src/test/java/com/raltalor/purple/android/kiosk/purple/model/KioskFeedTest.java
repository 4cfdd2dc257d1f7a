/*
 * Parses a small inline kiosk feed with Simple XML, maps it through KioskMapper into the entity
 * model, and checks the links between issues, publications and previews. A second test checks how
 * SubscriptionCodeParser cleans a comma-separated list of codes.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

public class KioskFeedTest {

    /**
     * The news publication has a key and carries a free issue with a file and an offset date, plus
     * a paid one with a preview; the sports publication has no key.
     */
    private static final String FEED = "<kiosk><promotion id='promo' version='2'/>"
            + "<publication id='p1' publicationKey='news' name='News'>"
            + "<issue id='i1' name='Free' version='3' date='2026-01-02T10:00:00+0200'><file path='i1/page1.xml' size='10'/></issue>"
            + "<issue id='i2' name='Paid' version='1' paid='true' purchasable='true' productId='news.i2'><preview id='i2p' version='1'/></issue>"
            + "</publication><publication id='p2' name='Sports'><issue id='i3' name='Other'/></publication></kiosk>";

    @Test
    public void feedIsReadAndEachIssueLinkedToItsPublication() throws Exception {
        // The serializer as the program configures it for the kiosk feed.
        RegistryMatcher matcher = new RegistryMatcher();
        // The transform has to accept the +0200 offset form used in FEED. i1's 10:00 at +0200 is
        // 08:00 in UTC, which is checked below.
        matcher.bind(Date.class, new DateTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        // AnnotationStrategy applies converter annotations on KioskDto, and the matcher supplies
        // the Date transform.
        KioskDto dto = new Persister(new AnnotationStrategy(), matcher).read(KioskDto.class, FEED);

        IssueList issues = KioskMapper.toIssueList(dto);

        ChannelList news = issues.getPublications().get(0);
        Issue free = news.getIssues().get(0);
        Issue paid = news.getIssues().get(1);
        assertEquals(2, issues.getPublications().size());
        assertEquals("promo", issues.getPromotion().getId());
        // assertSame checks that the issue holds the very publication object found in the list.
        assertSame(news, free.getPublication());
        assertEquals("news/i1", free.getContentId());
        assertEquals(3, free.getContentVersion());
        assertEquals("i1/page1.xml", free.getFiles().get(0).getPath());
        // The hour is read in UTC so that the check does not depend on the machine's time zone.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.setTime(free.getDate());
        assertEquals(8, date.get(Calendar.HOUR_OF_DAY));
        assertFalse(free.isPaid());
        assertTrue(paid.isPaid() && paid.isPurchasable());
        assertEquals("news.i2", paid.getProductId());
        // The preview refers back to the same Issue instance.
        assertSame(paid, paid.getPreviewIssue().getIssue());
        // No publication key: the issue id alone is the package id.
        assertEquals("i3", issues.getPublications().get(1).getIssues().get(0).getContentId());
    }

    @Test
    public void subscriptionCodesAreTrimmedUpperCasedAndEmptyOnesDropped() {
        // Splitting " ab12, ,cd34,AB12 " on commas, trimming and upper-casing gives AB12, (blank),
        // CD34, AB12. The blank and the repeated AB12 are dropped, leaving AB12 and CD34 in
        // first-seen order. toArray makes the check independent of the collection type.
        assertEquals(Arrays.asList("AB12", "CD34"), Arrays.asList(SubscriptionCodeParser.parse(" ab12, ,cd34,AB12 ").toArray()));
    }
}
