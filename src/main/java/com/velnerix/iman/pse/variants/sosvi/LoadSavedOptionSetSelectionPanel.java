/*
 * Builds the panel for choosing a saved option set: a list of saved configurations from the owning
 * dialog's option set, editable name and description fields, a paste button, and a read-only table
 * of stored option values. Picking a list entry or pasting a component from the clipboard sets
 * selectedSavedConfig, copies its name and description into the fields, and rebuilds the table
 * through updateSOSDetailsTable. That method then replaces selectedSavedConfig with the
 * configuration it builds from the component. If the typed name stops matching, the selection is
 * dropped, so getSelectedSavedConfig returns null while getSosName and getSosDescription still
 * return the typed text. The constructor also splits the public options into legacy and modular
 * maps keyed by name, and the table uses these to find descriptions for stored option sets.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The layout panel for load saved configurations dialog.  Lists saved option sets.
 * And displays details of selected config.
 *  
 */
class LoadSavedOptionSetSelectionPanel extends JPanel
{
	/**
	 * Preferred size of the list's scroll pane, 300 by 150 pixels.
	 */
	private static int LIST_WIDTH = 300; // pixels
	private static int LIST_HEIGHT = 150;

	private JTextField configNameTextField;
	private JTextField configDescTextField;
	private JList savedSOSList;
	private SelectedOptionSetDialog sosDialog;
	private SavedConfiguration selectedSavedConfig;
	/**
	 * Preferred size of the details table's scroll pane, 150 wide by 75 high.
	 */
	private static int SOS_DETAILS_TABLE_HEIGHT = 75;
	private static int SOS_DETAILS_TABLE_WIDTH = 150;

	/**
	 * Column headings for the details table; each row that updateSOSDetailsTable adds supplies
	 * item, option, description and value in this order.
	 */
	private String columnNames[] = { "Item", "Option", "Description", "Value" };
	private DefaultTableModel sosDataModel;
	/**
	 * Filled at the end of the constructor and keyed by option name: options whose definition is
	 * exactly "Legacy" go into the legacy map and every other option goes into the modular map. A
	 * later option with the same name replaces the earlier one.
	 */
	private HashMap publicModularOptionsMap = new HashMap();
	private HashMap publicLegacyOptionsMap = new HashMap();

	/**
	* @param sosDlg the owning dialog
	* @param infoText the info text to user
	* @param userCanEditName whether the name and description fields are enabled
	*/

	LoadSavedOptionSetSelectionPanel(
		SelectedOptionSetDialog sosDlg,
		String infoText,
		boolean userCanEditName)
		throws IMANException
	{
		// Use vertical layout for panel
		super(new VerticalLayout(3, 3, 3, 3, 3));

		SavedConfiguration[] savedSosList;
		Registry reg = Registry.getRegistry(this);
		sosDialog = sosDlg;

		MultiLineWrappedTextLabel topLabel =
			new MultiLineWrappedTextLabel(infoText);

		savedSosList = sosDialog.getSOS().getLightWtSavedConfigurationsInModule();
		savedSOSList = new JList(savedSosList);

		savedSOSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		savedSOSList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				Object selected = ((JList) e.getSource()).getSelectedValue();

				// Clearing the selection fires this listener with a null selected value, so that
				// case is skipped and the fields and selectedSavedConfig keep their contents.
				if (selected != null)
				{
					// A mouse selection fires once while adjusting and once at the end; only the end counts.
					if (e.getValueIsAdjusting())
						return;
					// This listener uses configNameTextField, which is assigned further down in
					// the constructor; that works only because the list starts with nothing
					// selected, so no event fires before the field exists.
					selectedSavedConfig = (SavedConfiguration) selected;
					configNameTextField.setText(
						selectedSavedConfig.getName());
					configDescTextField.setText(
						selectedSavedConfig.getDescription());
					updateSOSDetailsTable(selectedSavedConfig);
				}
			}
		});

		JScrollPane listScrollPane = new JScrollPane(savedSOSList);

		// Try to get the prefered dimension size for the list
		Dimension listLWHWidth = new Dimension(LIST_WIDTH, LIST_HEIGHT);
		listScrollPane.setPreferredSize(listLWHWidth);

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		listPanel.add(
			new JLabel(reg.getString("saveConfig.savedConfigsInModule")),
			BorderLayout.NORTH);
		listPanel.add(listScrollPane, BorderLayout.CENTER);

		JButton pasteButton = new JButton(reg.getImageIcon("paste.ICON"));

		pasteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Transferable selectionObj =
					AIFPortal.getClipboard().getContents(this);

				if (selectionObj == null)
					return;

				try
				{
					Vector objects = null;
					// Asks the clipboard for a Vector under a DataFlavor whose representation
					// class is Vector and whose human-readable name is "AIF Vector"; the Vector
					// class is loaded once and cached in vectorClass.
					objects =
						(Vector) selectionObj.getTransferData(
							new DataFlavor(
								vectorClass == null
									? (vectorClass =
										loadClass("java.util.Vector"))
									: vectorClass,
								"AIF Vector"));

					// if there's no objects to process, then get out
					if (objects == null || objects.size() == 0)
						return;

					// Only the first clipboard object is used and any others are ignored.
					Object selectedObject = objects.get(0);
					if (selectedObject instanceof IMANComponent)
					{
						// This overwrites selectedSavedConfig even when create returns null. When
						// the first object is not an IMANComponent, the earlier value is kept, so
						// the message below appears only if nothing was selected before.
						selectedSavedConfig =
							SavedConfiguration.create(
								sosDialog.getSOS().getVariantService(),
								sosDialog.getBOMLine(),
								(IMANComponent) selectedObject);
						if (selectedSavedConfig != null)
						{
							// Deselects the list so it does not show a different entry; the list
							// listener ignores the resulting null selection.
							savedSOSList.clearSelection();
							configNameTextField.setText(
								selectedSavedConfig.getName());
							configDescTextField.setText(
								selectedSavedConfig.getDescription());
							updateSOSDetailsTable(selectedSavedConfig);
						}
					}
					if (selectedSavedConfig == null)
					{
						MessageBox.post(
							new IMANException(
								Registry.getRegistry(this).getString(
									"saveConfig.invalidObject")));

					}

				}
				catch (Exception excp)
				{
					// Reports every failure here, including a ClassCastException when the transfer
					// data is not a Vector.
					MessageBox.post(excp, true);
				}

			}
		});

		configNameTextField = new JTextField();
		configNameTextField.setEnabled(userCanEditName);
		configNameTextField.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				// Entering the name field deselects the list, but because the list listener skips
				// null selections, the fields and selectedSavedConfig stay unchanged.
				savedSOSList.clearSelection();

			}
			public void focusLost(FocusEvent e)
			{
				// Runs on focus loss and on Enter, so a renamed entry stops counting as the
				// selected saved configuration.
				validateNameCorrespondsToSelectedConfig();
			}
		});

		configNameTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateNameCorrespondsToSelectedConfig();
			}
		});

		JPanel configNamePanel = new JPanel(new BorderLayout(2, 0));
		// Starts with one empty row that DefaultTableModel pads to four blank cells; it remains
		// until the first call to updateSOSDetailsTable clears the rows.
		sosDataModel =
			new DefaultTableModel(new String[][] { new String[] { }
		}, columnNames);
		JTable sosDetailsTable = new JTable(sosDataModel);
		// Disabled so the details table is only for display.
		sosDetailsTable.setEnabled(false);
		JScrollPane scrollPane = new JScrollPane(sosDetailsTable);
		Dimension tableDim =
			new Dimension(SOS_DETAILS_TABLE_WIDTH, SOS_DETAILS_TABLE_HEIGHT);
		scrollPane.setPreferredSize(tableDim);

		configNamePanel.add(scrollPane);

		// Makes the paste button square, with both sides equal to the name field's preferred
		// height.
		Dimension btnDim = pasteButton.getPreferredSize();
		int nameHeight =
			configNameTextField.getPreferredSize().height;
		btnDim.height = nameHeight;
		btnDim.width = nameHeight;
		pasteButton.setPreferredSize(btnDim);

		JPanel nameFieldPanel = new JPanel(new BorderLayout(2, 0));
		nameFieldPanel.add(configNameTextField, BorderLayout.CENTER);
		nameFieldPanel.add(pasteButton, BorderLayout.EAST);

		JPanel nameFieldOuterPanel = new JPanel(new BorderLayout());
		nameFieldOuterPanel.add(
			new JLabel(reg.getString("saveConfig.name")),
			BorderLayout.NORTH);
		nameFieldOuterPanel.add(nameFieldPanel, BorderLayout.SOUTH);

		configDescTextField = new JTextField();
		configDescTextField.setEnabled(userCanEditName);

		JPanel descFieldPanel = new JPanel(new BorderLayout());
		descFieldPanel.add(
			new JLabel(reg.getString("saveConfig.description")),
			BorderLayout.NORTH);
		descFieldPanel.add(configDescTextField, BorderLayout.SOUTH);

		JPanel nameDescPanel = new JPanel(new BorderLayout(0, 2));
		nameDescPanel.add(nameFieldOuterPanel, BorderLayout.CENTER);
		nameDescPanel.add(descFieldPanel, BorderLayout.SOUTH);

		add("top", topLabel);
		add("top", listPanel);
		add("top", nameDescPanel);
		add(
			"top",
			new JLabel(reg.getString("varRuleLoad.StoredOptionDetails")));
		add("top", configNamePanel);

		ModuleOption allPublicOptions[] = sosDialog.getSOS().getPublicOptions();
		for (int i = 0; i < allPublicOptions.length; i++)
		{
			if ("Legacy".equals(allPublicOptions[i].definition))
			{
				publicLegacyOptionsMap.put(allPublicOptions[i].name, allPublicOptions[i]);
			}
			else
			{
				publicModularOptionsMap.put(allPublicOptions[i].name, allPublicOptions[i]);
			}
		}
	}

	String getSosName()
	{
		return configNameTextField.getText();
	}

	String getSosDescription()
	{
		return configDescTextField.getText();
	}

	SavedConfiguration getSelectedSavedConfig()
	{
		return selectedSavedConfig;
	}

	/**
	 * Compares names with case-sensitive equals. For example, if "Base" is selected and the field
	 * now reads "Base2", selectedSavedConfig becomes null and the caller falls back to the typed
	 * name.
	 */
	private void validateNameCorrespondsToSelectedConfig()
	{
		if (selectedSavedConfig == null)
			return;

		if (!selectedSavedConfig.getName().equals(configNameTextField.getText()))
		{
			selectedSavedConfig = null;
		}
	}

	private void updateSOSDetailsTable(SavedConfiguration config)
	{
		// Removes all existing rows before the table is rebuilt.
		sosDataModel.setRowCount(0);

		SavedConfiguration savedConfig = null;
		IMANComponent configComponent = config.getComponent();
		try
		{
			IMANVariantService sosService =
				configComponent.getIMANSession().getVariantService();

			sosDialog.getBOMLine().window().askVariantRule();
			// For stored option sets, a row is added only when the option is found in the matching
			// public map and has the expected subclass. Entries whose options are missing or not
			// public are left out.
			if (configComponent.getTypeComponent().isTypeOf("StoredOptionSet"))
			{

				savedConfig = new HybridSavedConfiguration(
					sosService,
					sosDialog.getBOMLine(),
					configComponent);
				OptionAndValue optionsAndValues[] =
						savedConfig.optionsAndValues;
				for (int i = 0; i < optionsAndValues.length; i++)
				{
					String item = null;
					String option = null;
					String description = null;
					String value = null;

					boolean okayToAdd = false;

					// need to check if modular or legacy
					if (optionsAndValues[i].optionType == 2)
					{
						ModuleOption theOption = (ModuleOption) publicLegacyOptionsMap.get(
							optionsAndValues[i].name);

						if (theOption != null &&
							theOption instanceof LegacyValueSelection)
						{
							LegacyValueSelection legacyOption = (LegacyValueSelection) theOption;
							item = optionsAndValues[i].item;
							option = optionsAndValues[i].name;
							description = legacyOption.description;
							value = optionsAndValues[i].value.toString();
							okayToAdd = true;
						}
					}
					else if (
						optionsAndValues[i].optionType == 1)
					{
						ModuleOption theOption = (ModuleOption) publicModularOptionsMap.get(
							optionsAndValues[i].name);

						if (theOption != null &&
							theOption instanceof FixedStringValueSelection)
						{
							FixedStringValueSelection modularOption = (FixedStringValueSelection) theOption;
							item = optionsAndValues[i].item;
							option = optionsAndValues[i].name;
							description = modularOption.description;
							value = optionsAndValues[i].value.toString();
							okayToAdd = true;
						}

					}
					if (okayToAdd)
					{

						// Rows are appended at the current row count rather than at i, because
						// skipped entries would leave gaps.
						sosDataModel.insertRow(
							sosDataModel.getRowCount(),
							new String[] { item, option, description, value });
					}

				}

			}
			else if (configComponent.getTypeComponent().isTypeOf("VariantRule"))
			{
				savedConfig =
					new LegacySavedConfiguration(
						sosDialog.getBOMLine().window(),
						configComponent);
				OptionAndValue optionsAndValues[] =
						savedConfig.optionsAndValues;
				for (int i = 0; i < optionsAndValues.length; i++)
				{
					// Inserting at i works here because every entry is added, so i always equals
					// the current row count.
					sosDataModel.insertRow(
						i,
						new String[] {
							optionsAndValues[i].item,
							optionsAndValues[i].name,
							optionsAndValues[i].description,
							optionsAndValues[i].value.toString()});
				}
			}
			// Replaces the selection with the configuration just built; it is null when the
			// component is neither type. On an IMANException this step is skipped and the earlier
			// selection stays.
			selectedSavedConfig = savedConfig;

		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
		sosDataModel.fireTableDataChanged();
		return;
	}


  /**
   * Cached Vector class used by the paste handler; it is set on first use through loadClass.
   */
  static Class vectorClass;
  
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      // Rethrows ClassNotFoundException as a NoClassDefFoundError with the original exception as
      // its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
