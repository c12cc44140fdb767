package edu.illinois.ncsa.core.aaa;

/**
 * This is the interface to extend on enum types that need to be connected to a database table and 
 * have one row per value
 *
 */
public interface DatabaseBackedEnum {
    /**
     * This is used as the primary key lookup for the entry. 
     * @return the db index for the entry.
     */
    public int getId();
    
    /**
     * This will be the value of the enumeration. Should be unique, of course!
     * @return a word, small phrase or sentence.
     */
    public String getDescription();
}
