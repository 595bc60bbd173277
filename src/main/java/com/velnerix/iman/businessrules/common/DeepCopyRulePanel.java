/*
 * Provides the Swing editor for the deep copy rules of the node selected in a DeepCopyRuleTree. It
 * shows a header, shared editors for relation, object type and the required flag, and three
 * RuleListPanel lists: rules copied as object, as reference and not copied. setCurrentNode saves
 * the edits of the previously shown node through the tree's dcListTree. It then binds the three
 * lists directly to the new node's list models and fills the relation combo from the node type's
 * paste relations. Object types load once through an operation queued on the session, and a rule
 * already held in any of the node's three lists cannot be added again.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * Deep Copy Rules Panel class
 */
public class DeepCopyRulePanel extends AbstractRulePanel implements ItemListener {
	protected JList ruleList;
	protected SearchableComboBox relationComboBox;
	protected SearchableComboBox objectType;
	protected JCheckBox requiredCheckBox;
	protected RuleListPanel asObjectPanel;
	protected RuleListPanel asReferencePanel;
	protected RuleListPanel notCopyPanel;
	/**
	 * Maps a relation's internal name to its display name; both combo and list renderers read it,
	 * and setCurrentNode adds entries without clearing old ones.
	 */
	protected Hashtable relationTable;
	protected JPanel labelPanel;
	/**
	 * Node whose rules are shown now; used to save its edits before switching and as the node that
	 * duplicate checks look in.
	 */
	protected DeepCopyRuleTreeNode tempCurrNode;
	/**
	 * Text of the shown node, passed to dcListTree.save together with tempCurrNode when the
	 * selection moves away.
	 */
	protected String tempParentType;

	/**
	 * Instantiates the deep copy panel
	 */
	public DeepCopyRulePanel(Frame parent, DeepCopyRuleTreeNode rootNode,
			DeepCopyRuleTree ruleTree, IMANSession session) {
		super(parent, rootNode, ruleTree, session);
	}

	/**
	 * Instantiates the deep copy panel
	 */
	public DeepCopyRulePanel(Frame parent, DeepCopyRuleTreeNode rootNode,
			DeepCopyRuleTree ruleTree) {
		// Chains to the four-argument constructor with a null session, so session-dependent work
		// relies on what the superclass does with it.
		this(parent, rootNode, ruleTree, null);

	}

	/**
	 * Instantiates the deep copy panel
	 */
	public DeepCopyRulePanel(DeepCopyRuleTreeNode rootNode,
			DeepCopyRuleTree ruleTree) {
		this(null, rootNode, ruleTree);
	}

	/**
	 * Instantiates the deep copy panel
	 */
	public DeepCopyRulePanel(DeepCopyRuleTree ruleTree) {
		this(null, ruleTree);
	}

	/**
	 * Set the current node
	 */
	public void setCurrentNode(AbstractRuleTreeNode node) {
		// Before switching, edits of the node shown last are written back, so a first call
		// (tempCurrNode still null) saves nothing.
		if (node != null) {
			if (tempCurrNode != null) {
				((DeepCopyRuleTree) ruleTree).dcListTree.save(tempCurrNode,
						tempParentType, true);
			}
		} else if (((DeepCopyRuleTreeNode) node) == null) {
		}

		// The node actually displayed comes from the tree's selection, not from the argument; the
		// argument only decides visibility and supplies the rule lists.
		currentNode = ruleTree.getSelectedNode();

		// The root (level 0) carries no rules, so the panel is hidden for it as well as for a
		// missing node.
		if (node == null || currentNode == null || currentNode.getLevel() == 0) {
			setVisible(false);
			return;
		}

		if (node instanceof DeepCopyRuleTreeNode) {
			setVisible(true);
			DeepCopyRuleTreeNode aCurrentNode = (DeepCopyRuleTreeNode) node;
			tempCurrNode = aCurrentNode;
			if (aCurrentNode != null) {
				tempParentType = currentNode.toString();

				DeepCopyRuleTreeNode parent = (DeepCopyRuleTreeNode) currentNode
						.getParent();
				// The parent's key name prefixes the header, e.g. HEADER + key + ":" + node text;
				// without a key the header is HEADER + node text.
				String keyN = parent.getKeyName();
				MLabel label = null;

				String text = null;
				if (keyN != null) {
					text = r.getString("DeepCopyRule.HEADER") + keyN + ":"
							+ currentNode.toString();
				} else {
					text = r.getString("DeepCopyRule.HEADER")
							+ currentNode.toString();
				}

				label = new MLabel(text);
				Font font = Utilities.validateFont(
						r.getString("InfoFont.NAME"), Font.BOLD,
						r.getInt("InfoFont.SIZE", 12), text);
				if (font != null)
					label.setFont(font);

				// Alignment is set through MLabel's numeric constant and the label replaces
				// whatever header the previous node left in labelPanel.
				label.setTextAlignment(4);
				label.setForeground(Color.BLACK);

				labelPanel.removeAll();
				labelPanel.add("top.bind", label);
			}
			// The lists get the node's own DefaultListModel objects, so every add, modify or
			// remove edits the node's rules directly.
			asObjectPanel.setRules(aCurrentNode.getAsObjectRules());
			asReferencePanel.setRules(aCurrentNode.getAsReferenceRules());
			notCopyPanel.setRules(aCurrentNode.getNotCopyRules());
			// The required editor starts cleared for each node until a rule is selected.
			requiredCheckBox.setSelected(false);

			relationComboBox.removeAllItems();
			IMANComponentType comp = ((DeepCopyRuleTreeNode) currentNode)
					.getTypeComponent();

			// Relations that may be pasted under this type fill the relation combo; if fetching
			// them throws, the combo stays empty and the error is dropped.
			try {
				IMANPropertyDescriptor descriptor[] = comp.getPasteRelations();
				if (descriptor != null) {
					for (int i = 0; i < descriptor.length; i++) {
						String name = descriptor[i].getName();
						relationComboBox.addItem(name);
						// Recording the display name lets the renderers show it while the combo
						// item stays the internal name used in CopyRuleInfo.
						relationTable.put(name, descriptor[i].getDisplayName());
					}
				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * Performs initialization of the panel
	 */
	protected void initilizePanel() {
		labelPanel = new JPanel(new VerticalLayout());
		relationTable = new Hashtable();
		relationComboBox = new SearchableComboBox();
		relationComboBox.addItemListener(this);
		// Shows the display name from relationTable when one is known, otherwise the raw item
		// text.
		relationComboBox.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				if (value != null) {
					Object o = relationTable.get(value);
					setText(o == null ? value.toString() : o.toString());
				}
				return this;
			}
		});

		objectType = new SearchableComboBox();
		// Queues the object type load now; the combo is filled later on the event thread, so it
		// starts empty.
		loadTypeRelations();
		requiredCheckBox = new JCheckBox(r.getString("required"));
		requiredCheckBox.setHorizontalTextPosition(JCheckBox.LEFT);


		JPanel relTypePanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		relTypePanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), r.getString("relationType")));
		relTypePanel.add("top.bind.center.center", relationComboBox);

		JPanel objectTypePanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		objectTypePanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), r.getString("objectType")));
		objectTypePanel.add("top.bind.center.center", objectType);

		JPanel p = new JPanel(new VerticalLayout());
		// All three list panels share the same relation, type and required editors, so a selection
		// in any list loads those shared controls.
		asObjectPanel = new RuleListPanel(relationComboBox, objectType,
				requiredCheckBox, false, "_as_object");
		asReferencePanel = new RuleListPanel(relationComboBox, objectType,
				requiredCheckBox, false, "_as_reference");
		notCopyPanel = new RuleListPanel(relationComboBox, objectType,
				requiredCheckBox, true, "_don't_copy");

		p.add("top.bind", asObjectPanel);
		p.add("top.bind", asReferencePanel);
		p.add("top.bind", notCopyPanel);

		JPanel detailPanel = new JPanel(new HorizontalLayout());

		detailPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), ""));
		detailPanel.add("left.nobind.center.bottom", requiredCheckBox);
		detailPanel.add("unbound.nobind.center.center", relTypePanel);
		detailPanel.add("unbound.nobind.center.center", objectTypePanel);

		add("top.bind", labelPanel);
		add("top.bind", new Separator());
		add("top.bind", detailPanel);
		add("top.bind", new Separator());
		// The rule lists sit in a scroll pane that takes the remaining height, while header and
		// editors stay bound to the top.
		add("unbound", new JScrollPane(p));

		add("bottom", createButtonPanel());
		add("bottom.bind", new Separator());
	}

	protected RuleListPanel getObjectRulePanel() {
		return asObjectPanel;
	}

	protected RuleListPanel getRefRulePanel() {
		return asReferencePanel;
	}

	protected RuleListPanel getNoCopyPanel() {
		return notCopyPanel;
	}

	/**
	 * Set it to the true to make this component read only
	 */
	public void setReadOnly(boolean bReadOnly) {
		// Besides the shared editors, each list panel recomputes its buttons, and the tree below
		// the root is walked recursively.
		super.setReadOnly(bReadOnly);
		requiredCheckBox.setEnabled(!bReadOnly);
		relationComboBox.setEnabled(!bReadOnly);
		objectType.setEnabled(!bReadOnly);
		asObjectPanel.setReadOnly(bReadOnly);
		asReferencePanel.setReadOnly(bReadOnly);
		notCopyPanel.setReadOnly(bReadOnly);
		DeepCopyRuleTreeNode root = (DeepCopyRuleTreeNode) ruleTree.getModel()
				.getRoot();
		setReadOnly(root, bReadOnly);
	}

	protected void setReadOnly(DeepCopyRuleTreeNode stNode, boolean bReadonly) {
		// Recursion stops at a null node or a leaf, so only nodes with children are descended
		// into, depth first.
		if (stNode == null || stNode.isLeaf()) {
			return;
		}
		DeepCopyRuleTreeNode deepNode;

		for (int i = 0, n = stNode.getChildCount(); i < n; i++) {
			deepNode = (DeepCopyRuleTreeNode) stNode.getChildAt(i);
			setReadOnly(deepNode, bReadonly);
		}
	}

	/**
	 * Moves the selected entry one step up (position -1) or down (position 1), clamped to the list
	 * ends; e.g. index 0 moved up stays at 0.
	 */
	protected void move(JList list, int position) {
		Object selectedValue = list.getSelectedValue();
		if (selectedValue != null) {
			int index = list.getSelectedIndex();
			list.clearSelection();
			int newIndex = index;
			ListModel model = list.getModel();
			if (position == -1) {
				newIndex--;
				if (newIndex < 0)
					newIndex = 0;
			} else if (position == 1) {
				newIndex++;
				if (newIndex >= list.getModel().getSize())
					newIndex = list.getModel().getSize() - 1;
			}
			// Reordering only happens for a DefaultListModel: the entry is removed and reinserted
			// at newIndex, then reselected and scrolled into view.
			if (model instanceof DefaultListModel) {
				list.clearSelection();
				((DefaultListModel) model).remove(index);
				((DefaultListModel) model).insertElementAt(selectedValue, newIndex);
				list.setSelectedValue(selectedValue, true);
			}
		}
	}

	public boolean isRelationTypeSetted(CopyRuleInfo copyInfo) {
		// Syncs currentNode to the node being edited, since duplicate checks can run after other
		// code has changed currentNode.
		currentNode = tempCurrNode;

		DeepCopyRuleTreeNode aCurrentNode = (DeepCopyRuleTreeNode) currentNode;
		// A rule counts as set when it is contained in any of the three lists of that node, so the
		// same rule cannot be both copied and not copied.
		if (aCurrentNode != null
				&& (aCurrentNode.getAsObjectRules().contains(copyInfo)
						|| aCurrentNode.getAsReferenceRules()
								.contains(copyInfo) || aCurrentNode
						.getNotCopyRules().contains(copyInfo))) {
			return true;
		}
		return false;
	}

	protected void loadTypeRelations() {
		AbstractAIFOperation loadRelationOperation = new AbstractAIFOperation(r
				.getString("loadTypeRelation")) {
			// Runs as a session operation; the combo stays disabled with a wait cursor until the
			// finally block restores both.
			public void executeOperation() {
				// Set status and force update of UI.
				objectType.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					IMANTypeService cw = session.getTypeService();

					// Each configured attachment type contributes its subtype names; a type whose
					// lookup throws is skipped rather than ending the load.
					String bnrTypes[] = r
							.getStringArray("deepCopyAttachmentTypes");
					Vector vector = new Vector();
					if (bnrTypes != null) {
						for (int i = 0; i < bnrTypes.length; i++) {
							String[] names = null;
							try {
								names = cw.getChildTypeNames(bnrTypes[i],
										"subtypes");
							} catch (Exception e) {
								names = null;
							}
							if (names != null) {
								for (int j = 0; j < names.length; j++) {
									vector.add(names[j]);
								}
							}
						}
					}

					int typesCount = vector.size();
					Vector aViecCalcTypes = null;
					if (typesCount > 0) {
						String[] arrString = new String[typesCount];
						for (int count = 0; count < typesCount; count++) {
							arrString[count] = (String) vector.elementAt(count);
						}

						// Names are sorted before display; with no names the sorted vector stays
						// null and only the all-types entry is added.
						aViecCalcTypes = ArraySorter.sort(arrString);
					}
					final Vector calcTypes = aViecCalcTypes;
					// Combo items are added on the event thread, with CopyRuleInfo.ALL_TYPES
					// always first.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							objectType.addItem(CopyRuleInfo.ALL_TYPES);
							if (calcTypes != null && calcTypes.size() > 0) {
								for (int i = 0; i < calcTypes.size(); i++) {
									objectType.addItem(calcTypes.elementAt(i));
								}
							}
						}
					});
				} catch (final IMANException e) {
					// On an IMANException the error is posted and setReadyStatus is skipped, but
					// the finally block still restores the cursor and re-enables the combo unless
					// read-only.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							MessageBox.post(DeepCopyRulePanel.this.parent, e);
						}
					});
					return;
				} finally {
					// Reset status and force update of UI.
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// Let the user enter text now, unless read-only.
					objectType.setEnabled(!isReadOnly());
				}
				session.setReadyStatus();
			}
		};

		session.queueOperation(loadRelationOperation);
	}

	/**
	 * Returns the first list of values found under the name, or null when none matches or the
	 * lookup throws.
	 */
	protected IMANComponentListOfValues findLOVByName(IMANSession session,
			String name) {
		IMANComponentListOfValues lov = null;
		IMANComponentListOfValues lovs[] = null;
		try {
			IMANComponentListOfValuesType lovtc = (IMANComponentListOfValuesType) session
					.getTypeComponent("ListOfValues");
			lovs = lovtc.find(name);
			if (lovs != null && lovs.length > 0) {
				lov = lovs[0];
			}
		} catch (IMANException e) {
			lov = null;
		}
		return lov;
	}

	/**
	 * Recomputes the button state of all three list panels, since an edit in one can change
	 * whether a rule is a duplicate for the others.
	 */
	protected void validateButtons() {
		asObjectPanel.validateButtons();
		asReferencePanel.validateButtons();
		notCopyPanel.validateButtons();
	}

	/**
	 * Selecting the IMAN_aliasid relation disables adding to the as-object list only; the other
	 * two lists keep their add buttons.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getItemSelectable() == relationComboBox) {
			Object item = relationComboBox.getSelectedItem();
			if (item != null && (item instanceof String)) {
				boolean bAdd = true;
				if (((String) item).equals("IMAN_aliasid")) {
					bAdd = false;
				}
				JButton aAddBtn = asObjectPanel.getAddRuleButton();
				if (aAddBtn != null) {
					aAddBtn.setEnabled(bAdd);
				}
			}
		}
	}

	/**
	 * One titled list of rules with add, modify, remove and hidden up/down buttons, editing the
	 * DefaultListModel handed in by setRules.
	 */
	class RuleListPanel extends JPanel {
		protected JList ruleList;
		protected SearchableComboBox relationComboBox;
		protected SearchableComboBox objectType;
		protected JCheckBox requiredCheckBox;

		/**
		 * True only for the don't-copy list; it hides the required icons in the renderer.
		 */
		protected boolean bNotCopyNode = false;
		/**
		 * Registry key for the border title; "_don't_copy" also disables the icon click handler.
		 */
		protected String keyName;

		protected boolean bReadOnly = false;
		protected JButton addRuleButton, modifyRuleButton, removeRuleButton;
		protected JButton upButton = null, downButton = null;

		protected Registry r;

		/**
		 * Not set anywhere in the shown code; apply-state changes go through applyButton instead.
		 */
		protected boolean isChanged = false;

		public RuleListPanel(SearchableComboBox relationComboBox,
				SearchableComboBox objectType, JCheckBox requiredCheckBox,
				boolean bNotCopyNode, String keyName) {
			this.relationComboBox = relationComboBox;
			this.objectType = objectType;
			this.requiredCheckBox = requiredCheckBox;
			this.bNotCopyNode = bNotCopyNode;
			this.keyName = keyName;
			initilizePanel();
		}

		public void setRules(DefaultListModel model) {
			ruleList.setModel(model);
		}

		/**
		 * Set it to the true to make this component read only
		 */
		public void setReadOnly(boolean bReadOnly) {
			this.bReadOnly = bReadOnly;
			// In the as-object panel the add button stays disabled while IMAN_aliasid is selected,
			// matching itemStateChanged.
			addRuleButton.setEnabled(!bReadOnly && !(this == asObjectPanel && "IMAN_aliasid".equals(relationComboBox.getSelectedItem())));
			validateButtons();
		}

		/**
		 * Performs initialization of the panel
		 */
		protected void initilizePanel() {

			r = Registry.getRegistry(this);

			// Create the list.
			ruleList = new JList();
			ruleList.setVisibleRowCount(6);
			JScrollPane listScroller = new JScrollPane(ruleList);

			// Create the AddRuleButton.
			addRuleButton = createButton(r.getImageIcon("addButton.ICON"), r
					.getString("addRule.TIP"));
			addRuleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// DO NOT ALLOW TO INSERT DUPLICATE RULES.

					CopyRuleInfo copyInfo = new CopyRuleInfo(
							relationComboBox.getSelectedItem(),
							getSelectedType(), requiredCheckBox.isSelected());
					// Rules equal to one in any of the node's three lists are refused; the message
					// then lists each list that already holds it.
					if (!isRelationTypeSetted(copyInfo)) {
						DefaultListModel m = (DefaultListModel) ruleList
								.getModel();
						m.addElement(copyInfo);
						ruleList.setSelectedValue(copyInfo, true);
					} else {
						String msg = null;
						try {
							// Relation and type are shown through the session's text service, with
							// '!' replaced by spaces and the result trimmed.
							msg = session.getTextService().getTextValue(
									copyInfo.getRelation().toString())
									+ " : "
									+ session
											.getTextService()
											.getTextValue(
													copyInfo.getType()
															.toString())
											.replace('!', ' ').trim() + " ";

							msg += r.getString("alreadyIncluded") + " ";
							if (tempCurrNode.getAsObjectRules().contains(
									copyInfo)) {
								msg += r.getString("_as_object");
							}
							if (tempCurrNode.getAsReferenceRules().contains(
									copyInfo)) {
								msg += r.getString("_as_reference");
							}
							if (tempCurrNode.getNotCopyRules().contains(
									copyInfo)) {
								msg += r.getString("_don't_copy");
							}
						} catch (IMANException ex) {
						}

						// The message is posted with a null text if the text service throws before
						// msg is built.
						MessageBox.post(msg, r.getString("deepCopyRule"), 0);
						Toolkit.getDefaultToolkit().beep();
					}
					// The apply button is enabled even when the add was refused.
					applyButton.setEnabled(true);
					DeepCopyRulePanel.this.validateButtons();
				}
			});

			// Create the ModifyRuleButton.
			modifyRuleButton = createButton(r.getImageIcon("modify.ICON"), r
					.getString("modifyRule.TIP"));
			modifyRuleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// No selection, nothing to modify.
					CopyRuleInfo aRuleInfo = (CopyRuleInfo) ruleList
							.getSelectedValue();
					if (aRuleInfo != null) {
						CopyRuleInfo selectedCopyInfo = new CopyRuleInfo(
								relationComboBox.getSelectedItem(),
								getSelectedType(), requiredCheckBox
										.isSelected());

						// Beeps instead of modifying when the edited values already match a rule
						// of the node and the required flag is unchanged.
						if (isRelationTypeSetted(selectedCopyInfo)
								&& selectedCopyInfo.isRequired() == aRuleInfo
										.isRequired()) {
							Toolkit.getDefaultToolkit().beep();
						} else {
							// The selected CopyRuleInfo is changed in place, so its position in
							// the list is kept and only a repaint is needed.
							aRuleInfo.setRelation(relationComboBox
									.getSelectedItem());
							aRuleInfo.setType(getSelectedType());
							aRuleInfo
									.setRequired(requiredCheckBox.isSelected());
							modifyRuleButton.setEnabled(false);
							ruleList.revalidate();
							ruleList.repaint();
						}

						applyButton.setEnabled(true);
						DeepCopyRulePanel.this.validateButtons();
					}
				}
			});

			// Shared handler for relation and type changes: modify is allowed only with a
			// selection and when the new values are not already a rule.
			ActionListener aActionhandler = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// "Modify rule" only enabled if something is
					// selected.

					modifyRuleButton.setEnabled((!bReadOnly)
							&& !ruleList.getSelectionModel().isSelectionEmpty()
							&& !isRelationTypeSetted(getNewCopyRuleInfo()));
				}
			};

			relationComboBox.addActionListener(aActionhandler);
			objectType.addActionListener(aActionhandler);
			// Toggling required enables modify without the duplicate check, so changing only the
			// flag of a rule can still be saved.
			requiredCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					modifyRuleButton.setEnabled((!bReadOnly)
							&& !ruleList.getSelectionModel().isSelectionEmpty());
				}
			});

			// Create the RemoveRuleButton.
			removeRuleButton = createButton(r.getImageIcon("removeButton.ICON"),
					r.getString("removeRule.TIP"));
			removeRuleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object selectedValue = ruleList.getSelectedValue();
					ruleList.clearSelection();
					CopyRuleInfo info = (CopyRuleInfo) selectedValue;
					// Inherited rules cannot be removed here; the selection is still cleared.
					if (info != null && info.isInherited()) {
						return;
					}

					DefaultListModel m = (DefaultListModel) ruleList.getModel();
					m.removeElement(selectedValue);

					applyButton.setEnabled(true);
					DeepCopyRulePanel.this.validateButtons();
				}
			});

			// Create the UPButton.
			upButton = createButton(r.getImageIcon("up.ICON"), r
					.getString("up.TIP"));
			// Up and down start disabled and are hidden further below, yet stay wired to move.
			upButton.setEnabled(false);

			upButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DeepCopyRulePanel.this.move(ruleList, -1);
				}
			});

			// Create the DownButton.
			downButton = createButton(r.getImageIcon("down.ICON"), r
					.getString("down.TIP"));
			downButton.setEnabled(false);
			downButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DeepCopyRulePanel.this.move(ruleList, 1);
				}
			});

			modifyRuleButton.setEnabled(false);
			removeRuleButton.setEnabled(false);

			// Create a panel for the rule editing buttons.
			JPanel buttonPanel = new JPanel(new VerticalLayout());
			buttonPanel.add("top", addRuleButton);
			buttonPanel.add("top", modifyRuleButton);
			buttonPanel.add("top", removeRuleButton);
			buttonPanel.add("bottom", downButton);
			buttonPanel.add("bottom", upButton);

			// Hidden buttons still get their enabled state recomputed in valueChanged and
			// validateButtons.
			downButton.setVisible(false);
			upButton.setVisible(false);

			// Set up listener for changes on the list of rules.

			ruleList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// "Modify rule" only enabled if something is
					// selected.
					boolean bEmpty = ruleList.isSelectionEmpty();

					// Modify, remove and move states follow the selection; up needs index above 0
					// and down below size - 1.
					modifyRuleButton.setEnabled((!bReadOnly)
							&& !bEmpty
							&& !isRelationTypeSetted(getNewCopyRuleInfo()));
					removeRuleButton.setEnabled((!bReadOnly) && !bEmpty);
					upButton.setEnabled((!bReadOnly) && !bEmpty
							&& ruleList.getSelectedIndex() > 0);
					downButton.setEnabled((!bReadOnly)
							&& !bEmpty
							&& ruleList.getSelectedIndex() < ruleList
									.getModel().getSize() - 1);

					if (!bEmpty) {
						CopyRuleInfo ruleInfo = (CopyRuleInfo) ruleList
								.getSelectedValue();
						if (ruleInfo != null) {
							// Inherited rules are shown but locked; other rules copy their
							// relation, type and flag into the shared editors for modifying.
							if (ruleInfo.isInherited()) {
								removeRuleButton.setEnabled(false);
								modifyRuleButton.setEnabled(false);
							} else {
								relationComboBox.setSelectedItem(ruleInfo
										.getRelation());
								setSelectedType(ruleInfo.getType());
								requiredCheckBox.setSelected(ruleInfo
										.isRequired());
							}

						}
					} else {
						// With no selection the shared required box is cleared.
						requiredCheckBox.setSelected(false);
					}
				}
			});

			final ImageIcon checkedIcon = r.getImageIcon("checked.ICON");
			final ImageIcon unCheckedIcon = r.getImageIcon("unChecked.ICON");

			ruleList.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					Component comp = super.getListCellRendererComponent(list,
							value, index, isSelected, cellHasFocus);

					// A checked or unchecked icon shows the required flag, except in the
					// don't-copy list.
					if ((value instanceof CopyRuleInfo) && !bNotCopyNode) {
						setIcon(((CopyRuleInfo) value).isRequired() ? checkedIcon
								: unCheckedIcon);
					}


					if (value instanceof CopyRuleInfo) {
						CopyRuleInfo info = (CopyRuleInfo) value;
						String textToSet = "";
						if (info.getRelation() == null
								&& info.getType() == null) {
							// A rule with neither relation nor type is shown as "Empty".
							textToSet = "Empty";
						} else {
							Object relation = info.getRelation() == null ? null : relationTable
									.get(info.getRelation());
							Object type = info.getType();
							// With a display name known the text is "display : type", omitting a
							// blank type; without one only the raw relation is shown, e.g.
							// relation r with no display name and type t shows just "r".
							textToSet = relation == null ? String.valueOf(info.getRelation())
									: relation.toString()
											+ (((type == null) || (type
													.toString().trim()
													.equals(""))) ? "" : " : "
													+ type);
						}

						setText(textToSet);
						// Inherited rules render disabled so they look greyed out.
						if (info.isInherited()) {
							comp.setEnabled(false);
						}
					}
					return this;
				}
			});

			if (!keyName.equals("_don't_copy")) {
				ruleList.addMouseListener(new MouseAdapter() {
	                public void mouseClicked(MouseEvent e) {
	                    if (bReadOnly) {
	                        return;
                        }

	                    Point pt = e.getPoint();
	                    int index = ruleList.locationToIndex(pt);
	                    // Clicking the icon area toggles the required flag of a rule that is not inherited.
	                    if (index >= 0 && pt.getX() > 0 && pt.getX() < 16) {

                            CopyRuleInfo entry = (CopyRuleInfo) ruleList
                                    .getModel()
                                    .getElementAt(index);
	                        if (entry.isInherited()) {
	                            return;
	                        }
	                        entry.setRequired(!entry.isRequired());
	                        // Keeps the shared required box in step with the toggled rule.
	                        requiredCheckBox.setSelected(entry.isRequired());
	                        ruleList.revalidate();
	                        ruleList.repaint();
	                    }
	                }
	            });
			}

			// Create a panel for the list and its buttons.
			setLayout(new HorizontalLayout());
			// Buttons are bound to the right edge; the list takes the remaining width.
			add("right.bind,right.top", buttonPanel);
			add("unbound", listScroller);
			setBorder(BorderFactory.createTitledBorder(r.getString(keyName)));
		}

		protected void validateButtons() {
			boolean bEmpty = ruleList.isSelectionEmpty();
			// Only disables add when read-only; re-enabling is left to setReadOnly and
			// itemStateChanged.
			if (bReadOnly) {
				addRuleButton.setEnabled(!bReadOnly);
			}

			// Same rules as the selection listener, applied after adds, removes and modifies from
			// any of the three panels.
			modifyRuleButton
					.setEnabled((!bReadOnly) && !bEmpty
							&& !isRelationTypeSetted(getNewCopyRuleInfo()));
			removeRuleButton.setEnabled((!bReadOnly) && !bEmpty);

			upButton.setEnabled((!bReadOnly) && !bEmpty
					&& ruleList.getSelectedIndex() > 0);
			downButton.setEnabled((!bReadOnly)
					&& !bEmpty
					&& ruleList.getSelectedIndex() < ruleList.getModel()
							.getSize() - 1);
		}

		/**
		 * Returns null when no relation is selected; otherwise a rule from the relation, the
		 * resolved type and the required box.
		 */
		private CopyRuleInfo getNewCopyRuleInfo() {
			CopyRuleInfo info = null;
			Object relation = relationComboBox.getSelectedItem();
			if (relation != null) {
				info = new CopyRuleInfo(relation,
						getSelectedType(), requiredCheckBox.isSelected());
			}
			return info;
		}

		private Object getSelectedType() {
			Object type = objectType.getSelectedItem();

			// Typed type text is trimmed, and null or empty text becomes CopyRuleInfo.ALL_TYPES,
			// e.g. "  " trims to "" and so means all types.
			if (type instanceof String) {
				type = ((String) type).trim();
			}

			if ((type == null || type.toString().length() <= 0)) {
				type = CopyRuleInfo.ALL_TYPES;
			}
			return type;
		}

		private void setSelectedType(Object type) {
			objectType.setSelectedItem(type);
		}

		public JButton getAddRuleButton() {
			return addRuleButton;
		}
	}

}
