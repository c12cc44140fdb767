/*
 * Serializable counts for one feed source, keyed by its URL. The first group of counts holds scan
 * and change totals, and the second holds article outcome totals. No setters exist, so only the
 * sixteen-argument constructor fills the values; the no-argument constructor leaves url null and
 * every count at zero.
 */
package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

public class FeedStats implements Serializable
{
  private static final long serialVersionUID = 1L;
  //sources columns in sources db
  private String            url;
  private int               scans;
  private int               changed;
  private int               unchanged;
  private int               failures;
  private int               dup_urls;
  private int               pages;
  //articles columns in sources db
  private int               relevant;
  private int               irrelevant;
  private int               excluded;
  private int               empty;
  private int               unparsable;
  private int               foreign_language;
  private int               corrupted;
  private int               duplicate;
  private int               nocontent;

  /**
   * Yields null url and all-zero counts.
   */
  public FeedStats()
  {
  }

  /**
   * Parameters follow field order, url through pages and then relevant through nocontent. All
   * counts are int, so swapping two arguments still compiles and silently stores them in the wrong
   * fields.
   */
  public FeedStats(String url, int scans, int changed, int unchanged, int failures, int dup_urls, int pages, int relevant, int irrelevant, int excluded, int empty,
      int unparsable, int foreign_language, int corrupted, int duplicate, int nocontent)
  {
    super();
    this.url = url;
    this.scans = scans;
    this.changed = changed;
    this.unchanged = unchanged;
    this.failures = failures;
    this.dup_urls = dup_urls;
    this.pages = pages;
    this.relevant = relevant;
    this.irrelevant = irrelevant;
    this.excluded = excluded;
    this.empty = empty;
    this.unparsable = unparsable;
    this.foreign_language = foreign_language;
    this.corrupted = corrupted;
    this.duplicate = duplicate;
    this.nocontent = nocontent;
  }

  public final String getUrl()
  {
    return url;
  }

  public final int getScans()
  {
    return scans;
  }

  public final int getChanged()
  {
    return changed;
  }

  public final int getUnchanged()
  {
    return unchanged;
  }

  public final int getFailures()
  {
    return failures;
  }

  public final int getDup_urls()
  {
    return dup_urls;
  }

  public final int getPages()
  {
    return pages;
  }

  public final int getRelevant()
  {
    return relevant;
  }

  public final int getIrrelevant()
  {
    return irrelevant;
  }

  public final int getExcluded()
  {
    return excluded;
  }

  public final int getEmpty()
  {
    return empty;
  }

  public final int getUnparsable()
  {
    return unparsable;
  }

  public final int getForeign_language()
  {
    return foreign_language;
  }

  public final int getCorrupted()
  {
    return corrupted;
  }

  public final int getDuplicate()
  {
    return duplicate;
  }

  public final int getNocontent()
  {
    return nocontent;
  }
}
