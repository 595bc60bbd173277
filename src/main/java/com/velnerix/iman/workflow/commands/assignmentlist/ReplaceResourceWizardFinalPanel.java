/*
 * A wizard step where the user chooses assignment lists. Lists handed to loadPossibleLists fill
 * the left list. The add and remove buttons, or a double click, move entries into and out of the
 * right list, and getSelectedLists returns what is there. Finish is enabled only while the right
 * list has items, Next is turned off and never turned on here, and add and remove are enabled only
 * while their own list has a selection.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.iman.kernel.IMANComponentAssignmentList;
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
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * ReplaceResourceWizardFinalPanel
 */
public class ReplaceResourceWizardFinalPanel extends AbstractWizardStepPanel
{
	private JList definedList;
	private JList selectedList;
	/**
	 * loadPossibleLists adds only IMANComponentAssignmentList objects here, which is what lets
	 * getSelectedLists cast the selected entries.
	 */
	private DefaultListModel definedListModel;
	/**
	 * Filled only by addToList, which skips values already present, so it holds no duplicates.
	 */
	private DefaultListModel selectedListModel;
	private JButton addButton;
	private JButton removeButton;

	public ReplaceResourceWizardFinalPanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
		Registry registry = Registry.getRegistry(this);

		JPanel listPanel = new JPanel(new HorizontalLayout());

		JPanel definedPanel = new JPanel(new VerticalLayout());
		TitledBorder border = new TitledBorder(
			BorderFactory.createEtchedBorder(), registry.getString("existLists.LABEL"));
		definedPanel.setBorder(border);
		definedListModel = new DefaultListModel();
		definedList = new JList(definedListModel);
		JScrollPane scrollPane = new JScrollPane(definedList);
		scrollPane.setPreferredSize(new Dimension(150,150));
		definedPanel.add("unbound.bind.left.top", scrollPane);

		JPanel selectedPanel = new JPanel(new VerticalLayout());
		border = new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("selectedLists.LABEL"));
		selectedPanel.setBorder(border);
		selectedListModel = new DefaultListModel();
		selectedList = new JList(selectedListModel);
		scrollPane = new JScrollPane(selectedList);
		scrollPane.setPreferredSize(new Dimension(150,150));
		selectedPanel.add("unbound.bind.left.top", scrollPane);

		JPanel addRemovePanel = new JPanel(new VerticalLayout());
		addButton = new JButton(registry.getImageIcon("addButton.ICON"));
		// Both buttons start disabled because neither list has a selection yet.
		addButton.setEnabled(false);
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		addRemovePanel.add("top.nobind.center.center", addButton);
		addRemovePanel.add("top.nobind.center.center", removeButton);

		listPanel.add("left.bind.left.top", definedPanel);
		listPanel.add("left.nobind.center.center", addRemovePanel);
		listPanel.add("left.bind.left.top", selectedPanel);

		JPanel sectionPanel = new JPanel(new HorizontalLayout());
		Icon icon = registry.getOverlayImageIcon("stepBackground.ICON", "list32.ICON", ImageUtilities.TOP);
		JLabel imageLabel = new JLabel(icon);
		sectionPanel.add("left.bind.left.center", imageLabel);
		sectionPanel.add("unbound.bind.center.center", listPanel);

		setLayout(new VerticalLayout());
		JLabel label = new JLabel(registry.getString("selectListsHeader"), registry.getImageIcon("userButton.ICON"), JLabel.CENTER);
		add("top.nobind.left.top", label);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", sectionPanel);

		definedList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The add button state is refreshed on every click, and a double click also copies
				// the current selection to the right list.
				int indices [] = definedList.getSelectedIndices();
				if (indices == null || indices.length <= 0)
				{
					addButton.setEnabled(false);
				}
				else
				{
					addButton.setEnabled(true);
				}
				
				if (e.getClickCount() == 2)
				{
					addToList(definedList, selectedListModel);
				}
			}
		});

		selectedList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// The removal runs before the selection is re-read, so the remove button
					// reflects what is still selected after a double click.
					removeFromList(selectedList, selectedListModel);
				}
				int indices [] = selectedList.getSelectedIndices();
				if (indices == null || indices.length <= 0)
				{
					removeButton.setEnabled(false);
				}
				else
				{
					removeButton.setEnabled(true);
				}
			}
		});

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToList(definedList, selectedListModel);
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeFromList(selectedList, selectedListModel);
				// Re-reading the selection after removal turns the button off once nothing is left
				// selected.
				int indices [] = selectedList.getSelectedIndices();
				if (indices == null || indices.length <= 0)
				{
					removeButton.setEnabled(false);
				}
				else
				{
					removeButton.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Set the panel display.
	 */
	public void setPanelDisplay(boolean enabled)
	{
		// Only the two lists are toggled; the add and remove buttons keep their current state.
		definedList.setEnabled(enabled);
		selectedList.setEnabled(enabled);
	}

	/**
	 * Get the selected lists
	 * @return the list of selected items
	 */
	public IMANComponentAssignmentList[] getSelectedLists()
	{
		// Returns null, not an empty array, when nothing has been chosen, so callers must check
		// for null.
		if (selectedListModel.isEmpty())
		{
			return null;
		}
		
		int size = selectedListModel.size();
		IMANComponentAssignmentList[] lists = new IMANComponentAssignmentList[size];

		for (int i = 0; i < size; i ++)
		{
			// The cast holds because entries come only from definedList, which loadPossibleLists
			// fills with assignment lists.
			lists[i] = (IMANComponentAssignmentList) selectedListModel.elementAt(i);
		}
		
		return lists;
	}

	/**
	 * Notification that we now have a peer.  Set the states for 
	 * each of the buttons now.
	 */
	public void addNotify()
	{
		// setButtons runs whenever the panel is made displayable, which resets Finish and Next to
		// disabled even if lists are already chosen.
		super.addNotify();
		setButtons();
	}

	private void setButtons()
	{
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getFinishButton().setEnabled(false);
		wizardPanel.getNextButton().setEnabled(false);
	}

	/**
	 * Recomputes every enabled state from the current models: Finish follows whether the right
	 * list has items, and add and remove follow the selections in their lists. Next is only ever
	 * disabled here.
	 */
	protected void validateEntries()
	{
		if (selectedListModel.isEmpty())
		{
			wizardPanel.getFinishButton().setEnabled(false);
			wizardPanel.getNextButton().setEnabled(false);
		}
		else
		{
			wizardPanel.getFinishButton().setEnabled(true);
		}
		
		Object [] selectedObjects = definedList.getSelectedValues();
		if (selectedObjects == null)
		{
			addButton.setEnabled(false);
		}
		else
		{
			if (selectedObjects.length == 0)
			{
				addButton.setEnabled(false);
			}
			else { addButton.setEnabled(true); }
		}
		
		selectedObjects = selectedList.getSelectedValues();
		if (selectedObjects == null)
		{
			removeButton.setEnabled(false);
		}
		else
		{
			if (selectedObjects.length == 0)
			{
				removeButton.setEnabled(false);
			}
			else { removeButton.setEnabled(true); }
		}
	}

	/**
	 * Loads the given assignment lists into the list of defined lists,
	 * or posts a notice when there are none.
	 * @param assignmentLists 
	 */
	protected void loadPossibleLists(IMANComponentAssignmentList [] assignmentLists)
	{
		// Old entries are cleared first, so null or an empty array leaves the left list empty and
		// posts an information message instead.
		if (!definedListModel.isEmpty())
		{
			definedListModel.removeAllElements();
		}

		if (assignmentLists == null || assignmentLists.length == 0)
		{
			Registry reg = Registry.getRegistry(this);
			String message = reg.getString("noListFound");
			MessageBox.post(message, "Information", MessageBox.INFORMATION);
		}
		else
		{
			Vector elements = new Vector();
			for(int i=0; i<assignmentLists.length; i++)
			{
				elements.addElement(assignmentLists[i]);
				definedListModel.addElement(assignmentLists[i]);
			}
			definedList.validate();
			definedList.repaint();
		}
	}

	/**
	 * Reads the selected values of targetList and appends each one not already in targetListModel.
	 * Finish is enabled whenever the model ends up non-empty.
	 */
	private void addToList(JList targetList, DefaultListModel targetListModel)
	{
		Object selectedValues[] = targetList.getSelectedValues();
		if (selectedValues == null || selectedValues.length == 0)
		{
			return;
		}
		for (int i = 0; i < selectedValues.length; i++)
		{
			if (!targetListModel.contains(selectedValues[i]))
			{
				targetListModel.addElement(selectedValues[i]);
			}
		}
		
		if (!targetListModel.isEmpty())
		{
			wizardPanel.getFinishButton().setEnabled(true);
		}
	}

	/**
	 * Removes every selected value of targetList from targetListModel, then lays out and repaints
	 * the list. When the model becomes empty, Finish and Next are both disabled.
	 */
	private void removeFromList(JList targetList, DefaultListModel targetListModel)
	{
		Object selectedValues[] = targetList.getSelectedValues();

		if (selectedValues == null || selectedValues.length == 0)
		{
			return;
    	}
    	else
    	{
			for (int i = 0; i < selectedValues.length; i++)
			{
				targetListModel.removeElement(selectedValues[i]);
			}
				
			targetList.invalidate();
			targetList.doLayout();
			targetList.repaint();
			
			if (targetListModel.isEmpty())
			{
				wizardPanel.getFinishButton().setEnabled(false);
				wizardPanel.getNextButton().setEnabled(false);
			}
		}
	}

}
