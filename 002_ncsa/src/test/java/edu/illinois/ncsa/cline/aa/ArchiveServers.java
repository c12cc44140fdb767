/*
 * Test helper shared by the archive tests. start() launches Mongo and Solr through the stub
 * launchers on the ports read from the Cline properties, but only on the first call in a JVM. On
 * every call it empties the cline database and the Solr index, so each test starts with nothing
 * stored. page() builds a DocumentContent carrying each field the archive stores. printed()
 * captures what a call writes to standard output, and run() runs a main in a separate JVM so its
 * System.exit does not end the tests.
 */
package edu.illinois.ncsa.cline.aa;

import edu.illinois.ncsa.cline.database.shared.SolrFields;
import edu.illinois.ncsa.cline.properties.ClineProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.solr.client.solrj.impl.HttpSolrServer;

import com.mongodb.MongoClient;

import stubs.mongo.MongoLauncher;
import stubs.solr.SolrLauncher;

/**
 * Starts, once per test JVM, the Mongo stand-in and Solr on the ports dbconfig.properties names,
 * and makes pages for the tests.
 */
public class ArchiveServers {
	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (!started) {
			ClineProperties cp = ClineProperties.get();
			String mongo = cp.getProperty("archive.mongo.host");
			// The host is written as "host:port" and the port is parsed after the first colon, so
			// "localhost:27017" gives 27017. With no colon, indexOf returns -1 and the whole
			// string is parsed.
			MongoLauncher.start(Integer.parseInt(mongo.substring(mongo.indexOf(':') + 1)));
			// URL.getPort returns -1 when the URL names no port explicitly.
			SolrLauncher.start(new URL(cp.getProperty("archive.solr.url")).getPort());
			started = true;
		}
		// Runs on every call. Dropping the database and deleting every Solr document, then
		// committing, makes the deletions visible before the next test queries.
		MongoClient client = new MongoClient(ClineProperties.get().getProperty("archive.mongo.host"));
		client.dropDatabase("cline");
		client.close();
		HttpSolrServer solr = new HttpSolrServer(ClineProperties.get().getProperty("archive.solr.url"));
		solr.deleteByQuery("*:*");
		solr.commit();
		solr.shutdown();
	}

	public static Date date(String utc) throws Exception {
		// Minute precision, read as UTC whatever the JVM's default zone; "2014-07-10T13:00" is
		// 13:00 UTC.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.parse(utc);
	}

	public static DocumentContent page(long aid, String source, String content, String utc, String latlon) throws Exception {
		// The binary body is the content wrapped in a p element, as UTF-8 bytes.
		DocumentContent dc = new DocumentContent(("<p>" + content + "</p>").getBytes("UTF-8"));
		dc.put(SolrFields.aid, aid);
		dc.put(SolrFields.source_name, source);
		dc.put(SolrFields.content, content);
		dc.put(SolrFields.title, "Title " + aid);
		dc.put(SolrFields.publication_date, date(utc));
		dc.put(SolrFields.ingest_date, date(utc));
		dc.put(SolrFields.geolocation, latlon);
		// "Ann" appears twice, and the tests that read this list back expect two entries.
		dc.put(SolrFields.extracted_people, new ArrayList<String>(Arrays.asList("Ann", "Bob", "Ann")));
		return dc;
	}

	/** What the call prints on standard output. */
	public static String printed(Callable<?> call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, and the bytes are decoded with the same UTF-8 they were written in.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			call.call();
		} finally {
			// System.out is restored even if the call throws.
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	/** Runs a main that ends with System.exit in a JVM of its own; returns its exit code and output. */
	public static String[] run(File dir, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		File out = File.createTempFile("main", ".out");
		// Runs the same java binary and classpath, in the given directory. Stdout goes to a
		// temporary file and stderr to this JVM's own.
		Process process = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Waits up to 120 seconds, then kills the process.
		if (!process.waitFor(120, TimeUnit.SECONDS))
			process.destroyForcibly();
		// Element 0 is the exit code as text and element 1 is everything the main printed.
		return new String[] { Integer.toString(process.exitValue()), new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8") };
	}
}
