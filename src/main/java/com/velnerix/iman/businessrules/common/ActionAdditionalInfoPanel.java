/*
 * Builds the editor for the options of a node's canned action method: one input row per option, a
 * list of entered value rows, and add, modify and remove buttons. An option with a query name that
 * resolves gets a searchable combo box filled in the background from the query results; any other
 * option gets a text field. Keystrokes, combo actions and list selection changes all re-run
 * validateButtons, and each add, modify or remove calls the node's setAdditionalInfo and then the
 * rule panel's validateApply. The list starts with the method's stored option values, and
 * getAdditionalValues returns its rows as string arrays.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.SelectButton;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeCannedMethod;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActionAdditionalInfoPanel extends javax.swing.JPanel{

	/**
	 * One input component per option, at the same index as the method's option names.
	 */
	protected JComponent[] infoFields;

	protected JButton addButton;
	protected JButton modifyButton;
	protected JButton removeButton;

	protected JList infoList;
	
	/**
	 * Set by setReadOnly; while true, validateButtons disables all three buttons.
	 */
	protected boolean bReadOnly = false;

	protected ActionRuleTreeNode currentNode;

	/**
	 * True when at least one option is mandatory; the list then paints the required marker and
	 * isReadyToSave demands at least one row.
	 */
	protected boolean requiredExist = false;

	/**
	 * Maps each input component to its mandatory flag as a boxed Boolean, read by validateButtons.
	 */
	protected Hashtable requiredTable;
	
    protected Registry registry;

	public ActionAdditionalInfoPanel(ActionRuleTreeNode currentNode){
		this.currentNode = currentNode;
		initilizePanel();
	}

	protected void initilizePanel(){

		TypeCannedMethod actionMethod = currentNode.getCannedMethod();
		requiredTable = new Hashtable();
		String[] optionNames = actionMethod == null ? null : actionMethod.getMethodOptions();

		// This early return leaves infoList and infoFields null, which is why validateButtons,
		// setReadOnly and getAdditionalValues return early on a null infoList, and why
		// isReadyToSave skips its check for the hidden panel.
		if (optionNames == null || optionNames.length <= 0){
			setVisible(false);
			return;
		}
		setVisible(true);

		registry = Registry.getRegistry(this);
		
		JPanel infoPanel = new JPanel(new PropertyLayout());
		infoFields = new JComponent[optionNames.length];

		final KeyAdapter keyAdapter = new KeyAdapter(){
			public void keyReleased(KeyEvent kEvent){
				validateButtons();
			}
		};

		final ActionListener actionListener = new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				validateButtons();
			}
		};

		// The mandatory flags, query names and result attribute names are read at the same index
		// as optionNames, so each array must be at least as long.
		boolean[] mandatories = actionMethod.getMethodOptionsMandatoryDetails();
		final String[] queryNames = actionMethod.getMethodOptionQueryNames();
		final String[] attrNames = actionMethod.getMethodOptionQueryResultAttrNames();
		IMANSession mySession = actionMethod.getSession();
		String nonExistQueryName = null;
		String nonExistMessage = null;
		for (int ii=0; ii<optionNames.length; ++ii){
			final boolean manddatory = mandatories[ii];
			requiredExist = requiredExist || manddatory;

			// A blank query name means the option is typed in freely.
			if (queryNames[ii] == null || queryNames[ii].length()<=0){

				iTextField aTextField = new iTextField(10);
				aTextField.setRequired(manddatory);
				infoFields[ii] = aTextField;
				infoFields[ii].addKeyListener(keyAdapter);

			}else{
				// The index is copied into a final local so the background operation reads this
				// option's attribute name after the loop has moved on.
				final int index = ii;
				final IMANComponentQuery queryComp1 = getQuery(mySession, queryNames[ii]);
				if (queryComp1 != null){
					final SearchableComboBox aComboBox = new SearchableComboBox(manddatory);
					aComboBox.setEditable(true);
					aComboBox.addActionListener(actionListener);
					// The editor gets the listener as well, so a value typed and confirmed in the
					// editable combo also updates the button state.
					aComboBox.getEditor().addActionListener(actionListener);

					// Runs on the session queue. Each query result gives its named property, or its
					// toString when no attribute name is given, and null values are skipped. The
					// values are then added on the Swing event thread, and every ancestor container
					// is revalidated so the filled combo box lays out again.
					AbstractAIFOperation loadQueryData = new AbstractAIFOperation(registry.getString("loadingData")) {
							public void executeOperation() throws Exception {
								IMANComponent[] components = queryComp1.execute(new String[0], new String[0]);	
								if (components != null){
									final Vector items = new Vector();
									for (int ii=0; ii<components.length; ii++){
										String item = null;
										if (attrNames[index] == null || attrNames[index].length() <= 0){
											item = components[ii].toString();
										}else{
											item = components[ii].getProperty(attrNames[index]);
										}
										if (item != null){
											items.add(item);
										}
									}
									SwingUtilities.invokeLater(new Runnable(){
										public void run(){
											for (int jj=0; jj<items.size(); jj++){
												aComboBox.addItem((String)items.elementAt(jj));
											}
											aComboBox.sort();
											Container parent = aComboBox.getParent();
											while (parent != null){
												parent.validate();
												parent.repaint();
												parent = parent.getParent();
											}
										}
									});
								}
							}
						};
					// The combo box goes into the form at once and stays empty until the queued
					// query finishes.
					mySession.queueOperation(loadQueryData);

					infoFields[ii] = aComboBox;
				}else{
					// Example: missing queries A then B give the quoted, comma-separated list "A",
					// "B", and the message gains one indented line per missing query naming the
					// option label it was meant for.
					nonExistQueryName = (nonExistQueryName == null ? "" : nonExistQueryName + ", ") + "\"" + queryNames[ii] + "\"";
					nonExistMessage = (nonExistMessage == null ? registry.getString("notExistQuery") : nonExistMessage) + " \n" + "    " + queryNames[ii] + " " + registry.getString("for") + " " + registry.getString(actionMethod.getMethodName()+"."+optionNames[ii]+".LABEL");
					
					// When the query cannot be found, the option falls back to a text field with
					// the same mandatory flag.
					iTextField aTextField = new iTextField(10);
					aTextField.setRequired(manddatory);
					infoFields[ii] = aTextField;
					infoFields[ii].addKeyListener(keyAdapter);
				}
			}
			// Runs for every branch, so each field has an entry in the table.
			requiredTable.put(infoFields[ii], manddatory);
			// PropertyLayout constraints put the label in column 1 and the field in column 2 of
			// row ii+1; the third option, for example, uses "3.1.right.top" and "3.2.left.top".
			infoPanel.add(""+(ii+1)+".1"+".right.top", new JLabel(registry.getString(actionMethod.getMethodName()+"."+optionNames[ii]+".LABEL")));
			infoPanel.add(""+(ii+1)+".2.left.top", infoFields[ii]);
		}
		// All missing queries are reported together in one error box, posted later on the event
		// thread.
		if (nonExistQueryName != null){
			final String nonExistQueryName1 = nonExistQueryName;
			final String message1 = nonExistMessage;
			SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							try{
								// Pauses 400 ms on the event thread before the box is shown; an
								// interruption is ignored.
								Thread.sleep(400);
							}catch(Exception e){
							}
							MessageBox.post(AbstractAIFDialog.getParentFrame(ActionAdditionalInfoPanel.this), registry.getString("query") + " " + nonExistQueryName1 + " " + registry.getString("notExist"), message1, registry.getString("notExist.TITLE"), MessageBox.ERROR);
						}
					});
		}

		// Both the list and its scroll pane paint the required marker over themselves when any
		// option is mandatory.
		infoList = new JList(new DefaultListModel()){
			public void paint(Graphics g){
				super.paint(g);
				if (requiredExist){
					Painter.paintIsRequired(this, g);
				}
			}
		};
		infoList.setVisibleRowCount(10);
		JScrollPane infoListPane = new JScrollPane(infoList){
			public void paint(Graphics g){
				super.paint(g);
				if (requiredExist){
					Painter.paintIsRequired(this, g);
				}
			}
		};

		addButton = AbstractRulePanel.createButton(registry.getImageIcon("addButton.ICON"),registry.getString("addInfo.TIP"));
		addButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent actionEvent){
					// getInput gives null only when there are no fields; blank fields still
					// produce a row.
					ActionAdditionalInfo info = getInput();
					if (info != null){
						DefaultListModel listModel = (DefaultListModel)infoList.getModel();
						listModel.addElement(info);
						infoList.setSelectedValue(info, true);
						if (infoList.getParent() != null){
							infoList.getParent().validate();
							infoList.getParent().repaint();
						}
					}
					// The node and the apply state are refreshed after every click, whether or not
					// a row was added.
					currentNode.setAdditionalInfo();
					currentNode.getRulePanel().validateApply();
				}
			});

		modifyButton = AbstractRulePanel.createButton(registry.getImageIcon("modify.ICON"),registry.getString("modifyInfo.TIP"));
		modifyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent actionEvent){
				ActionAdditionalInfo info = (ActionAdditionalInfo)infoList.getSelectedValue();
				if (info != null){
					// The selected row object is changed in place, so the list model fires no
					// change event; the explicit revalidate and repaint make the new toString
					// show.
					info.setAdditionalInfo(getInputVector());
					infoList.revalidate();
					infoList.repaint();
					if (infoList.getParent() != null){
						infoList.getParent().validate();
						infoList.getParent().repaint();
					}
					currentNode.setAdditionalInfo();
					currentNode.getRulePanel().validateApply();
				}
			}
		});

		removeButton = AbstractRulePanel.createButton(registry.getImageIcon("removeButton.ICON"),registry.getString("removeInfo.TIP"));
		removeButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent actionEvent){
					Object selectedObj = infoList.getSelectedValue();
					// Clearing the selection first fires the selection listener, which empties the
					// input fields before the row is removed.
					infoList.clearSelection();
					((DefaultListModel)infoList.getModel()).removeElement(selectedObj);
					currentNode.setAdditionalInfo();
					currentNode.getRulePanel().validateApply();
				}
			});

		JPanel buttonPanel = new JPanel(new VerticalLayout());
		buttonPanel.add("top", addButton);
		buttonPanel.add("top", modifyButton);
		buttonPanel.add("top", removeButton);

		// Copies the selected row into the fields, or clears them when nothing is selected, then
		// updates the buttons.
		infoList.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					if (!infoList.isSelectionEmpty()){
						ActionAdditionalInfo info = (ActionAdditionalInfo)infoList.getSelectedValue();
						setInfoValues(info);
					}else{
						setInfoValues(null);
					}
					validateButtons();
				}
			});

		// end of initilizations
		validateButtons();


		setLayout(new VerticalLayout());
		JPanel mainPanel = new JPanel(new HorizontalLayout());
		mainPanel.add("right.nobind.right.top", buttonPanel);
		mainPanel.add("unbound.bind", infoListPane);

		add("top.bind",infoPanel);
		add("top.bind",mainPanel);

		// Seeds the list from the stored values once the components exist.
		intializeInfoValues(currentNode);
	}

	/**
	 * A null text, such as a combo box with nothing selected, is stored as a single space, so each
	 * row has exactly one entry per field; fields "x", null give the row "x", " ".
	 */
	protected Vector getInputVector(){
		if (infoFields == null) return null;
		Vector dataVector = new Vector();
		for (int i=0; i<infoFields.length; i++){
			String txt = getText(infoFields[i]);
			dataVector.add(txt == null ? " " : txt);
		}
		return dataVector;
	}

	/**
	 * Only combo boxes, text fields, LOV components and select buttons are read; anything else
	 * yields null.
	 */
	protected String getText(JComponent component){

		if (component instanceof JComboBox){
			return (String)((JComboBox)component).getSelectedItem();
		}
		if (component instanceof JTextField){
			return ((JTextField)component).getText();
		}
		if (component instanceof LOVUIComponent){
			return ((LOVUIComponent)component).getText();
		}
		if (component instanceof SelectButton){
			IMANComponent comp = ((SelectButton)component).getSelectedComponent();
			return comp == null ? null : comp.toString();
		}
		
		return null;
	}

	/**
	 * Mirror of getText for the same four component kinds; any other kind is left unchanged.
	 */
	protected void setText(JComponent component, String text){
		if (component instanceof JComboBox){
			((JComboBox)component).setSelectedItem(text);
		}
		else if (component instanceof JTextField){
			((JTextField)component).setText(text);
		}

		else if (component instanceof SelectButton) {
			((SelectButton)component).setText(text);
		}
		else if (component instanceof LOVUIComponent){
			((LOVUIComponent)component).setSelectedValue(text);
		}
		
	}

	/**
	 * Each field is cleared before it is filled from the same position in the row; a short row
	 * leaves the remaining fields empty, and values beyond the last field are ignored.
	 */
	protected void setInfoValues(ActionAdditionalInfo info){
		if (info != null){
			Vector v = info.getAdditionalInfo();
			if (v != null){
				int size = v.size();
				for (int i=0; i<infoFields.length; i++){
					setText(infoFields[i], "");
					if (i>=size) continue;
					Object value = v.elementAt(i);
					setText(infoFields[i], value == null ? "" : value.toString());
				}
			}
		}else{
			for (int i=0; i<infoFields.length; i++){
				setText(infoFields[i], "");
			}
		}
	}

	protected ActionAdditionalInfo getInput(){
		Vector v = getInputVector();
		return v == null ? null : new ActionAdditionalInfo(currentNode, v);
	}

	/**
	 * Returns null when the panel has no options or the list is empty; otherwise one String array
	 * per row, in list order.
	 */
	public String[][] getAdditionalValues(){
		String[][] returnVal = null;
		if (infoList == null) return returnVal;
		DefaultListModel listModel = (DefaultListModel)infoList.getModel();
		int size = listModel.getSize();
		if (size > 0){
			returnVal = new String[listModel.getSize()][];
			for (int i=0; i<size; i++){
				ActionAdditionalInfo info = (ActionAdditionalInfo)listModel.getElementAt(i);
				Vector v = info.getAdditionalInfo();
				returnVal[i] = (String[])v.toArray(new String[v.size()]);
			}
		}
		return returnVal;
	}

	/**
	 * Each stored String array becomes one list row; rows already in the list are kept.
	 */
	public void intializeInfoValues(ActionRuleTreeNode actionNode){
		TypeCannedMethod actionMethod = actionNode.getCannedMethod();
		if (actionMethod != null){
			String[][] optionValues = actionMethod.getMethodOptionValues();
			if (optionValues != null){
				int size = optionValues.length;
				for (int i=0; i<size; i++){
					((DefaultListModel)infoList.getModel()).addElement(new ActionAdditionalInfo(currentNode, optionValues[i]));
				}
			}
		}
	}

	/**
	 * Add needs every mandatory field to have non-blank text, modify also needs a selection, and
	 * remove needs only a selection, all unless read-only. The loop stops at the first failing
	 * field, and a field missing from requiredTable counts as not mandatory. Example: with the
	 * first field mandatory, a blank first field disables add and modify even if the second holds
	 * text.
	 */
	public void validateButtons(){
		if (infoList == null) return;
		boolean bEnableButtons = true;
		if (infoFields != null){

			for (int i=0; bEnableButtons && i<infoFields.length; i++){
				String txt = getText(infoFields[i]);
				Boolean requiredBooleanObj = infoFields[i] == null ? null : (Boolean)requiredTable.get(infoFields[i]);
				bEnableButtons = requiredBooleanObj == null ? false : requiredBooleanObj.booleanValue();
				bEnableButtons = !bEnableButtons || (txt != null && txt.trim().length()>0);
			}
		}else{
			// With no fields there is nothing to enter, so add and modify stay disabled.
			bEnableButtons = false;
		}

		boolean somethingSelected = infoList != null && !infoList.isSelectionEmpty();
		if (addButton != null){
			addButton.setEnabled(!bReadOnly && bEnableButtons);
		}
		if (modifyButton != null){
			modifyButton.setEnabled(!bReadOnly && bEnableButtons && somethingSelected);
		}
		if (removeButton != null){
			removeButton.setEnabled(!bReadOnly && somethingSelected);
		}
	}
	
	/**
	 * Also disables or enables every input field; does nothing when the panel was built without
	 * options.
	 */
	public void setReadOnly(boolean b){
		if (infoList == null) return;
		bReadOnly = b;
		validateButtons();
		for (int i=0; i<infoFields.length; i++){
			infoFields[i].setEnabled(!b);
		}
	}
	
	/**
	 * A hidden panel never blocks saving; a visible one needs the canned method marked modified
	 * and, when any option is mandatory, at least one row.
	 */
	public boolean isReadyToSave(){
		boolean returnVal = true;
		if (isVisible()){
			TypeCannedMethod cannedMethod = this.currentNode.getCannedMethod();
			returnVal = cannedMethod.isCannedMethodModified() && (!requiredExist || infoList.getModel().getSize() > 0);
		}
		return returnVal;
	}
	
	/**
	 * Finds the named query through the "ImanQuery" type component and runs it with no entries; a
	 * null session, a blank name or any exception gives null.
	 */
	public IMANComponent[] getQueryResults(IMANSession aSession, String queryName){

		IMANComponent[] results = null;

		if (aSession != null && queryName != null && queryName.length()>0){
			try{
				IMANComponentQuery queryComp = (IMANComponentQuery)((IMANComponentQueryType)aSession.getTypeComponent("ImanQuery")).find(queryName);
				results = queryComp.execute(new String[0], new String[0]);			
			}catch(Exception e){
			}
		}
		return results;
	}

	/**
	 * The same lookup without running the query; null on failure makes the caller fall back to a
	 * text field.
	 */
	private IMANComponentQuery getQuery(IMANSession aSession, String queryName){
		IMANComponentQuery queryComp = null;

		if (aSession != null && queryName != null && queryName.length()>0){
			try{
				queryComp = (IMANComponentQuery)((IMANComponentQueryType)aSession.getTypeComponent("ImanQuery")).find(queryName);
			}catch(Exception e){
			}
		}
		return queryComp;
	}
}
