/*
 * Shows the login screen: start builds a new User and LoginView, lets a LoginPresenter tie them to
 * the event bus, and places the view in the activity's panel.
 */
package edu.illinois.ncsa.edison.cfd.client.activity;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.SimplePanel;

import edu.illinois.ncsa.edison.cfd.client.ClientFactory;
import edu.illinois.ncsa.edison.cfd.client.place.LoginPlace;
import edu.illinois.ncsa.edison.cfd.client.presenter.LoginPresenter;
import edu.illinois.ncsa.edison.cfd.client.view.LoginView;
import edu.illinois.ncsa.edison.cfd.shared.User;

public class LoginActivity extends AbstractActivity {
	private final LoginPlace place;
	private final ClientFactory clientFactory;

	public LoginActivity(LoginPlace place, ClientFactory clientFactory) {
		this.place = place;
		this.clientFactory = clientFactory;
	}

	@Override
	public void start(AcceptsOneWidget panel, EventBus eventBus) {
		User user = new User();
		LoginView view = new LoginView(null);
		LoginPresenter presenter = new LoginPresenter(eventBus, user, view);
		// presenter.go receives a separate SimplePanel; the view reaches the screen only through
		// panel.setWidget on the next line.
		presenter.go(new SimplePanel());
		panel.setWidget(view);
	}
}
