/*
 * Holds one article as a map from Solr fields to values, with the raw document bytes kept in a
 * separate field outside the map's entries.
 */
package edu.illinois.ncsa.cline.aa;

import edu.illinois.ncsa.cline.database.shared.SolrFields;

import java.util.HashMap;

public class DocumentContent extends HashMap<SolrFields, Object>
{
	private static final long	serialVersionUID	= 1L;
	private byte[]	content;
	
	public DocumentContent(byte[] content) {
		this.content = content;
	}
	public DocumentContent() {
		
	}
	public byte[] getBinary() 
	{ 
		return content; 
	}
	public void setBinary( byte[] content) 
	{ 
		this.content = content; 
	}
}
