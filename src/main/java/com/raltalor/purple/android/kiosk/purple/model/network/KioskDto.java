/*
 * Simple XML root of the kiosk feed: an optional promotion element and any number of publication
 * elements placed directly under kiosk. Without a promotion getPromotion returns null, and without
 * publications the list stays empty rather than null.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Promo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the kiosk feed: {@code <kiosk><promotion/><publication>...</publication></kiosk>}.
 */
@Root(name = "kiosk", strict = false)
public class KioskDto {

    @Element(name = "promotion", required = false)
    private Promo promotion;

    @ElementList(entry = "publication", inline = true, required = false)
    private List<ChannelList> publications = new ArrayList<>();

    @Nullable
    public Promo getPromotion() {
        return this.promotion;
    }

    public List<ChannelList> getPublications() {
        return this.publications;
    }
}
