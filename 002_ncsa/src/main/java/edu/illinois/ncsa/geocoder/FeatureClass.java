package edu.illinois.ncsa.geocoder;

/**
 * All of the different feature classes, from GeoNames. 
 * Direct from http://download.geonames.org/export/dump/readme.txt
 *
 */
public enum FeatureClass {
    A("country, state, region"),
    H("Stream, lake, body of water"),
    L("parks, areas"),
    P("City, town, village, populated area"),
    R("Road or railroad"),
    S("Spot, building or farm"),
    T("Mountain, hill, rock"),
    U("Undersea"),
    V("Forest, heath");

    /**
     * Human-readable label only; nothing here reads it.
     */
    String description = null;

    FeatureClass(String description)
    {
        this.description = description;
    }

}
