/*
 * Reads "aid,pubdate" lines from orderme.csv into Bucket objects, sorts them with Collections.sort
 * and writes each Bucket's string form, one per line, to ordered.csv.
 */
package edu.illinois.ncsa.cline.database.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

public class SortBuckets {
	
	public static void main(String[] args) throws Exception {
		BufferedReader br = new BufferedReader( new FileReader( new File( "orderme.csv" ) ) );
		String line = null;

		System.out.println("Read");
		ArrayList<Bucket> sb = new ArrayList<Bucket>();
		while ((line=br.readLine())!=null) {
			// The line is split at its first comma. A line with no comma gives index -1, so
			// substring throws; extra spaces make Long.parseLong throw NumberFormatException.
			int commaindx = line.indexOf(',');
			
			String aidStr = line.substring(0,commaindx);
			String pubdateStr = line.substring(commaindx+1);

			sb.add(new Bucket(Long.parseLong(aidStr), Long.parseLong(pubdateStr)));
		}
		br.close();
		
		System.out.println("Sort");
		Collections.sort(sb);
		
		FileWriter fw = new FileWriter("ordered.csv");
		System.out.println("Writing");
		for (Bucket b : sb) {
			fw.write(b.toString());
			fw.write('\n');
		}
		fw.close();
		System.out.println("Done");
		System.exit(0);
	}
}
