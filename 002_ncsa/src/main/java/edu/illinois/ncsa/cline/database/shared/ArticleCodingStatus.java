/*
 * Statuses an article coding can have, each paired with a display label; getStatusForLabel maps a
 * label back to its constant.
 */
package edu.illinois.ncsa.cline.database.shared;

public enum ArticleCodingStatus
{
  next("Available"), coding("Coding"), completed("Completed"), irrelevant("Irrelevant"), corrupted("Corrupted"), skipped("Skipped");

  private String label = null;

  private ArticleCodingStatus(String text)
  {
    label = text;
  }

  public String getLabel()
  {
    return label;
  }

  /**
   * Linear, case-sensitive scan: "Available" gives next, while an unknown or null label gives
   * null.
   */
  public static ArticleCodingStatus getStatusForLabel(String label)
  {
    for (ArticleCodingStatus stat : values()) {
      if (stat.getLabel().equals(label)) {
        return stat;
      }
    }
    return null;
  }
}
