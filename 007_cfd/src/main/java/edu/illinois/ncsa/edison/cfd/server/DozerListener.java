/*
 * At web-app startup, creates one DozerBeanMapper and stores it as a servlet-context attribute
 * keyed by the Mapper interface's class name, then removes it at shutdown.
 */
package edu.illinois.ncsa.edison.cfd.server;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.dozer.DozerBeanMapper;
import org.dozer.Mapper;

public class DozerListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		event.getServletContext().removeAttribute(Mapper.class.getName());
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		DozerBeanMapper mapper = new DozerBeanMapper();
		event.getServletContext().setAttribute(Mapper.class.getName(), mapper);
	}

}
