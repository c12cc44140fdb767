/*
 * Mined-name question typed as CountryLocation; its constructor passes a null default, which the
 * parent constructor replaces.
 */
package edu.illinois.ncsa.cline.database.shared;

public class CountryGeocodeQuestion extends MinedCommonNameQuestion
{
  private static final long serialVersionUID = 1L;

  public CountryGeocodeQuestion()
  {
  }

  public CountryGeocodeQuestion(int rowid, String name, String title, String question)
  {
    super(rowid, name, title, question, null);
    type = QuestionType.CountryLocation;
  }
}
