package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel associated with defining a BMF extension. This panel is always
 * associated with ExtensionDefinePanel and allows the user to create a Extension.
 * 
 */
public class ExtensionDetailsPanel extends JPanel
{

	private IMANSession imanSession = null;
	private Registry reg = Registry.getRegistry(this);
	private DefaultListModel paramListModel = new DefaultListModel();
	private JList paramList = new JList(paramListModel);
	private DefaultListModel exptSelectionModel = new DefaultListModel();
	private JList exptSelectionList = new JList(exptSelectionModel);
	private JTextField extensionNameTxtField = new JTextField()
	{
		public void paint(Graphics g)
		{
			// The required marker is painted after the normal paint so it is drawn on top of the
			// field.
			super.paint(g);
			Painter.paintIsRequired(this, g);
		}

	};
	private JRadioButton inButton = new JRadioButton(reg
			.getString("EXT.internal"));
	private JRadioButton extButton = new JRadioButton(reg
			.getString("EXT.external"));
	private JComboBox exptType = new JComboBox(BMFExtension
			.getAllLangTypeAsString());
	private iTextField extensionLibName = new iTextField();
	private JComboBox paramSetCombo = new JComboBox(BMFExtension
			.getAllParamModesAsString());
	private ExtensionDefinePanel extDefinePanel = null;
	private ExtensionArgumentDefPopupButton addParamButton = new ExtensionArgumentDefPopupButton(
			reg.getImageIcon("addButton.ICON"));
	private ExtensionArgumentDefPopupButton modParamButton = new ExtensionArgumentDefPopupButton(
			reg.getImageIcon("modify.ICON"));
	private JButton rmParamButton = new JButton(reg
			.getImageIcon("removeButton.ICON"));
	private ExtensionPointSelectionPopupButton addExPtSelectionToList = new ExtensionPointSelectionPopupButton(
			reg.getImageIcon("addButton.ICON"), this.imanSession);
	private ExtensionPointSelectionPopupButton modExPtSelectionToList = new ExtensionPointSelectionPopupButton(
			reg.getImageIcon("modify.ICON"), this.imanSession);
	private JButton rmExPtSelectionFromList = new JButton(reg
			.getImageIcon("removeButton.ICON"));
	private boolean dirty = false;

	public ExtensionDetailsPanel(IMANSession session)
	{
		super();
		this.imanSession = session;
		this.initializePanel();
	}

	/**
	 * Initialzie all the panel components.
	 */
	public void initializePanel()
	{
		JPanel pnl1 = this.buildBmfExtPanel();

		JPanel prmPanel = this.buildArgPanel();

		JPanel validityPanel = this.buildExPtSelPanel();
		// container for building
		JPanel borderPnl = new JPanel(new GridLayout(3, 1));

		borderPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(reg.getString("EXT.extensionDetails")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		borderPnl.add(pnl1);
		borderPnl.add(prmPanel);
		borderPnl.add(validityPanel);

		// To always have the required attribute set regardless of internal
		// canned or external.User always needs to enter a value for the same
		extensionLibName.setRequired(true);
		// When called from the constructor, extDefinePanel is still null, so this returns without
		// changes. The panel is filled through updateExtensionDetailPane once the define panel is
		// set.
		this.updateExtensionDetailPanelWithSelection();
		// The container which stores everything.The method
		// updateExtensionDetailPanelWithSelection() does the work of enabling
		// and disabling buttons
		this.setLayout(new VerticalLayout());
		this.add("unbound.bind", borderPnl);
	}

	/**
	 * Builds the Exptselection panel
	 */
	private JPanel buildExPtSelPanel()
	{
		JPanel pnl1 = new JPanel(new HorizontalLayout());
		JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.VERTICAL));

		// Add button to add a method to the extension
		this.addExPtSelectionToList = new ExtensionPointSelectionPopupButton(
				reg.getImageIcon("addButton.ICON"), this.imanSession);
		// Add button to modify the method of the extension
		this.modExPtSelectionToList = new ExtensionPointSelectionPopupButton(
				reg.getImageIcon("modify.ICON"), this.imanSession);
		// Add the remove button
		this.rmExPtSelectionFromList = new JButton(reg
				.getImageIcon("removeButton.ICON"));
		this.addExPtSelectionToList.setExtDetailedPanel(this);
		this.modExPtSelectionToList.setExtDetailedPanel(this);
		this.modExPtSelectionToList.setUpdate(true);

		this.addExPtSelectionToList.setToolTipText(reg
				.getString("EXT.addExPtSelectionToList"));
		this.modExPtSelectionToList.setToolTipText(reg
				.getString("EXT.modExptToList"));
		this.rmExPtSelectionFromList.setToolTipText(reg
				.getString("EXT.rmExptToList"));

		this.addExPtSelectionToList.setMargin(new Insets(0, 0, 0, 0));
		this.modExPtSelectionToList.setMargin(new Insets(0, 0, 0, 0));
		this.rmExPtSelectionFromList.setMargin(new Insets(0, 0, 0, 0));

		this.rmExPtSelectionFromList.addActionListener(new ActionListener()
		{
			/**
			 * Action Listener added to Remove button to remove selected Ex Pt
			 * Selection.
			 */
			public void actionPerformed(ActionEvent e)
			{
				Object objArr[] = ExtensionDetailsPanel.this.exptSelectionList
						.getSelectedValues();
				int destroyCount = objArr.length;
				for (int i = 0; i < destroyCount; i++)
				{
					// removeElement removes the first entry equal to each selected value. The
					// buttons are then re-evaluated against whatever selection remains.
					ExtensionDetailsPanel.this.exptSelectionModel
							.removeElement(objArr[i]);
				}
				ExtensionDetailsPanel.this.enableModRmExPtButtons(true);
				ExtensionDetailsPanel.this.setDirty(true);
			}// End action performed.

		});
		this.addExPtSelectionToList.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				ExtensionDetailsPanel.this.enableAddExptButtons(true);

			}// End action performed.

		});
		buttonPanel.add(this.addExPtSelectionToList);
		buttonPanel.add(this.modExPtSelectionToList);
		buttonPanel.add(this.rmExPtSelectionFromList);

		pnl1.add("right", buttonPanel);
		pnl1.add("unbound.bind", new JScrollPane(this.exptSelectionList));
		pnl1.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(reg.getString("EXT.availability")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		this.enableModRmExPtButtons(false);
		this.enableModRmArgButtons(false);
		this.enableAddArgButtons(false);
		this.enableAddExptButtons(true);
		return pnl1;
	}// End Method

	/**
	 * Enables or Disables the Mod and Rm button to add,modify and remove the BM
	 * methods based on whether "Extenal" option is selected When "Internal"
	 * option is selected, this button is always false The parameter decides the
	 * new status if the buttons after considering internal or external
	 */
	private void enableModRmExPtButtons(boolean option)
	{
		boolean isEnable = option;

		// Code to see if anything is indeed there in the list
		// In this case, a button option is disabled
		if (option)
		{
			// A negative selected index means nothing is selected.
			if (this.exptSelectionModel.getSize() <= 0
					|| this.exptSelectionList.getSelectedIndex() < 0)
			{
				isEnable = false;
			}// End inner if
		}// End outer if

		// Check to see if the type is internal and user wants to
		// enable buttons for an internal function.In such a case,
		// ensure that the buttons dont get enabled
		if (option)
		{ // Check to see if this is not an external canned method

			if (!this.isExternalSelectedAndEditMode())
			{
				isEnable = false;
			}// End inner if
		// End outer if
		}

		// If more than one option is enabled, disable it explicitly
		if (this.exptSelectionList.getSelectedValues().length != 1)
		{
			this.modExPtSelectionToList.setEnabled(false);
		}// End if
		else
		{
			this.modExPtSelectionToList.setEnabled(isEnable);
		}// End else
		this.rmExPtSelectionFromList.setEnabled(isEnable);
	}// End Method

	/**
	 * Enables or Disables the Add button for the extension point selection
	 * list. The button stays disabled for an internal canned method.
	 */
	private void enableAddExptButtons(boolean option)
	{
		boolean isEnable = option;

		// Check to see if the type is internal and user wants to
		// enable buttons for an internal function.In such a case,
		// ensure that the buttons dont get enabled
		if (option)
		{ // Check to see if this is not an external canned method
			if (!this.isExternalSelectedAndEditMode())
			{
				isEnable = false;
			}// End inner if
		// End outer if
		}

		this.addExPtSelectionToList.setEnabled(isEnable);

	}// End method

	/**
	 * Creates the Bmf extension panel
	 */
	private JPanel buildBmfExtPanel()
	{
		JPanel pnl1 = new JPanel(new PropertyLayout());
		JLabel extensionNameLabel = new JLabel(reg
				.getString("EXT.extensionName"));
		ButtonGroup radioGrp = new ButtonGroup();
		JLabel inOrExtLabel = new JLabel(reg.getString("EXT.internalOrExternal"));
		// The radio buttons only show state. The user cannot toggle them, and code sets them from
		// the typed name and the selected extension.
		this.inButton.setEnabled(false);
		this.extButton.setEnabled(false);
		radioGrp.add(this.inButton);
		radioGrp.add(this.extButton);
		// The panel that stores internal and external
		JPanel inOrExtPanel = new JPanel(new HorizontalLayout(1));
		inOrExtPanel.add("left", this.inButton);
		inOrExtPanel.add("left", this.extButton);

		// Text for labels
		JLabel exptTypelabel = new JLabel(reg.getString("EXT.langType"));// Add
																			// extension
		// point type
		JLabel libNameLabel = new JLabel(reg.getString("EXT.libName"));// Add
																		// extension
																		// Lib
																		// Name
		this.exptType.setPreferredSize(new Dimension(120, 20));
		this.exptType.setMaximumSize(new Dimension(120, 20));

		this.extensionNameTxtField.setPreferredSize(new Dimension(120, 20));
		this.extensionNameTxtField.setToolTipText(reg
				.getString("EXT.enterFuncName"));
		this.extensionNameTxtField.setMaximumSize(new Dimension(120, 20));

		this.extensionNameTxtField.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent val)
			{
				ExtensionDetailsPanel.this.setDirty(true);
				ExtensionDetailsPanel.this.validateCrModDelButtons(true);
				// setRadioButton method sets the radio buttons depending
				// upon whether the user has a valid value in the extension
				// name
				ExtensionDetailsPanel.this.setRadioButtons();
				// Runs after setRadioButtons and sets the radio buttons again, so its result is
				// the one that remains.
				ExtensionDetailsPanel.this
						.enableDisableButtonsForInternalCannedMethod(true);
			}
		});
		this.extensionLibName.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent val)
			{
				ExtensionDetailsPanel.this.validateCrModDelButtons(true);
				ExtensionDetailsPanel.this.setDirty(true);
				ExtensionDetailsPanel.this
						.enableDisableButtonsForInternalCannedMethod(true);
			}

		});
		this.extensionLibName.setPreferredSize(new Dimension(120, 20));
		this.extensionLibName.setMaximumSize(new Dimension(120, 20));

		pnl1.add("1.1.left.center.resizable", extensionNameLabel);
		pnl1.add("1.2.right.center.resizable", this.extensionNameTxtField);
		pnl1.add("2.1.left.center.resizable", inOrExtLabel);
		pnl1.add("2.2.right.center.resizable", inOrExtPanel);
		pnl1.add("3.1.left.center.resizable", exptTypelabel);
		pnl1.add("3.2.right.center.resizable", this.exptType);
		pnl1.add("4.1.left.center.resizable", libNameLabel);
		pnl1.add("4.2.right.center.resizable", this.extensionLibName);

		this.exptSelectionList
				.addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent event)
					{
						// Modify and Remove stay disabled while a selected extension point already
						// references this extension. Add is re-evaluated either way.
						if (!ExtensionDetailsPanel.this
								.IsExPtReferenced(event))
						{
							ExtensionDetailsPanel.this.enableModRmExPtButtons(true);
						}// End if
						else
						{
							ExtensionDetailsPanel.this.enableModRmExPtButtons(false);
						}
						ExtensionDetailsPanel.this.enableAddExptButtons(true);
					}
				});
		return pnl1;
	}// End method

	/**
	 * Returns true if any selected extension point already references the
	 * extension named in this panel.
	 */
	private boolean IsExPtReferenced(ListSelectionEvent event)
	{
		JList exptSelecList = (JList) event.getSource();
		boolean bReturn = false;

		Object objArray[] = exptSelecList.getSelectedValues();

		if (objArray == null || objArray.length == 0)
		{
			return false;
		}

		int listCount = objArray.length;
		ExtensionValidityHelper vElement = null;

		for (int i = 0; i < listCount; i++)
		{
			vElement = (ExtensionValidityHelper) objArray[i];
			// A null entry ends the check with false, even when a later selected entry would have
			// matched.
			if (vElement == null)
			{
				return false;
			}

			String vString = vElement.getActualString();
			// Each entry's actual string is split on ":" and its first field is ignored. Four
			// fields mean a type-level entry (type, operation, extension point type); five fields
			// add a property name between type and operation. For example, "x:Item:create:2" gives
			// type "Item", operation "create" and type 2. Any other count makes this method return
			// false at once.
			String exStrArray[] = vString.split(":");
			String strBMType = null, strOpName = null, strPropertyName = null;
			int exType = -1;
			boolean bByType = false;

			if (exStrArray.length == 4)
			{
				strBMType = exStrArray[1];
				strOpName = exStrArray[2];
				exType = new Integer(exStrArray[3]).intValue();
				bByType = true;
			}// End if
			else
			{
				if (exStrArray.length == 5)
				{
					strBMType = exStrArray[1];
					strPropertyName = exStrArray[2];
					strOpName = exStrArray[3];
					exType = new Integer(exStrArray[4]).intValue();
					bByType = false;
				}
				else
				{
					return false;
				}
			}
			try
			{
				BMFOperation opList[] = null;

				if (bByType)
				{
					opList = this.imanSession.getBMFService()
							.getBMOperationsForType(strBMType);
				}// End if bytype
				else
				{
					opList = this.imanSession.getBMFService()
							.getBMOperationsForProperty(strBMType,
									strPropertyName);
				}// End else by property.

				if (opList != null && opList.length > 0)
				{
					Arrays.sort(opList);
					for (int count = 0; count < opList.length; count++)
					{
						if (strOpName.compareTo(opList[count].getMsgName()) == 0)
						{
							BMFExtensionPoint excList[] = null;

							excList = this.imanSession.getBMFService()
									.getExtensionPointsForOperation(
											opList[count].getUid());
							Arrays.sort(excList);
							for (int count1 = 0; count1 < excList.length; count1++)
							{
								if (exType == excList[count1].getType())
								{
									BMFExtensionDescriptor exDesc[] = null;
									excList[count1]
											.fillDetails(this.imanSession);
									exDesc = excList[count1]
											.getExtnDescriptorList();
									for (int count2 = 0; count2 < exDesc.length; count2++)
									{
										BMFExtension ex = exDesc[count2]
												.getBmfExtension();
										// The comparison is exact and case-sensitive against the
										// name typed in this panel, not the name stored on the
										// selected extension.
										if (this
												.getExtensionName()
												.compareTo(ex.getName()) == 0)
										{
											bReturn = true;
											break;
										}
									}
									// Only the first extension point of the matching type is
									// searched. Once it is checked, the loop over extension points
									// stops whether or not a match was found.
									break;
								}
							}
							if (bReturn)
								break;
						}
					}
				}// End if null

			}// End Try
			catch (IMANException exp)
			{
				exp.printStackTrace();
				bReturn = true;
			}// End catch
			if (bReturn)
			{
				break;
			}
		}
		return bReturn;
	}

	/**
	 * Creates the argument panel.
	 */
	private JPanel buildArgPanel()
	{
		JPanel pnl1 = new JPanel(new VerticalLayout());
		JPanel pnl2 = new JPanel(new HorizontalLayout());

		JScrollPane paramListScroll = new JScrollPane(this.paramList);// This is
																		// the
																		// list
																		// of
																		// available
																		// parameters

		JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.VERTICAL));// Create the panel
																// for containg
																// the buttons
		this.addParamButton.setExtDetailedPanel(this); // This is to inform the
														// add parameter button
														// about the panel to
														// which it belongs
		this.modParamButton.setExtDetailedPanel(this);
		// At build time the list is empty, so the index passed is -1.
		this.modParamButton.setUpdate(true, this.paramList.getSelectedIndex());
		this.addParamButton.setMargin(new Insets(0, 0, 0, 0));
		this.modParamButton.setMargin(new Insets(0, 0, 0, 0));
		this.rmParamButton.setMargin(new Insets(0, 0, 0, 0));
		this.addParamButton.setToolTipText(reg.getString("EXT.addArgDefToList"));
		this.modParamButton.setToolTipText(reg.getString("EXT.modArgDefToList"));
		this.rmParamButton.setToolTipText(reg.getString("EXT.rmArgDefFmList"));
		buttonPanel.add(this.addParamButton);
		buttonPanel.add(this.modParamButton);
		buttonPanel.add(this.rmParamButton);

		// ActionListner for the remove button. This needs to be external since
		// it needs to update the parameter list
		this.rmParamButton.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				Object selectedParams[] = ExtensionDetailsPanel.this.paramList
						.getSelectedValues();
				int sizeList = selectedParams.length;

				// Remove all the methods which are selected
				for (int i = 0; i < sizeList; i++)
				{
					ExtensionDetailsPanel.this.paramListModel
							.removeElement(selectedParams[i]);
				}

				ExtensionDetailsPanel.this.enableModRmArgButtons(true);
				ExtensionDetailsPanel.this.setDirty(true);
			}// End actionPerformed

		});

		pnl2.add("unbound.bind", paramListScroll);
		pnl2.add("right.bind", buttonPanel);

		JPanel subPnl1 = new JPanel(new HorizontalLayout());
		subPnl1.add("1.1.left.center.resizable", new JLabel(reg
				.getString("EXT.paramSet")));
		subPnl1.add("1.1.right.center.resizable", this.paramSetCombo);

		pnl1.add("unbound.bind", pnl2); // Panel containing the list and panels.
		pnl1.add("bottom.bind", subPnl1); // Panel containg Single Or Multiple
		pnl1.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(reg.getString("EXT.paramList")),
				BorderFactory.createEmptyBorder(1, 1, 1, 1)));
		this.paramSetCombo.setSelectedItem("");
		// Disable the button
		this.enableModRmArgButtons(false);

		// Add a listene rfor checking on the combo
		this.paramSetCombo.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				ExtensionDetailsPanel.this.resetCombo();
				ExtensionDetailsPanel.this.enableAddArgButtons(true);

			}// End actionPerformed

		});

		this.paramList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent arg)
			{
				ExtensionDetailsPanel.this.enableModRmArgButtons(true);

			}// End valueChanged
		});

		return pnl1;
	}// End Method

	/**
	 * Ensures that the combo always displays a valid selection, i.e if their is
	 * only single element then have "single" as the only selection. If thereis
	 * more than one element, then have "multiple" as the only selection.
	 */
	protected void resetCombo()
	{
		// Case where more than one item exists in the method creation field,
		// and the user tries to change the combo to "Single" or ""(empty). This
		// should not be allowed.
		String selection = this.paramSetCombo.getSelectedItem().toString();
		// Example: with three parameters, choosing "Single" or "" is forced back to "Multiple".
		// With exactly one, choosing "" is forced to "Single". Both checks use the selection read
		// before any change.
		if ((selection.compareTo("Single") == 0)
				|| (selection.compareTo("") == 0))
		{
			if (this.paramListModel.size() > 1)
			{
				// setSelectedItem can fire this combo's action listener again. The second pass
				// finds a consistent choice and changes nothing.
				this.paramSetCombo.setSelectedItem("Multiple");
			}
		}// End if

		// Case where only one item exists in the method creation field, and the
		// user tries to change the combo to "" (empty). This
		// should not be allowed since the user would have 1 item in the list
		// and an empty selection.
		if (selection.compareTo("") == 0)
		{
			if (this.paramListModel.size() == 1)
			{
				this.paramSetCombo.setSelectedItem("Single");
			}
		}// End if

	}// End function

	/**
	 * When "External" option buttons is selected, then the enable the buttons
	 * for performing activities.
	 */
	private void enableModRmArgButtons(boolean option)
	{
		boolean isEnable = option;

		// Code to see if anything is indeed there in the list
		// In this case, a button option is disabled
		if (option)
		{
			if (this.paramListModel.getSize() <= 0
					|| this.paramList.getSelectedIndex() < 0)
			{
				isEnable = false;
			}// End inner if
		}// End outer if

		// Check to see if the type is internal and user wants to
		// enable buttons for an internal function.In such a case,
		// ensure that the buttons dont get enabled
		if (this.inButton.isSelected())
		{
			isEnable = false;
		}// End if
		// Check to see if this is not an external canned method
		if (option)
		{
			if (!this.isExternalSelectedAndEditMode())
			{
				isEnable = false;
			}// End inner if
		// End outer if
		}

		// If more than one option is enabled, disable it explicitly
		if (this.paramList.getSelectedValues().length != 1)
		{
			this.modParamButton.setEnabled(false);
		}// End if
		else
		{
			this.modParamButton.setEnabled(isEnable);
		}// End else
		this.rmParamButton.setEnabled(isEnable);
	}// End method

	/**
	 * Enabled or disables the add button depending on the selection in the list
	 * parameter.
	 */
	private void enableAddArgButtons(boolean option)
	{
		boolean isEnable = option;
		if (option)
		{
			// Adding is refused until the combo shows "Single" or "Multiple".
			if (this.singleOrMultipleSelected().compareTo("") == 0)
			{
				isEnable = false;
			}// End if
		}// End if

		// Check to see if the type is internal and user wants to
		// enable buttons for an internal function.In such a case,
		// ensure that the buttons dont get enabled
		// Check to see if this is not an external canned method
		if (option)
		{
			if (!this.isExternalSelectedAndEditMode())
			{
				isEnable = false;
			}// End inner if
		// End outer if
		}

		this.addParamButton.setEnabled(isEnable);
	}// End method

	/**
	 * Sets the internal or external radio buttons depending on whether user has
	 * a string defined in the extensionNameTxtField or not
	 * He can have a valid string only in External option
	 * 
	 */
	private void setRadioButtons()
	{
		// Both branches keep the library name enabled and required. Only the radio selection
		// differs.
		if (this.extensionNameTxtField.getText().trim().length() > 0)
		{
			this.inButton.setSelected(false);
			this.extButton.setSelected(true);
			this.extensionLibName.setEnabled(true);
			this.extensionLibName.setRequired(true);
		}// End if
		else
		{
			this.inButton.setSelected(false);
			this.extButton.setSelected(false);
			this.extensionLibName.setEnabled(true);
			this.extensionLibName.setRequired(true);
		}
	}// End method

	/**
	 * Enabled or disables the create,modify and delete buttons in the extension
	 * define panel. The text fields for the radio buttons are in required mode.
	 * If a particular parameter is missing, then the options to modify and
	 * delete become disabled.
	 */
	protected void validateCrModDelButtons(boolean option)
	{
		boolean isEnable = false;
		// Whitespace-only text counts as empty. The option argument does not affect the result.
		// extDefinePanel must be set before this runs.
		if (this.extensionNameTxtField.getText().trim().length() > 0
				&& this.extensionLibName.getText().trim().length() > 0)
		{
			isEnable = true;
		}// End if
		this.extDefinePanel.enableCrModDel(isEnable);
	}// End method

	/**
	 * Public accesser method for refreshing the panel from the selection.
	 */
	public void updateExtensionDetailPane()
	{
		this.updateExtensionDetailPanelWithSelection();

	}// End method

	/**
	 * Clears the extensionDetailPanel.
	 */
	public void clearExtensionDetailPanel()
	{
		this.extensionNameTxtField.setText("");
		// Enable all buttons
		this.enableDisableButtonsForInternalCannedMethod(true);
		this.inButton.setSelected(false);
		this.extButton.setSelected(true);
		// Index 0 requires the language combo to have at least one entry.
		this.exptType.setSelectedIndex(0);
		this.extensionLibName.setText("");
		this.extensionLibName.setRequired(true);
		this.paramListModel.removeAllElements();
		this.exptSelectionModel.removeAllElements();
		this.paramSetCombo.setSelectedItem("");

	}

	/**
	 * Based on current selection on the ExtensionDefinePanel fill all the
	 * details in the ExtensionDetailPanel
	 */
	public void updateExtensionDetailPanelWithSelection()
	{
		BMFExtension sExtension = null;
		if (this.extDefinePanel == null)
		{
			return;
		}
		sExtension = this.extDefinePanel.getSelectedExtension();
		if (sExtension == null)
		{
			return;
		}
		// Clearing first keeps the parameter and validity lists from piling up entries from the
		// previous selection.
		this.clearExtensionDetailPanel();
		sExtension.fillDetails(this.imanSession);
		this.extensionNameTxtField.setText(sExtension.getName());
		// Based on whether the type is internal or external canned method
		// always enable or disable all the buttons
		this.enableDisableButtonsForInternalCannedMethod(sExtension
				.isExternal());
		// The stored language type is one-based and the combo index is zero-based: type 1 maps to
		// index 0. createExtension and modifyExtension add the 1 back. A type of 0 gives index -1,
		// which clears the combo selection.
		if (sExtension.getLangType() > -1)
		{
			this.exptType.setSelectedIndex(sExtension.getLangType() - 1);
		}
		this.extensionLibName.setText(sExtension.getLibName());

		if (sExtension.getArgDefs() != null)
		{
			this.fillArgsList(sExtension.getArgDefs());
			String sOption = this.singleOrMultiple(sExtension.getArgDefs());
			this.paramSetCombo.setSelectedItem(sOption);
		}

		if (sExtension.getValidity() != null)
		{
			this.fillValidityList(sExtension.getValidity());
		}
		// Based on what the user selects, enable and disable
		// check boxes.
		this.validateCrModDelButtons(true);
		this.enableModRmArgButtons(true);
		this.enableModRmExPtButtons(true);
		this.enableAddArgButtons(sExtension.isExternal());
		// On selecting an item in the Existing extensions list, disable the
		// create button
		this.extDefinePanel.enableCrButton(false);
	}// End method

	/**
	 * Fill the validity list in the ext Pt selection. Each string is wrapped
	 * in an ExtensionValidityHelper for display.
	 */
	private void fillValidityList(String[] strArray)
	{
		for (int i = 0; i < strArray.length; i++)
		{
			ExtensionValidityHelper expTElement = new ExtensionValidityHelper(
					strArray[i]);
			this.exptSelectionModel.addElement(expTElement);
		}// End for
	}// End method

	/**
	 * Fills the parameter list, skipping the Single, Multiple and empty
	 * entries.
	 */
	private void fillArgsList(String[] strArray)
	{
		for (int i = 0; i < strArray.length; i++)
		{
			String arg = strArray[i];
			// This is the reverse of getArgsAsStringArray. Any entry equal to Single, Multiple or
			// "" (ignoring case) is dropped, wherever it sits in the array, so a parameter with
			// one of those names does not come back on reload.
			if ((arg.compareToIgnoreCase("Single") != 0)
					&& (arg.compareToIgnoreCase("Multiple") != 0)
					&& (arg.compareToIgnoreCase("") != 0))
			{
				this.paramListModel.addElement(strArray[i]);
			}
		}// End for

	}// End method

	/**
	 * Returns single or multiple based on the array contents. Assume that the
	 * arrays contents means that either it has single or multiple
	 */
	private String singleOrMultiple(String[] argDefs)
	{
		String sText = "";
		if (argDefs.length < 1)
		{
			return sText;
		}
		// Only element 0 decides, and the match is case-sensitive. Anything else there yields "".
		if (argDefs[0].compareTo("Multiple") == 0)
		{
			sText = "Multiple";
		}// End inner if
		else
		{
			if (argDefs[0].compareTo("Single") == 0)
			{
				sText = "Single";
			}// End inner if
			else
			{
				sText = "";
			}
		}
		return sText;
	}// End function

	/**
	 * Returns Single Or Mutilple based on the currently selected entry in the
	 * combo
	 */
	private String singleOrMultipleSelected()
	{
		String sReturn = null;
		if (this.paramSetCombo.getSelectedItem().toString().compareTo("Single") == 0)
		{
			sReturn = "Single";
		}// End if
		else if (this.paramSetCombo.getSelectedItem().toString().compareTo(
				"Multiple") == 0)
		{
			sReturn = "Multiple";
		}// End else if
		else
		{
			sReturn = "";
		}
		return sReturn;
	}// End method

	/**
	 * Fill all the contents of the parameter lists (singleOrMultiple) and other
	 * parameters.This method requires a complex conversion since a first string
	 * is still required which gives information about single or multiple of the
	 * reseposne table
	 */
	String[] getArgsAsStringArray()
	{
		int i;
		// The array has one more slot than the list. Slot 0 holds the combo's "Single", "Multiple"
		// or "", and the parameters follow. For example, "Multiple" with list a, b gives
		// {"Multiple", "a", "b"}.
		int sizeArray = this.paramListModel.getSize() + 1;
		String strArray[] = new String[sizeArray];
		if (this.paramSetCombo.getSelectedItem().toString().compareTo("Single") == 0)
		{
			strArray[0] = "Single";
		}// End if
		else if (this.paramSetCombo.getSelectedItem().toString().compareTo(
				"Multiple") == 0)
		{
			strArray[0] = "Multiple";
		}// End else if
		else
		{
			strArray[0] = "";
		}

		// Now fill out the rest of the elements in the vector
		for (i = 0; i < this.paramListModel.getSize(); i++)
		{
			strArray[i + 1] = this.paramListModel.getElementAt(i).toString();
		}// End for
		return strArray;
	}// End method

	/**
	 * Returns the actual strings of the entries in the ext Pt selection list,
	 * as used by the create BMF extension function.
	 */
	String[] getExPtSelectionAsStringArray()
	{
		int size = this.exptSelectionModel.getSize();
		String[] strArray = new String[size];

		// An empty list gives a zero-length array, never null.
		if (size <= 0)
		{
			return strArray;
		}

		for (int i = 0; i < size; i++)
		{
			ExtensionValidityHelper expTElement = (ExtensionValidityHelper) this.exptSelectionModel
					.getElementAt(i);
			strArray[i] = expTElement.getActualString();
		}// End for

		return strArray;
	}// End method

	/**
	 * Sets the value of the extension. The user has placed all the values in
	 * extension details panel Depending on what user has entered,the extenison
	 * type is set
	 * 
	 */
	public void createExtension() throws IMANException
	{

		this.imanSession.getBMFService().createExtension(
				this.extensionNameTxtField.getText(),
				this.extensionLibName.getText(),
				this.exptType.getSelectedIndex() + 1, getArgsAsStringArray(),
				getExPtSelectionAsStringArray());

	}// end method

	public void clearExtension()
	{
		this.clearExtensionDetailPanel();
	}// End method

	/**
	 * Deletes the extension selected extension from the ExtensionDefinePanel
	 */
	public void deleteExtension() throws IMANException
	{
		BMFExtension sExtension = null;
		sExtension = this.extDefinePanel.getSelectedExtension();
		// With nothing selected, only the panel is cleared.
		if (sExtension != null)
		{
			// If the delete throws, the list entry and the panel are left as they were.
			this.imanSession.getBMFService().deleteExtension(
					sExtension.getUid());
			this.extDefinePanel.removeFromList(sExtension);
		}
		this.clearExtensionDetailPanel();
	}// End method

	/**
	 * Updates the table entry for the business modeler.Depending on what user
	 * has entered, the extension type is set.
	 */
	public void modifyExtension() throws IMANException
	{
		// With no selected extension, nothing is sent and the panel is kept.
		BMFExtension sExtension = null;
		sExtension = this.extDefinePanel.getSelectedExtension();
		if (sExtension == null)
		{
			return;
		}

		// The panel is cleared only after the update returns. An exception leaves the user's
		// entries in place.
		this.imanSession.getBMFService().updateExtensionDetails(
				sExtension.getUid(), this.extensionNameTxtField.getText(),
				this.extensionLibName.getText(),
				this.exptType.getSelectedIndex() + 1, getArgsAsStringArray(), 0,
				getExPtSelectionAsStringArray());
		this.clearExtensionDetailPanel();
	}// End method

	public ExtensionDefinePanel getExtDefinePanel()
	{
		return extDefinePanel;
	}

	public void setExtDefinePanel(ExtensionDefinePanel panel)
	{
		extDefinePanel = panel;
	}

	public String getParamListSelectedString()
	{
		String selectedParam = null;
		if (this.paramList.getSelectedValue() != null)
		{
			selectedParam = this.paramList.getSelectedValue().toString();
		}
		return selectedParam;
	}

	/**
	 * Adds element to the parameter list model
	 * 
	 * @param element
	 */
	public void addElementToParamListModel(String element)
	{
		// No parameter may be added while the combo is empty. In "Single" mode a second one is
		// refused with a message.
		if (this.paramSetCombo.getSelectedItem().toString().compareToIgnoreCase(
				"") == 0)
		{
			MessageBox.post(reg.getString("EXT.noArg"), reg
					.getString("EXT.noArg"), MessageBox.INFORMATION);
			return;
		}// End if
		if (this.paramSetCombo.getSelectedItem().toString().compareToIgnoreCase(
				"Single") == 0)
		{
			if (this.paramListModel.getSize() == 1)
			{
				MessageBox.post(reg.getString("EXT.oneArg"), reg
						.getString("EXT.oneArg"), MessageBox.INFORMATION);
				return;
			}// End if
		}// End if Single
		// Duplicates are found with equals, so case matters, and they are ignored silently. The
		// panel is still marked dirty.
		if (!this.paramListModel.contains(element))
		{
			this.paramListModel.addElement(element);
		}
		this.enableModRmArgButtons(true);
		this.setDirty(true);

	}// End method

	public void modElementToParamListModel(String element)
	{
		int index = this.paramList.getSelectedIndex();

		if (index < 0)
		{
			return;
		}

		// Removing and inserting at the same index replaces the row in place. Reselecting keeps
		// the Modify button pointing at it. No duplicate check is made here.
		this.paramListModel.remove(index);
		this.paramListModel.insertElementAt(element, index);
		this.paramList.setSelectedIndex(index);
		this.setDirty(true);
	}

	public void addElementToExptModel(String actualString)
	{
		boolean bFound = false;
		ExtensionValidityHelper expTElement = new ExtensionValidityHelper(actualString);

		for (int i = 0; i < this.exptSelectionModel.getSize(); i++)
		{
			String entry = ((ExtensionValidityHelper) this.exptSelectionModel
					.getElementAt(i)).getActualString();
			// Entries are compared case-insensitively, so entries differing only in case count as
			// the same.
			if (entry.compareToIgnoreCase(actualString) == 0)
			{
				bFound = true;
			}// End outer if
		}// End outer for

		if (!bFound)
		{
			this.exptSelectionModel.addElement(expTElement);
		}
		this.enableModRmExPtButtons(true);
		this.setDirty(true);

	}// End Method

	public void modElementToExptModel(String actualString)
	{

		int index = this.exptSelectionList.getSelectedIndex();

		if (index < 0)
		{
			return;
		}

		boolean bFound = false;
		ExtensionValidityHelper expTElement = new ExtensionValidityHelper(actualString);

		for (int i = 0; i < this.exptSelectionModel.getSize(); i++)
		{
			String existing = ((ExtensionValidityHelper) this.exptSelectionModel
					.getElementAt(i)).getActualString();
			// The edited entry is part of this search too. A replacement that differs from any
			// entry, including itself, only by case leaves the list unchanged, yet the panel is
			// still marked dirty.
			if (existing.compareToIgnoreCase(actualString) == 0)
			{
				bFound = true;
			}// End outer if
		}// End outer for

		if (!bFound)
		{
			this.exptSelectionModel.remove(index);
			this.exptSelectionModel.insertElementAt(expTElement, index);
			this.exptSelectionList.setSelectedIndex(index);
		}

		this.setDirty(true);

	}// end method

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean b)
	{
		dirty = b;
	}

	/**
	 * Enables or disables all buttons which a user can use for modifying the
	 * extensions of an canned external function like create,delete.
	 */
	public void enableDisableButtonsForInternalCannedMethod(boolean option)
	{
		boolean isEnable = option;
		// Check to see if this is not an external canned method
		if (option)
		{
			if (!this.isExternalSelectedAndEditMode())
			{
				isEnable = false;
			}// End inner if
		// End outer if
		}
		// The two radio buttons are always set as opposites. Modify and Remove are not handled
		// here and follow from their own enable methods.
		this.inButton.setSelected(!isEnable);
		this.extButton.setSelected(isEnable);
		this.addParamButton.setEnabled(isEnable);
		this.addExPtSelectionToList.setEnabled(isEnable);
		this.exptType.setEnabled(isEnable);
		this.paramSetCombo.setEnabled(isEnable);
		this.extensionLibName.setEnabled(isEnable);
		this.extensionLibName.setRequired(isEnable);
	}// End method

	String getExtensionName()
	{
		return this.extensionNameTxtField.getText();
	}

	/**
	 * Returns true if
	 * <ul>
	 * <li>Extension is external and name of the extension in details panel
	 * equals the name in Extensions list J-List</li>
	 * </ul>
	 * or
	 * <ul>
	 * <li>The name in the details panel differs from the selected extension,
	 * or no extension is selected</li>
	 * </ul>
	 * 
	 * @return boolean false if extension is internal canned and true if
	 *         external.
	 */
	private boolean isExternalSelectedAndEditMode()
	{
		boolean isEnable = true;
		if (this.extDefinePanel == null
				|| this.extDefinePanel.getSelectedExtension() == null)
		{
			// With no define panel or no selection, editing is always allowed, so a new extension
			// can be built from an empty panel.
			return isEnable;
		}// End if

		final String sSelectedExtName = this.extDefinePanel
				.getSelectedExtension().getName();
		// Returns false only when the typed name equals the selected extension's name exactly and
		// that extension is internal. For example, with internal "foo" selected, the field "foo"
		// gives false and "foo2" gives true, so a changed name is treated as editable.
		if (this.getExtensionName().equals(sSelectedExtName))
		{
			if (this.extDefinePanel.getSelectedExtension().isExternal())
			{
				isEnable = true;
			}// End inner if
			else
			{
				isEnable = false;
			}// End else
		}// End outer if

		return isEnable;
	}// End method

}// End class
