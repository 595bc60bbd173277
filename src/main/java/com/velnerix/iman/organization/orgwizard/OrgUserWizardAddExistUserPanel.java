/*
 * Lets the operator pick existing users to add to a target group and role. loadPossibleUsers fills
 * the left list with every user name that is not already a member of that group under that role.
 * Clicks, double-clicks and the add and remove buttons copy names into the right list or drop them
 * from it, and getSelectedUsers turns those names back into user components. setTargetGroupRole
 * must run before loadPossibleUsers or getSelectedUsers, since both take the session from
 * targetGroup. The Finish and Next buttons of the shared wizardPanel follow whether the right-hand
 * list holds any entries.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.common.organization.OrgIconHelper;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class OrgUserWizardAddExistUserPanel extends AbstractWizardStepPanel
{
    /**
     * Candidate user names shown on the left; items stay here after being added, since adding
     * copies rather than moves.
     */
    private JList definedList;
    /**
     * Chosen user names on the right, which getSelectedUsers parses back into user ids.
     */
    private JList selectedList;
    private DefaultListModel definedListModel;
    private DefaultListModel selectedListModel;
    private JButton addButton;
    private JButton removeButton;
    /**
     * Source of the session for every lookup; it has no null check, so it must be set before
     * loading or reading users.
     */
    private IMANComponentGroup targetGroup;
    private IMANComponentRole targetRole;
    
    public OrgUserWizardAddExistUserPanel(AbstractWizardPanel wizardPanel)
    {
        super(wizardPanel);
        
        // The registry supplies every label and icon below by key.
        Registry registry = Registry.getRegistry(this);
        
        //create subpanels
        
        JPanel innerPanel = new JPanel(new com.velnerix.util.HorizontalLayout());
        JPanel defaultGroupSubPanel = new JPanel(new com.velnerix.util.VerticalLayout());
        
        JPanel moveButtonSubPanel = new JPanel(new com.velnerix.util.VerticalLayout());
        innerPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("user.LABEL")));
        defaultGroupSubPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("existUsers.LABEL")));
        definedListModel = new DefaultListModel();
        definedList = new JList(definedListModel);
        JScrollPane defaultGroupButtonListPanel = new JScrollPane(definedList);
        defaultGroupButtonListPanel.setPreferredSize(new Dimension(150, 150));
        defaultGroupSubPanel.add("unbound.bind.left.top", defaultGroupButtonListPanel);





        JPanel selectedGroupSubPanel = new JPanel(new com.velnerix.util.VerticalLayout());
        selectedGroupSubPanel.setBorder(new TitledBorder(
                        BorderFactory.createEtchedBorder(), 
                            registry.getString("selectedUsers.LABEL")));
        selectedListModel = new DefaultListModel();
        selectedList = new JList(selectedListModel);
        JScrollPane selectedGroupPanel = new JScrollPane(selectedList);
        selectedGroupPanel.setPreferredSize(new Dimension(150, 150));
        selectedGroupSubPanel.add("unbound.bind.left.top", selectedGroupPanel);    


        
        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        // Both move buttons start disabled because nothing can be selected yet; the mouse
        // listeners and validateEntries switch them on.
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0,0,0,0));
        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0,0,0,0));

        moveButtonSubPanel.add("top.nobind.center.center", addButton);
        moveButtonSubPanel.add("top.nobind.center.center", removeButton);

        
        innerPanel.add("left.bind.left.top", defaultGroupSubPanel);
        innerPanel.add("left.nobind.center.center", moveButtonSubPanel);
        innerPanel.add("left.bind.left.top", selectedGroupSubPanel);
        
        JPanel backPanel = new JPanel(new com.velnerix.util.HorizontalLayout());
        backPanel.add("left.bind.left.center", new JLabel(
                                                registry.getOverlayImageIcon(
                                                    "stepBackground.ICON", 
                                                    "user32.ICON",
                                                    ImageUtilities.TOP)));
        backPanel.add("unbound.bind.center.center", innerPanel);


		//set the layout

        setLayout(new com.velnerix.util.VerticalLayout());
        this.add("top.nobind.left.top", new JLabel(
                                            registry.getString("addExistUserHeader"), 
                                            registry.getImageIcon("userButton.ICON"), 
                                            JLabel.CENTER));
        this.add("top.bind", new Separator());
        this.add("unbound.bind.left.top",backPanel);
        
        // After each click the add button follows whether anything is selected, and a double-click
        // copies the current selection. Only mouse clicks are handled, so a selection changed from
        // the keyboard does not update the button.
        definedList.addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent evt){
        	
        		int[] listSelects = definedList.getSelectedIndices();
        		
        		if(listSelects != null && listSelects.length > 0){
        			addButton.setEnabled(true);
        		}
        		
        		else{
        			addButton.setEnabled(false); 			
        		}
        		
        		if(evt.getClickCount() ==2){
        			addToList(definedList, selectedListModel);
        		}
        	}
        });
        
        // The removal runs before the selection check, so the remove button reflects what is still
        // selected once the clicked entries are gone.
        selectedList.addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent evt){
        		if(evt.getClickCount() ==2){
        			removeFromList(selectedList, selectedListModel);
        		}
        		int[] listSelects = selectedList.getSelectedIndices();
        		if(listSelects != null && listSelects.length > 0){
        			removeButton.setEnabled(true);
        		}
        		else{
        			removeButton.setEnabled(false); 			
        		}
        	}
        });

        // Uses the same path as a double-click. The left selection is unchanged afterwards, so the
        // add button stays enabled.
        addButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                addToList(definedList, selectedListModel);
            }
        });

        removeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                // The button state is checked again after the removal, for the same reason as in
                // the double-click handler.
                removeFromList(selectedList, selectedListModel);
                int[] listSelects = selectedList.getSelectedIndices();
                if(listSelects != null && listSelects.length > 0){
                    removeButton.setEnabled(true);
                }
                else{
                    removeButton.setEnabled(false);             
                }
            }
        });

    	
    }
    
    /**
     * The flag goes straight to setEnabled, so true leaves both lists usable and false locks them.
     */
    public void setPanelDisplay(boolean viewOnly)
    {
        definedList.setEnabled(viewOnly);
        selectedList.setEnabled(viewOnly);
    }

    /**
     * Stores the target only; candidates are not reloaded here, so callers invoke
     * loadPossibleUsers afterwards.
     */
    public void setTargetGroupRole(IMANComponentGroup targetGroup, IMANComponentRole targetRole)
    {
        this.targetGroup = targetGroup;
        this.targetRole = targetRole;        
    }

    /**
     * Returns null when nothing is selected, or when any lookup throws IMANException, which is
     * posted; no partial array is returned. Otherwise the result is in the selected list's order. Each entry is
     * parsed back to a user id, so list strings must keep the formatted user form.
     */
    public IMANComponentUser[] getSelectedUsers()
    {
        if(selectedListModel.isEmpty())
        {
            return null;
        }
        
        int listSize = selectedListModel.size();
        IMANComponentUser[] userComps = new IMANComponentUser[listSize];
        // The session comes from targetGroup, so setTargetGroupRole must already have been called.
        IMANSession session = (IMANSession)targetGroup.getSession();
        IMANComponentUserType userType = null;
        try
        {
            userType = (IMANComponentUserType)session.getTypeComponent("User");
            for(int i=0; i<listSize; i++)
            {
                // Each entry is resolved in order. For example, three entries yield an array of
                // three users in the same order as the list.
                userComps[i] = userType.find(
                    IMANComponentUser.getUserIdFromFormattedString(
                        (String)selectedListModel.elementAt(i)));
            }
        }
        catch(IMANException e){MessageBox.post(e); return null;}
        return userComps;
    }

     /**
      * Runs whenever the panel is attached to a displayed container, so the wizard buttons are
      * reset each time this step is shown.
      */
     public void addNotify()
     {
        super.addNotify();

        setButtons();
     }

    /**
     * Home and Back stay available, while Finish and Next start off regardless of any earlier
     * selection; validateEntries or an add turns them back on.
     */
    private void setButtons()
    {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);

		wizardPanel.getFinishButton().setEnabled(false);
    	wizardPanel.getNextButton().setEnabled(false);
    }
    
    /**
     * Recomputes all four button states from the current list contents and selections, rather than
     * relying on earlier events.
     */
    protected void validateEntries()
    {
    	   	
    	//===== Disable the Finish and Next Buttons when nothing is selected
    	if (selectedListModel.isEmpty()){
    		wizardPanel.getFinishButton().setEnabled(false);
			wizardPanel.getNextButton().setEnabled(false);
        }
    	
    	//===== if there are items in the selected Panel then
    	//===== enable the Finish and Next Buttons
    	else{
    		wizardPanel.getFinishButton().setEnabled(true);
			wizardPanel.getNextButton().setEnabled(true);
    	}  	
    
   

	//Move button(s) TO SELECTED -- Accounts for multi-select
    if((definedList.getSelectedValues()==null) || (definedList.getSelectedValues().length==0)){
		addButton.setEnabled(false);
	}
		else addButton.setEnabled(true);
    

    //Remove button(s) FROM SELECTED -- Accounts for multi-select
    if((selectedList.getSelectedValues()==null) || (selectedList.getSelectedValues().length==0)){
		removeButton.setEnabled(false);
	}
		else removeButton.setEnabled(true);    
    }

    /**
     * Rebuilds the candidate list. It fetches the members of the group's full name under the
     * role's string form, then fetches all users with a null filter, and keeps only the users
     * whose names are not among the members. For example, users ann, bob and cy with member bob
     * leave ann and cy.
     */
    protected void loadPossibleUsers()
    {
        // The list is cleared first, so a reload never duplicates names and a failed lookup leaves
        // it empty.
        if(!definedListModel.isEmpty())
        {
            definedListModel.removeAllElements();
        }
        
        IMANSession session = null;
        
        String[] groupNameList = null;
        String[] userNameList = null;
        
        //load up the group members and all users
        try
        {
            session = (IMANSession)targetGroup.getSession();
            IMANComponentGroupMemberType groupMemberType = 
                (IMANComponentGroupMemberType)session.getTypeComponent("GroupMember");
            NameIconIdStruct[] groupMembers = groupMemberType.getGroupMemberAndIconIdList(
                    targetGroup.getFullName(), targetRole.toString());
	        // If no members are returned, groupNameList stays null and nothing is filtered out
	        // later.
	        if(groupMembers != null && groupMembers.length > 0)
	        {
	            groupNameList = new String[groupMembers.length];
	            for(int i=0; i<groupMembers.length; i++)
	            {
	                groupNameList[i] = groupMembers[i].getObjectName();
	            }

	            //load icon ids
	            OrgIconHelper.addNameIconIdStruct(2, groupMembers);
	        }
	        ArraySorter.sort(groupNameList);

            IMANComponentUserType userType = 
                (IMANComponentUserType)session.getTypeComponent("User");
                        
            // Passing null asks for the user list without a narrowing argument.
            NameIconIdStruct[] userMembers = userType.getUserAndIconIdListByUser(null);
	        if(userMembers != null && userMembers.length > 0)
	        {
	            userNameList = new String[userMembers.length];
	            for(int i=0; i<userMembers.length; i++)
	            {
	                userNameList[i] = userMembers[i].getObjectName();
	            }

	            //load icon ids
	            OrgIconHelper.addNameIconIdStruct(2, userMembers);
	        }
	        // Sorting here sets the display order, because candidates are added in the order of
	        // userNameList.
	        ArraySorter.sort(userNameList);
        }
        catch(IMANException e)
        {
            // The error is shown against the wizard's parent frame, which requires wizardPanel to
            // be an OrgUserWizardPanel. The method then returns with the list left empty.
            MessageBox.post(((OrgUserWizardPanel)wizardPanel).getParentFrame(), e);
            return;
        }        

        // With no users at all there is nothing to offer, so the list stays empty.
        if(userNameList == null || userNameList.length == 0)
        {
            return;
        }

        
        //add all users to list that are possible candidates to add to group        
        Vector fullNameList = new Vector();
        // Member names go into a Vector so that contains can test each user name by string
        // equality.
        if(groupNameList != null && groupNameList.length > 0)
        {
            for(int i=0; i<groupNameList.length; i++)
            {
                fullNameList.addElement(groupNameList[i]);
            }
        }
        for(int i=0; i<userNameList.length; i++)
        {
            // The check is a linear scan per user, so the cost grows with users times members.
            if(!fullNameList.contains(userNameList[i]))
            {
                definedListModel.addElement(userNameList[i]);
            }
        }
        // Forces the list to lay out and redraw after the bulk of additions.
        definedList.validate();
		definedList.repaint();        
    }

    /**
     * Copies the selected values of from into to in selection order, skipping any already present.
     * For example, selecting ann and cy when to holds cy gives cy then ann. from itself is left
     * unchanged.
     */
    private void addToList(JList from, DefaultListModel to)
    {					
		Object[] selected = from.getSelectedValues();
		if(selected==null || selected.length==0)
		    return;
		
		for(int i=0; i<selected.length; i++)
		{
            if(!to.contains(selected[i]))
            {
                to.addElement(selected[i]);
            }
		}

		// Adding can only grow the list, so Finish and Next are enabled once the target holds
		// anything.
		if(!to.isEmpty())
		{
            wizardPanel.getFinishButton().setEnabled(true);
			wizardPanel.getNextButton().setEnabled(true);
		}
    }
    
    /**
     * Every caller passes the right-hand list as from and its own model as to, so this removes the
     * selected entries from the list being clicked. removeElement drops one match per value, which
     * is enough because addToList never adds duplicates.
     */
    private void removeFromList(JList from, DefaultListModel to)
    {				
		Object[] selected = from.getSelectedValues();
		if(selected==null || selected.length==0)
		    return;

		for(int i=0; i<selected.length; i++)
		{
            to.removeElement(selected[i]);
		}
		
		// Refreshes the list's layout and drawing after the entries are removed.
		from.invalidate();
        from.doLayout();
        from.repaint();

		// Finish and Next are switched off only when the list becomes empty; a partial removal
		// leaves them as they were.
		if(to.isEmpty())
		{
            wizardPanel.getFinishButton().setEnabled(false);
            wizardPanel.getNextButton().setEnabled(false);
		}
    }
}
