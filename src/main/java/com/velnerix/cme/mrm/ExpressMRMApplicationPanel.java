package com.velnerix.cme.mrm;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

/**
 * This class is the main panel for the Express MRM application.
 */
public class ExpressMRMApplicationPanel extends MRMApplicationPanel {
    protected ApplicationTaskPaneSection mruHistory;
    protected ApplicationTaskPaneSection openItems;

    private AbstractAIFUIApplication app = null;
    private IMANSession session = null;

    /** 
     * This constructor initilizes the Panel.
     * @param application - AIFApplication
     */
    public ExpressMRMApplicationPanel(final AbstractAIFUIApplication application) {
        // app is cast to MRMApplication, so this panel can only be built for that application; any
        // other type fails here with a ClassCastException.
        super(application);
        session = (IMANSession) application.getSession();
        app = (MRMApplication) application;

        // The task panes are reloaded once at construction, so the history and open-items sections
        // reflect this session before anything is opened.
        app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app);
    }


    /**
     * This method is called when a component is ready to be opened.
     * An opened IMAN component is added to the open items and removed
     * from the history.
     * @param component to be opened
     */
    public void open(final InterfaceAIFComponent component) {
        super.open(component);

        if (component instanceof IMANComponent) {
            // Both sections are looked up from the current task pane on every call, so the fields
            // always refer to the pane that is active at that moment.
            ApplicationTaskPane taskpane = app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
            openItems = taskpane.getSection("OpenItemsSection");
            mruHistory = taskpane.getSection("HistorySection");
            ((TCApplicationOpenItems) openItems).insertMRMOpenItemComponent(component);
            ((TCApplicationHistory) mruHistory).removeHistoryItem(component, session);

            // Always re-load the panes.
            app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app);
        }
    }

    /** This should be called when the application window is closing.
     * The last open item is moved into the history. Always returns true. */
    public boolean close() {
        super.close();

        // Any failure while moving items is swallowed, so a problem with the task pane never stops
        // the window from closing.
        try {
            ApplicationTaskPane taskpane = app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
            openItems = taskpane.getSection("OpenItemsSection");
            mruHistory = taskpane.getSection("HistorySection");

            Vector openItemList = ((TCApplicationOpenItems) openItems).getOpenItemList();

            if (openItemList != null && openItemList.size() > 0) {
                // Only the last open item goes into the history; removeAllOpenItems below drops
                // the others.
                IMANComponent item = (IMANComponent) openItemList.elementAt(openItemList.size() - 1);
                ((TCApplicationHistory) mruHistory).insertMRUComponent(item, "MRM");
            }

            ((TCApplicationOpenItems) openItems).removeAllOpenItems();
            app.getDesktop().getApplicationDispatcher().reload((IMANSession) app.getSession(), app);
        }
        catch (Exception e) {
        }

        return true;
    }
}
