package edu.illinois.ncsa.cline.database.shared;

public class GeocodeQuestion extends MinedCommonNameQuestion
{
  private static final long serialVersionUID = 1L;

  public GeocodeQuestion()
  {
  }

  public GeocodeQuestion(int rowid, String name, String title, String question)
  {
    super(rowid, name, title, question, null);
    type = QuestionType.GeographicLocations;
  }
}
