package edu.illinois.ncsa.edison.cfd.server;

import edu.illinois.ncsa.cet.search.Hit;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * The portal's title index of published workflows: the text index of the search library over the
 * folder of the given directory, searched for the ids of the matching workflows.
 */
public class LuceneTextIndex {

    private final edu.illinois.ncsa.cet.search.impl.LuceneTextIndex<String> index;

    public LuceneTextIndex(Directory directory) {
        index = new edu.illinois.ncsa.cet.search.impl.LuceneTextIndex<String>(((FSDirectory) directory).getFile());
    }

    /** Indexes the text under the id, in place of any text indexed under it before. */
    public void index(String id, String text) {
        index.reindex(id, text);
    }

    /** The ids of the matches, best first; none when nothing is indexed yet. */
    public List<String> search(String text) {
        List<String> ids = new ArrayList<String>();
        Iterable<Hit> hits = index.search(text);
        if (hits != null) {
            for (Hit hit : hits) {
                ids.add(hit.getId());
            }
        }
        return ids;
    }
}
