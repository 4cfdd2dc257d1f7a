/*
 * Base of every parsed entity that owns a downloadable content package. It holds the required id
 * attribute, the optional name and version and the inline file list, and from them it derives the
 * content id and version that packages are looked up by. Subclasses supply the publication key and
 * the purchase flags by overriding hooks whose defaults here describe free content with no
 * publication.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * Anything in the kiosk that has a content package: issues, issue previews and the promotion.
 * The id is the lookup key; the package id is "publicationKey/id", or the id alone when there is
 * no publication.
 */
public abstract class IssueBase {

    @Attribute
    private String id;

    @Attribute(required = false)
    private String name;

    /**
     * 0 when the attribute is absent; getContentVersion and Issue.getRevision both return this
     * same number.
     */
    @Attribute(required = false)
    private int version;

    @ElementList(entry = "file", inline = true, required = false)
    private List<VersionFileDto> files = new ArrayList<>();

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * The files of the content package.
     */
    public List<VersionFileDto> getFiles() {
        return this.files;
    }

    /**
     * Example: id "x" with key "p" gives createKey("p", "x"); a Promo never overrides the key
     * hook, so it always gets plain "x".
     */
    public String getContentId() {
        String publicationKey = getPublicationKey();
        return publicationKey != null ? ComposerConnectKeys.createKey(publicationKey, getId()) : getId();
    }

    /**
     * The content package is versioned like the issue.
     */
    public int getContentVersion() {
        return getVersion();
    }

    @Nullable
    String getPublicationKey() {
        return null;
    }

    @Nullable
    public String getProductId() {
        return null;
    }

    public boolean isPaid() {
        return false;
    }

    public boolean isPurchasable() {
        return false;
    }

    public boolean requiresSubscription() {
        return false;
    }
}
