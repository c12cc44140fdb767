/*
 * Builds the sign-in form in code and exposes its widgets to LoginPresenter through the Display
 * interface, so the presenter reads the inputs and attaches its own handlers. A FlexTable lays out
 * the username, password and MyProxy server fields, with a nested table for the Login and Reset
 * buttons and a prompt below them. The view itself only wires Reset to clear the credential
 * fields. Everything else, including what Login does, is left to the presenter.
 */
package edu.illinois.ncsa.edison.cfd.client.view;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.presenter.LoginPresenter;

public class LoginView extends Composite implements LoginPresenter.Display {

    // Sign-in main panel
    VerticalPanel verticalPanel = new VerticalPanel();
    Label         lblSignInTo   = new Label("Sign in to your account");

    // Login panel
    FlexTable  flexTable          = new FlexTable();
    Label      lblUsername        = new Label("Username:");
    TextBox    textBoxUsername    = new TextBox();
    Label      lblPassword        = new Label("Password:");
    PasswordTextBox    textBoxPassword    = new PasswordTextBox();
    TextBox    textBoxMyProxyServer = new TextBox();
    CheckBox   checkbxRememberme  = new CheckBox();
    FlexTable  buttonTable        = new FlexTable();
    Button     btnReset           = new Button("Reset");
    Button     btnLogin           = new Button("Login");
    Label      lblPleaseLogin     = new Label("Please login...");

    public LoginView() {
    	// The no-argument constructor pre-fills the MyProxy server field with a fixed default
    	// address.
    	this("ssh://myproxy.teragrid.org:7512");
    }
    
    public LoginView(String serverURL) {
        // Section of login form
        flexTable.setWidget(0, 0, lblUsername);
        flexTable.setWidget(0, 1, textBoxUsername);
        textBoxUsername.setWidth("220px");

        flexTable.setWidget(1, 0, lblPassword);
        flexTable.setWidget(1, 1, textBoxPassword);
        textBoxPassword.setWidth("220px");
        
        Label lblProxy = new Label("MyProxy Server:");
        flexTable.setWidget(2, 0, lblProxy);
        textBoxMyProxyServer.setText(serverURL);
        flexTable.setWidget(2, 1, textBoxMyProxyServer);
        textBoxMyProxyServer.setWidth("220px");

        // Button panel
        buttonTable.setWidget(0, 0, btnLogin);
        btnLogin.setWidth("90px");
        buttonTable.setWidget(0, 1, btnReset);
        btnReset.setWidth("90px");
        flexTable.setWidget(4, 0, buttonTable);
        buttonTable.setWidth("180px");
        buttonTable.addStyleName("flexTable");
        flexTable.setWidget(5, 0, lblPleaseLogin);
        flexTable.addStyleName("flexTable");

        // LoginPanel Coding
        initWidget(verticalPanel);
        verticalPanel.add(lblSignInTo);
        verticalPanel.addStyleName("verticalPanel");
        verticalPanel.add(flexTable);
        flexTable.setWidth("450px");

        // Reset empties only the username and password. The server field keeps its value, so a
        // custom server survives a reset.
        getResetButton().addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                textBoxUsername.setText("");
                textBoxPassword.setText("");
            }
        });
    }

    /**
     * These getters hand out the live widgets, so the presenter can register click handlers and
     * read or change field text directly.
     */
    @Override
	public HasClickHandlers getLoginButton() {
        return btnLogin;
    }

    @Override
	public HasClickHandlers getResetButton() {
        return btnReset;
    }

    @Override
	public TextBox getTextBoxUsername() {
        return textBoxUsername;
    }

    @Override
	public PasswordTextBox getTextBoxPassword() {
        return textBoxPassword;
    }

    @Override
	public TextBox getTextBoxMyProxyServer() {
        return textBoxMyProxyServer;
    }

    @Override
	public HasValue<Boolean> getCheckBoxRememberme() {
        return checkbxRememberme;
    }

    @Override
	public Widget asWidget() {
        return this;
    }
}
