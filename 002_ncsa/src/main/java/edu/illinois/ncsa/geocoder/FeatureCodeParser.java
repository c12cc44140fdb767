package edu.illinois.ncsa.geocoder;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Converts the GeoNames feature code list to enum constants for fast use in Java code.
 *
 */
public class FeatureCodeParser{

	public static void main(String[] args) throws IOException {
		// The input file is the first argument; it is tab-separated with three columns: code, name,
		// description.
		InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(args[0])), "UTF-8");
		// Quote character 0 turns off quote handling so quotes in descriptions are kept literally.
		CSVReader reader = new CSVReader(isr, '\t', (char)0);
		String [] nextLine;
		while ((nextLine = reader.readNext()) != null) {
			// Short rows are reported but still processed, so a row with fewer than three columns
			// fails on nextLine[2].
			if (nextLine.length != 3)
			    System.out.println("One row had an incorrect number of columns : " + nextLine.length);
			// Dots in codes such as "A.ADM1" are not legal in Java identifiers, so they become
			// "_".
			String codename = nextLine[0].replace(".", "_");
			System.out.println("\n/** " + nextLine[2] +" */");
			System.out.print(codename + "(\"" + nextLine[1] + "\",\"" + nextLine[2]+"\"),\n");
		}
		reader.close();
	}

}
