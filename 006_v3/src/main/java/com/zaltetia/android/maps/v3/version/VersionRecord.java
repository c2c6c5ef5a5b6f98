package com.zaltetia.android.maps.v3.version;

import java.util.ArrayList;

/*
 * A package-private class that provides bundled information about a single version.
 */
class VersionRecord implements VersionInfo {
    final String name;
    final String type;
    /**
     * Items keep insertion order, and the getters copy them into new arrays.
     */
    final ArrayList<String> descriptions = new ArrayList<String>();
    final ArrayList<String> errors = new ArrayList<String>();

    /*
     * Construct a version record by supplying a version name and type,
     * and then by adding information items.
     */
    VersionRecord(String versionName, String versionType) {
        this.name = versionName;
        this.type = versionType;
    }

    public boolean addDescription(String description) {
        // ArrayList.add always returns true.
        return descriptions.add(description);
    }

    public boolean addError(String err) {
        return errors.add(err);
    }

    /* Public methods that satisfy VersionInfo interface. */

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String[] getDescriptions() {
        return descriptions.toArray(new String[0]);
    }

    @Override
    public int compareTo(VersionInfo v) {
        // The argument is compared to this, ignoring case, so sorting orders names descending as
        // text, newest first.
        return v.getName().compareToIgnoreCase(this.getName());
    }

    @Override
    public String[] getErrors() {
        return errors.toArray(new String[0]);
    }

    @Override
    public String getType() {
        return this.type;
    }
}
