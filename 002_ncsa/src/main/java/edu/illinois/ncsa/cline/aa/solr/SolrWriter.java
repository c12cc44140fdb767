package edu.illinois.ncsa.cline.aa.solr;

import edu.illinois.ncsa.cline.aa.DocumentContent;
import edu.illinois.ncsa.cline.database.shared.SolrFields;

import java.io.IOException;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support for writing documents to Solr.
 */
public class SolrWriter {
    protected static Logger logger = LoggerFactory.getLogger(SolrWriter.class);

    /** The solr server instance. */
    private HttpSolrServer solr = null;

    /**
     * Create the writer.
     * 
     * @param url
     *            the URL of the Solr core
     */
    public SolrWriter(String url) {
	solr = new HttpSolrServer(url);
    }

    /**
     * Add a document to the SOLR index.
     * 
     * @param dc
     *            the SolrFields fully describing the document
     */
    public void addDocument(DocumentContent dc) throws SolrServerException, IOException {
	// Builds one Solr document from the content map, keeping only fields flagged as stored or
	// indexed.
	SolrInputDocument doc = new SolrInputDocument();

	for (Map.Entry<SolrFields, Object> documentEntry : dc.entrySet()) {
	    SolrFields fieldname = documentEntry.getKey();
	    if (fieldname.isStored() || fieldname.isIndexed()) {
		doc.addField(documentEntry.getKey().toString(), documentEntry.getValue());
	    }
	}

	String content = (String) dc.get(SolrFields.content);
	if (content != null) {
	    // Length in chars of the text; a missing text gives 0, so every document carries both
	    // length fields.
	    doc.addField(SolrFields.content_length.toString(), content.length());
	}
	else {
	    doc.addField(SolrFields.content_length.toString(), 0);
	}

	String title = (String) dc.get(SolrFields.title);
	if (title != null) {
	    doc.addField(SolrFields.title_length.toString(), title.length());
	}
	else {
	    doc.addField(SolrFields.title_length.toString(), 0);
	}

	// Added but not visible to searches until commit is called.
	solr.add(doc);

	// This second document is built but never sent, so "original" is not written by this method.
	doc = new SolrInputDocument();

	// This stores whatever was passed in.
	doc.addField("aid", dc.get(SolrFields.aid));
	doc.addField("original", dc.getBinary());
    }

    /**
     * Delete the document from the SOLR index.
     * 
     * @param dc
     *            the SolrFields that describe the document
     */
    public void deleteDocument(DocumentContent dc) throws SolrServerException, IOException {
	// Deletes every document with this aid, taking effect after commit.
	solr.deleteByQuery("aid:" + dc.get(SolrFields.aid));
    }

    /** Commit the document to the SOLR index. */
    public void commit() throws SolrServerException, IOException {
	solr.commit();
    }

    /** Rollback the document from the SOLR index. */
    public void rollback() {
	// Failures are only logged at debug level, so a failed rollback leaves no sign at normal log
	// levels.
	try {
	    solr.rollback();
	}
	catch (SolrServerException e) {
	    // Can't do anything about an exception thrown here, just
	    // log a message.
	    logger.debug("Solr server exception doing rollback on derived core.", e);
	}
	catch (IOException e) {
	    // Can't do anything about an exception thrown here, just
	    // log a message.
	    logger.debug("Solr IO exception doing rollback on derived core.", e);
	}
    }

    /** Shutdown the connection to SOLR. */
    public void shutdown() {
	solr.shutdown();
    }
}
