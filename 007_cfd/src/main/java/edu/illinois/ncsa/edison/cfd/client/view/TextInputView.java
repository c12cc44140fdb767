/*
 * Declares a text input widget that holds a String value, supports value events, carries a range,
 * and is given a presenter through setPresenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

import edu.illinois.ncsa.edison.cfd.client.HasRange;

public interface TextInputView extends IsWidget, HasValue<String>, HasRange {
	
	public interface Presenter extends edu.illinois.ncsa.edison.cfd.client.mvp.Presenter {
		
	}
	
	public void setPresenter(Presenter listener);
}
