/*
 * Lets the user pick a new owning group member and changes the ownership of the selected
 * components through the progress dialog it extends. initializeDialog preselects the group member
 * matching the first target's owning user and group, builds a panel with a label and a user
 * button, and configures the progress dialog. The button opens an OrgSelectionDialog and explore
 * opens an ExploreDialog; both report back to propertyChange, which updates groupMember or the
 * component list. getOperations reads groupMember when it builds each ChangeOwnershipOperation, so
 * the member selected last is the one applied.
 */
package com.velnerix.iman.commands.changeownership;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrgSelectionDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

public class ChangeOwnershipDialog extends AbstractProgressDialog implements PropertyChangeListener
{
    /**
     * Session and target come from the first context only, so the default owner and the org tree
     * root are both derived from that one component.
     */
    private AbstractAIFSession      session;
    private InterfaceAIFComponent   target;
 
    private IMANComponent           componentUser;
    private Frame                   parent;
 
    private OrgSelectionDialog      orgSelectionDialog;
    private JButton                 selectUserButton;
    /**
     * Owner passed to every operation; it stays null until the lookup in initializeDialog or a
     * tree selection sets it.
     */
    private IMANComponentGroupMember groupMember;
    public AIFComponentContext [] target_comps;
    /**
     * Root group handed to OrgSelectionDialog; set only for project targets, otherwise null.
     */
    private IMANComponentGroup orgRoot;

    /**
     *  Constructor for the InterfaceAIFComponent given from a menu command.
     */
    public ChangeOwnershipDialog (AIFComponentContext[] targetarray, Frame theFrame)
    {
        super(theFrame);
        parent = theFrame;

        // Assign the session and target field.

        session = targetarray[0].getComponent().getSession();
        target = targetarray[0].getComponent();

        target_comps = targetarray;
        initializeDialog(targetarray);
    }

 
    /**
     * Uses the superclass's no-argument constructor and leaves parent null, so message boxes and
     * the org and explore dialogs get no owner frame.
     */
    public ChangeOwnershipDialog (AIFComponentContext[] targetarray)
    {
        // Assign the session and target field.

        session = targetarray[0].getComponent().getSession();
        target = targetarray[0].getComponent();

        target_comps = targetarray;
        initializeDialog(targetarray);
    }

 
    private void initializeDialog (AIFComponentContext[] theTarget )
    {
        JPanel additionalInfoPanel = getAdditionalInfoPanel();
        additionalInfoPanel.setLayout(new HorizontalLayout(15));

        JLabel selectNewUserLabel = new JLabel(r.getString("newOwnerLabel"));
        selectUserButton = new JButton(r.getImageIcon("user.ICON"));

        try
        {
            // A failed cast here lands in the catch below like a failed property lookup.
            IMANComponent targetCmp = (IMANComponent)target;

            // If any lookup in this block fails, the error is shown: groupMember stays null
            // and the button shows only its icon.
            IMANComponentUser theUser   = (IMANComponentUser)(targetCmp.getIMANProperty("owning_user").getReferenceValue());
            IMANComponentGroup theGroup = (IMANComponentGroup)(targetCmp.getIMANProperty("owning_group").getReferenceValue());

            IMANSession manSession = (IMANSession)session;

            IMANComponentGroupMemberType theMemberType  = (IMANComponentGroupMemberType)manSession.getTypeComponent("GroupMember");
            IMANComponentGroupMember[] members          = theMemberType.find(theUser,theGroup);

            // find may return several members for this user and group; the first becomes the
            // default and its text is shown on the button.
            if (members != null && members.length > 0)
            {
                groupMember = members[0];
                selectUserButton.setText(groupMember.toString());
            }

            if(target instanceof IMANComponentProject)
            {
                IMANComponentGroupType theGroupType = (IMANComponentGroupType)manSession.getTypeComponent("Group");
                // Project targets get the group found by the literal name "Project Administration"
                // as the org tree root.
                orgRoot  = theGroupType.find("Project Administration"); 
            }
        }
        catch(Exception e)
        {
            MessageBox mb = new MessageBox(parent,e);
            mb.setModal(true);
            mb.setVisible(true);
        }

        selectUserButton.setToolTipText(r.getString("selectUser.TIP"));
        additionalInfoPanel.add("Left.NoBind.Left.Center",selectNewUserLabel);
        additionalInfoPanel.add("Center.NoBind.Left.Center",selectUserButton);

        selectUserButton.addActionListener(new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                // A new OrgSelectionDialog is built on every click with the current orgRoot, and
                // this dialog listens to it through propertyChange.
                orgSelectionDialog = new OrgSelectionDialog(parent,(IMANSession)target.getSession(),orgRoot);
                orgSelectionDialog.addPropertyChangeListener(ChangeOwnershipDialog.this);
                orgSelectionDialog.setOrgTreeSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                orgSelectionDialog.setSelectionCriteria(false,false,true);
                orgSelectionDialog.setShowDetailInfoFlag(false);
                orgSelectionDialog.setHeaderInfo(r.getImageIcon("changeownership.ICON"),r.getString("selectUser.TIP"));
                orgSelectionDialog.setVisible(true);
            }
        });


        try
        {
            setDialogTitle(r.getString("command.TITLE"));
            setDisplaySuccessComponents(true);
            setCommandIcon(r.getImageIcon("changeownership.ICON"));
            setSuccessIcon(r.getImageIcon("changeownership.ICON"));
            setConfirmationText(r.getString("confirmationText"));
            setShowParentFlag(false);
            setAdditionalInfoPanel(additionalInfoPanel);
            setIMANComponents(theTarget);
        }
        catch(Exception e)
        {
            // If configuring fails, the dialog is hidden through setShowDialogFlag(false), and the
            // return skips the confirmation flag and the explore button.
            MessageBox mb = new MessageBox(parent,e);
            mb.setModal(true);
            mb.setVisible(true);
            setShowDialogFlag(false);
            return;
        }

        setConfirmationFlag(true);

        enableExploreButton();

    }

 
    /**
     * Builds the operation for the given target with the groupMember current at this call, not the
     * one found when the dialog was built.
     */
    public void getOperations(AIFComponentContext target)
    {
        addOperation(new ChangeOwnershipOperation(target,groupMember));
    }

    public void explore()
    {
        // Opens an explore dialog over target_comps, the contexts the dialog was built with, and
        // listens for its selection changes.
        ExploreDialog dlg = new ExploreDialog(parent, (IMANSession)session, target_comps);
        dlg.addPropertyChangeListener(this);
        dlg.setVisible(true);
    }


    public void propertyChange (PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();
        if (name.equals("OrgTree Selection Changed"))
        {
            OrgObject[] orgObjectArray = (OrgObject[])evt.getNewValue();

            // An empty selection, or one whose first object is not a group member, posts
            // selectionError.MSG and leaves groupMember as it was; only element 0 is used.
            if (orgObjectArray == null || orgObjectArray.length == 0)
            {
                MessageBox.post(parent,r.getString("selectionError.MSG"),r.getString("command.TITLE"),MessageBox.INFORMATION);
                return;
            }

            componentUser = orgObjectArray[0].getComponent();

            if (componentUser instanceof IMANComponentGroupMember)
            {
                groupMember = (IMANComponentGroupMember)componentUser;
                selectUserButton.setText(componentUser.toString());
            }
            else
            {
                MessageBox.post(parent,r.getString("selectionError.MSG"),r.getString("command.TITLE"),MessageBox.INFORMATION);
            }
        }
        else if (name.equals("ExploreDialogSelectionChanged"))
        {
            if(evt.getNewValue() != null) {
                AIFComponentContext[] acc = (AIFComponentContext[])evt.getNewValue();
                if(acc == null) {
                    return;
                }
                // Replaces the listed components with the explore selection, then validates and
                // repaints so the layout shows them.
                setIMANComponents(acc, false);
                validate();
                repaint();
            }
        }
    }

}
