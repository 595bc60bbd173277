/*
 * Hosts the project administration panel and the access manager rule tree, and works out from the
 * current user's group memberships whether they hold Project Administrator (PA) or Project Team
 * Administrator (PTA) privilege. Privilege is computed in initializeApplicationPriviledge, checked
 * when the application opens and again on session change, then passed to the panel, which enables
 * or disables editing controls. Session component events on rule tree objects drive a modified
 * flag. Each change of that flag is broadcast to registered AMTreeModifiedListeners such as the
 * menu bar and toolbar, which enable their Save controls. Closing asks whether to save or unload a
 * modified tree before detaching listeners.
 */
package com.velnerix.iman.project;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFNoApplicationAccessException;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentSaveEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.accessmanager.AMTreeModifiedEvent;
import com.velnerix.iman.accessmanager.AMTreeModifiedListener;
import com.velnerix.iman.accessmanager.InterfaceAMApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.common.amrule.InterfaceAMRuleTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 *  Project administration application hosting the access manager rule tree.
 */
public class ProjectAdminApplication
        extends AbstractIMANAdminApplication
        implements InterfaceAIFComponentEventListener,
            InterfaceAMApplication,
            InterfaceAMRuleTree {

    /**
     * Cast view of the application panel, set in the constructor and again in initializeDisplay;
     * the delegating methods below check it for null and return false or null instead of calling
     * through.
     */
    protected ProjectAdminApplicationPanel  projAdminPanel = null;

    /**
     * PA requires a Project Administrator role inside the group named Project Administration; PTA
     * requires a Project Team Administrator role in any group. Both are rebuilt from scratch by
     * initializeApplicationPriviledge.
     */
    protected boolean isPAPriviledged;
    protected boolean isPTAPriviledged;

    /**
     * True while the rule tree has unsaved edits; it changes only in markApplicationAsModified,
     * markApplicationAsNotModified and saveAMTree, and each of these notifies listeners.
     */
    private boolean modified = false;
    /**
     * Registered AMTreeModifiedListeners, created lazily on first add; adds and removes
     * synchronize on this object, and a duplicate add is ignored.
     */
    private Vector listeners;


    /**
     *  Creates a new ProjectAdminApplication.
     */
    public ProjectAdminApplication(AIFDesktop desktop) throws Exception {
        // READ_ONLY is passed to the superclass as the access level; checkApplicationPriviledge
        // later compares the accessibility value against READ_ONLY and NO_ACCESS.
        super(desktop, AbstractAIFUIApplication.READ_ONLY);
        projAdminPanel = (ProjectAdminApplicationPanel)getApplicationPanel();
    }

    /**
     *  Determines whether the current user is Project Administrator
     * and/or Project Team Administrator.
     */
    public void initializeApplicationPriviledge() {
        super.initializeApplicationPriviledge();

        try {
            IMANSession session = (IMANSession)getSession();
            // Both flags are cleared before the scan, so a membership lost since the last check
            // also removes the privilege; if a later lookup throws, the flags keep whatever the
            // scan had set so far.
            isPAPriviledged = false;
            isPTAPriviledged = false;

            IMANComponentGroupMemberType groupMemberType =
                (IMANComponentGroupMemberType)session.getTypeComponent(
                    "GroupMember");

            // Get all group memberships of the current user
            IMANComponentGroupMember[] groupMembers =
                groupMemberType.getGroupMembers(session.getUser(), null, null);
            // A null or empty membership list leaves both flags false, so the user is treated as
            // unprivileged.
            if (groupMembers != null && groupMembers.length > 0) {
                // Check role name and group name
                for (int i = 0; i < groupMembers.length; i++) {
                    IMANComponentRole role = groupMembers[i].getRole();
                    if (role == null)
                        continue;
                    // Memberships without a role are skipped above; the role name is then matched
                    // ignoring case, while the group name below must match exactly.
                    String roleName = role.getProperty("role_name");

                    // A Project Administrator role held in any group other than Project
                    // Administration does not grant PA.
                    if (isPAPriviledged == false
                        && roleName.equalsIgnoreCase("Project Administrator")) {
                        IMANComponentGroup group = groupMembers[i].getGroup();
                        if (group != null
                            && group
                                .getProperty("name")
                                .equals("Project Administration"))
                            isPAPriviledged = true;
                    }

                    // PTA depends on the role name alone, whatever group the membership belongs
                    // to.
                    if (isPTAPriviledged == false
                        && roleName.equalsIgnoreCase(
                            "Project Team Administrator"))
                        isPTAPriviledged = true;

                    // The loop stops once both flags are set; for example, if the first membership
                    // grants PA and the second grants PTA, the remaining memberships are not read.
                    if (isPAPriviledged && isPTAPriviledged)
                        break;
                }
            }
        }
        catch (Exception ex) {
            // The error is shown but not rethrown, so callers continue with the flags as they
            // stand.
            MessageBox.post(ex);
        }

        if (Debug.isOn("project"))
            Debug.println("User is PA: " + (isPAPriviledged ? "true" : "false")
                + " is PTA: " + (isPTAPriviledged ? "true" : "false"));
    }

    /**
     *  Initial priviledge check.
     *  Without PA or PTA priviledge the application opens read-only,
     * or is closed when accessibility is NO_ACCESS.
     */
    public void checkApplicationPriviledge() throws Exception {
        initializeApplicationPriviledge();
        Registry reg = Registry.getRegistry(this);
        // Only users with neither privilege are affected: under READ_ONLY they get an information
        // message and a read-only suffix on the header; under NO_ACCESS a close is queued and
        // opening is aborted by the exception. Privileged users, or other accessibility values,
        // pass with no message.
        if (!isPAPriviledged && !isPTAPriviledged
            && accessibility == READ_ONLY) {
            MessageBox.post(
                getDesktop(),
                reg.getString("notPAPriviledged.MESSAGE"),
                reg.getString("notPAPriviledged.TITLE",
                    "non-Project Admin Access"),
                MessageBox.INFORMATION);
            setHeaderName(getTitle() + reg.getString("readOnlyApplicationAccess"));
        }
        else if (!isPAPriviledged && !isPTAPriviledged
            && accessibility == NO_ACCESS) {
            MessageBox.post(
                getDesktop(),
                reg.getString("noAccess.MESSAGE"),
                reg.getString("noAccess.TITLE"),
                MessageBox.ERROR);

            // The close is queued on the session before the exception is thrown, so the shutdown
            // request is already in place when this method exits abnormally.
            CloseApplicationOperation close = new CloseApplicationOperation();
            getSession().queueOperation(close);

            throw new AIFNoApplicationAccessException();
        }
    }

    /**
     *  Override sessionChanged().
     */
    @Override
	public void sessionChanged(final SessionChangedEvent event) {
        super.sessionChanged(event);
        sessionChangedCheckApplicationPriviledge();
    }

    /**
     *  Check priviledge while session changed.
     */
    public void sessionChangedCheckApplicationPriviledge() {
        // The previous flags are kept so the user is told only about a transition between having
        // some privilege and having none.
        boolean oldAccess   = isPAPriviledged;
        boolean oldTeamPriv = isPTAPriviledged;
        // Check PA now.
        initializeApplicationPriviledge();
        Registry reg = Registry.getRegistry(this);
        // Outcomes: had some privilege and now none gives a loss message whose wording depends on
        // accessibility; had none and now some gives a gain message; no change, or a move from PA
        // to PTA only, gives no message.
        if (oldAccess || oldTeamPriv) {
            if (!isPAPriviledged && !isPTAPriviledged) {
                if (accessibility == READ_ONLY)
                    MessageBox.post(
                        getDesktop(),
                        reg.getString("nowNotPAPriviledged.MESSAGE"),
                        getTitle(),
                        MessageBox.INFORMATION);
                else
                    MessageBox.post(
                        getDesktop(),
                        reg.getString("shouldNotPAPriviledged.MESSAGE"),
                        getTitle(),
                        MessageBox.INFORMATION);
            }
        }
        else if (isPAPriviledged || isPTAPriviledged)
            MessageBox.post(
                getDesktop(),
                reg.getString("nowPAPriviledged.MESSAGE"),
                getTitle(),
                MessageBox.INFORMATION);

        // update name of applicationHeader.
        if (isPAPriviledged || isPTAPriviledged)
            getApplicationHeader().setName(getTitle());
        else
            getApplicationHeader().setName(
                getTitle() + reg.getString("readOnlyApplicationAccess"));
        // The header is laid out, validated and repainted so the title or read-only suffix set
        // above shows at once.
        getApplicationHeader().doLayout();
        getApplicationHeader().validate();
        getApplicationHeader().repaint();

        // set to ProjectAdminApplicationPanel.
        if (projAdminPanel != null
                && (oldAccess != isPAPriviledged || oldTeamPriv != isPTAPriviledged)) {
            // The panel is told only when at least one flag actually changed, so an unchanged
            // session leaves its controls alone.
            projAdminPanel.setIsPA(isPAPriviledged, isPTAPriviledged);
        }
    }

    /**
     *  Initializes the display of this application.
     */
    @Override
	public void initializeDisplay() {
        // The panel is fetched again and given the current flags right after its own display
        // setup, so its controls start with the correct enabled state.
        projAdminPanel = (ProjectAdminApplicationPanel)getApplicationPanel();
        projAdminPanel.initializeDisplay();
        projAdminPanel.setIsPA(isPAPriviledged, isPTAPriviledged);
    }

    /**
     *  Implement initialize method.
     */
    @Override
	public void initialize() {
        // This registration feeds processComponentEvents; removeAllListeners undoes it when the
        // application closes.
        getSession().addAIFComponentEventListener(this);
    }

    /**
     *  Override close(); asks whether a modified tree should be saved.
     */
    @Override
	public boolean close() throws Exception {
        if (isModified()) {
            Registry reg = Registry.getRegistry(this);
            int retVal = ConfirmationDialog.post(
                    getDesktop(),
                    reg.getString("saveTree.TITLE"),
                    reg.getString("saveTree.MESSAGE"));
            // A return of YES saves the tree; any other answer discards the edits by unloading it.
            if (retVal == ConfirmationDialog.YES)
                saveAMTree();
            else
                unloadAMTree();
        }

        // Listeners are removed only after the superclass close has succeeded. A failure to drop
        // the suspension listener is ignored so that close still returns its result.
        boolean closed = super.close();
        if (closed) {
            removeAllListeners();
            try {
                getSession().removeAIFSessionSuspensionListener(this);
            } catch (Exception e) {}
        }

        return closed;
    }

    /**
     *  Override setApplicationMenuBar().
     */
    @Override
	public void setApplicationMenuBar(JMenuBar menuBar) {
        super.setApplicationMenuBar(menuBar);

        // The cast requires the menu bar to be a ProjectAdminApplicationMenuBar; any other type
        // throws ClassCastException.
        ProjectAdminApplicationMenuBar appMenuBar = (ProjectAdminApplicationMenuBar)menuBar;

        // Update the enabled attribute of save button. after this is set,
        //  it will be modified based on the priviledge.
        appMenuBar.saveMenuItemEnabledFlag = modified;

        // Have children handle it too.
        if (projAdminPanel != null)
            projAdminPanel.setApplicationMenuBar(menuBar);
    }

    /**
     *  Override setApplicationToolBar().
     */
    @Override
	public void setApplicationToolBar(JToolBar toolBar) {
        super.setApplicationToolBar(toolBar);

        // The cast requires the toolbar to be a ProjectAdminApplicationToolBar; the saved flag
        // lets setIsPA restore Save later.
        ProjectAdminApplicationToolBar btn = (ProjectAdminApplicationToolBar)toolBar;

        // Update the enabled attribute of save button. after this is set,
        //  it will be modified based on the priviledge.
        btn.saveButtonEnabledFlag = modified;

        // Have the children handle the toolbar too.
        if (projAdminPanel != null)
            projAdminPanel.setApplicationToolBar(toolBar);
    }

    public boolean isModified() {
        return modified;
    }

    public void expandBelow() {
        if (projAdminPanel != null)
            projAdminPanel.expandBelow();
    }

    public void refresh() {
        if (projAdminPanel != null)
            projAdminPanel.refresh();
    }

    public void processComponentEvents(AIFComponentEvent[] events) {
        // The rule tree root is looked up lazily, at most once per batch and only when an access
        // manager tree event appears; if the lookup fails it stays null and no event matches the
        // root.
        IMANComponentAMTree ruleTree = null;

        for (int i = 0; i < events.length; i++) {
            IMANComponent comp = (IMANComponent)events[i].getComponent();

            if (comp instanceof IMANComponentAMTree) {
                if (ruleTree == null) {
                    try {
                        ruleTree =
                            (
                                (IMANSession)getSession())
                                    .getIMANAccessControlService()
                                    .getAMTree();
                    }
                    catch (Exception ex) {}
                }

                // Delete or save of the root tree clears the modified state; a change event marks
                // modified only when its RT save flag is set; any other event on an access manager
                // tree object, including delete or save of a non-root node, marks modified.
                // Example: a batch of a create on a child node followed by a save of the root
                // fires true and then false.
                if (comp == ruleTree
                    && (events[i] instanceof AIFComponentDeleteEvent
                        || events[i] instanceof AIFComponentSaveEvent)) {
                    markApplicationAsNotModified();
                }
                else if (events[i] instanceof AIFComponentChangeEvent) {
                    AIFComponentChangeEvent event = (
                            AIFComponentChangeEvent)events[i];
                    if (event.getRTSaveFlag())
                        markApplicationAsModified();
                }
                else {
                    markApplicationAsModified();
                }
            }
        }
    }

    /**
     * Because duplicates are rejected, a listener added twice is still notified only once per
     * change.
     */
    public void addAMTreeModifiedListener(AMTreeModifiedListener listener) {
        synchronized (this) {
            if (listeners == null)
                listeners = new Vector();
            if (listeners.contains(listener) == false)
                listeners.addElement(listener);
        }
    }

    public void removeAMTreeModifiedListener(AMTreeModifiedListener listener) {
        synchronized (this) {
            if (listeners == null)
                listeners = new Vector();
            if (listeners.contains(listener))
                listeners.removeElement(listener);
        }
    }

    /**
     * Fires only on a false-to-true transition, and before the flag is set, so isModified still
     * returns false inside the listener callbacks.
     */
    protected void markApplicationAsModified() {
        if (modified == false) {
            fireAMTreeModified(true);
            modified = true;
        }
    }

    /**
     * Fires only on a true-to-false transition; a repeated save or delete of the root sends no
     * further events.
     */
    protected void markApplicationAsNotModified() {
        if (modified == true) {
            fireAMTreeModified(false);
            modified = false;
        }
    }

    /**
     * Iterating a clone of the Vector lets a listener add or remove listeners during treeModified
     * without disturbing the loop; with no list yet, no event is built for anyone.
     */
    private void fireAMTreeModified(boolean modified) {
        Vector listeners = null;
        AMTreeModifiedEvent e = new AMTreeModifiedEvent(this, modified);
        AMTreeModifiedListener listener = null;
        if (this.listeners == null)
            return;
        listeners = (Vector)this.listeners.clone();

        for (int i = 0; i < listeners.size(); i++) {
            listener = (AMTreeModifiedListener)listeners.elementAt(i);
            listener.treeModified(e);
        }
    }

    /**
     * Drops every tree listener and stops receiving session component events; close calls this
     * only after the superclass close has succeeded.
     */
    private void removeAllListeners() {
        if (listeners != null)
            listeners.clear();
        getSession().removeAIFComponentEventListener(this);
    }

    public IMANComponentAMTree getAMRuleTreeRootObject() {
        if (projAdminPanel != null)
            return projAdminPanel.getAMRuleTreeRootObject();
        return null;
    }

    /**
     * This hook and the icon and header hooks below give fixed false answers for this application.
     */
    public boolean saveAMRuleTreeExpansionInfo() {
        return false;
    }

    public boolean showAMRuleTreeNode(
        IMANComponentAMTree displayObject,
        IMANComponentAMTree rootObject) {
        if (projAdminPanel != null)
            return projAdminPanel.showAMRuleTreeNode(displayObject, rootObject);

        return false;
    }

    public boolean addAMApplicationIcon() {
        return false;
    }

    public boolean addAMApplicationHeader() {
        return false;
    }

    public boolean enableRuleCreate(
        IMANComponentAMTree[] selectedCompAMTree,
        IMANComponentAMTree   selectedUserAMTree,
        String                nodeType,
        String                tcObjectType) {
        if (projAdminPanel != null)
            return projAdminPanel.enableRuleCreate(
                selectedCompAMTree, selectedUserAMTree,
                nodeType, tcObjectType);

        return false;
    }

    public boolean isRuleModifiable(
        IMANComponentAMTree[] selectedCompAMTree,
        IMANComponentAMTree selectedUserAMTree) {
        if (projAdminPanel != null)
            return projAdminPanel.isRuleModifiable(selectedCompAMTree, selectedUserAMTree);

        return false;
    }

    public boolean isRuleDeletable(
        IMANComponentAMTree[] selectedCompAMTree,
        IMANComponentAMTree selectedUserAMTree) {
        if (projAdminPanel != null)
            return projAdminPanel.isRuleDeletable(selectedCompAMTree, selectedUserAMTree);

        return false;
    }

    /**
     * modified is cleared and listeners are notified only when the service save succeeds; on
     * failure the error is shown and the tree stays marked modified. Unlike
     * markApplicationAsNotModified, this notifies even when modified was already false.
     */
    public void saveAMTree() {
        try {
            ((IMANSession)getSession()).getIMANAccessControlService().saveAMTree();
        }
        catch (Exception e) {
            MessageBox.post(e);
            return;
        }
        modified = false;
        fireAMTreeModified(false);
    }

    /**
     * Unloading does not touch the modified flag; close calls this when the user declines to save.
     */
    public void unloadAMTree() {
        try {
            ((IMANSession)getSession()).getIMANAccessControlService().unloadAMTree();
        }
        catch (Exception e) {
            MessageBox.post(e);
        }
    }

    public AIFComponentContext[] getTargetContexts() {
        if (projAdminPanel != null) {
            return projAdminPanel.getTargetContexts();
        }

        return null;
    }
    
    /**
     * The default root node name is read from the registry key defaultAMRuleTreeRootNode.NAME.
     */
    public String defaultAMRuleTreeRootNodeName() {
		Registry reg = Registry.getRegistry(this);
		return reg.getString("defaultAMRuleTreeRootNode.NAME");
	}
}
