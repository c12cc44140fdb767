package edu.illinois.ncsa.ergo.gis.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the host's utilities. Plug-ins share one class path here, so a bundle's file is
 * the resource at its path.
 */
public class MiscUtils {

	/** Copies the file at path (from the root of the bundle) to the temporary folder. */
	public static File copyFileFromPlugin(String bundleId, String path) throws IOException {
		InputStream in = MiscUtils.class.getResourceAsStream(path);
		if (in == null) {
			throw new FileNotFoundException(bundleId + path);
		}
		File file = new File(System.getProperty("java.io.tmpdir"), bundleId + path);
		file.getParentFile().mkdirs();
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return file;
	}
}
