/*
 * A wizard step in which the user picks existing Tool components. loadPossibleTools fills the left
 * list from the session's "Tool" type extent. The add button, or a double click on the left list,
 * copies the selected entries into the right list, and the remove button, or a double click on the
 * right list, takes entries out of the right list only. getSelectedTools returns the right list's
 * contents. Finish and Next on the shared wizard panel start disabled when the step is shown and
 * are turned on only while the right list holds at least one tool, which addToList, removeFromList
 * and validateEntries keep in step.
 */
package com.velnerix.iman.types.dstypewizard;

import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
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

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class DatasetTypeWizardAddExistToolPanel extends AbstractWizardStepPanel
{
	/**
	 * definedList offers every tool loaded from the session, and selectedList holds the user's
	 * picks, which addToList keeps free of duplicates.
	 */
	private JList definedList, selectedList;
	private DefaultListModel definedListModel, selectedListModel;
	/**
	 * Both buttons start disabled and are switched only by the selection checks in the listeners
	 * and in validateEntries.
	 */
	private JButton addButton, removeButton;

	public DatasetTypeWizardAddExistToolPanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
        Registry r = Registry.getRegistry(this);

		JPanel listPanel = new JPanel(new HorizontalLayout());
		listPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("tools.LABEL")));

		JPanel definedPanel = new JPanel(new VerticalLayout());
		definedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("existTool.LABEL")));
		definedListModel = new DefaultListModel();
		definedList = new JList(definedListModel);
		JScrollPane sp = new JScrollPane(definedList);
		sp.setPreferredSize(new Dimension(150,150));
		definedPanel.add("unbound.bind.left.top", sp);

		JPanel selectedPanel = new JPanel(new VerticalLayout());
		selectedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("selectedTool.LABEL")));
		selectedListModel = new DefaultListModel();
		selectedList = new JList(selectedListModel);
		sp = new JScrollPane(selectedList);
		sp.setPreferredSize(new Dimension(150,150));
		selectedPanel.add("unbound.bind.left.top", sp);

		JPanel arrowPanel = new JPanel(new VerticalLayout());
		addButton = new JButton(r.getImageIcon("addButton.ICON"));
		addButton.setEnabled(false);
		addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
		arrowPanel.add("top.nobind.center.center", addButton);
		arrowPanel.add("top.nobind.center.center", removeButton);

		listPanel.add("left.bind.left.top", definedPanel);
		listPanel.add("left.nobind.center.center", arrowPanel);
		listPanel.add("left.bind.left.top", selectedPanel);

		JPanel centerPanel = new JPanel(new HorizontalLayout());
		centerPanel.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon(
		"stepBackground.ICON", "tool32.ICON", ImageUtilities.TOP)));
		centerPanel.add("unbound.nobind.center.center", listPanel);

		this.setLayout(new VerticalLayout());
		this.add("top.nobind.left.top", new JLabel(r.getString("useExistToolHeader"),
			r.getImageIcon("Tool.ICON"), JLabel.CENTER));
		this.add("top.bind", new Separator());
		this.add("unbound.nobind.left.top", centerPanel);

		// Add mouse listener to list
		definedList.addMouseListener(new MouseAdapter()
		{
			// The selection is rechecked on every click, so the add button follows the left list's
			// selection, and a double click also copies the selection.
			public void mouseClicked(MouseEvent evt)
			{
				int[] selectedIndices = definedList.getSelectedIndices();
				//check for empty selection
				if (selectedIndices != null && selectedIndices.length > 0)
				{
					//enable the add button if there is at least 1 key selected
					addButton.setEnabled(true);
				}
				else //disable the button
				{
					addButton.setEnabled(false);
				}

				if (evt.getClickCount() == 2)
				{
					addToList(definedList, selectedListModel);
				}
			}
		});

		// Add mouse listener to list
		selectedList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				// The double-click removal runs before the selection check, so the remove button
				// reflects the list as it is after the removal.
				if (evt.getClickCount() == 2)
				{
					removeFromList(selectedList, selectedListModel);
				}

				int[] selectedIndices = selectedList.getSelectedIndices();
				//check for empty selection
				if (selectedIndices != null && selectedIndices.length > 0)
				{
					//enable the remove button if there is at least 1 key selected
					removeButton.setEnabled(true);
				}
				else //disable the button
				{
					removeButton.setEnabled(false);
				}
			}
		});

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				addToList(definedList, selectedListModel);
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Re-reading the selection after the removal decides whether the remove button
				// stays enabled.
				removeFromList(selectedList, selectedListModel);
	
				int[] selectedIndices = selectedList.getSelectedIndices();
				//check for empty selection
				if (selectedIndices != null && selectedIndices.length > 0)
				{
					//enable the remove button if there is at least 1 key selected
					removeButton.setEnabled(true);
				}
				else //disable the button
				{
					removeButton.setEnabled(false);
				}
			}
		});
	}

	public void setPanelDisplay(boolean enabled)
	{
		definedList.setEnabled(enabled);
		selectedList.setEnabled(enabled);
	}

	/**
	 * Returns null rather than an empty array when nothing is chosen. Otherwise it copies the
	 * entries in list order, casting each one, and the entries come from the session's Tool extent
	 * through loadPossibleTools.
	 */
	public IMANComponentTool[] getSelectedTools()
	{
		if (selectedListModel.isEmpty()) //model is empty
			return null;
		else
		{
			int size = selectedListModel.size();
			IMANComponentTool[] tools = new IMANComponentTool[size];
			for (int i = 0; i < size; i++)
				tools[i] = (IMANComponentTool) selectedListModel.elementAt(i);
			return tools;
		}
	}

	/**
	 * addNotify runs when the panel joins a displayable container, and setButtons then leaves
	 * Finish and Next off until validateEntries or addToList turns them on.
	 */
	public void addNotify()
	{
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

	//allow user to finish only if at least one tool is selected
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
			wizardPanel.getNextButton().setEnabled(true);
		}
		// The add and remove buttons are recomputed from the current selections in both lists,
		// independent of the Finish and Next state above.
		Object[] selectedValues = definedList.getSelectedValues();
		if (selectedValues == null || selectedValues.length == 0)
			addButton.setEnabled(false);
		else
			addButton.setEnabled(true);

		selectedValues = selectedList.getSelectedValues();
		if (selectedValues == null || selectedValues.length == 0)
			removeButton.setEnabled(false);
		else
			removeButton.setEnabled(true);
	}

	// Loads all Tool components of the session into the defined list.
	protected void loadPossibleTools(IMANSession session)
	{
		// Clearing first keeps a second call from appending the same tools again.
		if (!definedListModel.isEmpty())
			definedListModel.removeAllElements();

		Object[] tools = null;

		try
		{
			// If this throws, the error is shown and tools stays null, so the method returns with
			// the list left empty.
			tools = session.getTypeComponent("Tool").extent();
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}

		if (tools == null || tools.length == 0)
			return;

		for (int i = 0; i < tools.length; i++)
			definedListModel.addElement(tools[i]);

		definedList.validate();
		definedList.repaint();
	}

	/**
	 * Entries are copied, not moved, so the source list keeps them. contains compares with equals,
	 * so picking tools A and B while A is already chosen adds only B.
	 */
	private void addToList(JList srcList, DefaultListModel destModel)
	{
		// Get all select keys in the source list
		Object[] objKeys = srcList.getSelectedValues();

		if (objKeys == null || objKeys.length == 0)
			return;

		// Add all keys that are not already in the destination model
		// to the destination model
		for (int i = 0; i < objKeys.length; i++)
		{
			if (!destModel.contains(objKeys[i]))
			{
				destModel.addElement(objKeys[i]);
			}
		}

		//enable finish button
		if (!destModel.isEmpty())
		{
			wizardPanel.getFinishButton().setEnabled(true);
			wizardPanel.getNextButton().setEnabled(true);
		}
	}

	/**
	 * removeElement drops the first matching entry, and because addToList never adds duplicates,
	 * each selected tool leaves the list entirely before the list is laid out and repainted again.
	 */
	private void removeFromList(JList list, DefaultListModel model)
	{
		// Get all select keys in the source list
		Object[] objKeys = list.getSelectedValues();

		if (objKeys == null || objKeys.length == 0)
			return;

		// Remove all objects from the given model
		for (int i = 0; i < objKeys.length; i++)
		{
			model.removeElement(objKeys[i]);
		}

		list.invalidate();
		list.doLayout();
		list.repaint();

		//check if there is nothing left in the Selected list for finish
		if (model.isEmpty())
		{
			// Finish and Next are only ever turned off here, and a list that still has entries
			// leaves them as they were.
			wizardPanel.getFinishButton().setEnabled(false);
			wizardPanel.getNextButton().setEnabled(false);
		}
	}
}
