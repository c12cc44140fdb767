package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;
import java.util.Date;

/**
 * What an article search asks for: a Solr query, a range of ingest dates, and a circle given by
 * its centre ("lat,lon") and radius in km.
 */
public class QueryFields implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private String				query;
	private Date				startDate;
	private Date				endDate;
	private String				latlong;
	private String				radius;

	public QueryFields()
	{
	}

	public String getQuery()
	{
		return query;
	}

	public void setQuery(String query)
	{
		this.query = query;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public String getLatlong()
	{
		return latlong;
	}

	public void setLatlong(String latlong)
	{
		this.latlong = latlong;
	}

	public String getRadius()
	{
		return radius;
	}

	public void setRadius(String radius)
	{
		this.radius = radius;
	}
}
