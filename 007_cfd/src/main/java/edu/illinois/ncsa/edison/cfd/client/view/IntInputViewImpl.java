/*
 * Builds a labelled text-entry widget from its UiBinder template and reports the text box's
 * current contents as its value. The three-argument constructor fills the name label, and also the
 * default text and description when they are given, while the no-argument constructor leaves every
 * bound widget as the template defines it.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

public class IntInputViewImpl extends Composite implements IntInputView {
    interface IntInputViewImplUiBinder extends UiBinder<Widget, IntInputViewImpl> {
    }

    private static IntInputViewImplUiBinder uiBinder = GWT.create(IntInputViewImplUiBinder.class);

    @UiField
    TextBox inputBox;

    @UiField
    Label inputName;

    @UiField
    Label description;

    public IntInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
    }

    public IntInputViewImpl(String label, String defaultValue, String description) {
        // Binding has to come first, because the labels and the text box stay null until the
        // template is bound.
        initWidget(uiBinder.createAndBindUi(this));
        inputName.setText(label);
        // With a null default the box keeps whatever text the template gives it.
        if (defaultValue != null) {
            inputBox.setValue(defaultValue);
        }

        if (description != null) {
            this.description.setText(description);
        }
    }

    @Override
    public void setPresenter(Presenter listener) {
    }

    @Override
    public String getValue() {
        // Reads the live text at call time, so user edits are seen even though no change handler
        // is registered.
        return inputBox.getValue();
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setValue(String value, boolean fireEvents) {
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler) {
        return null;
    }

}
