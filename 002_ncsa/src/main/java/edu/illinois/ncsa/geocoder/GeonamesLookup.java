/*
 * Resolves place names and geoname ids to GeocodedEntity records from the tables the loader fills.
 * Both queries left-join geoname to countries, first_admin_code and second_admin_code on the
 * country and admin code columns to attach country and admin-region names and ids. Name lookup
 * matches exact alternative_name values and, when a whole name matches nothing, retries its comma-
 * or space-separated parts. The matched groups are scored and passed to ProbabilityEngine, which
 * picks the hits. Each public call borrows its own pooled connection and closes it before
 * returning.
 */
package edu.illinois.ncsa.geocoder;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.shared.GeocodedEntity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class GeonamesLookup {

    protected static Logger logger = Logger.getLogger(GeonamesLookup.class);
    final int population_cutoff = 0;

    /**
     * Hands out a fresh pooled connection; callers close it in their finally blocks.
     */
    private Connection getConnection() throws SQLException {
        return ClineConnectionPool.get().getGisConnection();
    }

    /**
     * Returns entities in the order of the requested ids, dropping ids with no row; a repeated id
     * is emitted once per request, so [7, 3, 7] yields the entity for 7 twice around the one for
     * 3.
     */
    private ArrayList<GeocodedEntity> lookupByIds(ArrayList<Integer> what, Connection con) throws SQLException {
        // No ids, nothing to look up: an empty "in ()" is not valid SQL.
        if (what.isEmpty())
            return new ArrayList<GeocodedEntity>();
        // Column order here fixes the getString and getInt indices read below and matches the
        // keyword query's select list.
        StringBuffer sb = new StringBuffer(
                "select g.asciiname as ename, \n" +
                "        g.latitude as lat, \n" +
                "        g.longitude as lon, \n" +
                "        g.feature_class as fclass, \n" +
                "        g.feature_code as fcode, \n" +
                "        c.countryname as country_name, \n" +
                "        g.population as pop, \n" +
                "        g.elevation as elev, \n" +
                "        f.asciiname as a1, \n" +
                "        s.asciiname as a2, \n" +
                "        g.geonameid as id, \n" +
                "        f.geonameid as admin1id, \n" +
                "        s.geonameid as admin2id,\n" +
                "        c.iso as country_code,\n" +
                "        c.geonameid as countryid\n" +
                "    from geoname g \n" +
                "    left join countries c on g.country_code = c.iso\n" +
                "    left join second_admin_code s on g.country_code=s.primarycode and g.admin1=s.secondarycode and g.admin2=s.thirdcode\n" +
                "    left join first_admin_code f on g.country_code=f.primarycode and g.admin1=f.secondarycode\n" +
                "    where g.geonameid in (\n");

        //comma delimited list of the requested ids.

        for (int i = 0; i < what.size(); i++) {
            // Ids are appended as decimal Integer text, for example [12, 40] gives "in (\n12,40)".
            if (i > 0)
                sb.append(",");
            sb.append(what.get(i).toString());
        }
        sb.append(")");

        Statement statement = con.createStatement();
        ResultSet rs = null;

        try {
            rs = statement.executeQuery(sb.toString());
            // HashMap.get returns null, if id is not defined, we don't care.
            HashMap<Integer, GeocodedEntity> map = new HashMap<Integer, GeocodedEntity>();
            while (rs.next()) {
                // The asciiname fills both of the first two constructor arguments, where the
                // keyword lookup passes the searched text first; for a place with no matching
                // country or admin row the left-join columns come back null, and getInt returns 0.
                GeocodedEntity ge = new GeocodedEntity(
                                                       rs.getString(1),
                                                       rs.getString(1),
                                                       rs.getString(6),
                                                       rs.getString(4),
                                                       rs.getString(5),
                                                       rs.getFloat(2),
                                                       rs.getFloat(3),
                                                       (int) rs.getLong(7),
                                                       rs.getInt(8),
                                                       rs.getString(9),
                                                       rs.getString(10),
                                                       rs.getInt(11),
                                                       rs.getInt(12),
                                                       rs.getInt(13),
                                                       rs.getString(14),
                                                       rs.getInt(15)
                        );
                // A geoname id appearing twice, as when a join matches more than one admin row,
                // aborts the lookup with an SQLException instead of picking one.
                if (map.get(ge.id) != null)
                    throw new SQLException("Geocoding with id = " + ge.id + " was in the result set more than once!");
                map.put(ge.id, ge);
            }
            ArrayList<GeocodedEntity> es = new ArrayList<GeocodedEntity>();
            // Walks the request list rather than the result set so output follows the caller's
            // order; ids with no row are logged and skipped.
            for (Integer rowid : what) {
                GeocodedEntity ge = map.get(rowid);
                if (ge == null) {
                    logger.error("No geocode entry found with id = " + rowid + "!");
                    continue;
                }
                es.add(ge);
            }
            return es;
        } finally {
            if (rs != null)
                rs.close();
            if (statement != null)
                statement.close();
        }

    }

    /**
     * Finds every place having an alternative name equal to the trimmed text; blank text returns
     * an empty list without querying.
     */
    private GeocodedEntityList lookupAKeyword(String what, Connection con) throws SQLException {

        what = what.trim();
        if (what == null || what.length() == 0)
            return new GeocodedEntityList();

        // Starts from alternative_names and groups by geonameid, so a place matched by several
        // name rows appears once.
        PreparedStatement ps = con.prepareStatement(
                                                    "select g.asciiname as ename, \n" +
                                                    "        g.latitude as lat, \n" +
                                                    "        g.longitude as lon, \n" +
                                                    "        g.feature_class as fclass, \n" +
                                                    "        g.feature_code as fcode, \n" +
                                                    "        c.countryname as country_name, \n" +
                                                    "        g.population as pop, \n" +
                                                    "        g.elevation as elev, \n" +
                                                    "        f.asciiname as a1, \n" +
                                                    "        s.asciiname as a2, \n" +
                                                    "        g.geonameid as id, \n" +
                                                    "        f.geonameid as admin1id, \n" +
                                                    "        s.geonameid as admin2id,\n" +
                                                    "        c.iso as country_code,\n" +
                                                    "        c.geonameid as countryid\n" +
                                                    "    from alternative_names n \n" +
                                                    "    left join geoname g on g.geonameid = n.geonameid\n" +
                                                    "    left join countries c on g.country_code = c.iso\n" +
                                                    "    left join second_admin_code s on g.country_code=s.primarycode and g.admin1=s.secondarycode and g.admin2=s.thirdcode\n" +
                                                    "    left join first_admin_code f on g.country_code=f.primarycode and g.admin1=f.secondarycode\n" +
                                                    "    where n.alternative_name=?\n" +
                                                    "    group by n.geonameid");

        ps.setString(1, what);

        ResultSet rs = ps.executeQuery();
        try {
            GeocodedEntityList es = new GeocodedEntityList();
            while (rs.next()) {
                // The searched text goes in as the first constructor argument, and the stored
                // asciiname as the second.
                GeocodedEntity ge = new GeocodedEntity(what,
                                                       rs.getString(1),
                                                       rs.getString(6),
                                                       rs.getString(4),
                                                       rs.getString(5),
                                                       rs.getFloat(2),
                                                       rs.getFloat(3),
                                                       (int) rs.getLong(7),
                                                       rs.getInt(8),
                                                       rs.getString(9),
                                                       rs.getString(10),
                                                       rs.getInt(11),
                                                       rs.getInt(12),
                                                       rs.getInt(13),
                                                       rs.getString(14),
                                                       rs.getInt(15)
                        );

                es.add(ge);
            }
            return es;
        } finally {
            if (rs != null)
                rs.close();
            if (ps != null)
                ps.close();
        }
    }

    /**
     * For each name, the whole string is tried first; if nothing matches it is split on commas, or
     * on spaces when no comma yields more than one part, and each part with hits becomes its own
     * cluster, so "Springfield, Illinois" searches "Springfield" and "Illinois" separately after
     * trimming.
     */
    public ArrayList<GeocodedEntity> lookup(ArrayList<String> names) throws SQLException {
        Connection con = getConnection();
        try {
            ArrayList<GeocodedEntityList> clusters = new ArrayList<GeocodedEntityList>();
            for (String name : names) {
                GeocodedEntityList gea = lookupAKeyword(name, con);
                if (gea.size() == 0) {
                    String splits[] = name.split(",");
                    // split(",") on a name with no comma returns one element, which triggers the
                    // space split; a name whose parts also match nothing adds no cluster.
                    if (splits.length <= 1)
                        splits = name.split(" ");
                    for (String aname : splits) {
                        GeocodedEntityList found = lookupAKeyword(aname, con);
                        if (found.size() != 0)
                            clusters.add(found);
                    }

                    //choose a combination here for now!
                } else
                    clusters.add(gea);
            }
            // Every cluster is scored before ProbabilityEngine is built from the list, then the
            // engine adjusts probabilities and returns the chosen hits.
            for (GeocodedEntityList lst : clusters)
                lst.computeScores();
            ProbabilityEngine pe = new ProbabilityEngine(clusters);
            pe.adjustProbabilities();
            return pe.getHits();
        } finally {
            if (con != null)
                con.close();
        }
    }

    /**
     * Public entry that wraps the private overload with a borrowed connection, closed even when
     * the query throws.
     */
    public ArrayList<GeocodedEntity> lookupByIds(ArrayList<Integer> ids) throws SQLException {
        Connection con = getConnection();
        try {
            return lookupByIds(ids, con);
        } finally {
            if (con != null)
                con.close();
        }
    }

    /**
     * Demonstration run that looks up three country names together and prints each chosen entity.
     */
    public static void main(String[] args) throws SQLException {
        String zero = "Syria";
        String one = "Iraq";
        String two = "Jordan";

        GeonamesLookup gl = new GeonamesLookup();

        ArrayList<String> names = new ArrayList<String>();
        names.add(zero);
        names.add(one);
        names.add(two);
        ArrayList<GeocodedEntity> results = gl.lookup(names);
        for (GeocodedEntity ge : results) {
            System.out.println(ge);
        }
    }

}
