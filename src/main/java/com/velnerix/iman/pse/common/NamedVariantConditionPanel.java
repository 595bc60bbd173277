/*
 * Builds a Swing panel for viewing, editing and saving a named variant expression that belongs to
 * an architecture item. Its inherited condition editor manipulates a variant condition through
 * AND/OR, option, operator and value fields. When shared named variant expressions are enabled, it
 * adds a Unique Name field and a description area; pressing Enter in the name field looks the
 * expression up and loads its code, condition and description. The panel keeps the current
 * expression in a field, and the refresh and save methods work on that expression, searching by
 * the typed name when none is held. Button states of the launching dialog are switched on and off
 * as the user types or edits the condition.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantOptionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantOption;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Relies on fields inherited from VariantConditionPanel, such as the condition list, the condition
 * object, the edit buttons and the token tables, and fills them in fieldPanel.
 */
public class NamedVariantConditionPanel extends VariantConditionPanel {

	// The architecture item owning the variant expression
	private IMANComponentArchitecture architectureItem = null;

	// The revision used to find the architecture item owning the variant
	// expression
	private IMANComponentArchitectureRevision architectureItemRev = null;

	// TextField which contains the code for the named variant expression
	private JTextField codeTextField;

	// TextArea which contains the description for the named variant expression
	private JTextArea descTextArea;

	// The last selected BOMLine used while launching this panel.
	private IMANComponentBOMLine selectedLine = null;

	// Used to see whether something was actually typed in the Code Field.
	private boolean isKeyTyped = false;

	// IMANSession used to create the necessary ItemRevVariantData data structs
	private IMANSession session = null;

	// The named variant expression for whom the BVR section is being displayed
	private IMANComponentNamedVariantExpression currentNVE = null;

	// The Dialog that launched this panel.
	private VariantConditionDialog variantConditionDialog = null;

	// The combo boxes set while launching this panel.
	// This is for providing the linked variability functionality in this
	// panel.
	private LinkedOptionCombosForVariability linkedOptionVarCombos = null;

	// The top line architecture item of the structure on which BVR is launched.
	private IMANComponentArchitecture topLineArch = null;

	// Set to true if the architecture has shared named variant expressions enabled
	public boolean hasSharedNVEs = true;

	/**
	 * Creates the panel for the given BOM line, using the top line's
	 * architecture to decide whether shared NVEs are enabled.
	 */
	public NamedVariantConditionPanel(IMANSession session, IMANComponentBOMLine selectedLine) {
		// Everything is derived from the selected line; if any lookup or cast fails, the
		// architecture item and revision are reset to null. The top line architecture may already
		// have been set before the failure.
		this.selectedLine = selectedLine;
		try {
			bomWindow = selectedLine.window();
			topLineArch = (IMANComponentArchitecture) (selectedLine.window().getTopBOMLine().getItem());
			architectureItem = (IMANComponentArchitecture) selectedLine.getItem();
			architectureItemRev = (IMANComponentArchitectureRevision)selectedLine.getItemRevision();
		} catch (Exception e) {
			architectureItemRev = null;
			architectureItem = null;
		}
		this.session = session;
		// The registry must be loaded before any sub-panel is built, because each of them reads
		// its labels and icons from it.
		reg = Registry.getRegistry(this);
		groupBtnColor = reg.getColor("varCondition.GrpBtnClr");
		setLayout(new VerticalLayout(3, 3, 3, 3, 3));
		JPanel panel1 = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));
		try {
			// If the lookup fails, including when topLineArch stayed null, hasSharedNVEs keeps its
			// default of true, so the Unique Name and description section is still shown.
			hasSharedNVEs = topLineArch.hasSharedNVEEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without shared named variant expressions, codeDescPanel is never built, so codeTextField
		// and descTextArea stay null; the getters and setters below check for that.
		if (hasSharedNVEs) {
			panel1.add("unbound", codeDescPanel());
		}
		panel1.add("unbound", editorPanel());
		panel1.add("bottom", fieldPanel());
		panel1.add("bottom", new Separator());
		add("unbound", panel1);
	}

	/**
	 * Only stores the architecture and session. No layout or sub-panel is created, so the UI-based
	 * methods must not be used on an instance built this way.
	 */
	public NamedVariantConditionPanel(IMANComponentArchitecture architectureItem, IMANSession session) {
		this.architectureItem = architectureItem;
		this.session = session;
	}

	/**
	 * Creates the panel for the given architecture revision, taking the
	 * selected line from the given BOM panel.
	 */
	public NamedVariantConditionPanel(Component cursorComponent, IMANComponentArchitectureRevision architectureItemRev, IMANSession session,
			BOMPanel bomPanel) {
		this.architectureItemRev = architectureItemRev;
		try {
			this.architectureItem = (IMANComponentArchitecture) architectureItemRev.getItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.session = session;
		bomWindow = bomPanel.bomWindow;
		// Only the first selected line is used; with no selection, selectedLine stays null and is
		// handed to the linked option combos as such.
		IMANComponentBOMLine[] selectedLines = bomPanel.getSelectedBOMLinesx();
		if (selectedLines != null && selectedLines.length > 0) {
			selectedLine = selectedLines[0];
		}
		try {
			// Read before init runs, because init decides from this flag whether to add the Unique
			// Name and description section.
			hasSharedNVEs = architectureItem.hasSharedNVEEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Button enabling in the key listeners and populateFields happens only when the panel was
		// launched from a VariantConditionDialog.
		if (cursorComponent instanceof VariantConditionDialog) {
			variantConditionDialog = (VariantConditionDialog) cursorComponent;
		}
		init(cursorComponent);
	}

	private void init(Component cursorComponent) {
		reg = Registry.getRegistry(this);
		this.cursorComponent = cursorComponent;
		groupBtnColor = reg.getColor("varCondition.GrpBtnClr");
		setLayout(new VerticalLayout(3, 3, 3, 3, 3));
		// When the architecture item could not be resolved from the revision, the panel is left
		// empty apart from its layout.
		if (architectureItem != null) {
			JPanel panel1 = new JPanel(new VerticalLayout(3, 3, 3, 3, 3));
			if (hasSharedNVEs) {
				panel1.add("unbound", codeDescPanel());
			}
			panel1.add("unbound", editorPanel());
			panel1.add("bottom", fieldPanel());
			panel1.add("bottom", new Separator());
			add("unbound", panel1);
		}
	}

	public void setVariantData(ItemRevVariantData itemRevVarData) {
		this.itemRevVarData = itemRevVarData;
		// The new context is pushed into an existing condition only; without one, it is just
		// stored for later use.
		if (varCond != null) {
			try {
				varCond.setVariantDataContext(this.itemRevVarData);
			} catch (IMANException iex) {
				MessageBox.post(iex);
			}
		}
	}

	protected JPanel codeDescPanel() {
		JPanel panel1 = new JPanel(new PropertyLayout());
		panel1.add("1.1.right.top.preferred.preferred", new JLabel(reg.getString("code", "Unique Name")));
		codeTextField = new JTextField(20);
		panel1.add("1.2.left.top.preferred.preferred", codeTextField);
		// isKeyTyped is shared with the description area's listener. It is set by keyTyped and
		// cleared on the next release of either field, so a lookup runs only on an Enter release
		// that follows a keyTyped event.
		codeTextField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				String labelCode = ((JTextField) ke.getSource()).getText();
				// An empty name disables Refresh, Delete and Modify; a non-empty name re-enables
				// Refresh and Delete but leaves Modify as it was.
				if (labelCode.length() == 0 && variantConditionDialog != null) {
					variantConditionDialog.getRefreshButton().setEnabled(false);
					variantConditionDialog.getDeleteButton().setEnabled(false);
					variantConditionDialog.getModifyButton().setEnabled(false);
				} else
					if (labelCode.length() > 0 && variantConditionDialog != null) {
						variantConditionDialog.getRefreshButton().setEnabled(true);
						variantConditionDialog.getDeleteButton().setEnabled(true);
					}
				if (isKeyTyped) {
					if (labelCode.length() > 0) {
						if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
							IMANComponentNamedVariantExpression[] nves = null;
							try {
								// Searches by code alone within the given revision; when several
								// expressions match, only the first one is loaded.
								nves = architectureItem.findNamedVariantExpressions(architectureItemRev, labelCode, null, null, 0, null,
										null);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (nves != null && nves.length > 0) {
								populateFields(nves[0]);
								// populateFields does not record the expression, so it is kept
								// here; later refresh and save calls then use it without searching
								// again.
								currentNVE = nves[0];
							} else {
								// Clearing the held expression makes a later refresh or save
								// search by the typed name instead of reusing a stale one.
								currentNVE = null;
								setVarCondition(null);
								setDescription("");
								MessageBox.post(reg
										.getString("noNVEFound", "No Named Variant Expression found for the given Unique Name"),
										reg.getString("NamedVariantExpressionPanelLabel.TITLE", "Named Variant Expression Panel"),
										MessageBox.ERROR);
							}
						}
					}
					isKeyTyped = false;
				}
			}

			public void keyTyped(KeyEvent ke) {
				isKeyTyped = true;
			}
		});
		panel1.add("2.1.right.top.preferred.preferred", new JLabel(reg.getString("description", "Description")));
		// The document limits the description using a size of 240 and the session's server
		// encoding name.
		FilterDocument fd = new FilterDocument(240, IMANSession.getServerEncodingName(session));
		this.descTextArea = new JTextArea(fd, "", 4, 32);
		descTextArea.setLineWrap(true);
		descTextArea.setWrapStyleWord(true);
		descTextArea.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				if (variantConditionDialog != null) {
					// Typing in the description counts as a change only while the dialog is in
					// edit mode.
					if (variantConditionDialog.isEditMode) {
						variantConditionDialog.getModifyButton().setEnabled(true);
					}
				}
				isKeyTyped = false;
			}

			public void keyTyped(KeyEvent ke) {
				isKeyTyped = true;
			}
		});
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(descTextArea);
		panel1.add("2.2.left.top.preferred.preferred", scrollPane);
		return panel1;
	}

	protected JPanel fieldPanel() {
		JPanel panel1 = new JPanel(new HorizontalLayout(3, 3, 3, 3, 3));
		JPanel panel2 = new JPanel(new PropertyLayout());
		// The two radio buttons share a group, so exactly one join type is selected at a time; AND
		// starts selected.
		andBtn = new JRadioButton(reg.getString("varCond.AND"), true);
		panel2.add("1.1", andBtn);
		orBtn = new JRadioButton("OR", false);
		panel2.add("1.2", orBtn);
		ButtonGroup bg = new ButtonGroup();
		bg.add(andBtn);
		bg.add(orBtn);
		panel2.add("2.1.left", new JLabel(reg.getString("varCond.Option")));
		optionField = new PSEComboBox();
		// The option box is editable, so a name can be typed, while the value box is not editable
		// and can only be picked from its list.
		optionField.setEditable(true);
		optionField.setColumns(15);
		optionField.removeAllItems();
		optionField.setActionCommand("option");
		optionField.getEventSource().getDocument().addDocumentListener(new myDocListener());
		panel2.add("2.2", new StretchedField(optionField));
		panel2.add("3.1", new JLabel(reg.getString("varCond.Cond")));
		operatorField = new PSEComboBox();
		operatorField.setEditable(true);
		operatorField.setColumns(2);
		// Exactly six operators are listed; a list index maps to the token at the same index in
		// operationTokens, for example index 2 selects operationTokens[2].
		for (int i = 0; i < 6; i++) {
			operatorField.addItem(operationStr[i]);
		}
		operatorField.setVisibleRowCount(6);
		operatorField.setSelectedIndex(0);
		operatorField.setActionCommand("operator");
		panel2.add("3.2", operatorField);
		panel2.add("4.1", new JLabel(reg.getString("varCond.Value")));
		valueField = new PSEComboBox();
		valueField.setEditable(false);
		valueField.setColumns(15);
		valueField.getEventSource().getDocument().addDocumentListener(new myDocListener());
		panel2.add("4.2", new StretchedField(valueField));
		try {
			// The three combos are handed to this helper, which supplies the option component used
			// by actionPerformed. If it fails to build, the field stays null and any Append,
			// Insert or Replace later reports an invalid option.
			linkedOptionVarCombos = new LinkedOptionCombosForVariability(cursorComponent, session, bomWindow, selectedLine,
					hasSharedNVEs, optionField, operatorField, valueField);
		} catch (IMANException e) {
			MessageBox.post(e);
		}
		panel1.add("unbound.bind.center.center", panel2);
		JPanel panel3 = new JPanel(new ButtonLayout(2, 1, 2));
		clearBtn = new JButton(reg.getImageIcon("varCond.Clear.ICON"));
		clearBtn.setMargin(new Insets(0, 0, 0, 0));
		clearBtn.setToolTipText(reg.getString("varCond.Clear.TIP"));
		// Clear is the only edit button enabled at first; Replace, Insert and Append start
		// disabled and are disabled again after each use.
		clearBtn.setEnabled(true);
		clearBtn.addActionListener(this);
		panel3.add("top", clearBtn);
		replaceBtn = new JButton(reg.getImageIcon("varCond.Replace.ICON"));
		replaceBtn.setMargin(new Insets(0, 0, 0, 0));
		replaceBtn.setToolTipText(reg.getString("varCond.Replace.TIP"));
		replaceBtn.setEnabled(false);
		replaceBtn.addActionListener(this);
		panel3.add("top", replaceBtn);
		insertBtn = new JButton(reg.getImageIcon("varCond.Insert.ICON"));
		insertBtn.setMargin(new Insets(0, 0, 0, 0));
		insertBtn.setToolTipText(reg.getString("varCond.Insert.TIP"));
		insertBtn.setEnabled(false);
		insertBtn.addActionListener(this);
		panel3.add("top", insertBtn);
		appendBtn = new JButton(reg.getImageIcon("varCond.Append.ICON"));
		appendBtn.setMargin(new Insets(0, 0, 0, 0));
		appendBtn.setToolTipText(reg.getString("varCond.Append.TIP"));
		appendBtn.setEnabled(false);
		appendBtn.addActionListener(this);
		panel3.add("top", appendBtn);
		panel1.add("right", panel3);
		return panel1;
	}

	public void initialize(IMANComponentBOMWindow pBOMWindow) {
		try {
			bomWindow = pBOMWindow;
			IMANComponentBOMLine topBOMLine = bomWindow.getTopBOMLine();
			IMANSession session = (IMANSession) bomWindow.getSession();
			varOptionType = (IMANComponentVariantOptionType) session.getTypeComponent("Variant");
			itemType = (IMANComponentItemType) session.getTypeComponent("Item");
			itemRev = (IMANComponentItemRevision) topBOMLine.getRelatedComponent("bl_revision");
			// Variant data that was already set, for example through setVariantData, is kept; data
			// is created from the top line's revision only when none exists.
			if (itemRevVarData == null) {
				itemRevVarData = ItemRevVariantData.create(itemRev, bomWindow);
			}
		} catch (Exception ex) {
			MessageBox.post(ex);
			ex.printStackTrace();
		}
	}

	public void clearCache() {
		if (linkedOptionVarCombos != null) {
			linkedOptionVarCombos.clearCache();
		}
	}

	public boolean allRequiredFields() {
		String selectedOption = optionField.getSelectedItem();
		String operandStr = valueField.getSelectedItem();
		// Both the option and the value must be non-null and not blank; whitespace-only text
		// counts as missing.
		if (selectedOption != null && selectedOption.trim().length() != 0 && operandStr != null && operandStr.trim().length() != 0) {
			return true;
		}
		return false;
	}

	public void populateFields(IMANComponentNamedVariantExpression nve) {
		try {
			if (nve != null) {
				// A found expression enables Create and loads its code, condition and description
				// into the fields. The caller is responsible for storing it as the current
				// expression.
				if (variantConditionDialog != null) {
					variantConditionDialog.getCreateButton().setEnabled(true);
				}
				setCode(nve.getCode());
				setVarCondition(nve.getVariableOne());
				setDescription(nve.getDescription());
			} else {
				// With no expression given, the condition and description are cleared, Create is
				// enabled, Modify is disabled, and an error is shown.
				variantConditionDialog.getCreateButton().setEnabled(true);
				variantConditionDialog.getModifyButton().setEnabled(false);
				setVarCondition(null);
				setDescription("");
				MessageBox.post(reg.getString("noNVEFound", "No Named Variant Expression found for the given Unique Name"),
						reg.getString("NamedVariantExpressionPanelLabel.TITLE", "Named Variant Expression Panel"), MessageBox.ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getNamedVariantCode() {
		// Returns null when the shared-expression section was not built.
		if (codeTextField != null) {
			return codeTextField.getText();
		}
		return null;
	}

	public String getNamedVariantDescription() {
		if (descTextArea != null) {
			return descTextArea.getText();
		}
		return null;
	}

	public void setCode(String labelCode) {
		if (codeTextField != null) {
			codeTextField.setText(labelCode);
		}
	}

	public void setDescription(String description) {
		if (descTextArea != null) {
			descTextArea.setText(description);
		}
	}

	/**
	 * Returns the current Named Variant Expression being viewed in this panel.
	 */
	public IMANComponentNamedVariantExpression getCurrentNamedVariantExpression() {
		IMANComponentNamedVariantExpression nve = null;
		// A held expression takes priority over the typed name, so changing the name field after a
		// lookup has no effect until currentNVE is cleared.
		if (this.currentNVE != null) {
			nve = this.currentNVE;
		} else {
			IMANComponentNamedVariantExpression[] nves = null;
			try {
				nves = architectureItem.findNamedVariantExpressions(architectureItemRev, codeTextField.getText(), null, null, 0, null, null);
			} catch (Exception ex) {
				// A failed search is reported and returns null; an empty result also returns null,
				// but without a message, leaving the caller to report it.
				MessageBox.post(reg.getString("noNVEFound", "No Named Variant Expression found for the given Unique Name"),
						reg.getString("NamedVariantExpressionPanelLabel.TITLE", "Named Variant Expression Panel"), MessageBox.ERROR);
				return null;
			}
			if (nves != null && nves.length > 0) {
				nve = nves[0];
			}
		}
		return nve;
	}

	/**
	 * Refreshes the input Named Variant Expression with values from IMAN DB.
	 */
	public void refreshCurrentNamedVariantExpression() {
		// Uses a local variable of the same name, so a lookup done here by name does not update
		// the field.
		IMANComponentNamedVariantExpression currentNVE = getCurrentNamedVariantExpression();
		if (currentNVE != null) {
			try {
				setCode(currentNVE.getCode());
				setVarCondition(currentNVE.getVariableOne());
				setDescription(currentNVE.getDescription());
			} catch (Exception ex) {
				MessageBox.post("Could not retrieve Named Variant Expression Contents", "Refresh Named Variant Expression Error",
						MessageBox.ERROR);
			}
		} else {
			MessageBox.post("Could not find Named Variant Expression to refresh", "Refresh Named Variant Expression Error",
					MessageBox.ERROR);
		}
	}

	/**
	 * Saves the Named Variant Expression to IMAN DB from the panel fields.
	 */
	public void saveCurrentNamedVariantExpression() {
		IMANComponentNamedVariantExpression currentNVE = getCurrentNamedVariantExpression();
		if (currentNVE != null) {
			try {
				// Locks the expression before changing it, and unlocks it after saving or, when
				// something fails, in the recovery block.
				currentNVE.lock();
				// The description is written back only when the description area exists, which
				// happens only with shared expressions enabled.
				if (hasSharedNVEs) {
					currentNVE.setDescription(descTextArea.getText());
				}
				IMANComponent newVarCondition = getVarCondition();
				// A null condition from the editor never clears the stored one, and an equal
				// condition is not set again.
				if (newVarCondition != null && !newVarCondition.equals(currentNVE.getVariableOne())) {
					currentNVE.setVariableOne(newVarCondition);
				}
				currentNVE.save();
				currentNVE.unlock();
				MessageBox.post(reg.getString("modifySuccess", "Successfully modified input Named Variant Expression"),
						reg.getString("modifyNVE.TITLE", "Modify Named Variant Expression"), MessageBox.INFORMATION);
			} catch (Exception ex) {
				ex.printStackTrace();
				MessageBox.post(ex.toString(), "Save Named Variant Expression Error", MessageBox.ERROR);
				// After a failure, the fields are reloaded from the expression so the panel does
				// not show the values that failed to save.
				try {
					currentNVE.unlock();
					// Roll back changes done
					setCode(currentNVE.getCode());
					setVarCondition(currentNVE.getVariableOne());
					setDescription(currentNVE.getDescription());
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		} else {
			MessageBox.post("Could not find Named Variant Expression to save", "Save Named Variant Expression Error", MessageBox.ERROR);
		}
	}

	public JTextField getCodeTextField() {
		return codeTextField;
	}

	public void actionPerformed(ActionEvent ev) {
		try {
			// A source that is not a JButton causes a ClassCastException, which the catch below
			// reports through a message box.
			JButton cmd = (JButton) ev.getSource();
			// Any button that edits the condition, including Clear, counts as a change and enables
			// Modify while the dialog is in edit mode.
			if (cmd == appendBtn || cmd == insertBtn || cmd == replaceBtn || cmd == clearBtn || cmd == groupBtn || cmd == upBtn
					|| cmd == downBtn || cmd == removeBtn) {
				if (variantConditionDialog != null) {
					if (variantConditionDialog.isEditMode) {
						variantConditionDialog.getModifyButton().setEnabled(true);
					}
				}
			}
			int operationToken = -1, refClause = -1;

			// The first selected clause is the reference for Insert, Replace and Copy; with no
			// selection it stays -1.
			int[] selectedClauses = conditionList.getSelectedIndices();
			if (selectedClauses.length > 0) {
				refClause = selectedClauses[0];
			}
			IMANComponentVariantOption option = null;
			if (cmd == appendBtn || cmd == insertBtn || cmd == replaceBtn) {
				// 10 joins clauses with AND, 11 with OR
				if (andBtn.isSelected()) {
					joinToken = 10;
				} else {
					joinToken = 11;
				}
				int operationIndex = operatorField.getSelectedIndex();
				// A typed operator that matches no list entry gives index -1 and aborts with an
				// error before a clause is built.
				if (operationIndex == -1) {
					MessageBox.post(reg.getString("varCond.ERR.invalidOper"), reg.getString("error"), MessageBox.ERROR);
					return;
				}
				operationToken = operationTokens[operationIndex];

				option = (linkedOptionVarCombos == null) ? null : linkedOptionVarCombos.getSelectedOptionComp();
				if (option == null) {
					MessageBox.post(reg.getString("varCond.ERR.invalidOption"), reg.getString("error"), MessageBox.ERROR);
					return;
				}
			}
			if (cmd == appendBtn) {
				// Missing option or value text ends the action silently, after the join, operator
				// and option checks have already passed.
				if (!allRequiredFields()) {
					return;
				}
				VariantClause clause = new VariantClause(joinToken, option, operationToken, valueField.getSelectedItem());
				varCond.appendClause(clause);
				// After every change the list is rebuilt from the condition's text form, so the
				// displayed list always mirrors varCond.
				condList = varCond.asText();
				setConditionList(condList, true);
				// Clearing the value and disabling the three edit buttons forces a new value to be
				// chosen before the next clause is added.
				valueField.setSelectedItem("");
				appendBtn.setEnabled(false);
				insertBtn.setEnabled(false);
				replaceBtn.setEnabled(false);
			} else if (cmd == insertBtn) {
				if (!allRequiredFields()) {
					return;
				}
				VariantClause clause = new VariantClause(joinToken, option, operationToken, valueField.getSelectedItem());
				varCond.insertClause(refClause, clause);
				condList = varCond.asText();
				setConditionList(condList, true, 1, 0);
				valueField.setSelectedItem("");
				appendBtn.setEnabled(false);
				insertBtn.setEnabled(false);
				replaceBtn.setEnabled(false);
			} else if (cmd == replaceBtn) {
				if (allRequiredFields()) {
					VariantClause clause = new VariantClause(joinToken, option, operationToken, valueField.getSelectedItem());
					varCond.replaceClause(refClause, clause);
					condList = varCond.asText();
					setConditionList(condList, true);
					valueField.setSelectedItem("");
					appendBtn.setEnabled(false);
					insertBtn.setEnabled(false);
					replaceBtn.setEnabled(false);
				} else {
					return;
				}
			} else if (cmd == clearBtn) {
				optionField.setSelectedItem("");
				valueField.setSelectedItem("");
				appendBtn.setEnabled(false);
				insertBtn.setEnabled(false);
				replaceBtn.setEnabled(false);
			} else if (cmd == groupBtn) {
				// Grouping, moving and removing all work on every selected clause, not only on the
				// reference clause.
				varCond.toggleClauseBrackets(selectedClauses);
				condList = varCond.asText();
				setConditionList(condList, true, 0, groupingMode);
			} else if (cmd == upBtn) {
				varCond.moveClausesUp(selectedClauses);
				condList = varCond.asText();
				setConditionList(condList, true, -1, 0);
			} else if (cmd == downBtn) {
				varCond.moveClausesDown(selectedClauses);
				condList = varCond.asText();
				setConditionList(condList, true, 1, 0);
			} else if (cmd == removeBtn) {
				varCond.deleteClauses(selectedClauses);
				condList = varCond.asText();
				setConditionList(condList, false);
			} else if (cmd == copyBtn) {
				// Copy does the reverse of Append: it loads the reference clause back into the
				// join, option, value and operator fields.
				VariantClause clause = varCond.details(refClause);
				int joinToken = clause.getJoin();
				VariantOption opt = clause.getOption();
				int opToken = clause.getOperator();
				String operand = clause.getValue();
				String optName = opt.askName();
				optionField.setSelectedItem(optName);
				valueField.setSelectedItem(operand);
				// Join token 11 selects OR; any other token selects AND.
				if (joinToken == 11) {
					orBtn.setSelected(true);
				} else {
					andBtn.setSelected(true);
				}
				// The operator index is found by a linear search of operationTokens. If no token
				// matches, the previous operator selection stays.
				for (int jx = 0; jx < operationTokens.length; jx++) {
					if (operationTokens[jx] == opToken) {
						operatorField.setSelectedIndex(jx);
						break;
					}
				}
			}
		} catch (Exception ex) {
			MessageBox.post(ex);
		}
	}

	public void clearFields() {
		// The code and description fields are cleared only when they exist.
		if (hasSharedNVEs) {
			codeTextField.setText("");
			descTextArea.setText("");
		}
		setVarCondition(null);
		setConditionList(null, false);
		// Clicking Clear runs through actionPerformed, so it also clears the option and value
		// fields and, in edit mode, enables Modify.
		getClearBtn().doClick();
	}

	/**
	 * Setting null makes the next refresh or save look the expression up again by the typed name.
	 */
	public void setCurrentNVE(IMANComponentNamedVariantExpression nve) {
		currentNVE = nve;
	}
}
