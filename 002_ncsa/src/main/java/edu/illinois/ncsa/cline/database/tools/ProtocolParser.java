/*
 * Turns a protocol XML document into a tree of Question objects and, through parse, replaces the
 * stored question groups of an existing protocol row. doParsing makes two passes over the
 * top-level GROUP elements. The first pass (compileAllQuestions) builds every field and nested
 * group into the shared fields map, keyed by name. The second pass (buildQueryTrees) walks the
 * same elements again, looks each child up by NAME, attaches conditional branches and assembles
 * the groups in document order into questionGroups. Problems are collected in the errors buffer
 * instead of being thrown, and any error stops parse from writing.
 */
package edu.illinois.ncsa.cline.database.tools;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;
import edu.illinois.ncsa.cline.database.SpeedDatabaseInterface;
import edu.illinois.ncsa.cline.database.shared.ChoiceQuestions;
import edu.illinois.ncsa.cline.database.shared.CountryGeocodeQuestion;
import edu.illinois.ncsa.cline.database.shared.DateQuestion;
import edu.illinois.ncsa.cline.database.shared.GeocodeQuestion;
import edu.illinois.ncsa.cline.database.shared.GroupDifferencesQuestion;
import edu.illinois.ncsa.cline.database.shared.InsurgentsQuestion;
import edu.illinois.ncsa.cline.database.shared.InternationalOrganizationsQuestion;
import edu.illinois.ncsa.cline.database.shared.MultiChoiceQuestion;
import edu.illinois.ncsa.cline.database.shared.MultiDecadeQuestionGrouping;
import edu.illinois.ncsa.cline.database.shared.MultiQuestionGrouping;
import edu.illinois.ncsa.cline.database.shared.PoliticalGroupsQuestion;
import edu.illinois.ncsa.cline.database.shared.ProperNamesQuestion;
import edu.illinois.ncsa.cline.database.shared.ProtocolDefinition;
import edu.illinois.ncsa.cline.database.shared.Question;
import edu.illinois.ncsa.cline.database.shared.QuestionGrouping;
import edu.illinois.ncsa.cline.database.shared.QuestionType;
import edu.illinois.ncsa.cline.database.shared.SocialLabelsQuestion;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ProtocolParser {
	/**
	 * Every question and nested grouping built in the first pass, at any depth, keyed by its name.
	 * The second pass reads it, so a conditional branch can enable a field defined anywhere in the
	 * document, before or after the branch.
	 */
	private HashMap<String,Question> fields = new HashMap<String,Question>();
	/**
	 * Top-level groups built by the second pass, in document order; parse stores this list as the
	 * protocol's questions.
	 */
	ArrayList<Question> questionGroups = new ArrayList<Question>();
	/**
	 * For each choice question name, a map from choice NAME to LABEL, written by getNamedChoices
	 * and getNamedOptions; a later question with the same name replaces the earlier map.
	 */
	private HashMap<String,HashMap<String, String>> idToConditionTitleMap = new HashMap<String,HashMap<String, String>>();
	/**
	 * Default value by field name, filled first from DEFAULTVALUE elements; a DEFAULT attribute on
	 * a FIELD later overwrites an entry with the same id.
	 */
	private HashMap<String,String> defaultvalues = new HashMap<String,String>();
	
	/**
	 * Stays null until the first error, so null means the parse succeeded; parse and main both
	 * test it.
	 */
	private StringBuffer errors = null;
	
	/**
	 * @param msg message to buffer.
	 */
	private void error(String msg) {
		// The first message creates the buffer and each later one is prefixed with a newline, so
		// messages are newline-separated with no leading or trailing newline.
		if (errors==null) {
			errors = new StringBuffer();
		} else {
			errors.append('\n');
		}
		
		errors.append(msg);
	}
	
	/**
	 * gets all conditional branches in the current element
	 * @param elem the parent element of the conditionals
	 */
	private void getConditionals(Element elem, MultiChoiceQuestion qs) {
		// Each CONDITIONALBRANCH names the enabled field by QID and the enabling choice by VAL;
		// the target is looked up in fields, which is complete because the first pass finished
		// before this runs.
		Iterator <Element> iter = elem.elementIterator( "CONDITIONALBRANCH" );
		
		while ( iter.hasNext() ) {
			Element groupE = iter.next();

			String name = groupE.attributeValue( "QID" );
			String choicename = groupE.attributeValue( "VAL" );

			if (fields.containsKey(name)) {
				try {
					// An IllegalArgumentException from addQuestion is reported as an unknown
					// choice, and the loop goes on so every bad branch is recorded.
					qs.addQuestion(choicename, fields.get(name));
				} catch (IllegalArgumentException iae) {
					error("Although the question to enable existed, there was no choice named " + choicename + " for question "+qs.getName());
				}
			} else {
				// A branch pointing at a name not in fields is recorded and skipped; no question
				// is attached for it.
				error("Choice named "+choicename+" for question "+qs.getName() +" enables a field named "+name+" which doesn't exist");
			}
		}
	}
	
	/**
	 * gets all named choices in the current element
	 * @param elem the parent element of the dropdowns
	 */
	private void getNamedChoices(Element elem, MultiChoiceQuestion field) {
		// Reads the DROPDOWN children in document order; if two share a NAME, the later LABEL
		// replaces the earlier one in idToTitle.
		Iterator <Element> iter = elem.elementIterator( "DROPDOWN" );
		HashMap<String,String> idToTitle = new HashMap<String,String>();
		
		while ( iter.hasNext() ) {
			Element groupE = iter.next();

			String title = groupE.attributeValue( "LABEL" );
			String name = groupE.attributeValue( "NAME" );
			idToTitle.put(name, title);
			field.setChoice(title, name);
		}
		
		idToConditionTitleMap.put(field.getName(),idToTitle);
	}
	
	/**
	 * gets all named checkboxes in the current element
	 * @param elem the parent element of the checkboxes
	 */
	private void getNamedOptions(Element elem, MultiChoiceQuestion qs) {
		// Same as getNamedChoices but for CHECKBOX children; the question passed in is a
		// Multioptions question.
		Iterator <Element> iter = elem.elementIterator( "CHECKBOX" );
		HashMap<String,String> idToTitle = new HashMap<String,String>();
		
		while ( iter.hasNext() ) {
			Element groupE = iter.next();

			String title = groupE.attributeValue( "LABEL" );
			String name = groupE.attributeValue( "NAME" );
			idToTitle.put(name, title);
			qs.setChoice(title, name);
		}
		
		idToConditionTitleMap.put(qs.getName(),idToTitle);
	}

	/**
	 * Collects rows from an element
	 * @param elem the parent element of the rows
	 */
	private ArrayList<ChoiceQuestions> compileRows(Element elem) {
		// Returns one ChoiceQuestions per ROW child, built from NAME and LABEL in document order;
		// returns an empty list when there are none.
		Iterator <Element> iter = elem.elementIterator( "ROW" );
		ArrayList<ChoiceQuestions> rowtitles = new ArrayList<ChoiceQuestions>();
		
		while ( iter.hasNext() ) {
			Element fieldE = iter.next();
			String lbl = fieldE.attributeValue( "LABEL" );
			String name  = fieldE.attributeValue( "NAME");
			rowtitles.add(new ChoiceQuestions(name, lbl));
		}

		return rowtitles;
	}
	
	/**
	 * Collects options from an element
	 * @param elem the parent element of the options
	 */
	private ArrayList<ChoiceQuestions> compileOptions(Element elem) {
		// Returns one ChoiceQuestions per OPTION child, in document order; returns an empty list
		// when there are none.
		Iterator <Element> iter = elem.elementIterator( "OPTION" );
		ArrayList<ChoiceQuestions> rowtitles = new ArrayList<ChoiceQuestions>();
		
		while ( iter.hasNext() ) {
			Element fieldE = iter.next();
			String lbl = fieldE.attributeValue( "LABEL" );
			String name  = fieldE.attributeValue( "NAME");
			rowtitles.add(new ChoiceQuestions(name, lbl));
		}
		
		return rowtitles;
	}

	/**
	 * Collects all fields in the current element.
	 * Also grabs all of the named items (checkbox, dropdown, etc) as part of the field
	 * @param elem the parent element to all fields
	 */
	private void compileAllQuestions(Element elem, QuestionGrouping group) {
		// Visits every child, whatever its name. DETAILS sets the group's text, FIELD builds a
		// question, GROUP recurses, and any other element is reported. The recursive cases
		// register nested children in the same flat fields map.
		Iterator <Element> iter = elem.elementIterator( );

		while ( iter.hasNext() ) {
			Element fieldE = iter.next();
			Question field = null;
			String name = null;
			
			if (fieldE.getName().equals("DETAILS")) {
				group.setQuestion(fieldE.getText());
				
			} else if (fieldE.getName().equals("FIELD")) {

				name = fieldE.attributeValue( "NAME" );

				// Only the first definition of a name is kept; a later one is reported and skipped
				// before any of its children are read.
				if (fields.containsKey(name)) {
					error( "Multiple definitions of a field named "+name);
					continue;
				}

				String type = fieldE.attributeValue( "TYPE", "" );
				String title = fieldE.attributeValue( "LABEL" );
				String description = fieldE.attributeValue("DETAILS");
				// The description comes from the DETAILS attribute and, when that is absent or
				// empty, from the text of a DETAILS child element.
				if (description==null || description.length()==0) {
					Element detailselement = fieldE.element("DETAILS");
					if (detailselement!=null)
						description = detailselement.getText();
				}
				String def = fieldE.attributeValue("DEFAULT");
				if (def!=null && def.length()>0) {
					// store the default so the field built below picks it up
					defaultvalues.put(name, def);
				}

				// A missing TYPE attribute reads as an empty type, which is reported as unknown.
				if (type.equals("DROPDOWNLIST")) {
					// DROPDOWNLIST becomes a Multichoice question whose choices come from its
					// DROPDOWN children.
					field = new MultiChoiceQuestion(-1, name, title, description, QuestionType.Multichoice, defaultvalues.get(name));
					getNamedChoices(fieldE, (MultiChoiceQuestion)field);
				} else if (type.equals("COMBINATIONGRID")) {
					// The grid types are built the same way, with options from OPTION children and
					// labels from ROW children; they differ only in the variant they set.
					GroupDifferencesQuestion g = new GroupDifferencesQuestion(-1, name, title, description, null);
					g.setOptions(compileOptions(fieldE));
					g.setLabels(compileRows(fieldE));
					g.variant = GroupDifferencesQuestion.Variant.Combination;
					field = g;
				} else if (type.equals("PERMUTATIONGRID")) {
					GroupDifferencesQuestion g = new GroupDifferencesQuestion(-1, name, title, description, null);
					g.setOptions(compileOptions(fieldE));
					g.setLabels(compileRows(fieldE));
					g.variant = GroupDifferencesQuestion.Variant.Permutation;
					field = g;
				} else if (type.equals("ROTATINGGRID")) {
					GroupDifferencesQuestion g = new GroupDifferencesQuestion(-1, name, title, description, null);
					g.setOptions(compileOptions(fieldE));
					g.setLabels(compileRows(fieldE));
					g.variant = GroupDifferencesQuestion.Variant.Rotating;
					field = g;
				} else if (type.equals("ETHNICGRID")) {
					GroupDifferencesQuestion g = new GroupDifferencesQuestion(-1, name, title, description, null);
					g.setOptions(compileOptions(fieldE));
					g.setLabels(compileRows(fieldE));
					g.variant = GroupDifferencesQuestion.Variant.Ethnic;
					field = g;
				} else if (type.equals("RELIGIOUSGRID")) {
					GroupDifferencesQuestion g = new GroupDifferencesQuestion(-1, name, title, description, null);
					g.setOptions(compileOptions(fieldE));
					g.setLabels(compileRows(fieldE));
					g.variant = GroupDifferencesQuestion.Variant.Religious;
					field = g;
				} else if (type.equals("MULTIDECADESET")) {
					// Recursing first registers the nested FIELD children; the grouping itself is
					// registered after the loop body, like any other field.
					MultiDecadeQuestionGrouping mdgrouping = new MultiDecadeQuestionGrouping(-1, name, title, description);
					compileAllQuestions(fieldE, mdgrouping);
					field = mdgrouping;
				} else if (type.equals("DIFFERENCEGRIDQUESTION")) {
					// DIFFERENCEGRIDQUESTION sets no variant, so it keeps whatever variant
					// GroupDifferencesQuestion starts with.
					GroupDifferencesQuestion g = new GroupDifferencesQuestion(-1, name, title, description, null);
					g.setOptions(compileOptions(fieldE));
					g.setLabels(compileRows(fieldE));
					field = g;
				} else if (type.equals("MULTISET")) {
					MultiQuestionGrouping mdgrouping = new MultiQuestionGrouping(-1, name, title, description);
					compileAllQuestions(fieldE, mdgrouping);
					field = mdgrouping;
				} else if (type.equals("CHECKBOXLIST")) {
					field = new MultiChoiceQuestion(-1, name, title, description, QuestionType.Multioptions, defaultvalues.get(name));
					getNamedOptions(fieldE, (MultiChoiceQuestion)field);
				} else if (type.equals("TEXT")) {
					field = new Question(-1, name, title, description, defaultvalues.get(name));
				} else if (type.equals("DATE")) {
					field = new DateQuestion(-1, name, title, description, defaultvalues.get(name));
				} else if (type.equals("PROPERNAMEMODULE")) {
					field = new ProperNamesQuestion(-1, name, title, description);
				} else if (type.equals("LISTMODULE_SOCIALLABELS")) {
					field = new SocialLabelsQuestion(-1, name, title, description);
				} else if (type.equals("LISTMODULE_POLITICALGROUPS")) {
					field = new PoliticalGroupsQuestion(-1, name, title, description);
				} else if (type.equals("LISTMODULE_INSURGENTGROUPS")) {
					field = new InsurgentsQuestion(-1, name, title, description);
				} else if (type.equals("LISTMODULE_INTERNATIONALORGANIZATIONS")) {
					field = new InternationalOrganizationsQuestion(-1, name, title, description);
				} else if ( type.equals( "COUNTRYGEOCODER" ) ) {
					field = new CountryGeocodeQuestion( -1, name, title, description );
				} else if ( type.equals( "FEATUREID" ) ) {
					field = new GeocodeQuestion( -1, name, title, description );
				} else {
					// For an unknown type the field stays null, so nothing is registered under
					// that name; buildQueryTrees later skips it.
					error("Encountered a field where the field type is unknown : "+name + " type : "+type);
				}
			} else if (fieldE.getName().equals("GROUP")) {
				// A nested GROUP takes its description only from the DETAILS attribute, without
				// the child-element fallback used for FIELD.
				name = fieldE.attributeValue( "NAME" );

				String gtitle = fieldE.attributeValue( "LABEL" );
				String description = fieldE.attributeValue("DETAILS");
				
				field = new QuestionGrouping(-1, name, gtitle, description);
				compileAllQuestions(fieldE, (QuestionGrouping)field);
			} else {
				error("Encountered a subtype of a group where the type is unknown : "+name );
				continue;
			}

			// save field for later access
			if (field!=null) {
				// A missing title is reported but the field is still registered, so the second
				// pass can still find it while the error still blocks the database write.
				if (field.getTitle()==null) {
					error("Encountered a field with no title : "+name);
				}
				fields.put(field.getName(),field);
			}
		}
	}

	/**
	 * Builds the query trees from the current element
	 * @param elem the parent element of all choice parts
	 */
	private void buildQueryTrees(Element elem, QuestionGrouping group) {
		// Second pass: children with no entry in fields are skipped, such as DETAILS elements,
		// fields of unknown type and elements without NAME. Each found question is added to the
		// parent in document order.
		Iterator <Element> iter = elem.elementIterator( );

		while ( iter.hasNext() ) {
			Element fieldE = iter.next();
			String name = fieldE.attributeValue( "NAME" );
			
			Question field = fields.get(name);
			if (field==null) {
				continue;
			}

			// Only Multichoice and Multioptions questions can carry conditional branches, and only
			// those types are cast to MultiChoiceQuestion.
			if (field.getType()==QuestionType.Multichoice || field.getType()==QuestionType.Multioptions) {
				getConditionals( fieldE, (MultiChoiceQuestion)field);
			}
			
			// A grouping gets its children filled in recursively before it is added to its parent.
			if (field instanceof QuestionGrouping) {
				buildQueryTrees(fieldE,(QuestionGrouping)field);
			}
			group.addQuestion(field);
		}
	}	

	/**
	 * Does the actual parsing
	 * @param rootE the xml document root element
	 */
	void doParsing( Element rootE ) {

		// get all the pre-defined default values, which are necessary for all of the widgets created
		// from gridded data
		Iterator <Element> iter = rootE.elementIterator( "DEFAULTVALUE" );
		// Defaults are read before any field is built, because the field constructors take their
		// default from defaultvalues.
		while ( iter.hasNext() ) {
			Element groupE = iter.next();
			String id = groupE.attributeValue( "ID" );
			String value = groupE.attributeValue( "VALUE" );
			defaultvalues.put(id,value);
		}
		
		// Only top level groups start with GROUPS right now.
		iter = rootE.elementIterator( "GROUP" );

		// get (almost) all of the sets of questions
		while ( iter.hasNext() ) {
			// These group objects are thrown away; the loop only registers each group's members in
			// fields, and top-level groups themselves are never put there.
			Element groupE = iter.next();

			String gname = groupE.attributeValue( "NAME" );
			String gtitle = groupE.attributeValue( "LABEL" );
			String description = groupE.attributeValue( "DETAILS" );

			QuestionGrouping group = new QuestionGrouping(-1, gname, gtitle, description);
			compileAllQuestions(groupE, group);
		}

		// build the question trees of the top level groups
		iter = rootE.elementIterator( "GROUP" );
		// The second loop builds new group objects. Their description falls back to the trimmed
		// text of a DETAILS child when the attribute is missing or blank.
		while ( iter.hasNext() ) {
			Element groupE = iter.next();
			
			String gname = groupE.attributeValue( "NAME" );
			String gtitle = groupE.attributeValue( "LABEL" );
			String description = groupE.attributeValue( "DETAILS" );
			if (description==null || description.trim().length()==0) {
				description = groupE.elementTextTrim("DETAILS");
			}

			QuestionGrouping group = new QuestionGrouping(-1, gname, gtitle, description);
			buildQueryTrees(groupE, group);
			questionGroups.add(group);
		}
	}	

	/**
	 * Package-private; instances are created by parse and main.
	 */
	ProtocolParser() {
	}

	/**
	 * @param id row id of the protocol to update
	 * @param xml the protocol xml to parse
	 * @param user_id id of the user doing the update
	 * @return Error message for display
	 * @throws DocumentException 
	 * @throws SQLException 
	 */
	public static String parse(String id, String xml, int user_id) throws DocumentException, SQLException {
		// The connection is taken before parsing; Integer.parseInt throws NumberFormatException if
		// id is not a decimal integer.
		Connection con = ClineConnectionPool.get().getSpeedConnection();
		int rowid = Integer.parseInt(id);
		
		SAXReader reader = new SAXReader();
		// Before any input is read, external general and parameter entities and external DTD
		// loading are switched off.
		reader.setValidation(false);
		// do not resolve external entities or DTDs
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A parser that rejects one of these features raises SAXException, which is wrapped so
			// callers handle only DocumentException.
			throw new DocumentException(e);
		}
		Document document = reader.read( new StringReader( xml ) );
		Element root = document.getRootElement();
	
		ProtocolParser pp = new ProtocolParser();
		pp.doParsing(root);
		
		// Any collected error is returned as the display message and nothing is written.
		if (pp.errors!=null) {
			return pp.errors.toString();
		} else {
			// first we get the old values and then we replace them
			ProtocolDefinition opd = SpeedDatabaseInterface.getProtocol(con, rowid);
			// Keeps the stored name and description, stamps the current time and replaces the
			// question groups with the newly parsed ones.
			ProtocolDefinition pd = new ProtocolDefinition(rowid, opd.getName(), opd.getDescription(), System.currentTimeMillis(), pp.questionGroups);
			SpeedDatabaseInterface.updateProtocol(con, user_id, pd);
			// A null return means the update was written.
			return null;
		}
	}
	
	/**
	 * Parses the protocol file named by the first argument and prints what is stored for the
	 * protocol with the matching name; nothing is written.
	 */
	public static void main(String[] args) throws DocumentException, SQLException {
		// The stored protocol is found by this fixed name; rowid stays -1 if none matches.
		String protocol_name = "Test Protocol";
		int rowid = -1;
		
		Connection con = ClineConnectionPool.get().getSpeedConnection();
		
		ArrayList<ProtocolDefinition> pds = SpeedDatabaseInterface.getProtocols(con);

		for (ProtocolDefinition nmpd : pds) {
			if (nmpd.getName().equals(protocol_name)) {
				rowid = nmpd.getRowid();
				System.out.println("Found an existing protocol named "+protocol_name+".");
				break;
			}				
		}
		
		SAXReader reader = new SAXReader();
		reader.setValidation(false);
		// args[0] is passed to SAXReader.read(String), which treats it as a system id, so a
		// missing argument throws before parsing.
		String where = args[0];
		Document document = reader.read( where );
		Element root = document.getRootElement();

		ProtocolParser pp = null;
		try {
			// Any throwable from parsing is printed with the errors gathered so far, and the
			// process exits with status -1.
			pp = new ProtocolParser();
			pp.doParsing(root);
		} catch (Throwable t) {
			t.printStackTrace();
			if (pp.errors!=null) {
				System.err.println("Additional errors existed:");
				System.err.println(pp.errors.toString());
			}
			System.exit(-1);
		}
		
		// Nothing is stored. The parsed result is replaced by the stored protocol with the same
		// name, a mismatched row id is reported, and that protocol's questions are loaded and
		// printed.
		if (pp.errors==null) {
			ProtocolDefinition pd = new ProtocolDefinition(rowid, protocol_name, protocol_name, System.currentTimeMillis(), pp.questionGroups);
			pds = SpeedDatabaseInterface.getProtocols(con);
			for (ProtocolDefinition nmpd : pds) {
				if (nmpd.getName().equals(protocol_name)) {
					if (pd.getRowid()!=nmpd.getRowid()) {
						System.err.println("ROWIDS don't match:");
					}
					pd = nmpd;
					break;
				}				
			}
			SpeedDatabaseInterface.getQuestions(con, pd);
			System.out.println(pd.print());
		} else {
			System.out.println("Errors existed:");
			System.out.println(pp.errors.toString());
		}
	}	

}
