/*
 * Runs the Access Manager admin application over an IMAN session and tracks whether the session's
 * access manager rule tree has unsaved changes. Session component events arrive in
 * processComponentEvents, which flips one modified flag through markApplicationAsModified or
 * markApplicationAsNotModified. Each real flip is broadcast as an AMTreeModifiedEvent to the
 * registered listeners, which include the menu bar, tool bar and application panel. The menu bar
 * and tool bar setters combine the same flag with DBA privilege to set the first enabled state of
 * save and editing actions. initialize must run before session events are received, and close
 * saves or unloads the tree before dropping the listeners.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFNoApplicationAccessException;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentSaveEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.classification.icadmin.ICAAdminApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

public class AccessManagerApplication extends AbstractIMANAdminApplication implements InterfaceAIFComponentEventListener, InterfaceAMApplication {
    /**
     * Set by a change event on an AM tree component and cleared by saveAMTree or by a save or
     * delete event on the active tree.
     */
    private boolean modified = false;
    /**
     * Created lazily, under the lock on this, by the add or remove methods; holds each listener at
     * most once.
     */
    private Vector listeners;

    public AccessManagerApplication(AIFDesktop desktop) throws Exception {
        // NO_ACCESS is passed to the superclass, and the check below may still refuse construction
        // by throwing.
        super(desktop, AbstractAIFUIApplication.NO_ACCESS);

        // Refuse to open while the classification admin application is loaded,
        // unless the session is an IMAN session without classification access control.
        AbstractAIFSession session = getSession();
        // True for any session that is not an IMANSession; for an IMANSession it follows whether
        // the classification service uses access control.
        boolean useICAdmin = !(session instanceof IMANSession) || ((IMANSession)session).getClassificationService().useAccessControl();
        if (useICAdmin && desktop.getDesktopManager().isApplicationLoaded(ICAAdminApplication.class.getName())) {
            Registry registry = Registry.getRegistry(this);
            // The message box is posted before the exception so the refusal is reported to the
            // user; each getString call falls back to its second argument when the key is missing.
            MessageBox.post(desktop,
                    registry.getString("ICAdminApplicationOpen.MESSAGE", "!!!ICAdminApplicationOpen.MESSAGE"),
                    registry.getString("ICAdminApplicationOpen.DETAILS", "!!!ICAdminApplicationOpen.DETAILS"),
                    registry.getString("ICAdminApplicationOpen.TITLE", "!!!ICAdminApplicationOpen.TITLE"),
                    MessageBox.ERROR, true);
            throw new AIFNoApplicationAccessException();
        }
    }

    public void initializeDisplay() {
        ((AccessManagerApplicationPanel)getApplicationPanel()).initializeDisplay();
    }

    public void initialize() {
        // Registering here is what connects processComponentEvents to the session;
        // removeAllListeners undoes it on close.
        getSession().addAIFComponentEventListener(this);
    }

    public boolean close() throws Exception {
        // Only unsaved changes lead to the prompt: a YES answer saves, any other answer unloads
        // the tree from the access control service, and an unload failure is only reported.
        if (isModified()) {
            Registry registry = Registry.getRegistry(this);
            int answer = ConfirmationDialog.post(getDesktop(), registry.getString("saveTree.TITLE"), registry.getString("saveTree.MESSAGE"));

            if (answer == ConfirmationDialog.YES) {
                saveAMTree();
            } else {
                try {
                   ((IMANSession)getSession()).getIMANAccessControlService().unloadAMTree(); 
                } catch (Exception e) {
                    MessageBox.post(e);
                }
            }
        }

        // The superclass result is returned unchanged, but the listeners are removed whatever that
        // result is.
        boolean returnValue = super.close();

        removeAllListeners();

        // Deregister as SuspensionListener, if possible.
        try {
            // Any exception from this deregistration is ignored, so it cannot change the close
            // result.
            getSession().removeAIFSessionSuspensionListener(this);
        } catch (Exception e){}
        
        return returnValue;
    }

    public AIFComponentContext[] getTargetContexts() {
        return ((AccessManagerApplicationPanel) getApplicationPanel()).getTargetContexts();
    }
    
    /**
     * A failed save is reported in a message box, and the flag is still reset to false and the
     * listeners are told the tree is unmodified.
     */
    public void saveAMTree() {
        try {
            ((IMANSession)getSession()).getIMANAccessControlService().saveAMTree();
        } catch(Exception e) {
            MessageBox.post(e);            
        }
        modified = false;
        fireAMTreeModified(false);
    }
    
    public boolean isModified() {
        return modified;
    }
    
    public void expandBelow() {
        ((AccessManagerApplicationPanel)getApplicationPanel()).expandBelow();
    }

    public void refresh() {
        ((AccessManagerApplicationPanel)getApplicationPanel()).refresh();
    }
    
    /**
     * Only events whose component is an IMANComponentAMTree matter. The active tree is fetched on
     * the first such event of a batch and kept for the rest of it; a failed fetch leaves it null
     * and is retried on the next AM tree event. A save or delete of the active tree clears the
     * flag, a change event sets it only when its RT save flag is true, and any other event on an
     * AM tree component sets it.
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
        IMANComponentAMTree amTree = null;
        for (int i = 0; i < events.length; i++) {

            IMANComponent component = (IMANComponent)events[i].getComponent();

            // Set flag for AM Rule changes
            if (component instanceof IMANComponentAMTree) {

                // Get the reference to the active Access Manager Tree
                if (amTree == null) {
                    try {
                        amTree = ((IMANSession)getSession()).getIMANAccessControlService().getAMTree();
                    } catch (Exception e) {
                    }
                }

                // Clear the modified state when the active tree was saved or deleted
                if (component == amTree &&
                   (events[i] instanceof AIFComponentDeleteEvent || 
                    events[i] instanceof AIFComponentSaveEvent)) {
                        
                    markApplicationAsNotModified();                    
                } else if (events[i] instanceof AIFComponentChangeEvent) {
                    AIFComponentChangeEvent changeEvent = (AIFComponentChangeEvent) events[i];
                    if (changeEvent.getRTSaveFlag()) {
                        markApplicationAsModified();
                    }
                } else {
                    markApplicationAsModified();
                }
            }
        }
    }

    /**
     * Synchronized on this so two registrations cannot each create a vector; adding a listener
     * already present does nothing.
     */
    public void addAMTreeModifiedListener(AMTreeModifiedListener listener) {
        synchronized (this) {
            if (listeners == null) {
                listeners = new Vector();
            }
            if (! listeners.contains(listener)) {
                listeners.addElement(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing; a null vector is created first so the
     * contains call has a target.
     */
    public void removeAMTreeModifiedListener(AMTreeModifiedListener listener) {
        synchronized (this) {
            if (listeners == null) {
                listeners = new Vector();
            }
            if (listeners.contains(listener)) {
                listeners.removeElement(listener);
            }
        }
    }

    /**
     * Fires only on a false-to-true transition, so a run of change events gives one notification.
     * The event goes out before the flag is set, so a listener calling isModified inside
     * treeModified still sees false.
     */
    private void markApplicationAsModified() {
        if (! modified) {
            fireAMTreeModified(true);
            modified = true;
        }
    }

    /**
     * Fires only on a true-to-false transition; as above, listeners run before the flag changes.
     */
    private void markApplicationAsNotModified() {
        if (modified) {
            fireAMTreeModified(false);
            modified = false;
        }
    }

    private void fireAMTreeModified(boolean modified) {
        AMTreeModifiedEvent event = new AMTreeModifiedEvent(this, modified);
        // Listeners are called from a clone, so one that adds or removes listeners inside
        // treeModified does not disturb this loop.
        Vector tempListeners = (Vector) listeners.clone();
        for (int i = 0; i < tempListeners.size(); i++) {
            ((AMTreeModifiedListener) tempListeners.elementAt(i)).treeModified(event);
        }
    }

    /**
     * Empties the tree-modified listeners and stops session component events for this application.
     */
    private void removeAllListeners() {
      listeners.clear();
      getSession().removeAIFComponentEventListener(this);
    }

    public void sessionChanged(SessionChangedEvent evt) {
        // DBA privilege is sampled before and after the superclass handles the change; only a
        // difference reaches the panel, which turns read-only when privilege is lost and editable
        // when it is gained.
        boolean oldDbaFlag = isDBAPrivileged();
        super.sessionChanged(evt);
        boolean newDbaFlag = isDBAPrivileged();
        if (oldDbaFlag != newDbaFlag) {
            ((AccessManagerApplicationPanel)getApplicationPanel()).setReadOnlyFlag(! newDbaFlag);
        }
    }

    public void setApplicationMenuBar(JMenuBar menuBar) {
        super.setApplicationMenuBar(menuBar);
        
        boolean dbaPrivileged = isDBAPrivileged();
        // The cast needs the menu bar built for this application; its flag is reset from the
        // modified field so it matches this application's state when the bar is installed.
        AccessManagerApplicationMenuBar aMenuBar = (AccessManagerApplicationMenuBar)menuBar;

        // set appropriate save button state
        aMenuBar.saveMenuItemEnabledFlag = modified;

        // Save is enabled only when the user is DBA privileged and there are unsaved changes; a
        // DBA user with no pending changes gets a disabled item.
        if (dbaPrivileged && aMenuBar.saveMenuItemEnabledFlag) {
            aMenuBar.saveMenuItem.setEnabled(true);
        } else {
            aMenuBar.saveMenuItem.setEnabled(false);
        }
        
        // enable/disable DBA tasks
        aMenuBar.importMenuItem.setEnabled(dbaPrivileged);
        aMenuBar.exportMenuItem.setEnabled(dbaPrivileged);
        
        // enable/disable Cut and Paste
        aMenuBar.cutMenuItem.setEnabled(dbaPrivileged);
        aMenuBar.pasteMenuItem.setEnabled(dbaPrivileged);
        
        // enable/disable moveup and movedown
        aMenuBar.moveUpMenuItem.setEnabled(dbaPrivileged);
        aMenuBar.moveDownMenuItem.setEnabled(dbaPrivileged);
    }

    public void setApplicationToolBar(JToolBar toolBar) {
        super.setApplicationToolBar(toolBar);

        boolean dbaPrivileged = isDBAPrivileged();
        // Buttons are looked up by the action names the tool bar constructor registered; save
        // follows the same rule as the menu item, DBA privilege and unsaved changes together.
        AccessManagerApplicationToolBar aToolBar = (AccessManagerApplicationToolBar)toolBar;
        AbstractButton button;

        // set appropriate save button state
        button = aToolBar.findButton("saveAMRuleTreeAction");
        if (dbaPrivileged && modified) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
 
        // enable/disable Cut and Paste
        button = aToolBar.findButton("cutAction");
        button.setEnabled(dbaPrivileged);

        button = aToolBar.findButton("pasteAction");
        button.setEnabled(dbaPrivileged);
        
        // enable/disable moveup and movedown
        button = aToolBar.findButton("moveUpAMRuleTreeAction");
        button.setEnabled(dbaPrivileged);
        
        button = aToolBar.findButton("moveDownAMRuleTreeAction");
        button.setEnabled(dbaPrivileged);
    }

    /**
     * Returns null when the access control service throws while fetching the tree.
     */
    public IMANComponentAMTree getAMRuleTreeRootObject() {
        IMANComponentAMTree amTree = null;
        try {
            amTree = ((IMANSession)getSession()).getIMANAccessControlService().getAMTree();
        } catch (Exception e) {}
 
        return amTree;
    }
    
    /**
     * Answers true unconditionally, as does showAMRuleTreeNode below; neither is part of
     * InterfaceAMApplication.
     */
    public boolean saveAMRuleTreeExpansionInfo() {
        return true;
    }

    public boolean showAMRuleTreeNode(IMANComponentAMTree comp, IMANComponentAMTree modified) {
        return true;
    }

    public boolean addAMApplicationIcon () {
        return true;
    }

    /**
     * Returning true makes AccessManagerApplicationPanel append an asterisk to the header title
     * while the tree is modified.
     */
    public boolean addAMApplicationHeader () {
        return true;
    }

    /**
     * The rule create, modify and delete queries are all answered true whatever their arguments.
     */
    public boolean enableRuleCreate(IMANComponentAMTree[] targets, IMANComponentAMTree source, String parentAction, String actionStr) {
        return true;
    }

    public boolean isRuleModifiable(IMANComponentAMTree[] targets, IMANComponentAMTree amTree) {
        return true;
    }
    
    public boolean isRuleDeletable(IMANComponentAMTree[] targets, IMANComponentAMTree amTree) {
        return true;
    }
}
