/*
 * Lets the user enter either one value or a from/to/step range for a named input, and a check box
 * switches between the two modes. Clicking the check box clears all four boxes, enables only the
 * boxes of the chosen mode and then calls the presenter's rangeSelected, so setPresenter must run
 * before the user can click. The HasRange getters return the boxes' raw text. reset puts the
 * widget back in single-value mode with the text captured at construction.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

public class IntRangeInputViewImpl extends Composite implements IntRangeInputView {

    private static IntRangeInputViewImplUiBinder uiBinder = GWT.create(IntRangeInputViewImplUiBinder.class);

    @UiField
    TextBox singleValue;

    @UiField
    CheckBox multiSwitch;

    @UiField
    TextBox fromBox;

    @UiField
    TextBox toBox;

    @UiField
    TextBox stepBox;

    @UiField
    Label inputName;

    @UiField
    Image descIcon;

    interface IntRangeInputViewImplUiBinder extends UiBinder<Widget, IntRangeInputViewImpl> {
    }

    private Presenter presenter;

    private String defaultValue;

    /**
     * Text of the single-value box just after construction; reset restores it.
     */
    private String currentValue;

    public IntRangeInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));

    }

    private String title;

    public IntRangeInputViewImpl(String label, String defaultValue, String description) {
        this.defaultValue = defaultValue;
        // Binding must precede every use of the fields below, since they are null until the
        // template is bound.
        initWidget(uiBinder.createAndBindUi(this));
        this.title = label;
        inputName.setText(title);

        if (defaultValue != null) {
            singleValue.setValue(defaultValue);
        }

        // The description popup is built once and shown again on each click of the icon.
        final PopupPanel popupPanel = ViewUtils.createDescPopup(label, description);
        descIcon.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                popupPanel.showRelativeTo(descIcon);
            }
        });

        // Captured after the default is applied, so a default of "5" makes reset put "5" back, and
        // a null default keeps the template's text.
        this.currentValue = singleValue.getText();

        singleValue.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                // Only logs the change; callers read the value later through getSingleValue.
                GWT.log("OnChange: " + title);
            }
        });
    }

    @UiHandler("multiSwitch")
    void toggleRadio(ClickEvent e) {
        // The boxes are cleared in both directions, so switching modes discards anything entered,
        // including the default single value.
        fromBox.setValue("");
        toBox.setValue("");
        stepBox.setValue("");
        singleValue.setValue("");
        // Checked means range mode, where from, to and step become editable and the single box is
        // locked; unchecked reverses this.
        if (multiSwitch.getValue() == true) {
            fromBox.setEnabled(true);
            toBox.setEnabled(true);
            stepBox.setEnabled(true);
            singleValue.setEnabled(false);
        } else {
            fromBox.setEnabled(false);
            toBox.setEnabled(false);
            stepBox.setEnabled(false);
            singleValue.setEnabled(true);
        }
        // Throws NullPointerException if setPresenter was never called.
        presenter.rangeSelected();
    }

    @Override
    public String getMin() {
        // Returns the raw text, which may be empty or non-numeric; no parsing is done here.
        return fromBox.getValue();
    }

    @Override
    public String getMax() {
        return toBox.getValue();
    }

    @Override
    public String getStep() {
        return stepBox.getValue();
    }

    @Override
    public void setPresenter(Presenter listener) {
        this.presenter = listener;
    }

    @Override
    public String getSingleValue() {
        return singleValue.getValue();
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void reset() {
        fromBox.setValue("");
        toBox.setValue("");
        stepBox.setValue("");
        // Restores the text captured at construction rather than an empty string, and does not
        // notify the presenter.
        singleValue.setValue(currentValue);

        singleValue.setEnabled(true);
        fromBox.setEnabled(false);
        toBox.setEnabled(false);
        stepBox.setEnabled(false);
        singleValue.setEnabled(true);
    }

}
