/*
 * A dialog that hosts the signoff panel for a workflow task and shows it when run.
 * initializeDialog picks a route-task panel when the task type is "EPMRouteTask" (case ignored)
 * and the ad hoc panel otherwise. It wires both OK and Cancel to dispose the dialog and lays out
 * an icon, a separator and the panel.
 */
package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdhocDialog extends AbstractAIFDialog
{
	protected IMANSession session = null;
	protected IMANComponentTask task = null;
	protected Frame parent = null;
	protected AdhocSignoffsPanel signoffPanel = null;
	private Registry registry;


	/**
	 * This constructor leaves task null, so the task-type lookup in initializeDialog throws, is
	 * caught, and the ad hoc panel is built with a null task.
	 */
	public AdhocDialog(Frame parent, IMANSession session)
	{
		super(parent, false);

		this.session = session;
		this.parent = parent;

		initializeDialog();
	}

	public AdhocDialog(Frame parent, IMANComponentTask task)
	{
		super(parent, false);

		this.task = task;
		this.session = (IMANSession)task.getSession();
		this.parent = parent;

		initializeDialog();
	}

	public AdhocDialog(IMANComponentTask task)
	{
		// No parent frame is kept here, so the signoff panel receives a null parent.
		super((Frame)null, false);

		this.task = task;
		this.session = (IMANSession)task.getSession();

		initializeDialog();
	}

	private void initializeDialog()
	{
		registry = Registry.getRegistry(this);
		setTitle(registry.getString("command.TITLE"));

		signoffPanel = null;
		String taskType = null;
		// Any failure while reading the task type leaves taskType null, which selects the ad hoc
		// panel.
		try{taskType = task.getTaskType();} catch(Exception exc){}
		boolean routeTask = (taskType != null) && taskType.equalsIgnoreCase("EPMRouteTask");

		if (routeTask)
		{
			signoffPanel = new RouteTaskSignoffsPanel(parent, task);
			signoffPanel.setSplitPanelDivider(0.6d);
		}
		else
			signoffPanel = new AdhocSignoffsPanel(parent, task);

		JButton button = signoffPanel.getOkButton();
		// The OK button is shown only when the panel's Apply button is visible; clicking it
		// disposes the dialog.
		button.setVisible(signoffPanel.getApplyButton().isVisible());
		button.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
		button = signoffPanel.getCancelButton();
		button.setVisible(true);
		button.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

		JPanel mainPanel = new JPanel(new VerticalLayout(7, 4, 4, 4, 4));
		getContentPane().add(mainPanel);

		mainPanel.add("top.nobind.left", new JLabel(registry.getImageIcon("addhoc.ICON"), JLabel.CENTER));
		mainPanel.add("top.bind", new Separator());
		mainPanel.add("unbound.bind.left", signoffPanel);

		validate();
		pack();
		centerToScreen(1.5d, 1.0d, .5d, 0.4d);
		// Applied after pack, this overrides the packed size: route tasks get 650 by 450, other
		// tasks 590 by 450.
		setSize(routeTask ? 650 : 590, 450);
	}

	@Override
    public void run()
	{
		// Invoked when AdhocCommand runs this dialog as its runnable.
		setVisible(true);
	}
}
