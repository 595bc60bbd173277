/*
 * Builds a list editor for an option's allowed values. A subclass-supplied input component and
 * Add/Remove buttons sit above a scrolling list backed by a DefaultListModel. Subclasses supply
 * the input widget, the element Add inserts, whether that input is complete, and the MVL text for
 * the list. A selection listener keeps the two buttons exclusive: with a row selected only Remove
 * is active, otherwise Add follows topPanelInputIsComplete. Subclasses can attach
 * clearSelectionFocusListener to their inputs so that focusing one drops the selection and hands
 * control back to Add.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class AllowedValuesPanel extends JPanel
{
	/**
	 * Clears the list selection when its component gains focus; it is created in the constructor
	 * before createInputComponent, so subclasses can attach it there.
	 */
	protected FocusListener clearSelectionFocusListener;

	protected static final int GAP = 5;
	protected JList listBox;
	protected AddButton addButton;
	protected RemoveButton removeButton;
	protected OptionDefinitionDialog optionDialog;
	private static final int BORDER = 5;

	/**
	 * Appends the given values after any already in the model, so callers wanting a replacement
	 * call clearValues first. The selection is cleared first so no stale row stays selected.
	 */
	void setAllowedValues(Object[] newVals)
	{
		listBox.clearSelection();
		DefaultListModel model = (DefaultListModel) listBox.getModel();
		for (int i = 0; i < newVals.length; i++)
		{
			model.addElement(newVals[i]);
		}
	}

	void clearValues()
	{
		((DefaultListModel) listBox.getModel()).clear();
	}

	public void setEnabled(boolean enabled)
	{
		listBox.clearSelection();
		listBox.setEnabled(enabled);
		// Disabling always disables Add; enabling turns Add on only when the subclass reports
		// complete input.
		addButton.setEnabled(!enabled ? false : topPanelInputIsComplete());
	}

	abstract String getAllowedValuesMvl();

	protected abstract Component createInputComponent();

	protected abstract Object getNewListElement();

	protected abstract boolean topPanelInputIsComplete();

	protected AllowedValuesPanel(OptionDefinitionDialog optionDialog)
	{
		super(new BorderLayout(GAP, GAP));
		this.optionDialog = optionDialog;
		setBorder(new EmptyBorder(BORDER, BORDER, BORDER, BORDER));
		listBox = new JList(new DefaultListModel());
		listBox.addListSelectionListener(new AllowedValueListSelectionListener());
		JScrollPane scroller = new JScrollPane(listBox);
		addButton = new AddButton();
		removeButton = new RemoveButton();
		clearSelectionFocusListener = new FocusListener()
		{
			public void focusGained(FocusEvent event)
			{
				listBox.clearSelection();
			}

			public void focusLost(FocusEvent event)
			{
			}
		};

		// createInputComponent runs inside this superclass constructor, before the subclass's own
		// constructor body, so it must not depend on fields that body sets.
		Component inputComponent = createInputComponent();
		add(new AddToListPanel(inputComponent, addButton, removeButton), BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
	}

	private class AllowedValueListSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// A null value means no row is selected, so Remove has nothing to act on and Add
			// depends on the input.
			if (listBox.getSelectedValue() == null)
			{
				addButton.setEnabled(topPanelInputIsComplete());
				removeButton.setEnabled(false);
			}
			else
			{
				addButton.setEnabled(false);
				removeButton.setEnabled(true);
			}
		}
	}

	private static class AddToListPanel extends JPanel
	{
		private AddToListPanel(Component inputComponent, AddButton addButton, RemoveButton removeButton)
		{
			super(new BorderLayout(GAP, GAP));
			add(inputComponent, BorderLayout.NORTH);
			add(new ButtonPanel(new JButton[] { addButton, removeButton }), BorderLayout.SOUTH);
		}
	}

	protected class RemoveButton extends JButton
	{
		private RemoveButton()
		{
			setText(Registry.getRegistry(this).getString("allowedValues.removeButton.text"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// getSelectedIndex returns -1 when nothing is selected, and the check skips
					// that case.
					int index = listBox.getSelectedIndex();
					if (index >= 0)
					{
						((DefaultListModel) listBox.getModel()).remove(index);
					}
				}
			});
			setEnabled(false);
		}
	}

	protected class AddButton extends JButton
	{
		private AddButton()
		{
			setText(Registry.getRegistry(this).getString("allowedValues.addButton.text"));
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					DefaultListModel model = (DefaultListModel) listBox.getModel();
					// Duplicates are found with the model's equals-based contains. A repeat shows
					// an error naming the value between the two registry message parts and leaves
					// the list unchanged.
					if (model.contains(getNewListElement()))
					{
						Registry registry = Registry.getRegistry(this);
						StringBuffer msg = new StringBuffer();
						msg.append(registry.getString("optionHasValueAlreadyPre"));
						msg.append(" \"");
						msg.append(getNewListElement());
						msg.append("\" ");
						msg.append(registry.getString("optionHasValueAlreadyPost"));
						MessageBox.post(new IMANException(msg.toString()));
					}
					else
					{
						model.addElement(getNewListElement());
						// Scrolls so the newly appended last row is visible.
						listBox.ensureIndexIsVisible(model.getSize() - 1);
					}
				}
			});
			// Add starts disabled until the selection listener or setEnabled finds the input
			// complete.
			setEnabled(false);
		}
	}
}
