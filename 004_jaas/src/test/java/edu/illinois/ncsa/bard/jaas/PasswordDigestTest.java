/*
 * Checks the one-argument digest's fixed output for a sample password, and that the two-argument
 * form throws a RuntimeException for an unknown algorithm name.
 */
package edu.illinois.ncsa.bard.jaas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PasswordDigestTest {

    @Test
    public void digestIsBase64OfSha() {
        assertEquals("5ee5B1HluIufM5RQsiaJInF/CgC=", PasswordDigest.digest("secret"));
    }

    @Test(expected = RuntimeException.class)
    public void unknownAlgorithmFails() {
        PasswordDigest.digest("NO-SUCH-DIGEST", "secret");
    }
}
