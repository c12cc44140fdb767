/*
 * Exposes a title, minimum, maximum, step and single value, all as strings.
 */
package edu.illinois.ncsa.edison.cfd.client;

public interface HasRange {
    public String getTitle();
    public String getMin();
    public String getMax();
    public String getStep();
    public String getSingleValue();
}
