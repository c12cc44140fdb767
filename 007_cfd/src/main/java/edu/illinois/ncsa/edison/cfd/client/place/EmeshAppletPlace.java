/*
 * Builds a centred 800 by 700 pixel panel, adds it to the host page element with id
 * appletContainer, and then, once the panel is attached, places a 750 by 700 applet inside it by
 * calling a JavaScript Applet constructor taken from the window. Deployment waits for onAttach
 * because the native code finds the panel by its DOM id "appletId", which only resolves after the
 * panel is in the document; the applet element is then given the id eMeshEditor.
 */
package edu.illinois.ncsa.edison.cfd.client.place;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class EmeshAppletPlace {
    public EmeshAppletPlace() {

    }

    public void launchEmeshApplet() {
        FlowPanel eMeshApplet = new FlowPanel() {
            @Override
            protected void onAttach() {
                super.onAttach();
                deployEMeshApplet();
            }
        };

        eMeshApplet.setWidth("800px");
        eMeshApplet.setHeight("700px");
        eMeshApplet.getElement().setId("appletId");
        VerticalPanel appletPanel = new VerticalPanel();
        appletPanel.setHorizontalAlignment(HasAlignment.ALIGN_CENTER);
        appletPanel.add(eMeshApplet);
        RootPanel.get("appletContainer").add(appletPanel);
    }

    private native void deployEMeshApplet()
    /*-{
    var div = $doc.getElementById("appletId");
    var paramProp = {};
    paramProp["scriptable"] = "true";
    var applet = new $wnd.Applet("EMESHweb", "1", "", "http://applethost.example/applets/emesheditor-v1.4r40112rev136-deploy.jar",
      "edu.illinois.ncsa.edison.editor3d.EMESHEditor3D", "false", 750, 700, null, paramProp, null, div);
    applet.setAttribute('id', 'eMeshEditor');
     }-*/;
}
