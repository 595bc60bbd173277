/*
 * Builds a dialog that hosts a ReplaceResourceWizardPanel, optionally preset with the group member
 * to replace, and shows it when run is called. Each constructor stores the frame, session and
 * member before calling initializePanel, which reads them. The session goes into a static field,
 * so getSession returns the session of the most recently constructed dialog.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;

/**
 * ReplaceInAssignmentListDialog This dialog is added as the main panel.
 */
public class ReplaceInAssignmentListDialog extends AbstractAIFDialog
{
	protected Frame parentFrame = null;
	/**
	 * Static and overwritten by each constructor, so a second dialog changes the session seen
	 * through every instance.
	 */
	public static IMANSession session = null;	
	/**
	 * Stays null unless the three-argument constructor is used; when set, initializePanel presets
	 * it in the wizard.
	 */
	private IMANComponentGroupMember member=null;
	/***
	  * Constructor 
	  * @param app as Frame
	  * @param session
	  */
	public ReplaceInAssignmentListDialog(Frame app, IMANSession session)
	{

		super(app, false);
		parentFrame = app;
		ReplaceInAssignmentListDialog.session = session;
		this.member = null;
		initializePanel();
	}

	/***
	  * Constructor 
	  * @param app as Frame
	  * @param session
	  * @param IMANComponentGroupMember oldMember
	  */
	
	public ReplaceInAssignmentListDialog(Frame app, IMANSession session, IMANComponentGroupMember oldMember)
	{

		super(app, false);
		parentFrame = app;
		ReplaceInAssignmentListDialog.session = session;
		this.member = oldMember;	
		System.out.println("In Constructor ");
		initializePanel();
	}

	/**
	 * initialize the <code>ReplaceResourceWizardPanel</code>.
	 */
	public void initializePanel()
	{
		Registry reg = Registry.getRegistry(this);
		setTitle(reg.getString("replaceWizardDialog.TITLE"));
		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().setLayout(new VerticalLayout());
		getContentPane().add("unbound", mainPanel);
		// parentFrame and session must already be assigned here, because the wizard panel receives
		// them at construction.
		ReplaceResourceWizardPanel wizardPanel = new ReplaceResourceWizardPanel(parentFrame, session,this);
		if (member != null)
		{
			try
			{
				wizardPanel.setOldMember(member);
			} catch (IMANException ex)
			{
				// If presetting the member fails, the error is posted over the parent frame and
				// the dialog is still built without that member.
				MessageBox.post(parentFrame, ex);
			}
		}
		mainPanel.add("unbound.bind", wizardPanel);
		pack();
		centerToScreen(1.4, 1.0, .5, .4);
	}
	
	public void run()
	{
		setVisible(true);

		
	}

	public static IMANSession getSession()
	{
		return session;

	}

	
}
