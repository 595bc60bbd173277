/*
 * Wizard step for entering an alternate or alias identifier: the user picks an id context, then an
 * identifier type, then fills in id, revision, name and description. Choosing a context reloads
 * the type list, and choosing a type calls setPanelForType. That method reads the type's create
 * rules and rebuilds the shared requiredFields and disabledFields lists. isPerformable reads those
 * lists to enable the Assign and Next buttons, and saveProperties reads them to choose which
 * properties to write. loadContexts reloads only when the parent panel's command differs from the
 * one last loaded.
 */
package com.velnerix.iman.commands.newalternateid;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANCreateInfo;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AlternateIdInfoPanel extends AbstractControlWizardStepPanel
{
	public Frame                              parentFrame;
	public IMANSession						   session;
	public JLabel                             step1Label, step2Label, step3Label;
	public JLabel                             infoLabel;
	public JLabel                             itemLabel, descLabel;
	public JComboBox                          contextComboBox;
	public JComboBox                           typeComboBox;
	public iTextField                           idTextField;
	public iTextField						   revTextField;
	public iTextField						   nameTextField;
	public iTextArea                         descTextArea;
	public JScrollPane                        descScrollPane;
	public JButton                            assignButton;
	public JPanel typePanel, textPanel, itemInfoPanel, namePanel;
	public JPanel otherPropertyPanel;
	/**
	 * Default separators. getPreferenceSettings replaces them before any label is built; if a
	 * lookup throws, each assignment that did not complete keeps its default.
	 */
	public String          idRevSeparator  = "/";
	public String          revNameSeparator = "-"; 
	public LOVUIComponent nameLOVUI;
	/**
	 * A combo item whose toString equals this string, ignoring case, counts as no selection in
	 * getContext and getTypeComponent.
	 */
	protected static final String     emptyContextString = " ";
	/**
	 * Both lists are rebuilt on each setPanelForType call and are null until a type is first
	 * chosen, so every isXRequired and isXDisabled check returns false before then.
	 */
	public ArrayList                   	requiredFields;
    public ArrayList                   	disabledFields;
	public NewAlternateIdPanel alternateIDPanel;
	/**
	 * Holds the command whose contexts are loaded. loadContexts skips reloading while it matches,
	 * and it is reset to null when no contexts are found so that the next call tries again.
	 */
	private String selectedAction = null;
	
	public static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
	public static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";
	/**
	 * Positions matter: setPanelForType reads the required and enabled arrays as 0 = id, 1 = name,
	 * 2 = description, for both the identifier type and its Rev type.
	 */
	public static final String[] properties = new String[] {"idfr_id", "object_name", "object_desc"};
	/**
	 * Values for saveProperties' idOrRev argument; any value other than ID is handled as the
	 * revision.
	 */
	public static final int ID = 0;
	public static final int REV = 1;

                                                    
	/**
	 * Creates an Alternate ID panel.
	 * @param p the <code>Frame</code> this panel belongs to.
	 * @param s the <code>IMANSession</code> for the session.
	 * @param cwp the parent <code>AbstractControlWizardPanel</code>.
	 */

	public AlternateIdInfoPanel(Frame p, IMANSession s, AbstractControlWizardPanel cwp)
	{
		super(cwp);
		parentFrame = p;
		session = s;
		// Left null for any other wizard panel. loadContexts then returns false at once, and
		// isPerformable leaves the Next button alone.
		if(cwp instanceof NewAlternateIdPanel)
			alternateIDPanel = (NewAlternateIdPanel) cwp;

		// Runs after session is set, because initPanel reads preferences through it.
		initPanel();
	}

	public void initPanel()
	{
		try {
			// Read before any component is built, so the label text and separator labels use the
			// preference values. On failure the error is shown and the build continues with the
			// defaults.
			getPreferenceSettings();
		}
		catch(IMANException e)
		{
			if (Debug.isOn("AlternateId"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		Registry r = Registry.getRegistry(this);
		ImageIcon infoIcon = r.getImageIcon("info.ICON");
		infoLabel = new JLabel(r.getString("alternateIdInfo.LABEL"), infoIcon, SwingConstants.LEFT);
		infoLabel.setForeground(Color.BLUE);

		step1Label = new JLabel(r.getString("step1"));
		contextComboBox = new JComboBox()
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		step2Label = new JLabel(r.getString("step2"));
		typeComboBox = new JComboBox()
		{
			public void paint(Graphics g)
			{
				super.paint(g);
				Painter.paintIsRequired(this, g);
			}
		};

		step3Label = new JLabel(r.getString("step3"));
		// With separators "/" and "-" the label reads id + " / " + rev + " - " + name, each word
		// taken from the registry.
		String itemLabelText = r.getString("id") + " " + idRevSeparator + " " + r.getString("rev") + " " + revNameSeparator + " " + r.getString("name");
		itemLabel = new JLabel(itemLabelText);
		
		// Get IMAN encoding for filtering
		String encoding = IMANSession.getServerEncodingName(session);
		
		// Each text component gets its own FilterDocument built with the server encoding and the
		// same limit as the component: 128 for id and revision, 32 for name, 240 for description.
		FilterDocument iDoc = new FilterDocument(128, encoding);
		idTextField = new iTextField(iDoc, "", 15, 128, true, null);
		
		FilterDocument rDoc = new FilterDocument(128, encoding);
		revTextField = new iTextField(rDoc, "", 4, 128, true, null);

		FilterDocument nameDoc = new FilterDocument(32, encoding);
		nameTextField = new iTextField(nameDoc, "", 10, 32, true, null);

		assignButton = new JButton(r.getString("assign"));
		// Starts disabled; isPerformable enables it once a context and a type are chosen and id or
		// revision is still empty.
		assignButton.setEnabled(false);
		assignButton.setMargin(new Insets(0, 0, 0, 0));
		assignButton.setFocusable(false);
		
		descLabel = new JLabel(r.getString("description"));
		FilterDocument descDoc = new FilterDocument(240, encoding);
		descTextArea = new iTextArea(descDoc, "", 3, 30, 240, false, null);
		descTextArea.setLineWrap(true);
		descTextArea.setWrapStyleWord(true);
		descScrollPane = new JScrollPane(descTextArea);
		
		namePanel = new JPanel(new HorizontalLayout());
		// namePanel always holds exactly one child at index 0. setPanelForType swaps it between
		// nameTextField and an LOV component, and getAlternateName checks that child to know which
		// one to read.
		namePanel.add("left.bind.left.center", nameTextField);
		
		textPanel = new JPanel(new HorizontalLayout());
		textPanel.add("left.nobind", idTextField);
		textPanel.add("left", new JLabel(idRevSeparator));
		textPanel.add("left.nobind", revTextField);
		textPanel.add("left", new JLabel(revNameSeparator));		
		textPanel.add("left.nobind", namePanel);
		textPanel.add("left.nobind", assignButton);
	
		itemInfoPanel = new JPanel(new VerticalLayout());
		itemInfoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("alternateInformation")));
		itemInfoPanel.add("top", itemLabel);
		itemInfoPanel.add("top.bind", textPanel);
		
		
		otherPropertyPanel = new JPanel(new PropertyLayout());
		otherPropertyPanel.add("1.1.right.top", descLabel);
		otherPropertyPanel.add("1.2.center.center.resizable.resizable", descScrollPane);
		
		typePanel = new JPanel(new PropertyLayout());
		typePanel.add("1.1.left.top", step1Label);
		typePanel.add("1.2.left.top.resizable.preferred", contextComboBox);
		typePanel.add("2.1.left.top", step2Label);
		typePanel.add("2.2.left.top.resizable.preferred", typeComboBox);
		
		add("top.bind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("top.bind.left.top", typePanel);
		add("top.bind.left.top", step3Label);
		add("top.bind.left.top", itemInfoPanel);
		add("top.bind.left.top", otherPropertyPanel);

		idTextField.requestFocus();

		// add listeners for combo boxes
		contextComboBox.addItemListener(new ItemListener()
			{
				// Each context change fires a deselect event and a select event, and both reload
				// the types; loadTypes clears the list first, so the reload does not duplicate
				// entries.
				public void itemStateChanged(ItemEvent e)
				{
					loadTypes();
				}
			}
		);
		
		assignButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				getAssignedIds();
			}
		});
		
		typeComboBox.addItemListener(new ItemListener()
		{
			// Adding the first item to an empty combo selects it and fires this listener, so
			// filling the types list sets up the panel for the first type at once. Clearing the
			// list fires it with a null type, which setPanelForType ignores.
			public void itemStateChanged(ItemEvent e)
			{
				identifierTypeSelected();
			}
		});
	}
	
	public void getPreferenceSettings() throws IMANException {
    	IMANPreferenceService prefService = session.getPreferenceService();
    	
    	// Both separators are read from the IMAN_preference_all scope.
    	idRevSeparator   = prefService.getString(IMANPreferenceService.IMAN_preference_all, IDREV_SEPARATOR_PREF);
    	revNameSeparator = prefService.getString(IMANPreferenceService.IMAN_preference_all, REVNAME_SEPARATOR_PREF);
	}
	
	/**
	 * When Server returns list of IMANComponentIdentifierType, 1st type will be selected by default.
	 * This method will be called then.
	 * Compute disabled and required properties for this type and set panel appropriately.
	 */
	public void identifierTypeSelected() {
		setPanelForType(getType(), true);
	}

	/**
	 * This method will check to see if its NewAliasId, else get Item from which this dialog was initiated.
	 * Using getAlternateContexts(), retrieve IMANComponentIdContexts possible for this item. 
	 * Populate for this panel's Contexts combobox.
	 * 1st item from that list will be selected by default, thereby triggering populating Types combobox
	 * which will contain only types possible for this IMANComponentIdContext.
	 * After first item of list of IMANComponentIdentifierType is selected, 
	 * method identifierTypeSelected() will be called to update panel.
	 * Returns true if the command is the same as last time or contexts were loaded,
	 * false if no contexts were found or loading failed.
	 */
	public boolean loadContexts()
	{
		
		if(alternateIDPanel == null)
			return false;
		
		// alternateIDPanel is non-null past the check above, so the command can be read from it.
		String action = alternateIDPanel.getCommand();
		// return if we are showing panel for same action
		if(action.equals(selectedAction))
			return true;
		
		// different action, reset!
		selectedAction = action;
		// Clearing the context list fires loadTypes with no selection, which returns at once.
		// Clearing the types list makes setPanelForType see a null type.
		contextComboBox.removeAllItems();
		typeComboBox.removeAllItems();

		Registry r = Registry.getRegistry(this);
		String loadingPanels = r.getString("loadingPanels");

		session.setStatus(loadingPanels);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			// Alias contexts depend only on the rule type. Alternate contexts depend on the type
			// of the item that owns the selected item revision.
			IMANComponentIdContextRuleType idRuleType = (IMANComponentIdContextRuleType) session.getTypeComponent("IdContextRule");
			IMANComponentIdContext[] indContexts = null;
			
			if(action.equals("NewAliasId"))
			{
				indContexts = idRuleType.getAliasContexts();
			}
			else
			{
				IMANComponent item = alternateIDPanel.getSelectedItemRevision().getItem();
				indContexts = idRuleType.getAlternateContexts(item.getTypeComponent());
			}
			
			if(indContexts != null && indContexts.length > 0)
			{
				// The first addItem selects index 0 and fires loadTypes, so setSelectedIndex(0)
				// leaves the selection unchanged.
				ArraySorter.sort(indContexts);
				for(int i=0; i<indContexts.length; i++)
					contextComboBox.addItem(indContexts[i]);
				
				contextComboBox.setSelectedIndex(0);
			}
			else
			{
				// Did not get contexts
				String message = r.getString("noRule.MSG");
				
				if(action.equals("NewAliasId")) {
					message += " " + r.getString("aliasID");
				} else {
					message += " " + r.getString("alternateID");
				}
				MessageBox.post(parentFrame, message, r.getString("error.TITLE"), MessageBox.INFORMATION);
				// Cleared so that a later call with the same command loads again instead of
				// returning true with empty combos.
				selectedAction = null;
				return false;
			}
			// Loads the types for the selected context once more; loadTypes clears the list first,
			// so the result is the same list.
			loadTypes();
		}
		catch (IMANException e)
		{
			MessageBox.post(parentFrame, e);
			if (Debug.isOn("AlternateId"))
				e.printStackTrace();
			return false;
		}
		finally
		{
			// Runs on every exit, including the early return false and the exception path, so the
			// status and cursor are always restored.
			session.setReadyStatus();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}

	/**
	 * Load combobox with IMANComponentIdentifierType list populated for selected IMANComponentIdContext
	 * which is taken from selected item.
	 */
	public void loadTypes()
	{
		// Cleared before anything else, so an empty or failed lookup leaves no types and getType
		// returns null.
		typeComboBox.removeAllItems();
		
		// Null when the contexts list is empty or is being cleared.
		IMANComponentIdContext context = (IMANComponentIdContext)contextComboBox.getSelectedItem();
		if (context == null)
			return;

		String action = alternateIDPanel.getCommand();
		try
		{
			IMANComponentIdContextRuleType idRuleType = (IMANComponentIdContextRuleType) session.getTypeService().getTypeComponent("IdContextRule");
			IMANComponentIdentifierType[] indTypes = null;
			
			if(action.equals("NewAliasId"))
			{
				// Alias types depend only on the context. Alternate types also depend on the
				// owning item's type, as in loadContexts.
				indTypes = idRuleType.getAliasTypes(context);
			}
			else
			{
				IMANComponent item = alternateIDPanel.getSelectedItemRevision().getItem();
				indTypes = idRuleType.getAlternateTypes(item.getTypeComponent(), context);
			}
			
			if(indTypes != null && indTypes.length > 0)
			{
				for(int i=0; i<indTypes.length; i++)
					typeComboBox.addItem(indTypes[i]);
			}
		}
		catch (IMANException imanEx)
		{
			if (Debug.isOn("AlternateId"))
				imanEx.printStackTrace();
			MessageBox.post(parentFrame, imanEx);
		}
	}	
	
	/**
	 * Generate New Alternate id/rev for selected context and type.
	 */
	public void getAssignedIds()
	{
		IMANComponentIdentifierType idfrType = null;
		
		try
		{
			idfrType = getTypeComponent();
			// The returned array holds the new id at index 0 and the new revision at index 1.
			String[] ids = idfrType.getNewAltIds(getContext());

			// Only fields the type's create rules leave enabled are filled, so a disabled field
			// stays blank.
			if (!isIdDisabled())
				idTextField.setText(ids[0]);

			if (!isRevDisabled())
				revTextField.setText(ids[1]);
		}
		catch(IMANException e)
		{
			if(Debug.isOn("AlternateId"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
	}

	public void updatePanel(String action)
	{
		// Alias identifiers take no revision and no server-assigned ids.
		if(action.equals("NewAliasId"))
		{
			assignButton.setVisible(false);
			revTextField.setEnabled(false);
			revTextField.setEditable(false);
		}
		else
		{
			assignButton.setVisible(true);

			// A revision field disabled by the type's rules stays disabled even for alternate ids.
			if (!isRevDisabled())
			{
				revTextField.setEnabled(true);
				revTextField.setEditable(true);
			}
		}
	}

	public void setPanelForType(String type, boolean updateIdField)
	{
		// Skips the null type produced when the combo is cleared, and the blank placeholder.
		if (type == " " || type == null)
			return;

		// New lists for each type, so required and disabled state from the previous type is
		// dropped.
		requiredFields = new ArrayList();
        disabledFields = new ArrayList();

        try
        {
        	IMANComponentType componentType = session.getTypeComponent(type);
            IMANCreateInfo info = componentType.getCreateProperties();

            IMANComponentListOfValues lov;
            // get LOV for object_name only.
            IMANPropertyDescriptor desc = componentType.getPropertyDescriptor("object_name");

            lov = desc.getLOV();
            boolean required[] = info.getRequired(properties, true);
            boolean enabled[] = info.getEnabled(properties, true);
            
            JComponent comp;
            
            // getIdField() returns the id text field

            comp = getIdField();

            // When required is null nothing required is set here and requiredFields stays empty.
            if (required != null)
            {
				// An empty array makes the id required. Example: required = {true} makes id and
				// name required and description not required, since name falls into the
				// fewer-than-two branch below and description into the fewer-than-three branch.
				if (required.length > 0)
                {
					if (comp instanceof iTextField)
						((iTextField) comp).setRequired(required[0]);
					else if (comp instanceof iComboBox)
						((iComboBox) comp).setMandatory(required[0]);

					if (required[0])
						requiredFields.add(comp);
				}
                else
                {
					if (comp instanceof iTextField)
                    	((iTextField) comp).setRequired(true);
                	else if (comp instanceof iComboBox)
                		((iComboBox) comp).setMandatory(true);

                	requiredFields.add(comp);
                }
				
				if (required.length > 1)
                {
					// If no LOV
					if (lov == null)
                    {
						// removeAll before add keeps namePanel at one child, which
						// getAlternateName depends on.
						namePanel.removeAll();
						namePanel.add("left.bind.left.center", nameTextField);
						nameTextField.setRequired(required[1]);

						if (required[1])
							requiredFields.add(nameTextField);
					}
                    else
                    {
                    	// A new LOV component is made for each type and replaces nameLOVUI, so the
                    	// list checks below refer to the current one.
                    	nameLOVUI = new LOVUIComponent(lov, "", -1, true);
                        namePanel.removeAll();
                        namePanel.add("left.bind.left.center", nameLOVUI);
                        nameLOVUI.setRequired(required[1]);

                        if (required[1])
                            requiredFields.add(nameLOVUI);
                    }
					
					// Needed after swapping the child so the layout and screen show the new
					// component.
					namePanel.revalidate();
					namePanel.repaint();
				}
                else
                {
					// No name property
					if (lov == null)
                    {
						namePanel.removeAll();
						namePanel.add("left.bind.left.center", nameTextField);
						nameTextField.setRequired(true);

						requiredFields.add(nameTextField);
					}
                    else
                    {
                    	nameLOVUI = new LOVUIComponent(lov, "", -1, true);
                        namePanel.removeAll();
                        namePanel.add("left.bind.left.center", nameLOVUI);
                        nameLOVUI.setRequired(true);

                        requiredFields.add(nameLOVUI);
                    }
				}
				
				// Unlike id and name, a missing description entry makes the description optional.
				if (required.length > 2)
                {
					descTextArea.setRequired(required[2]);

					if (required[2])
                            requiredFields.add(descTextArea);
				}
                else
					descTextArea.setRequired(false);
			} // end of required

			// set idfr_id property
			if (enabled != null)
			{
				// identifierTypeSelected passes true; with false the id field keeps its current
				// enabled state and is never added to disabledFields.
				if (updateIdField)
				{
					if (enabled.length > 0)
					{
						if (comp instanceof iTextField)
						{
							((iTextField) comp).setEnabled(enabled[0]);
							((iTextField) comp).setEditable(enabled[0]);
						}
						else if (comp instanceof iComboBox)
						{
							((iComboBox) comp).setEnabled(enabled[0]);
							((iComboBox) comp).setEditable(enabled[0]);
						}

						// Disabled fields are cleared and listed, so getAssignedIds does not fill
						// them and saveProperties does not write them.
						if (!enabled[0])
						{
							if (comp instanceof iTextField)
								((iTextField) comp).setText("");
							else if (comp instanceof iComboBox)
								((iComboBox) comp).setText("");

							disabledFields.add(comp);
						}
					}
					else
					{
						// An empty enabled array makes the id field editable.
						idTextField.setEnabled(true);
						idTextField.setEditable(true);
					}
				}
					
					// set object_name property
				if (enabled.length > 1)
                {
					// no LOV for object_name
					if (lov == null)
                    {
						nameTextField.setEnabled(enabled[1]);
						nameTextField.setEditable(enabled[1]);
					
						if (!enabled[1])
                        {
							nameTextField.setText("");
							disabledFields.add(nameTextField);
						}
					}
                    else
                    {
						// The LOV component is only enabled or disabled; unlike the text fields
						// its value is not cleared.
						nameLOVUI.setEnabled(enabled[1]);
						if (!enabled[1])
							disabledFields.add(nameLOVUI);
					}
				}
                else
                {
					// With fewer than two entries the name is editable.
					if (lov == null)
                    {
						nameTextField.setEnabled(true);
						nameTextField.setEditable(true);
					}
                    else
                        nameLOVUI.setEnabled(true);
				}
				
				// set object_desc property
				if (enabled.length > 2)
                {
					descTextArea.setEnabled(enabled[2]);
					descTextArea.setEditable(enabled[2]);
					if (!enabled[2])
                    {
						descTextArea.setText("");
						disabledFields.add(descTextArea);
					}
				}
                else
                {
					descTextArea.setEnabled(true);
					descTextArea.setEditable(true);
				}
			}

			// Alias identifiers stop here, so the revision field keeps the state updatePanel gave
			// it and is never added to the lists.
			if (selectedAction != null && selectedAction.equals("NewAliasId"))
				return;

			// revision properties come from the matching Rev type
			String revType = type + "Rev";
			
			// The revision rules come from the type whose name is the identifier type name plus
			// "Rev"; for example "Foo" gives "FooRev". The same property array is used, and only
			// index 0 is applied to revTextField.
			IMANCreateInfo revInfo = session.getTypeComponent(revType).getCreateProperties();
			required = revInfo.getRequired(properties, true);
			enabled = revInfo.getEnabled(properties, true);

			// Revision property
			if (required != null)
			{
				if (required.length > 0)
                {
					revTextField.setRequired(required[0]);

					if (required[0])
						requiredFields.add(revTextField);
				}
                else
                {
					revTextField.setRequired(true);
					requiredFields.add(revTextField);
				}
			}
			
			if (enabled != null)
			{
				if (enabled.length > 0)
				{
					revTextField.setEnabled(enabled[0]);
					revTextField.setEditable(enabled[0]);
					
					if (!enabled[0])
                    {
						revTextField.setText("");
						disabledFields.add(revTextField);
					}
				}
                else
                {
					revTextField.setEnabled(true);
					revTextField.setEditable(true);
				}
			}
		}
		catch(Exception e)
		{
			if(Debug.isOn("AlternateId"))
				e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
	}
	
	public void addNotify()
	{
		super.addNotify();
		// Runs each time the panel is added to a visible hierarchy, so the buttons match the
		// current action whenever the step is shown.
		setButtons();
	}

	/**
	 * Method used for disabling buttons if on AliasIDs panel.
	 */
	public void setButtons()
	{
		// Checks the dialog's actionName, not getCommand. Alias creation disables the Back and
		// Home buttons.
		if(alternateIDPanel != null && alternateIDPanel.dialog.actionName.equals("NewAliasId"))
		{
			controlWizardPanel.getBackButton().setEnabled(false);
			controlWizardPanel.getHomeButton().setEnabled(false);
		}
		else
		{
			controlWizardPanel.getBackButton().setEnabled(true);
			controlWizardPanel.getHomeButton().setEnabled(true);
		}
	}

	public boolean isPerformable()
	{
		// com and dom are string lengths used as "context chosen" and "type chosen" flags.
		IMANComponentIdContext contextValue = getContext();
		int com = 0;
		if (contextValue != null)
			com = contextValue.toString().length();

		String typeValue = getType();
		int dom = 0;
		if (typeValue != null)
			dom = typeValue.length();

		// Trimmed lengths, so text made only of spaces counts as empty.
		int id = getAlternateId().trim().length();
		int rev = getAlternateRev().trim().length();
		int name = getAlternateName().trim().length();
		int desc = getDescription().trim().length();
		// Assign is enabled only when id or revision is editable, context and type are chosen, and
		// id and revision are not both filled. Example: id "A1" and revision "" give idRev false,
		// so Assign is enabled.
		if (isIdDisabled() && isRevDisabled())
			assignButton.setEnabled(false);
		else
		{
			boolean idRev = id > 0 && rev > 0;
			if (com > 0 && dom > 0)
				assignButton.setEnabled(!idRev);
			else
				assignButton.setEnabled(false);
		}
		
		boolean requiredFilled = true;

			
		// A required field that is also disabled is not checked, since it was cleared and cannot
		// be edited.
		if (isIdRequired() && !isIdDisabled())
			requiredFilled = requiredFilled && id > 0;

		if (isRevRequired() && !isRevDisabled())
			requiredFilled = requiredFilled && rev > 0;

		if (isNameRequired() && !isNameDisabled())
			requiredFilled = requiredFilled && name > 0;

		if (isDescRequired() && !isDescDisabled())
			requiredFilled = requiredFilled && desc > 0;

		// When the required fields are filled and a context and type are chosen, Next is updated
		// only if this panel is the current basic-info step. For alias ids Next follows
		// additionalIdInfo; otherwise it is enabled.
		if (requiredFilled && com > 0 && dom > 0)
		{
			if (alternateIDPanel != null && controlWizardPanel.step == alternateIDPanel.getBasicInfoStep())
			{
				if (alternateIDPanel != null && alternateIDPanel.getCommand().equals("NewAliasId"))
					controlWizardPanel.getNextButton().setEnabled(alternateIDPanel.additionalIdInfo);
				else
					controlWizardPanel.getNextButton().setEnabled(true);
			}
			return true;
		}

		// Any failed check disables Next on the basic-info step and returns false.
		if (alternateIDPanel != null && controlWizardPanel.step == alternateIDPanel.getBasicInfoStep())
			controlWizardPanel.getNextButton().setEnabled(false);

		return false;
	}

	public boolean isRequired()
	{
		return true;
	}

	public void setPanelDisplay(boolean flag)
	{
	}

	public String getControlName()
	{
		return Registry.getRegistry(this).getString("alternateIdInfoStep.NAME");
	}

	public String getToolTip()
	{
		return Registry.getRegistry(this).getString("alternateIdInfoStep.TOOLTIP");
	}

	/**
	 * Returns the <code>iTextField</code> for the idfr_id property.
	 */
	public JComponent getIdField()
	{
		return idTextField;
	}

	/**
	 * Get selected IMANComponentIdContext.
	 */
	public IMANComponentIdContext getContext()
	{
		Object contextValue = contextComboBox.getSelectedItem();

		// Returns null both for no selection and for the blank placeholder item.
		if (contextValue == null || contextValue.toString().equalsIgnoreCase(emptyContextString))
			return null;

		return (IMANComponentIdContext)contextComboBox.getSelectedItem();
	}

	/**
	 * Get selected IMANComponentIdentifierType name.
	 */
	public String getType()
	{
		if (typeComboBox.getSelectedItem() == null)
			return null;
		
		// Returns the item's display string. Unlike getTypeComponent it does not treat the blank
		// placeholder as empty; setPanelForType skips that case itself.
		return typeComboBox.getSelectedItem().toString();
	}
	
	/**
	 * Get selected IMANComponentIdentifierType.
	 */
	public IMANComponentIdentifierType getTypeComponent()
	{
		Object ob = typeComboBox.getSelectedItem();

		if (ob == null || ob.toString().equalsIgnoreCase(emptyContextString))
			return null;

		return (IMANComponentIdentifierType)typeComboBox.getSelectedItem();
	}

	/**
	 * Get the alternate ID.
	 * @return the text of the id field.
	 */
	public String getAlternateId()
	{
		return idTextField.getText();
	}

	  // get alternate revision ID ...
	
	public String getAlternateRev()
	{
		return revTextField.getText();
	}

	public String getAlternateName()
	{
		// The single child of namePanel decides which source is read; a null LOV value becomes ""
		// so that callers can trim it.
		Component component = namePanel.getComponent(0);

		if (component instanceof LOVUIComponent)
		{
			String altName = nameLOVUI.getText();
			if (altName == null)
				altName = "";
			return altName;
		}
		else
		{
			return nameTextField.getText();
		}
		
	}

	public String getDescription()
	{
		return descTextArea.getText();
	}


	  // Determine if Id, Rev, Name and Desc are required and/or disabled

	public boolean isIdRequired()
	{
		JComponent idField = getIdField();
		// The field counts as required only if setPanelForType added it to requiredFields for the
		// current type.
		if (requiredFields != null && requiredFields.contains(idField))
			return true;
		return false;
	}

	public boolean isRevRequired()
	{
		// Alias identifiers never require a revision, whatever the lists hold.
		if (selectedAction != null && selectedAction.equals("NewAliasId"))
			return false;

		if (requiredFields != null && requiredFields.contains(revTextField))
			return true;
		return false;
	}

	public boolean isNameRequired()
	{
		// Either name component may be listed, depending on whether the type's object_name has a
		// list of values.
		if (requiredFields != null && (requiredFields.contains(nameTextField) || (nameLOVUI != null && requiredFields.contains(nameLOVUI))))
			return true;
		return false;
	}

	public boolean isDescRequired()
	{
		if (requiredFields != null && requiredFields.contains(descTextArea))
			return true;
		return false;
	}

	public boolean isIdDisabled()
	{
		JComponent idField = getIdField();
		// True only if the current type's rules disabled the id field during setPanelForType.
		if (disabledFields != null && disabledFields.contains(idField))
			return true;
		return false;
	}

	public boolean isRevDisabled()
	{
		if (disabledFields != null && disabledFields.contains(revTextField))
			return true;
		return false;
	}

	public boolean isNameDisabled()
	{
		if (disabledFields != null && (disabledFields.contains(nameTextField) || (nameLOVUI != null && disabledFields.contains(nameLOVUI))))
			return true;
		return false;
	}

	public boolean isDescDisabled()
	{
		if (disabledFields != null && disabledFields.contains(descTextArea))
			return true;
		return false;
	}

	public void saveProperties(IMANComponentIdentifier idfr, int idOrRev) throws IMANException
	{
		// A null identifier is ignored without error.
		if(idfr == null)
			return;
		
		ArrayList propertyList = new ArrayList();
		ArrayList valueList = new ArrayList();
		
		// Both branches write the idfr_id property: ID writes the id text, and any other value
		// writes the revision text.
		if (idOrRev == ID)
		{
			if (!isIdDisabled())
			{
				propertyList.add("idfr_id");
				valueList.add(getAlternateId());
			}
		}
		else
		{
			if (!isRevDisabled())
			{
				propertyList.add("idfr_id");
				valueList.add(getAlternateRev());
			}
		}

		// Name and description are written in both cases unless the current type disabled them.
		if (!isNameDisabled())
		{
			propertyList.add("object_name");
			valueList.add(getAlternateName());
		}

		if (!isDescDisabled())
		{
			propertyList.add("object_desc");
			valueList.add(getDescription());
		}
		
		// When every field is disabled, no setProperties call is made.
		if (propertyList.isEmpty())
			return;

		int numElements = propertyList.size();

		// The two arrays are parallel. Example: id enabled, name disabled, description enabled
		// gives properties {"idfr_id", "object_desc"} with values {id text, description}.
		idfr.setProperties((String[])propertyList.toArray(new String[numElements]),(String[])valueList.toArray(new String[numElements]));
	}
}
