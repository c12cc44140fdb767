/*
 * Copies the files of the psi-lists resource into a temporary folder and runs GroupEnumGenerator
 * on that folder to fill common_names. The tests then check the row counts and that
 * GroupNameCompiler finds standard group names in text within one grouping.
 */
package edu.illinois.ncsa.cline.database;

import static org.junit.Assert.assertEquals;

import edu.illinois.ncsa.cline.database.tools.GroupEnumGenerator;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroupNameCompilerTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void loadNameLists() throws Exception {
		// Resolving the resource URI to a File needs the resources to be on disk rather than
		// inside a jar.
		File lists = new File(GroupNameCompilerTest.class.getResource("/psi-lists").toURI());
		for (File list : lists.listFiles())
			Files.copy(list.toPath(), new File(folder.getRoot(), list.getName()).toPath());
		GroupEnumGenerator.main(new String[] { folder.getRoot().getPath() });
	}

	@Test
	public void generatorFillsCommonNames() throws Exception {
		Connection con = ClineConnectionPool.get().getSpeedConnection();
		ResultSet rs = con.createStatement().executeQuery("select count(*), count(distinct grouping) from common_names");
		rs.next();
		// The lists are expected to give 7 names across 4 groupings.
		assertEquals(7, rs.getInt(1));
		assertEquals(4, rs.getInt(2));
		con.close();
	}

	@Test
	public void identifiesStandardNamesInText() throws Exception {
		GroupNameCompiler gnc = new GroupNameCompiler();
		// Variants such as "Osbat al-Ansar" and "Tamil Tigers" map to standard names. Asbat
		// al-Ansar, named twice, is expected only once, in the order shown.
		assertEquals("[Asbat al-Ansar, Liberation Tigers of Tamil Eelam]",
				gnc.identify("Both Osbat al-Ansar and the Tamil Tigers denied it; Asbat al-Ansar later", "insurgents").toString());
		assertEquals("[United Nations]", gnc.identify("a UN report", "international organizations").toString());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownGroupingIsRefused() throws Exception {
		// A grouping that does not exist is expected to raise IllegalArgumentException.
		new GroupNameCompiler().identify("text", "no such grouping");
	}
}
