package edu.illinois.ncsa.edison.cfd.client.cell;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

/**
 * A button cell that can be disabled; a disabled button is drawn but can't be pressed.
 */
public class StyledButtonCell extends ButtonCell {
    private boolean disabled = false;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void render(Context context, SafeHtml data, SafeHtmlBuilder sb) {
        sb.appendHtmlConstant(disabled ? "<button type=\"button\" tabindex=\"-1\" disabled=\"disabled\">"
                : "<button type=\"button\" tabindex=\"-1\">");
        if (data != null) {
            sb.append(data);
        }
        sb.appendHtmlConstant("</button>");
    }
}
