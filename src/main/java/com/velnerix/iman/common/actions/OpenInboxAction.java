package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.Registry;

/**
 * Action that calls <tt>open()</tt> on the application panel of the application
 * that was passed into the constructor. The component set is configured to a Inbox
 * of the current USER.
 * 
 * @see ExplorerApplicationPanel#open
 */

public class OpenInboxAction extends AbstractAIFAction {
    /**
     * Reference to the application.
     */
    private AbstractAIFUIApplication application;
    private IMANSession session;
    private Registry appReg = null;

    /**
     * The constructor. Creates the action with the name that can be read from
     * the resource file for the command key.
     * 
     * @param app
     *            IMAN_PLM Active Explorer
     * @param commandKey
     *            Resource key for the command.
     */
    public OpenInboxAction(final AbstractAIFUIApplication app, final String commandKey) {
        super(app, commandKey);
        application = app;
        appReg = Registry.getRegistry(this);
    }

    /**
     * Performs the action.
     */
    public void run() {
        // The field must be set here because getInboxComponent reads it.
        session = (IMANSession) application.getSession();
        // system monitor id used for gathering metrics
        int monitorID = 43;
        // Metrics run only when the service reports the monitor enabled; service exceptions are
        // swallowed, so metrics never stop the inbox from opening.
        boolean enabled = false;
        // These default instances keep info and the service non-null if the calls in the try
        // throw.
        SystemMonitorInfo info = new SystemMonitorInfo();
        IMANSystemMonitorService imanSystemMonitorService = new IMANSystemMonitorService();
        try {
            imanSystemMonitorService = session.getIMANSystemMonitorService();
            enabled = imanSystemMonitorService.is_enabled(monitorID);
            if (enabled) info = imanSystemMonitorService.start(monitorID);
        } catch (Exception exception) {}
        session.setStatus(appReg.getString("openInbox"));
        ((ExplorerApplicationPanel) application.getApplicationPanel()).open(getInboxComponent());
        session.setReadyStatus();
        // Stop pairs with the start above through its handle; before the values are sent back,
        // numericid32(0) is called on the first metric value.
        if (enabled) {
            info.getMetricvalues()[0].numericid32(0);
            try {
                imanSystemMonitorService.stop(monitorID, info.getHandle(), 0, info.getInfosize(), info
                                .getMetriccount(), info.getMetrictypes(), info.getString32(), info
                                .getMetricvalues());
            } catch (Exception exception) {}
        }
    }

    /**
     * Return Inbox component
     */
    private IMANComponent getInboxComponent() {
        IMANComponent inboxFolder = null;
        if (session != null) {
            try {
                // Any failure to read the user or the inbox yields null, and that null is passed
                // to open.
                inboxFolder = session.getUser().getUserInBox();
            } catch (Exception exception) {}
        }
        return inboxFolder;
    }
}
