/*
 * Edits one project's definition and team and sends changes to the server in queued session
 * operations. loadData fills the text fields and the team tree from a project, or empties them for
 * a new one, and works out whether the session user is the team administrator. The nested tree
 * keeps each team member as a direct child of a hidden root and tracks the team administrator,
 * whether the team was edited and whether the selected node may be removed. validateButtons
 * derives every enabled or editable state from isPA, isPTA, whether a project is loaded and that
 * selection flag, so each change to these calls it again. Each action button copies the current
 * field and tree values, then queues an operation that calls the kernel and reports the result to
 * the parent panel.
 */
package com.velnerix.iman.project;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.project.dialogs.PrivilegedUserSelectionDialog;
import com.velnerix.iman.project.dialogs.TeamAdminSelectionDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The definition tab of the project administration application: the project's id, name,
 * description and status, its team administrator, and its team (groups, group members and users,
 * of which users may be privileged). Its buttons create, modify, copy and delete the project and
 * tell the application panel, which updates its project tree.
 */
public class ProjectDataPanel extends JPanel
{
    /**
     * Status codes for team nodes. They are instance fields, not static, so the tree reads them
     * through its panel reference.
     */
    public final int UNPRIVILEGED = 0;
    public final int PRIVILEGED = 1;

    /**
     * isPA changes only through setIsPA. isPTA is recomputed by each loadData call. Both feed
     * validateButtons.
     */
    boolean isPA = false;
    boolean isPTA = false;
    /**
     * Enabled only while the team can be edited and the tree selection is a node that
     * validForDelete allows.
     */
    JButton removeMemberButton;

    private IMANSession session;
    private ProjectAdminApplicationPanel parentPanel;
    private AIFDesktop desktop;
    private Registry reg;

    /**
     * Null means no project is loaded, which disables modify, copy and delete in validateButtons.
     */
    private IMANComponentProject project;
    private JTextField idField = new JTextField(20);
    private JTextField nameField = new JTextField(20);
    private JTextArea descArea = new JTextArea(3, 20);
    private JCheckBox activeBox = new JCheckBox();
    private JLabel teamAdminLabel = new JLabel();
    private OrgComboPanel orgPanel;
    private TeamRoleUserTree teamTree;
    private JButton addMemberButton, teamAdminButton, privUsersButton;
    private JButton createButton, modifyButton, copyButton, deleteButton, clearButton;

    public ProjectDataPanel(IMANSession session, ProjectAdminApplicationPanel parentPanel,
            AIFDesktop desktop)
    {
        super(new VerticalLayout(5, 2, 2, 2, 2));
        this.session = session;
        this.parentPanel = parentPanel;
        this.desktop = desktop;
        reg = Registry.getRegistry(this);

        JPanel propPanel = new JPanel(new PropertyLayout());
        propPanel.add("1.1.right.center", new JLabel(reg.getString("projectId")));
        propPanel.add("1.2.left.center", idField);
        propPanel.add("2.1.right.center", new JLabel(reg.getString("projectName")));
        propPanel.add("2.2.left.center", nameField);
        propPanel.add("3.1.right.top", new JLabel(reg.getString("projectDesc")));
        propPanel.add("3.2.left.center", new JScrollPane(descArea));
        propPanel.add("4.1.right.center", new JLabel(reg.getString("projectActive")));
        propPanel.add("4.2.left.center", activeBox);
        // The label beside this button shows the current team administrator's text. setTeamAdmin
        // keeps the two in step.
        teamAdminButton = button("selectTeamAdmin");
        propPanel.add("5.1.right.center", teamAdminButton);
        propPanel.add("5.2.left.center", teamAdminLabel);

        orgPanel = new OrgComboPanel(session, null, null, null);
        addMemberButton = button("addMember");
        removeMemberButton = button("removeMember");
        privUsersButton = button("selectPrivilegedUser");
        JPanel memberButtons = new JPanel(new ButtonLayout());
        memberButtons.add(addMemberButton);
        memberButtons.add(removeMemberButton);
        memberButtons.add(privUsersButton);

        // The tree must exist before validateButtons runs, because that method reads its
        // validSelection flag.
        teamTree = new TeamRoleUserTree(this);
        createButton = button("create");
        modifyButton = button("modify");
        copyButton = button("copy");
        deleteButton = button("delete");
        clearButton = button("clear");
        JPanel buttons = new JPanel(new ButtonLayout());
        buttons.add(createButton);
        buttons.add(modifyButton);
        buttons.add(copyButton);
        buttons.add(deleteButton);
        buttons.add(clearButton);

        add("top.bind", propPanel);
        add("top.bind", new Separator());
        add("top.bind", orgPanel);
        add("top.bind", memberButtons);
        add("bottom.bind.center.top", buttons);
        add("bottom.bind", new Separator());
        add("unbound.bind", new JScrollPane(teamTree));

        addMemberButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { addMember(); }
        });
        removeMemberButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { removeMember(); }
        });
        teamAdminButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog gets the current administrator, the distinct users of the team as it
                // now stands, and isPA.
                new TeamAdminSelectionDialog(desktop, ProjectDataPanel.this, teamTree.teamAdmin,
                        teamTree.getUsers(), isPA).setVisible(true);
            }
        });
        privUsersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { showPrivilegedUserDialog(); }
        });
        createButton.addActionListener(new ActionListener() {
            // The number is the operation code switched on in queue.
            public void actionPerformed(ActionEvent e) { queue("creatingProject", 0); }
        });
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { queue("modifyingProject", 1); }
        });
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { queue("copyingProject", 2); }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { queue("deletingProject", 3); }
        });
        clearButton.addActionListener(new ActionListener() {
            // Clearing is done by the parent panel, not here.
            public void actionPerformed(ActionEvent e) { ProjectDataPanel.this.parentPanel.clearOperation(); }
        });
        // With isPA and isPTA both false and no project, this disables every control it sets,
        // including the text fields. The clear button is never touched, so it stays enabled.
        validateButtons();
    }

    private JButton button(String key)
    {
        // Each button takes its text, icon and tooltip from the registry keys key, key.ICON and
        // key.TIP.
        JButton b = new JButton(reg.getString(key), reg.getImageIcon(key + ".ICON"));
        b.setToolTipText(reg.getString(key + ".TIP"));
        return b;
    }

    public void setIsPA(boolean isPA)
    {
        this.isPA = isPA;
        validateButtons();
    }

    /**
     * Shows a project, or clears the panel for a new one when project is null. A user who is the
     * project's team administrator gets team administrator rights on it.
     */
    public void loadData(IMANComponentProject project)
    {
        // Every field is reset first, so a new project defaults to active with an empty team. If a
        // property read fails partway, the fields keep what was read so far and pta stays false.
        this.project = project;
        teamTree.clear();
        idField.setText("");
        nameField.setText("");
        descArea.setText("");
        activeBox.setSelected(true);
        boolean pta = false;
        try
        {
            if (project != null)
            {
                idField.setText(project.getProperty(IMANComponentProject.PROP_PROJ_ID));
                nameField.setText(project.getProperty(IMANComponentProject.PROP_PROJ_NAME));
                descArea.setText(project.getProperty(IMANComponentProject.PROP_PROJ_DESC));
                activeBox.setSelected(project.getLogicalProperty(IMANComponentProject.PROP_PROJ_STATUS));
                // The team vector holds three entries read by position: index 0 is the member
                // array, 1 the administrator and 2 the privileged users.
                Vector team = project.getTeam();
                teamTree.load((IMANComponent[]) team.get(0), (IMANComponentUser) team.get(1),
                        (IMANComponentUser[]) team.get(2));
                // The session user counts as team administrator only when equals matches. A
                // project with no administrator never grants this.
                pta = (teamTree.teamAdmin != null) && teamTree.teamAdmin.equals(session.getUser());
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(desktop, e);
        }
        // isPTA must be set before setTeamAdmin, because setTeamAdmin calls validateButtons, which
        // reads it.
        isPTA = pta;
        parentPanel.setIsPTA(pta);
        setTeamAdmin(teamTree.teamAdmin);
    }

    public void setTeamAdmin(IMANComponentUser admin)
    {
        // This changes only the administrator and the label text. The modified flag is left
        // unchanged.
        teamTree.teamAdmin = admin;
        teamAdminLabel.setText(admin == null ? "" : admin.toString());
        teamTree.repaint();
        validateButtons();
    }

    /**
     * Marks the given users of the team privileged and the team's other users unprivileged.
     */
    public void setPrivilegedUsers(IMANComponentUser[] users)
    {
        // Membership is tested with Vector.contains, which uses equals. A null array marks every
        // user unprivileged.
        Vector priv = new Vector();
        for (int i = 0; users != null && i < users.length; i++)
            priv.add(users[i]);
        for (int i = 0; i < teamTree.root.getChildCount(); i++)
        {
            TeamRoleUserTreeNode n = (TeamRoleUserTreeNode) teamTree.root.getChildAt(i);
            // Nodes with no user, such as groups, keep their status. For example, with a user A, a
            // group member of user B and a group G, passing [B] makes A unprivileged, B's node
            // privileged and leaves G unchanged.
            if (n.user != null)
                n.status = priv.contains(n.user) ? PRIVILEGED : UNPRIVILEGED;
        }
        teamTree.modified = true;
        teamTree.repaint();
    }

    void validateButtons()
    {
        // Only isPA allows create, copy, delete, choosing the administrator and editing the text
        // fields. Modify, adding members and privileged users also allow isPTA. Modify, copy and
        // delete further need a loaded project.
        boolean editable = isPA || isPTA;
        boolean hasProject = project != null;
        createButton.setEnabled(isPA);
        copyButton.setEnabled(isPA && hasProject);
        deleteButton.setEnabled(isPA && hasProject);
        modifyButton.setEnabled(editable && hasProject);
        addMemberButton.setEnabled(editable);
        privUsersButton.setEnabled(editable);
        teamAdminButton.setEnabled(isPA);
        removeMemberButton.setEnabled(editable && teamTree.validSelection);
        idField.setEditable(isPA);
        nameField.setEditable(isPA);
        descArea.setEditable(isPA);
        activeBox.setEnabled(isPA);
    }

    private void showPrivilegedUserDialog()
    {
        // The last argument lets the dialog allow changes only to users with either right.
        new PrivilegedUserSelectionDialog(desktop, this, teamTree.getUsers(),
                teamTree.getPrivilegedUsers(), isPA || isPTA).setVisible(true);
    }

    private void addMember()
    {
        // A selected user takes precedence over a selected group. When neither is selected,
        // nothing is added.
        IMANComponent member = orgPanel.getSelectedUser();
        if (member == null)
            member = orgPanel.getSelectedGroup();
        if (member != null)
        {
            teamTree.addMember(member, UNPRIVILEGED);
            teamTree.modified = true;
        }
    }

    private void removeMember()
    {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) teamTree.getLastSelectedPathComponent();
        // Only nodes that validForDelete accepts are removed, so the team administrator's node
        // stays.
        if (n instanceof TeamRoleUserTreeNode && teamTree.validForDelete((TeamRoleUserTreeNode) n))
        {
            ((DefaultTreeModel) teamTree.getModel()).removeNodeFromParent(n);
            teamTree.modified = true;
            // The removed node was the selection, so the flag is cleared and the remove button is
            // disabled at once.
            teamTree.validSelection = false;
            validateButtons();
        }
    }

    /**
     * Runs one of the project operations in the background: 0 create, 1 modify, 2 copy, 3 delete.
     */
    private void queue(String messageKey, final int op)
    {
        // All inputs are read here, on the calling thread, before queuing. Later edits in the
        // panel therefore do not affect an operation already waiting in the queue.
        final IMANComponentProject current = project;
        final String name = nameField.getText();
        final String id = idField.getText();
        final String desc = descArea.getText();
        final boolean active = activeBox.isSelected();
        final IMANComponent[] members = teamTree.getMembers();
        final IMANComponentUser admin = teamTree.teamAdmin;
        final IMANComponentUser[] authors = teamTree.getPrivilegedUsers();
        final boolean teamModified = teamTree.modified;
        // For modify, the edited flag is cleared as soon as the operation is queued and set back
        // in the catch block if the operation fails.
        if (op == 1)
            teamTree.modified = false;
        session.queueOperation(new AbstractAIFOperation(reg.getString(messageKey))
        {
            public void executeOperation()
            {
                try
                {
                    IMANComponentProjectType type = (IMANComponentProjectType) session
                            .getTypeComponent(IMANComponentProjectType.PROJECT_TYPE);
                    if (op == 0)
                    {
                        // create takes no status argument, so the active state is set on the new
                        // project afterwards. The parent is told only when a project comes back.
                        IMANComponentProject p = type.create(name, id, desc, members, admin, authors);
                        if (p != null)
                        {
                            p.setLogicalProperty(IMANComponentProject.PROP_PROJ_STATUS, active);
                            parentPanel.projectCreated(p);
                        }
                    }
                    else if (op == 1)
                    {
                        // The old id is read before the properties change so that projectModified
                        // gets both the old and the new id.
                        String oldId = current.getProperty(IMANComponentProject.PROP_PROJ_ID);
                        current.setProperty(IMANComponentProject.PROP_PROJ_NAME, name);
                        current.setProperty(IMANComponentProject.PROP_PROJ_ID, id);
                        current.setProperty(IMANComponentProject.PROP_PROJ_DESC, desc);
                        current.setLogicalProperty(IMANComponentProject.PROP_PROJ_STATUS, active);
                        // The team is sent only when the tree was edited since it was last loaded
                        // or modified.
                        if (teamModified)
                            current.modifyTeam(members, admin, authors);
                        parentPanel.projectModified(current, oldId, id);
                    }
                    else if (op == 2)
                    {
                        // The copy gets the panel's name, id, description and team. projectCopied
                        // receives p whether or not it is null.
                        IMANComponentProject p = type.copy(current, name, id, desc, members, admin, authors);
                        if (p != null)
                            p.setLogicalProperty(IMANComponentProject.PROP_PROJ_STATUS, active);
                        parentPanel.projectCopied(current, p);
                    }
                    else
                    {
                        // The id is read before delete so that it can be passed to projectDeleted.
                        String oldId = current.getProperty(IMANComponentProject.PROP_PROJ_ID);
                        current.delete();
                        parentPanel.projectDeleted(current, oldId);
                    }
                }
                catch (IMANException e)
                {
                    // Restores the edited flag cleared in queue, so a later modify sends the team
                    // again.
                    if (op == 1 && teamModified)
                        teamTree.modified = true;
                    MessageBox.post(desktop, e);
                }
            }
        });
    }

    /**
     * A team member: a group (type 1), a group member (type 2) or a user (type 3). Users and group
     * members have a user, which is privileged or not.
     */
    static class TeamRoleUserTreeNode extends DefaultMutableTreeNode
    {
        /**
         * comp is the member passed in. user is set only for users and group members, and status
         * is meaningful only where user is set.
         */
        IMANComponent comp;
        IMANComponentUser user;
        int type;
        int status;

        TeamRoleUserTreeNode(IMANComponent comp, int status)
        {
            super(comp);
            this.comp = comp;
            this.status = status;
            if (comp instanceof IMANComponentUser)
            {
                type = 3;
                user = (IMANComponentUser) comp;
            }
            else if (comp instanceof IMANComponentGroupMember)
            {
                type = 2;
                try
                {
                    // If the group member's user can't be read, user stays null, and the node is
                    // then skipped by the user lists and by privilege changes.
                    user = ((IMANComponentGroupMember) comp).getUser();
                }
                catch (IMANException e)
                {
                    user = null;
                }
            }
            else
            {
                // Type 0 covers any component that is not a user, group member or group.
                type = comp instanceof IMANComponentGroup ? 1 : 0;
            }
        }
    }

    /**
     * The tree of the project's team.
     */
    static class TeamRoleUserTree extends JTree
    {
        /**
         * Every child of root is a TeamRoleUserTreeNode, and the casts in this class rely on that.
         * modified is cleared by clear and load, and set by member and privilege edits in the
         * panel.
         */
        final ProjectDataPanel panel;
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        IMANComponentUser teamAdmin;
        boolean validSelection = false;
        boolean modified = false;

        TeamRoleUserTree(ProjectDataPanel panel)
        {
            this.panel = panel;
            setModel(new DefaultTreeModel(root));
            setRootVisible(false);
            addMouseListener(new TeamRoleUserTreeMouseAdapter(this));
            addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
                public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
                    // The remove button's state follows the selection. Selecting the
                    // administrator's node disables it.
                    Object n = getLastSelectedPathComponent();
                    validSelection = n instanceof TeamRoleUserTreeNode
                            && validForDelete((TeamRoleUserTreeNode) n);
                    TeamRoleUserTree.this.panel.validateButtons();
                }
            });
        }

        void clear()
        {
            // Also resets the administrator and both flags. reload makes the view drop the removed
            // rows.
            root.removeAllChildren();
            teamAdmin = null;
            modified = false;
            validSelection = false;
            ((DefaultTreeModel) getModel()).reload();
        }

        void load(IMANComponent[] members, IMANComponentUser admin, IMANComponentUser[] authors)
        {
            // The status given to the node constructor is replaced at once by the privilege test
            // against authors.
            Vector priv = new Vector();
            for (int i = 0; authors != null && i < authors.length; i++)
                priv.add(authors[i]);
            for (int i = 0; members != null && i < members.length; i++)
            {
                TeamRoleUserTreeNode n = new TeamRoleUserTreeNode(members[i], panel.UNPRIVILEGED);
                // For example, with authors [U] and members U, a group G and a group member of V,
                // U's node is privileged and the other two are unprivileged.
                n.status = priv.contains(n.user) ? panel.PRIVILEGED : panel.UNPRIVILEGED;
                root.add(n);
            }
            teamAdmin = admin;
            modified = false;
            ((DefaultTreeModel) getModel()).reload();
        }

        void addMember(IMANComponent member, int status)
        {
            // A member whose comp equals one already in the team is ignored. New nodes are
            // appended at the end through the model, so the view is notified.
            for (int i = 0; i < root.getChildCount(); i++)
                if (((TeamRoleUserTreeNode) root.getChildAt(i)).comp.equals(member))
                    return;
            ((DefaultTreeModel) getModel()).insertNodeInto(
                    new TeamRoleUserTreeNode(member, status), root, root.getChildCount());
            // Expanding the root shows the new row even when the root was collapsed.
            expandPath(new javax.swing.tree.TreePath(root));     // a root that had no members yet is collapsed
        }

        /** The team administrator stays in the team. */
        boolean validForDelete(TeamRoleUserTreeNode tn)
        {
            // References are compared, not equals. A group member whose user is the administrator
            // is protected too, while nodes with no user are judged only by comp.
            return tn != null && tn.comp != teamAdmin && (tn.user == null || tn.user != teamAdmin);
        }

        IMANComponent[] getMembers()
        {
            // Members come back in tree order, one for each direct child of the root, groups
            // included.
            IMANComponent[] members = new IMANComponent[root.getChildCount()];
            for (int i = 0; i < members.length; i++)
                members[i] = ((TeamRoleUserTreeNode) root.getChildAt(i)).comp;
            return members;
        }

        IMANComponentUser[] getUsers()
        {
            return users(false);
        }

        IMANComponentUser[] getPrivilegedUsers()
        {
            return users(true);
        }

        /**
         * Duplicates are dropped with equals, since one user can sit on several nodes. For
         * example, user U directly and again as a privileged group member gives [U] from both
         * getUsers and getPrivilegedUsers, because one privileged node is enough.
         */
        private IMANComponentUser[] users(boolean privilegedOnly)
        {
            Vector v = new Vector();
            for (int i = 0; i < root.getChildCount(); i++)
            {
                TeamRoleUserTreeNode n = (TeamRoleUserTreeNode) root.getChildAt(i);
                if (n.user != null && !v.contains(n.user)
                        && (!privilegedOnly || n.status == panel.PRIVILEGED))
                    v.add(n.user);
            }
            return (IMANComponentUser[]) v.toArray(new IMANComponentUser[v.size()]);
        }

        void showPrivUserPopup(MouseEvent e)
        {
            // Only a right-button press opens the menu. Other buttons do nothing here.
            if (!SwingUtilities.isRightMouseButton(e))
                return;
            JPopupMenu popup = new JPopupMenu();
            // The single menu item opens the same privileged-user dialog as the panel's button.
            JMenuItem item = new JMenuItem(panel.reg.getString("selectPrivilegedUser"));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) { panel.showPrivilegedUserDialog(); }
            });
            popup.add(item);
            // The menu opens at the mouse position, in tree coordinates.
            popup.show(this, e.getX(), e.getY());
        }
    }
}
