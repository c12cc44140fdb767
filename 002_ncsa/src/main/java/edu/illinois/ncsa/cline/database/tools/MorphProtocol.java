/*
 * Builds one survey protocol for each country from a single XML template and saves each one to the
 * database. ingest parses the XML once. Then, for every country in GroupReligionByCountry's cache,
 * it sets the shared currentCountry, runs ProtocolParser over the root, and passes each question
 * group through populateGroup. populateGroup fills the $$ placeholder tokens and expands each grid
 * question into one copy per group or religion. update stores the result under the
 * country-prefixed name and reloads it with its questions. Every token-replacement method reads
 * currentCountry, so ingest must set it before any of them runs.
 */
package edu.illinois.ncsa.cline.database.tools;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.SpeedDatabaseInterface;
import edu.illinois.ncsa.cline.database.shared.ChoiceQuestions;
import edu.illinois.ncsa.cline.database.shared.GroupDifferencesQuestion;
import edu.illinois.ncsa.cline.database.shared.MultiChoiceQuestion;
import edu.illinois.ncsa.cline.database.shared.ProtocolDefinition;
import edu.illinois.ncsa.cline.database.shared.Question;
import edu.illinois.ncsa.cline.database.shared.QuestionGrouping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JFileChooser;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class MorphProtocol {
    /**
     * Each token has a regex form for replaceAll, with the dollar signs escaped because $ is an
     * end anchor in a regex. The two list tokens also have a STR_ form, which indexOf matches
     * literally.
     */
    private static final String ALL_MAJOR_GROUPS = "\\$\\$ALL_MJR_GRPS";
    private static final String STR_ALL_MAJOR_GROUPS = "$$ALL_MJR_GRPS";
    private static final String ALL_MAJOR_RELIGIONS = "\\$\\$ALL_MJR_RLGS";
    private static final String STR_ALL_MAJOR_RELIGIONS = "$$ALL_MJR_RLGS";
    private static final String MAJOR_GROUP_PLACEHOLDER = "\\$\\$MJR_GRP";
    private static final String MAJOR_GROUP_PLUR_PLACEHOLDER = "\\$\\$MJR_GRPS";
    private static final String COUNTRY_PLACEHOLDER = "\\$\\$CNTY";
    private static final String RELIGION_PLACEHOLDER = "\\$\\$RELG";
    private static final String RELIGION_PLUR_PLACEHOLDER = "\\$\\$RELGS";
    /**
     * The country being processed. ingest sets it once per country, and replaceAllTokens and
     * populateGroup read it to fill tokens and build grid labels.
     */
    private static GroupManager currentCountry = null;

    /**
     * Saves pd under protocol_name and returns the stored copy with its questions loaded. If a
     * protocol of that name already exists, its rowid is copied onto pd first, so updateProtocol
     * receives that id instead of the -1 set in ingest.
     */
    private static ProtocolDefinition update(ProtocolDefinition pd, String protocol_name) throws SQLException {
	Connection con = ClineConnectionPool.get().getSpeedConnection();
	try {
	    ArrayList<ProtocolDefinition> pds = SpeedDatabaseInterface.getProtocols(con);
	    for (ProtocolDefinition nmpd : pds) {
		if (nmpd.getName().equals(protocol_name)) {
		    pd.setRowid(nmpd.getRowid());
		    System.out.println("Found an existing protocol named " + protocol_name + ".");
		    break;
		}
	    }
	    SpeedDatabaseInterface.updateProtocol(con, 1, pd);

	    // Reads the list again after the write. pd is replaced by the stored entry with the
	    // matching name, so the caller gets the database's rowid. A differing rowid is only
	    // reported on standard error.
	    pds = SpeedDatabaseInterface.getProtocols(con);
	    for (ProtocolDefinition nmpd : pds) {
		if (nmpd.getName().equals(protocol_name)) {
		    if (!(pd.getRowid() == nmpd.getRowid())) {
			System.err.println("ROWIDS don't match:");
		    }
		    pd = nmpd;
		    break;
		}
	    }

	    /* retrieve the questions */
	    SpeedDatabaseInterface.getQuestions(con, pd);
	    return pd;
	} finally {
	    if (con != null) {
		con.close();
	    }
	}
    }

    /**
     * Builds the suffix appended to a question name so that each expanded copy gets its own name.
     * For example, groupA "X" and religion "Y" give "-X-Y", and all nulls give an empty string.
     */
    private static String uniqueKeyString(String groupA, String groupB, String religion) {
	StringBuffer sb = new StringBuffer();
	if (groupA != null) {
	    sb.append('-');
	    sb.append(groupA);
	}
	if (groupB != null) {
	    sb.append('-');
	    sb.append(groupB);
	}
	if (religion != null) {
	    sb.append('-');
	    sb.append(religion);
	}
	return sb.toString();
    }

    final static String LESS_THAN = "<";
    final static String GREATER_THAN = ">";

    /**
     * Returns an opening tag, or a closing tag when end is true. For example, addTag("li", true)
     * gives "</li>".
     */
    private static String addTag(String name, boolean end) {
	if (end) {
	    return "</" + name + ">";
	}
	return "<" + name + ">";
    }

    /**
     * Fills every token in s from currentCountry. Each list token becomes an HTML ordered list of
     * all groups or all religions, so groups [X, Y] give "<ol><li>X</li><li>Y</li></ol>". The
     * indexOf check skips building a list that the string does not use.
     */
    private static String replaceAllTokens(String s) {
	if (s.indexOf(STR_ALL_MAJOR_GROUPS) >= 0) {
	    StringBuffer grpenum = new StringBuffer();
	    grpenum.append(addTag("ol", false));
	    for (int i = 0; i < currentCountry.groups.size(); i++) {
		grpenum.append(addTag("li", false));
		grpenum.append(currentCountry.groups.get(i));
		grpenum.append(addTag("li", true));
	    }
	    grpenum.append(addTag("ol", true));
	    s = s.replaceAll(ALL_MAJOR_GROUPS, grpenum.toString());
	}

	if (s.indexOf(STR_ALL_MAJOR_RELIGIONS) >= 0) {
	    StringBuffer grpenum = new StringBuffer();
	    grpenum.append(addTag("ol", false));
	    for (int i = 0; i < currentCountry.religion.size(); i++) {
		grpenum.append(addTag("li", false));
		grpenum.append(currentCountry.religion.get(i));
		grpenum.append(addTag("li", true));
	    }
	    grpenum.append(addTag("ol", true));
	    s = s.replaceAll(ALL_MAJOR_RELIGIONS, grpenum.toString());
	}

	// Numbered tokens are 1-based, e.g. "$$MJR_GRP2" becomes the second entry of groups. They are
	// replaced from the highest number down, so "$$MJR_GRP10" is not taken as "$$MJR_GRP1".
	s = s.replaceAll(COUNTRY_PLACEHOLDER, currentCountry.countryname);
	for (int i = currentCountry.groups.size() - 1; i >= 0; i--) {
	    s = s.replaceAll(MAJOR_GROUP_PLACEHOLDER + (i + 1), currentCountry.groups.get(i));
	}
	for (int i = currentCountry.religion.size() - 1; i >= 0; i--) {
	    s = s.replaceAll(RELIGION_PLACEHOLDER + (i + 1), currentCountry.religion.get(i));
	}
	// Singular and plural tokens do not collide. In "$$MJR_GRPS1" an S follows GRP, so the pattern
	// for "$$MJR_GRP1" cannot match inside it.
	for (int i = currentCountry.pluralgroups.size() - 1; i >= 0; i--) {
	    s = s.replaceAll(MAJOR_GROUP_PLUR_PLACEHOLDER + (i + 1), currentCountry.pluralgroups.get(i));
	}
	for (int i = currentCountry.pluralreligion.size() - 1; i >= 0; i--) {
	    s = s.replaceAll(RELIGION_PLUR_PLACEHOLDER + (i + 1), currentCountry.pluralreligion.get(i));
	}
	return s;
    }

    /**
     * Fills only the index-1 tokens, plus $$MJR_GRP2 for groupB, for a question written about one
     * member. A null argument leaves its token in the text.
     */
    private static String replaceInString(String s, String country, String groupA, String groupB, String religion, String plur, String plrrlg) {
	if (country != null) {
	    s = s.replaceAll(COUNTRY_PLACEHOLDER, country);
	}
	if (groupA != null) {
	    s = s.replaceAll(MAJOR_GROUP_PLACEHOLDER + 1, groupA);
	}
	if (groupB != null) {
	    s = s.replaceAll(MAJOR_GROUP_PLACEHOLDER + 2, groupB);
	}
	if (religion != null) {
	    s = s.replaceAll(RELIGION_PLACEHOLDER + 1, religion);
	}

	/*
	 * fill in the plural versions
	 */
	if (plur != null) {
	    s = s.replaceAll(MAJOR_GROUP_PLUR_PLACEHOLDER + 1, plur);
	}
	if (plrrlg != null) {
	    s = s.replaceAll(RELIGION_PLUR_PLACEHOLDER + 1, plrrlg);
	}

	return s;
    }

    /**
     * Applies the full currentCountry replacement to the question text and title in place, leaving
     * null fields unchanged. The name and any choices are not touched.
     */
    static void replaceQuestionTokens(Question q) {
	String question = q.getQuestion();
	if (question != null) {
	    q.setQuestion(replaceAllTokens(question));
	}
	String title = q.getTitle();
	if (title != null) {
	    q.setTitle(replaceAllTokens(title));
	}
    }

    /**
     * Fills one member's tokens into the text, the title and, for multiple-choice questions, every
     * choice. It also appends the member's key to the name so copies made from one template
     * differ; for example, name "q5" with group "X" becomes "q5-X".
     */
    private static void translateQuestion(Question q, String country, String groupA, String groupB, String religion, String plural, String plrrlg) {
	String question = q.getQuestion();
	if (question != null) {
	    question = replaceInString(question, country, groupA, groupB, religion, plural, plrrlg);
	}
	String title = q.getTitle();
	if (title != null) {
	    title = replaceInString(title, country, groupA, groupB, religion, plural, plrrlg);
	}
	String newname = q.getName() + uniqueKeyString(groupA, groupB, religion);

	q.setQuestion(question);
	q.setName(newname);
	q.setTitle(title);

	/*
	 * if there are choices, do the replacement
	 */
	if (q instanceof MultiChoiceQuestion) {
	    MultiChoiceQuestion mcq = (MultiChoiceQuestion) q;
	    for (ChoiceQuestions cq : mcq.getChoices()) {
		cq.setChoice(replaceInString(cq.getChoice(), country, groupA, groupB, religion, plural, plrrlg));
	    }
	}
    }

    /**
     * Returns 1 if the title or description holds a religion token, 0 if it
     * holds a group token.
     */
    private static int religiousOrEthnic(String title, String description) {
	// The religion check runs first, so text holding both kinds of token counts as religious.
	// "$$RELGS" also matches here because it starts with "$$RELG".
	if (title.contains("$$RELG") || description.contains("$$RELG")) {
	    return 1;
	}
	if (title.contains("$$MJR_GRP") || description.contains("$$MJR_GRP")) {
	    return 0;
	}
	throw new RuntimeException("There are multi-combinate question groups with not identifying tokens in the description or title, title = " + title);
    }

    /**
     * Rewrites a group's questions in place for currentCountry. The group's own text is filled
     * first, nested groups are handled recursively, and plain questions get full token
     * replacement. Each grid template is replaced by the copies its variant builds. The rebuilt
     * list is set on the group at the end, so the templates themselves are not kept.
     */
    private static void populateGroup(QuestionGrouping group) {
	replaceQuestionTokens(group);
	ArrayList<Question> newquestions = new ArrayList<Question>();
	for (int j = 0; j < group.getQuestions().size(); j++) {
	    Question inner = group.getQuestions().get(j);
	    switch (inner.getType()) {
	    case Group:
		if (inner == group) {
		    System.out.println("This is bad.");
		}
		populateGroup((QuestionGrouping) inner);
		newquestions.add(inner);
		break;
	    case MultiDecadeGrid:
		GroupDifferencesQuestion mg = (GroupDifferencesQuestion) inner;

		/*
		 * get a list of the replacement strings. The structure of the
		 * grid is given by the grid type.
		 */
		switch (mg.variant) {
		// Combination asks one question per unordered pair. For groups [A, B, C], cqs starts as
		// [A, B, C]. A's question is labelled B and C, B's question is labelled C, and the loop
		// stops at C because nothing is left, so each pair is asked once.
		case Combination: {
		    int which = religiousOrEthnic(mg.getTitle(), mg.getQuestion());
		    ArrayList<ChoiceQuestions> cqs = new ArrayList<ChoiceQuestions>();
		    for (String grp : currentCountry.getGroup(which)) {
			cqs.add(new ChoiceQuestions(grp, grp));
		    }
		    ArrayList<ChoiceQuestions> options = mg.getOptions();
		    for (int i = 0; i < currentCountry.getGroup(which).size(); i++) {
			// getGroup is read with 0 and 2 for group questions and with 1 and 3 for religion
			// questions. The kind not in use stays null, so translateQuestion leaves its tokens
			// unfilled.
			String grp = (which == 0) ? currentCountry.getGroup(0).get(i) : null;
			String rlg = (which == 1) ? currentCountry.getGroup(1).get(i) : null;

			String plr = (which == 0) ? currentCountry.getGroup(2).get(i) : null;
			String rlgs = (which == 1) ? currentCountry.getGroup(3).get(i) : null;

			cqs.remove(0);
			if (cqs.size() == 0) {
			    /*
			     * this is the last iteration, nothing is left to
			     * combine with, so skip this
			     */
			    break;
			}
			GroupDifferencesQuestion question = new GroupDifferencesQuestion(mg.getId(), mg.getName(), mg.getTitle(), mg.getQuestion(), null);
			question.setOptions(options);
			// A copy of cqs is stored because cqs is shortened again on the next pass.
			question.setLabels(new ArrayList<ChoiceQuestions>(cqs));
			translateQuestion(question, currentCountry.countryname, grp, null, rlg, plr, rlgs);
			newquestions.add(question);
		    }
		}
		    break;
		// Permutation asks one question per member, labelled with every other member. Three
		// members therefore give three questions with two labels each.
		case Permutation: {
		    int which = religiousOrEthnic(mg.getTitle(), mg.getQuestion());
		    ArrayList<ChoiceQuestions> options = mg.getOptions();
		    for (int i = 0; i < currentCountry.getGroup(which).size(); i++) {
			String grp = (which == 0) ? currentCountry.getGroup(0).get(i) : null;
			String rlg = (which == 1) ? currentCountry.getGroup(1).get(i) : null;

			String plr = (which == 0) ? currentCountry.getGroup(2).get(i) : null;
			String rlgs = (which == 1) ? currentCountry.getGroup(3).get(i) : null;

			/*
			 * build a new question
			 */
			GroupDifferencesQuestion question = new GroupDifferencesQuestion(mg.getId(), mg.getName(), mg.getTitle(), mg.getQuestion(), null);
			question.setOptions(options);
			ArrayList<ChoiceQuestions> cqs = new ArrayList<ChoiceQuestions>();
			for (String choice : currentCountry.getGroup(which)) {
			    if (choice == currentCountry.getGroup(which).get(i)) {
				/*
				 * skip the member the question is for
				 */
				continue;
			    }
			    cqs.add(new ChoiceQuestions(choice, choice));
			}
			question.setLabels(cqs);

			translateQuestion(question, currentCountry.countryname, grp, null, rlg, plr, rlgs);

			newquestions.add(question);
		    }
		}
		    break;
		// Rotating asks one question per member, labelled with the members of the other kind; for
		// example, a group question is labelled with the religions.
		case Rotating: {
		    ArrayList<ChoiceQuestions> options = mg.getOptions();

		    int which = religiousOrEthnic(mg.getTitle(), mg.getQuestion());
		    for (int grpindx = 0; grpindx < currentCountry.getGroup(which).size(); grpindx++) {

			String grp = (which == 0) ? currentCountry.groups.get(grpindx) : null;
			String plr = (which == 0) ? currentCountry.pluralgroups.get(grpindx) : null;

			String rlgn = (which == 1) ? currentCountry.religion.get(grpindx) : null;
			String rlgns = (which == 1) ? currentCountry.pluralreligion.get(grpindx) : null;

			GroupDifferencesQuestion question = new GroupDifferencesQuestion(mg.getId(), mg.getName(), mg.getTitle(), mg.getQuestion(), null);
			question.setOptions(options);
			ArrayList<ChoiceQuestions> cqs = new ArrayList<ChoiceQuestions>();
			for (String choice : currentCountry.getGroup((which == 0) ? 1 : 0)) {
			    if (choice == grp) {
				/*
				 * skip the member the question is for
				 */
				continue;
			    }
			    cqs.add(new ChoiceQuestions(choice, choice));
			}
			question.setLabels(cqs);
			translateQuestion(question, currentCountry.countryname, grp, null, rlgn, plr, rlgns);

			newquestions.add(question);
		    }
		}
		    break;
		// Ethnic builds a single question labelled with all groups. Only the country token is
		// filled, and the name gets no suffix because every member argument is null.
		case Ethnic: {
		    ArrayList<ChoiceQuestions> options = mg.getOptions();

		    /*
		     * one question labelled with all groups, just do a
		     * straight replacement
		     */
		    GroupDifferencesQuestion question = new GroupDifferencesQuestion(mg.getId(), mg.getName(), mg.getTitle(), mg.getQuestion(), null);
		    question.setOptions(options);
		    ArrayList<ChoiceQuestions> cqs = new ArrayList<ChoiceQuestions>();
		    for (String choice : currentCountry.groups) {
			cqs.add(new ChoiceQuestions(choice, choice));
		    }
		    question.setLabels(cqs);
		    translateQuestion(question, currentCountry.countryname, null, null, null, null, null);
		    newquestions.add(question);
		}
		    break;
		// Religious works like Ethnic but labels the single question with all religions.
		case Religious: {
		    ArrayList<ChoiceQuestions> options = mg.getOptions();

		    /*
		     * one question labelled with all religions, just do a
		     * straight replacement
		     */
		    GroupDifferencesQuestion question = new GroupDifferencesQuestion(mg.getId(), mg.getName(), mg.getTitle(), mg.getQuestion(), null);
		    question.setOptions(options);
		    ArrayList<ChoiceQuestions> cqs = new ArrayList<ChoiceQuestions>();
		    for (String choice : currentCountry.religion) {
			cqs.add(new ChoiceQuestions(choice, choice));
		    }
		    question.setLabels(cqs);
		    translateQuestion(question, currentCountry.countryname, null, null, null, null, null);

		    newquestions.add(question);
		}
		    break;

		// An unknown variant ends the whole process instead of skipping the question.
		default:
		    new Exception("No such grid type variant!").printStackTrace();
		    System.exit(0);
		}
		break;
	    default:
		replaceQuestionTokens(inner);
		newquestions.add(inner);
	    }
	}
	group.setQuestions(newquestions);
    }

    /**
     * Turns off loading of external general entities, external parameter entities and external
     * DTDs before the template is read. A SAXException from an unsupported feature is rethrown as
     * DocumentException to fit ingest's throws clause.
     */
    private static void disableExternalEntities(SAXReader reader) throws DocumentException {
	try {
	    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (SAXException e) {
	    throw new DocumentException(e.getMessage(), e);
	}
    }

    /**
     * Reads the XML template once, then builds and saves one protocol per country. Each protocol
     * is named with the country plus name, so country "X" and name "Survey" give "XSurvey". Each
     * starts with rowid -1 until update looks up its stored row.
     */
    public static void ingest(InputStream content, String name) throws SQLException, DocumentException, IOException {
	GroupReligionByCountry ethRelByCountry = new GroupReligionByCountry();
	Document document = null;
	SAXReader reader = new SAXReader();
	reader.setValidation(false);
	disableExternalEntities(reader);
	document = reader.read(content);
	Element root = document.getRootElement();

	for (GroupManager cc : ethRelByCountry.getCountriesCache().values()) {
	    currentCountry = cc;
	    String country = currentCountry.countryname;
	    // A new ProtocolParser runs over the root for each country. populateGroup changes the
	    // parsed questions in place, so each country is rewritten from its own parse result.
	    ProtocolParser pp = new ProtocolParser();
	    pp.doParsing(root);
	    ProtocolDefinition pd = new ProtocolDefinition(-1, country + name, country + name, System.currentTimeMillis(), pp.questionGroups);
	    /*
	     * iterate over each of the question groups and replace the tokens
	     * for the current country.
	     */
	    for (int i = 0; i < pd.size(); i++) {
		// Every top-level entry of the definition is cast to QuestionGrouping, so the parser must
		// produce only groups at this level.
		QuestionGrouping group = (QuestionGrouping) pd.get(i);
		populateGroup(group);
	    }
	    pd = update(pd, country + name);
	}

    }

    /**
     * Lets the user pick the template file, and falls back to the default path if the dialog is
     * cancelled. The file name without ".xml" becomes the suffix of each protocol name.
     */
    public static void main(String[] args) throws SQLException, DocumentException, IOException {
	String where = "/Users/jdoe/Documents/ncsa-docs/Cline/CREG/CREGSurvey.xml";
	JFileChooser fc = new JFileChooser("/Users/jdoe/Documents/ncsa-docs/Cline/CREG/");
	int returnVal = fc.showOpenDialog(null);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    where = fc.getSelectedFile().toString();
	}
	File file = new File(where);
	// try-with-resources closes the stream after ingest, even if ingest throws.
	try (FileInputStream in = new FileInputStream(file)) {
	    ingest(in, file.getName().replace(".xml", ""));
	}
    }
}
