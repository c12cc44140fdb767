/*
 * Checks LuceneTextIndex in a temporary folder: indexing, ranked search with count and offset,
 * removal, reindexing, replacing and clearing all entries. It also checks that a malformed query
 * returns no hits, and that repeated searches do not keep growing the number of open files.
 */
package edu.illinois.ncsa.cet.search.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.illinois.ncsa.cet.search.ExactMatchTextIndexTest;

public class LuceneTextIndexTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> listed(Iterable<String> index) {
        List<String> ids = new ArrayList<String>();
        for (String id : index)
            ids.add(id);
        return ids;
    }

    @Test
    public void indexSearchClearAndReplace() throws Exception {
        LuceneTextIndex<String> index = new LuceneTextIndex<String>(folder.getRoot());
        // The id of an entry is its first word, and the extractor maps that word to the whole
        // string, so "dog canine pet carnivore" gets the id "dog".
        index.setIdGetter(s -> Collections.singletonList(s.split(" ")[0]));
        index.setTextExtractor(s -> Collections.singletonMap(s.split(" ")[0], s));
        index.indexAll(Arrays.asList("cow dairy cattle", "wolf canine carnivore", "dog canine pet carnivore"));

        assertEquals("[wolf, dog]", ExactMatchTextIndexTest.ids(index.search("canine carnivore")).toString());
        // With a count of 1 and an offset of 1 only the second hit of [wolf, dog] is left. In the
        // next line an offset of 2 is past both canine hits, so none are left.
        assertEquals("[dog]", ExactMatchTextIndexTest.ids(index.search("canine carnivore", 1, 1)).toString());
        assertEquals(0, ExactMatchTextIndexTest.ids(index.search("canine", 5, 2)).size());

        index.deindex("wolf");
        index.reindex("cow", "cow canine");
        assertEquals("[cow, dog]", ExactMatchTextIndexTest.ids(index.search("canine")).toString());

        // replace drops every earlier entry. Iterating the index yields ids, so "bat" is listed
        // rather than the whole string.
        index.replace(Arrays.asList("bat mammal flying"));
        assertEquals("[bat]", listed(index).toString());
        index.clear();
        assertEquals("[]", listed(index).toString());
    }

    @Test
    public void searchesReleaseTheirFilesAndABadQueryFindsNothing() throws Exception {
        LuceneTextIndex<String> index = new LuceneTextIndex<String>(folder.getRoot());
        index.index("cow", "cow dairy cattle");
        // An unbalanced parenthesis must give no hits rather than an exception, both with and
        // without count and offset.
        assertEquals(0, ExactMatchTextIndexTest.ids(index.search("cow AND (")).size());
        assertEquals(0, ExactMatchTextIndexTest.ids(index.search("cow AND (", 5, 0)).size());
        // Counts this process's open file descriptors through /proc, so the check only works where
        // /proc exists. If each search kept its files open, 100 searches would push the count well
        // past the allowed 50 more.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++)
            assertEquals("[cow]", ExactMatchTextIndexTest.ids(index.search("cow")).toString());
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }
}
