/*
 * Routes command payloads to handlers chosen by a target string. A single lazily created instance,
 * obtained through getCommandDispatcher, owns the target-to-handler map. loadDefaultHandlers
 * registers one CommandHandler under the DEFAULTLOCAL name. dispatch checks the payload and its
 * target, then dispatchToHandler looks up the handler and returns whatever payload that handler
 * produces. Problems found before the lookup come back as a fresh payload that carries only an
 * error message, not as an exception.
 */
package edu.illinois.ncsa.core.command;

import edu.illinois.ncsa.core.command.payload.CommandPayload;
import edu.illinois.ncsa.core.shared.names.GeneralNames;
import edu.illinois.ncsa.core.shared.names.NCSANames;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CommandDispatcher {

    protected static final Logger s_LOGGER = Logger.getLogger(CommandDispatcher.class.getSimpleName());
    /**
     * Holds the one shared instance; it is set only inside the lock in getCommandDispatcher.
     */
    private static CommandDispatcher s_MYSELF = null;
    private Map<String, CommandHandler> m_handlerMap = null;
    /**
     * Guards loadDefaultHandlers so that repeat calls do not replace the default handler that is
     * already registered.
     */
    private boolean m_defaultHandlersInitialized = false;

    private static final Object s_LOCK = new Object();
    
    private CommandDispatcher() {}
    
    protected boolean init() {
    	boolean success = true;
    	
    	m_handlerMap = new HashMap<String,CommandHandler>();
    	
    	return success;
    }

    public boolean loadDefaultHandlers(Map<NCSANames,Object> initMap) {
    	boolean success = true;

    	if(!m_defaultHandlersInitialized) {
    		// The true flag makes the handler run init at once, so its commands are registered
    		// before it can receive any payload.
    		CommandHandler defaultHandler = new CommandHandler(initMap, true);
    		registerCommandHandler(GeneralNames.DEFAULTLOCAL.toString(), defaultHandler);
    		m_defaultHandlersInitialized = true;
    	}
    	return success;
    }
    
    protected CommandPayload dispatchToHandler(String target, CommandPayload aPayload) {
    	// The target must exactly match a key given to registerCommandHandler; a payload whose
    	// target is the string form of DEFAULTLOCAL reaches the default handler.
    	CommandHandler handler = m_handlerMap.get(target);
    	s_LOGGER.debug("----- target is " + target);
    	s_LOGGER.debug("----- handler is " + handler);
    	CommandPayload retPayload = handler.handleCommand(aPayload);
    	
    	return retPayload;
    }
    
    public static CommandDispatcher getCommandDispatcher() {
    	// Creation and init run together under the lock, so concurrent first callers all get the
    	// same initialized instance.
    	synchronized(s_LOCK) {
	    	if(s_MYSELF == null) {
	    		s_MYSELF = new CommandDispatcher();
	    		s_MYSELF.init();
	    	} 
    	} 
    	return s_MYSELF;
    }
    
    public void registerCommandHandler(String aKey, CommandHandler aHandler) {
    	s_LOGGER.info(" ----- registerHandler, target is " + aKey + " handler is " + aHandler);
    	// Registering a second handler under the same key replaces the earlier one.
    	m_handlerMap.put(aKey, aHandler);
    }
    
    public CommandPayload dispatch(CommandPayload aPayload) {
    	if(aPayload == null) {
    		return generateErrorPayload("The Payload passed into the Dispatcher must not be null.");
    	}
    	
    	String target = aPayload.getTarget();
    	if(target == null) {
    		return generateErrorPayload("No Dispatch Target found within the Payload");
    	}    	
    	
    	return dispatchToHandler(target, aPayload);
    }
    
    public CommandPayload generateErrorPayload(String errorMessage) {
    	CommandPayload errPayload = new CommandPayload();
		errPayload.setErrorMessage(errorMessage);	
		
		return errPayload;
    }
}
