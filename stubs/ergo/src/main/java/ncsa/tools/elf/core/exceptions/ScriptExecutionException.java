package ncsa.tools.elf.core.exceptions;

/**
 * Stand-in for the host's script exception: a task stops the analysis with it.
 */
public class ScriptExecutionException extends Exception {
	public ScriptExecutionException(String message) {
		super(message);
	}
}
