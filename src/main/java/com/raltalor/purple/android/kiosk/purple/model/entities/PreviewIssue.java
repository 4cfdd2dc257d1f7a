package com.raltalor.purple.android.kiosk.purple.model.entities;

import org.simpleframework.xml.Root;

/**
 * The free preview of an issue, with its own id and content package.
 */
@Root(name = "preview", strict = false)
public class PreviewIssue extends IssueReference {
}
