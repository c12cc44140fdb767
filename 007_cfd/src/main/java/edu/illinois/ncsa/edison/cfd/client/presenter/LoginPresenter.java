/*
 * Shows the login form and collects credentials. go wires the login button, checks the session and
 * attaches Enter-key handlers to the three text fields, then puts the form into the given
 * container. Clicking login or pressing Enter in any field leads to submitForm. That method
 * rejects the form when any field is empty and otherwise copies the values into a User. Calling go
 * more than once adds the handlers again.
 */
package edu.illinois.ncsa.edison.cfd.client.presenter;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import edu.illinois.ncsa.edison.cfd.client.Session;
import edu.illinois.ncsa.edison.cfd.client.mvp.Presenter;
import edu.illinois.ncsa.edison.cfd.shared.User;

public class LoginPresenter implements Presenter {
    /**
     * View contract the presenter reads from. The text boxes are exposed directly so that key
     * handlers can be attached to them and their text read.
     */
    public interface Display {
        HasClickHandlers getLoginButton();

        HasClickHandlers getResetButton();

        TextBox getTextBoxUsername();

        PasswordTextBox getTextBoxPassword();

        TextBox getTextBoxMyProxyServer();

        HasValue<Boolean> getCheckBoxRememberme();

        Widget asWidget();
    }

    private final EventBus eventBus;
    private final Display display;

    private long cookie_period = 1800000; // milli second time period of 30 minutes

    public LoginPresenter(EventBus eventBus, User user, Display view) {
        this.eventBus = eventBus;
        this.display = view;
    }

    public void bind() {
        display.getLoginButton().addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                submitForm();
            }
        });
    }

    public void go(final HasWidgets container) {
        // Handlers are registered before the widget is added, so the form reacts from the moment
        // it is first shown.
        bind();
        launchLogin();
        container.clear();
        container.add(display.asWidget());
    }

    public void launchLogin() {
        // Check the session
        Session.checkSessionCookie();
        // Both session calls run before any key handler is attached, and nothing in this method
        // depends on what they find.
        Session.validateSession();

        // if enter is pressed in the user name field, submit the form
        display.getTextBoxUsername().addKeyPressHandler(new KeyPressHandler() {
            public void onKeyPress(KeyPressEvent event) {
                char keyCode = event.getCharCode();
                int keyID = event.getNativeEvent().getKeyCode();
                // Either the character code or the native key code may identify the key, so both
                // are compared. A match submits the same form as the login button.
                if ((keyCode == KeyCodes.KEY_ENTER) || (keyID == 13)) {
                    submitForm();
                }
            }
        });

        // if enter is pressed in the password field, submit the form
        display.getTextBoxPassword().addKeyPressHandler(new KeyPressHandler() {
            public void onKeyPress(KeyPressEvent event) {
                char keyCode = event.getCharCode();
                int keyID = event.getNativeEvent().getKeyCode();
                // Same check as the username handler, so Enter in the password field also submits.
                if ((keyCode == KeyCodes.KEY_ENTER) || (keyID == 13)) {
                    submitForm();
                }
            }
        });

        // if enter is pressed in the myProxyServer field, submit the form
        display.getTextBoxMyProxyServer().addKeyPressHandler(new KeyPressHandler() {
            public void onKeyPress(KeyPressEvent event) {
                char keyCode = event.getCharCode();
                int keyID = event.getNativeEvent().getKeyCode();
                if ((keyCode == KeyCodes.KEY_ENTER) || (keyID == 13)) {
                    submitForm();
                }
            }
        });
    }

    public void submitForm() {
        User user = new User();

        String userName = display.getTextBoxUsername().getText();
        String passWord = display.getTextBoxPassword().getText();
        String loginServer = display.getTextBoxMyProxyServer().getText();

        // if any field is empty display field empty message & return
        if ((userName.length() == 0) || (passWord.length() == 0) || (loginServer.length() == 0)) {
            Window.alert("Username or password or URI is empty.");
            return;

        } else {
            user.setUser(userName);
            user.setPasswd(passWord);
            user.setLoginserver(loginServer);
        }

    }

    @Override
    public void goTo(Place place) {
    }
}
