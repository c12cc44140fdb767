package edu.illinois.ncsa.bard.jaas;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Convenience class for calculating digests on users passwords
 * 
 */
public class PasswordDigest {
    /**
     * String encoding of the password
     */
    public static final String ENCODING         = "UTF-8";
    /**
     * Algorithm used for the digest
     */
    public static final String DIGEST_ALGORITHM = "SHA";

    private static Log log = LogFactory.getLog(PasswordDigest.class);

    /**
     * Calculates a digest of the users password
     * 
     * @param password
     *            User password
     * @return String encoding of the digest
     */
    public static String digest(String password) {
        return digest(DIGEST_ALGORITHM, password);
    }

    /**
     * Calculates a digest of the users password
     * 
     * @param algorithm
     *            String encoding of the digest algorithm
     * @param password
     *            User password
     * @return String encoding of the digest
     */
    public static String digest(String algorithm, String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
            digest.update(password.getBytes(ENCODING));
        } catch (NoSuchAlgorithmException e) {
            log.error("Error digesting password using algorithm " + algorithm, e);
            throw new IllegalArgumentException("Unknown digest algorithm " + algorithm, e);
        } catch (UnsupportedEncodingException e) {
            log.error("Error digesting password", e);
        }

        byte[] hash = digest.digest();
        return Base64.getEncoder().encodeToString(hash);
    }
}
