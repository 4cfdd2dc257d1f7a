/*
 * Filled by Simple XML from a publication element, whose property, subscription and issue children
 * sit inline without wrapper elements. KioskMapper walks its issues to link each one back here and
 * to copy publicationKey onto it.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A publication of the kiosk with its issues and the store subscriptions sold for it.
 */
@Root(name = "publication", strict = false)
public class ChannelList {

    /**
     * The only required attribute: a publication without an id fails to parse.
     */
    @Attribute
    private String id;

    @Attribute(required = false)
    private String publicationKey;

    @Attribute(required = false)
    private String name;

    @Attribute(required = false)
    private String title;

    @Attribute(required = false)
    private String type;

    /**
     * Missing boolean attributes leave false.
     */
    @Attribute(required = false)
    private boolean hidden;

    @Attribute(required = false)
    private boolean trialActive;

    @ElementList(entry = "property", inline = true, required = false)
    private List<Property> properties = new ArrayList<>();

    @ElementList(entry = "subscription", inline = true, required = false)
    private List<ArticleList> subscriptions = new ArrayList<>();

    /**
     * The lists start empty, so a publication without such children yields empty lists that
     * KioskMapper can loop over.
     */
    @ElementList(entry = "issue", inline = true, required = false)
    private List<Issue> issues = new ArrayList<>();

    public String getId() {
        return this.id;
    }

    /**
     * The id and key setters let the publication be changed after parsing.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPublicationKey() {
        return this.publicationKey;
    }

    public void setPublicationKey(String publicationKey) {
        this.publicationKey = publicationKey;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isTrialActive() {
        return this.trialActive;
    }

    public Collection<Property> getProperties() {
        return this.properties;
    }

    public List<ArticleList> getSubscriptions() {
        return this.subscriptions;
    }

    /**
     * Returns the held list itself, so changes made by callers affect this publication.
     */
    public List<Issue> getIssues() {
        return this.issues;
    }
}
