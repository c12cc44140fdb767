/*
 * Checks the order, limits and offsets of ExactMatchTextIndex search results, and that removing
 * and reindexing entries change what later searches find.
 */
package edu.illinois.ncsa.cet.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExactMatchTextIndexTest {

    /**
     * Public so that the Lucene index test reuses it to compare hit id lists.
     */
    public static List<String> ids(Iterable<Hit> hits) {
        List<String> ids = new ArrayList<String>();
        for (Hit hit : hits)
            ids.add(hit.getId());
        return ids;
    }

    @Test
    public void pagesHoldEachHitOnce() {
        ExactMatchTextIndex<String> index = new ExactMatchTextIndex<String>();
        index.index("a", "red fox");
        index.index("b", "red hen fox");
        index.index("c", "grey fox");
        index.index("d", "blue whale");

        // b holds all three words, a two and c one, and d holds none, so d is left out. A single
        // number limits the count; with two, (2, 1) takes two hits starting after the first, and
        // (2, 3) starts past the last of three hits.
        assertEquals("[b, a, c]", ids(index.search("fox red hen")).toString());
        assertEquals("[b]", ids(index.search("fox red hen", 1)).toString());
        assertEquals("[a, c]", ids(index.search("fox red hen", 2, 1)).toString());
        assertEquals("[]", ids(index.search("fox red hen", 2, 3)).toString());

        index.deindexId("a");
        index.reindex("b", "blue hen");
        // Once a is removed and b no longer holds fox or red, only c matches.
        assertEquals("[c]", ids(index.search("fox red")).toString());
    }
}
