package ncsa.tools.common.exceptions;

/**
 * Stand-in for the host's exception when a mapping rule can't be compared with a feature.
 */
public class FailedComparisonException extends Exception {
	public FailedComparisonException(String message) {
		super(message);
	}
}
