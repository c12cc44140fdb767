/*
 * Fixed set of name groupings, each labelled in lowercase with spaces where the constant name has
 * underscores, such as "international organizations".
 */
package edu.illinois.ncsa.cline.database.shared;

public enum CommonNameGroups
{
  insurgents("insurgents"), 
  international_organizations("international organizations"),
  political_groups("political groups"), 
  social_labels("social labels"),    
  people("people");

  String label = null;

  private CommonNameGroups(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return label;
  }
}
