/*
 * Shows an organization tree and captures the group member the user picks. initializePanel builds
 * the tree panel, attaches a selection listener and calls setVisible(true) itself, so constructing
 * the dialog also displays it. Selecting a node whose component is an IMANComponentGroupMember
 * stores it in memberComp and disposes the dialog; selecting any other node leaves the dialog
 * open. Callers read the choice through getSelectedMember.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrgTreePanel;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * ReplaceInAssignmentListOrgDialog This dialog is
 * to get the resource Selection tree.
 */
public class ReplaceInAssignmentListOrgDialog extends AbstractAIFDialog
{
	protected Frame parentFrame = null;
	/**
	 * Static, so each new instance replaces the session that getSession returns.
	 */
	public static IMANSession session = null; 
	private OrganizationTree orgTree;
	private OrgTreePanel orgTreePanel;
	/**
	 * Set only by the selection listener; it stays null if the dialog closes before a group member
	 * is picked.
	 */
	public IMANComponent memberComp;
	
	/***
	  * Constructor 
	  * @param app as Frame
	  * @param session
	  */
	public ReplaceInAssignmentListOrgDialog(Frame app, IMANSession session)
	{
		super(app, true);
		parentFrame = app;
		ReplaceInAssignmentListOrgDialog.session = session;		
		initializePanel();
	}
	
	public void initializePanel()
	{
		Registry reg = Registry.getRegistry(this);
		setTitle(reg.getString("SelectResourceDialog.TITLE"));
		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		orgTreePanel = new OrgTreePanel(parentFrame, session);
		orgTree = orgTreePanel.getOrgTree();
		orgTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent tse)
			{
				// A null selection is ignored.
				OrgObject orgObj = orgTree.getSelectedObject();
				if (orgObj != null)
				{
					// Try to narrow object
					IMANComponent comp = orgObj.getComponent();
					if (comp instanceof IMANComponentGroupMember)
					{
						memberComp = comp;
						// The first group member picked ends the dialog, so later selections are
						// never seen.
						disposeDialog();
					}
					
				}
			}

		});
		getContentPane().add(mainPanel);
		mainPanel.add("unbound.bind", orgTreePanel);
		pack();
		centerToScreen(1.4, 1.0, .5, .4);
		setVisible(true);
		
	}

	public static IMANSession getSession()
	{
		return session;

	}

	/**
	 * Get the IMANComponentGroupMember object.
	 * @return the selected group member component
	 */
	public IMANComponent getSelectedMember()
	{
		// Returns null when no group member was chosen.
		return memberComp;
	}
}
