package edu.illinois.ncsa.cline.database.tools;

import au.com.bytecode.opencsv.CSVReader;

import edu.illinois.ncsa.cline.database.ClineConnectionPool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;

public class GroupEnumGenerator {

	//#########################################################
	//#########################################################
	// Database
	
	protected static Connection getConnection() throws SQLException, ClassNotFoundException
	{
		return ClineConnectionPool.get().getSpeedConnection();
	}
	
	private static void addCommonNames(Connection con, String name, ArrayList<String> a, ArrayList<String> b) throws SQLException
	{
		PreparedStatement s = null;
		try
		{
			s = con.prepareStatement("insert into common_names (spelling, standard, grouping) values (?, ?, ?)");
			for(int i=0; i<a.size(); i++)
			{
				s.setString(1, a.get(i));
				s.setString(2, b.get(i));
				s.setString(3, name);
				s.addBatch();
			}
			s.executeBatch();
		}
		finally
		{
			if(s != null)
				s.close();
		}
	}
	
	
	private static String replaceNonAsciInFile(String fn) throws IOException
	{
		InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(fn)), "UTF-8");
		BufferedReader bis = new BufferedReader(isr);
		
		String nfn = fn+".csv";
		BufferedWriter fw = new BufferedWriter(new FileWriter(new File(nfn)));

		String line = null;
		while((line = bis.readLine()) != null)
		{
			line = line.replaceAll("[^\\x00-\\x7F]", " ");
			fw.write(line);
			fw.newLine();			
		}
		
		bis.close();
		fw.close();

		return nfn;
	}
	public static void main(String[] args) throws IOException, SQLException, ClassNotFoundException 
	{
		// The folder of the four name lists is the first argument.
		String lists = args[0] + File.separator;
		Connection con = getConnection();
		con.setAutoCommit(false);
		
		Statement s = null;
		try
		{
			s = con.createStatement();
			s.execute("delete from common_names;");
		}
		finally
		{
			if(s != null)
				s.close();
		}
		String isn = replaceNonAsciInFile(lists + "insurgents.csv");
		// This is the way that we read in a CSV file
		// The InputStreamReader variable allows us to set the type of encoding
		InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(isn)), "UTF-8");
		CSVReader reader = new CSVReader(isr, ',', '\u0000');
		
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
    	HashSet<String> uniquenames = new HashSet<String>();
		
		// Here we just load up our keys and values lists for later processing
		String [] nextLine;
	    while ((nextLine = reader.readNext()) != null) {
	    	String key = nextLine[0].trim();
		    if(!uniquenames.contains(key))
		    {
		    	String value = nextLine[1].trim();
		    	keys.add(key);
		    	values.add(value);
		    	uniquenames.add(key);
		    }
	    }
	    reader.close();
	    
		
		System.out.println("String[][] insurgents = {");
		for(int i=0; i<keys.size(); i++)
			System.out.println("    {\""+keys.get(i) + "\",\""+values.get(i) + "\"},");
		System.out.println("};");

		addCommonNames(con, "insurgents", keys, values);
		 
		String inon = replaceNonAsciInFile(lists + "international_organizations.csv");
		 
		isr = new InputStreamReader(new FileInputStream(new File(inon)), "UTF-8");
		reader = new CSVReader(isr, ',', '\u0000');
		
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
    	uniquenames = new HashSet<String>();
		
	    while ((nextLine = reader.readNext()) != null) {
	    	String key = nextLine[0].trim();
		    if(!uniquenames.contains(key))
		    {
		    	String value = nextLine[1].trim();
		    	keys.add(key);
		    	values.add(value);
		    	uniquenames.add(key);
		    }
	    }
	    reader.close();
	    
		System.out.println("\n\n\n\n\n\nString[][] international = {");
		for(int i=0; i<keys.size(); i++)
			System.out.println("    {\""+keys.get(i) + "\",\""+values.get(i) + "\"},");
		System.out.println("};");
		
		addCommonNames(con, "international organizations", keys, values);
		
			
		String pgn = replaceNonAsciInFile(lists + "political_groups.csv");
		 
		isr = new InputStreamReader(new FileInputStream(new File(pgn)), "UTF-8");
		reader = new CSVReader(isr, ',', '\u0000');
		
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
    	uniquenames = new HashSet<String>();
		
	    while ((nextLine = reader.readNext()) != null) {
	    	String key = nextLine[0].trim();
		    if(!uniquenames.contains(key))
		    {
		    	String value = nextLine[1].trim();
		    	keys.add(key);
		    	values.add(value);
		    	uniquenames.add(key);
		    }
	    }
	    reader.close();
	    
		System.out.println("\n\n\n\n\n\nString[][] political_groups = {");
		for(int i=0; i<keys.size(); i++)
			System.out.println("    {\""+keys.get(i) + "\",\""+values.get(i) + "\"},");
		System.out.println("};");
		
		addCommonNames(con, "political groups", keys, values);
		

			
		String sln = replaceNonAsciInFile(lists + "social_labels.csv");
		 
		isr = new InputStreamReader(new FileInputStream(new File(sln)), "UTF-8");
		reader = new CSVReader(isr, ',', '\u0000');
		
		keys = new ArrayList<String>();
		values = new ArrayList<String>();
    	uniquenames = new HashSet<String>();
		
	    while ((nextLine = reader.readNext()) != null) {
	    	String key = nextLine[0].trim();
		    if(!uniquenames.contains(key))
		    {
		    	String value = nextLine[1].trim();
		    	keys.add(key);
		    	values.add(value);
		    	uniquenames.add(key);
		    }
	    }
	    reader.close();
	    
		System.out.println("\n\n\n\n\n\nString[][] social_labels = {");
		for(int i=0; i<keys.size(); i++)
			System.out.println("    {\""+keys.get(i) + "\",\""+values.get(i) + "\"},");
		System.out.println("};");
		
		addCommonNames(con, "social labels", keys, values);
		

		con.commit();
		con.close();
	}

}
