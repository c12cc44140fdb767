package edu.illinois.ncsa.cline.database.shared;

@SuppressWarnings("serial")
/**
 * SocialLabelsQuestion is questions that attempt to discover the labels that are used in the community. A call to this
 * returns the label used exactly and includes and locations as the prefix label.
 */
public class SocialLabelsQuestion extends MinedCommonNameQuestion
{
    private static final long serialVersionUID = 1L;

    public SocialLabelsQuestion()
    {
        super();
    }

    /**
     * @param rowid
     * @param name
     * @param title
     * @param question
     */
    public SocialLabelsQuestion(int rowid, String name, String title, String question)
    {
        // The default answer is null, and the type is assigned after super so it takes effect.
        super(rowid, name, title, question, null);
        type = QuestionType.SocialLabels;
    }
}
