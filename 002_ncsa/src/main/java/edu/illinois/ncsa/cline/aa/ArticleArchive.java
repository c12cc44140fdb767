/*
 * Archives articles in two stores: a MongoDB collection holds each page's full record, including
 * its raw bytes, and a Solr index holds the searchable fields of relevant pages. One shared
 * instance, built on the first get(), holds the connections, with hosts read from ClineProperties
 * and local defaults when they are missing. Writes go to Mongo first and, for relevant pages, then
 * to Solr. Reads either walk a Mongo query through a cursor-backed iterator or ask Solr for
 * article ids and load each record from Mongo. A failed single-page store drops the shared
 * instance, so the next get() reconnects.
 */
package edu.illinois.ncsa.cline.aa;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import edu.illinois.ncsa.cline.aa.solr.SolrReader;
import edu.illinois.ncsa.cline.aa.solr.SolrWriter;
import edu.illinois.ncsa.cline.database.shared.ArticleCoding;
import edu.illinois.ncsa.cline.database.shared.QueryFields;
import edu.illinois.ncsa.cline.database.shared.SolrFields;
import edu.illinois.ncsa.cline.properties.ClineProperties;

import gnu.trove.list.array.TLongArrayList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.solr.client.solrj.SolrServerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArticleArchive
{
	protected static Logger		logger				= LoggerFactory.getLogger(ArticleArchive.class);
	final String				GEOLOCATIONS_NAME	= "geolocations";
	private final String		ORIGINAL			= "original";
	/**
	 * Shared instance returned by get(); reset() sets it back to null so that a later call opens
	 * new connections.
	 */
	private static ArticleArchive aa				= null;
	private String				mongoDatabase		= "cline";
	private String				collection_name		= "articlearchive";
	private String				staging_name		= "staging";
	private MongoClient			mongoClient			= null;
	private SolrWriter			solrWriter			= null;
	private SolrReader			solrReader			= null;
	private DB					db					= null;
	private DBCollection		coll				= null;
	private DBCollection		staging				= null;
	private final boolean		compressing			= false;

	/**
	 * Builds the instance on the first call; every later call returns that same object until
	 * reset() clears it.
	 */
	public static ArticleArchive get() throws UnknownHostException
	{
		if (aa == null) aa = new ArticleArchive();
		return aa;
	}
	/**
	 * Reads the Solr URL and the Mongo host, using the local defaults when a property is missing;
	 * a Throwable while reading sets only the Solr URL to its default. It then opens the Solr
	 * writer and reader and the Mongo client, bound to the "cline" database's archive and staging
	 * collections.
	 */
	private ArticleArchive() throws UnknownHostException
	{
		String mongohost = null, solrurl;
		try
		{
			ClineProperties cp = ClineProperties.get();
			solrurl = cp.getProperty("archive.solr.url");
			if (null == solrurl)
			{
				logger.error("No \"archive.solr.url\" found in \"dbconfig.properties\", read from localhost.");
				solrurl = "http://localhost:8983/solr/derived/";
			}

			mongohost = cp.getProperty("archive.mongo.host");
			if (null == mongohost)
			{
				logger.error("No \"archive.mongo.host\" found in \"dbconfig.properties\", read from localhost.");
				mongohost = "localhost";
			}
		}
		catch (Throwable e)
		{
			logger.error( "Error getting properties", e);
			solrurl = "http://localhost:8983/solr/derived/";
		}
		solrWriter = new SolrWriter(solrurl);
		solrReader = new SolrReader();
		mongoClient = new MongoClient(mongohost);
		// Acknowledged writes wait for the server's reply, so a failed insert surfaces as an
		// exception that the store methods catch.
		mongoClient.setWriteConcern( WriteConcern.ACKNOWLEDGED);
		db = mongoClient.getDB(mongoDatabase);
		coll = db.getCollection(collection_name);
		staging = db.getCollection( staging_name);
	}
	/**
	 * Drops the instance, so the next get() builds fresh connections; those of this instance stay
	 * open for the callers and threads that still hold it.
	 */
	private void reset()
	{
		aa = null;
	}
	/**
	 * Inflates gzip bytes by reading 1024-byte chunks into a growing buffer until read returns no
	 * more; the gzip stream is closed in finally even if reading throws.
	 */
	private byte[] decompress(byte[] content) throws IOException
	{
		GZIPInputStream gis = new GZIPInputStream( new ByteArrayInputStream( content));
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[ 1024];
			int bytes_read;
			while ((bytes_read = gis.read(buffer)) > 0)
			{
				byteStream.write( buffer, 0, bytes_read);
			}
			byteStream.close();
			return byteStream.toByteArray();
		}
		finally
		{
			gis.close();
		}
	}
	/**
	 * Writes the content through a gzip stream into a byte buffer whose starting capacity is the
	 * input length.
	 */
	private byte[] compress(byte[] content) throws IOException
	{
		ByteArrayOutputStream byteStream = null;
		GZIPOutputStream zipStream = null;
		try
		{
			byteStream = new ByteArrayOutputStream( content.length);
			zipStream = new GZIPOutputStream( byteStream);
			zipStream.write(content);
		}
		finally
		{
			if (byteStream != null)
			{
				byteStream.close();
			}
			if (zipStream != null)
			{
				zipStream.close();
			}
		}
		return byteStream.toByteArray();
	}
	/**
	 * Builds the Mongo record: the raw bytes under "original", the mimetype and the content, then
	 * every other SolrFields value that is not null and not in the exclusion list.
	 */
	private BasicDBObject getDoc(DocumentContent pd) throws IOException
	{
		BasicDBObject doc = new BasicDBObject(ORIGINAL, pd.getBinary());
		doc.append( "mimetype", pd.get( SolrFields.mimetype));
		doc.append( SolrFields.content.toString(), pd.get( SolrFields.content));

		// Derived lengths and the extracted and geolocation fields stay out of Mongo; content is
		// listed only because it was already added above.
		ArrayList<SolrFields> excludethese = new ArrayList<SolrFields>();
		excludethese.add( SolrFields.content);
		excludethese.add( SolrFields.content_length);
		excludethese.add( SolrFields.title_length);
		excludethese.add( SolrFields.geolocation);
		excludethese.add( SolrFields.geolocation_featureids);
		excludethese.add( SolrFields.geolocation_locations);
		excludethese.add( SolrFields.geolocation_locations_text);
		excludethese.add( SolrFields.geolocation_original);
		excludethese.add( SolrFields.geolocation_probabilities);
		excludethese.add( SolrFields.extracted_date);
		excludethese.add( SolrFields.extracted_date_text);
		excludethese.add( SolrFields.extracted_locations);
		excludethese.add( SolrFields.extracted_locations_text);
		excludethese.add( SolrFields.extracted_organizations);
		excludethese.add( SolrFields.extracted_organizations_text);
		excludethese.add( SolrFields.extracted_people);
		excludethese.add( SolrFields.extracted_people_text);

		for (SolrFields sf: SolrFields.values())
		{
			if (excludethese.contains(sf) == false)
			{
				Object what = pd.get( sf);
				if (what != null)
				{
					// A multivalued field becomes a nested object keyed by position, so the list
					// [x, y] is stored as {"0": x, "1": y}; an empty list adds no key at all.
					if (sf.isMultivalued())
					{
						ArrayList<?> values = (ArrayList<?>) what;
						if (values.size() > 0)
						{
							BasicDBObject nest_doc = new BasicDBObject();
							for (int i = 0; i < values.size(); i++)
							{
								nest_doc.put(Integer.toString(i), values.get(i));
							}
							doc.append(sf.toString(), nest_doc);
						}
					}
					else
					{
						doc.append(sf.toString(), what);
					}
				}
			}
		}
		return doc;
	}
	private void storePageInMongo(DocumentContent pd) throws IOException
	{			
		coll.insert(getDoc(pd));
	}
	/**
	 * Builds every record first, relevant then irrelevant, and inserts them in one batch, so a
	 * getDoc failure throws before anything is written.
	 */
	public void storeAllPagesInMongoDB(ArrayList<DocumentContent> relevant,
		 ArrayList<DocumentContent> irrelevant) throws IOException
	{
		ArrayList<DBObject> dbdocs = new ArrayList<DBObject>();
		for (DocumentContent dc: relevant)
		{
			dbdocs.add(getDoc(dc));
		}
		for (DocumentContent dc: irrelevant)
		{
			dbdocs.add(getDoc(dc));
		}
		// requestStart and requestDone bind the operations between them to one connection of the
		// legacy driver; requestDone runs in finally, so the connection is released even when the
		// insert fails.
		db.requestStart();
		try
		{
			db.requestEnsureConnection();
			coll.insert(dbdocs);
		}
		finally
		{
			db.requestDone();
		}
	}
	/**
	 * For each page, removes the Mongo records that match every field getDoc builds for it, so a
	 * stored record whose fields differ from the current page is not removed.
	 */
	public void trashAllPagesInMongoDB(ArrayList<DocumentContent> relevant,
		 ArrayList<DocumentContent> irrelevant) throws IOException
	{
		db.requestStart();
		try
		{
			db.requestEnsureConnection();
			for (DocumentContent dc: relevant)
			{
				coll.remove(getDoc(dc));
			}
			for (DocumentContent dc: irrelevant)
			{
				coll.remove( getDoc(dc));
			}
		}
		finally
		{
			db.requestDone();
		}
	}
	/**
	 * Adds all pages and then commits once; if any add or the commit fails, the writer rolls back
	 * the uncommitted adds and the exception is rethrown.
	 */
	public void storeRelevantInSolr(ArrayList<DocumentContent> relevant) throws SolrServerException, IOException
	{
		try
		{
			for (DocumentContent dc : relevant)
			{
				solrWriter.addDocument(dc);
			}
			solrWriter.commit();
		}
		catch (SolrServerException sse)
		{
			solrWriter.rollback();
			throw sse;
		}
		catch (IOException ioe)
		{
			solrWriter.rollback();
			throw ioe;
		}
	}
	/**
	 * Deletions follow the same pattern: they are committed together or rolled back together.
	 */
	public void trashRelevantInSolr(ArrayList<DocumentContent> relevant) throws SolrServerException, IOException
	{
		try
		{
			for (DocumentContent dc : relevant)
			{
				solrWriter.deleteDocument(dc);
			}
			solrWriter.commit();
		}
		catch (SolrServerException sse)
		{
			solrWriter.rollback();
			throw sse;
		}
		catch (IOException ioe)
		{
			solrWriter.rollback();
			throw ioe;
		}
	}
	/**
	 * Pages without raw bytes or extracted content are skipped silently. The Mongo write comes
	 * before Solr, so a Solr failure can leave a Mongo record that has no index entry.
	 */
	public void storeRelevantPage(DocumentContent pd) throws IOException
	{
		if ((pd.getBinary() == null) || (pd.get(SolrFields.content) == null)) return;
		try
		{
			storePageInMongo(pd);
			// Locking the writer keeps another thread's add or commit from landing between this
			// page's add and its commit.
			synchronized( solrWriter)
			{
				solrWriter.addDocument(pd);
				solrWriter.commit();
			}
		}
		catch( Throwable e)
		{
			// On any failure, the aid is passed to delete and the shared instance is dropped so
			// that the next get() reconnects. The cause is then wrapped in an IOException.
			delete((Long) pd.get(SolrFields.aid));
			reset();
			logger.error("Badness writting relevant documents.", e);
			throw new IOException("Could not store the relevant page " + pd.get(SolrFields.aid), e);
		}
	}
	private void delete(long aid)
	{
	}
	
	/**
	 * Uses the same guard and failure handling as storeRelevantPage, but the page goes only to
	 * Mongo and never to Solr.
	 */
	public void storeIrrelevantPage(DocumentContent pd) throws IOException
	{
		if ((pd.getBinary() == null) || (pd.get(SolrFields.content) == null)) return;
		try
		{
			storePageInMongo(pd);
		}
		catch (Throwable e)
		{
			delete((Long) pd.get(SolrFields.aid));
			reset();
			logger.error("Badness writting irrelevant documents.", e);
			throw new IOException("Could not store the irrelevant page " + pd.get(SolrFields.aid), e);
		}
	}
	/**
	 * Reads the aid before the Solr lookup replaces coding. It then fetches only title and content
	 * from Mongo and writes them over the Solr values.
	 */
	public ArticleCoding getArticle(ArticleCoding coding) throws SolrServerException, IOException
	{
		long aid = coding.getAid();
		coding = solrReader.getArticle(coding);
		BasicDBObject query = new BasicDBObject( "aid", aid);
		BasicDBObject keys = new BasicDBObject();
		keys.put( "content", 1);
		keys.put( "title", 1);
		DBObject object = coll.findOne(query, keys);
		// An article missing from Solr or from Mongo is not in the archive.
		if (coding == null || object == null) return null;
		coding.getFieldValues().put( SolrFields.title, object.get( SolrFields.title.toString()));
		coding.getFieldValues().put( SolrFields.content, object.get( SolrFields.content.toString()));
		return coding;
	}
	/**
	 * Returns a lazy iterator over a Mongo query, where keys, when not null, limits the fields
	 * returned. The cursor closes only when hasNext finds no more records, so a caller that stops
	 * early leaves it open.
	 */
	public Iterator<DocumentContent> getIterator(BasicDBObject query, BasicDBObject keys)
		 throws SolrServerException, IOException
	{
		 final DBCursor cursor = ( (keys == null) ? coll.find(query) : coll.find(query, keys));
		 return new Iterator<DocumentContent>()
		 {
			@Override
			public boolean hasNext()
			{
				if (cursor.hasNext()) return true;

				cursor.close();
				return false;
			}
			@Override
			public DocumentContent next()
			{
				// The aid is copied first, and any other key is kept only when it names a
				// SolrFields constant, so _id, original and unknown keys are dropped. Values are
				// not converted back, so a multivalued field arrives as the nested numbered object
				// that getDoc stored.
				DBObject object = cursor.next();
				DocumentContent dc = new DocumentContent();
				dc.put( SolrFields.aid, object.get( SolrFields.aid.toString()));
				for (String key: object.keySet())
				{
					try
					{
						SolrFields fieldname = SolrFields.valueOf(key);
						dc.put( fieldname, object.get(fieldname.toString()));
					}
					catch (IllegalArgumentException iae)
					{
						continue;
					}
				}
				return dc;
			}
			// Removing through this iterator has no effect on the collection.
			@Override final
			public void remove() {}
		};
	}
	 /**
	  * Works like the two-argument version, but sets the sort on the cursor before any record is
	  * read.
	  */
	 public Iterator<DocumentContent> getIterator( BasicDBObject query, BasicDBObject sort, BasicDBObject keys)
			throws SolrServerException, IOException
	 {
		final DBCursor cursor = ((keys == null) ? coll.find( query) : coll.find( query, keys));
		if (sort != null)
		{
			cursor.sort( sort);
		}
		return new Iterator<DocumentContent>()
		{
			@Override
			public boolean hasNext()
			{
				if (cursor.hasNext()) return true;

				cursor.close();
				return false;
			}
			@Override
			public DocumentContent next()
			{
				DBObject object = cursor.next();
				DocumentContent dc = new DocumentContent();
				dc.put(SolrFields.aid, object.get(SolrFields.aid.toString()));
				for (String key: object.keySet())
				{
					try
					{
						SolrFields fieldname = SolrFields.valueOf(key);
						dc.put(fieldname, object.get(fieldname.toString()));
					}
					catch (IllegalArgumentException iae)
					{
						continue;
					}
				}
				return dc;
			}
			@Override
			final public void remove() {}
		};
	}
	/**
	 * Runs the query in Solr to get all matching aids at once, then loads each article from Mongo
	 * only when next is called. next returns null for an aid that Solr has but Mongo lacks.
	 */
	public Iterator<DocumentContent> getIterator( String query) throws SolrServerException, IOException
	{
		QueryFields qf = new QueryFields();
		qf.setQuery(query);
		final TLongArrayList hits = solrReader.fastfetch(qf);
		return new Iterator<DocumentContent>()
		{
			int which = 0; // index of next to return
			@Override
			public boolean hasNext()
			{
				if (which < hits.size()) return true;
				return false;
			}
			@Override
			public DocumentContent next()
			{
				long hit = hits.get(which++);
				return getContentDocument(hit);
			}
			@Override
			final public void remove() {}
		};
	}
	/**
	 * Returns Solr's matching article ids without touching Mongo.
	 */
	public ArrayList<Long> getArticleIDs(QueryFields query) throws SolrServerException
	{
		return solrReader.fetch(query);
	}
	/**
	 * Loads the full Mongo record: "original" goes back into the binary content, keys naming
	 * SolrFields go into the map, and others such as _id are skipped. Returns null when no record
	 * has this aid.
	 */
	public DocumentContent getContentDocument(Long aid)
	{
		BasicDBObject query = new BasicDBObject("aid", aid);
		DBObject object = coll.findOne(query);
		if (object == null) return null;
		DocumentContent dc = new DocumentContent();
		for (String key : object.keySet())
		{
			try
			{
				if (key.equals(ORIGINAL))
				{
					byte[] bytes = (byte[]) object.get(key);
					dc.setBinary( bytes);
				}
				else
				{
					SolrFields fieldname = SolrFields.valueOf(key);
					dc.put(fieldname, object.get(key));
				}
			}
			catch (IllegalArgumentException iae)
			{
				continue;
			}
		}
		return dc;
	}
	/**
	 * Writes the page's record to the staging collection with save, which inserts or replaces it
	 * by _id, and waits for the server's acknowledgement.
	 */
	public void stageDocument( DocumentContent dc, StagingSteps step) throws IOException
	{
		staging.save( getDoc(dc), WriteConcern.SAFE);
	}
	/**
	 * Joins the listed ids into one Solr query of the form "aid:a OR aid:b ..." and checks whether
	 * Solr returns as many ids as were asked for.
	 */
	public static void getArticlesByIDTest( String args[]) throws SolrServerException, IOException
	{
		String[] aidstrings = ("54210549,60841430,31968873,64250806,9163515,44293199,109564001,83266796,77218008,46257970,65361690,101647066,"
				+ "45401827,100083137,60494871,20140710130889481,20140711130464905,82727656,34148286,44330618,35252159,76855492,6760420,26824203,"
				+ "36099591,56291640,20140714130394126,46748859,20140715128738462,56286165,72515222,94469154,61649308,89270163,75086142,9156263,"
				+ "39272269,89820582,20140710128160665,20140715128054985,72764859,87890563,91169428,31339379,74019772,41160638,2789234,36227086,"
				+ "70569951,20140709129015849,89444526,44278498,112816228,20140710131005466,77299485,90065481,20140722125602681,85676409,20140715126901455,"
				+ "20140715136578536,94536874,76983546,73715681,72257257,29773587,20140715133997225,80074581,110583787,42717592,7701766,103171058,"
				+ "20140714127097418,37824839,105079221,103310994,103704352,71053364,20140715129730812,36099591,20140715130693911,43229426,"
				+ "20140709128509740,20140715131753427,111831973,91436604,105435002,67436848,93898297,92498213,94272736,89645063,20140709127762003,"
				+ "20140710129268604,91722508,95677958,67278384,20140715128598720,56132165,101051786,61364716,38101943,60330780,35960720,36326530,"
				+ "29613000,29350027,29098128,39151289,34577918").split(",");
		System.out.println( "WE have " + aidstrings.length + " aids");
		StringBuffer query = new StringBuffer();
		ArrayList<Long> originals = new ArrayList<Long>();
		for( int i = 0; i < aidstrings.length; i++)
		{
			if (i > 0)
			{
				query.append( " OR aid:" + aidstrings[i]);
			}
			else
			{
				query.append( "aid:" + aidstrings[i]);
			}
			originals.add( Long.parseLong(aidstrings[i]));
		}
		QueryFields qf = new QueryFields();
		qf.setQuery(query.toString());
		ArrayList<Long> goodones = get().getArticleIDs(qf);

		if (goodones.size() == originals.size())
		{
			System.out.println( "WE had all of them.");
			return;
		}

		// When the counts differ, both lists are sorted and printed position by position up to the
		// number found, with "**" marking pairs that differ.
		Collections.sort(goodones);
		Collections.sort(originals);
		for( int i = 0; i < goodones.size(); i++)
		{
			long goodone = goodones.get(i);
			long orig = originals.get(i);
			if (goodone == orig)
			{
				System.out.println( goodones.get(i) + " == " + originals.get(i));
			}
			else
			{
				System.out.println( "** " + goodones.get(i) + " != " + originals.get(i));
			}
		}
	}
	/**
	 * Prints the content of every article that the Solr query matches, loading each one from Mongo
	 * through the lazy iterator.
	 */
	public static void main(String args[]) throws SolrServerException, IOException
	{
		String query = "source_name:SWB AND publication_date:[2020-01-01T06:00:00Z TO *]";
		Iterator<DocumentContent> iter = get().getIterator( query);
		while (iter.hasNext())
		{
			DocumentContent dc = iter.next();
			System.out.println( "\n--------------------------------------------------\n" + dc.get(SolrFields.content));
		}
	}
}
