/*
 * Non-modal dialog that lists the assembly arrangements related to the BOM window's view revision
 * and makes the chosen one the window's active arrangement. createDialog loads the list and the
 * current active arrangement up front. If there is no window or no arrangement, it posts a
 * message, sets noArrangements and returns early, and run() then never shows the dialog. OK and
 * Apply both go through okApply, which queues an operation on the window's session. That operation
 * sets the arrangement, refreshes the top BOM line and reads back the active arrangement.
 * activeArrangement is shared by the combo listener, okApply and the queued operation, which
 * together decide when Apply is enabled.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAssemblyArrangement;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

public class ViewSetArrangementDialog extends AbstractAIFDialog
{

	private AbstractBOMLineViewerApplication app;
	private IMANComponentBOMWindow bomWindow;
	private BOMPanel bomPanel;
	private Registry reg;
	private JButton okButton, applyButton, cancelButton;
	private JComboBox comboBox;
	/**
	 * Updated after a successful Apply to show the arrangement the window now reports.
	 */
	JLabel activeNameLabel;
	private IMANComponentAssemblyArrangement activeArrangement;
	/**
	 * When true, run() does not show the dialog.
	 */
	private boolean noArrangements;

	/**
	 * 
	 * Constructs the ViewSetArrangement dialog.
	 * 
	 * @param application the BOM line viewer application
	 * @param panel BOMPanel to set the arrangement on (optional)
	 * @throws IMANException
	 */
	public ViewSetArrangementDialog(AbstractBOMLineViewerApplication application, BOMPanel panel) throws IMANException
	{
		// The second argument makes the dialog non-modal.
		super(application.getDesktop(), false);

		this.app = application;
		this.bomPanel = panel;

		// The window must be stored before createDialog, because findArrangements and the null
		// check both read it.
		bomWindow = application.getBOMWindow();
		createDialog();
	}

	private void createDialog() throws IMANException
	{

		reg = Registry.getRegistry("com.velnerix.iman.pse.dialogs.dialogs");
		setTitle(reg.getString("viewSetArrangementTitle"));

		// When the window is null this returns an empty array. It returns null when the window has
		// no view revision or the lookup fails, so both cases reach the no-arrangements branch
		// below.
		IMANComponent arrangements[] = findArrangements();
		noArrangements = false;
		if (bomWindow == null)
		{
			MessageBox.post(app.getDesktop(), reg.getString("noBomWindow.MESSAGE"),
					reg.getString("noBomWindow.TITLE"), MessageBox.ERROR);
			noArrangements = true;
			return;
		}

		if (arrangements == null || arrangements.length == 0)
		{
			MessageBox.post(app.getDesktop(), reg.getString("noArrangements.MESSAGE"),
					reg.getString("noArrangements.TITLE"), MessageBox.INFORMATION);

			noArrangements = true;
			return;
		}

		// A null result leaves the name label empty and makes the first sorted arrangement the
		// initial selection.
		activeArrangement = findActiveArrangement();

		JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		JLabel arrangementIC = new JLabel(reg.getImageIcon("AssemblyArrangement.ICON"));
		IMANComponentBOMLine rootLine = bomWindow.getTopBOMLine();
		String ssName = "";
		if (rootLine != null)
		{
			ssName = rootLine.toString();
		}
		JLabel rootLineLabel = new JLabel(ssName);
		imagePanel.add(arrangementIC);
		imagePanel.add(rootLineLabel);

		JPanel topPanel = new JPanel(new VerticalLayout(4, 0, 0, 0, 5));
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JLabel arrangementNameLabel = new JLabel(reg.getString("currentArrangement"));
		if (this.activeArrangement != null)
		{
			activeNameLabel = new JLabel(this.activeArrangement.toString());
		}
		else
		{
			activeNameLabel = new JLabel("");
		}
		namePanel.add(arrangementNameLabel);
		namePanel.add(activeNameLabel);
		topPanel.add("left.bind.left.center", imagePanel);
		topPanel.add("left.bind.left.center", new Separator());
		topPanel.add("left.bind.left.center", namePanel);

		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(topPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new BorderLayout());
		okButton = new JButton(reg.getString("OK"));
		okButton.setEnabled(true);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				okApply(true);
			}
		});
		applyButton = new JButton(reg.getString("apply"));
		// Apply stays disabled until the combo listener sees a selection that differs from the
		// active arrangement.
		applyButton.setEnabled(false);
		applyButton.setMnemonic(reg.getString("apply.MNEMONIC").charAt(0));
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				okApply(false);
			}
		});

		cancelButton = new JButton(reg.getString("cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				closeDialog();
			}
		});

		// Sorting happens in place and requires the elements to be mutually Comparable.
		// arrangements[0] below is therefore the first in sorted order.
		Arrays.sort(arrangements);
		comboBox = new JComboBox(arrangements);
		JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// The listener is registered before the initial selection is set. Selecting the active
		// arrangement when it is not first therefore fires a SELECTED event, and Apply stays
		// disabled.
		comboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				// DESELECTED events for the previous item are ignored, so only the newly chosen
				// item updates Apply.
				if (ie.getStateChange() == ItemEvent.SELECTED)
				{
					if (ie.getItem().equals(activeArrangement))
					{
						arrangementSelected(true);
					}
					else
					{
						arrangementSelected(false);
					}
				}
			}
		});

		if (this.activeArrangement != null)
		{
			comboBox.setSelectedItem(this.activeArrangement);
		}
		else
		{
			comboBox.setSelectedItem(arrangements[0]);
		}

		comboPanel.add(new JLabel(reg.getString("selectArrangement")));
		comboPanel.add(comboBox);
		centerPanel.add(comboPanel, BorderLayout.CENTER);
		c.add(centerPanel, BorderLayout.CENTER);

		JPanel southPanel = new JPanel(new BorderLayout(5, 8));
		JPanel buttonsPanel = new JPanel(new ButtonLayout(1, 3, 10));
		buttonsPanel.add("horizontal.left", okButton);
		// noArrangements is always false at this point, because every path that sets it true
		// returns earlier, so Cancel and Apply are always added.
		if (!noArrangements)
		{
			buttonsPanel.add("horizontal.right", cancelButton);
			buttonsPanel.add("horizontal.left", applyButton);
		}
		southPanel.add(new Separator(), BorderLayout.NORTH);
		southPanel.add(buttonsPanel);
		c.add(southPanel, BorderLayout.SOUTH);

		getRootPane().setDefaultButton(okButton);
	}

	private void arrangementSelected(final boolean localActive)
	{
		// The button update is deferred to the event thread. Apply is enabled only when the
		// selection differs from the active arrangement.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				applyButton.setEnabled(!localActive);
			}
		});
	}

	/**
	 * Lombok's SneakyThrows lets checked exceptions from this method propagate without being
	 * declared.
	 */
	@SneakyThrows
	private void okApply(final boolean dispose)
	{
		IMANComponentAssemblyArrangement arrangement = null;
		// comboBox is null only when createDialog returned before building it.
		if (comboBox != null)
		{
			arrangement = (IMANComponentAssemblyArrangement) comboBox.getSelectedItem();
		}

		final IMANComponentAssemblyArrangement selectedArrangement = arrangement;

		// With nothing selected, OK just closes the dialog and Apply does nothing.
		if (selectedArrangement == null)
		{
			if (dispose)
			{
				closeDialog();
			}
			return;
		}

		// Choosing the arrangement that is already active needs no operation, so OK only closes
		// the dialog and Apply does nothing.
		if (selectedArrangement.equals(this.activeArrangement))
		{
			if (dispose)
			{
				closeDialog();
			}
			return;
		}

		final boolean localDispose = dispose;

		AbstractAIFOperation op = new AbstractAIFOperation(reg.getString("settingArrangement"))
		{
			public void executeOperation() throws IMANException
			{

				// The UI change is posted before the work. For OK the dialog closes right away;
				// for Apply the whole dialog is disabled until the second posted runnable
				// re-enables it.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (localDispose)
						{
							closeDialog();
						}
						else
						{
							setEnabled(false);
						}
					}
				});
				try
				{
					// When a BOMPanel was supplied, the arrangement is set through it; otherwise
					// it is set directly on the window.
					if (bomPanel != null)
					{
						bomPanel.setActiveArrangementNotify(selectedArrangement);
					}
					else
					{
						bomWindow.setActiveArrangement(selectedArrangement);
					}
					// Refreshing the top line lets the structure reflect the new arrangement.
					bomWindow.getTopBOMLine().refresh();
				}
				catch (Exception ex)
				{
					// On failure the dialog is closed even for Apply, the cause is rethrown
					// wrapped in an IMANException, and the read-back below is skipped.
					closeDialog();
					throw new IMANException(ex);
				}
				// The active arrangement is read back from the window rather than assumed. It is
				// compared by equality, so Apply stays disabled when the window returns an equal
				// object.
				activeArrangement = findActiveArrangement();
				// For example, if the user applies arrangement B while A is active and the window
				// then reports B, equals gives true, so Apply is disabled and the label shows B.
				// For OK nothing is done here, because the dialog is already closed.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (!localDispose)
						{
							setEnabled(true);
							arrangementSelected(selectedArrangement.equals(activeArrangement));
							activeNameLabel.setText(activeArrangement.toString());
						}
					}
				});
			}
		};
		// The work runs as an operation queued on the window's session rather than inline in this
		// method.
		bomWindow.getSession().queueOperation(op);
	}

	private IMANComponent[] findArrangements()
	{
		if (bomWindow == null)
		{
			return new IMANComponent[0];
		}
		IMANComponent arrangements[] = null;

		try
		{
			IMANComponentBOMViewRevision oBvr = bomWindow.askBvr();
			if (oBvr != null)
			{
				// Both arrangement relations are gathered into one list.
				arrangements = oBvr.getRelatedList(new String[]
						{ "TC_Arrangement", "TC_DefaultArrangement" }).toIMANComponentArray();
			}
		}
		catch (IMANException e)
		{
			MessageBox.post(app.getDesktop(), e);
			// The error is reported and the dialog closed, and null is returned.
			closeDialog();
		}
		return arrangements;
	}

	private void closeDialog()
	{
		// The dialog is hidden and then disposed, releasing its window resources.
		setVisible(false);
		dispose();
	}

	private IMANComponentAssemblyArrangement findActiveArrangement() throws IMANException
	{

		// An IMANException thrown here propagates out of createDialog and the constructor, or out
		// of the queued operation.
		return bomWindow.askActiveArrangement();
	}

	public void run()
	{
		if (!noArrangements)
		{
			// The dialog is sized to its contents and centred before it becomes visible.
			pack();
			validate();
			centerToScreen();
			setVisible(true);
		}
	}

}
