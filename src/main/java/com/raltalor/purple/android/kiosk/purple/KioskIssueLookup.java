/*
 * Finds issues, previews and the promotion in a kiosk, picks the publications to show, and builds
 * the reader's Bundles. findIssue goes through a per-kiosk id index that index builds on first use
 * and keeps in a synchronized weak map. That map holds no kiosk alive, so an index goes when its
 * kiosk is collected. The alias and external-id lookups scan a fresh flat list of the kiosk's
 * issues instead. The Bundle builders all end in createContentBundle, and createContentMetadata
 * merges app metadata with an issue's properties.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;

import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueReference;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import rx.Observable;

/**
 * Lookups in the kiosk (every method takes a null kiosk) and the arguments with which issues are
 * opened in the reader.
 */
public final class KioskIssueLookup {

    /**
     * Compared with ChannelList.getType() in isChannel.
     */
    private static final String CHANNEL_TYPE = "channel";

    /**
     * Issues, previews and the promotion of each indexed kiosk, by id.
     */
    private static final Map<IssueList, Map<String, IssueBase>> INDEXES = Collections.synchronizedMap(new WeakHashMap<>());

    private KioskIssueLookup() {
    }

    /**
     * Rebuilds the index even when one exists, so calling it again after the kiosk's lists change
     * makes findIssue see the new entries.
     */
    public static void index(IssueList kiosk) {
        // Ids share one map, so a duplicate id keeps the last entry put: an issue's preview
        // overwrites an earlier entry with its id, and the promotion, put last, wins over
        // everything.
        Map<String, IssueBase> index = new HashMap<>();
        for (ChannelList channel : kiosk.getPublications()) {
            for (Issue issue : channel.getIssues()) {
                index.put(issue.getId(), issue);
                PreviewIssue preview = issue.getPreviewIssue();
                if (preview != null) {
                    index.put(preview.getId(), preview);
                }
            }
        }
        if (kiosk.getPromotion() != null) {
            index.put(kiosk.getPromotion().getId(), kiosk.getPromotion());
        }
        // Replaces any earlier index for an equal kiosk key.
        INDEXES.put(kiosk, index);
    }

    /**
     * A null kiosk gives null, and so does an id absent from the index, including null when no
     * entry has a null id.
     */
    @Nullable
    public static IssueBase findIssue(@Nullable IssueList kiosk, String id) {
        if (kiosk == null) {
            return null;
        }
        // Indexes lazily on the first lookup. A kiosk whose lists changed after indexing keeps its
        // old index until index is called again.
        if (!INDEXES.containsKey(kiosk)) {
            index(kiosk);
        }
        return INDEXES.get(kiosk).get(id);
    }

    /**
     * Only top-level issues are scanned, in publication order, so previews and the promotion are
     * never matched and the first issue with the alias wins. A null kiosk gives an empty list and
     * so null. The alias is dereferenced and must not be null.
     */
    @Nullable
    public static IssueBase findIssueBaseByAlias(@Nullable IssueList kiosk, String alias) {
        for (Issue issue : getIssues(kiosk)) {
            if (alias.equals(issue.getAlias())) {
                return issue;
            }
        }
        return null;
    }

    /**
     * Same scan as the alias lookup, on getExternalId; the first match in publication order is
     * returned.
     */
    @Nullable
    public static Issue findIssueByExternalId(@Nullable IssueList kiosk, String externalId) {
        for (Issue issue : getIssues(kiosk)) {
            if (externalId.equals(issue.getExternalId())) {
                return issue;
            }
        }
        return null;
    }

    public static boolean isAccessible(Issue issue) {
        return issue.isAccessible();
    }

    public static boolean isSpecialIssue(Issue issue) {
        return issue.isSpecial();
    }

    public static boolean isHidden(ChannelList channel) {
        return channel.isHidden();
    }

    /**
     * A channel is a publication whose issues are shown as a feed of articles.
     */
    public static boolean isChannel(@Nullable ChannelList channel) {
        // Null and any type other than the channel constant give false.
        return channel != null && CHANNEL_TYPE.equals(channel.getType());
    }

    public static boolean isChannelIssue(Issue issue) {
        return isChannel(issue.getPublication());
    }

    /**
     * The publications to show; with onlyPurchased, only those with a paid issue the user owns.
     */
    public static Observable<List<ChannelList>> getChannels(@Nullable List<ChannelList> channels, boolean onlyPurchased, KioskPurchasesManager purchasesManager) {
        // A null list is treated as empty and emits one empty list. With onlyPurchased false the
        // filter passes everything and purchasesManager is never called. The result is always a
        // single List emission.
        return Observable.from(channels != null ? channels : Collections.<ChannelList>emptyList())
                .filter(channel -> !onlyPurchased || hasPurchasedIssue(channel, purchasesManager))
                .toList();
    }

    /**
     * Reader arguments: EXTRA_INITIAL_PAGE (a page index) or EXTRA_JUMP_TO_ELEMENT (an action URL)
     * where given, whether the content is purchased and whether it is a preview.
     */
    public static Bundle createContentBundle(IssueBase issue, @Nullable Integer page, @Nullable String url, boolean purchased) {
        // Page and URL keys are added only when given, while the purchased and preview flags are
        // always set. For example, page 3 with a null url gives EXTRA_INITIAL_PAGE=3 and no
        // EXTRA_JUMP_TO_ELEMENT.
        Bundle bundle = new Bundle();
        if (page != null) {
            bundle.putInt("EXTRA_INITIAL_PAGE", page);
        }
        if (url != null) {
            bundle.putString("EXTRA_JUMP_TO_ELEMENT", url);
        }
        bundle.putBoolean("EXTRA_PURCHASED_CONTENT", purchased);
        // Derived from the runtime type alone, so any PreviewIssue opens as a preview whatever the
        // caller passes.
        bundle.putBoolean("EXTRA_PREVIEW_CONTENT", issue instanceof PreviewIssue);
        return bundle;
    }

    public static Bundle createIssueArguments(IssueBase issue, @Nullable Integer page, boolean purchased) {
        return createContentBundle(issue, page, null, purchased);
    }

    public static Bundle createAppArguments(Issue issue, @Nullable String url, boolean purchased) {
        return createContentBundle(issue, null, url, purchased);
    }

    /**
     * The app's metadata together with the feed properties of the issue.
     */
    public static Bundle createContentMetadata(Map<String, String> metadata, IssueBase issue) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // An IssueReference is unwrapped to its issue, and an Issue is used as is. Any other
        // IssueBase gets the metadata only.
        Issue owner = issue instanceof IssueReference ? ((IssueReference) issue).getIssue() : (issue instanceof Issue ? (Issue) issue : null);
        if (owner != null) {
            // Properties are put after the metadata, so a property whose key also appears in the
            // metadata overwrites that value.
            for (Property property : owner.getProperties()) {
                bundle.putString(property.getKey(), property.getValue());
            }
        }
        return bundle;
    }

    /**
     * Free issues never count. The && skips the purchase check for them, so only paid issues reach
     * purchasesManager.
     */
    private static boolean hasPurchasedIssue(ChannelList channel, KioskPurchasesManager purchasesManager) {
        for (Issue issue : channel.getIssues()) {
            if (issue.isPaid() && purchasesManager.isPurchased(issue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list on every call; a null kiosk gives an empty one.
     */
    private static List<Issue> getIssues(@Nullable IssueList kiosk) {
        List<Issue> issues = new ArrayList<>();
        if (kiosk != null) {
            for (ChannelList channel : kiosk.getPublications()) {
                issues.addAll(channel.getIssues());
            }
        }
        return issues;
    }
}
