package edu.illinois.ncsa.core.shared.names;

/**
 * Marker for names that identify commands.
 */
public interface CommandNames extends NCSANames {
}
