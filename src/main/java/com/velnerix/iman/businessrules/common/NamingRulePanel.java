/*
 * Builds a Swing panel for browsing, creating, deleting and editing naming rules, and for
 * attaching a rule with a name case to the selected tree node. setCurrentNode picks the case radio
 * button and the combo entry, then setNamingRule loads the rule's patterns and auto-generation
 * values into the widgets and keeps a snapshot of them in originalInfo. Each edit takes a fresh
 * NamingRuleInfo snapshot of the widgets and compares it with originalInfo to decide whether Save
 * is enabled. Saving, attaching, creating and deleting run as operations queued on the session
 * rather than on the click itself. The panel registers as a session component event listener when
 * built and unregisters in closeSignaled, and it shares currentRule, originalInfo, ruleType and
 * the lazily built patternEditor across all handlers.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANComponentNameRule;
import com.velnerix.iman.kernel.IMANComponentNameRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameFieldInfo;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Fields such as r, session, currentNode, applyButton and cancelButton are not declared here and
 * come from AbstractRulePanel; the event listener interface feeds processComponentEvents, and the
 * close interface feeds closeSignaled.
 */
public class NamingRulePanel
			 extends AbstractRulePanel
			 implements InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{
    protected JList patternList;
    protected JComboBox namingComboBox;


	protected JCheckBox checkAutoGen;
	protected JLabel caseLabel;
	protected JLabel initialLabel;
    protected JLabel maxLabel;
    protected JTextField initialField;
	protected JTextField maxField;
	/**
	 * Placeholder entry at the top of the combo box that stands for no rule; every check against
	 * it uses identity (== or !=), never equals.
	 */
	protected Object emptyRule;
	protected JRadioButton radioMix;
	protected JRadioButton radioUpper;
	protected JRadioButton radioLower;
	/**
	 * Built on the first add or modify pattern click from the real rules then in the combo box;
	 * later creates and deletes keep its rule list in step through addNamingRule and
	 * removeNamingRule.
	 */
	protected PatternEditor patternEditor;

	/**
	 * Cached type component for "NameRule", loaded lazily by initilizePanel, getRuleType and
	 * refresh, and reloaded every time by getAllNamingRules.
	 */
	protected IMANComponentNameRuleType ruleType = null;
	/**
	 * The rule loaded into the editor, or null when none; pattern buttons, Save, delete and attach
	 * all act on this value.
	 */
	protected IMANComponentNameRule currentRule = null;
	protected JPanel actionPanel;
	protected JButton createNamingButton;
	protected JButton deleteNamingButton;

	protected JButton saveButton;
    /**
     * Values of currentRule as read from the rule itself when it was loaded; null when no rule is
     * loaded, which keeps Save disabled.
     */
    protected NamingRuleInfo originalInfo;
    
    /**
     * Both flags become true only after a node that carries a component is selected and then a
     * naming node without a component but with name field info; selecting any other kind of node
     * clears both, and isAttachable needs both.
     */
    private boolean m_propertySelected = false;
    private boolean m_typeSelected = false;

	/**
	 * Type name passed to askAttachedRule in attachRule; stays the empty string until
	 * setParentType is called.
	 */
	private String parentType = "";
	
	// ========================================================
	// NamingRulePanel constructor
	// ========================================================
	public NamingRulePanel(Frame bizRulesMgr,
						   NamingRuleTreeNode rootNode,
						   NamingRuleTree ruleTree,
						   IMANSession session)
    {
        super(bizRulesMgr, rootNode, ruleTree, session);
      
        // Registers for session component events, which arrive in processComponentEvents until
        // closeSignaled removes the listener.
        session.addAIFComponentEventListener(this);
	}

	// ==========================================================
	// setNamingRule - sets the naming rule operating on
	// ==========================================================
	public void setNamingRule(IMANComponentNameRule rule)
	{
	  
		// This looks at the rule shown before this call, since currentRule is only replaced below:
		// while the placeholder was current, the incoming rule is treated as null.
		if (currentRule == emptyRule) {
			rule = null;
		}
		currentRule = rule;
		if (rule == null) {
			initialField.setText("");
			maxField.setText("");
			setAutoGenSelected(false);
			originalInfo = null;
		} else {
		   
            // The snapshot is read from the stored rule rather than from the widgets, so a later
            // widget snapshot that differs from it marks unsaved edits.
            originalInfo = new NamingRuleInfo(rule);
		}
      
		// Disabled first so that setPattern below can re-enable it through the list model's
		// addElement override, which happens only when the rule has at least one pattern and the
		// action panel is visible.
		checkAutoGen.setEnabled(false);

		
		if (rule != null) {
			try {
				boolean autoGen = rule.getAutogen();
				// setAutoGenSelected does the field enabling itself because JCheckBox.setSelected
				// does not fire the checkbox's action listener.
				setAutoGenSelected(autoGen);
				setPattern(rule.getPatterns());
				// Initial and max values are shown only for auto-generating rules; otherwise
				// setAutoGenSelected(false) has already emptied both fields.
				if (autoGen) {
					initialField.setText(rule.getInit());
					maxField.setText(rule.getMax());
				}
            } catch (Exception ex) {
                // A failure while reading the rule leaves whatever was loaded before the failure
                // in the widgets, and originalInfo keeps what its own constructor managed to read.
                MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), ex);
            }
		} else {
			// With no rule the pattern list is emptied; the text fields are emptied as well.
			setPattern(null);
			initialField.setText(null);
			maxField.setText(null);
		}
		// Recomputed last so it compares originalInfo with the widgets as they now stand; with a
		// null rule originalInfo is null and Save goes disabled.
		validateSaveButton();
	}

	// ===========================================================
	// setCurrentNode - overrides the setCurrentNode to hide
	//					the naming rule ui when it's not needed
	// ===========================================================
	public void setCurrentNode(AbstractRuleTreeNode currentNode)
	{
		// Resets attach, case and auto-generation state before deciding whether the panel applies,
		// so a node of another kind never inherits the previous node's settings.
		this.currentNode = currentNode;
		applyButton.setEnabled(false);
		radioMix.setSelected(true);
		checkAutoGen.setEnabled(false);
		setAutoGenSelected(false);
		
		// Flags for isAttachable: a node with a component marks a type selection and clears the
		// property flag, a node with only name field info sets the property flag and leaves the
		// type flag as it was.
		if(currentNode instanceof NamingRuleTreeNode)
		{
		    NameFieldInfo nameFieldInfo =  ((NamingRuleTreeNode)currentNode).getNameFieldInfo();
            if(currentNode.getIMANComponent() != null)
            {
                m_typeSelected = true;
                m_propertySelected = false;
            }
            else if(nameFieldInfo != null)
            {
                m_propertySelected = true;
            }            
        }
        else
        {
            m_typeSelected = false;
            m_propertySelected = false;            
        }   
		
		// The panel is shown only for naming nodes; for anything else it is hidden and nothing
		// below runs.
		setVisible(currentNode != null && currentNode instanceof NamingRuleTreeNode);
		if (!isVisible()) {
			return;
		}

		if (currentNode != null && currentNode instanceof NamingRuleTreeNode) {
			int nameCase = ((NamingRuleTreeNode)currentNode).getNameCase();
			// 2 = upper case, 1 = lower case, otherwise mixed
			if (nameCase == 2) {
				// doClick, unlike setSelected, fires the radio's action listener, so the attach
				// button is rechecked for the node's stored case.
				radioUpper.doClick();
			} else if (nameCase == 1) {
				radioLower.doClick();
			} else {
				radioMix.doClick();
			}
			IMANComponentNameRule namingRule = ((NamingRuleTreeNode)currentNode).getRule();
			// Selecting the node's rule fires the combo listener, which, when it differs from
			// currentRule, may offer to save pending edits and loads the rule; the explicit
			// setNamingRule afterwards loads it even when the selection did not change.
			namingComboBox.setSelectedItem(namingRule);
			setNamingRule(namingRule);
		}
	}

	protected void initilizePanel()
	{
		
		// The placeholder's toString is a single space, so it shows as a blank row, and the combo
		// listener's trim().length() > 0 test maps it to a null rule.
		emptyRule   = new IMANComponentNameRule(){
			public String toString()
			{
				return " ";
			}
		};
		
		radioMix   = new JRadioButton(r.getString("mix"));
		// A case change alone can make isAttachable true when it differs from the node's stored
		// case, so each radio rechecks the attach button while a naming node is current.
		radioMix.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt)
										{
										   if(currentNode instanceof NamingRuleTreeNode) {
										       validateAttachButton();
										   }
										}});
										
		radioUpper = new JRadioButton(r.getString("upper"));
		radioUpper.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt)
										{
                                            if(currentNode instanceof NamingRuleTreeNode) {
                                                validateAttachButton();
                                            }
										}});

		radioLower = new JRadioButton(r.getString("lower"));
		radioLower.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt)
										{
                                            if(currentNode instanceof NamingRuleTreeNode) {
                                                 validateAttachButton();
                                            }
										}});
										
		// The group keeps exactly one case selected, so getNameCase always reads a single radio.
		ButtonGroup caseGroup = new ButtonGroup();
		caseGroup.add(radioMix);
		caseGroup.add(radioUpper);
		caseGroup.add(radioLower);
										
		JPanel casePanel = new JPanel(new HorizontalLayout());
		caseLabel = new JLabel(r.getString("case"));
		casePanel.add("left", caseLabel);
		casePanel.add("left", radioMix);
		casePanel.add("left", radioUpper);
		casePanel.add("left", radioLower);
		
		namingComboBox = new JComboBox(new DefaultComboBoxModel());
		try {
			// ruleType is normally still null here, so the type is looked up from the session on
			// first build.
			if(ruleType == null) {
				ruleType = (IMANComponentNameRuleType)session.getTypeComponent("NameRule");
			}
			if(ruleType != null) {
				IMANComponent[] rules = ruleType.extent();
				if(rules != null) {
				    // The box ends up as the placeholder followed by the sorted rules; when the
				    // extent is null the box stays empty, without even the placeholder.
				    ArraySorter.sort(rules);
				    namingComboBox.addItem(emptyRule);
					for(int i = 0; i < rules.length; i++) {
					   
						if (rules[i] instanceof IMANComponentNameRule) {
							namingComboBox.addItem(rules[i]);                          
						} else {
							// Components that are not naming rules are left out of the box and
							// only reported on the console.
							System.out.println(rules[i] + " is not naming rule");
						}
					}
				}
			}
		} catch (Exception ex) {
			MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), ex);
		}
		
		createNamingButton = createButton(r.getImageIcon("create.ICON"), r.getString("createNaming.TIP"));
		// Starts disabled; only a non-empty name typed into the combo's editor enables it.
		createNamingButton.setEnabled(false);
		
		// Editable so the editor text can serve as the name for a new rule.
		namingComboBox.setEditable(true);
		
		deleteNamingButton = createButton(r.getImageIcon("delete.ICON"), r.getString("deleteNaming.TIP"));
		deleteNamingButton.setEnabled(false);
		// The delete runs as a queued session operation; the confirmation dialog is shown inside
		// that operation.
		deleteNamingButton.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent evt)
												{
                                                    AbstractAIFOperation deleteAbsOperation =
                                                    new AbstractAIFOperation
                                                    (
                                                        r.getString("deleteNamingRule.MSG") +
                                                        " " + currentRule
                                                    ) {
                                                        public void executeOperation() throws Exception {
															// The model index of currentRule is taken before the
															// dialog, so it is the position to remove if the
															// user confirms.
															int index = ((DefaultComboBoxModel)namingComboBox.getModel()).getIndexOf(currentRule);
															int nRules = namingComboBox.getModel().getSize();
															
															// Picks the neighbour to show after deletion: with 5
															// entries (placeholder plus 4 rules), deleting index
															// 2 gives 2 < 4 so 1, deleting the last index 4
															// gives nRules - 2 = 3, and deleting index 1 falls
															// back to the placeholder at 0.
															int nextSelected = (index < nRules - 1) ? index - 1 : nRules - 2;
																
															if (currentRule != null) {
																String ruleName = currentRule.toString();
																String title = r.getString("delete") + " " + ruleName;
																String msg = r.getString("delete.CONFIRM") + " " + ruleName
																						   + "?";
						
																int confirm = ConfirmationDialog.post(Utilities.getParentJFrame(deleteNamingButton),
																		  title, msg);
																// Only a result of YES goes on to delete; any other
																// answer leaves the rule untouched.
																if (confirm != ConfirmationDialog.YES) {
																	return;
																}

																    try {
                                                                        // Kept in a local because setSelectedIndex below
                                                                        // fires the combo listener, which replaces
                                                                        // currentRule with the neighbour; the local still
                                                                        // names the deleted rule for the pattern editor.
                                                                        IMANComponentNameRule toBeDeleted = currentRule;
                                                                        toBeDeleted.deleteRule();
                                                                        // The neighbour is selected before the removal so
                                                                        // the box never rests on a removed entry, and index
                                                                        // still points at the deleted rule when removeItemAt
                                                                        // runs.
                                                                        namingComboBox.setSelectedIndex(nextSelected);
                                                                        namingComboBox.removeItemAt(index);
                                                                        if (patternEditor != null) {
                                                                            patternEditor.removeNamingRule(toBeDeleted);
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        // A failure in the delete or in updating the box is
                                                                        // printed and shown; the box keeps whatever the
                                                                        // steps before the failure changed.
                                                                        ex.printStackTrace();
                                                                        MessageBox.post(AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this),ex);
                                                                    }
															}
                                                        }
                                                    };
                                                    // queue up the operation
                                                        session.queueOperation(deleteAbsOperation);
                                                    }
                                            });
		
		// The combo's editor field, reached through the basic editor, is the text used as the new
		// rule name; it gets a FilterDocument built with a space character.
		final JTextField nameField = (JTextField)((BasicComboBoxEditor)namingComboBox.getEditor()).getEditorComponent();
		nameField.setDocument(new FilterDocument(' '));
		nameField.addKeyListener(new KeyAdapter() {
									public void keyReleased(KeyEvent evt)
									{
										String name = ((JTextField)evt.getSource()).getText();
				
										// keyReleased runs after the typed character reaches the
										// field, so this text includes the latest keystroke.
										if (name.length() > 0) {
											// A non-empty name enables Create only when the panel
											// is editable.
											createNamingButton.setEnabled(!isReadOnly());
										} else {
											createNamingButton.setEnabled(false);
										}
									}});
		nameField.addActionListener(new ActionListener(){
									public void actionPerformed(ActionEvent evt){
										// Enter in the name field runs the Create handler through
										// doClick; a disabled button ignores doClick, so Enter
										// with an empty name does nothing.
										createNamingButton.doClick();
									}});
									
		createNamingButton.addActionListener(new ActionListener() {
												public void actionPerformed(final ActionEvent evt)
												{
                                                    AbstractAIFOperation createAbsOperation =
                                                    new AbstractAIFOperation
                                                    (
                                                        r.getString("createNamingRule.MSG") +
                                                        " " + nameField.getText()
                                                    ) {
                                                        public void executeOperation() throws Exception {
                                                             // The name is trimmed, and a null text becomes
                                                             // empty, so a blank or all-space name skips creation
                                                             // but still disables the button below.
                                                             String newRuleName = (nameField.getText() == null) ? "" : nameField.getText().trim();
															if (newRuleName != null && newRuleName.length() > 0  ) {
                                                                try {
                                                                    if (ruleType == null) {
                                                                        ruleType = getRuleType();
                                                                    }																
                                                                    // The new rule takes the patterns currently in the
                                                                    // list, or null when the list is empty, with
                                                                    // auto-generation off and no initial or max value.
                                                                    IMANComponentNameRule newRule = ruleType.create(newRuleName, getPattern(), false, null, null);
                                                                    namingComboBox.addItem(newRule);
                                                                    // Selecting the new rule fires the combo listener;
                                                                    // the explicit setNamingRule then loads it and takes
                                                                    // a new originalInfo snapshot.
                                                                    namingComboBox.setSelectedItem(newRule);
                                                                    setNamingRule(newRule);
                                                                    if (patternEditor != null) {
                                                                        // Keeps an already built pattern editor's rule list
                                                                        // in step with the combo box.
                                                                        patternEditor.addNamingRule(newRule);
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                    MessageBox.post(AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this),ex);
                                                                }
															}
															// Disabled after each attempt, successful or not,
															// until the user types again.
															createNamingButton.setEnabled(false);
                                                        }
                                                    };
                                                    // queue up the operation
                                                        session.queueOperation(createAbsOperation);
                                                    }
                                            });
		
		JPanel namingPanel = new JPanel(new HorizontalLayout());
		namingPanel.add("left", new JLabel(r.getString("ruleName")));
		namingPanel.add("right", deleteNamingButton);
		namingPanel.add("right", createNamingButton);
		namingPanel.add("unbound", namingComboBox);
		
		initialField = new JTextField(15);
        initialField.addFocusListener(new FocusAdapter() {
                                        public void focusLost(FocusEvent evt)
                                        {
                                            // Losing focus rechecks Save against the field's final
                                            // text.
                                            validateSaveButton();
                                        }});
		initialField.addKeyListener(new KeyAdapter() {
										public void keyTyped(KeyEvent evt)
										{
											validateSaveButton();
											// keyTyped runs before the keystroke lands, so
											// validateSaveButton sees the text before this
											// keystroke; the button is enabled outright, and
											// a later focus loss re-checks it against the
											// final text.
											if (saveButton.isVisible() && !isReadOnly()) {
												saveButton.setEnabled(true);
											}
										}});
		
		// Built like initialField, with the same focus and keystroke handling for Save.
		maxField = new JTextField(15);
		maxField.addFocusListener(new FocusAdapter() {
                                    public void focusLost(FocusEvent evt)
                                    {
                                        validateSaveButton();
                                    }});
		maxField.addKeyListener(new KeyAdapter() {
                                    public void keyTyped(KeyEvent evt)
                                    {
                                        // As with the initial field, the check sees the text
                                        // before this keystroke, so the button is then enabled
                                        // outright when visible and editable.
                                        validateSaveButton();
                                        if (saveButton.isVisible() && !isReadOnly()) {
                                            saveButton.setEnabled(true);
                                        }
                                    }});

		initialLabel = new JLabel(r.getString("initialValue"));
		maxLabel = new JLabel(r.getString("maxValue"));
		// Starts checked; setCurrentNode and setNamingRule set its real state through
		// setAutoGenSelected.
		checkAutoGen = new JCheckBox(r.getString("autoGen"), true);
		checkAutoGen.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent ev)
                                            {
                                                // The value fields and labels follow the checkbox
                                                // and read-only state, and unchecking empties both
                                                // fields so the next snapshot records no initial or
                                                // max value.
                                                initialLabel.setEnabled(!isReadOnly() && checkAutoGen.isSelected());
                                                maxLabel.setEnabled(!isReadOnly() && checkAutoGen.isSelected());
                                                initialField.setEnabled(!isReadOnly() && checkAutoGen.isSelected());
                                                maxField.setEnabled(!isReadOnly() && checkAutoGen.isSelected());
                                                if (!checkAutoGen.isSelected()) {
                                                    maxField.setText("");
                                                    initialField.setText("");
                                                }
                                                validateSaveButton();
                                            }});
		
		JPanel autoGenPanel = new JPanel(new HorizontalLayout());
		autoGenPanel.add("left", initialLabel);
		autoGenPanel.add("left", initialField);
		autoGenPanel.add("left", maxLabel);
		autoGenPanel.add("left", maxField);

		// Model overrides tie the auto-generation checkbox to the pattern count: adding or
		// inserting enables it when the action panel is visible, and removing the last pattern
		// disables it and turns auto-generation off; remove(int) and removeAllElements are not
		// overridden, so the modify, move and setPattern paths that use them leave the checkbox as
		// is.
		patternList = new JList(new DefaultListModel() {
						 public void addElement(Object element)
						 {
							super.addElement(element);
							if (actionPanel.isVisible()) {
							checkAutoGen.setEnabled(getSize() > 0);
							}
						 }
						 public void insertElementAt(Object element, int index)
						 {
							super.insertElementAt(element, index);
							if (actionPanel.isVisible()) {
							checkAutoGen.setEnabled(getSize() > 0);
							}
						 }
						 public boolean removeElement(Object element)
						 {
							boolean result = super.removeElement(element);
							if (result) {
							boolean enabled = getSize() > 0;
							if (!enabled) {

								if (actionPanel.isVisible()) {
								   checkAutoGen.setEnabled(enabled);
								}
								
								setAutoGenSelected(false);
							}
							}
							return result;
						} });
		
        patternList.setVisibleRowCount(6);
		JScrollPane patternPane = new JScrollPane(patternList);
		
		JButton addPatternButton = createButton(r.getImageIcon("addButton.ICON"), r.getString("addPattern.TIP"));
		addPatternButton.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent evt)
												{
													// Deferred with invokeLater so the editor opens
													// after the click finishes; the OK flag is read
													// right after run().
													SwingUtilities.invokeLater(new Runnable() {
                                                                                    public void run() {
                                                                                        // Nothing happens without a loaded rule.
                                                                                        if (currentRule == null) {
                                                                                            return;
                                                                                        }
                                                                                        if (patternEditor == null) {
                                                                                            // The editor gets only the real rules from the combo
                                                                                            // box; the placeholder and any non-rule entries are
                                                                                            // skipped.
                                                                                            int numRules = namingComboBox.getModel().getSize();
                                                                                            Vector anyRules = new Vector();
                                                                                            if (numRules > 0) {
                                                                                                for (int index = 0; index < numRules; index++) {
                                                                                                    Object rule = namingComboBox.getModel().getElementAt(index);
                                                                                                    if (rule != emptyRule && rule instanceof IMANComponentNameRule) {
                                                                                                        anyRules.add(rule);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            Frame bizRulesMgr = AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this);
                                                                                            patternEditor = new PatternEditor(bizRulesMgr, session, anyRules.toArray());
                                                                                        }
                                                                                        patternEditor.setTitle(r.getString("addPatternEditor.TITLE"));
                                                                                        // Reset to an empty pattern and a cleared OK flag so
                                                                                        // a previous edit's text or answer does not carry
                                                                                        // over.
                                                                                        patternEditor.setPattern("");
                                                                                        patternEditor.setOkClicked(false);
                                                                                        patternEditor.run();
                                                                                        if (patternEditor.isOkClicked()) {
                                                                                            String pattern = patternEditor.getPattern();
                                                                                            if (pattern != null) {
                                                                                                try {
                                                                                                    ((DefaultListModel)patternList.getModel()).addElement(pattern);
                                                                                                    validateSaveButton();
                                                                                                    // setSelectedValue selects the first equal entry and
                                                                                                    // scrolls to it, so with duplicate patterns the
                                                                                                    // earliest copy is selected.
                                                                                                    patternList.setSelectedValue(pattern, true);
                                                                                                } catch (Exception ex) {
                                                                                                    ex.printStackTrace();
                                                                                                    MessageBox.post(AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this),ex);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                });
                                                }
                                        });
		
		JButton modifyPatternButton = createButton(r.getImageIcon("modify.ICON"), r.getString("modifyPattern.TIP"));
		modifyPatternButton.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent evt)
                                            {
                                                SwingUtilities.invokeLater(new Runnable() {
                                                                                public void run() {
                                                                                    if (currentRule == null) {
                                                                                        return;
                                                                                    }
                                                                                    if (patternEditor == null) {
                                                                                        int numRules = namingComboBox.getModel().getSize();
                                                                                        Vector anyRules = new Vector();
                                                                                        if (numRules > 0) {
                                                                                            for (int index = 0; index < numRules; index++) {
                                                                                                Object rule = namingComboBox.getModel().getElementAt(index);
                                                                                                if (rule != emptyRule && rule instanceof IMANComponentNameRule) {
                                                                                                    anyRules.add(rule);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        Frame bizRulesMgr = AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this);
                                                                                        patternEditor = new PatternEditor(bizRulesMgr, session, anyRules.toArray());
                                                                                    }

                                                                                    // The index is taken before the editor runs so the
                                                                                    // edited pattern goes back to the same position; the
                                                                                    // button is only enabled while a pattern is
                                                                                    // selected.
                                                                                    int index = patternList.getSelectedIndex();
                                                                                    patternEditor.setTitle(r.getString("modifyPatterEditor.TITILE"));
                                                                                    patternEditor.setPattern(patternList.getSelectedValue().toString());
                                                                                    patternEditor.setOkClicked(false);
                                                                                    patternEditor.run();
                                                                                    if (patternEditor.isOkClicked()) {
                                                                                        String pattern = patternEditor.getPattern();
                                                                                        if (pattern != null) {
                                                                                            DefaultListModel patternModel = (DefaultListModel)patternList.getModel();
                                                                                            // The pattern is replaced by removing and
                                                                                            // reinserting it at the same index; remove returns
                                                                                            // the element it took out.
                                                                                            if (patternModel.remove(index) != null) {
                                                                                                try {
                                                                                                    patternModel.insertElementAt(pattern, index);
                                                                                                    validateSaveButton();
                                                                                                    patternList.setSelectedValue(pattern, true);
                                                                                                } catch (Exception ex) {
                                                                                                    ex.printStackTrace();
                                                                                                    MessageBox.post(AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this),ex);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            });
                                            }
                                    });
		
		JButton removePatternButton = createButton(r.getImageIcon("removeButton.ICON"), r.getString("removePattern.TIP"));
		removePatternButton.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent evt)
												{
													if (currentRule != null) {
														try {
															Object value = patternList.getSelectedValue();
															if (value != null) {
																// The selection is cleared first so the selection
																// listener disables modify, remove, up and down
																// before the element goes away.
																patternList.clearSelection();
																((DefaultListModel)patternList.getModel()).removeElement(value);
																validateSaveButton();
															}
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            MessageBox.post(AbstractAIFDialog.getComponentParentFrame(NamingRulePanel.this),ex);
                                                        }
                                                    }
                                            }});
		
		JButton upButton = createButton(r.getImageIcon("up.ICON"), r.getString("up.TIP"));
		// Up and down start disabled and are enabled only by the pattern list's selection
		// listener.
		upButton.setEnabled(false);
		upButton.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt)
										{
											move(-1);
										}});
		JButton downButton = createButton(r.getImageIcon("down.ICON"), r.getString("down.TIP"));
	
		downButton.setEnabled(false);
		downButton.addActionListener(new ActionListener() {
										public void actionPerformed(ActionEvent evt)
										{                                                        
											move(1);
										}});
										
		// All pattern actions start disabled; the add button is re-enabled below and by the combo
		// listener.
		addPatternButton.setEnabled(false);
		modifyPatternButton.setEnabled(false);
		removePatternButton.setEnabled(false);
		
		actionPanel = new JPanel(new VerticalLayout());
		actionPanel.add("top", addPatternButton);
		actionPanel.add("top", modifyPatternButton);
		actionPanel.add("top", removePatternButton);
		actionPanel.add("bottom", downButton);
		actionPanel.add("bottom", upButton);
		
		patternList.addListSelectionListener(new ListSelectionListener(){
												public void valueChanged(ListSelectionEvent evt)
												{
													// Up needs a selection below the top, and down one
													// above the bottom: with 3 patterns and index 2
													// selected, 2 < 2 fails so down stays off.
													boolean enabled = !patternList.isSelectionEmpty();
													modifyPatternButton.setEnabled(!isReadOnly() && enabled);
													removePatternButton.setEnabled(!isReadOnly() && enabled);
													upButton.setEnabled(!isReadOnly() && enabled && patternList.getSelectedIndex() > 0);
													downButton.setEnabled(!isReadOnly() && enabled && patternList.getSelectedIndex() < patternList.getModel().getSize() - 1);
												}});
		
		JPanel patternPanel = new JPanel(new HorizontalLayout());
		patternPanel.add("right.bind,right.top", actionPanel);
		patternPanel.add("unbound", patternPane);

		// Evaluated once at build time; afterwards the combo listener updates it on each rule
		// change.
		addPatternButton.setEnabled(!isReadOnly() && namingComboBox.getSelectedItem() != emptyRule);

		namingComboBox.addActionListener(new ActionListener() {
											public void actionPerformed(ActionEvent evt)
											{
												Object selected = namingComboBox.getSelectedItem();
												// Only a rule, the placeholder or null that differs
												// from currentRule is acted on; text typed into the
												// editor arrives as a String and is ignored, so
												// typing a new name does not unload the current
												// rule.
												if ((selected == null || selected instanceof IMANComponentNameRule || selected == emptyRule) && selected != currentRule) {
													// The placeholder and any blank-named rule become
													// null, which disables add pattern and delete below.
													IMANComponentNameRule rule =  (selected instanceof IMANComponentNameRule && selected.toString().trim().length() > 0) ? (IMANComponentNameRule)selected : null;
													// Pending edits of the old rule are offered for
													// saving before the switch; the widget snapshot is
													// built right here, while the widgets still show the
													// old rule, although the save itself runs later in
													// the queue, and passing false means no widget
													// rollback on failure.
													if (saveButton.isVisible() && saveButton.isEnabled()) {
														int confirm = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(NamingRulePanel.this),
																				  r.getString("saveNamingRule.TITLE"),
																				  r.getString("saveNamingRule.CONFIRMATION"));
														if (confirm == ConfirmationDialog.YES) {                                                            
                                                            saveNamingRule(currentRule, originalInfo, new NamingRuleInfo(), false);
														}
													}

													addPatternButton.setEnabled(!isReadOnly() && rule != null);
													deleteNamingButton.setEnabled(!isReadOnly() && rule != null);
													setNamingRule(rule);
													validateAttachButton();
													// Deferred so it runs after the events already
													// queued by this selection, leaving Create disabled
													// once the editor text has changed to the selected
													// rule's name.
													SwingUtilities.invokeLater(new Runnable() {
																					public void run() {
																						createNamingButton.setEnabled(false);
																					}});
												}
											}});
		
		// The superclass button panel is reused: Cancel is taken out, Apply is relabelled as the
		// attach button, and Save is added.
		JPanel buttonPanel = createButtonPanel();
		saveButton = new JButton(r.getString("save"), r.getImageIcon("save.ICON"));
		buttonPanel.remove(cancelButton);
		applyButton.setText(r.getString("attachRule"));
		saveButton.addActionListener(new ActionListener(){
										public void actionPerformed(ActionEvent evt)
										{
                                            // Save passes true, so on failures the widgets are
                                            // reset from the rule and originalInfo is refreshed
                                            // from the widgets when the operation ends.
                                            saveNamingRule(currentRule, originalInfo, new NamingRuleInfo(), true);
										}});
		buttonPanel.add(saveButton);
		saveButton.setEnabled(false);
		
		// Case row and rule name at the top, the auto-generation row under them, the pattern list
		// filling the middle, and the buttons at the bottom.
		add("top", casePanel);
		add("top", new Separator());
		add("top", namingPanel);
		add("top.nobind.left.center", checkAutoGen);
		add("top.bind", autoGenPanel);
		add("unbound", patternPanel);
		add("bottom", buttonPanel);
		add("bottom.bind", new Separator());
	}

	public boolean isAttachable()
	{
	   // Read-only mode never allows attaching.
	   if(isReadOnly())
         return false;
	   // Attaching is considered only when both selection flags set by setCurrentNode are true.
	   if(m_propertySelected && m_typeSelected)
		{                    
                                    
                // The node's assigned rule is compared with the rule shown in the panel to decide
                // whether attaching would change anything.
                IMANComponentNameRule rule =  ((currentNode == null) ? null : ((NamingRuleTreeNode)currentNode).getRule());
                // check if a naming rule is assigned to a property
                if(currentNode == null)
                  return  false;
                // Four cases: no rule on either side gives false, only the node has one gives true
                // for detaching, only the panel has one gives true for attaching, and both having
                // one falls to the comparison below.
                if((currentRule == null || currentRule == emptyRule) && rule == null)
                {
                   return  false;
				}
                else if((currentRule == null || currentRule == emptyRule) && rule != null)
                {
                    return  true;// de-attach
                    
				}
                else if((currentRule != null && currentRule != emptyRule) && rule == null) { // attach the new rule
                    return  true;
                }
                else
                {
                  // Rules are compared by display name; with the same name, a case change alone
                  // still counts, for example node case 0 with the upper radio selected gives 2 !=
                  // 0 and true.
                  if(!currentRule.toString().equals(rule.toString()))
                  {
                        return  true;
				  }
                  else    
                  {                                                           
                     if(((NamingRuleTreeNode)currentNode).getNameCase() != getNameCase())
                     {
                        return true;    
					 }
                     return false;
				  }
				}
		  }
      else
         return  false;
	}
	
	// 0 = mixed case, 1 = lower case, 2 = upper case
	protected int getNameCase()
	{
	   int nNameCase = 0;
		if (radioLower.isSelected()) {
			nNameCase = 1;
		} else if (radioUpper.isSelected()) {
			nNameCase = 2;
		}
      return nNameCase;
	}
    
	public void validateAttachButton()
	{                                
		// Only a showing button is updated; a hidden one keeps its previous enabled state.
		if(applyButton.isShowing())
		{
        applyButton.setEnabled(!isReadOnly() && isAttachable());

		}
	}
	
	public	void attachRule(final IMANComponentNameFieldType attachable)
	{
        // The node takes the chosen case and rule at once, before the queued operation runs, so
        // the tree reflects the choice even if the attach later fails.
        final NamingRuleTreeNode savingNode = (NamingRuleTreeNode)currentNode;
		savingNode.setNameCase(getNameCase());
		savingNode.setRule(currentRule);
        
        // Disabled until the next change makes isAttachable true again.
        applyButton.setEnabled(false);
        
        // Check for inheritance attachment
		NameFieldInfo parentNameFieldInfo = null;
        try {
            // The rule attached to the same property on the parent type is looked up; when the
            // node has no rule of its own but its cached rule has the parent's UID, compared
            // ignoring case, an information message is shown and the attach still goes ahead.
            parentNameFieldInfo = attachable.askAttachedRule(getParentType(), savingNode.getNameFieldInfo().getProperty());
            if(parentNameFieldInfo != null && savingNode.getNameFieldInfo().getCachedNameRule() != null)
            {
                String parentUid = parentNameFieldInfo.getAttachedNameRule().getUid();
                String currentUid = savingNode.getNameFieldInfo().getCachedNameRule().getUid();
                if(savingNode.getNameFieldInfo().getAttachedNameRule() == null && parentUid.compareToIgnoreCase(currentUid) == 0){
                    MessageBox.post(AbstractAIFDialog.getParentFrame(this), r.getString("noInhAttach.MSG"), r.getString("plCrDummy.MSG"), r.getString("unAttachInfo.MSG"), MessageBox.INFORMATION);
                }
            }
        } catch (IMANException e) {
            // A failed lookup is only printed and does not stop the attach.
            e.printStackTrace();
        }               
        
                    
    	AbstractAIFOperation attachRuleOp = new AbstractAIFOperation(r.getString("attachRule.MSG"))
        {
    	  public void executeOperation() throws Exception
          {
            try {          
                // The attach runs in the queue, and a failure is shown with the type and property
                // it concerned.
                attachable.attachProperty(savingNode.getNameFieldInfo());   
            } catch (IMANException e) {
                NameFieldInfo finfo = savingNode.getNameFieldInfo();
                MessageBox.post(AbstractAIFDialog.getParentFrame(NamingRulePanel.this), e + "", finfo.getType() + " - " + finfo.getProperty(), MessageBox.ERROR);
            }	
           
        }};
        
        session.queueOperation(attachRuleOp);
          
	}

	protected void validateSaveButton()
	{
		if (isReadOnly()) {
			saveButton.setEnabled(false);
		} else if (saveButton.isVisible()) {
			// Save is enabled only when a rule is loaded and the widgets differ from originalInfo
			// as text: "true, 1, 99, [P1]" against "true, 1, 100, [P1]" differs in max, so Save
			// turns on; a hidden button is left alone.
			saveButton.setEnabled(originalInfo != null && !originalInfo.equals(new NamingRuleInfo()));
		}
	}
    
	protected void saveNamingRule(final IMANComponentNameRule savingRule, final NamingRuleInfo originalInfo, final NamingRuleInfo savingInfo, boolean modifyNow)
	{
        // All writes happen inside one queued operation; the snapshots passed in are fixed when
        // the caller builds them, not when the operation runs.
        AbstractAIFOperation saveNamingOp = new AbstractAIFOperation(r.getString("savingNamingRule.MSG") + " " + savingRule)
        {
            public void executeOperation() throws Exception
            {
                NamingRuleInfo savingInfoFiller = savingInfo;
                
                // Disabled at the start so a second Save cannot be queued for the same edits.
                saveButton.setEnabled(false);
                if (savingInfoFiller.isPatternChanged(originalInfo)) {
                    String[] patternnew = savingInfoFiller.getPatterns();
                    String[] patternold = originalInfo.getPatterns();
                    int nNuevos = (patternnew == null) ? 0 : patternnew.length;
				    int nViejos = (patternold == null) ? 0 : patternold.length;
                    // Old and new patterns are paired up to the shorter length and changed pairs
                    // are modified from the highest index down; extra old patterns are then
                    // removed and extra new ones inserted, so old [A, B, C] and new [A, X] give
                    // modify B to X and remove C, while old [A] and new [A, B, C] give insert B at
                    // 1 and C at 2.
                    int nToSet = (nNuevos > nViejos) ? nViejos : nNuevos;
                    try {
                       for (int i = nToSet-1 ; i >= 0; i--)
				       {
                        
                    	if (!savingInfoFiller.isStringEquals(patternnew[i], patternold[i])) {
                            savingRule.modifyPattern(patternold[i], patternnew[i]);
                        }
                   
					   }
                       int i;
				       for ( i = nToSet; i < nViejos; i++)
				       {
                         savingRule.removePattern(patternold[i]);
					   }
                       for ( i = nToSet; i < nNuevos; i++)
				       {
                    	savingRule.insertPattern(i,patternnew[i]);
					   }
                    } catch (Exception ex) {
                        MessageBox.post(AbstractAIFDialog.getParentFrame(NamingRulePanel.this), ex);
                        // After a pattern failure, an immediate save reloads the whole rule into
                        // the widgets so they match what was stored.
                        if (modifyNow) {
                            setNamingRule(savingRule);
                        }
                    }
                }	
				
				try {              	
					// The auto-generation flag is written on every save, whether or not it
					// changed.
					savingRule.setAutogen(savingInfoFiller.getAutoGen());    
                             
				} catch (Exception ex) {
					MessageBox.post(AbstractAIFDialog.getParentFrame(NamingRulePanel.this), ex);
					if (modifyNow) {
						// On failure the checkbox goes back to the stored value and the snapshot
						// is rebuilt from the widgets, so the branch below reads the restored
						// state.
						setAutoGenSelected(originalInfo.getAutoGen());
						savingInfoFiller = new NamingRuleInfo();
					}
				}
				// Initial and max values are written only when auto-generation is on.
				if (savingInfoFiller.getAutoGen()) {
					// A non-empty initial value is written only when it differs from the stored
					// one; an empty one is not written, and an immediate save refills the field
					// from the rule.
					if (savingInfoFiller.getInitialString() != null && savingInfoFiller.getInitialString().length() > 0 ) { 
						if (originalInfo.isInitialChanged(savingInfoFiller.getInitialString())) {
							try {
								savingRule.setInit(savingInfoFiller.getInitialString());
                                   
                            } catch (Exception ex) {
                                MessageBox.post(AbstractAIFDialog.getParentFrame(NamingRulePanel.this), ex);
                                if (modifyNow) {
                                    try {                                       
                                        initialField.setText(savingRule.getInit());
                                             
                                    } catch (Exception e) { }
                                    // The snapshot is rebuilt from the widgets after the field has
                                    // been restored from the rule.
                                    savingInfoFiller = new NamingRuleInfo();
								}
                            }
						}
					} else if (modifyNow) {         
						initialField.setText(savingRule.getInit());
                         
					}

                    // An empty max field is refilled from the rule in an immediate save; the value
                    // written below still comes from the snapshot taken before this refill.
                    if ((maxField.getText() == null || maxField.getText().length() <= 0)) {
						if (modifyNow) {
                            maxField.setText(savingRule.getMax());
							
						}
                    }                                   
					// Max is written only when it differs from the stored value.
					if (originalInfo.isMaxChanged(savingInfoFiller.getMaxString())) {
						try {                      
							savingRule.setMax(savingInfoFiller.getMaxString());
						} catch (Exception ex) {
							MessageBox.post(AbstractAIFDialog.getParentFrame(NamingRulePanel.this), ex);
							if (modifyNow) {
								try {
									maxField.setText(savingRule.getMax());
								} catch (Exception e) { }
								savingInfoFiller = new NamingRuleInfo();
                            }
						}
					}
				}
                if (modifyNow) {
                    // The panel field, not the parameter of the same name, is replaced with the
                    // widgets as they stand at the end, so Save stays disabled until the next
                    // edit.
                    NamingRulePanel.this.originalInfo = new NamingRuleInfo();
                }
                                   
            }
        };
        session.queueOperation(saveNamingOp);
    }
                

	protected void move(final int iDirection)
	{
        // Without a selection there is nothing to move.
        Object value = patternList.getSelectedValue();
        if (value != null) {
            int index = patternList.getSelectedIndex();
            patternList.clearSelection();

             int nextIndex = index;
		 	ListModel patternModel = patternList.getModel();
		 
			// The target index is clamped to the list: moving up from 0 stays at 0, and moving
			// down from the last entry stays at the last.
			if (iDirection == -1) {
				nextIndex = (iDirection == -1) ? --nextIndex : ++nextIndex;
				nextIndex = (nextIndex < 0) ? 0 : nextIndex;
			} else if (iDirection == 1) {
                nextIndex = ++nextIndex;
				nextIndex = (nextIndex >= patternList.getModel().getSize()) ? patternList.getModel().getSize() - 1 : nextIndex;
				
			}
			  
			// Removing first and then inserting at the target swaps neighbours: with 4 patterns,
			// moving index 1 down removes it, leaving 3, and inserting at 2 puts it after the
			// former third entry; remove(int) is not overridden, so the auto-generation checkbox
			// is untouched.
			if(patternModel instanceof DefaultListModel) {
			   patternList.clearSelection();
			   ((DefaultListModel)patternModel).remove(index);
			   ((DefaultListModel)patternModel).insertElementAt(value , nextIndex);
			
			   // Reselecting the moved pattern runs the selection listener, which recomputes the
			   // up and down buttons for its new position.
			   patternList.setSelectedValue(value, true);
			   validateSaveButton();
			
			}
		}	
	}

	protected Vector getAllNamingRules()
	{
		try {
			// Unlike the other loaders this always refetches the type, overwriting the cached
			// ruleType.
			ruleType = (IMANComponentNameRuleType)session.getTypeComponent("NameRule");
			if (ruleType == null) {
				return null;
			}
			IMANComponent[] rules = ruleType.extent();
			if (rules == null) {
				return null;
			}
			// Returns every extent member sorted, without the placeholder and without the
			// naming-rule filter used for the combo box; null when the type or extent is missing
			// or a lookup fails.
			ArraySorter.sort(rules);
			Vector exisitingRules = new Vector();
			for(int i = 0; i < rules.length; i++) {
				exisitingRules.add(rules[i]);
			}
            return exisitingRules;
		} catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
	}

	protected void setPattern(String[] patterns)
	{
		// Clears and refills the list; additions go through the addElement override, so a
		// non-empty array enables the auto-generation checkbox when the action panel is visible,
		// and a null or empty array leaves the list empty.
		DefaultListModel patternModel = (DefaultListModel)patternList.getModel();
		patternModel.removeAllElements();
		if (patterns == null || patterns.length <= 0) {
			return;
		}
		for(int i = 0; i < patterns.length; i++) {
			patternModel.addElement(patterns[i]);
		}
	}

	protected String[] getPattern()
	{
		// Returns null, not a zero-length array, for an empty list; rule creation and
		// NamingRuleInfo both accept that null.
		String[] patterns = null;
		DefaultListModel patternModel = (DefaultListModel)patternList.getModel();
		if (!patternModel.isEmpty()) {
			int nSize = patternModel.size();
			patterns = new String[nSize];
			for (int i = 0; i < nSize; i++) {
				patterns[i] = patternModel.elementAt(i).toString();
			}
		}
		return patterns;
	}

	protected IMANComponentNameRuleType getRuleType()
	{
		// Looks the type up only when it is not cached and a session exists; a failed lookup is
		// ignored and null is returned.
		if (ruleType == null && session != null) {
			try {
				ruleType = (IMANComponentNameRuleType)session.getTypeComponent("NameRule");
			} catch (Exception ex) { }
		}
		return ruleType;
	}

	protected void setAutoGenSelected(boolean selected)
	{
		checkAutoGen.setSelected(selected);
		// Deselecting also empties both value fields, so no stale initial or max value stays in a
		// snapshot.
		if (!selected) {
			initialField.setText("");
			maxField.setText("");
		}
		// The enabled state of the fields is changed only while the action panel is visible, that
		// is in rule-editing mode.
		if (actionPanel.isVisible()) {
			initialField.setEnabled(!isReadOnly() && selected);
			initialLabel.setEnabled(!isReadOnly() && selected);
			maxField.setEnabled(!isReadOnly() && selected);
			maxLabel.setEnabled(!isReadOnly() && selected);
		}
	}
	
	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
		// The action panel shows only when the panel is editable and the case label is hidden,
		// which is the rule-only mode set by setOnlyNamingRulePanelVisible(true); calling that
		// method first lets this one pick the mode up.
		actionPanel.setVisible(!readOnly && !caseLabel.isVisible());
		deleteNamingButton.setEnabled(!readOnly);
		if (readOnly) {
			createNamingButton.setEnabled(false);
	   }
		// The checkbox is usable only in visible, editable rule-editing mode with a rule loaded,
		// and the value fields additionally need it checked.
		checkAutoGen.setEnabled(actionPanel.isVisible() && !readOnly && currentRule != null);
		boolean autoGenable = (checkAutoGen.isEnabled()) && (checkAutoGen.isSelected());
		initialField.setEnabled(!readOnly && autoGenable);
		initialLabel.setEnabled(!isReadOnly() && autoGenable);
		maxField.setEnabled(!readOnly && autoGenable);
		maxLabel.setEnabled(!isReadOnly() && autoGenable);
		validateSaveButton();
		
		boolean setting = readOnly;
		// The case controls follow the read-only flag in both modes.
		caseLabel.setEnabled(!setting);
		radioLower.setEnabled(!setting);
		radioMix.setEnabled(!setting);
		radioUpper.setEnabled(!setting);
	}

	protected void setOnlyNamingRulePanelVisible(boolean newValue)
	{
		if (caseLabel != null) {
			caseLabel.setVisible(!newValue);
		}
		// true switches to rule editing (editable combo, create, delete, Save, pattern actions),
		// false to attaching (case radios, Apply, Cancel); each widget flips accordingly.
		namingComboBox.setEditable(newValue);
		radioLower.setVisible(!newValue);
		radioMix.setVisible(!newValue);
		radioUpper.setVisible(!newValue);
		applyButton.setVisible(!newValue);
		cancelButton.setVisible(!newValue);
		actionPanel.setVisible(newValue);
		patternList.setEnabled(newValue);
		checkAutoGen.setEnabled(newValue);
		createNamingButton.setVisible(newValue);
		deleteNamingButton.setVisible(newValue);
		saveButton.setVisible(newValue);
		// In attach mode the labels stay enabled for readability while the checkbox and value
		// fields are locked.
		if (!newValue) {
			checkAutoGen.setEnabled(false);
			initialLabel.setEnabled(true);
			initialField.setEnabled(false);
			maxField.setEnabled(false);
			maxLabel.setEnabled(true);
		}
	}

	public void processComponentEvents(AIFComponentEvent[] events)
	{
		Object component = null;
      
		// Events are ignored while the action panel is visible, that is in rule-editing mode,
		// where this panel's own handlers update the combo box.
		if (actionPanel.isVisible()) {
             return;
		}
		for(int i = 0; i < events.length; i++) {
			component = events[i].getComponent();
            
			// A change to the shown rule reloads it into the widgets and stops processing the rest
			// of the batch.
			if (((IMANComponent)component) instanceof IMANComponentNameRule && (component == currentRule) && events[i] instanceof AIFComponentChangeEvent) {
				setNamingRule(currentRule);
				break;
			} else if (((IMANComponent)component) instanceof IMANComponentNameRule && events[i] instanceof AIFComponentDeleteEvent) {
				// A deleted rule is taken out of the combo box.
				namingComboBox.removeItem(component);
			} else if (((IMANComponent)component) instanceof IMANComponentNameRule && events[i] instanceof AIFComponentCreateEvent) { 
                    if (!actionPanel.isShowing()) {
						// A created rule is appended at the end of the box, not at its sorted
						// position.
						namingComboBox.addItem(component);
                    }
			}
		}
	}

	public void refresh()
	{
		try {
			if (ruleType == null) {
				ruleType = (IMANComponentNameRuleType)session.getTypeComponent("NameRule");
			}
			if (ruleType != null) {
				// Rebuilds the box as the placeholder plus the sorted rules; the box is emptied
				// first, so a null extent leaves it empty, and any failure is ignored.
				namingComboBox.removeAllItems();
				IMANComponent[] rules = ruleType.extent();
				if (rules != null) {
                    ArraySorter.sort(rules);
                    namingComboBox.addItem(emptyRule);
					for(int i = 0; i < rules.length; i++) {
						if (rules[i] instanceof IMANComponentNameRule) {
							namingComboBox.addItem(rules[i]);                          
						} else {
							System.out.println(rules[i] + " is not naming rule");
						}
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	public void closeSignaled()
	{
		// Unsaved edits are offered for saving before the panel closes; the save is queued with
		// false, so no widget rollback happens.
		if (saveButton.isVisible() && saveButton.isEnabled()) {
			int confirm = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(NamingRulePanel.this),
					r.getString("saveNamingRule.TITLE"),
					r.getString("saveNamingRule.CONFIRMATION"));
			if (confirm == ConfirmationDialog.YES) {
				saveNamingRule(currentRule, originalInfo, new NamingRuleInfo(), false);
			}
		}
		// The listener is removed at once, even though a save may still be waiting in the queue.
		session.removeAIFComponentEventListener(this);
	}

    
	/**
	 * Value snapshot of a rule's auto-generation flag, initial value, max value and patterns,
	 * taken either from the widgets or from a stored rule, and compared through its text form.
	 */
	protected class NamingRuleInfo
	{
		protected boolean bAutoGen;
		protected String initial;
		protected String max;
		protected Vector patterns;
		
		public NamingRuleInfo()
		{
			bAutoGen = false;
			// Reads the widgets at the moment of construction, so callers must build it before the
			// widgets change, as the combo listener does.
			bAutoGen = checkAutoGen.isSelected();
			initial = initialField.getText();
			max = maxField.getText();
			patterns = new Vector();
			int nSize = patternList.getModel().getSize();
			for(int i = 0; i < nSize; i++) {
				patterns.add(patternList.getModel().getElementAt(i));
			}
		}
		
		/**
		 * A null rule or a read failure leaves the fields at their defaults, with null strings and
		 * a null pattern vector; a successful read turns null initial and max values into empty
		 * strings.
		 */
		public NamingRuleInfo(IMANComponentNameRule rule)
		{
			if (rule != null) {
				try {
                    bAutoGen = rule.getAutogen();
                    initial = rule.getInit();
                    max = rule.getMax();
                    if (initial == null) {
                        initial = "";
                    }
                    if (max == null) {
                        max = "";
                    }
                    String[] patternArray = rule.getPatterns();
                    patterns = new Vector();
                    if (patternArray != null) {
                        for(int i = 0; i < patternArray.length; i++) {
                            patterns.addElement(patternArray[i]);
                        }
                    }
                } catch (Exception ex) { }
			}
		}
		public boolean getAutoGen()
		{
			return bAutoGen;
		}
		public String getMaxString()
		{
			return max;
		}
		public String getInitialString()
		{
			return initial;
		}
		
		public String[] getPatterns()
		{ 
			// Returns null for no patterns, which saveNamingRule counts as zero.
			if(patterns != null && !patterns.isEmpty())
			   return (String[])patterns.toArray(new String[patterns.size()]);

			return null;
		}
		public Vector getPatternVector()
		{
			return patterns;
		}
		public boolean isMaxChanged(String anotherMax)
		{
			// Compares with nulls allowed: two nulls or the same reference give false, exactly one
			// null gives true, and otherwise String.equals decides.
			if (max == anotherMax) {
				return false;
			}
			if (max == null && anotherMax != null) {
				return true;
			}
			if (max != null && anotherMax == null) {
				return true;
			} else {
				return !max.equals(anotherMax);
			}
		}
		public boolean isInitialChanged(String anotherInitial)
		{
			// Same null-aware comparison as isMaxChanged, applied to the initial value.
			if (initial == anotherInitial) {
				return false;
			}
			if (initial == null && anotherInitial != null) {
				return true;
			}
			if (initial != null && anotherInitial == null) {
				return true;
			} else {
				return !initial.equals(anotherInitial);
			}
		}
		
		public boolean isStringEquals(String string1, String string2)
		{
			// Null-aware equality: two nulls are equal, exactly one null is unequal, and otherwise
			// String.equals decides.
			if (string1 == string2) {
				return true;
			}
			if (string1 != null && string2 == null) {
				return false;
			}
			if (string1 == null && string2 != null) {
				return false;
			} else {
				return string1.equals(string2);
			}
		}
		
		public boolean isPatternChanged(NamingRuleInfo otherInfo)
		{
            Vector anotherPatterns = otherInfo.getPatternVector();
            
            // Null and empty pattern lists count as the same, so a rule with no patterns against
            // an empty list gives false.
            if((patterns != null && !patterns.isEmpty()) && (anotherPatterns == null || anotherPatterns.isEmpty()))
                  return true;

            if((patterns == null || patterns.isEmpty()) && ((anotherPatterns != null && !anotherPatterns.isEmpty())))
                  return true;

            if((patterns == null || patterns.isEmpty()) && ((anotherPatterns == null || anotherPatterns.isEmpty())))
                  return false;

            // The comparison is order-sensitive through Vector.toString, so [A, B] against [B, A]
            // counts as changed.
            return ! patterns.toString().equals(anotherPatterns.toString());
		}
		
		public String toString()
		{
			// Text form used by equals, for example "true, 1, 99, [P1]"; a rule snapshot without
			// patterns prints null for them.
			return bAutoGen + ", " + initial + ", " + max + ", " + (patterns == null ? "null" : patterns.toString());
		}
		/**
		 * Takes a NamingRuleInfo, so it overloads rather than overrides Object.equals and applies
		 * only to calls made with that type, as in validateSaveButton.
		 */
		public boolean equals(NamingRuleInfo anotherInfo)
		{
			return toString().equals(anotherInfo.toString());
		}
	}
	
	public String getParentType() {
	   // Read by attachRule when it asks for the rule attached on the parent type.
	   return parentType;
	}
	
	public void setParentType(String type) {
       parentType = type;
	}
	
}
