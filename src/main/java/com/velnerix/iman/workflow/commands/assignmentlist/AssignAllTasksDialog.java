/*
 * Non-modal dialog with two tabs: a resource picker for the process's task template and a
 * read-only process view. Its Assign button reads the chosen resources and queues an operation
 * that assigns them to every task of the process. It can also queue a second operation that saves
 * them to an assignment list, either the list being edited or a new named one. The dialog listens
 * to the operations it queues and closes when endOperation is called.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ResourceMember;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for Assign All Tasks
 */
public class AssignAllTasksDialog extends AbstractAIFDialog
                                  implements InterfaceAIFOperationListener
{
	/**
	 * desktop stays null unless the given frame is an AIFDesktop, and workflowProcess stays null
	 * unless the given component is a process.
	 */
	private IMANSession session = null;
	private AIFDesktop desktop = null;
	private IMANComponentProcess workflowProcess = null;
	
	private	ProcessDesignerApplicationPanel processViewPanel = null;
	private AssignAllTasksPanel assignPanel = null;
		
	private AssignAllTasksOperation assignOp;
	
	protected Registry reg = null;
	/**
	 * Filled by the Assign button from the resource panel and handed unchanged to both the assign
	 * operation and any list-saving operation.
	 */
	protected ResourceMember[] resourceList  = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param desktop The desktop the dialog appears on
	 * @param process The target process
	 */
	public AssignAllTasksDialog(Frame desktop, InterfaceAIFComponent process)
	{
		super(false);
		
		// This constructor has no session argument, so it uses the session that owns the process.
		session = (IMANSession) process.getSession();
		
		if ( desktop instanceof AIFDesktop )
		{
			this.desktop = (AIFDesktop) desktop;
		}
		
		if ( process instanceof IMANComponentProcess )
		{
			this.workflowProcess = (IMANComponentProcess) process;
		}
		
		initializeDialog();
	}
	
	/**
     * @param session The session
	 * @param desktop The desktop the dialog appears on
	 * @param process The target process
	 */
	public AssignAllTasksDialog(IMANSession session,
							    Frame desktop, 
							    InterfaceAIFComponent process)
	{
		super(false);
		
		this.session = session;
		
		if ( desktop instanceof AIFDesktop )
		{
			this.desktop = (AIFDesktop) desktop;
		}
		
		if ( process instanceof IMANComponentProcess )
		{
			this.workflowProcess = (IMANComponentProcess) process;
		}
		
		initializeDialog();
	}
	
	/**
	 * Override from the abstract dialog class
	 */
	public void run()
	{
		setVisible(true);
	}
	
	
	/**
	 * Initialize the dialog
	 */
	private void initializeDialog()
	{
		 // initialize the registey
		reg = Registry.getRegistry(this);
		    		
		// the button panel
		JPanel buttonPanel = new JPanel(new FlowLayout());
		JButton assignBtn  = new JButton(reg.getString("assign"));
		
		assignBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try 
				{
					// The selection is read again on every click, so changes made in the panel
					// after the dialog opens are picked up.
					resourceList = assignPanel.getSelectedResources();
				
					// An empty or missing selection only shows a warning and leaves the dialog
					// open, so nothing is queued.
					if ( resourceList == null || resourceList.length <= 0 )
					{
						MessageBox.post(reg.getString("noResourceSelected"),
								   	reg.getString("warning.TITLE"),
								   	MessageBox.WARNING);
					}
					else
					{						
						startAssignOperation();
					}
				}
				catch (IMANException ex ) 
				{
					MessageBox.post(ex);
				}
			}
		});
		
		buttonPanel.add(assignBtn);
		
		JButton cancelBtn  = new JButton(reg.getString("cancel"));
		cancelBtn.addActionListener( new IC_DisposeActionListener() );
		
		buttonPanel.add(cancelBtn);

		// the content panel
		JPanel contentPanel = new JPanel(new BorderLayout());
		
		processViewPanel = new ProcessDesignerApplicationPanel(session);
		assignPanel = new AssignAllTasksPanel(session, workflowProcess);
		
		// If the process template cannot be read the error is reported and assigning is
		// disabled, as both panels stay unloaded.
		try
		{			
			// The process's template drives both tabs. A null or non-process target, or a failed
			// read, ends up in the catch below.
			IMANProperty property = workflowProcess.getIMANProperty("process_template");
			IMANComponentTaskTemplate processTemplate = 
				(IMANComponentTaskTemplate) property.getReferenceValue();
			
			assignPanel.open(processTemplate);
			assignPanel.revalidate();
			
			processViewPanel.open(processTemplate);
			processViewPanel.revalidate();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			// Disabling Assign keeps the user from queuing an operation against panels that were
			// never loaded.
			assignBtn.setEnabled(false);
			MessageBox.post(ex);
		}
		
		ImageIcon processIcon = reg.getImageIcon("process.ICON");
		ImageIcon userIcon    = reg.getImageIcon("user.ICON");
		
		JTabbedPane tabbedPane = new JTabbedPane();		
		
		tabbedPane.addTab(reg.getString("resources"), userIcon, assignPanel);
		tabbedPane.addTab(reg.getString("processView"), processIcon, processViewPanel);
		
		contentPanel.add("Center", tabbedPane);
		contentPanel.add("South", buttonPanel);
		
		contentPanel.setPreferredSize( new Dimension(700,500) );
		getContentPane().add(contentPanel);
		
		setTitle(reg.getString("assignAllTasks.TITLE"));
		// The panel asks for 700 by 500 pixels, and the dialog is centered on screen at the given
		// scale.
		centerToScreen(1.1d, 1.0d);
	}

	/**
	 * @param s The operation description
	 */
	public void startOperation(String s)
	{		
	}
	
	/**
	 * Stops listening to the assign operation and closes the dialog.
	 */
	public void endOperation()
	{
		// Called by an operation this dialog listens to once that operation ends; it unhooks the
		// dialog from the assign operation and closes the window.
		assignOp.removeOperationListener(this);
		disposeDialog();
	}
	
	
	/**
	 * Kicks off the assignment operation and saves the assignment list if needed.
	 * 
	 */
	private void startAssignOperation()
	{
		// assign all tasks
		if ( resourceList == null || resourceList.length > 0 )
		{
			// The assignment is queued first with queueOperation; any list-saving operation below
			// is queued later with queueOperationLater.
			assignOp = new AssignAllTasksOperation( session, desktop, workflowProcess, 
									    					  resourceList );
			assignOp.addOperationListener(this);
			session.queueOperation(assignOp);
		}
		
		// create assignment list, if needed
		// first check if just save existing list
		IMANComponentAssignmentList listToSave = assignPanel.getListToSave();
		
		// A list picked for saving is rewritten in place. It keeps its own name, description,
		// template and sharing flag, but takes the resources just selected.
		if ( listToSave != null )
		{
			// save to same list with different resource list
			CreateAssignmentListOperation createListOp = null;
						
			try
			{
				IMANComponentTaskTemplate procTemplate = listToSave.getProcessTemplate();
				
				createListOp =  new CreateAssignmentListOperation( session,
																   session.getCurrentDestkop(),
																   listToSave,
																   listToSave.getName(),
																   listToSave.getDescription(),
																   procTemplate,
																   listToSave.isShared(), 
																   resourceList);
				createListOp.addOperationListener(this);
				session.queueOperationLater(createListOp);
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
		else
		{
			// check if save to new list
			String nameOfNewList = assignPanel.getNameForNewList();
		
			// A new list is made only for a non-empty name. It copies the description, template
			// and sharing flag of the list selected in the panel and uses the new resources.
			if ( nameOfNewList != null && nameOfNewList.length() > 0 )
			{
				// get selected list from the assign panel management table first
				IMANComponentAssignmentList selectedList = assignPanel.getSelectedList();
			
				CreateAssignmentListOperation createListOp = null;
			
				try
				{
					IMANComponentTaskTemplate procTemplate = selectedList.getProcessTemplate();
				
					createListOp =  new CreateAssignmentListOperation( session,
																	   session.getCurrentDestkop(),
																	   null,
																	   nameOfNewList,
																	   selectedList.getDescription(),
																	   procTemplate,
																	   selectedList.isShared(), 
																	   resourceList);
					createListOp.addOperationListener(this);
					session.queueOperationLater(createListOp);
				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
					MessageBox.post(ex);
				}
			}
		}
	}
}
