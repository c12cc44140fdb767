/*
 * Stores text in an on-disk Lucene index and searches it with the query parser. The index and
 * deindexId calls are synchronized; each opens its own IndexWriter, makes one change, then commits
 * and closes it through close(IndexWriter), so a successful change is committed when the call
 * returns. A search opens a fresh IndexSearcher and hands it, with the ranked ScoreDocs, to
 * LuceneResultAdapter. Its iterator turns each ScoreDoc into a LuceneHit by reading the stored ID
 * field, and closes the searcher when the hits run out. Parse and I/O errors are printed rather
 * than thrown, and a failed search returns no hits.
 */
package edu.illinois.ncsa.cet.search.impl;

import edu.illinois.ncsa.cet.search.Hit;
import edu.illinois.ncsa.cet.search.IdGetter;
import edu.illinois.ncsa.cet.search.SearchableTextIndex;
import edu.illinois.ncsa.cet.search.TextExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.LockObtainFailedException;

public class LuceneTextIndex<T>
		extends SearchableTextIndex<T>
{
	
	/**
	 * Hit cap for the one-argument search, and for the two-argument one when limit is zero or
	 * less.
	 */
	protected static final int MAX_RESULTS = 1000; // max number of hits for a
													// search result
	protected static final String TEXT_FIELD_NAME = "TEXT";
	/**
	 * ID is stored unanalyzed so deleteDocuments and hit lookup match the exact id string; TEXT
	 * holds the analyzed words that queries are parsed against.
	 */
	protected static final String ID_FIELD_NAME = "ID";
	private Analyzer analyzer = null;
	private File indexFile = null;
	
	public LuceneTextIndex()
	{
	}
	
	public LuceneTextIndex(final File indexFile)
	{
		setIndexFile(indexFile);
	}

	/**
	 * Opens a new writer only to commit and close it; main calls this in its finally block.
	 */
	private synchronized void close() {
		try {
			close(getIndexWriter());
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Commits first and closes in finally, so the writer is closed, releasing its lock, even when
	 * the commit fails.
	 */
	private synchronized void close(final IndexWriter iw) {
		try {
			iw.commit();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				iw.close();
			} catch (CorruptIndexException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resolves a ScoreDoc to its stored id at construction; if the document can't be read, the
	 * error is printed and getId returns null.
	 */
	class LuceneHit implements Hit {

		String id = null;
		
		public LuceneHit(final IndexSearcher searcher,
				final ScoreDoc scoreDoc) {
			try {
				Document doc = searcher.doc(scoreDoc.doc);
				// index adds one ID value per document, so the first value is the id.
				String[] values = doc.getValues(ID_FIELD_NAME);
				id = values[0];
			} catch (CorruptIndexException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public String getId() {
			return id;
		}
	}
	
	/**
	 * Wraps the ranked hits together with the searcher they came from. Every iterator from one
	 * adapter shares lit, so the hits can be walked only once.
	 */
	class LuceneResultAdapter implements Iterable<Hit> {
		private Iterator<ScoreDoc> lit = null;
		private IndexSearcher searcher = null;
		
		public LuceneResultAdapter(final IndexSearcher searcher,
				final ScoreDoc[] scoreDocs)
		{
			// Null scoreDocs means no hits: lit stays null, so the first hasNext closes the
			// searcher and returns false, and next throws.
			if (scoreDocs != null)
				this.lit = Arrays.asList(scoreDocs).iterator();
			this.searcher = searcher;
		}
		
		@Override
		public Iterator<Hit> iterator()
		{
			return new Iterator<Hit>() {
				@Override
				public boolean hasNext()
				{
					// The searcher is closed once the hits run out (at once when there are none);
					// a caller that stops early leaves it open.
					if (lit != null && lit.hasNext())
						return true;
					else {
						try {
							searcher.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return false;
					}
				}
				
				@Override
				public Hit next()
						throws NoSuchElementException
				{
					if (lit != null) {
						ScoreDoc sd = lit.next();
						return new LuceneHit(searcher, sd);
					} else
						throw new NoSuchElementException();
				}
				
				@Override
				public void remove()
						throws UnsupportedOperationException
				{
					throw new UnsupportedOperationException();
				}
			};
		}
	}

	@Override
	public Iterable<Hit> search(String searchString) {
		return search(searchString, MAX_RESULTS);
	}
	
	@Override
	public Iterable<Hit> search(final String searchString, final int limit) {
		// A query that can't be parsed, or an index that can't be read, finds nothing.
		Iterable<Hit> result = Collections.emptyList();
		try {
			int numHits = limit;
			QueryParser qp = new QueryParser(TEXT_FIELD_NAME, getAnalyzer());
			// Lets a query start with * or ?, which the parser rejects by default and which the
			// paged overload does not enable.
			qp.setAllowLeadingWildcard(true);
			// The parser's default operator is OR, so "canine ocean" matches texts containing
			// either word.
			Query q = qp.parse(searchString);
			// A zero or negative limit means MAX_RESULTS; for example, search(q, 0) returns up to
			// 1000 hits.
			if (numHits <= 0) numHits = MAX_RESULTS;
			// A new searcher per call sees every change committed so far; the adapter is
			// responsible for closing it.
			IndexSearcher searcher = new IndexSearcher(getIndexFile().getAbsolutePath());
			TopDocs hits = searcher.search(q, numHits);
			result = new LuceneResultAdapter(searcher, hits.scoreDocs);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public Iterable<Hit> search(final String searchString, final int limit, final int offset) {
		// A query that can't be parsed, or an index that can't be read, finds nothing.
		Iterable<Hit> result = Collections.emptyList();
		try {
			// Collects enough top hits to cover the skipped ones plus one page.
			int numHits = limit + offset;
			Query q = new QueryParser(TEXT_FIELD_NAME, getAnalyzer()).parse(searchString);
			IndexSearcher searcher = new IndexSearcher(getIndexFile().getAbsolutePath());
			// How best to get a handle on the searcher? It needs to be closed at some point.
			// Should have a contract on the Result
			TopDocs hits = searcher.search(q, numHits);
			// totalHits counts every match, not just those collected. For example, with 5 matches,
			// offset 2 and limit 10: 12 hits are asked for, 5 come back, min(3, 10) = 3, and
			// scoreDocs[2..4] are copied. With offset at or past totalHits, the result is zero or
			// less and the adapter gets null.
			int goodHits = Math.min(hits.totalHits - offset, limit);
			// Prints the paging numbers to standard output on each call.
			System.out.println("=== goodHits:" + goodHits + " limit:" + limit + " offset:" + offset + " hits:" + hits.totalHits);
			ScoreDoc[] limitedHits = null;
			if (goodHits > 0) {
				limitedHits = new ScoreDoc[goodHits];
				System.arraycopy(hits.scoreDocs, offset, limitedHits, 0, goodHits);
			}
			result = new LuceneResultAdapter(searcher, limitedHits);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Created lazily and shared by indexing and query parsing, so query words are analyzed the
	 * same way as stored text.
	 */
	public Analyzer getAnalyzer() {
		if (analyzer == null) {
			analyzer = new StandardAnalyzer();
		}
		return analyzer;
	}

	/**
	 * Replacing the analyzer after documents are indexed means later queries are analyzed
	 * differently from the stored text.
	 */
	public void setAnalyzer(final Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	public File getIndexFile() {
		return indexFile;
	}
	
	/**
	 * Must be set before indexing or searching; the no-argument constructor leaves it null.
	 */
	public void setIndexFile(final File indexFile) {
		this.indexFile = indexFile;
	}

	/**
	 * Each call returns a new writer that the caller must commit and close through
	 * close(IndexWriter).
	 */
	protected IndexWriter getIndexWriter() throws CorruptIndexException,
			LockObtainFailedException, IOException {
		return new IndexWriter(getIndexFile(), getAnalyzer(),
				IndexWriter.MaxFieldLength.UNLIMITED);
	}

	@Override
	synchronized public void deindexId(final String id) {
		// Removes every document whose ID is exactly this id; an unknown id removes nothing.
		Term t = new Term(ID_FIELD_NAME, id);
		IndexWriter iw = null;
		try {
			iw = getIndexWriter();
			iw.deleteDocuments(t);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (iw != null) {
				close(iw);
			}
		}
	}

	/**
	 * Adds a new document without removing an earlier one with the same id, so indexing an id
	 * twice leaves two documents; reindex deletes first.
	 */
	@Override
	synchronized public void index(final String id, final String text) {
		Document doc = new Document();
		doc.add(new Field(ID_FIELD_NAME, id, Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field(TEXT_FIELD_NAME, text, Field.Store.YES, Field.Index.ANALYZED));
		IndexWriter iw = null;
		try {
			iw = getIndexWriter();
			iw.addDocument(doc, getAnalyzer());
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (iw != null) {
				close(iw);
			}
		}
	}

	@Override
	public Iterator<String> iterator()
			throws UnsupportedOperationException
	{
		// the ids of the documents not deleted, read from a reader opened for this listing
		List<String> ids = new ArrayList<String>();
		try {
			// If no index exists yet at the file, the list stays empty.
			if (IndexReader.indexExists(getIndexFile())) {
				IndexReader reader = IndexReader.open(getIndexFile());
				// maxDoc is one past the highest document number, deleted slots included.
				for (int i = 0; i < reader.maxDoc(); i++)
					if (!reader.isDeleted(i))
						ids.add(reader.document(i).get(ID_FIELD_NAME));
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ids.iterator();
	}

	public static void main(String[] args)
			throws Exception
	{
		
		String[] examples = new String[] {
				"cow ungulate domestic livestock dairy cattle herbivore",
				"gorilla primate ape herbivore",
				"pelican bird flying carnivore",
				"dog domestic pet canine carnivore",
				"wolf canine carnivore",
				"char saltwater ocean fish",
				"panda mammal herbivore",
				"bat mammal flying",
				"fruitbat fruit bat mammal flying herbivore",
				"crab crustacean ocean",
				"whale mammal ocean",
				"bass freshwater fish",
		};

		final IdGetter<String> idGetter = new IdGetter<String>() {
			@Override
			public Collection<String> getIds(String object)
			{
				return Arrays.asList(new String[] {
					object.split(" ")[0]
				});
			}
		};
		
		LuceneTextIndex<String> index = null;
		
		try {
			// Uses the working directory as the index location.
			File file = new File(".");
			index = new LuceneTextIndex<String>(file);
			index.setTextExtractor(new TextExtractor<String>() {
				@Override
				public Map<String, String> extractText(String s)
				{
					Map<String, String> result = new HashMap<String, String>();
					result.put(idGetter.getIds(s).iterator().next(), s);
					return result;
				}
			});
			index.setIdGetter(idGetter);

			// Deleting each example's id first keeps repeated runs from adding duplicate
			// documents, since index only appends.
			for (String example : examples) {
				index.deindex(example);
			}
			
			for (String example : examples) {
				index.index(example);
			}
			
			// Searches every pair of distinct words other than the example's id, printing each hit
			// list followed by a "--" line.
			for (String example : examples) {
				for (String term1 : example.split(" ")) {
					for (String term2 : example.split(" ")) {
						if (!idGetter.getIds(example).contains(term1) && !idGetter.getIds(example).contains(term2) && !term1.equals(term2)) {
							System.out.println("search: " + term1 + " " + term2);
							int hitNumber = 1;
							for (Hit hit : index.search(term1 + " " + term2)) {
								String id = hit.getId();
								System.out.println((hitNumber++) + ": " + id);
							}
							System.out.println("--");
						}
					}
				}
			}
	
			// These words occur in no example, so no hits are printed.
			System.out.println("search: fnord fnip");
			int i = 1;
			for (Hit hit : index.search("fnord fnip")) {
				String id = hit.getId();
				System.out.println((i++) + ": " + id);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits and closes one last writer on the index.
			index.close();
		}
		
	}

}
