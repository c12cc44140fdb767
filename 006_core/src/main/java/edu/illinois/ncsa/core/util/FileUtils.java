package edu.illinois.ncsa.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class FileUtils {
    private static final Logger s_LOGGER = Logger.getLogger(FileUtils.class.getName());
    
    /**
     * The class has a single shared instance and no fields besides the logger, so one instance can
     * serve every caller.
     */
    private static final FileUtils s_MYSELF = new FileUtils();
    
    private FileUtils() {
        
    }
    
    public static FileUtils getFileUtils() {
        return s_MYSELF;
    }
    
    /**
     * Writes entries to a file delimited.
     * @param delim delimiter to use between the key and the value
     * @param mapToWrite two part map containing the contents to write
     * @param fileLoc the destination of the file
     * @param fileName the name of the file to write
     * @return status of the writing
     */
    public boolean writeMapToFile(String delim, Map<String, String> mapToWrite, String fileLoc,
            String fileName) {
        boolean success = true;
        // The folder is not created here, so a missing fileLoc surfaces as an IOException and a
        // false result.
        File aFile = new File(fileLoc + File.separator + fileName);
        try {
            // FileWriter truncates any existing file at this path and uses the platform default
            // charset. The readers use the same default charset.
            FileWriter fWriter = new FileWriter(aFile);
            for (Entry<String, String> anEntry : mapToWrite.entrySet()) {
                // Neither keys nor values are escaped, so a key or value that contains the
                // delimiter or a newline cannot be split back into the same entry by
                // readBasicMapFromFile.
                String aLine = anEntry.getKey() + delim + anEntry.getValue();
                fWriter.write(aLine);
                fWriter.write("\n");
            }
            fWriter.close();
        } catch (IOException e) {
            s_LOGGER.error("Exception during writing of map to the file " + fileName, e);
            success = false;
        }
        return success;
    }
    
    /**
     * Writes a set with only values to a file.
     * @param setToWrite the set to write
     * @param fileLoc folder location of the file
     * @param fileName name of the file
     * @return status of the write effort
     */
    public boolean writeSetToFile(Set<String> setToWrite, String fileLoc, String fileName) {
        boolean success = true;
        File aFile = new File(fileLoc + File.separator + fileName);
        try {
            FileWriter fWriter = new FileWriter(aFile);
            for (String aString : setToWrite) {
                fWriter.write(aString);
                fWriter.write("\n");
            }
            fWriter.close();
        } catch (IOException e) {
            s_LOGGER.error("Exception during write of set to the file " + fileName, e);
            success = false;
        }
        return success;
    }
    
    /**
     * Writes a set of bytes to a file object.
     * @param fileBytes a series of bytes
     * @param fileObject the destination file
     * @return status of the write
     */
    public boolean writeBytesToFile(byte[] fileBytes, File fileObject) {
        boolean success = true;
        try {
            // This overwrites any existing content. Any failure, including a null array or file,
            // is caught and returned as false.
            FileOutputStream fos = new FileOutputStream(fileObject);
            fos.write(fileBytes);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            s_LOGGER.error("Exception during writing of bytes to file.", ex);
            success = false;
        }
        return success;
    }
    
    /**
     * Reads a two part map of data from a file.
     * @param delim the delimiter to use between the key and the value
     * @param mapToFill the map to be filled from the file
     * @param fileLoc the folder location of the file
     * @param fileName the name of the file
     * @return boolean status of the map fill
     */
    public boolean readBasicMapFromFile(String delim, Map<String, String> mapToFill,
            String fileLoc, String fileName) {
        // The result is false only when createNewFile reports that the file could not be made. A
        // failed directory creation or a read exception is logged, yet the method still returns
        // true.
        boolean success = true;
        File aFile = new File(fileLoc);
        // A missing folder is created before reading, so reading an unknown location leaves an
        // empty directory and an empty file behind it.
        if (!aFile.exists() && !aFile.mkdirs()) {
            s_LOGGER.error("Error during creation of the file location directories. - " + fileLoc);
        } else {
            aFile = new File(fileLoc + File.separator + fileName);
            if (!aFile.exists()) {
                try {
                    // createNewFile returns false if the file appeared in the meantime. The read
                    // still goes ahead, and its result is what is returned.
                    success = aFile.createNewFile();
                    s_LOGGER.info("File created at " + aFile.getCanonicalPath());
                } catch (IOException e) {
                    s_LOGGER.error("Exception during new file creation of the " + fileName, e);
                }
            }
            
            try {
                s_LOGGER.info("Reading file at " + aFile.getCanonicalPath());
                FileReader fReader = new FileReader(aFile);
                BufferedReader aBuff = new BufferedReader(fReader);
                String aLine = null;
                
                while ((aLine = aBuff.readLine()) != null) {
                    // The delimiter is treated as a regular expression by String.split, so
                    // characters such as "|" or "." match differently from the plain text that
                    // writeMapToFill puts between key and value.
                    String[] anEntry = aLine.split(delim);
                    // Only lines that split into exactly two parts are kept. "a=b=c" gives three
                    // parts and "a=" gives one, because split drops trailing empty strings, so
                    // both are logged and skipped. A later line with the same key overwrites the
                    // earlier value.
                    if (anEntry.length == 2) {
                        mapToFill.put(anEntry[0], anEntry[1]);
                    } else {
                        s_LOGGER.error("An entry from the file " + fileName
                                + " has a bad format. - " + aLine);
                    }
                }
                fReader.close();
            } catch (Exception e) {
                s_LOGGER.error("Exception during reading of the file " + fileName, e);
            }
        }
        return success;
    }
    
    /**
     * Reads a set from a file.
     * @param setToFill the set to be filled
     * @param fileLoc the folder location of the file
     * @param fileName the name of the file
     * @return status of the read
     */
    public boolean readSetFromFile(Set<String> setToFill, String fileLoc, String fileName) {
        // As with readBasicMapFromFile, only a false from createNewFile makes this method return
        // false.
        boolean success = true;
        File aFile = new File(fileLoc);
        if (!aFile.exists() && !aFile.mkdirs()) {
            s_LOGGER.error("Error during creation of the file location directories. - " + fileLoc);
        } else {
            aFile = new File(fileLoc + File.separator + fileName);
            if (!aFile.exists()) {
                try {
                    success = aFile.createNewFile();
                    s_LOGGER.info("File created at " + aFile.getCanonicalPath());
                } catch (IOException e) {
                    s_LOGGER.error("Exception during new file creation of the " + fileName, e);
                }
            }
            
            try {
                s_LOGGER.info("Reading file at " + aFile.getCanonicalPath());
                FileReader fReader = new FileReader(aFile);
                BufferedReader aBuff = new BufferedReader(fReader);
                String aLine = null;
                
                while ((aLine = aBuff.readLine()) != null) {
                    // Each whole line is added as it is, so duplicate lines collapse into one
                    // entry and an empty line adds "".
                    setToFill.add(aLine);
                }
                fReader.close();
            } catch (Exception e) {
                s_LOGGER.error("Exception during reading of the file " + fileName, e);
            }
        }
        return success;
    }
    
    /**
     * Writes a series of values to a file.
     * @param delim the delimiter to use between the key and the value
     * @param mapToWrite the map to write to the file
     * @param fileLoc location of the file
     * @param fileName the name of the file
     * @return status of the write 
     */
    public boolean writeArrayValsMapToFile(String delim, Map<String, String[]> mapToWrite,
            String fileLoc, String fileName) {
        boolean success = true;
        File aFile = new File(fileLoc + File.separator + fileName);
        try {
            FileWriter fWriter = new FileWriter(aFile);
            for (Entry<String, String[]> anEntry : mapToWrite.entrySet()) {
                // Each line is the key followed by every array element, each preceded by the
                // delimiter. For example "k" with {"a","b"} and "," gives "k,a,b".
                StringBuffer aBuf = new StringBuffer();
                aBuf.append(anEntry.getKey());
                
                for (String aString : anEntry.getValue()) {
                    aBuf.append(delim);
                    aBuf.append(aString);
                }
                fWriter.write(aBuf.toString());
                fWriter.write("\n");
            }
            fWriter.close();
        } catch (IOException e) {
            s_LOGGER.error("Exception during writing of the file " + fileName, e);
            success = false;
        }
        return success;
    }
    
    /**
     * Reads a file and translates the contents into a one to many key to value map.
     * @param delim the delimiter between two entries
     * @param mapToFill the map data structure to be filled
     * @param fileLoc the location of the file on the file system
     * @param fileName the name of the file to process
     * @return status of the read
     */
    public boolean readArrayValMapFromFile(String delim, Map<String, String[]> mapToFill,
            String fileLoc, String fileName) {
        // A newly created file is read straight away and adds nothing to the map. Only a false
        // from createNewFile gives a false result.
        boolean success = true;
        File aFile = new File(fileLoc);
        
        if (!aFile.exists() && !aFile.mkdirs()) {
            s_LOGGER.error("Error during creation of the file location directories. - " + fileLoc);
        } else {
            aFile = new File(fileLoc + File.separator + fileName);
            if (!aFile.exists()) {
                try {
                    success = aFile.createNewFile();
                    s_LOGGER.info("File created at " + aFile.getCanonicalPath());
                } catch (IOException e) {
                    s_LOGGER.error("Exception during new file creation of the " + fileName, e);
                }
            } else {
                try {
                    s_LOGGER.info("Reading file at " + aFile.getCanonicalPath());
                } catch (IOException e) {
                    s_LOGGER.error("Exception during read of file " + fileName, e);
                }
            }
            
            try {
                FileReader fReader = new FileReader(aFile);
                BufferedReader aBuff = new BufferedReader(fReader);
                String aLine = null;
                
                while ((aLine = aBuff.readLine()) != null) {
                    // With delimiter ",", "k,,v" gives ["k", "", "v"], but "k,v," gives ["k",
                    // "v"], so trailing empty values written by writeArrayValsMapToFile do not
                    // survive a round trip.
                    String[] anEntry = aLine.split(delim);
                    // An empty line splits to [""], which stores key "" with an empty array. Only
                    // a line made entirely of delimiters, such as ",,", yields length 0 and
                    // reaches the error branch.
                    if (anEntry.length > 0) {
                        // Everything after the first part becomes the value array, so "k" alone
                        // maps to a zero-length array.
                        String[] valArray = new String[anEntry.length - 1];
                        for (int i = 1; i < anEntry.length; i++) {
                            valArray[i - 1] = anEntry[i];
                        }
                        
                        mapToFill.put(anEntry[0], valArray);
                    } else {
                        s_LOGGER.error("An entry from the file " + fileName
                                + " has a bad format. - " + aLine);
                    }
                }
                fReader.close();
            } catch (Exception e) {
                s_LOGGER.error("Exception during reading of the file " + fileName, e);
            }
        }
        return success;
    }
}
