/*
 * Swing panel that edits one revision rule: its name, description and nested-effectivity flag, the
 * ordered and grouped list of rule entries, and (when the application enables intents) an intent
 * list on a second tab. Each entry button goes through EntryButtonListener to buttonCallback,
 * which starts a thread running DoSomething; that thread runs ExecuteAction through the session
 * under a markpoint, rolling back on any exception, and then reloads the list with
 * RefreshEntriesWrapper. A reload fetches the entries off the event thread and applies them on it,
 * saving and restoring the selection and then re-enabling the controls. updateButtons rebuilds the
 * selection array, and updateGroupMode sets groupMode and selectedGroup, which groupEntries and
 * ungroupEntries later read. setRevisionRule must come before getRule or any button, since they
 * all work on currentRule.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.Markpoint;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.EntryListModel;
import com.velnerix.iman.pse.common.IntentListPanel;
import com.velnerix.iman.pse.common.PSETextField;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 *	ModifyRulePanel
 *	class for modify/create panel for rule entry
 *
 */
public class ModifyRulePanel extends JPanel implements ListSelectionListener
{
	/**
	 * Source of every localized label, group marker and error title used by the panel and its list
	 * model.
	 */
	private final Registry reg;
	/**
	 * Entry-type chooser filled from entryPanel.getUIFTypes(); changing it pushes the type to
	 * entryPanel, and its selected index is also tested when entries are replaced, inserted or
	 * appended.
	 */
	private final JComboBox selector;
	private final RuleEntryPanel entryPanel;

	private final JList entryList;
	private final JButton group;
	private final JButton ungroup;
	private final JButton up;
	private final JButton down;
	private final JButton copy;
	private final JButton remove;
	private final JButton replace;
	private final JButton insert;
	private final JButton append;
	private final JCheckBox nestedEffectivity;

	private final PSETextField name;
	private final PSETextField desc;
	private final RuleEntryListModel listModel;
	/**
	 * Remembered so that setEnabled(true) restores the name field to this setting instead of
	 * always enabling it.
	 */
	private boolean nameEditingAllowed = true;
	private final JScrollPane entryListSP;
	/**
	 * Set by setRevisionRule; every edit, refresh and getRule call works on this object, so it
	 * stays null until the first rule is loaded.
	 */
	private IMANComponentRevisionRule currentRule;
	private final AbstractIMANApplication app;
	/**
	 * Item types picked in the group dialog, either by createGroupItemDialog or by copyEntry; used
	 * whenever a new item type group entry is created.
	 */
	private String[] itemTypeList;
	
	/**
	 * GROUPOR is compared with groupType returned by the group dialog; the other constants are
	 * groupMode values set by updateGroupMode (and by copyEntry for ONLY_IT_GROUP) and read by
	 * groupEntries and EntryButtonListener.
	 */
	private static final int GROUPOR            = 10;
	private static final int BOTH_OR_IT_GR      = 1;
	private static final int UNGROUPMODE        = 2;
	private static final int ONLY_IT_GROUP      = 3;
	private static final int NESTED_OR_DIRECT_GROUP = 4;
	private static final int IT_DIRECT_GROUP    = 5;
	private static final int OR_DIRECT_GROUP    = 6;
	private static final int NESTED_OR_GROUP    = 7;
	
	/**
	 * Reset to UNGROUPMODE at the start of every updateGroupMode, so with no grouping case chosen
	 * groupEntries does nothing.
	 */
	private int groupMode;
	private int groupType;
	/**
	 * Group that updateGroupMode picked for the current selection; groupEntries adds into it and
	 * ungroupEntries takes entries out of it.
	 */
	private RevisionRuleEntry selectedGroup;
	/**
	 * Entries for the selected list rows in ascending row order, rebuilt by updateButtons under
	 * selectionLock; the edit methods all read it.
	 */
	private RevisionRuleEntry[] selection;
	/**
	 * Snapshot held only between saveSelection and restoreSelection while the list model is
	 * replaced during a refresh.
	 */
	private RevisionRuleEntry[] selectionCopy;
	/**
	 * Shared by updateButtons and ExecuteAction so that the selection array is not replaced while
	 * an edit operation is working through it.
	 */
	private final Object selectionLock = new Object();
	/**
	 * When this is a CreateRevRuleDialog, the name field and the nested-effectivity box change the
	 * enabled state of its OK and Clear buttons.
	 */
	private final AbstractAIFDialog parent;
	private final IMANSession session;
	/**
	 * Created only when the application has intents enabled; every use is behind the same
	 * isIntentsEnabled check.
	 */
	private IntentListPanel intentList;

	/**
	 * Passes the BOM line viewer application both as the application and as the viewer interface,
	 * with no parent dialog.
	 */
	public ModifyRulePanel(RevisionRuleManager ruleManager, AbstractBOMLineViewerApplication app)
	{	this(ruleManager, app, app, (AbstractAIFDialog) null);
	}

	public ModifyRulePanel(RevisionRuleManager ruleManager, AbstractIMANApplication app, InterfaceBOMLineViewerApplication iapp)
	{	this(ruleManager, app, iapp, (AbstractAIFDialog) null);
	}

	public ModifyRulePanel(RevisionRuleManager ruleManager, AbstractBOMLineViewerApplication app, AbstractAIFDialog parent)
	{	this(ruleManager, app, app, parent);
	}

	/**
	 * Builds the Entries tab (attributes, nested-effectivity box, entry list with group and move
	 * buttons, entry editor with replace/insert/append), adds an Intents tab when enabled, and
	 * leaves everything disabled until a rule is loaded.
	 */
	public ModifyRulePanel(RevisionRuleManager ruleManager, AbstractIMANApplication app, InterfaceBOMLineViewerApplication iapp, AbstractAIFDialog parent)
	{	super();
		
		this.parent = parent;
		this.app    = app;
		
		reg = Registry.getRegistry(this);
		// The application's session is cast to IMANSession for the intent list panel.
		session = (IMANSession)app.getSession();

		JPanel top = new JPanel(new VerticalLayout(4,4,4,4,4));

		JPanel atts = new JPanel(new PropertyLayout());
		JLabel lbl = new JLabel(reg.getString("name"));
		name = new PSETextField(20, 32);
		name.addKeyListener(new KeyAdapter()
		{
		    // Runs after each key release: a non-empty name enables OK and Clear, and clearing the
		    // last character disables both again; nothing happens unless the parent is a
		    // CreateRevRuleDialog.
		    public void keyReleased(KeyEvent me)
			{   String text = ((PSETextField)me.getSource()).getText();
			    if(ModifyRulePanel.this.parent!=null && ModifyRulePanel.this.parent instanceof CreateRevRuleDialog)
			    {
			    if(text.length()>0)
			    {((CreateRevRuleDialog)ModifyRulePanel.this.parent).okButt.setEnabled(true);
			     ((CreateRevRuleDialog)ModifyRulePanel.this.parent).clearButt.setEnabled(true);}
			    else
			    {((CreateRevRuleDialog)ModifyRulePanel.this.parent).okButt.setEnabled(false);
			     ((CreateRevRuleDialog)ModifyRulePanel.this.parent).clearButt.setEnabled(false);}
			    }
			}
		});
		atts.add("1.1.left", lbl);
		atts.add("1.2.left", name);
		lbl = new JLabel(reg.getString("desc"));
		desc = new PSETextField(25,240);
		atts.add("2.1.left", lbl);
		atts.add("2.2.left", desc);
		top.add("top", atts);
		top.add("top", new Separator());
		
		//Nested Effectivity Check-box
		nestedEffectivity = new JCheckBox(reg.getString("nestedEffectivity"));
		// Toggling the box enables OK in a creation dialog without looking at the name, unlike the
		// name field listener.
		nestedEffectivity.addActionListener(new ActionListener()
		{	public void actionPerformed(ActionEvent e)
			{   
			    if(ModifyRulePanel.this.parent!=null && ModifyRulePanel.this.parent instanceof CreateRevRuleDialog)
			    {((CreateRevRuleDialog)ModifyRulePanel.this.parent).okButt.setEnabled(true);}
			}
		});
		top.add("top",nestedEffectivity);
		top.add("top", new Separator());

		JPanel entries = new JPanel(new HorizontalLayout(4,4,4,4,4));
		listModel = new RuleEntryListModel();
		entryList = new JList(listModel);
		entryList.addListSelectionListener(this);
		entryList.addMouseListener(new MouseAdapter()
		{
			// A double click goes through the Edit button, so it takes the same background path as
			// pressing it.
			public void mouseClicked(MouseEvent me)
			{
				if (me.getClickCount() == 2)
				{
					copy.doClick(0);
				}
			}
		});

		entryListSP = new JScrollPane(entryList,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		entries.add("unbound.bind.center.center", entryListSP);
		Dimension d = new Dimension(50, 18);
		entryListSP.setPreferredSize(d);

		JPanel buttons = new JPanel(new ButtonLayout(2,1,2));
		// One listener instance serves all nine entry buttons and tells them apart by event
		// source.
		EntryButtonListener li = new EntryButtonListener();
		group = new JButton(reg.getString("groupEntries"));
		group.addActionListener(li);
		buttons.add("top", group);
		ungroup = new JButton(reg.getString("unGroup"));
		ungroup.addActionListener(li);
		buttons.add("top", ungroup);
		up = new BasicArrowButton(SwingConstants.NORTH);
		up.addActionListener(li);
		buttons.add("top", up);
		down = new BasicArrowButton(SwingConstants.SOUTH);
		down.addActionListener(li);
		buttons.add("top", down);
		copy = new JButton(reg.getString("edit"));
		copy.addActionListener(li);
		buttons.add("top", copy);
		remove = new JButton(reg.getString("remove"));
		remove.addActionListener(li);
		buttons.add("top", remove);
		entries.add("right", buttons);
		top.add("top", entries);
		top.add("top", new Separator());

		JPanel actions = new JPanel(new HorizontalLayout(15,4,4,10,4));

		entryPanel = new RuleEntryPanel(app);
		selector = new JComboBox(entryPanel.getUIFTypes());
		selector.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser's item is a type string; entryPanel switches its editing fields to
				// that type.
				entryPanel.setType((String) ((JComboBox) e.getSource()).getSelectedItem());
			}
		});
		actions.add("left.nobind.center.center", selector);
		actions.add("left.nobind.center.center", entryPanel);

		JPanel actionButts = new JPanel(new ButtonLayout(2,1,2));
		replace = new JButton(reg.getString("replace"));
		replace.addActionListener(li);
		actionButts.add("top", replace);
		insert = new JButton(reg.getString("insert"));
		insert.addActionListener(li);
		actionButts.add("top", insert);
		append = new JButton(reg.getString("append"));
		append.addActionListener(li);
		actionButts.add("top", append);
		actions.add("right.nobind.center.center", actionButts);
		top.add("top", actions);
		
		//tabbed pane with the rule entries and, if enabled, the intent list
		JTabbedPane pane = new JTabbedPane();
		pane.add("Entries",top);
		
		// The Intents tab and intentList exist only when the application reports intents enabled.
		if(app.isIntentsEnabled())
		{
			JPanel intent   = new JPanel(new VerticalLayout(4,4,4,4,4));
			intent.add("top", new JLabel("List of intents for configuration rule"));
	    	intentList = new IntentListPanel(app.getDesktop(), session, iapp.getViewableTreeTable(), true);
	    	intent.add("left.bind", intentList);
	    	pane.add("Intents",intent);
		}
		add(pane);
		
		// Starts as an empty array rather than null, because updateButtons reads its length.
		selection = new RevisionRuleEntry[0];
		// The panel starts disabled; only the end of a refresh started by setRevisionRule enables
		// it.
		setEnabled(false);
	}

	public void setNameEditingAllowed(boolean allowed)
	{
		this.nameEditingAllowed = allowed;
		// Applies at once and is also honoured by later calls to setEnabled(true).
		name.setEnabled(allowed);
	}

	/**
	 * Enabling does not switch every button on: button states come from updateButtons for the
	 * current selection, while disabling switches all of them off; nestedEffectivity is left as it
	 * is in both cases.
	 */
	public void setEnabled(boolean enable)
	{
		if (enable)
		{
			entryPanel.setEnabled(true);
			entryList.setEnabled(true);
			selector.setEnabled(true);
			name.setEnabled(nameEditingAllowed);
			desc.setEnabled(true);
			updateButtons();
		}
		else
		{
			entryPanel.setEnabled(false);
			entryList.setEnabled(false);
			group.setEnabled(false);
			ungroup.setEnabled(false);
			up.setEnabled(false);
			down.setEnabled(false);
			copy.setEnabled(false);
			remove.setEnabled(false);
			replace.setEnabled(false);
			insert.setEnabled(false);
			append.setEnabled(false);
			selector.setEnabled(false);
			name.setEnabled(false);
			desc.setEnabled(false);
		}
		super.setEnabled(enable);
	}

	public void setRevisionRule(IMANComponentRevisionRule rule)
	{
		// The rule is stored first, so the refresh below and later edits use it even if reading
		// its properties fails.
		currentRule = rule;
		try
		{
			// If any property read throws, the name and description fields are disabled and the
			// box cleared, but the refresh still runs and its setEnabled(true) enables those
			// fields again.
			name.setText(rule.getProperty("object_name"));
			desc.setText(rule.getProperty("object_desc"));
			//Nested Effectivity
			if(rule.getLogicalProperty("nested_effectivity"))
			{nestedEffectivity.setSelected(true);}
			else
			{nestedEffectivity.setSelected(false);}
		}
		catch (IMANException e)
		{
			name.setEnabled(false);
			desc.setEnabled(false);
			nestedEffectivity.setSelected(false);
		}
		// Disables the panel and loads the rule's entries and intents on a background thread.
		refreshEntries();
	}

	/**
	 * Writes the name, description, intents (when enabled) and nested-effectivity flag back into
	 * currentRule and returns that same object; a failing property set throws before the rest is
	 * written.
	 */
	public IMANComponentRevisionRule getRule() throws IMANException
	{	currentRule.setProperty("object_name", name.getText());
		currentRule.setProperty("object_desc", desc.getText());
		if(app.isIntentsEnabled())
		{
			currentRule.getIMANProperty("intent_list").setReferenceValueArray(intentList.getIntentList());
			currentRule.setLogicalProperty("any_intent", intentList.isAnySelected());
		}
		currentRule.setLogicalProperty("nested_effectivity",nestedEffectivity.isSelected());
		return currentRule;
	}

	public IMANComponent getEndItem()
	{
		return entryPanel.getEndItem();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Skips updates while the panel is disabled and while a selection drag is still adjusting,
		// so the buttons are recomputed once per final selection.
		if (isEnabled() && !e.getValueIsAdjusting())
		{
			updateButtons();
		}
	}

	private void updateButtons()
	{
		// Selected rows come back in ascending order, so selection keeps list order, which
		// moveEntryDown and the NESTED_OR_GROUP walk rely on.
		int[] selectedIndices = entryList.getSelectedIndices();

		synchronized (selectionLock)
		{
			this.selection = new RevisionRuleEntry[selectedIndices.length];
			for (int i = 0; i < selectedIndices.length; ++i)
			{
				selection[i] = (RevisionRuleEntry) listModel.getEntryAt(selectedIndices[i]);
			}
		}

		// Append needs no selected row because it adds at the end of the rule.
		append.setEnabled(true);
		if (selection.length == 0)
		{
			group.setEnabled(false);
			ungroup.setEnabled(false);
			up.setEnabled(false);
			down.setEnabled(false);
			copy.setEnabled(false);
			remove.setEnabled(false);
			replace.setEnabled(false);
			insert.setEnabled(false);
		}
		else
		{	updateGroupMode();
			// Moving is blocked when the first row (for up) or the last row (for down) is
			// selected, and whenever updateGroupMode found a group; for example selecting rows 0
			// and 3 of plain entries disables up but leaves down enabled.
			up.setEnabled(!entryList.isSelectedIndex(0) && selectedGroup==null);
			down.setEnabled(!entryList.isSelectedIndex(listModel.getSize()-1) && selectedGroup==null);
			// Edit, replace and insert each act on selection[0] alone, so they need exactly one
			// selected row.
			if (selection.length == 1)
			{
				copy.setEnabled(true);
				replace.setEnabled(true);
				insert.setEnabled(true);
			}
			else
			{
				copy.setEnabled(false);
				replace.setEnabled(false);
				insert.setEnabled(false);
			}
			remove.setEnabled(true);
		}
	}
	
	/*
	 * Works out which group/ungroup operations apply to the
	 * current selection. Each selected entry is classified as:
	 *  UGE - ungrouped entry
	 *  ITG - entry inside a top level item type group
	 *  ORG - entry inside a top level OR group
	 *  ORN - entry inside an OR group nested in an item type group
	 *  DIT - item type group itself
	 *  INV - invalid combination
	 */

	private void updateGroupMode()
	{
		// bln becomes the Group button state; the local ungroup shadows the button field and
		// becomes the Ungroup button state, and both are applied at the end.
		boolean bln = false;//by default
		boolean ungroup = false;
		groupMode = UNGROUPMODE;
		selectedGroup = null;
		
		// One tag is added per examined entry, with repeats, so size() counts tagged entries and
		// not distinct kinds; two plain entries give a size of 2.
		Vector<String> ruleEntryTypeVec = new Vector<String>();
		RevisionRuleEntry rre, outerGroup;

		for (int index = 0; index < selection.length; index++)
		{
			// rre is the group holding the selected entry, and outerGroup below is the group
			// holding that group.
			rre = selection[index].getGroup();
			//rre is grouped
			if(rre!=null)
			{	outerGroup = rre.getGroup();
				//OR group nested in an item type group
				if(outerGroup!=null && outerGroup.getType() == RevisionRuleEntry.GROUPITEMTYPEENTRY && rre.getType() == RevisionRuleEntry.GROUPENTRY)
				{
					//entries of OR groups under different item type groups are not valid together
					if(ruleEntryTypeVec.contains("ORN"))
					{	outerGroup = selectedGroup.getGroup();
						// A second entry in a nested OR group must sit under the same item type
						// group as the earlier one, compared through the component uids; otherwise
						// the selection is invalid.
						if(outerGroup.getIMANComponent().getUid() != rre.getGroup().getIMANComponent().getUid())
						{	ruleEntryTypeVec.add("INV");
							break;
						}
					}
					ruleEntryTypeVec.add("ORN");

					// Nested-OR entries cannot be mixed with plain entries, whole item type groups
					// or top-level OR entries.
					if(ruleEntryTypeVec.contains("UGE") ||
					   ruleEntryTypeVec.contains("DIT") ||
					   ruleEntryTypeVec.contains("ORG"))
					{	ruleEntryTypeVec.add("INV");
					}
					else if(ruleEntryTypeVec.contains("ITG"))
					{
						if(selectedGroup!=null)
						{	//different IT group from prev selection, break
							if(outerGroup.getIMANComponent().getUid()!=selectedGroup.getIMANComponent().getUid())
							{	ruleEntryTypeVec.add("INV");
								break;
							}
							else //same it group
							{	bln = true;
								ungroup = false;
								groupMode = NESTED_OR_DIRECT_GROUP;
								selectedGroup = rre;
							}
						}
					}
					else
					{
						// The first nested-OR entry seen allows only ungrouping and makes its OR
						// group the target.
						bln = false;
						ungroup = true;
						selectedGroup = rre;
					}
					continue;
				}
				else
				{
					// Any other entry two levels deep (not an OR group inside an item type group)
					// makes the selection invalid.
					if(outerGroup != null) {
						ruleEntryTypeVec.add("INV");
						break;
					}
					else if(outerGroup == null)
					{
						//selected entry is in a top level OR group
						if(rre.getType() == RevisionRuleEntry.GROUPENTRY)
						{	ruleEntryTypeVec.add("ORG");
							// A top-level OR entry together with plain entries lets the plain ones
							// be added to that OR group (OR_DIRECT_GROUP); on its own it allows
							// only ungrouping.
							if(ruleEntryTypeVec.contains("DIT") ||
							   ruleEntryTypeVec.contains("ITG") ||
							   ruleEntryTypeVec.contains("ORN"))
							{	ruleEntryTypeVec.add("INV");
								break;
							}
							else if(ruleEntryTypeVec.contains("UGE"))
							{	bln = true;
								ungroup = false;
								groupMode = OR_DIRECT_GROUP;
								selectedGroup = rre;
							}
							else
							{	bln = false;
								ungroup = true;
								selectedGroup = rre;	
							}
							continue;
						}
						else
						{
						   	//selected entry is in a top level item type group
						    if(ruleEntryTypeVec.contains("ITG"))
						    {	//different IT group from prev selection, break
								// Entries of two different top-level item type groups cannot be
								// selected together.
								if(selectedGroup.getIMANComponent().getUid()!=rre.getIMANComponent().getUid())
								{	ruleEntryTypeVec.add("INV");
									break;
								}
							}
							ruleEntryTypeVec.add("ITG");
							if(ruleEntryTypeVec.contains("DIT") ||
							   ruleEntryTypeVec.contains("ORN") ||
							   ruleEntryTypeVec.contains("ORG"))
							{   if(!ruleEntryTypeVec.contains("ORN"))
								{	ruleEntryTypeVec.add("INV");
									break;
								}
								else
								{	//different OR group break
									if(selectedGroup.getGroup().getIMANComponent().getUid()!=rre.getIMANComponent().getUid())
									{  ruleEntryTypeVec.add("INV");
									   break;
									}
									else
									{   bln = true;
										ungroup = false;
										groupMode = NESTED_OR_DIRECT_GROUP;
									}
								}
							}
							else
						    {
						    	// For example, two entries of the same item type group give
						    	// NESTED_OR_GROUP with Group and Ungroup both enabled, while a
						    	// lone one is reduced to ungroup only by the check after the loop.
						    	if(ruleEntryTypeVec.contains("UGE"))
						    	{	bln = true;
									ungroup = false;
									groupMode = IT_DIRECT_GROUP;
									selectedGroup = rre;
								}
								else
								{	bln = true;
									ungroup = true;
									groupMode = NESTED_OR_GROUP;
									selectedGroup = rre;
								}
								continue;
							}
						}
					}
				}
			}
			else //rre.getGroup()==null
			{
				// A top-level entry that is itself an item type group; at most one may be
				// selected.
				if(selection[index].getType() == RevisionRuleEntry.GROUPITEMTYPEENTRY)
				{	//only one top level item type group may be selected
					if(ruleEntryTypeVec.contains("DIT"))
					{	ruleEntryTypeVec.add("INV");
						break;
					}
					ruleEntryTypeVec.add("DIT");
					selectedGroup = selection[index];
					if(!ruleEntryTypeVec.contains("ORG")    &&
					   !ruleEntryTypeVec.contains("ITG")    &&
					   !ruleEntryTypeVec.contains("ORN"))
					{	//only DIT
					}
					else if(ruleEntryTypeVec.size() > 1)
					{
						ruleEntryTypeVec.add("INV");
						break;
					}
					//the following is a special case when
					//we have ItTypes and UGE selected simultaneously
					//enable GROUP option if one itemType and nothing else
					if(ruleEntryTypeVec.contains("UGE"))
					{	bln = true;
						ungroup = false;
						groupMode = IT_DIRECT_GROUP;
					}
				}
				else
				{	//not an ITG, UGE
					// Plain top-level entry: with one whole item type group it can join that
					// group, and with entries of one item type group it can join that group.
					ruleEntryTypeVec.add("UGE");
					if(ruleEntryTypeVec.contains("DIT") ||
					   ruleEntryTypeVec.contains("ITG") ||
					   ruleEntryTypeVec.contains("ORN"))
					{
						if(ruleEntryTypeVec.contains("DIT") &&
						   !ruleEntryTypeVec.contains("ORG") &&
						   !ruleEntryTypeVec.contains("ITG") &&
						   !ruleEntryTypeVec.contains("ORN"))
						{	bln = true;
							ungroup = false;
							groupMode = IT_DIRECT_GROUP;
						}
						else if(ruleEntryTypeVec.contains("ITG"))
						{	//ITG, UGE => GROUP in IT_GROUP
							if(ruleEntryTypeVec.contains("ORG") ||
							   ruleEntryTypeVec.contains("DIT") ||
							   ruleEntryTypeVec.contains("ORN"))
							{	ruleEntryTypeVec.add("INV");
								break;
							}
							else
							{	bln = true;
								ungroup = false;
								groupMode = IT_DIRECT_GROUP;
							}
						}
						else
						{	ruleEntryTypeVec.add("INV");
							break;
						}
					}
					else if(!ruleEntryTypeVec.contains("DIT") &&
							!ruleEntryTypeVec.contains("ORN") &&
							!ruleEntryTypeVec.contains("ITG") &&
							ruleEntryTypeVec.contains("ORG"))
					{	bln = true;
						ungroup = false;
						groupMode = OR_DIRECT_GROUP;
					}
					else if(ruleEntryTypeVec.size()==1)//first time selection of UGE
					{	bln = true;
						ungroup = false;
						groupMode = ONLY_IT_GROUP;
					}
					else
					{   bln = true;
						ungroup = false;
						groupMode = BOTH_OR_IT_GR;
					}
				}
			}
		}
		
		// A lone item type group or a lone entry of one allows only ungrouping.
		if(ruleEntryTypeVec.contains("DIT") && ruleEntryTypeVec.size()==1)
		{	bln = false;
			ungroup = true;
		}
		else if(ruleEntryTypeVec.contains("ITG") && ruleEntryTypeVec.size()==1)
		{	bln = false;
			ungroup = true;
		}

		// Any invalid tag switches both buttons off, whatever the loop set.
		if(ruleEntryTypeVec.contains("INV"))
		{	bln = false;
			ungroup = false;
		}

		group.setEnabled(bln);
		this.ungroup.setEnabled(ungroup);
	}

	private void refreshEntries()
	{
		// The panel stays disabled until the refresh has applied the reloaded entries on the event
		// thread.
		this.setEnabled(false);
		(new Thread(new RefreshEntriesWrapper(currentRule))).start();
	}

	private void buttonCallback(Object source)
	{
		// Each click gets a new thread, so the event thread is never blocked by the server
		// operation.
		Thread doSomething = new Thread(new DoSomething(source));
		doSomething.start();
	}
	
	
	//saves the current rule entry selection
	private void saveSelection()
	{	//to save current selection
		// Keeps the array reference; updateButtons assigns a new array instead of changing this
		// one, so the snapshot survives the model swap.
		selectionCopy = selection;
	}
	//restores rule entry selection
	private void restoreSelection()
	{	int selIndx = -1;
		int indx[] = new int[selectionCopy.length];
		for(int i = 0; i < selectionCopy.length; i++) {
			// Entries are found again by indexOf in the reloaded model, so the restored rows
			// follow each entry to its new position.
			selIndx = listModel.indexOf(selectionCopy[i]);
			indx[i] = selIndx;
		}
		entryList.setSelectedIndices(indx);
		selectionCopy = null;
	}
	
	//Uses selectedGroup and the selected entries to form a group according to groupMode
	private void groupEntries() throws IMANException
	{	boolean modified = false;
		
		// Works from the groupMode and selectedGroup left by the last updateGroupMode; UNGROUPMODE
		// changes nothing.
		switch (groupMode) {
			case UNGROUPMODE:
				break;

			case ONLY_IT_GROUP:
			case BOTH_OR_IT_GR:
			case IT_DIRECT_GROUP:
			case OR_DIRECT_GROUP:
				RevisionRuleEntry group      = null;

				// With no target group a new OR group or item type group (chosen by groupType from
				// the dialog) is created and placed just before the first selected entry.
				if(selectedGroup==null)
				{	if(groupType == GROUPOR)
					{	group = currentRule.createEntry(RevisionRuleEntry.GROUPENTRY);
						//insert it group above the first selection
						currentRule.insertEntry(group, selection[0]);
					}
					else
					{	group = currentRule.createEntry(RevisionRuleEntry.GROUPITEMTYPEENTRY);
						group.setItemTypes(itemTypeList);
						currentRule.insertEntry(group, selection[0]);
					}
				}
				else if(groupMode==ONLY_IT_GROUP && selectedGroup.getType()==RevisionRuleEntry.GROUPENTRY)
				{	//create new it nested in OR
					group = currentRule.createEntry(RevisionRuleEntry.GROUPITEMTYPEENTRY);
					group.setItemTypes(itemTypeList);
					currentRule.insertEntry(group, selectedGroup);
					currentRule.removeEntry(selectedGroup);
					group.addEntry(selectedGroup);
					modified = true;
				}
				else  //add to the existing group
				{
					group = selectedGroup;
				}
				
				if(!modified)
				{
					// Only top-level entries that are not item type groups move into the group;
					// entries already inside a group stay where they are.
					for (int i = 0; i < selection.length; i++)
					{
						if (selection[i].getGroup() == null && selection[i].getType() != RevisionRuleEntry.GROUPITEMTYPEENTRY)
						{
							currentRule.removeEntry(selection[i]);
							group.addEntry(selection[i]);
						}
					}
				}
				break;
				
	    // Rebuilds the item type group: a new OR group takes the selected entries, and a new item
	    // type group takes the rest plus that OR group, then replaces the old one.
	    case NESTED_OR_GROUP:
	    	//selected entries of the item type group go into a new nested OR group
	    	RevisionRuleEntry IT       = selectedGroup;
		    
	    	group  = currentRule.createEntry(RevisionRuleEntry.GROUPENTRY);
	    	RevisionRuleEntry[] allRuleEntries        = IT.getEntries();
	    	RevisionRuleEntry nestedGroup = currentRule.createEntry(RevisionRuleEntry.GROUPITEMTYPEENTRY);
	    	
	    	if(selectedGroup!=null)
	    	{
	    		int idx             = 0;
	    		boolean orGroupAdded        = false;
	    		int selSizeLeft     = selection.length;
	    		
	    		for (int i = 0; i <allRuleEntries.length; i++) {
	    			
	    			// idx walks the selection in parallel with the group's entries, so both must
	    			// be in the same order; with entries A,B,C and selection B,C, A goes to
	    			// nestedGroup first, then B and C into the OR group, which is added after C,
	    			// giving A,(B,C).
	    			if(idx < selSizeLeft  && (allRuleEntries[i].getIMANComponent().getUid() == selection[idx].getIMANComponent().getUid()))
	    			{	IT.removeEntry(allRuleEntries[i]);
	    				group.addEntry(allRuleEntries[i]);
	    				idx++;
	    				if((orGroupAdded==false) && (idx==selection.length))
	    				{  nestedGroup.addEntry(group);
	    				   orGroupAdded = true;
	    			    }
	    			}
	    			else
	    			{
	    				IT.removeEntry(allRuleEntries[i]);
	    				nestedGroup.addEntry(allRuleEntries[i]);
	    			}
	    		}//end for loop
		    	
		    	
		    	// The new item type group keeps the old group's item types before it takes the old
		    	// group's place in the rule.
		    	nestedGroup.setItemTypes(IT.getItemTypeFromCache());
		    	currentRule.replaceEntry(IT, nestedGroup);
	    	}
	    	else  //when selectedGroup==null
	    	{
	    		//insert it group above the first selection
	    		currentRule.insertEntry(group, selection[0]);
	    				
				for (int i = 0; i < selection.length; i++)
				{
					currentRule.removeEntry(selection[i]);
					group.addEntry(selection[i]);
				}
	    	}
		    break;

		case NESTED_OR_DIRECT_GROUP: //nesting or in ID/Ditgroup
			// Moves selected entries of the enclosing item type group into the selected nested OR
			// group; entries already in that OR group are skipped.
			IT     = selectedGroup.getGroup();
			 
			if(selectedGroup.getType()==RevisionRuleEntry.GROUPENTRY && selectedGroup.getGroup().getType()==RevisionRuleEntry.GROUPITEMTYPEENTRY)
			{    for(int i = 0 ; i < selection.length ; i++)
				 {   if(selection[i].getGroup()!=selectedGroup)
					 {   
					 	 IT.removeEntry(selection[i]);
					 	 selectedGroup.addEntry(selection[i]);
					 }
				 }
			}
			break;
		}
	}
	
	/**
	 * Takes the selection out of selectedGroup, either in front of it at top level or by
	 * rebuilding the enclosing item type group, then dissolves the group if it is left empty or,
	 * for an OR group, with one member.
	 */
	private void ungroupEntries() throws IMANException
	{	RevisionRuleEntry IT        = null;         
		RevisionRuleEntry[] entries = null; 
		RevisionRuleEntry NonITG    = null;
		RevisionRuleEntry parentRR  = null; 
		boolean isSelAdded          = false;

		if(selectedGroup != null)
		{
			if(selectedGroup.getGroup() == null) //no IT
			{
				// At top level only a lone selected item type group is expanded: its children
				// become the selection, so the loop below moves all of them out.
				if(selectedGroup.getType() != RevisionRuleEntry.GROUPITEMTYPEENTRY ||
				   selection.length!=1 || selection[0] != selectedGroup)
				{
					//nothing to do ... 
				}
				else 
				{//ungroup the DIT
					entries = selectedGroup.getEntries();
					selection = new RevisionRuleEntry[entries.length];
					for(int i = 0; i < entries.length; i++)
						selection[i] = entries[i]; 
				}
			}
			else//non-empty RR i.e. IT or ORN
			{	//get its group which is a IT group
			    	// For a group inside an item type group the whole parent is rebuilt in order:
			    	// at the OR group's position the selected entries come first, then the OR
			    	// group if it still has members; for example A,(B,C),D with B selected becomes
			    	// A,B,(C),D.
			    	IT             = selectedGroup.getGroup();
			    	entries        = IT.getEntries();
			    	NonITG         = currentRule.createEntry(RevisionRuleEntry.GROUPITEMTYPEENTRY);
			    	
			    	//first time all seleted entries will get added to 
			    	//an new it group
			    	for(int i = 0; i < entries.length; i++)
			    	{
			    		if(entries[i].getIMANComponent().getUid() == selectedGroup.getIMANComponent().getUid())
			    		{	
			    			for(int j=0; j < selection.length; j++)
			    			{
			    				selectedGroup.removeEntry(selection[j]);
			    				NonITG.addEntry(selection[j]);
			    				isSelAdded = true;
			    			}
			    			
			    			if(selectedGroup.getEntries().length>0)
			    			{
			    				IT.removeEntry(selectedGroup);
			    				NonITG.addEntry(selectedGroup);
			    			}
			    		}
			    		else
			    		{
			    			IT.removeEntry(entries[i]);
			    			NonITG.addEntry(entries[i]);
			    		}
			    	}
			    	
			    	NonITG.setItemTypes(IT.getItemTypeFromCache());
			    	currentRule.replaceEntry(IT, NonITG);
			}
				
		}
		//move the selection out of the group, in front of it
		if(!isSelAdded)
		{
			for(int i=0; i < selection.length; i++)
			{	selectedGroup.removeEntry(selection[i]);
		    	currentRule.insertEntry(selection[i], selectedGroup);
			}
		}
		//now the selected group - without useful selection must be removed
		int groupCount = 0;
		// Counts list rows still inside selectedGroup; an OR group with two or more left stays as
		// it is, and a lone remaining member is held in parentRR.
		for(int i=0; i < listModel.getSize(); i++)
			if(((RevisionRuleEntry)listModel.getEntryAt(i)).getGroup()==selectedGroup)
			{	if(selectedGroup.getType()!=RevisionRuleEntry.GROUPENTRY)
					continue;
				//an OR group with more than one entry left stays
				if(groupCount!=0)
					return;
				parentRR = (RevisionRuleEntry)listModel.getEntryAt(i);
				groupCount++;
					
		    }
		// An OR group with at most one member is dissolved: the member moves before it at top
		// level or into the parent group, and the OR group itself is removed.
		if(selectedGroup.getType()==RevisionRuleEntry.GROUPENTRY)
		{
			if(selectedGroup.getGroup()==null)
			{
				if(parentRR!=null)
				{	selectedGroup.removeEntry(parentRR);
					currentRule.insertEntry(parentRR, selectedGroup);
				}
				currentRule.removeEntry(selectedGroup);
			}
			else
			{	RevisionRuleEntry parentGroup = selectedGroup.getGroup();
				if(parentRR!=null)
				{	selectedGroup.removeEntry(parentRR);
					parentGroup.addEntry(parentRR);
					parentGroup.removeEntry(selectedGroup);
				}
			}
		}
		else if(selectedGroup.getType()==RevisionRuleEntry.GROUPITEMTYPEENTRY)
		{	if(selectedGroup.getEntries().length==0)
			currentRule.removeEntry(selectedGroup);
		}
	}
	
	//moves the selected entries up by one
	private void moveEntryUp() throws IMANException
	{
		// Working from the top keeps adjacent selected entries in their order; rows 2 and 3 become
		// rows 1 and 2.
		for (int i = 0; i < selection.length; i++)
		{
			currentRule.moveUp(selection[i]);
		}
	}

	private void moveEntryDown() throws IMANException
	{
		// Working from the bottom does the same going down; row 3 moves first, so rows 2 and 3
		// become 3 and 4.
		for (int i = selection.length -1; i >= 0; i--)
		{
			currentRule.moveDown(selection[i]);
		}
	}

	private void copyEntry() throws IMANException
	{//non group entries are copied into the entry panel for editing
		// A normal entry is loaded into the editor, and the type it reports is set on the chooser,
		// whose listener then switches the editor to that type.
		if (selection[0].getType() != RevisionRuleEntry.GROUPITEMTYPEENTRY)
		{
			selector.setSelectedItem(entryPanel.copyEntry(selection[0]));
		}
		else
		{	String[] currentTypes = selection[0].getItemTypeFromCache();
			// groupMode stays ONLY_IT_GROUP after this until the next updateGroupMode.
			groupMode = ONLY_IT_GROUP;
			GroupItemTypeDialog groupIT = new GroupItemTypeDialog(app, groupMode, currentTypes);
			groupIT.setModal(true);
			groupIT.setVisible(true);
			itemTypeList = groupIT.getItemTypeList();
			// A null list from the dialog leaves the group unchanged; otherwise a new item type
			// group with the same children and the new types replaces the old one.
			if(itemTypeList!=null)
			{   RevisionRuleEntry grp  = currentRule.createEntry(RevisionRuleEntry.GROUPITEMTYPEENTRY);
			    RevisionRuleEntry[] entries = selection[0].getEntries();
			    
			    for(int i=0; i < entries.length; i++)
			    {  selection[0].removeEntry(entries[i]);
			       grp.addEntry(entries[i]);
			    }
			    
			    grp.setItemTypes(itemTypeList);
			    currentRule.replaceEntry(selection[0], grp);
			    // Clicking Replace starts a second background operation and another refresh after
			    // this one.
			    replace.doClick();
			}
		}
	}

	private void removeEntry() throws IMANException
	{
		for (int i = 0; i < selection.length; i++)
		{	
			// An item type group in the selection hands the whole job to ungroupEntries and stops
			// the loop; entries before it are already removed.
			if(selection[i].getType() == RevisionRuleEntry.GROUPITEMTYPEENTRY)
			{
				ungroupEntries();
				break;
			}
			
			RevisionRuleEntry selectedGroup = selection[i].getGroup();
			// Removing the last member of a group also removes that group, and then its parent
			// group if that is left empty.
			if(selectedGroup != null && selectedGroup.getEntries().length == 1)
			{	currentRule.removeEntry(selection[i]);
				currentRule.removeEntry(selection[i].getGroup());
			    RevisionRuleEntry parent  = selection[i].getGroup().getGroup();
			    if(parent!=null && parent.getEntries().length==0)
			    {	currentRule.removeEntry(parent);
			    }
			}
			else
			{	currentRule.removeEntry(selection[i]);
			}
		}
	}

	void replaceEntry() throws IMANException
	{
		// Item type group selections are skipped; other entries are replaced in place by a new
		// entry built from the editor.
		if (selection[0].getType() != RevisionRuleEntry.GROUPITEMTYPEENTRY)
		{	RevisionRuleEntry ruleEntry = entryPanel.getEntry(currentRule);
			currentRule.replaceEntry(selection[0], ruleEntry);
			// For chooser index 7 the editor's end item is also stored in the new entry's end_item
			// reference.
			if (selector.getSelectedIndex() == 7)
			{	IMANComponent end_item = entryPanel.getEndItem();
				ruleEntry.getIMANComponent().setReferenceProperty("end_item", end_item);
			}
		}
	}

	private void insertEntry() throws IMANException
	{
		RevisionRuleEntry ruleEntry = entryPanel.getEntry(currentRule);
		// The new entry goes just before the selected entry.
		currentRule.insertEntry(ruleEntry, selection[0]);
		if (selector.getSelectedIndex() == 7)
		{	IMANComponent end_item = entryPanel.getEndItem();
			ruleEntry.getIMANComponent().setReferenceProperty("end_item", end_item);
		}
	}

	private void appendEntry() throws IMANException
	{
		RevisionRuleEntry ruleEntry = entryPanel.getEntry(currentRule);
		// The new entry is added at the end of the rule, which is why this works with nothing
		// selected.
		currentRule.addEntry(ruleEntry);
		if (selector.getSelectedIndex() == 7)
		{
			IMANComponent end_item = entryPanel.getEndItem();
			ruleEntry.getIMANComponent().setReferenceProperty("end_item", end_item);
		}

	}
	
	private boolean createGroupItemDialog()
	{	GroupItemTypeDialog grp = new GroupItemTypeDialog(app, groupMode, null);
		grp.setModal(true);
		grp.run();
		if(grp.okBtnWasPressed())
		{	itemTypeList = grp.getItemTypeList();
			groupType = grp.getGroupType();
			return true;
		}
		return false;
	}

	public RuleEntryPanel getRuleEntryPanel()
	{
		return entryPanel;
	}

	private class RuleEntryListModel extends EntryListModel
	{
		/**
		 * Group marker texts read once from the registry and inserted around entry text in the
		 * list.
		 */
		private String start;
		private String end;
		private String suffix;
		private String endIT;

		public RuleEntryListModel()
		{
			start = reg.getString("groupStart");
			end = reg.getString("groupEnd");
			suffix = reg.getString("groupSuffix");
			endIT = reg.getString("groupEndItemType");
		}

		/**
		 * Builds the list text for one entry, adding start, end and suffix markers by entry type
		 * and group type; for example an entry in a type 5 group that both starts and ends that
		 * group shows as start marker, entry text, end marker.
		 */
		public Object getElementAt(int index)
		{
			RevisionRuleEntry rre = ((RevisionRuleEntry) getEntryAt(index));
			int type = rre.getType();
			RevisionRuleEntry group = rre.getGroup();
			int gType = 0;

			StringBuffer buf = new StringBuffer();
			if(group!=null)
				gType = group.getType();
			
			// Type 9 entries show a start marker only when they are in a group and start it.
			if(type == 9)
			{	if (group!=null && (rre.startGroup()))
				{
					buf.append(start).append(' ');
				}
				buf.append(rre.toString());
			}
			else if(gType == 5)
			{
				if (rre.startGroup())
				{	buf.append(start).append(' ');
				}
				buf.append(rre.toString());
				if(rre.endGroup())
				{	buf.append(' ').append(end);
					RevisionRuleEntry outerGroup = rre.getGroup();
					// When the enclosing group also ends here, the item type end marker follows
					// the group end marker.
					if(outerGroup!=null && outerGroup.endGroup())
					{	buf.append("  ").append(endIT);
					}
				}
				else if (rre.getGroup() != null && type != 9)
				{	buf.append(' ').append(suffix);
				}
			}
			else if(gType == 9)
			{	if(rre.endGroup())
				{	if(group!=null)
					{	buf.append(rre.toString());
						buf.append("  ").append(endIT);

						if(group.getGroup()!=null)
						{	buf.append("  ").append(end);
						}
					}
				}
				else
				{	buf.append(rre.toString());
				}
			}
			else
			{	buf.append(rre.toString());
			}
			return buf.toString();
		}
	}

	private class EntryButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
		    if(e.getSource() == ModifyRulePanel.this.group)
		    {
		         // Grouping in BOTH_OR_IT_GR or ONLY_IT_GROUP mode first needs the modal dialog on
		         // the event thread; a cancel returns before any background work starts.
		         if(groupMode == BOTH_OR_IT_GR || groupMode == ONLY_IT_GROUP)
		         {   if(!createGroupItemDialog())
		        	 	return;
		        	buttonCallback(e.getSource());
		         }
		         else
		        	buttonCallback(e.getSource());
		    }
		    else
				buttonCallback(e.getSource());
		}
	}

	private class ExecuteAction extends AbstractAIFOperation
	{
		private Object source;

		public ExecuteAction(Object source)
		{
			this.source = source;
		}

		/**
		 * Places a markpoint before the edit, runs the edit method for the button source while
		 * holding selectionLock, rolls back and rethrows on any exception, and otherwise releases
		 * the markpoint.
		 */
		public void executeOperation() throws Exception
		{	Markpoint markpoint;
			try
			{
				markpoint = new Markpoint(currentRule.getIMANSession());
			}
			catch (IMANException ioe)
			{
				// If the markpoint cannot be placed, an error box is shown and no edit is
				// attempted.
				MessageBox.post("Unable to place markpoint", ioe.getDetailsMessage(), reg.getString("error.TITLE"),
					MessageBox.ERROR);
				return;
			}
			try
			{
				synchronized (selectionLock)
				{
					if (source == group)
					{
						groupEntries();
					}
					else if (source == ungroup)
					{
						ungroupEntries();
					}
					else if (source == up)
					{
						moveEntryUp();
					}
					else if (source == down)
					{
						moveEntryDown();
					}
					else if (source == copy)
					{
						copyEntry();
					}
					else if (source == remove)
					{
						removeEntry();
					}
					else if (source == replace)
					{
						replaceEntry();
					}
					else if (source == insert)
					{
						insertEntry();
					}
					else if (source == append)
					{
						appendEntry();
					}
				}
			}
			catch (Exception e)
			{
				// The rollback undoes any partial change to the rule before the exception goes
				// back to DoSomething, which shows it.
				markpoint.rollBack();
				throw e;
			}

			try
			{
				markpoint.forget();
			}
			catch (IMANException e)
			{
				// A failure to forget the markpoint only prints to standard error; the edit is
				// kept.
				System.err.println("Failed to forget markpoint");
				e.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Loads a rule's entries and intents; the rule and session are taken when the wrapper is
	 * built, not when it runs.
	 */
	private class RefreshEntriesWrapper implements Runnable
	{
		GetEntriesOperation op;
		Vector allEntries;
		IMANComponent[] intents;
		boolean anyIntent;
		IMANSession session;

		public RefreshEntriesWrapper(IMANComponentRevisionRule rule)
		{
			op = new GetEntriesOperation(rule);
			session = rule.getIMANSession();
		}

		public void run()
		{	try
			{
				// The fetch runs on the calling thread, which is a worker thread when started by
				// refreshEntries or DoSomething.
				session.performOperation(op);
				allEntries = op.getAllEntries();
				intents = op.getIntentList();
				anyIntent = op.isAnyIntent();
			}
			catch (Exception e)
			{
				MessageBox.post(e);
				// On failure the error is shown and the list is set to empty.
				allEntries = new Vector();
			}
			
			// The Swing models are only changed on the event thread; the selection is saved before
			// the model swap and restored after it, then buttons are recomputed and the panel
			// enabled.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					saveSelection();
					listModel.setEntries(allEntries);
					if(app.isIntentsEnabled())
					{
						intentList.setIntentList(intents);
						intentList.setAnyIntent(anyIntent);
					}
					
					restoreSelection();
					updateButtons();
					setEnabled(true);
				}
			});
		}
	}

	class DoSomething implements Runnable
	{
		Object source;

		public DoSomething(Object source)
		{
			this.source = source;
		}

		/**
		 * The refresh runs after the operation whether or not it failed, so the list shows the
		 * rule as it is after a commit or a rollback.
		 */
		public void run()
		{
			try
			{
				currentRule.getSession().performOperation(new ModifyRulePanel.ExecuteAction(source));
			}
			catch (Exception e)
			{
				MessageBox.post(e);
			}
			(new ModifyRulePanel.RefreshEntriesWrapper(currentRule)).run();
		}
	}
}
