/*
 * Pairs an aid with a publication date, and instances sort by pubdate alone.
 */
package edu.illinois.ncsa.cline.database.tools;

class Bucket implements Comparable<Bucket>
{
	long aid;
	long pubdate;
	
	Bucket(long _aid, long _pubdate)
	{
		aid = _aid;
		pubdate = _pubdate;
	}
	
	public String toString()
	{
		return pubdate+","+aid+",0";
	}

	/**
	 * Two buckets with equal pubdates compare as 0 even when their aids differ.
	 */
	@Override
	public int compareTo(Bucket other) {
		return pubdate > other.pubdate?1:pubdate == other.pubdate?0:-1;
	}

}
