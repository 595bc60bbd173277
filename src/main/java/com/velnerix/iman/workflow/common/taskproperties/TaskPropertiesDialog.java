/*
 * Dialog that shows a TaskPropertiesPanel for either a runtime task or a task template, with a
 * Close button below it. Each constructor records which kind it was given and calls initDialog to
 * build the content. run then sets the edit state from the desktop's current application, packs,
 * positions and shows the dialog. The owner frame must be an AIFDesktop, because initDialog casts
 * it to one and takes the current application from it.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TaskPropertiesDialog extends AbstractAIFDialog
{
	private Registry registry = Registry.getRegistry(this);

	private TaskPropertiesPanel taskInfo;
	/**
	 * Selects the cast in initDialog and the height in center.
	 */
	private boolean runtime;
	private AIFDesktop desktop = null;

	private static final String CLOSE_BUTTON_REG_KEY = "closeButton.LABEL";

	public TaskPropertiesDialog( Frame owner, IMANComponentTaskTemplate tdef )
	{
		super( owner, false );

		runtime = false;

		initDialog( owner, tdef );
	}

	public TaskPropertiesDialog( Frame owner, IMANComponentTask task )
	{
		super( owner, false );

		runtime = true;

		initDialog( owner, task );
	}

	/**
	 * Relies on runtime being set first, as both constructors do, to choose how def is cast.
	 */
	public void initDialog( Frame owner, IMANComponent def )
	{
		desktop = (AIFDesktop) owner;
		Container contentPane = getContentPane();
		contentPane.setLayout( new BorderLayout() );

		if (runtime)
		{
			taskInfo = new TaskPropertiesPanel( (IMANComponentTask) def, false,
					desktop.getCurrentApplication() );
		}
		else
		{
			taskInfo = new TaskPropertiesPanel( (IMANComponentTaskTemplate) def, false,
					desktop.getCurrentApplication() );
		}


		contentPane.add(taskInfo, BorderLayout.CENTER);

		contentPane.add(addButtons(), BorderLayout.SOUTH);

		setTitle( registry.getString("taskPropertiesDialog") );
	}

	public void run()
	{
		// The edit state is computed on each run, so it follows the application mode at the time
		// the dialog is shown.
		setEditState();

		pack();

		// center runs after pack and replaces the packed size with fixed bounds.
		center();

		validate();

		setVisible( true );
	}

	private void setEditState()
	{
		boolean edit = false;

		Object owner = null;

		// Editable only when the current application panel is a process panel in a mode above 1
		AbstractAIFUIApplication app = desktop.getCurrentApplication();
		if (app != null)
		{
			JPanel uiPanel = app.getApplicationPanel();
			if (uiPanel != null)
			{
				if (uiPanel instanceof AbstractProcessApplicationPanel )
				{
					int mode = ((AbstractProcessApplicationPanel) uiPanel).getMode();
					// For example, mode 2 makes the panel editable, while mode 1 or 0 leaves it
					// read-only.
					if (mode > 1)
					{
						edit = true;
					}
				}
			}
		}

		taskInfo.setEdit( edit );
	}

	private JPanel addButtons()
	{
		JButton close = new JButton( registry.getString( CLOSE_BUTTON_REG_KEY ) );

		close.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The named ACL panel is taken down before the dialog is disposed.
				taskInfo.postNamedACLPanelDown();
				dispose();
			}
		} );

		JPanel buttonPanel = new JPanel( new ButtonLayout() );
		buttonPanel.add( close );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );

		return buttonPanel;
	}

	private void center()
	{
		final int WIDTH;
		final int HEIGHT;

		if( runtime )
		{
			WIDTH = 625;
			HEIGHT = 530;
		}
		else {
			WIDTH = 625;
			HEIGHT = 623;
		}

		// Offset the dialog from the top left corner by a fraction of the screen size
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen the dialog is placed at x 384, y 120, with a size of 625x530 for a
		// task or 625x623 for a template.
		setBounds( (d.width / 5), (d.height / 9), WIDTH, HEIGHT );
	}
}
