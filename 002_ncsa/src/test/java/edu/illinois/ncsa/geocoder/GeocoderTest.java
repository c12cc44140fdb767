/*
 * Tests the GeoNames loader and the lookups built on it. load empties the five GIS tables once for
 * the class and then runs GeonamesInitializer as a separate program whose working folder holds the
 * sample dumps. The tests then check the row counts the loader left, name and id lookups with
 * their order and scores, and country lookups by code and by name together with the printed
 * country list.
 */
package edu.illinois.ncsa.geocoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.illinois.ncsa.cline.aa.ArchiveServers;
import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.shared.GeocodedEntity;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class GeocoderTest {

	/** Loads the sample GeoNames dumps (test resources, under ./geonames) as a user runs the loader. */
	@BeforeClass
	public static void load() throws Exception {
		// The tables are emptied first so that the counts in dumpsAreLoadedPastABadLine come only
		// from this load.
		Connection con = ClineConnectionPool.get().getGisConnection();
		Statement sql = con.createStatement();
		for (String table : new String[] { "geoname", "alternative_names", "first_admin_code", "second_admin_code", "countries" })
			sql.executeUpdate("delete from " + table);
		con.close();
		// The parent of the geonames resource folder becomes the working folder, so the loader
		// finds ./geonames relative to it. An exit status of "0" is required before any test runs.
		File resources = new File(GeocoderTest.class.getResource("/geonames").toURI()).getParentFile();
		assertEquals("0", ArchiveServers.run(resources, GeonamesInitializer.class.getName())[0]);
	}

	private static ArrayList<Integer> ids(ArrayList<GeocodedEntity> hits) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (GeocodedEntity ge : hits)
			ids.add(ge.id);
		return ids;
	}

	@Test
	public void dumpsAreLoadedPastABadLine() throws Exception {
		Connection con = ClineConnectionPool.get().getGisConnection();
		ResultSet rs = con.createStatement().executeQuery(
				"select (select count(*) from geoname), (select count(*) from alternative_names), (select count(*) from first_admin_code),"
				+ " (select count(*) from second_admin_code), (select count(*) from countries)");
		rs.next();
		// The five counts are joined into one string so that a failure shows all of them at once.
		assertEquals("9 13 4 2 4", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5));
		con.close();
	}

	@Test
	public void namesAreGeocodedAndScored() throws Exception {
		GeonamesLookup lookup = new GeonamesLookup();
		// Both spellings are expected to resolve, in the order of the names given. A name with no
		// match yields an empty list, not null.
		assertEquals(Arrays.asList(99237, 98182), ids(lookup.lookup(new ArrayList<String>(Arrays.asList("Irak", "Bagdad")))));
		assertEquals(0, lookup.lookup(new ArrayList<String>(Arrays.asList("Atlantis"))).size());

		// Three places are expected for the pair, in this order; the second carries the
		// first-level division "Illinois" and scores higher than the third.
		ArrayList<GeocodedEntity> hits = lookup.lookup(new ArrayList<String>(Arrays.asList("Springfield", "Illinois")));
		assertEquals(Arrays.asList(4896861, 4250542, 4409896), ids(hits));
		assertEquals("Illinois", hits.get(1).origadmin1);
		assertTrue(hits.get(1).score > hits.get(2).score);

		// An id with no row is dropped silently, so two ids give one hit.
		ArrayList<GeocodedEntity> byIds = lookup.lookupByIds(new ArrayList<Integer>(Arrays.asList(4409896, 12345)));
		assertEquals(1, byIds.size());
		assertEquals("Greene County", byIds.get(0).admin2);
	}

	@Test
	public void countriesByCodeNameAndList() throws Exception {
		assertEquals("Iraq", CountryEntity.getCountryByCode("IQ").getName());
		assertEquals("JOR", CountryEntity.getCountryByName("Jordan").getIso3());
		String printed = ArchiveServers.printed(() -> {
			CountryEntity.main(new String[0]);
			return null;
		});
		// main is expected to print each country as name(code), sorted by name.
		assertEquals("Iraq(IQ)\nJordan(JO)\nSyria(SY)\nUnited States(US)\n", printed);
	}
}
