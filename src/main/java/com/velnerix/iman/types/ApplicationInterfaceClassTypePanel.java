/*
 * A Swing form for editing an application-interface type. The constructor lays out fields for the
 * name, description, tool, PLMXML import and export transfer modes, and a left/right radio pair
 * for the incremental-change flag. It also builds two defined/selected list pairs, one for view
 * types and one for object types, and fills every choice list from the session. loadData copies a
 * stored component into the controls. createType and saveType read the controls back through the
 * getters, write them onto a new or existing component, and then call refreshList to rebuild the
 * send-to menus of open PSE and CC applications. Every list or button action ends in
 * validateFields, which applies the read-only flag and then defers to the base class.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAITypeType;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANComponentViewTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Application Interface Class Panel
 */  
public class ApplicationInterfaceClassTypePanel extends AbstractTypePanel
{

	private JTextArea descTextArea;
	private JComboBox toolComboBox;
	/**
	 * Exactly one of the pair is selected at a time because both share a ButtonGroup; the left
	 * button means the IC flag is true.
	 */
	private JRadioButton butICLeft, butICRight;
	/**
	 * The defined models hold type-name strings, while the selected models hold components
	 * resolved from those names; the getters cast the selected entries, so only components may be
	 * put there.
	 */
	private JList selectedViewListBox;
	private DefaultListModel selectedViewListModel;
	private JList definedViewListBox;
	private DefaultListModel definedViewListModel;
	private JList selectedObjectListBox;
	private DefaultListModel selectedObjectListModel;
	private JList definedObjectListBox;
	private DefaultListModel definedObjectListModel;
	private JComboBox plmxmlExportComboBox;
	private JComboBox plmxmlImportComboBox;
	private JButton addButton;
	private JButton removeButton;
	private JButton addButton1;
	private JButton removeButton1;
	/**
	 * Snapshots of the view and object references read by loadData; they are replaced only when
	 * the stored component has at least one reference of that kind.
	 */
	private Vector currentViews;
	private Vector currentObjects;
	/**
	 * These TypeInfo results are kept from the load methods so that addToList and addToListObj can
	 * turn a selected name back into its type component; if a load failed, the field stays null
	 * and those lookups fail inside their try blocks, so nothing is added.
	 */
	private TypeInfo toolTypeInfo;
	private TypeInfo viewTypeInfo;
	private TypeInfo objectTypeInfo;

	/**
	 * Builds the whole form, attaches the listeners, and then loads every choice list; the lists
	 * must be filled before loadData runs so that its selections can find matching combo entries.
	 */
	public ApplicationInterfaceClassTypePanel(TypesApplicationPanel appPanel)
	{
		super(appPanel);

		JPanel generalPanel = new JPanel(new PropertyLayout());
		String encoding = IMANSession.getServerEncodingName(this.getSession());
        
		primaryTextField = createTextField(encoding,
		   20, 32, true, true);

		descTextArea =
			createTextArea(
				encoding,
				3,
				30,
				240,
				false);
		JScrollPane descScrollPane = new JScrollPane(descTextArea);
		toolComboBox = createComboBox(false);
		plmxmlExportComboBox = createComboBox(true);
		plmxmlImportComboBox = createComboBox(true);

		JPanel icPanel = new JPanel(new FlowLayout());
		ButtonGroup icButtonGroup = new ButtonGroup();
		butICLeft = new JRadioButton(r.getString("radioButton_left"));
		butICRight = new JRadioButton(r.getString("radioButton_right"));
		// A new type therefore starts with the IC flag false until the user picks the left button.
		butICRight.setSelected(true);
		icPanel.add(butICLeft);
		icPanel.add(butICRight);
		icButtonGroup.add(butICLeft);
		icButtonGroup.add(butICRight);

		generalPanel.add(
			"1.1.right.center",
			new JLabel(r.getString("applicationInterfaceClassTypeName")));
		generalPanel.add("1.2.left.center", primaryTextField);
		generalPanel.add(
			"2.1.right.top",
			new JLabel(r.getString("applicationInterfaceClassTypeDesription")));
		generalPanel.add("2.2.left.center", descScrollPane);
		generalPanel.add(
			"3.1.right.center",
			new JLabel(r.getString("applicationInterfaceClassTools")));
		generalPanel.add("3.2.left.center", toolComboBox);
		generalPanel.add(
			"4.1.right.center",
			new JLabel(r.getString("applicationInterfacePLMXMLImport")));
		generalPanel.add("4.2.left.center", plmxmlImportComboBox);
		generalPanel.add(
			"5.1.right.center",
			new JLabel(r.getString("applicationInterfacePLMXMLExport")));
		generalPanel.add("5.2.left.center", plmxmlExportComboBox);
		generalPanel.add("6.2.left.center", icPanel);
		generalPanel.add(
			"6.1.right.center",
			new JLabel(r.getString("logicalIncrementalChange")));

		JPanel viewsPanel = new JPanel(new HorizontalLayout());
		viewsPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				r.getString("viewLabel")));

		JPanel definedViewPanel = new JPanel(new VerticalLayout());
		definedViewPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				r.getString("definedViews.LABEL")));

		JPanel selectedViewPanel = new JPanel(new VerticalLayout());
		selectedViewPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				r.getString("selectedViews.LABEL")));

		definedViewListModel = new DefaultListModel();
		definedViewListBox = createList(definedViewListModel, false);
		JScrollPane definedScrollPane = new JScrollPane(definedViewListBox);

		// The display sizes will be difficult to change if you decide to
		// change
		// the size property for one of the sub components (for instance,
		// a scroll pane).
		// In such a case you may need to insert a
		// blankJPanel.setPreferredSize()
		// to either pad out the size or reduce it.
		definedScrollPane.setPreferredSize(new Dimension(150, 150));
		definedViewPanel.add("unbound.bind.left.top", definedScrollPane);

		selectedViewListModel = new DefaultListModel();
		selectedViewListBox = createList(selectedViewListModel, false);
		JScrollPane selectedScrollPane = new JScrollPane(selectedViewListBox);
		selectedScrollPane.setPreferredSize(new Dimension(150, 150));
		selectedViewPanel.add("unbound.bind.left.top", selectedScrollPane);

		JPanel addDeleteViewPanel = new JPanel(new VerticalLayout());

		addButton = new JButton(r.getImageIcon("addButton.ICON"));
		// Both buttons start disabled and are enabled only by the click handlers below, once the
		// matching list has a selection.
		addButton.setEnabled(false);
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
		removeButton.setMargin(new Insets(0, 0, 0, 0));

		addDeleteViewPanel.add(
			"top.nobind.center.center",
			addButton);
		addDeleteViewPanel.add(
			"top.nobind.center.center",
			removeButton);

		viewsPanel.add("left.bind.left.top", definedViewPanel);
		viewsPanel.add(
			"left.nobind.center.center",
			addDeleteViewPanel);
		viewsPanel.add("left.bind.left.top", selectedViewPanel);

		JPanel objectsPanel = new JPanel(new HorizontalLayout());
		objectsPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				r.getString("ObjectLabel")));

		JPanel definedObjectPanel = new JPanel(new VerticalLayout());
		definedObjectPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				r.getString("definedObjects.LABEL")));

		JPanel selectedObjectPanel = new JPanel(new VerticalLayout());
		selectedObjectPanel.setBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(),
				r.getString("selectedObjects.LABEL")));

		definedObjectListModel = new DefaultListModel();
		definedObjectListBox = createList(definedObjectListModel, false);
		JScrollPane definedObjectsScrollPane =
			new JScrollPane(definedObjectListBox);

		// The display sizes will be difficult to change if you decide to
		// change
		// the size property for one of the sub components (for instance,
		// a scroll pane).
		// In such a case you may need to insert a
		// blankJPanel.setPreferredSize()
		// to either pad out the size or reduce it.
		definedObjectsScrollPane.setPreferredSize(new Dimension(150, 250));
		definedObjectPanel.add(
			"unbound.bind.left.top",
			definedObjectsScrollPane);

		selectedObjectListModel = new DefaultListModel();
		selectedObjectListBox = createList(selectedObjectListModel, false);
		JScrollPane selectedObjectsScrollPane =
			new JScrollPane(selectedObjectListBox);
		selectedObjectsScrollPane.setPreferredSize(new Dimension(150, 250));
		selectedObjectPanel.add(
			"unbound.bind.left.top",
			selectedObjectsScrollPane);

		JPanel addOrDeletePanel = new JPanel(new VerticalLayout());

		addButton1 = new JButton(r.getImageIcon("addButton.ICON"));
		addButton1.setEnabled(false);
		addButton1.setFocusPainted(false);
		addButton1.setMargin(new Insets(0, 0, 0, 0));
		removeButton1 = new JButton(r.getImageIcon("removeButton.ICON"));
		removeButton1.setEnabled(false);
		removeButton1.setFocusPainted(false);
		removeButton1.setMargin(new Insets(0, 0, 0, 0));
		addOrDeletePanel.add(
			"top.nobind.center.center",
			addButton1);
		addOrDeletePanel.add(
			"top.nobind.center.center",
			removeButton1);

		objectsPanel.add("left.bind.left.top", definedObjectPanel);
		objectsPanel.add(
			"left.nobind.center.center",
			addOrDeletePanel);
		objectsPanel.add("left.bind.left.top", selectedObjectPanel);

		// The icon, separator, general fields, views box and objects box are stacked top to bottom
		// inside one scroller, so the whole form scrolls as a unit.
		JPanel subRulePanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));

		JLabel imageLabel = new JLabel(r.getImageIcon("ApplicationInterfaceClass.ICON"));
		subRulePanel.add("top.nobind.left", imageLabel);
		subRulePanel.add(
			"top",
			new com.velnerix.util.Separator());
		subRulePanel.add("top.bind", generalPanel);
		subRulePanel.add("top.nobind.left.top", viewsPanel);
		subRulePanel.add(
			"top.nobind.left.top",
			objectsPanel);

		JScrollPane scroller = new JScrollPane(subRulePanel);
		add("unbound.bind", scroller);

		// Add Listeners to fields
		descTextArea.addKeyListener(new IC_KeyAdapter(-1));
		toolComboBox.addActionListener(new IC_ActionListener());
		plmxmlExportComboBox.addActionListener(new IC_ActionListener());
		plmxmlImportComboBox.addActionListener(new IC_ActionListener());

		// A single click only updates the add button's state; a double click also copies the
		// clicked names into the selected model. validateFields runs last and turns the button off
		// again in read-only mode.
		definedViewListBox.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int[] indices = definedViewListBox.getSelectedIndices();
				if (indices != null && indices.length > 0)
				{
					addButton.setEnabled(true);
				}
				else
				{
					addButton.setEnabled(false);
				}
				if (e.getClickCount() == 2)
				{
					addToList(definedViewListBox, selectedViewListModel);
				}
				validateFields();
			}
		});
		// The removal runs before the button state is recomputed, so after a double-click removes
		// the selected entries, nothing remains selected and the remove button ends up disabled.
		selectedViewListBox.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					removeFromList(selectedViewListBox, selectedViewListModel);

				}
				int[] indices = selectedViewListBox.getSelectedIndices();
				if (indices != null && indices.length > 0)
				{
					removeButton.setEnabled(true);
				}
				else
				{
					removeButton.setEnabled(false);
				}
				validateFields();
			}
		});

		// The add button stays enabled after adding because the defined list keeps its selection;
		// entries that are already present are skipped inside addToList.
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToList(definedViewListBox, selectedViewListModel);
				validateFields();
			}
		});
		// The button state is recomputed after removing, because the removed entries leave the
		// selection and the button must not stay active with nothing left to remove.
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeFromList(selectedViewListBox, selectedViewListModel);
				int[] indices = selectedViewListBox.getSelectedIndices();
				if (indices != null && indices.length > 0)
				{
					removeButton.setEnabled(true);
				}
				else
				{
					removeButton.setEnabled(false);
				}
				validateFields();
			}
		});

		// Mirrors the view handlers, but names are resolved through addToListObj, which looks them
		// up in objectTypeInfo instead of viewTypeInfo.
		definedObjectListBox.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int[] indices = definedObjectListBox.getSelectedIndices();
				if (indices != null && indices.length > 0)
				{
					addButton1.setEnabled(true);
				}
				else
				{
					addButton1.setEnabled(false);
				}
				if (e.getClickCount() == 2)
				{
					addToListObj(definedObjectListBox, selectedObjectListModel);
				}
				validateFields();
			}
		});
		selectedObjectListBox.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					removeFromListObj(
						selectedObjectListBox,
						selectedObjectListModel);
				}
				int[] indices = selectedObjectListBox.getSelectedIndices();
				if (indices != null && indices.length > 0)
				{
					removeButton1.setEnabled(true);
				}
				else
				{
					removeButton1.setEnabled(false);
				}
				validateFields();
			}
		});

		addButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToListObj(definedObjectListBox, selectedObjectListModel);
				validateFields();
			}
		});
		removeButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeFromListObj(
					selectedObjectListBox,
					selectedObjectListModel);
				int[] indices = selectedObjectListBox.getSelectedIndices();
				if (indices != null && indices.length > 0)
				{
					removeButton1.setEnabled(true);
				}
				else
				{
					removeButton1.setEnabled(false);
				}
				validateFields();
			}
		});

		// The tool and PLMXML loaders throw, so a failure there stops every later load and skips
		// validateFields, and the exception is shown in a message box. The view and object loaders
		// catch IMANException themselves and just leave their list empty.
		try
		{
			// Load the set of available Tools
			loadDefinedTools();

			// Load the set of available Views
			loadDefinedViews();

			// Load the set of available Objects
			loadDefinedObjects();

			// Load PLMXML export tools
			loadPLMXMLExportTools();

			// Load PLMXML import tools
			loadPLMXMLImportTools();

			// Reset the Save and Delete button statuses
			validateFields();

		} catch (Exception e)
		{
			MessageBox.post(e);
		}
	}
 /**
  * Retrieves the description from the description box.
  */
	public String getDescription()
	{
		// The stored literal "Team$_%Center" is treated as no description: the area is reset to a
		// single space and that space is returned. Calling this getter can therefore change what
		// the area shows.
		if (descTextArea.getText().compareTo("Team$_%Center") == 0)
		{
			descTextArea.setText(" ");
			return descTextArea.getText();
		}
		return descTextArea.getText();
	}
 /**
  * Retrieves the tool displayed on the tool combo box.
  */
	public IMANComponentTool getTool()
	{
		IMANComponentTool tool;
		// Index 0 is the blank string that loadDefinedTools adds first, so it maps to no tool. If
		// the combo is empty, the index is -1 and getSelectedItem returns null, so the cast also
		// yields null.
		if (toolComboBox.getSelectedIndex() == 0)
		{
			tool = null;
		}
		else
		{
			tool = (IMANComponentTool) toolComboBox.getSelectedItem();
		}
		return tool;
	}

 /**
  * Retrieves the list of the selected Objects types displayed on the 
  * selected object list box.
  */
	public IMANComponentType[] getSelectedObjects()
	{
		// Returns null rather than an empty array when nothing is selected, and that null is
		// passed straight to setValidObjectTypes by createType and saveType. Entries keep the
		// order in which they were added.
		int length = (selectedObjectListModel).size();
		if (length == 0)
		{
			return null;
		}
		IMANComponentType[] validObjectTypesArray = new IMANComponentType[length];
		for (int i = 0; i < length; i++)
		{
			validObjectTypesArray[i] =
				(IMANComponentType) selectedObjectListModel.getElementAt(i);
		}
		return validObjectTypesArray;
	}

 /**
  * Retrieves the application interface flag on this AIClass type.
  */
	public boolean getICRequiredFlag()
	{
		return butICLeft.isSelected();
	}

 /**
  * Retrieves the list of the selected View types displayed on the 
  * selected view list box
  */
	public IMANComponentViewType[] getSelectedViews()
	{
		// Same contract as getSelectedObjects: null for an empty model, otherwise every entry cast
		// in list order.
		int numberOfViews = (selectedViewListModel).size();
		if (numberOfViews == 0)
		{
			return null;
		}
		IMANComponentViewType[] validViewTypesArray =
			new IMANComponentViewType[numberOfViews];
		for (int i = 0; i < numberOfViews; i++)
		{
			validViewTypesArray[i] =
				(IMANComponentViewType) selectedViewListModel.getElementAt(i);
		}
		return validViewTypesArray;
	}

 /**
  * Retrieves the transfer mode displayed on the export combo box.
  */
	public IMANComponent getExportTransferMode() throws IMANException
	{
		IMANComponent returnComponent = null;

		// Only TransferModeComboBoxHelper entries carry a mode; the blank string entry fails the
		// instanceof test and yields null. For a real mode, the result is the component the
		// component manager finds for the mode's rule UID, not the TransferMode object itself.
		if (plmxmlExportComboBox.getSelectedItem()
			instanceof TransferModeComboBoxHelper
			&& ((TransferModeComboBoxHelper) plmxmlExportComboBox
				.getSelectedItem())
				.transferMode
				!= null)
		{
			returnComponent =
				getSession().getIMANComponentManager().getIMANComponentGivenUid(
					((TransferModeComboBoxHelper) plmxmlExportComboBox
						.getSelectedItem())
						.transferMode
						.getRuleUid(),
					IMANComponent.NULLUID);
		}

		return returnComponent;
	}

 /**
  * Retrieves the transfer mode displayed on the import combo box.
  */
	public IMANComponent getImportTransferMode() throws IMANException
	{
		// Same lookup as getExportTransferMode, applied to the import combo.
		IMANComponent returnComponent = null;

		if (plmxmlImportComboBox.getSelectedItem()
			instanceof TransferModeComboBoxHelper
			&& ((TransferModeComboBoxHelper) plmxmlImportComboBox
				.getSelectedItem())
				.transferMode
				!= null)
		{
			returnComponent =
				getSession().getIMANComponentManager().getIMANComponentGivenUid(
					((TransferModeComboBoxHelper) plmxmlImportComboBox
						.getSelectedItem())
						.transferMode
						.getRuleUid(),
					IMANComponent.NULLUID);
		}

		return returnComponent;
	}

 /**
  * Set the save and delete button status.
  */
	protected boolean validateFields()
	{
		// In read-only mode all four add and remove buttons are forced off. In editable mode they
		// are left as the click handlers set them, because this method never turns them on.
		boolean readOnly = appPanel.getReadOnlyFlag();

		if (readOnly)
		{
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			addButton1.setEnabled(false);
			removeButton1.setEnabled(false);
		}

		descTextArea.setEnabled(!readOnly);
		toolComboBox.setEnabled(!readOnly);
		plmxmlExportComboBox.setEnabled(!readOnly);
		plmxmlImportComboBox.setEnabled(!readOnly);
		definedViewListBox.setEnabled(!readOnly);
		selectedViewListBox.setEnabled(!readOnly);
		definedObjectListBox.setEnabled(!readOnly);
		selectedObjectListBox.setEnabled(!readOnly);

		// Call base class for validations
		return super.validateFields();
	}

	/**
	 * Checks if required field set so save button status can be set.
	 * 
	 * @return true if required fields set, else false
	 */

	@Override
	protected boolean areRequiredFieldsSet()
	{
		// Adds to the base check that both PLMXML combos show a non-empty string. The blank
		// entry's string is "", and a helper shows its mode name; so with Export left blank, the
		// result is false and saving stays unavailable.
		boolean required = super.areRequiredFieldsSet();

		// Import/export rules are required as well

		required =
			required
				&& plmxmlExportComboBox.getSelectedItem().toString().length()
					> 0
				&& plmxmlImportComboBox.getSelectedItem().toString().length()
					> 0;

		return required;
	}

	/**
	 * Sets the selected item of type transfer mode referenced by 
	 * the specified transfer mode component
	 * 
	 * @param comboBox - reference to combo box
	 * @param transferModeComponent - transfer mode component
	 */
	private void setTMComboBoxSelectedItem(
		JComboBox comboBox,
		IMANComponent transferModeComponent)
	{
		// Scans the items in order and selects the first helper whose transferMode is equal, by
		// TransferMode.equals, to the given component. The blank string entry is skipped by the
		// instanceof test, and if nothing matches, the current selection is left unchanged.
		for (int i = 0; i < comboBox.getItemCount(); i++)
		{
			if (comboBox.getItemAt(i) instanceof TransferModeComboBoxHelper
				&& ((TransferModeComboBoxHelper) (comboBox.getItemAt(i)))
					.transferMode
					.equals(transferModeComponent))
			{
				comboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Load the data for this panels controls.
	 * 
	 * @param component the Teamcore component
	 */
	@Override
	protected void loadData(IMANComponent component) throws IMANException
	{
		// The component is refreshed first so that the properties and references read below
		// reflect its current stored state.
		component.refresh();

		IMANComponentAIType typeComponent = (IMANComponentAIType) component;

		String name = component.getProperty("name");
		String description = component.getProperty("desc");
		primaryTextField.setText(name);
		
		// Uses the same sentinel rule as getDescription: the literal is shown as a single space.
		if (description.compareTo("Team$_%Center") == 0)
		{   
			descTextArea.setText(" ");
		} else
		{   
			descTextArea.setText(description);
		}
		IMANComponentTool toolComponent =
			typeComponent.getTool();
		toolComboBox.setSelectedItem(toolComponent);

		boolean interFaceClassFlag = typeComponent.getICFlag();

		// Selecting one button of the group clears the other, so setting only one of them is
		// enough.
		if (interFaceClassFlag == true)
		{
			butICLeft.setSelected(true);
		} else
		{
			butICRight.setSelected(true);
		}

		IMANComponent exportTM = typeComponent.getExportTransferMode();
		if (exportTM != null)
		{
			setTMComboBoxSelectedItem(plmxmlExportComboBox, exportTM);
		} else
		{
			// With no stored mode, the blank entry is selected; areRequiredFieldsSet then treats
			// that field as unset.
			plmxmlExportComboBox.setSelectedItem("");
		}

		IMANComponent importTM = typeComponent.getImportTransferMode();
		if (importTM != null)
		{
			setTMComboBoxSelectedItem(plmxmlImportComboBox, importTM);
		} else
		{
			plmxmlImportComboBox.setSelectedItem("");
		}

		// Both models are cleared before repopulating so that entries from a previously loaded
		// component do not accumulate.
		selectedViewListModel.removeAllElements();
		selectedObjectListModel.removeAllElements();

		// View references are added to the selected model as components, matching the kind of
		// entry addToList adds, so contains-based duplicate checks still work after a load.
		IMANComponent[] selectedViews =
			component.getIMANProperty("viewTypes").getReferenceValueArray();
		if (selectedViews != null && selectedViews.length > 0)
		{
			currentViews = new Vector(selectedViews.length);

			for (int i = 0; i < selectedViews.length; i++)
			{
				selectedViewListModel.addElement(selectedViews[i]);
				currentViews.addElement(selectedViews[i]);
			}
		}

		IMANComponent[] selectedObjects =
			component.getIMANProperty("objectTypes").getReferenceValueArray();
		if (selectedObjects != null && selectedObjects.length > 0)
		{
			currentObjects = new Vector(selectedObjects.length);

			for (int i = 0; i < selectedObjects.length; i++)
			{
				selectedObjectListModel.addElement(selectedObjects[i]);
				currentObjects.addElement(selectedObjects[i]);
			}
		}

		// Set the save and cancel button status after load
		validateFields();
	}

 /**
  * Creates an Application interface class type component and sets its fields
  * using the fields displayed in this panel.
  */
	protected IMANComponent createType() throws IMANException
	{
		// The new component is created from the name and description, then given the flag, views,
		// objects, tool and transfer modes. The send-to menus are refreshed, and only after that
		// is the component saved.
		IMANSession session = getSession();
		IMANComponentAITypeType typeComponent =
			(IMANComponentAITypeType) session.getTypeComponent("AppInterfaceType");

		IMANComponentAIType component =
			typeComponent.create(
				getName(),
				getDescription());

		component.setICFlag(getICRequiredFlag());
		component.setValidViewTypes(getSelectedViews());
		component.setValidObjectTypes(getSelectedObjects());
		component.setTool(getTool());
		component.setExportTransferMode(getExportTransferMode());
		component.setImportTransferMode(getImportTransferMode());
		refreshList();
		component.save();

		return component;
	}

 /**
  * Saves the values for the type component using the values
  * when saving to Teamcenter.
  */
	protected void saveType(IMANComponent component) throws IMANException
	{
		// Components of any other kind are ignored without an error.
		if (component instanceof IMANComponentAIType == false)
		{
			return;
		}
		// A name that is empty after trimming makes the whole save do nothing.
		String newName = getName();
		newName = newName.trim();
		if (newName != null && newName.length() > 0)
		{
			IMANComponentAIType aitype = (IMANComponentAIType) component;
			String name = component.getProperty("name");
			try 
            {				
			
				// When the area holds exactly one space, as it does after the sentinel was loaded,
				// it is set to "~" and no description is written here; any other text is written
				// through setDescription.
				if (descTextArea.getText().compareTo(" ") == 0)
				{
					descTextArea.setText("~");
				} else
				{
					aitype.setDescription(getDescription());
				}

				IMANSession session = aitype.getIMANSession();
				// The type component is looked up under the old name before the rename, so that
				// its type name can be changed to match. The session then refreshes components
				// under the new name.
				IMANComponentType compType =
					session.getTypeService().getTypeComponent(name);
				aitype.setName(newName);
				compType.setTypeName(newName);
				session.refreshComponentsByType(newName);
				aitype.setValidViewTypes(getSelectedViews());
				aitype.setICFlag(getICRequiredFlag());
				aitype.setValidObjectTypes(getSelectedObjects());
				aitype.setTool(getTool());
				aitype.setExportTransferMode(getExportTransferMode());
				aitype.setImportTransferMode(getImportTransferMode());
			} catch (IMANException ex)
			{
				throw ex;
			}
			// Restores the single space if it had been swapped for "~". Trace: " " becomes "~"
			// above, then " " again here, and setDescription is never called. For other text, such
			// as "abc", setDescription runs a second time with the same value.
			if (descTextArea.getText().compareTo("~") == 0)
			{
				descTextArea.setText(" ");
			} else
			{
				aitype.setDescription(getDescription());
			}

			refreshList();
		}
	}

    // This method make the menu avaliable when the
    // type been modified.
	private void refreshList()
	{
		// With no current desktop, nothing happens. Otherwise, each PSE or CC application looks up
		// its send-to menu by the name its own registry gives for "sendToMenu.NAME", and that menu
		// is refreshed if it exists.
		AIFDesktop desktop = getSession().getCurrentDestkop();
		if (desktop != null)
		{
			Vector applications = desktop.getApplications();
			for (int i = 0; i < applications.size(); i++)
			{
				if (applications.get(i) instanceof PSEApplication
					|| applications.get(i) instanceof CCApplication)
				{
					Registry registry =
						((AbstractAIFUIApplication) applications.get(i))
							.getRegistry();
					if (registry != null)
					{
						JMenu m =
							((AbstractAIFUIApplication) applications.get(i))
								.getMenu(
								registry.getString("sendToMenu.NAME"));
						if (m != null)
						{
							((SendToMenu) m).refresh();
						}
					}
				}
			}
		}
	}

 /**
  * Deletes the type associated with the specified component.
  */
	protected void deleteType(IMANComponent component) throws IMANException
	{
		// Only application-interface type components are deleted; any other component is ignored.
		if (component instanceof IMANComponentAIType)
		{
			((IMANComponentAIType) component).delete();
		}
	}

 /**
  * Load the the list of defined views.
  */
	private void loadDefinedViews()
	{
		// Names come from the PSViewType type info and are appended in the order returned,
		// unsorted, unlike the object list. An IMANException or a null name array leaves the
		// defined list empty.
		String[] viewsNames = null;
        try 
        {
	        IMANComponentViewTypeType replType =
		        (IMANComponentViewTypeType) getSession().getTypeComponent("PSViewType");
	        viewTypeInfo = replType.getImanTypes("PSViewType", false);

	        if (viewTypeInfo != null)
	        {
			        viewsNames = viewTypeInfo.getTypeNames();
	        }
        } 
        catch (IMANException ex) 
        {
            return;
        }
		if (viewsNames == null)
		{
			return;
		}

		for (int j = 0; j < viewsNames.length; j++)
		{
			definedViewListModel.addElement(viewsNames[j]);
		}

		definedViewListBox.invalidate();
		definedViewListBox.doLayout();
		definedViewListBox.repaint();
	}

 /**
  * Load the PLMXML export tools combo box
  */
	private void loadPLMXMLExportTools() throws Exception
	{
		// A blank first entry stands for no export mode. Only modes whose direction equals outdir
		// (0) are added, each wrapped so the combo shows its name.
		TransferMode[] transferModes = null;
		transferModes = getSession().getPIEService().extentTransferModes();

		plmxmlExportComboBox.addItem("");
		if (transferModes != null)
		{
			final int outdir = 0;
			for (int i = 0; i < transferModes.length; i++)
			{
				if (transferModes[i].getDirection() == outdir)
				{
					plmxmlExportComboBox
						.addItem(
							new TransferModeComboBoxHelper(transferModes[i]));
				}
			}
		}

		plmxmlExportComboBox.invalidate();
		plmxmlExportComboBox.doLayout();
		plmxmlExportComboBox.repaint();
	}

 /**
  * Load the PLMXML import tools combo box
  */
	private void loadPLMXMLImportTools() throws Exception
	{
		// Fetches the transfer modes again and keeps only those whose direction equals indir (1).
		// A mode with any other direction appears in neither combo.
		TransferMode[] transferModes = null;
		transferModes = getSession().getPIEService().extentTransferModes();

		plmxmlImportComboBox.addItem("");
		if (transferModes != null)
		{
			final int indir = 1;
			for (int i = 0; i < transferModes.length; i++)
			{
				if (transferModes[i].getDirection() == indir)
				{
					plmxmlImportComboBox
						.addItem(
							new TransferModeComboBoxHelper(transferModes[i]));
				}
			}
		}

		plmxmlImportComboBox.invalidate();
		plmxmlImportComboBox.doLayout();
		plmxmlImportComboBox.repaint();
	}

 /**
  * Load the tool combo box
  */
	private void loadDefinedTools() throws Exception
	{
		// A blank entry comes first so that getTool can map index 0 to null. Each tool name is
		// then resolved to its type component, and that component is stored as the combo item.
		toolTypeInfo = getSession().getTypeComponent("Tool").getImanTypes("Tool", false);

		toolComboBox.addItem("");

		int toolcount = 0;
		if (toolTypeInfo.getTypeNames() != null)
		{
			toolcount = toolTypeInfo.getTypeNames().length;
		}

		for (int i = 0; i < toolcount; i++)
		{
			IMANComponent component =
				toolTypeInfo.getTypeComponentFromName(
					toolTypeInfo.getTypeNames()[i]);

			toolComboBox.addItem(component);
		}

		toolComboBox.invalidate();
		toolComboBox.doLayout();
		toolComboBox.repaint();
	}

 /**
  * Load the set of defined type objects
  */
	private void loadDefinedObjects()
	{
		String[] objectsNames = null;
        
        try 
        {
	        // Object type names are sorted with String.compareTo, which is case-sensitive, so
	        // "Zeta" sorts before "alpha".
	        objectTypeInfo =
		        getSession().getTypeService().getTypeComponent("WorkspaceObject").getImanTypes("WorkspaceObject", true);

	        if (objectTypeInfo != null)
	        {
		        objectsNames = objectTypeInfo.getTypeNames();
	        }
	        if (objectsNames != null)
	        {
		        Arrays.sort(objectsNames, new Comparator()
		        {
			        public int compare(Object o1, Object o2)
			        {
				        return ((String) o1).compareTo((String) o2);
			        }
		        });
	        }
        } 
        catch (IMANException ex) 
        {
            return;
        }
		if (objectsNames == null)
		{
			return;
		}

		for (int j = 0; j < objectsNames.length; j++)
		{
			definedObjectListModel.addElement(objectsNames[j]);
		}

		definedObjectListBox.invalidate();
		definedObjectListBox.doLayout();
		definedObjectListBox.repaint();
	}

 /**
  * Add a view to the views model
  */
	private void addToList(JList definedList, DefaultListModel selectedList)
	{
		// Works in two passes: first every selected name is resolved through viewTypeInfo, and a
		// failed lookup leaves a null slot; then the non-null components are appended unless
		// already present. Example: selecting "A" and "B" when B's component is already listed
		// appends only A's.
		Object[] selectedObjects = definedList.getSelectedValues();
		if (selectedObjects == null || selectedObjects.length == 0)
		{
			return;
		}

		IMANComponent [] refObjects = new IMANComponent[selectedObjects.length];

		for (int i = 0; i < selectedObjects.length; i++)
		{
			try
			{
			refObjects[i] =
				viewTypeInfo.getTypeComponentFromName(
					(String) selectedObjects[i]);
			} catch (Exception e)
			{
			}
		}

		for (int i = 0; i < selectedObjects.length; i++)
		{
	    IMANComponent compo = refObjects[i];
			if (compo != null && !selectedList.contains(compo))
			{
				selectedList.addElement(compo);
			}
		}
	}

 /**
  * Removes a view from the views model
  */
	private void removeFromList(JList definedList, DefaultListModel selectedList)
	{
		// The list passed in is the selected list, whose values are the components themselves, so
		// removeElement removes them by equality. The list is then laid out and repainted.
		Object[] selectedObjects = definedList.getSelectedValues();
		if (selectedObjects == null || selectedObjects.length == 0)
		{
			return;
		}
		for (int i = 0; i < selectedObjects.length; i++)
		{
			selectedList.removeElement(selectedObjects[i]);
		}
		
		definedList.invalidate();
		definedList.doLayout();
		definedList.repaint();
	}

 /**
  * Add an object to the object model
  */
	private void addToListObj(JList definedList, DefaultListModel selectedList)
	{
		// Same two-pass resolve-then-append as addToList, but names are resolved against
		// objectTypeInfo; duplicates and names that fail the lookup are skipped.
		Object[] selectedObjects = definedList.getSelectedValues();
		if (selectedObjects == null || selectedObjects.length == 0)
		{
			return;
		}
		
		IMANComponent [] refObjects = new IMANComponent[selectedObjects.length];

		for (int i = 0; i < selectedObjects.length; i++)
		{
			try
			{
			refObjects[i] =
				objectTypeInfo.getTypeComponentFromName(
					(String) selectedObjects[i]);
			} catch (Exception e)
			{
			}
		}

		for (int i = 0; i < selectedObjects.length; i++)
		{
			IMANComponent compo = refObjects[i];
			if (compo != null && !selectedList.contains(compo))
			{
				selectedList.addElement(compo);
			}
		}
	}

 /**
  * Removes an object from previous to the current object model.
  */
	private void removeFromListObj(
		JList definedList,
		DefaultListModel selectedList)
	{
		// Same removal as removeFromList, applied to the selected object list.
		Object[] selectedObjects = definedList.getSelectedValues();
		if (selectedObjects == null || selectedObjects.length == 0)
		{
			return;
		}
		for (int i = 0; i < selectedObjects.length; i++)
		{
			selectedList.removeElement(selectedObjects[i]);
		}
		
		definedList.invalidate();
		definedList.doLayout();
		definedList.repaint();
	}

	/**
	 * Wraps a TransferMode so that the combo displays its name through toString, while the getters
	 * can still reach the mode through the public field. The blank entry is a plain String, and
	 * instanceof checks throughout the class tell the two apart.
	 */
	private static class TransferModeComboBoxHelper
	{
		public TransferMode transferMode;

		TransferModeComboBoxHelper(TransferMode tm)
		{
			transferMode = tm;
		}

		public String toString()
		{
			return transferMode.getName();
		}
	}
}
