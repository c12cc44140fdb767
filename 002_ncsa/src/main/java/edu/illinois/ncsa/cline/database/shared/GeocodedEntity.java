/*
 * Public-field record of a resolved place: name, feature code, country, admin regions,
 * coordinates, population and elevation. It also keeps the pieces of the original query, a score
 * and a cluster number. The constructor turns the feature class and code into a FeatureCodes
 * constant. getOriginalName rebuilds the queried text, getAdministrativeName the resolved
 * hierarchy, and isCountry tests the feature. origcountry, origadmin1, origadmin2, score and
 * cluster are not set by the constructor and must be assigned directly.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

public class GeocodedEntity implements Serializable
{
  private static final long serialVersionUID = 1L;

  public double            score             = 0.0d;
  public int               id;
  public String            name;
  public FeatureCodes      feature;
  public String            origcountry       = null;
  public String            country;
  public String            country_code;
  public int               country_id;
  public int               population;
  public int               elevation;
  public double            latitude;
  public double            longitude;
  public String            origadmin1        = null;
  public String            admin1;
  public int               admin1id;
  public String            origadmin2        = null;
  public String            admin2;
  public int               admin2id;
  public String            original;
  public int               cluster;

  public GeocodedEntity()
  {
  }

  public GeocodedEntity(String original, String city, String country, String fc, String fcode, double latitude, double longitude, int pop, int elevation, String a1,
      String a2, int row, int admin1row, int admin2row, String CC, int countryId)
  {
    super();
    this.name = city;
    this.original = original;
    try {
      // Joins class and code with an underscore, so "A" and "TERR" give A_TERR; any pair with no
      // matching constant falls back to X_.
      this.feature = FeatureCodes.valueOf(fc + "_" + fcode);
    } catch (IllegalArgumentException iae) {
      this.feature = FeatureCodes.X_;
    }
    this.latitude = latitude;
    this.longitude = longitude;
    this.population = pop;
    this.elevation = elevation;
    this.country = country;
    this.admin1 = a1;
    this.admin2 = a2;
    this.id = row;
    this.admin1id = admin1row;
    this.admin2id = admin2row;
    this.country_code = CC;
    this.country_id = countryId;
  }

  public String getOriginalName()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(original);

    // Each original part is appended only when non-null; original "Paris" with only origcountry
    // "France" gives "Paris, France".
    if (origadmin1 != null) {
      sb.append(", ");
      sb.append(origadmin1);
    }
    if (origadmin2 != null) {
      sb.append(", ");
      sb.append(origadmin2);
    }
    if (origcountry != null) {
      sb.append(", ");
      sb.append(origcountry);
    }
    return sb.toString();
  }
  
  /**
   * This gives you a loaded name and avoids duplicates.
   * 
   * @return loaded name
   */
  public String getAdministrativeName(){
    StringBuffer sb = new StringBuffer();
    sb.append(this.name);
    // A level is skipped only when it equals the place name: name "Texas", admin1 "Texas" and
    // country "United States" give "Texas, United States". Levels are not compared with each
    // other.
    if (admin1 != null && !admin1.equals(name)) {
      sb.append(", ");
      sb.append(admin1);
    }
    if (admin2 != null && !admin2.equals(name)) {
      sb.append(", ");
      sb.append(admin2);
    }
    if (this.country != null && !country.equals(name)) {
      sb.append(", ");
      sb.append(country);
    }
    return sb.toString();
  }

  public String toString()
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append(id);
    tmp.append(", q=");
    tmp.append(getOriginalName());
    tmp.append(", cluster=");
    tmp.append(cluster);
    tmp.append(", score=");
    tmp.append(score);
    tmp.append(", cn=");
    tmp.append(name);
    // Admin parts are printed only when non-empty, while country and its code are always printed,
    // as "null(null)" if unset.
    if (admin1 != null && admin1.length() > 0) {
      tmp.append(", a1=");
      tmp.append(admin1);
    }
    if (admin2 != null && admin2.length() > 0) {
      tmp.append(", a2=");
      tmp.append(admin2);
    }
    tmp.append(", cntry=");
    tmp.append(country + "(" + country_code + ")");
    tmp.append(", feature=");
    tmp.append(feature.what);
    tmp.append(", pop=");
    tmp.append(population);
    return tmp.toString();
  }

  public boolean isCountry()
  {
    // Tests the constant's name: any name starting with A_PCL, or exactly A_TERR, counts as a
    // country, and the X_ fallback does not.
    String featClass = feature.toString();
    if (featClass.startsWith("A_PCL") || featClass.equals("A_TERR")) {
      return true;
    }
    return false;
  }

}
