/*
 * Raises each geocoded entity's score when its admin1, admin2 or country id matches an entity
 * found in a different cluster, and records that match's original text on it. Entities are changed
 * in place inside the shared cluster list. adjustProbabilities must run before getHits for the
 * scores and cluster indexes to be set. getHits then flattens the clusters into one list without
 * repeated ids, ordered by score.
 */
package edu.illinois.ncsa.geocoder;

import edu.illinois.ncsa.cline.database.shared.GeocodedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ProbabilityEngine {
    /**
     * Denominator for the boost: at most three matches (admin1, admin2, country) can be found per
     * entity.
     */
    private final static double TOTAL_POSSIBLE_EVIDENCE = 3; // ADMIN1, ADMIN2, COUNTRY
    private ArrayList<GeocodedEntityList> clusters = null;

    public ProbabilityEngine(ArrayList<GeocodedEntityList> clusters) {
        this.clusters = clusters;
    }

    /**
     * Returns the first entity with the given id in any cluster except the originator, or null.
     * Clusters are skipped by reference identity, not by equality.
     */
    private GeocodedEntity getOtherHit(GeocodedEntityList originator, int adminid, ArrayList<GeocodedEntityList> clusters) {
        for (GeocodedEntityList lst : clusters) {
            // don't check the originating cluster
            if (lst == originator) {
                continue;
            }

            for (GeocodedEntity ge : lst) {
                if (ge.id == adminid) {
                    return ge;
                }
            }
        }

        return null;
    }

    /*
     * process our probabilities
     */
    public void adjustProbabilities() {
        int cluster = 0;
        for (GeocodedEntityList lst : clusters) {
            for (GeocodedEntity ge : lst) {
                // verify our geocode if we can
                double xrefCounter = 0.0;

                GeocodedEntity admin1match = null;
                // An entity that is its own admin1 is not looked up, so it cannot count as its own
                // evidence.
                if (ge.admin1id != ge.id && (admin1match = getOtherHit(lst, ge.admin1id, clusters)) != null) {
                    xrefCounter++;
                    ge.origadmin1 = admin1match.original;
                }

                GeocodedEntity admin2match = null;
                if (ge.admin2id != ge.id && (admin2match = getOtherHit(lst, ge.admin2id, clusters)) != null) {
                    xrefCounter++;
                    ge.origadmin2 = admin2match.original;
                }

                GeocodedEntity countrymatch = null;
                if (ge.country_id != ge.id && (countrymatch = getOtherHit(lst, ge.country_id, clusters)) != null) {
                    xrefCounter++;
                    ge.origcountry = countrymatch.original;
                }

                if (xrefCounter > 0.0) {
                    // Closes the gap to 1 in proportion to the matches found; e.g. score 0.4 with
                    // two matches becomes 0.4 + 0.6 * 2/3 = 0.8.
                    ge.score += (1.0 - ge.score) * (xrefCounter / TOTAL_POSSIBLE_EVIDENCE);
                }

                // The cluster index is the list's position among the clusters, starting at 0.
                ge.cluster = cluster;
            }

            cluster++;
        }
    }

    public ArrayList<GeocodedEntity> getHits() {
        // flatten our array make sure we have only unique ids
        ArrayList<GeocodedEntity> finallist = new ArrayList<GeocodedEntity>();
        HashSet<Integer> previoushits = new HashSet<Integer>();

        for (GeocodedEntityList lst : clusters) {
            for (GeocodedEntity ge : lst) {
                // Only the first entity seen for an id is kept, so earlier clusters win.
                if (!previoushits.contains(ge.id)) {
                    previoushits.add(ge.id);
                    finallist.add(ge);
                }
            }
        }

        // Sorts by descending score; Collections.sort is stable, so equal scores keep their
        // flattened order.
        Collections.sort(finallist, new Comparator<GeocodedEntity>() {
            @Override
            public int compare(GeocodedEntity o1, GeocodedEntity o2) {
                if (o1.score < o2.score) {
                    return 1;
                }
                else if (o2.score < o1.score) {
                    return -1;
                }
                else {
                    return 0;
                }
            }
        });

        return finallist;
    }
}
