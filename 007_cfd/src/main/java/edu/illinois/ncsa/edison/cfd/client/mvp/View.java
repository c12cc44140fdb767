package edu.illinois.ncsa.edison.cfd.client.mvp;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Base interface that our activities / nested presenters will use as functionality 
 * that needs to be supported by the Views they work with. For example, application
 * specific actions like starting up an applet, etc. This is not the same as generic
 * view actions that would be exposed on any Java interface (e.g. setVisible, setTitle).
 */
public interface View extends IsWidget {
    /**
     * Sets the presenter that will be using this view's functionality.
     * For nested presenters, this would be a sub-presenter; 
     * for Activities, this would be the <code>Presenter</code> in the
     * <code>mvp</code> package.
     * 
     * @param presenter
     */
    void setPresenter(Presenter presenter);
}
