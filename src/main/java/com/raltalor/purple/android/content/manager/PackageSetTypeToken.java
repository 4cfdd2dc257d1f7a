package com.raltalor.purple.android.content.manager;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

/**
 * Gson type of contentPackages.json.
 */
class PackageSetTypeToken extends TypeToken<Set<ContentPackageVersions>> {
}
