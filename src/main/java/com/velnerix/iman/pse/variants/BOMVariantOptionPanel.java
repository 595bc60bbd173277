package com.velnerix.iman.pse.variants;

import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for editing a variant option's name, description and allowed values.
 */
@SuppressWarnings({"unchecked", "deprecation"})
class BOMVariantOptionPanel extends JPanel
{
	// a reference to our dialog
	private BOMVariantPanel parent = null;

	private BOMVariantOption currentOption = null;	// current option selected

	private Registry registry = null;

	private JList allowedValueList = null;
	private DefaultListModel listModel = null;
	private JTextField optionName = null;
	private JTextField optionDescription = null;
	private JTextField valueField = null;	// input field for new values
	private JButton addValueButton = null;	// move text from value field to table
	private JButton removeValueButton = null;	// delete from table
	// Set by populate. When false, the name, description and value fields are read-only, and the
	// add and remove buttons stay disabled.
	private boolean allowEditOption = true; // allow editing of optionName and optionDescription

	/**
	 * * Create The One and Only ....
	 */
	public BOMVariantOptionPanel(BOMVariantPanel parent)
		{
		super();

		// get the parent
		this.parent = parent;
		registry = Registry.getRegistry(this);

		setBorder(BorderFactory.createTitledBorder(
			registry.getString("optionTitle")));

		setLayout(new VerticalLayout(2, 2, 2, 2, 2));

		JPanel nameDescPanel = new JPanel();
		nameDescPanel.setLayout(new PropertyLayout(2, 2, 2, 2, 2, 2));
		nameDescPanel.add("1.1.left", new JLabel(registry.getString("name")));
		nameDescPanel.add("2.1.left", optionName = new JTextField(15));
		nameDescPanel.add("1.2.left", new JLabel(registry.getString("description")));
		nameDescPanel.add("2.2.left", optionDescription = new JTextField(25));
		add("top", nameDescPanel);

		// Only keys whose char is a letter or digit act here. Backspace, arrows and paste neither
		// enable Create nor trigger the length check.
		optionName.addKeyListener(new KeyAdapter()
			{
			public void keyReleased(KeyEvent e)
				{
				if (Character.isLetterOrDigit(e.getKeyChar()))
					{
					String sname = optionName.getText();
					int length = sname.length();
					parent.setCreateButton(true);
					// Text longer than 32 characters is cut back after a beep and a message.
					if (length > 32)
						{
						java.awt.Toolkit.getDefaultToolkit().beep();
						MessageBox.post(registry.getString("maxStringLength"),
							registry.getString("maxStringTitle"),
							MessageBox.INFORMATION);
						optionName.setText(sname.substring(0, 32));
						}
					}
				}
			});

		// ====================== Values Panel ============================================

		JPanel jp = new JPanel();
		jp.setLayout(new HorizontalLayout(2, 2, 2, 2, 2));
		jp.setBorder(BorderFactory.createTitledBorder(
			registry.getString("allowedValuesTitle")));

		JPanel vbottom = new JPanel();
		vbottom.setLayout(new VerticalLayout(0, 0, 0, 2, 2));
		vbottom.add("bottom.bind.bottom.left", new JLabel(registry.getString("value") + " "));

		JPanel vmid = new JPanel();
		vmid.setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		// use default list model
		listModel = new DefaultListModel();
		allowedValueList = new JList(listModel);
		// Remove follows the selection, but only while the option may be edited.
		allowedValueList.addListSelectionListener(new ListSelectionListener()
			{
			public void valueChanged(ListSelectionEvent e)
				{
				String selection = (String) ((JList) e.getSource()).getSelectedValue();
				if (selection != null && selection.length() > 0)
					{
					removeValueButton.setEnabled(allowEditOption);
					}
				else
					{
					removeValueButton.setEnabled(false);
					}
				}
			});

		vmid.add("unbound", new JScrollPane(allowedValueList));
		vmid.add("bottom", valueField = new JTextField(20));
		// Enter in the value field adds the value, the same as the add button.
		valueField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				addAllowedValue();
				}
			});

		JPanel vright = new JPanel();
		vright.setLayout(new VerticalLayout(0, 0, 0, 0, 0));
		addValueButton = new JButton(registry.getImageIcon("addValue.ICON"));
		addValueButton.setToolTipText(registry.getString("addValue.TIP"));
		addValueButton.setMargin(new Insets(0, 0, 0, 0));
		addValueButton.setEnabled(false);
		addValueButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				addAllowedValue();
				}
			});
		removeValueButton = new JButton(registry.getImageIcon("removeValue.ICON"));
		removeValueButton.setToolTipText(registry.getString("removeValue.TIP"));
		removeValueButton.setMargin(new Insets(0, 0, 0, 0));
		removeValueButton.setEnabled(false);
		removeValueButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
					{
					removeAllowedValue();
					}
			});
		vright.add("bottom.bind", addValueButton);
		vright.add("top.bind", removeValueButton);
		// Add is enabled only after a letter or digit is typed into non-empty text while editing
		// is allowed. Emptying the field with any key disables it.
		valueField.addKeyListener(
			new KeyAdapter()
			{
			public void keyReleased(KeyEvent e)
				{
				String sname = valueField.getText();
				int length = sname.length();
				if (Character.isLetterOrDigit(e.getKeyChar()))
					{
					if (length > 32)
						{
						java.awt.Toolkit.getDefaultToolkit().beep();
						MessageBox.post(registry.getString("maxStringLength"),
							registry.getString("maxStringTitle"),
							MessageBox.INFORMATION);
						valueField.setText(sname.substring(0, 32));
						}
					addValueButton.setEnabled(
						allowEditOption && length > 0);
					}
				if (length == 0)
					{
					addValueButton.setEnabled(false);
					}
				}
			});
		jp.add("left", vbottom);
		jp.add("unbound", vmid);
		jp.add("right", vright);

		add("unbound", jp);
		}

	// Does nothing: this panel uses neither the window nor the variant data.
	public void setBomWindow(IMANComponentBOMWindow bomWindow)
		{
		}

	public void setVariantData(ItemRevVariantData variantData)
		{
		}

	/**
	 * Set current value. 
	 *
	 * @param opt the IMANOption to set
	 */
	public void populate(BOMVariantOption opt)
		{
		currentOption = opt;
		String[] options;

		// Reset on every call so a lock from the previously shown option does not carry over.
		allowEditOption = true;
		if (currentOption != null)
			{
			// get parent item id
			try
				{
				IMANComponentVariantOption compOpt = opt.askOptionComponent();
				if (compOpt != null)
					{
					IMANComponentItem parentIDItem =
						(IMANComponentItem) compOpt.getReferenceProperty(
							"parent_item");
					String parentID = parentIDItem.getStringProperty("item_id");

					// compare parent item id & list of option id
					if (parent.globalOptionItemIDs != null &&
						parent.globalOptionItemIDs.length > 0)
						{
						for (int i = 0; i < parent.globalOptionItemIDs.length; i++)
							{
							if (parent.globalOptionItemIDs[i].equals(parentID))
								{
								allowEditOption = false;
								IMANComponentBOMLine topLine = parent.window.getTopBOMLine();
								IMANComponentItem topLineItem = topLine.getItem();
								String topItemId = topLineItem.getStringProperty("item_id");
								if (topItemId.equals(parentID))
									{
									allowEditOption = true;
									}
								// The first matching id decides; the rest are not checked.
								break;
								}
							}
						}
					}
				}
			catch (Exception ex)
				{
				// Any failure while deciding the lock is only printed, and the lock state reached
				// so far is kept.
				ex.printStackTrace();
				}

			try
				{
				optionName.setText(currentOption.askName());
				optionDescription.setText(currentOption.askDescription());
				options = currentOption.listValues();
				}
			catch (IMANException e)
				{
				MessageBox.post(e);
				// Returns before the list is refilled and before setEnableEdit, so the fields and
				// buttons keep their previous state.
				return;
				}
			// fill the list with values from the IMANOption
			listModel.clear();
			for (int i = 0; i < options.length; i++)
				{
				listModel.addElement(options[i]);
				}
			}
		else
			{
			optionName.setText("");
			optionDescription.setText("");
			listModel.clear();
			}
		valueField.setText("");
		// Also disables add and remove; they come back only through typing or a new selection.
		setEnableEdit(allowEditOption);
		}

	private void setEnableEdit(boolean state)
		{
		parent.setModifyButton(state);
		optionName.setEditable(state);
		optionDescription.setEditable(state);
		valueField.setEditable(state);
		// Both start disabled whatever the state; the key and selection listeners turn them on.
		addValueButton.setEnabled(false);
		removeValueButton.setEnabled(false);
		}

	/*
	* Tell if any text in the name field.
	*/
	public boolean anyNameText()
		{
		// check name string
		if (optionName.getText() == null || optionName.getText().length() <= 0)
			{
			return false;
			}
		// passed
		return true;
		}

	/*
	  * Tell if any text in the value field.
	  */
	 public boolean anyValueText()
		{
			// check value string
		 if (valueField.getText() == null || valueField.getText().length() <= 0)
		 {
			 return false;
		 }
		 // passed
		 return true;
		}

	 /*
	  * Create a new Option object from the name, description and listed values.
	  *
	  * @return the new Option, or null if the create failed
	  */
	 public BOMVariantOption createOption(ItemRevVariantData revData)
		 {
		 BOMVariantOption option = null;
		 try
			 {
			 option = BOMVariantOption.create(
				 revData,
				 optionName.getText(),
				 optionDescription.getText());
			 // add values
			 int valueSize = listModel.size();
			 for (int ii = 0; ii < valueSize; ii++)
				 option.addValue(listModel.getElementAt(ii).toString());
			 }
		 catch (IMANException e)
			 {
			 // destroy failed create object
			 if (option != null)
				 {
				 try
					 {
					 option.destroy();
					 }
				 catch (IMANException bleed)
					 {
					 MessageBox.post(bleed);
					 }
				 }
			 MessageBox.post(e);
			 return null;
			 }
		 return option;
		}

	 /**
	  * Reset the current Option. Implemented as modify name and/or description.
	  */
	 public BOMVariantOption modifyOption(ItemRevVariantData revData)
		{
		if (currentOption != null)
			{
			try
				{
				// get existing values
				String currName = currentOption.askName();
				if (!currName.equals(optionName.getText()))
					{
					// give it a shot
					currentOption.setName(optionName.getText());
					}
				String currDesc = currentOption.askDescription();
				if (!currDesc.equals(optionDescription.getText()))
					{
					currentOption.setDescription(optionDescription.getText());
					}
				// in case name changed
				parent.refreshAllNodes();
				}
			catch (IMANException e)
				{
				MessageBox.post(e);
				return null;
				}
			}
		// return it for the caller
		return currentOption;
		}

	/**
	 * * Delete the current IMANOption.
	 * @return true if it was destroyed
	 * */
	public boolean deleteCurrentOption()
		{
		if (currentOption != null)
			{
			try
				{
				currentOption.destroy();
				return true;
				}
			catch (IMANException e)
				{
				MessageBox.post(e);
				}
			}
		return false;
		}

	/**
	* Method to add value currently in the valueField to the listModel, if it
	* is not there already
	*
	* will ignore case when comparing the strings
	* and will ignore leading or trailing white space prior to adding
	*/
	private void addAllowedValue()
		{
		// Example: with "Red" already listed, " red " trims to "red" and is rejected as a
		// duplicate.
		String value = valueField.getText().trim();
		try
			{
			if (value.length() == 0)
				{
				// Rejections are thrown so that one catch posts every message and skips the list
				// update.
				throw new IMANException(registry.getString("emptyOptionValue"));
				}

			// case-insensitive duplicate check
			for (int ii = 0, nn = listModel.getSize(); ii < nn; ++ii)
				{
				if (value.equalsIgnoreCase(listModel.getElementAt(ii).toString()))
					{
					throw new IMANException(registry.getString("optionHasValueAlreadyPre") + " \"" +
						value + "\" " + registry.getString("optionHasValueAlreadyPost"));
					}
				}

			// ok, so add it
			if (currentOption != null)
				{
				currentOption.addValue(value);
				}
			}
		catch (IMANException e)
			{
			MessageBox.post(e);
			return;
			}
		// add it
		listModel.addElement(value);
		allowedValueList.ensureIndexIsVisible(listModel.getSize() - 1);
		valueField.setText("");
		addValueButton.setEnabled(false);
		// we should be ready to create now
		if (anyNameText())
			{
			parent.setCreateButton(true);
			}
		else
			{
			parent.setCreateButton(false);
			}
		}

	/**
	 * * Delete selected allowed value from an IMANOption.
	 * */
	private void removeAllowedValue()
		{
		// Get index of selected interface values
		int[] listIndexes = allowedValueList.getSelectedIndices();
		// get number of selections
		int nn = listIndexes.length;
		// if none - no op, remove button should never be enabled then
		if (nn > 0)
			{
			// order of operations matters
			// remove the selected values
			try
				{
				// Names are read from the model while they are still in it, so the option is
				// updated before the display rows are removed.
				if (currentOption != null)
					{
					// getSelectedIndices is ascending. Going from the last index down keeps the
					// lower indices valid. For example, with 1 and 3 selected, removing 1 first
					// would shift the old 3 to 2.
					for (int ii = nn - 1; ii >= 0; --ii)
						{
						currentOption.removeValue(listModel.getElementAt(listIndexes[ii]).toString());
						}
					}
				}
			catch (IMANException e)
				{
				MessageBox.post(e);
				return;
				}
			// remove them from the display
			for (int ii = nn - 1; ii >= 0; --ii)
				{
				listModel.removeElementAt(listIndexes[ii]);
				}
			removeValueButton.setEnabled(false);
			}
		}
}
