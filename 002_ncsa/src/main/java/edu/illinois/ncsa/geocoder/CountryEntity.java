package edu.illinois.ncsa.geocoder;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds all the countries from the countries table in the GIS database,
 * looked up either by ISO code or by name.
 *
 */
public class CountryEntity {

	/**
	 * Both maps are filled once by the static block and never changed afterwards; a later row with
	 * the same code or name replaces the earlier one.
	 */
	static HashMap<String, CountryEntity> countryMapByCode = new HashMap<String, CountryEntity>();
	static HashMap<String, CountryEntity> countryMapByName = new HashMap<String, CountryEntity>();
	private String official;
	private String name;
	private String iso;
	private String iso3;
	private int id;
	private int isonum;

	// Load all the countries once, when the class is first used; exit if the database can't be read.
	static{
		try {
			// Runs on first use of the class; a database error ends the whole JVM, not just this
			// lookup.
			getCountries(ClineConnectionPool.get().getGisConnection());
		} catch (SQLException e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
		

	/** Constructor just sets the values. */
	private CountryEntity(int id, String countryName, String iso, String iso3, int isonum, String official){
		this.id = id;
		this.name = countryName;
		this.iso = iso;
		this.iso3 = iso3;
		this.isonum = isonum;
		this.official = official;
	}

	/** Overrides Object.toString() so that it just returns the name of the country (handy for list boxes). */
	@Override
	public String toString() {
		return name;
	}

	
	/** @return the country with the matching ISO code.  Might be null! */
	static public CountryEntity getCountryByCode(String isocode){
		return countryMapByCode.get(isocode);
	}
	
	/** @return the country with the matching name.  Might be null! */
	static public CountryEntity getCountryByName(String name){
		return countryMapByName.get(name);
	}
	
	/** @return a sorted list of all country names, each followed by its ISO code in parentheses.*/
	static public ArrayList<String> getCountryNamesIsoCodes(){
		ArrayList<String> names = new ArrayList<String>();
		// Iterates the by-name map, so countries sharing a name appear once.
		for (CountryEntity ce : countryMapByName.values()) {
			names.add(ce.getName() + "(" + ce.getIso() + ")");
		}
		Collections.sort(names);
		return names;
	}
	
	static private void getCountries(Connection con) throws SQLException{
	    // Inner join with geoname: countries without a matching geonameid are not loaded. The last
	    // column is the geoname name, stored as "official".
	    ResultSet rs = con.createStatement().executeQuery(
	                    "select c.countryid, c.countryname, c.iso, c.iso3, c.isonum, g.name \n"
	                    + "    from countries c, geoname g where c.geonameid=g.geonameid");
        try {
            while (rs.next()) {
                CountryEntity ce = new CountryEntity(rs.getInt(1),
                                rs.getString(2),
                                rs.getString(3),
                                rs.getString(4),
                                rs.getInt(5),
                                rs.getString(6));
                countryMapByCode.put(ce.iso, ce);
                countryMapByName.put(ce.name, ce);
            }
        }finally {
            // Closing the statement closes its result set; close errors are ignored so they can't
            // hide an exception from the read loop.
            try {rs.getStatement().close();} catch (SQLException e) {}
        }
	}

    /**
     * @return the official
     */
    public final String getOfficial() {
        return official;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * @return the iso
     */
    public final String getIso() {
        return iso;
    }

    /**
     * @return the iso3
     */
    public final String getIso3() {
        return iso3;
    }

    /**
     * @return the id
     */
    public final int getId() {
        return id;
    }

    /**
     * @return the isonum
     */
    public final int getIsonum() {
        return isonum;
    }
    
    /**
     * For testing.
     */
    public static void main(String[] args) {
        ArrayList<String> countries = CountryEntity.getCountryNamesIsoCodes();
        for (String country : countries) {
            System.out.println(country);
        }
    }
}
