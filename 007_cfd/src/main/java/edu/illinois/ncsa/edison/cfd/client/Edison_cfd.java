/*
 * Starts the client application. It builds the page from a left-hand menu and a scrollable centre
 * area, and wires place navigation so that the activity for each place fills that area. It then
 * asks the server for settings and the current user. Navigation from menu commands or browser
 * history goes through the PlaceController and event bus to AppActivityMapper, which picks the
 * activity. Static fields hold shared constants and the server's settings, which stay null until
 * that reply arrives. Login and logout events, and the current-user reply, toggle which of the
 * Login and Logout menu items is visible.
 */
package edu.illinois.ncsa.edison.cfd.client;

import com.google.gwt.activity.shared.ActivityManager;
import com.google.gwt.activity.shared.ActivityMapper;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.web.bindery.event.shared.EventBus;

import edu.illinois.ncsa.edison.cfd.client.event.LoginEvent;
import edu.illinois.ncsa.edison.cfd.client.event.LoginEventHandler;
import edu.illinois.ncsa.edison.cfd.client.event.LogoutEvent;
import edu.illinois.ncsa.edison.cfd.client.event.LogoutEventHandler;
import edu.illinois.ncsa.edison.cfd.client.place.ListSimulationsPlace;
import edu.illinois.ncsa.edison.cfd.client.place.LoginPlace;
import edu.illinois.ncsa.edison.cfd.client.place.PublishWorkflowPlace;
import edu.illinois.ncsa.edison.cfd.client.place.SimulationMonitoringPlace;
import edu.illinois.ncsa.edison.cfd.client.view.LoadingPopupImpl;
import edu.illinois.ncsa.edison.cfd.shared.Setting;

/**
 * Entry point classes define <code>onModuleLoad()</code>.
 */
public class Edison_cfd implements EntryPoint {
    // default place
    private Place defaultPlace = new ListSimulationsPlace();

    /**
     * Sizes are in em, so the west menu added below is 10 em wide.
     */
    private DockLayoutPanel mainLayout = new DockLayoutPanel(Style.Unit.EM);
    private PlaceController placeController;
    private EventBus eventBus;
    private MenuItem loginMenu;
    private MenuItem logoutMenu;

    public final static String TREBUCHET_TOOL_STEP_NAME = "Trebuchet";
    public final static String PARAMETERS_TOOL_STEP_NAME = "eAIRS CFD Parameters";
    /**
     * Set from the server's Setting reply in onModuleLoad. Each stays null until that asynchronous
     * call succeeds, and remains null if it fails, so code reading them must allow for null.
     */
    public static String CURRENT_USER = null;
    public static String CI_SERVICE_URL = null;
    public static String FILE_SERVICE_URL = null;
    public static String HPC_USERNAME = null;
    public static String HPC_USERHOME = null;
    public static String HPC_REMOTE_PATH = null;
    public static String GRIDFTP_URI = null;

    public final static String RESULT_STEP_NAME = "eAIRS Results";
    public final static String RESULT_ZIP_FILE = "result.zip";
    public final static String ERROR_LOG_FILE = "stderr";
    
    // active region in main layout
    private SimplePanel centerArea = new SimplePanel();

    /**
     * One shared "Submitting..." popup instance for the whole client.
     */
    public static final LoadingPopupImpl SUBMITTING_POPUP = new LoadingPopupImpl("Submitting...");

    /**
     * Factory providing the event bus, place controller and remote services.
     */

    public static final ClientFactory clientFactory = GWT.create(ClientFactory.class);

    /**
     * This is the entry point method.
     */
    public void onModuleLoad() {
        
        // Both come from the shared factory, and the same factory is handed to every activity, so
        // all of them see one bus and one controller.
        eventBus = clientFactory.getEventBus();
        placeController = clientFactory.getPlaceController();

        // Start ActivityManager for the main widget with 
        // activity mapper to find the activity by place
        ActivityMapper activityMapper = new AppActivityMapper(clientFactory);
        // Created before the current history is handled, so the first place change already reaches
        // the mapper and fills centerArea.
        ActivityManager activityManager = new ActivityManager(activityMapper, eventBus);
        activityManager.setDisplay(centerArea);
        
        // Start PlaceHistoryHandler with our PlaceHistoryMapper
        AppPlaceHistoryMapper historyMapper = GWT.create(AppPlaceHistoryMapper.class);
        PlaceHistoryHandler historyHandler = new PlaceHistoryHandler(historyMapper);
        // An empty or unrecognised history token falls back to defaultPlace, the simulation list.
        historyHandler.register(placeController, eventBus, defaultPlace);

        // vertical menu on the left side
        MenuBar menu = createMenu(true);
        // createMenu, called just above, also assigns loginMenu and logoutMenu, which the RPC
        // callbacks and event handlers below rely on being non-null.
        SimplePanel menuWrapper = new SimplePanel();
        menuWrapper.addStyleName("menuWrapper"); //TODO CSS
        menuWrapper.add(menu);
        // Added before the centre widget, because a DockLayoutPanel needs its centre widget added
        // last.
        mainLayout.addWest(menuWrapper, 10.0);

        // put the main content area in a scroll panel
        ScrollPanel scrollPanel = new ScrollPanel();
        centerArea.addStyleName("mainContent"); //TODO CSS
        scrollPanel.add(centerArea);
        // Added last, so the scroll panel takes whatever space the 10 em menu leaves.
        mainLayout.add(scrollPanel);
        // RootLayoutPanel gives the layout the window's size and passes resize notices down to it.
        RootLayoutPanel.get().add(mainLayout);
        
        // Goes directly to the place for current token
        historyHandler.handleCurrentHistory();
        
        // Sent after the first place is shown, so an activity started from the initial token may
        // still find the static settings null.
        UserServiceAsync.Util.getInstance().getSetting(new AsyncCallback<Setting>() {

            @Override
            public void onSuccess(Setting result) {
                CI_SERVICE_URL = result.getCiServiceUrl();
                FILE_SERVICE_URL = result.getFileServiceUrl();
                CURRENT_USER = result.getUser();
                HPC_USERHOME = result.getHpcUserHomePath();
                HPC_USERNAME = result.getHpcUserName();
                HPC_REMOTE_PATH = result.getRemotePath();
            }

            @Override
            public void onFailure(Throwable caught) {
                GWT.log("can't get settings from context",caught);
            }

        });
        
        UserServiceAsync.Util.getInstance().getCurrentUser(new AsyncCallback<String>(){

            @Override
            public void onFailure(Throwable caught) {
                GWT.log("Error getting current user", caught);
            }

            @Override
            public void onSuccess(String result) {
                // result must be non-null. An empty string leaves Login showing, and any other
                // name swaps in Logout.
                if(!result.equals("")){
                    GWT.log("Current user is " + result);
                    loginMenu.setVisible(false);
                    logoutMenu.setVisible(true);
                }
            }
            
        });

        // Registers the login and logout listeners on the shared bus; they act on the menu items
        // created earlier.
        bind();
    }
    
    private void bind() {
        eventBus.addHandler(LoginEvent.TYPE, new LoginEventHandler(){
            @Override
            public void onLogin(LoginEvent event) {
                loginMenu.setVisible(false);
                logoutMenu.setVisible(true);
            }
        });
        eventBus.addHandler(LogoutEvent.TYPE, new LogoutEventHandler() {
            public void onLogout(LogoutEvent event){
                // show the login menu and navigate to the login place
                loginMenu.setVisible(true);
                logoutMenu.setVisible(false);
                // Unlike the Logout menu item, which reloads the page at the "logout" path, this
                // stays inside the app and shows the login activity.
                placeController.goTo(new LoginPlace()); 
            }
        });
    }

    private MenuBar createMenu(boolean vertical) {
        MenuBar menu = new MenuBar(vertical);

        // The Create item opens the simulation list place, which is also the default place.
        MenuItem create = new MenuItem("Create", new Command() {
            public void execute() {
                placeController.goTo(new ListSimulationsPlace());
            }
        });
        menu.addItem(create);

        MenuItem monitor = new MenuItem("Monitor", new Command() {
            public void execute() {
                placeController.goTo(new SimulationMonitoringPlace());
            }
        });
        menu.addItem(monitor);

        MenuItem publish = new MenuItem("Publish", new Command() {
            public void execute() {
                placeController.goTo(new PublishWorkflowPlace());
            }
        });
        menu.addItem(publish);

        // Login and Logout leave the application by replacing the page location with a relative
        // path, whereas the other items change place within the app.
        loginMenu = new MenuItem("Login", new Command() {
            public void execute() {
                Window.Location.replace("login");
            }
        });
        menu.addItem(loginMenu);
        
        logoutMenu = new MenuItem("Logout", new Command() {
            public void execute() {
                Window.Location.replace("logout");
            }
        });
        // Hidden until a login event or a non-empty current-user reply swaps the two items.
        logoutMenu.setVisible(false);
        menu.addItem(logoutMenu);
        
        return menu;
    }
}
