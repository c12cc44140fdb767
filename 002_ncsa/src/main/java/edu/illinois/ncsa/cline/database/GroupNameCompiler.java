package edu.illinois.ncsa.cline.database;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

/**
 * 
 * Simple setup for names (and other phrases, for that matter). It makes more
 * sense to look for a (possibly long) string directly in the source text,
 * rather than to find all of the substrings and then check to see if the
 * substrings combine into larger strings.
 * 
 */
public class GroupNameCompiler {
    private final Logger logger = Logger.getLogger(GroupNameCompiler.class);

    /**
     * Result of a trie walk: the number of words matched and the standard name the phrase maps to.
     */
    class PhraseMatch
    {
	int wordCount;
	String standard;

	PhraseMatch(int words, String standard)
	{
	    wordCount = words;
	    this.standard = standard;
	}

	PhraseMatch increment() {
	    wordCount++;
	    return this;
	}
    }

    /**
     * Word-trie node; a non-null standard marks the end of a known phrase, and next maps the
     * following word to its child node.
     */
    class Term {
	String term = null;
	String standard = null;

	HashMap<String, Term> next = new HashMap<String, Term>();

	Term(String term, String standard) {
	    this.term = term;
	    this.standard = standard;
	}

	Term addWordToPhrase(String term, String standard) {
	    if (next.containsKey(term)) {
		return next.get(term);
	    }

	    Term t = new Term(term, standard);
	    next.put(term, t);
	    return t;
	}

	/**
	 * Walks words from index which and returns the longest known phrase starting there, or null.
	 * The count grows by one per level on the way back, so a three-word phrase returns wordCount
	 * 3.
	 */
	PhraseMatch match(int which, String[] words)
	{
	    // Note: will return the longest phrase that matches. This
	    // may skip finding shorter phrases that would otherwise be
	    // found.
	    if (which < words.length && next.containsKey(words[which])) {
		Term t = next.get(words[which]);

		PhraseMatch pm = t.match(which + 1, words);
		if (pm != null)
		{
		    return pm.increment();
		}
	    }

	    if (standard != null)
	    {
		return new PhraseMatch(1, standard);
	    }
	    return null;
	}
    }

    /**
     * One trie root per grouping, with the grouping name as key.
     */
    HashMap<String, Term> groups = new HashMap<String, Term>();

    // This fetches all of the names from the database.

    public GroupNameCompiler() throws SQLException {
	Connection con = ClineConnectionPool.get().getSpeedConnection();

	Statement s = null;
	ResultSet rs = null;
	try {
	    s = con.createStatement();

	    rs = s.executeQuery("select spelling, standard, grouping from common_names");

	    while (rs.next()) {
		String spelling = rs.getString(1);
		String standard = rs.getString(2);
		String grouping = rs.getString(3);

		Term term = groups.get(grouping);
		if (term == null) {
		    term = new Term(null, null);
		    groups.put(grouping, term);
		}

		// Splits on single whitespace characters, so double spaces give empty words that must
		// match the text in exactly the same way.
		String[] words = spelling.split("\\s");
		for (int i = 0; i < words.length - 1; i++) {
		    term = term.addWordToPhrase(words[i], null);
		}
		// When the phrase already exists, addWordToPhrase returns the old node and ignores this
		// standard, so the first standard loaded for a spelling wins.
		term = term.addWordToPhrase(words[words.length - 1], standard);
		// The last word may already exist as the prefix of a longer phrase.
		if (term.standard == null) {
		    term.standard = standard;
		}
	    }
	}
	finally {
	    if (rs != null) {
		rs.close();
	    }
	    if (s != null) {
		s.close();
	    }
	    con.close();
	}
    }

    /**
     * Returns the sorted, distinct standard names found in text. Matching is case-sensitive and
     * exact per word, so punctuation joined to a word prevents a match. An unknown grouping throws
     * before the null-text check runs.
     */
    public ArrayList<String> identify(String text, String grouping) {
	Term sets = groups.get(grouping);
	if (sets == null) {
	    throw new IllegalArgumentException("There was no grouping named " + grouping);
	}

	HashSet<String> result = new HashSet<String>();

	if (text == null) {
	    logger.error("There was not text associated with a document.");
	    // Return an empty list rather than null.
	    return new ArrayList<String>();
	}

	String[] words = text.split("\\s");

	// A match is tried at every word, so overlapping phrases can each be found, but only the
	// longest from any one start word is kept.
	for (int i = 0; i < words.length; i++) {
	    PhraseMatch pm = sets.match(i, words);
	    if (pm != null) {
		result.add(pm.standard);
	    }
	}

	ArrayList<String> ns = new ArrayList<String>(result);
	Collections.sort(ns);
	return ns;
    }

    public static void main(String[] args) throws SQLException, IOException {
	String text = "Osbat al-Ansar";
	long start = System.currentTimeMillis();
	GroupNameCompiler gnc = new GroupNameCompiler();
	System.out.println("--" + (System.currentTimeMillis() - start) + " ticks.");
	start = System.currentTimeMillis();
	ArrayList<String> groups = gnc.identify(text, "insurgents");
	System.out.println("Took " + (System.currentTimeMillis() - start) + " ticks : " + groups.size());

	for (String g : groups) {
	    System.out.println(":" + g);
	}

	groups = gnc.identify("Up and down, that's what we want all around", "insurgents");
	for (String g : groups) {
	    System.out.println(":" + g);
	}
    }

    public Logger getLogger() {
	return logger;
    }

}
