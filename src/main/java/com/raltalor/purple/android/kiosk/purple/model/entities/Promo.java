package com.raltalor.purple.android.kiosk.purple.model.entities;

import org.simpleframework.xml.Root;

/**
 * The kiosk's promotion banner content. It belongs to no publication.
 */
@Root(name = "promotion", strict = false)
public class Promo extends IssueBase {
}
