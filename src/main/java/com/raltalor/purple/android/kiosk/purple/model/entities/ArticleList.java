/*
 * Filled by Simple XML from a subscription element: every attribute is optional, and strict =
 * false lets unknown content through. Price, currency and formatted price have no XML annotation
 * and are transient. Only the PurchaseProduct setters fill them, so getFormattedPrice is null
 * until a store price has been set.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A subscription product of a publication. Subclasses stand for subscription codes and
 * entitlements, which are checked by the subscription server instead of the store.
 */
@Root(name = "subscription", strict = false)
public class ArticleList implements PurchaseProduct {

    @Attribute(required = false)
    private String id;

    @Attribute(required = false)
    private String subscriptionId;

    @Attribute(required = false)
    private String productId;

    @Attribute(required = false)
    private String name;

    /**
     * A missing hidden attribute leaves false.
     */
    @Attribute(required = false)
    private boolean hidden;

    /**
     * Initialized so getProperties returns an empty list when the element has no property
     * children.
     */
    @ElementList(entry = "property", inline = true, required = false)
    private List<Property> properties = new ArrayList<>();

    private transient Double price;

    private transient String currency;

    private transient String formattedPrice;

    public String getId() {
        return this.id;
    }

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    @Override
    public String getProductId() {
        return this.productId;
    }

    /**
     * Lets the product id be set after parsing, which also decides isPurchasable.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public Collection<Property> getProperties() {
        return this.properties;
    }

    /**
     * The subscription is itself the product to buy.
     */
    public PurchaseProduct getPurchaseProduct() {
        return this;
    }

    /**
     * Only a product with a store id can be bought.
     */
    @Override
    public boolean isPurchasable() {
        // e.g. an entry with only id and subscriptionId is listed but cannot be bought.
        return this.productId != null;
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
