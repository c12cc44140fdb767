/*
 * Queries a Solr core for article ids and for the stored fields of one article. The id searches
 * (fetch, fastfetch) build a query string with generateQuery and an optional geographic filter
 * with generateFilter, then read the "aid" field of each hit, capped at rows results. They differ
 * only in list type and sort direction. getArticle asks fetchData for a fixed set of fields,
 * removes duplicates from the multi-valued ones and merges them into the given ArticleCoding.
 * Every request goes through the one HttpSolrServer set up by the constructor.
 */
package edu.illinois.ncsa.cline.aa.solr;

import edu.illinois.ncsa.cline.database.shared.ArticleCoding;
import edu.illinois.ncsa.cline.database.shared.QueryFields;
import edu.illinois.ncsa.cline.database.shared.SolrFields;
import edu.illinois.ncsa.cline.properties.ClineProperties;

import gnu.trove.list.array.TLongArrayList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;

public class SolrReader {

    private final Logger logger = Logger.getLogger(SolrReader.class.getName());

    /**
     * Upper bound on hits per id query; Solr returns at most this many documents and drops the
     * rest.
     */
    private int rows = 200000;

    private HttpSolrServer solr = null;

    /**
     * Reads "archive.solr.url" from ClineProperties; if it is absent or reading the properties
     * throws, it logs an error and falls back to a fixed local core, so solr is never left null.
     */
    public SolrReader() {
	try {
	    ClineProperties props = ClineProperties.get();
	    String url = props.getProperty("archive.solr.url");
	    if (url != null) {
		solr = new HttpSolrServer(url);
	    }
	    else {
		logger.error("No \"archive.solr.url\" found in \"dbconfig.properties\".");
		solr = new HttpSolrServer("http://localhost:8983/solr/derived/");
	    }
	}
	catch (Throwable e) {
	    logger.error("Error establishing connection to SOLR", e);
	    solr = new HttpSolrServer("http://localhost:8983/solr/derived/");
	}
    }

    public SolrReader(int rows) {
	// this() runs first so the connection is set up before the row limit is overridden.
	this();
	this.rows = rows;
    }

    public ArrayList<Long> fetch(QueryFields qs) throws SolrServerException {
	String qstring = generateQuery(qs);
	ArrayList<Long> tlal = new ArrayList<Long>();
	// With no free text and no dates the query is empty, and the method returns the single
	// sentinel -1 without calling Solr; a lat/long filter on its own is then never applied.
	if (qstring.length() == 0) {
	    logger.info("No query required.");
	    tlal.add(-1l);
	    return tlal;
	}

	String filter = generateFilter(qs);

	SolrQuery query = new SolrQuery();
	query.setQuery(qstring);
	query.setFields("aid");
	// Ascending by aid, so the list goes from lowest to highest id.
	query.setSort("aid", SolrQuery.ORDER.asc);
	if (filter != null)
	    query.setFilterQueries(filter);
	query.setRows(rows);
	QueryResponse rsp = solr.query(query);
	Iterator<SolrDocument> iter = rsp.getResults().iterator();

	while (iter.hasNext()) {
	    SolrDocument resultDoc = iter.next();
	    // The cast expects the aid field to come back as a Long.
	    Long aid = (Long) resultDoc.getFieldValue("aid");
	    tlal.add(aid);
	}
	return tlal;
    }

    /**
     * Same search as fetch, but it fills a primitive TLongArrayList sorted by descending aid, so
     * callers get the highest id first.
     */
    public TLongArrayList fastfetch(QueryFields qs) throws SolrServerException {
	String qstring = generateQuery(qs);
	TLongArrayList tlal = new TLongArrayList();
	if (qstring.length() == 0) {
	    logger.info("No query required.");
	    tlal.add(-1l);
	    return tlal;
	}

	String filter = generateFilter(qs);

	SolrQuery query = new SolrQuery();
	query.setQuery(qstring);
	query.setFields("aid");
	query.setSort("aid", SolrQuery.ORDER.desc);
	if (filter != null)
	    query.setFilterQueries(filter);
	query.setRows(rows);
	QueryResponse rsp = solr.query(query);
	Iterator<SolrDocument> iter = rsp.getResults().iterator();

	while (iter.hasNext()) {
	    SolrDocument resultDoc = iter.next();
	    Long aid = (Long) resultDoc.getFieldValue("aid");
	    tlal.add(aid);
	}
	return tlal;
    }

    /**
     * Builds a Solr geofilt filter only when both a point and a radius are set, for example
     * pt=40.1,-88.2 and radius 10 give {!geofilt pt=40.1,-88.2 sfield=geolocation d=10}, where d
     * is in kilometres.
     */
    private String generateFilter(QueryFields qs) {

	if (qs.getLatlong() != null && qs.getRadius() != null) {
	    return "{!geofilt pt=" + qs.getLatlong() + " sfield=geolocation d=" + qs.getRadius() + "}";
	}
	// Dates go into the query, not the filter.

	return null;
    }

    /**
     * Joins the free-text query with an optional ingest_date range. For query "flood" with only a
     * start date, the result is "flood +ingest_date:[<start> TO *]".
     */
    private String generateQuery(QueryFields qs) {
	StringBuffer sb = new StringBuffer();
	String query = qs.getQuery();
	if (query != null) {
	    sb.append(query);
	}

	if (qs.getStartDate() != null || qs.getEndDate() != null) {
	    // Solr date syntax, for example 2010-03-05T14:00:00.000Z, in UTC as the Z says.
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	    df.setTimeZone(TimeZone.getTimeZone("UTC"));
	    // The leading + makes the date range a required clause rather than an optional one next to
	    // the free text.
	    sb.append(" +ingest_date:[");
	    if (qs.getStartDate() == null) {
		// An open start or end becomes *, which Solr treats as unbounded on that side.
		sb.append('*');
	    }
	    else {
		sb.append(df.format(qs.getStartDate()));
	    }

	    sb.append(" TO ");
	    if (qs.getEndDate() == null) {
		sb.append('*');
	    }
	    else {
		sb.append(df.format(qs.getEndDate()));
	    }

	    sb.append("]");
	}
	// trim drops the leading space left when there is no free text, and it yields "" when nothing
	// was added at all.
	return sb.toString().trim();
    }

    /**
     * Requests only the named fields (joined with commas into the field list) for a single aid.
     * The map holds only the fields that have values, and null is returned when no document
     * matches.
     */
    public HashMap<SolrFields, Object> fetchData(long aid, ArrayList<SolrFields> fields) throws SolrServerException {
	SolrQuery query = new SolrQuery();
	query.setQuery("aid:" + aid);
	StringBuffer fs = new StringBuffer();
	for (int i = 0; i < fields.size(); i++) {
	    if (i != 0)
		fs.append(',');
	    fs.append(fields.get(i).toString());
	}
	query.setFields(fs.toString());
	query.setRows(1);
	QueryResponse rsp = solr.query(query);
	Iterator<SolrDocument> iter = rsp.getResults().iterator();
	if (iter.hasNext()) {
	    SolrDocument resultDoc = iter.next();

	    HashMap<SolrFields, Object> data = new HashMap<SolrFields, Object>();
	    for (SolrFields fieldname : fields) {
		Object o = resultDoc.getFieldValue(fieldname.toString());
		if (o != null) {
		    data.put(fieldname, o);
		}
	    }
	    return data;
	}
	// Nothing returned, bad Article ID!
	return null;
    }

    /**
     * Fills the given coding in place and returns it, or returns null when Solr has no document
     * with that aid.
     */
    public ArticleCoding getArticle(ArticleCoding ac) throws SolrServerException {
	ArrayList<SolrFields> sfs = new ArrayList<SolrFields>();
	sfs.add(SolrFields.title);
	sfs.add(SolrFields.publication_date);
	sfs.add(SolrFields.ingest_date);
	sfs.add(SolrFields.extracted_date);
	sfs.add(SolrFields.extracted_organizations);
	sfs.add(SolrFields.extracted_people);
	sfs.add(SolrFields.geolocation_featureids);
	sfs.add(SolrFields.source_url);
	sfs.add(SolrFields.source_name);
	sfs.add(SolrFields.url);
	HashMap<SolrFields, Object> t = fetchData(ac.getAid(), sfs);

	if (t != null) {
	    // If this is an ArrayList of Strings, lose duplicates.
	    ArrayList<String> tt = (ArrayList<String>) t.get(SolrFields.extracted_date);
	    if (tt != null) {
		// Going through a HashSet removes repeats but does not keep their original order. The
		// casts above expect ArrayList values; any other type throws ClassCastException.
		ArrayList<String> ed = new ArrayList<String>(new HashSet(tt));
		t.put(SolrFields.extracted_date, ed);
	    }

	    // If this is an ArrayList of Integer, lose duplicates.
	    ArrayList<Integer> ti = (ArrayList<Integer>) t.get(SolrFields.geolocation_featureids);
	    if (ti != null) {
		ArrayList<Integer> ed = new ArrayList<Integer>(new HashSet(ti));
		t.put(SolrFields.geolocation_featureids, ed);
	    }

	    // If this is an ArrayList of Strings, lose duplicates.
	    tt = (ArrayList<String>) t.get(SolrFields.extracted_organizations);
	    if (tt != null) {
		ArrayList<String> ed = new ArrayList<String>(new HashSet(tt));
		t.put(SolrFields.extracted_organizations, ed);
	    }

	    // If this is an ArrayList of Strings, lose duplicates.
	    tt = (ArrayList<String>) t.get(SolrFields.extracted_people);
	    if (tt != null) {
		ArrayList<String> ed = new ArrayList<String>(new HashSet(tt));
		t.put(SolrFields.extracted_people, ed);
	    }
	    // Overwrites any existing entries in the coding for the fetched fields.
	    ac.getFieldValues().putAll(t);
	    return ac;
	}
	logger.error("There was no document with the article ID " + ac.getAid());
	return null;
    }

    // Dumps the list of article IDs in the reader, marking any
    // duplicate IDs.
    public static void main(String[] args) throws SolrServerException {
	// The row limit is set high enough to return the whole index in one query.
	SolrReader sr = new SolrReader(18893159);
	QueryFields qf = new QueryFields();
	qf.setQuery("*");
	System.out.println("Fetching...");
	TLongArrayList tlal = sr.fastfetch(qf);
	System.out.println("Doing " + tlal.size());

	long prev = -1;
	long counter = 0;
	for (int i = 0; i < tlal.size(); i++) {
	    long nv = tlal.get(i);
	    // fastfetch sorts by aid, so repeated ids sit next to each other and comparing with the
	    // previous value finds them all; for 5,5,4, one duplicate is counted.
	    if (nv == prev) {
		System.out.println("* - " + nv + ",");
		counter++;
	    }
	    else {
		System.out.println(nv + ",");
		prev = nv;
	    }
	}
	// Since the list is descending, the first element is the highest id and the last is the
	// lowest.
	System.out.println("All done, had " + counter + " duplicates! from " + tlal.get(0) + " to " + tlal.get(tlal.size() - 1));
    }
}
