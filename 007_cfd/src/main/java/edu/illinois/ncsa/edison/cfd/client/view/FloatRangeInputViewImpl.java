/*
 * Edits one numeric parameter either as a single value or as a from/to/step range, switched by a
 * checkbox. Toggling the checkbox clears all four boxes, enables only the fields of the chosen
 * mode and notifies the presenter. currentValue tracks the last single value the user committed
 * through a change event, and reset restores single mode with that value. The HasRange getters
 * return the raw box text, and getTitle returns the input's label.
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

public class FloatRangeInputViewImpl extends Composite implements FloatRangeInputView {

    private static FloatRangeInputViewImplUiBinder uiBinder       = GWT.create(FloatRangeInputViewImplUiBinder.class);

    @UiField
    TextBox                                        singleValue;
    @UiField
    Label                                          currentValueLabel;
    @UiField
    CheckBox                                       multiSwitch;
    @UiField
    TextBox                                        fromBox;
    @UiField
    TextBox                                        toBox;
    @UiField
    TextBox                                        stepBox;
    @UiField
    Label                                          inputName;
    @UiField
    Image                                      descIcon;

    private Presenter                              presenter;

    /**
     * Stored from the constructor argument but not read by any method here.
     */
    private String                                 defaultValue;
    /**
     * Last single value seen at construction or through a change event. Programmatic setValue
     * calls do not update it.
     */
    private String                                 currentValue;

    private String                                 title;

    public FloatRangeInputViewImpl() {
        initWidget(uiBinder.createAndBindUi(this));
        multiSwitch.setValue(false);
    }

    public FloatRangeInputViewImpl(String label, String defaultValue, String description) {
        // Assigned before binding, since only the @UiField widgets depend on the template.
        this.defaultValue = defaultValue;
        initWidget(uiBinder.createAndBindUi(this));

        title = label;
        inputName.setText(title);
        if (defaultValue != null)
            singleValue.setValue(defaultValue);
        
        final PopupPanel p = ViewUtils.createDescPopup(label, description);
        descIcon.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                p.showRelativeTo(descIcon);
            }  
          });
        // Records the starting value, whether that is the default or the template's text, so reset
        // has a value even before any edit.
        currentValue = singleValue.getText();
        singleValue.addChangeHandler(new ChangeHandler(){

            @Override
            public void onChange(ChangeEvent event) {
                // A change event fires when the user commits an edit (typically on blur), so
                // currentValue follows what the user typed.
                currentValue = singleValue.getText();
                GWT.log("OnChange: " + title);
            }
            
        });
    }

    @UiHandler("multiSwitch")
    void toggleRadio(ClickEvent e) {

        // All boxes are cleared on each toggle, so values from the old mode do not carry over into
        // the new one.
        fromBox.setValue("");
        toBox.setValue("");
        stepBox.setValue("");
        singleValue.setValue("");

        // The checkbox value after the click decides the mode. Checked enables the range boxes,
        // and unchecked enables only the single box.
        if (multiSwitch.getValue()) {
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

        // setPresenter must have been called before the user can click the checkbox, because the
        // presenter is called here without a null check.
        presenter.rangeSelected();
    }

    @Override
    public String getMin() {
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
    public String getSingleValue() {
        return singleValue.getValue();
    }

    interface FloatRangeInputViewImplUiBinder extends UiBinder<Widget, FloatRangeInputViewImpl> {
    }

    @Override
    public void setPresenter(Presenter listener) {
        presenter = listener;
    }

    /**
     * Overrides the widget title to return the input's label instead of the element's title
     * attribute.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void reset() {
        GWT.log("Resetting Float Range Input Widget");
        fromBox.setValue("");
        toBox.setValue("");
        stepBox.setValue("");
        // Restores currentValue rather than the constructor default. For example, if the user
        // typed 2.5 and left the box, then switched to range mode, reset puts 2.5 back.
        singleValue.setValue(currentValue);
        singleValue.setEnabled(true);
        fromBox.setEnabled(false);
        toBox.setEnabled(false);
        stepBox.setEnabled(false);
        singleValue.setEnabled(true);
    }

}
