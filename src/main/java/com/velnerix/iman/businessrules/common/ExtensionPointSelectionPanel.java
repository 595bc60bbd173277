/*
 * Lets a user pick a business-rule extension point from a type tree and then three chained combo
 * boxes: an optional property, an operation and an extension point. Picking a tree node fills the
 * property combo or the operation combo through operations queued on the session. Choosing a
 * property fills operations, and choosing an operation fills extension points. Choosing an
 * extension point enables Apply or refreshes the linked ExtensionTablePanel. The literal "" marks
 * "no selection" in every combo, and fillingCombosFlag mutes the shared listener while the models
 * change. buildAll must run before the panel is used.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ExtensionPointSelectionPanel extends JPanel
{
	/**
	 * Localized strings for titles, labels and messages are looked up here by key.
	 */
	private Registry	reg						= Registry.getRegistry(this);
	private IMANSession	imanSession				= null;
	private DefaultComboBoxModel	propListModel	= new DefaultComboBoxModel();
	private DefaultComboBoxModel opListModel	= new DefaultComboBoxModel();
	private DefaultComboBoxModel	exPtListModel	= new DefaultComboBoxModel();
	private JComboBox				propCombo		= new JComboBox(propListModel);
	private JComboBox				operationsCombo	= new JComboBox(opListModel);
	/**
	 * Paints normally and then lets Painter draw the required-field mark on the extension point
	 * combo.
	 */
	private JComboBox				exPtCombo		= new JComboBox(exPtListModel)
	{
		public void paint(Graphics g)
		{
			super.paint(g);
			Painter.paintIsRequired(this, g);
		}
	};
	/**
	 * The two radio buttons are put in one ButtonGroup in buildRadioButtPanels, so only one of
	 * them is selected at a time.
	 */
	private JRadioButton propRadioButton	= new JRadioButton(reg
													.getString("EXT.prop"));
	private JRadioButton typeRadioButton	= new JRadioButton(reg
													.getString("EXT.type"));
	private JButton	applyButton				= new JButton(reg
													.getString("applyButton.TITLE"));

	private ExtensionClassTypeTree	extensionClassTypeTree		= null;
	/**
	 * The tree node whose type drives the combos. The tree listener sets it, and fillOps falls
	 * back to the tree's current selection if it is still null.
	 */
	private IMANTreeNode			pickedNode					= null;
	private boolean					showButtonPanel;
	private ExtensionDetailsPanel	extDetailedPanel			= null;
	private ExtensionTablePanel		extensionTable;
	private ComboBoxListener		comboRadioListener			= new ComboBoxListener();
	/**
	 * Set while a fill method rewrites the models. Selection changes on a DefaultComboBoxModel
	 * make JComboBox fire action events, and ComboBoxListener ignores them while this flag is
	 * true.
	 */
	private boolean					fillingCombosFlag			= false;
	/**
	 * Counts extension point combo events for the same selected object. fillExpts resets it, so
	 * only the first event for a new selection updates the table.
	 */
	private int						callCount					= 0;
	/**
	 * The extension point last handled by the listener, compared by identity to spot a real change
	 * of selection.
	 */
	private Object					exPtComboSelectedObject;
	/**
	 * Chooses whether Apply modifies or adds the entry in the details panel.
	 */
	private boolean					updateFlag;
	/**
	 * True while clearAll2 reselects an extension point itself, so the listener skips its own
	 * table update.
	 */
	private boolean doing_refresh = false;

	//begin realORDispName
	public static String					DISPLAYREAL		= "IMAN_display_real_prop_names";
	/**
	 * Preference value read in the two-argument constructor. The renderer shows real property
	 * names only when it equals "1" and display names otherwise.
	 */
	private String dispReal = "";
	//Real/DispName combo box modified by renderer
	protected RealOrDispNameRenderer	realOrDispPropRend	= new RealOrDispNameRenderer();

	// for property view real name decision
	class RealOrDispNameRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * The four-argument constructor never reads the preference, so panels built with it keep
		 * the default and render display names.
		 */
		public RealOrDispNameRenderer()
		{
		}
		public Component getListCellRendererComponent(JList list, Object value, 
													  int index, boolean isSelected, boolean cellHasFocus) 
		{
			// The blank placeholder entry and null both render as empty text.
			if (value == null || value instanceof String)
			{
				setText("");
			}
			else
			{
				IMANPropertyDescriptor prop = (IMANPropertyDescriptor) value;
				
				if (dispReal.equals("1"))
				{
					setText(prop.getName());
				}
				else
				{
					setText(prop.getDisplayName());
				}

				if (isSelected) 
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else 
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				setEnabled(list.isEnabled());
				setFont(list.getFont());
				setOpaque(true);
			}
			return this;
		}
	}
	
	/**
	 * Created in buildAll before buildComboBoxPanel adds it to the layout, so that order must be
	 * kept.
	 */
	JLabel							propLabel					= null;
//	end realORDispName

	public ExtensionPointSelectionPanel(IMANSession session,
			boolean showButtonsPanel)
	{
		imanSession = session;
		showButtonPanel = showButtonsPanel;
		try
		{
			// A failed preference lookup is only printed, and dispReal stays as it was, which
			// means display names.
			dispReal = imanSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, DISPLAYREAL);
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only this constructor sets extDetailedPanel, which processSelectionApply sends the built
	 * name to.
	 */
	public ExtensionPointSelectionPanel(IMANSession session,
			boolean showButtonsPanel, ExtensionDetailsPanel nodePanel,
			boolean updateFlag)
	{
		extDetailedPanel = nodePanel;
		imanSession = session;
		showButtonPanel = showButtonsPanel;
		this.updateFlag = updateFlag;
	}

	/**
	 * Runs on the session queue through fillPropsOperation. It resolves the picked node's type and
	 * lists its properties.
	 */
	private void fillProps()
	{
		if (pickedNode == null)
		{
			return;
		}
		// If the node carries no type component, the type is looked up by the node's text. The
		// method quietly returns when neither way finds a type.
		IMANComponentType type = pickedNode.getTypeComponent();
		if (type == null)
		{
			try
			{
				String pickedNodeStr = pickedNode.toString();
				if (imanSession.getTypeService().findType(pickedNodeStr) != null)
				{
					type = imanSession.getTypeService()
							.getTypeComponent(pickedNodeStr);
				}
			}
			catch (IMANException imanex)
			{
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (type == null)
				return;
		}
		fillingCombosFlag = true;
		IMANPropertyDescriptor[] prop = type.getPropertyDescriptors();
		// Sorts using the descriptors' natural order. Unnamed properties and ones already in the
		// model are skipped, so a second fill adds no duplicates.
		Arrays.sort(prop);
		for (int i = 0; i < prop.length; i++)
		{
			if (prop[i].getName().length() > 0
					&& propListModel.getIndexOf(prop[i]) < 0)
			{
				propListModel.addElement(prop[i]);
			}
		}
		// Appends the blank entry and selects it, so the user must still choose a property.
		// Operations and extension points are cleared because they depend on that choice.
		propListModel.addElement("");
		propListModel.setSelectedItem("");
		propCombo.revalidate();
		opListModel.removeAllElements();
		exPtListModel.removeAllElements();
		fillingCombosFlag = false;
	}

	private void fillPropsOperation()
	{
		imanSession.queueOperation(new AbstractAIFOperation(reg
				.getString("EXT.loadingProperties"))
		{
			public void executeOperation() throws Exception
			{
				fillProps();
			}
		});
	}

	/**
	 * Lists BMF operations for the picked type in type mode, or for the selected property in
	 * property mode. Old operations and extension points are always cleared first.
	 */
	private void fillOps() throws IMANException
	{
		opListModel.removeAllElements();
		exPtListModel.removeAllElements();
		if (pickedNode == null)
		{
			TreePath p = extensionClassTypeTree.getSelectionPath();
			if (p != null)
			{
				pickedNode = (IMANTreeNode) p.getLastPathComponent();
			}
			if (pickedNode == null)
				return;
		}
		fillingCombosFlag = true;
		BMFOperation boplist[] = null;
		if (typeRadioButton.isSelected())
		{
			boplist = imanSession.getBMFService().getBMOperationsForType(
					pickedNode.toString());
		}
		if (propRadioButton.isSelected())
		{
			IMANPropertyDescriptor prop = null;
			// In property mode a blank or null property selection leaves boplist null, so the
			// operation list stays empty.
			if (propCombo.getSelectedItem() != "")
			{
				prop = (IMANPropertyDescriptor) propCombo.getSelectedItem();
			}
			if (prop != null)
			{
				boplist = imanSession.getBMFService()
						.getBMOperationsForProperty(pickedNode.toString(),
								prop.getName());
			}
		}
		if (boplist != null && boplist.length > 0)
		{
			Arrays.sort(boplist);
			for (int i = 0; i < boplist.length; i++)
			{
				opListModel.addElement(boplist[i]);
			}
		}
		// DefaultComboBoxModel can select an object that is not in its list, so the operation
		// combo shows the blank without it being added as an element.
		opListModel.setSelectedItem("");
		fillingCombosFlag = false;
		
	}

	private void fillOpsOperation()
	{
		imanSession
				.queueOperation(new AbstractAIFOperation(reg
						.getString("EXT.loadingOperations"))
				{
					public void executeOperation() throws Exception
					{
						fillOps();
					}
				});
	}

	/**
	 * Fetches the selected operation's extension points by UID. Only the overridable ones go into
	 * the combo, but the operation keeps the whole sorted array for its override count.
	 */
	private void fillExpts() throws IMANException
	{
		fillingCombosFlag = true;
		BMFOperation bmfOp = null;
		if (operationsCombo.getSelectedItem() != "")
		{
			bmfOp = (BMFOperation) operationsCombo.getSelectedItem();
			if (bmfOp == null)
				return;
			BMFExtensionPoint expts[] = imanSession
					.getBMFService().getExtensionPointsForOperation(bmfOp.getUid());

			// The tooltip shows the localized message name, with the raw name as fallback,
			// followed by the type the operation comes from.
			String text = reg.getString(bmfOp.getMsgName(), bmfOp.getMsgName()) + " " + reg
					.getString("EXT.isInheritedFrom") + " " + bmfOp.getTypeName();
			
			operationsCombo.setToolTipText(text);
			
			exPtListModel.removeAllElements();
			Arrays.sort(expts);
			for (int i = 0; i < expts.length; i++)
			{
				// Details are filled before isOverridable is checked, so that each point reports
				// its flag.
				expts[i].fillDetails(imanSession);
				if (expts[i].isOverridable())
				{
					exPtListModel.addElement(expts[i]);
				}
			}

			bmfOp.setExtensionPoints(expts);
			bmfOp.calculateNoOveridenExPts();
		}
		// The blank entry is appended and selected even when no operation is chosen. callCount is
		// reset so the next real selection counts as a first call.
		exPtListModel.addElement("");
		exPtListModel.setSelectedItem("");
		fillingCombosFlag = false;
		callCount = 0;
	}

	/**
	 * Unlike the other fill wrappers, this one runs fillExpts at once on the caller's thread and
	 * reports IMAN errors in a message box.
	 */
	private void fillExptsOperation()
	{
		try
		{
			fillExpts();
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
	}

	/**
	 * Only built when showButtonPanel is true. Apply starts disabled and is enabled by the
	 * listener once a non-blank extension point is selected.
	 */
	private JPanel buildButtonPanel()
	{
		JPanel buttonsPanel = new JPanel(new ButtonLayout());
		buttonsPanel.add(applyButton);

		applyButton.setActionCommand("AddToList");
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				processSelectionApply();
			}
		});
		return buttonsPanel;
	}

	private JPanel buildRadioButtPanels()
	{
		JPanel radioButtonPanel = new JPanel(new HorizontalLayout(1));
		radioButtonPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(reg
						.getString("EXT.selTypeProp")), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));

		ButtonGroup group1 = new ButtonGroup();
		group1.add(propRadioButton);
		group1.add(typeRadioButton);

		radioButtonPanel.add("left", typeRadioButton);
		radioButtonPanel.add("left", propRadioButton);
		// Type mode is the default, which is why buildComboBoxPanel starts the property combo
		// disabled and hidden.
		typeRadioButton.setSelected(true);
		propRadioButton.setActionCommand("PropRadio");
		propRadioButton.addActionListener(comboRadioListener);
		typeRadioButton.setActionCommand("TypeRadio");
		typeRadioButton.addActionListener(comboRadioListener);
		return radioButtonPanel;
	}

	private JPanel buildComboBoxPanel()
	{
		JPanel comboBoxPanel = new JPanel(new PropertyLayout());
		comboBoxPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(reg
						.getString("EXT.propOpExpt")), BorderFactory
						.createEmptyBorder(5, 5, 5, 5)));

		JLabel operLabel = new JLabel(reg.getString("EXT.selOp"));
		JLabel exptLabel = new JLabel(reg.getString("EXT.selExpt"));

		comboBoxPanel.add("1.1.left.center.resizable", propLabel);
		comboBoxPanel.add("1.2.right.center.resizable", propCombo);
		comboBoxPanel.add("2.1.left.center.resizable", operLabel);
		comboBoxPanel.add("2.2.right.center.resizable", operationsCombo);
		comboBoxPanel.add("3.1.left.center.resizable", exptLabel);
		comboBoxPanel.add("3.2.right.center.resizable", exPtCombo);
		if (propRadioButton.isSelected() != true)
		{
			propCombo.setEnabled(false);
		}
		// The command strings set here are matched by ComboBoxListener to tell which control
		// fired.
		propCombo.setActionCommand("PropCombo");
		operationsCombo.setActionCommand("OpCombo");
		exPtCombo.setActionCommand("ExptCombo");
		propCombo.addActionListener(comboRadioListener);
		operationsCombo.addActionListener(comboRadioListener);
		exPtCombo.addActionListener(comboRadioListener);

		propCombo.setPreferredSize(new Dimension(120, 20));
		propCombo.setMaximumSize(new Dimension(120, 20));
		operationsCombo.setPreferredSize(new Dimension(120, 20));
		operationsCombo.setMaximumSize(new Dimension(120, 20));
		exPtCombo.setPreferredSize(new Dimension(120, 20));
		exPtCombo.setMaximumSize(new Dimension(120, 20));

		//statement to set Property combo false
		propCombo.setVisible(false);
		propLabel.setVisible(false);
		propCombo.setRenderer(realOrDispPropRend);
		return comboBoxPanel;
	}

	/**
	 * Assembles the tree above the radio and combo panels and wires tree selection. The tree is
	 * only made if none exists yet.
	 */
	public JPanel buildAll()
	{
		JPanel mainPan = new JPanel(new VerticalLayout());
		mainPan.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Extension Point Selection"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		JPanel selectExPt = new JPanel(new VerticalLayout());
		
		// Must come before buildComboBoxPanel, which adds this label and hides it.
		propLabel = new JLabel(reg.getString("EXT.selProp"));
		
		if (extensionClassTypeTree == null)
		{
			extensionClassTypeTree = new ExtensionClassTypeTree(imanSession);
		}
		extensionClassTypeTree.setDndEnabled(false);
		JScrollPane classTreeScrollPane = new JScrollPane(extensionClassTypeTree);
		
		selectExPt.add("top", buildRadioButtPanels());
		selectExPt.add("top", buildComboBoxPanel());
		if (showButtonPanel == true)
		{
			selectExPt.add("unbound.bind", buildButtonPanel());
		}
		extensionClassTypeTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				TreePath treePath = extensionClassTypeTree.getSelectionPath();
				// When the panel is embedded without a button panel and the table has unsaved
				// edits, the user confirms before the table is cleared. extensionTable must
				// already be set in this case.
				if (showButtonPanel == false && extensionTable.isDirty())
				{
					// 2 is the dialog's confirming answer
					int res = 2;
					// A null selection or the root node skips the dialog and keeps the preset
					// answer, so the table is cleared without asking.
					if (treePath != null
							&& (IMANTreeNode) treePath
									.getLastPathComponent() != extensionClassTypeTree
									.getRootNode())
					{
						res = ConfirmationDialog.post(reg
								.getString("Ext.changesLost"), reg
								.getString("EXT.looseChanges"));
					}
					if (res == ConfirmationDialog.YES)
					{
						extensionTable.clearAll();
						extensionTable.setDirty(false);
					}
				}
				else
				{
					if (extensionTable != null)
					{
						extensionTable.clearAll();
					}

				}
				// The picked node and combos are refilled whatever the dialog answer was. Old
				// combo entries are removed here before the queued fill adds new ones.
				if (treePath != null)
				{
					pickedNode = (IMANTreeNode) treePath
							.getLastPathComponent();
					if (Debug.isOn("bmf"))
						System.out
								.println("++Picked node is " + pickedNode);
					if (propRadioButton.isSelected())
					{
						propListModel.removeAllElements();
						fillPropsOperation();
					}
					else
					{
						opListModel.removeAllElements();
						fillOpsOperation();
					}
				}
			}
		});

		mainPan.add("unbound.bind", classTreeScrollPane);
		mainPan.add("bottom.bind", selectExPt);
		applyButton.setEnabled(false);
		return mainPan;
	}

	public BMFExtensionPoint getSelectedExtensionPoint()
	{
		// The blank entry yields null, and so does an empty combo.
		if (exPtCombo.getSelectedItem() != "")
		{
			BMFExtensionPoint exp = (BMFExtensionPoint) exPtCombo
					.getSelectedItem();
			if (Debug.isOn("bmf") && exp != null)
			{
				System.out.println("Selected expt is UID" + exp.getUid());
			}
			return exp;
		}
		else
			return null;
	}

	public void setExtensionTable(ExtensionTablePanel table)
	{
		extensionTable = table;
	}

	public boolean isTypeSelected()
	{
		return typeRadioButton.isSelected();
	}

	/**
	 * When either radio button is selected, the node's own text is replaced by a fixed prefix. The
	 * names of all ancestors are then appended up to level 0. Example: type mode, node B under A
	 * under root R gives "Type:Item:A:R".
	 */
	public String getNodeFullName(IMANTreeNode node)
	{
		if (node == null)
			return null;
		String name = node.toString();
		if (propRadioButton.isSelected())
		{
			name = "PROP:Item.item_id";
		}
		if (typeRadioButton.isSelected())
		{
			name = "Type:Item";
		}

		while (node != null && node.getLevel() > 0)
		{
			node = (IMANTreeNode) node.getParent();
			name = name + ":" + node.toString();
		}
		return name;
	}
	
	public String getSelectedType()
	{
		String selectedType ="";
		if(pickedNode == null)
			return selectedType;
		selectedType = pickedNode.toString();
		return selectedType;
	}

	/**
	 * Returns a name only in property mode with a non-blank property selected, and "" otherwise.
	 */
	public String getSelectedProperty()
	{
		IMANPropertyDescriptor property;
		String name = "";
		if (!isTypeSelected() && propCombo.getSelectedItem() != "")
		{
			property = (IMANPropertyDescriptor) propCombo.getSelectedItem();
			name = property.getName();
		}
		return name;
	}

	public BMFOperation getSelectedOperation()
	{
		return (BMFOperation) operationsCombo.getSelectedItem();
	}



	/**
	 * Builds a colon-separated key and passes it to the details panel. Example: type mode, node
	 * "Item", operation message "create" and extension point type 1 give "TYPE:Item:create:1".
	 * Property mode inserts the property name: "PROPERTY:Item:item_id:...".
	 */
	private void processSelectionApply()
	{
		// Without a chosen extension point the user only gets an information message, and nothing
		// is built.
		if (exPtCombo.getSelectedItem() == null
				|| exPtCombo.getSelectedItem() == "")
		{

			String errTitle = reg.getString("EXT.selectExtPt");
			MessageBox.post(errTitle, errTitle, MessageBox.INFORMATION);

			return;
		}
		String fullName = null;
		String typeNode = pickedNode.toString();
		// The bare node name is the fallback if property mode has no property selected.
		fullName = typeNode;

		if (propRadioButton.isSelected())
		{
			IMANPropertyDescriptor prop = null;
			if (propCombo.getSelectedItem() != "")
			{
				prop = (IMANPropertyDescriptor) propCombo.getSelectedItem();

				if (prop != null)
				{
					String propName = prop.getName();
					fullName = "PROPERTY:" + pickedNode.toString() + ":"
							+ propName;
				}
			}
		}
		if (typeRadioButton.isSelected())
		{
			fullName = "TYPE:" + pickedNode.toString();
		}

		if (operationsCombo.getSelectedItem() != null)
		{
			String opName = ((BMFOperation) operationsCombo.getSelectedItem())
					.getMsgName();
			fullName = fullName + ":" + opName;
		}

		if (exPtCombo.getSelectedItem() != null)
		{
			BMFExtensionPoint exPt = (BMFExtensionPoint) exPtCombo
					.getSelectedItem();
			fullName = fullName + ":" + exPt.getType();
		}
		
		if (updateFlag)
		{
			extDetailedPanel.modElementToExptModel(fullName);
		}
		else
		{
			extDetailedPanel.addElementToExptModel(fullName);
		}
	}

	/**
	 * Shared by both radio buttons and all three combos. It compares action commands by identity
	 * against the same literals used in setActionCommand.
	 */
	class ComboBoxListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (fillingCombosFlag)
				return;
			try
			{
				if (e.getActionCommand() == "PropRadio"
						&& propRadioButton.isSelected())
				{
					// Property mode shows and enables the property combo, clears the table and
					// queues a property fill.
					propCombo.setEnabled(true);
					//set true
					propCombo.setVisible(true);
					propLabel.setVisible(true);
					propCombo.setPreferredSize(new Dimension(120, 20));
					propCombo.setMaximumSize(new Dimension(120, 20));
					propCombo.repaint();
					if(extensionTable != null)
					{
					extensionTable.clearAll();
					}
					fillPropsOperation();
				}
				// Type mode hides the property row and empties all three models before queuing an
				// operation fill for the picked node.
				if (e.getActionCommand() == "TypeRadio")
				{
					propCombo.setEnabled(false);
					propCombo.setVisible(false);
					propLabel.setVisible(false);
					if (typeRadioButton.isSelected())
					{
						propListModel.removeAllElements();
						opListModel.removeAllElements();
						exPtListModel.removeAllElements();
						fillOpsOperation();
					}
				}
				// Runs fillOps directly on the event thread, not through the session queue.
				if (e.getActionCommand() == "PropCombo"
						&& propListModel.getSelectedItem() != "")
				{
					fillOps();
				}
				if (e.getActionCommand() == "OpCombo"
						&& opListModel.getSelectedItem() != "")
				{
					fillExptsOperation();

				}
				
				// Apply is enabled exactly when a non-blank extension point is selected.
				if (e.getActionCommand() == "ExptCombo")
				{
					if (exPtListModel.getSelectedItem() != "")
					{
						applyButton.setEnabled(true);
					}
					else
					{
						applyButton.setEnabled(false);
					}
					// A new selection restarts the count, so repeated events for the same object
					// pass the check below only once.
					if (exPtListModel.getSelectedItem() != exPtComboSelectedObject)
					{
						callCount = 0;
					}
					callCount++;
					// Only the embedded variant, with no button panel, reacts to a new selection
					// by setting the tooltip and refreshing the table. clearAll2 sets
					// doing_refresh to skip that refresh because it calls it itself.
					if (exPtListModel.getSelectedItem() != ""
							&& showButtonPanel == false && callCount == 1 && exPtListModel.getSelectedItem() != exPtComboSelectedObject)
					{
						exPtComboSelectedObject = exPtListModel.getSelectedItem();
						String derievedFromTypeName;
						BMFExtensionPoint point = (BMFExtensionPoint) exPtComboSelectedObject;
						
						if(point != null)
							derievedFromTypeName = point.getDerievedFromTypeName();
						else 
							derievedFromTypeName = "";
						
						String text = exPtListModel.getSelectedItem() + " " +
								reg.getString("EXT.isInheritedFrom") + " " + derievedFromTypeName;
						exPtCombo.setToolTipText(text);
						if (Debug.isOn("bmf"))
							System.out.println(text);

						if (!doing_refresh)
							extensionTable.updateTableForSelectedExPt();
					}
					else if (exPtListModel.getSelectedItem() == ""
							&& extensionTable != null)
					{
						extensionTable.enableDisableTableButtons(false);
					}

				}
			}
			catch (IMANException exception)
			{
				exception.printStackTrace();

			}
		}
	}
	
	/**
	 * Empties all three combos and moves the tree to the root and then to no selection, before the
	 * table refreshes for the now empty choice.
	 */
	public void clearAll()
	{
		propListModel.removeAllElements();
		opListModel.removeAllElements();
		exPtListModel.removeAllElements();
		extensionClassTypeTree.setSelectedNode(extensionClassTypeTree.getRootNode());
		extensionClassTypeTree.clearNodeSelection();
		extensionTable.updateTableForSelectedExPt();
	}
	/**
	 * Refills the combos and then restores the previous property, operation and extension point by
	 * matching property name, operation message name, and extension point name plus type.
	 */
	protected void clearAll2()
	{
		IMANPropertyDescriptor prevProp = null;
		if(propRadioButton.isSelected())
		    prevProp = (IMANPropertyDescriptor)propCombo.getSelectedItem();
		BMFOperation prevOp = (BMFOperation)operationsCombo.getSelectedItem();
		BMFExtensionPoint prevExPt =
			(BMFExtensionPoint)exPtCombo.getSelectedItem();
		String oldProp = "";
		String oldOp = "";
		String oldExPt = "";
		int oldType = 0;
		if(prevProp != null)
			oldProp = prevProp.getName();
		if(prevOp != null)
			oldOp = prevOp.getMsgName();
		if(prevExPt != null)
		{
			oldExPt = prevExPt.getName();
			oldType = prevExPt.getType();
		}
		// Every model is emptied first, so the selected objects captured above are only used
		// through their names.
		propListModel.removeAllElements();
		opListModel.removeAllElements();
		exPtListModel.removeAllElements();
		try{
		    if(propRadioButton.isSelected() == true)
		    {
		        fillProps();
		        int propCount = propListModel.getSize();
		        IMANPropertyDescriptor prop;
		        for(int j = 0; j < propCount; j++)
		        {
		            prop = (IMANPropertyDescriptor)propListModel.
		            	getElementAt(j);
		            if(prop.getName().equals(oldProp))
		            {
		                // This selection fires the PropCombo event, which runs fillOps at once.
		                // The size check below then skips a second fill.
		                propListModel.setSelectedItem(prop);
		                break;
		            }
		        }
		    }
		    if(opListModel.getSize() <= 0)
		        fillOps();
		    int opCount = opListModel.getSize();
		    BMFOperation bmfop;
		    for(int j = 0; j < opCount; j++)
		    {
		        bmfop = (BMFOperation)opListModel.
		        	getElementAt(j);
		        if(bmfop.getMsgName().equals(oldOp))
		        {
		            // This selection fires the OpCombo event, which fills extension points
		            // synchronously. That is why fillExpts runs only if the list is still empty.
		            opListModel.setSelectedItem(bmfop);
		            break;
		        }
		    }
		}
		catch(IMANException ex)
		{
		    ex.printStackTrace();
		}
		try
		{
            if(exPtListModel.getSize() <= 0)
                fillExpts();
            int exptCount = exPtListModel.getSize();
            BMFExtensionPoint bmfExpt;
            for(int j = 0; j < exptCount; j++)
            {
                bmfExpt = (BMFExtensionPoint)exPtListModel.
                	getElementAt(j);
                String exPtName = bmfExpt.getName();
                int exType = bmfExpt.getType();
                if(exPtName.equals(oldExPt) && exType == oldType)
                {
                	// The flag makes the listener skip its table update for this selection, so the
                	// table is refreshed exactly once, here. The finally block clears it on every
                	// path.
                	doing_refresh = true;
                    exPtListModel.setSelectedItem(bmfExpt);
                    extensionTable.updateTableForSelectedExPt(); 
                    break;
                }
            }
        }
        catch(IMANException e)
        {
            e.printStackTrace();
        }finally
        {
        	doing_refresh = false;
        }

	}
}
