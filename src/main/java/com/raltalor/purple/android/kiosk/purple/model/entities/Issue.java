/*
 * Maps one issue element of the kiosk feed with Simple XML; because strict is false, unknown
 * attributes and elements are skipped, and every attribute but the inherited id may be absent.
 * After parsing, the commit hook points the nested preview back at this issue, so the preview can
 * take its name, product id and publication key from it. The publication and its key are not read
 * from the feed and must be set after parsing, before the content id is asked for. Price, currency
 * and formatted price come later from the store, through PurchaseProduct.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * An issue of a publication. It is sold under its product id when it is paid and purchasable.
 */
@Root(name = "issue", strict = false)
public class Issue extends IssueBase implements PurchaseProduct {

    @Attribute(required = false)
    private String externalId;

    @Attribute(required = false)
    private String alias;

    @Attribute(required = false)
    private String title;

    @Attribute(required = false)
    private String subtitle;

    @Attribute(required = false)
    private Integer issueNumber;

    @Attribute(required = false)
    private Date date;

    @Attribute(required = false)
    private String productId;

    /**
     * When the attribute is absent, a primitive flag keeps its Java default of false.
     */
    @Attribute(required = false)
    private boolean paid;

    @Attribute(required = false)
    private boolean purchasable;

    @Attribute(required = false)
    private boolean requiresSubscription;

    /**
     * An issue that is not accessible shows its preview instead.
     */
    @Attribute(required = false)
    private boolean accessible = true;

    @Attribute(required = false)
    private boolean special;

    @Attribute(required = false)
    private String purchaseTarget;

    /**
     * Property elements sit directly under the issue element with no wrapping list element; the
     * initializer leaves the list empty, not null, when there are none.
     */
    @ElementList(entry = "property", inline = true, required = false)
    private List<Property> properties = new ArrayList<>();

    @Element(name = "preview", required = false)
    private PreviewIssue previewIssue;

    @Element(required = false)
    private IssueMetadata metadata;

    /**
     * Not annotated, so Simple XML leaves it unset; it is filled only through setPublication.
     */
    private transient ChannelList publication;

    /**
     * While this is null, getContentId returns the bare id.
     */
    private transient String publicationKey;

    private transient Double price;

    private transient String currency;

    /**
     * What getFormattedPrice returns; it stays null until setFormattedPrice is called.
     */
    private transient String formattedPrice;

    /**
     * Simple XML calls this once the whole issue, preview included, has been read.
     * IssueReference's getters dereference the back link, so without it a preview's getName would
     * throw a NullPointerException.
     */
    @Commit
    void linkPreview() {
        if (this.previewIssue != null) {
            this.previewIssue.issue = this;
        }
    }

    public String getExternalId() {
        return this.externalId;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * The Composer's name for the version.
     */
    public int getRevision() {
        return getVersion();
    }

    @Override
    public String getProductId() {
        return this.productId;
    }

    @Override
    public boolean isPaid() {
        return this.paid;
    }

    /**
     * Same value as isPaid; the purchasable flag is not consulted here.
     */
    public boolean isForSale() {
        return isPaid();
    }

    @Override
    public boolean isPurchasable() {
        return this.purchasable;
    }

    @Override
    public boolean requiresSubscription() {
        return this.requiresSubscription;
    }

    public boolean isAccessible() {
        return this.accessible;
    }

    public boolean isSpecial() {
        return this.special;
    }

    public String getPurchaseTarget() {
        return this.purchaseTarget;
    }

    /**
     * Returns the parsed list itself, so changes made by callers show up in this issue.
     */
    public Collection<Property> getProperties() {
        return this.properties;
    }

    @Nullable
    public PreviewIssue getPreviewIssue() {
        return this.previewIssue;
    }

    public IssueMetadata getMetadata() {
        return this.metadata;
    }

    public ChannelList getPublication() {
        return this.publication;
    }

    public void setPublication(ChannelList publication) {
        this.publication = publication;
    }

    @Override
    String getPublicationKey() {
        return this.publicationKey;
    }

    public void setPublicationKey(String publicationKey) {
        this.publicationKey = publicationKey;
    }

    @Override
    public String getFormattedPrice() {
        return this.formattedPrice;
    }

    @Override
    public void setPrice(Double price) {
        this.price = price;
    }

    @Override
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}
