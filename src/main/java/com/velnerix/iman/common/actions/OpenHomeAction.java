package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Action that calls <tt>open()</tt> on the application panel of the application
 * that was passed into the constructor. The component set is configured to a
 * home folder of current USER
 */

public class OpenHomeAction extends AbstractAIFAction {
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
    public OpenHomeAction(final AbstractAIFUIApplication app, final String commandKey) {
        super(app, commandKey);
        application = app;
        // The status text for this action is read from this class's registry, which is fetched
        // once at construction.
        appReg = Registry.getRegistry(this);
    }

    /**
     * Performs the action.
     */
    public void run() {
        // The session is read again on each run and stored in the field, and getHomeComponent
        // reads it from there.
        session = (IMANSession) application.getSession();
        // The status is set before the folder opens and is reset to ready afterwards.
        session.setStatus(appReg.getString("openHome"));
        IMANComponent homeComponent = getHomeComponent();
        if (homeComponent != null) {
            ((ExplorerApplicationPanel) application.getApplicationPanel())
                    .open(homeComponent);
        }
        session.setReadyStatus();
    }

    /**
     * Return HomeFolder component
     */
    private IMANComponent getHomeComponent() {
        IMANComponentFolder homeFolder = null;
        // Any failure to read the user or the home folder is reported and yields null, which run
        // does not open.
        if (session != null) {
            try {
                homeFolder = session.getUser().getHomeFolder();
            } catch (Exception exception) {
                MessageBox.post(exception);
            }
        }
        return homeFolder;
    }
}
