/*
 * A wizard step that collects a new item's id, revision, name, description, unit of measure and a
 * classify-on-create choice. The full constructor reads separator and classification preferences
 * first, then builds the widgets and wires the assign button and checkbox. When the owning
 * NewItemPanel picks a type, itemTypeSelected adapts the required flags, swaps the name field
 * between a text field and a LOV, applies init-value rules and builds naming-rule tool tips.
 * isPerformable is polled to enable the Next and assign buttons, and the getters expose the
 * entered values to the owner.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameFieldInfo;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/*A panel that describes the basic item attributes
 */

public class ItemInfoPanel extends AbstractControlWizardStepPanel
{
	/**
	 * Owner window for every MessageBox this panel posts; the second constructor leaves it null.
	 */
	public Frame parentFrame;
	public IMANSession session;
	/**
	 * Shared with the owner: selectedItemType and getItemInfoStep are read from it throughout, so
	 * it must be set before any button or type callback runs.
	 */
	public NewItemPanel itemPanel;

	public JPanel textPanel;
	public JPanel itemInfoPanel;
	public JPanel namePanel;
	public JPanel otherPropertyPanel;
	public JLabel infoLabel;
	public JLabel itemLabel;
	public JLabel descLabel;
	public JLabel uomLabel;
	/**
	 * The id, revision and name fields are each limited to 32 by a FilterDocument in the server
	 * encoding.
	 */
	public iTextField idTextField;
	public iTextField revTextField;
	public iTextField nameTextField;
	/**
	 * Built only when the selected type's object_name has a LOV; getNameField and getItemName
	 * decide which field is live by checking namePanel's first child, not by testing this for
	 * null.
	 */
	public LOVUIComponent nameLOVUI;
    public iTextArea descTextArea;
    public JScrollPane descScrollPane;
	public JButton assignButton;
	public LOVUIComponent uomLovComboBox;
	public JCheckBox classifyCheckBox;
	/**
	 * itemTypeSelected casts element 1 to the name-field type for tool tips; null means the batch
	 * lookup failed.
	 */
	public IMANComponentType[] preLoadTypes;

	/**
	 * Defaults kept only if getPreferenceSettings throws before assigning them; classifyPref is
	 * compared with "0" and "1" later.
	 */
	public String classifyPref = "1";
	public String classifyNewPref = "";
	public String allowCopyAsRevisionPref = "";

    /**
     * Must be read before buildBaseItemInfoPanel, because the label and separator labels are built
     * from these values.
     */
    public String idRevSeparator = "/";
	public String revNameSeparator = "-";

	public static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
	public static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";
	public static final String ICS_CLASSIFY_NEW = "ICS_classify_new";
    public static final String CLASSIFY_IMMEDIATE_PREFERENCE = "ICS_classify_immediately";
    public static final String CLASSIFY_ON = "1";
    public static final String CLASSIFY_OFF = "0";

	/**
	 * Static, so shared by every instance: the last init values applied, letting a later type
	 * change replace a value the user never edited.
	 */
	private static String prevObjectNameInitValue = "";
	private static String prevObjectDescInitValue = "";

	/**
	 * Full build: preferences, widgets, listeners and checkbox state, in that order.
	 */
	public ItemInfoPanel(Frame parent,IMANSession iMANSession, NewItemPanel ip)
	{
		super(ip);
		parentFrame = parent;
		session = iMANSession;
		itemPanel = ip;
		initPanel();
	}

	/**
	 * Sets only the session; parentFrame, itemPanel and all widgets stay null because initPanel is
	 * not called.
	 */
	public ItemInfoPanel(IMANSession iMANSession, NewItemPanel ip)
	{
		super(ip);
		session = iMANSession;
	}

	public void initPanel()
	{
		try
		{
			// A failure is reported but building continues, with whatever values were assigned
			// before the exception.
			getPreferenceSettings();
		}
		catch(IMANException e)
		{
			if (Debug.isOn("NewItem"))
				e.printStackTrace();
			MessageBox.post(parentFrame,e);
		}

		setLayout(new VerticalLayout(5,2,2,2,2));

		Registry reg = Registry.getRegistry(this);
		infoLabel = new JLabel(reg.getString("itemInfo.LABEL"),reg.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.BLUE);

		// Runs after getPreferenceSettings so the separators shown are the preference values.
		buildBaseItemInfoPanel();

		String encoding = IMANSession.getServerEncodingName(session);

		descLabel = new JLabel(reg.getString("description"));
		// Description text is limited to 240 in the server encoding.
		FilterDocument descDoc = new FilterDocument(240, encoding);
		descTextArea = new iTextArea(descDoc,"", 3, 30, 240, false, null);
		descTextArea.setLineWrap(true);
		descTextArea.setWrapStyleWord(true);
		descScrollPane = new JScrollPane(descTextArea);

		uomLabel = new JLabel(reg.getString("unitOfMeasure"));

        //Pre-load some common type components - for tool tips
		String[] typeNames = {"ListOfValues", "NameField"};
		try
		{
			preLoadTypes = session.getTypeService().getTypeComponents(typeNames);
		}
		catch (IMANException e)
		{
			// With null here, itemTypeSelected fetches the NameField type on each call instead.
			preLoadTypes = null;
		}

		uomLovComboBox = new LOVUIComponent(session, "Unit of Measures");
		classifyCheckBox = new JCheckBox(reg.getString("classifyOnCreate"));


		otherPropertyPanel = new JPanel(new PropertyLayout());
		otherPropertyPanel.add("1.1.right.top",descLabel);
		otherPropertyPanel.add("1.2.center.center.resizable.resizable",descScrollPane);

		otherPropertyPanel.add("2.1.right.top",uomLabel);
		otherPropertyPanel.add("2.2",uomLovComboBox);

		add("top.bind.left.top",infoLabel);
		add("top.bin",new Separator());
		add("top.bind.left.top",itemInfoPanel);
		add("top.bind.left.top",otherPropertyPanel);
		add("bottom.nobind.right.top",classifyCheckBox);

		// The id field is created by buildBaseItemInfoPanel above, so this must follow it.
		idTextField.requestFocus();

		assignButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getAssignedIds();
			}
		});

		// Checking the box turns open-on-create off; unchecking it does not turn it back on.
		classifyCheckBox.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{            //If the check box is checked turn off open on create
				if( classifyCheckBox.isSelected() )
				{
					itemPanel.setOpenOnCreateFlag(false);
				}
			}
		});

		// Needs both the checkbox and the classify preferences, so it runs last.
		setOptions();
	}

	public void buildBaseItemInfoPanel()
	{
		Registry reg = Registry.getRegistry(this);
		// With the default separators the label reads as the registry's id text, " / ", rev text,
		// " - ", name text.
		String itemLabelText = reg.getString("itemId")+" "+idRevSeparator+" "+
			reg.getString("rev")+" "+revNameSeparator+" "+reg.getString("name");

		itemLabel = new JLabel(itemLabelText);

		String encoding = IMANSession.getServerEncodingName(session);

		FilterDocument itemIdDoc = new FilterDocument(32, encoding);
		idTextField = new iTextField(itemIdDoc, "", 15, 32, true, null);

		FilterDocument itemRevDoc = new FilterDocument(32, encoding);
		revTextField = new iTextField(itemRevDoc,"", 4, 32, true, null);

		FilterDocument itemNameDoc = new FilterDocument(32, encoding);
		nameTextField = new iTextField(itemNameDoc, "", 10, 32, true, null);

		assignButton = new JButton(reg.getString("assign"));
		assignButton.setMargin(new Insets(0,0,0,0));
		assignButton.setFocusable(false);

		// A single-child wrapper so itemTypeSelected can swap the name widget without rebuilding
		// textPanel.
		namePanel = new JPanel(new HorizontalLayout());
		namePanel.add("left.bind.left.center",nameTextField);

		textPanel = new JPanel(new HorizontalLayout());
		textPanel.add("left.nobind",idTextField);
		textPanel.add("left",new JLabel(idRevSeparator));
		textPanel.add("left.nobind",revTextField);
		textPanel.add("left",new JLabel(revNameSeparator));
		textPanel.add("left.nobind",namePanel);
		textPanel.add("left.nobind",assignButton);

		itemInfoPanel = new JPanel(new VerticalLayout());
		itemInfoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
			reg.getString("itemInformation")));
		itemInfoPanel.add("top",itemLabel);
		itemInfoPanel.add("top.bind",textPanel);
	}

	/**Gets the defaults settings, if any, for this value:
	* FLColumnCatIVFSeparatorPref: separator between item_id and item_revision_id
	* FLColumnCatObjSeparatorPref: separator between item_revision_id and object_name
	*/

	public void getPreferenceSettings() throws IMANException
	{
		IMANPreferenceService preferenceService = session.getPreferenceService();
		// One batch read of all four preferences; each index missing from the result is then read
		// singly, e.g. a two-element result keeps both separators and reads the two classify
		// values at site scope.
		String[] prefs = preferenceService.getStrings(
			new int[]{0, 0, 4, 4},
			new String[]{IDREV_SEPARATOR_PREF,REVNAME_SEPARATOR_PREF,ICS_CLASSIFY_NEW,CLASSIFY_IMMEDIATE_PREFERENCE});


		if (prefs != null && prefs.length>0)
		{
			idRevSeparator=prefs[0];
		}
		else
		{
			idRevSeparator = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,IDREV_SEPARATOR_PREF);
		}

		if (prefs != null && prefs.length>1)
		{
			revNameSeparator=prefs[1];
		}
		else
		{
			revNameSeparator = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,REVNAME_SEPARATOR_PREF);
		}

		if (prefs != null && prefs.length>2)
		{
			classifyNewPref=prefs[2];
		}
		else
		{
			classifyNewPref = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,ICS_CLASSIFY_NEW);
		}

		if (prefs != null && prefs.length>3)
		{
			classifyPref=prefs[3];
		}
		else
		{
			classifyPref = preferenceService.getString(IMANPreferenceService.IMAN_preference_site,CLASSIFY_IMMEDIATE_PREFERENCE);
		}

		// Always read on its own at group scope, outside the batch.
		allowCopyAsRevisionPref = preferenceService.getString(
			IMANPreferenceService.IMAN_preference_group, "Allow_Copy_As_Revision");

		if (Debug.isOn("NewItem"))
		{
			System.out.println("ItemInfoPanel::getPreferenceSettings() - classifyNewPref="
							   +classifyNewPref+" classifyPref="+classifyPref);
			System.out.println("ItemInfoPanel::getPreferenceSettings() - allowCopyAsRevisionPref="
							   +allowCopyAsRevisionPref);
		}
	}

	public void setOptions()
	{
		// The checkbox shows only when ICS_classify_new is "Item" or "ItemRevision" in any case,
		// and is checked unless classifyPref is exactly "0"; e.g. "item" with "1" shows it
		// checked, while "" hides and clears it.
		if( classifyNewPref.equalsIgnoreCase("Item") || classifyNewPref.equalsIgnoreCase( "ItemRevision") )
		{
			classifyCheckBox.setVisible( true );
			if( classifyPref.equals("0") )
			{
				classifyCheckBox.setSelected( false );
			}
			else
			{
				classifyCheckBox.setSelected( true );
			}
		}
		else
		{
			classifyCheckBox.setVisible( false );
			classifyCheckBox.setSelected( false );
		}
	}

	/**
	 * Fills a new id only when the id field is empty, then checks the id is unused, then always
	 * generates a revision; an id or revision made read-only here is never made editable again in
	 * this class.
	 */
	public void getAssignedIds()
	{
		IMANComponentItemType icType=null;
		try
		{
			icType = (IMANComponentItemType)session.getTypeComponent(itemPanel.selectedItemType);

			if (getItemID().length()==0)
			{
				//check if item_id is really to be auto-assigned
				String nextId = icType.getNewID();
				boolean isIdModifiable=icType.isNewIDModifiable(nextId);
				idTextField.setText(nextId);
				if (!isIdModifiable)
				{
					idTextField.setEditable(false);
				}
			}
		}
		catch (IMANException e)
		{
			if (Debug.isOn("NewItem"))
			{
				e.printStackTrace();
			}
			MessageBox.post(parentFrame, e);
			// Stops before revision assignment, so a failed id request leaves the revision
			// untouched.
			return;
		}

		try
		{
			// Runs for typed ids too, so a duplicate typed id is cleared and focus returns to the
			// id field.
			if (!validateId())
			{
				idTextField.setText("");
				idTextField.requestFocus();
				return;
			}

			// Overwrites any revision already typed.
			String itemRev=icType.getNewRev(null);
            boolean isRevModifiable=icType.isNewRevModifiable(null, itemRev);
			revTextField.setText(itemRev);
			if (!isRevModifiable)
			{
				revTextField.setEditable(false);
			}

			nameTextField.requestFocus();
		}
		catch (IMANException e)
		{
			if (Debug.isOn("NewItem"))
			{
				e.printStackTrace();
			}
			MessageBox.post(parentFrame, e);
			return;
		}
	}

	public void autoAssign()
	{

	}

	/**
	 * Returns false only when a non-empty id matches an existing item of the selected type; an
	 * empty id, a null type or a lookup error all count as valid.
	 */
	public boolean validateId()
	{
		if (Debug.isOn("NewItem")) System.out.println("ItemInfoPanel::validateId()");
		IMANComponentItemType iType=null;
		IMANComponentItem foundIComp=null;
		if (getItemID().length()>0)
		{
			//see if an item with this id already exists
			try
			{
				iType = (IMANComponentItemType)session.getTypeComponent(itemPanel.selectedItemType);
				if (iType!=null)
				{
					foundIComp = iType.find(getItemID());
				}
			}
			catch (IMANException e)
			{
				foundIComp=null;
				// A lookup failure is treated as "no duplicate" rather than blocking the user.
				return true;
			}

			if (foundIComp!=null)
			{
				//Alert user
				Registry reg = Registry.getRegistry(this);
				MessageBox.post(parentFrame, reg.getString("sameAsOldId"), reg.getString("error.TITLE"), MessageBox.WARNING);
				return false;
			}
		}
		return true;
	}

	public void addNotify()
	{
		super.addNotify();
		// Back and Home are re-enabled every time the panel is added to a container.
		setButtons();
	}

	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
		controlWizardPanel.getHomeButton().setEnabled(true);

	}

	/**
	 * Besides returning whether the step is complete, this sets the assign and Next buttons. Id,
	 * revision and name are trimmed, so blanks count as empty, but the description check is
	 * untrimmed. E.g. id "A1", rev "" gives assign enabled and a false result.
	 */
	public boolean isPerformable()
	{
		int idLength = getItemID().trim().length();
		int revLength = getItemRev().trim().length();
		int nameLength = getItemName().trim().length();
		boolean isUOMCompRequired = uomLovComboBox.isRequired();
		boolean isCurUOMReqFilled = true;
		boolean isCurDescReq = descTextArea.isRequired();
		boolean isCurDescReqFilled = true;

		if( isUOMCompRequired )
		{
			if( getUOMComp() == null )
			{
				isCurUOMReqFilled = false;
			}
		}

		if (isCurDescReq)
		{
			if( getItemDescription().length() <= 0 )
			{
				isCurDescReqFilled = false;
			}
		}

		// Assign is disabled once both id and revision are non-blank, and whenever no type is
		// selected.
		if( itemPanel.selectedItemType != null )
		{
			if( idLength > 0 && revLength > 0 )
				assignButton.setEnabled(false);
			else
				assignButton.setEnabled(true);
		}
		else
			assignButton.setEnabled(false);

		if( idLength > 0 && revLength > 0 && nameLength > 0 &&
			isCurUOMReqFilled && isCurDescReqFilled )
		{
			// Next is touched only while the wizard is on this panel's step, so polling from other
			// steps leaves it alone.
			if (controlWizardPanel.step == itemPanel.getItemInfoStep())
			{
				controlWizardPanel.getNextButton().setEnabled(true);
			}
			return true;
		}
		else
		{
			if (controlWizardPanel.step == itemPanel.getItemInfoStep())
			{
				controlWizardPanel.getNextButton().setEnabled(false);
			}
			return false;
		}
	}

	public void itemTypeSelected()
	{
		if (Debug.isOn("NewItem")) System.out.println("ItemInfoPanel::itemTypeSelected()");

		if (itemPanel.selectedItemType == null)
			return;

		IMANComponentItemType itemCompType;
		IMANComponentItemRevisionType icirType;
		try{
			itemCompType = (IMANComponentItemType)session.getTypeComponent(itemPanel.selectedItemType);
			// The revision type is needed because a required object_desc on either the item or the
			// revision type makes the description required.
			String revTypeName = itemCompType.getRevisionTypeName(itemPanel.selectedItemType);
			icirType = (IMANComponentItemRevisionType)session.getTypeComponent(revTypeName);


			//find out if object_name is a LOV  If it is,
			//put a LOVUIComponent as the nameField
			IMANComponentListOfValues lovName= itemCompType.getPropertyDescriptor(
				"object_name").getLOV();
			IMANPropertyDescriptor propDescriptor = itemCompType.getPropertyDescriptor("uom_tag");
			IMANPropertyDescriptor pDescDescriptor = itemCompType.getPropertyDescriptor("object_desc");
			IMANPropertyDescriptor pDescRevDescriptor = icirType.getPropertyDescriptor("object_desc");

			if( propDescriptor.isRequired() )
				uomLovComboBox.setRequired(true);
			else
				uomLovComboBox.setRequired(false);

			if( pDescDescriptor.isRequired() || pDescRevDescriptor.isRequired() )
				descTextArea.setRequired(true);
			else
            {
				descTextArea.setRequired(false);
            }

			// A new LOV component is built on each call; otherwise the plain text field is put
			// back. namePanel holds exactly one child either way, which getNameField and
			// getItemName rely on.
			if (lovName!=null)
			{
				nameLOVUI = new LOVUIComponent(lovName,"",-1,true);
				namePanel.removeAll();
				namePanel.add("left.bind.left.center", nameLOVUI );
			}
			else
			{
				namePanel.removeAll();
				namePanel.add("left.bind.left.center", nameTextField);
			}
			namePanel.revalidate();
			namePanel.repaint();
		}
		catch (IMANException e)
		{
			// On any type lookup error the text field is restored; required flags keep earlier
			// values if the error came before they were set.
			namePanel.removeAll();
			namePanel.add("left.bind.left.center", nameTextField);
		}

		String[] propRuleInit = null;
		String[] propNames = { "object_name", "object_desc" };
		// Results are indexed like propNames: element 0 is for object_name, element 1 for
		// object_desc.
		propRuleInit = PropRuleInfo.checkInitValuePropertyRule(session, itemPanel.selectedItemType, propNames);

		// The init value is applied only if the field is empty or still holds the last applied
		// init value. E.g. type A sets "Part", the user leaves it, type B then replaces it; a name
		// the user typed is kept.
		if( ( getItemName().equals("") || getItemName().equals(prevObjectNameInitValue) ) && propRuleInit[0] != null )
		{
			if( getNameField() instanceof iTextField)
			{
				nameTextField.setText(propRuleInit[0]);
			}
			else
			{
				nameLOVUI.setSelectedValue(propRuleInit[0]);
			}
			prevObjectNameInitValue = propRuleInit[0];
		}

		if( ( getItemDescription().equals("") || getItemDescription().equals(prevObjectDescInitValue) ) && propRuleInit[1] != null )
		{
			descTextArea.setText(propRuleInit[1]);
			prevObjectDescInitValue = propRuleInit[1];
		}

		String[] propRuleExt = null;
		String[] propnames = { "object_desc" };
		propRuleExt = PropRuleInfo.checkComplexPropertyRule(session, itemPanel.selectedItemType, propnames);
		// Re-enabled on every call, then disabled and cleared when a complex rule on object_desc
		// returns a non-empty string.
		descTextArea.setEnabled(true);
		if( ( propRuleExt != null ) && ( propRuleExt[0] != null) &&
			( propRuleExt[0].length() != 0 ) )
		{
			descTextArea.setEnabled(false);
			descTextArea.setText("");
		}

		try
		{
			Registry reg = Registry.getRegistry(this);

			IMANComponentNameFieldType fieldType=null;
			// Reuses the preloaded NameField type when the batch lookup succeeded, otherwise
			// fetches it.
			if (preLoadTypes!=null && preLoadTypes.length>1)
			{
				fieldType = (IMANComponentNameFieldType)preLoadTypes[1];
			}
			else
			{
				fieldType = (IMANComponentNameFieldType)session.getTypeComponent("NameField");
			}

			String defaultToolTip = reg.getString("name.TOOLTIP");
			//also make a tool tip for the name field
			setToolTip(fieldType, "object_name", getNameField(), defaultToolTip);

			defaultToolTip = reg.getString("id.TOOLTIP");
			//also make a tool tip for the id field
			setToolTip(fieldType, "item_id", idTextField, defaultToolTip);

			defaultToolTip = reg.getString("rev.TOOLTIP");
			//also make a tool tip for the revision field
			setToolTip(fieldType, "item_revision_id", revTextField, defaultToolTip);
		}
		catch (Exception e)
		{
			if (Debug.isOn("NewItem")) e.printStackTrace();
		}
	}

	/**
	 * With no attached rule, or a rule with no patterns, the tip is cleared. Otherwise it is an
	 * HTML list, e.g. default "Id" and patterns "NNN", "AA-NN" give
	 * "<html>Id<ul><li>NNN</li><li>AA-NN</li></ul></html>". An exception leaves the tip unchanged.
	 */
	public void setToolTip(IMANComponentNameFieldType fieldType, String propName, JComponent comp, String defaultToolTip)
	{
		try
		{
			NameFieldInfo nfi=fieldType.askAttachedRule(itemPanel.selectedItemType, propName);
			if (nfi==null)
			{
				comp.setToolTipText(null);
				return;
			}

			String[] patterns = nfi.getAttachedNameRule().getPatterns();
			if (patterns!=null && patterns.length>0)
			{
				String tip = "<html>"+defaultToolTip+"<ul>";
				for (int i=0; i<patterns.length; i++)
				{
					tip += "<li>"+patterns[i]+"</li>";
				}
				tip += "</ul></html>";
				comp.setToolTipText(tip);
			}
			else
			{
				comp.setToolTipText(null);
			}
		}
		catch (IMANException e)
		{
			if (Debug.isOn("NewItem")) e.printStackTrace();
		}
	}


	/*Checks to see if the classify on create preference has changed,
	* if so updates the preference
	*/
	public void setClassifyOnCreatePreference()
	{
		try
		{
            IMANPreferenceService preferenceService = session.getPreferenceService();
            // Writes only when the checkbox disagrees with the value read at startup; a
            // classifyPref other than "0" or "1" never triggers a write. classifyPref is not
            // updated afterwards, so repeated calls write again.
            if( (getClassifyFlag()==true) && classifyPref.equals( CLASSIFY_OFF ) )
			{
                preferenceService.setString(IMANPreferenceService.IMAN_preference_all, CLASSIFY_IMMEDIATE_PREFERENCE, CLASSIFY_ON );
            }
			else if( (getClassifyFlag() == false ) && classifyPref.equals( CLASSIFY_ON ) )
			{
                preferenceService.setString(IMANPreferenceService.IMAN_preference_all, CLASSIFY_IMMEDIATE_PREFERENCE, CLASSIFY_OFF );
            }
        }
        catch (IMANException e)
		{
			e.printStackTrace();
			MessageBox.post(parentFrame,e);
		}
	}

	public boolean isRequired()
	{
		return true;
	}

	public void setPanelDisplay(boolean enableAll)
	{

	}

	public String getControlName()
	{
		Registry reg = Registry.getRegistry(this);
		return reg.getString("itemInfoStep.NAME");
	}

	public String getToolTip()
	{
		Registry reg = Registry.getRegistry(this);
		return reg.getString("itemInfoStep.TOOLTIP");
	}


	/**
	 * Depends on namePanel always having a child at index 0, which buildBaseItemInfoPanel and
	 * itemTypeSelected both ensure.
	 */
	public JComponent getNameField()
	{
		//Return the LOVUIComponent if LOV exists
		if( namePanel.getComponent(0) instanceof LOVUIComponent)
		{
			return nameLOVUI;
		}
		else
		{
			return nameTextField;
		}
	}

	public String getItemID()
	{
		return idTextField.getText();
	}

	public String getItemRev()
	{
		return revTextField.getText();
	}

	public String getItemName()
	{    //Return the String value from LOV selected value
		if( namePanel.getComponent(0) instanceof LOVUIComponent)
		{
			String value = nameLOVUI.getText();
			// Maps a null LOV text to "" so isPerformable's trim and itemTypeSelected's equals
			// checks work.
			if( value == null )
				return "";
			return value;
		}
		else
		{
			return nameTextField.getText();
		}
	}

	public String getItemDescription()
	{
		return descTextArea.getText();
	}


	public IMANComponent getUOMComp()
	{
        Object uomSelected = uomLovComboBox.getSelectedObject();
        // Any selection that is not an IMANComponent, including none, yields null, which
        // isPerformable treats as unfilled when the unit of measure is required.
        if( uomSelected instanceof IMANComponent )
            return (IMANComponent)uomSelected;
        else
            return null;
	}

	public boolean getClassifyFlag()
	{
		return classifyCheckBox.isSelected();
	}

	public String getClassifyType()
	{
		// The raw preference; when the checkbox is visible it equals "Item" or "ItemRevision"
		// ignoring case.
		return classifyNewPref;
	}

	public void setClassifyFlag( boolean classifyFlag )
	{
		classifyCheckBox.setSelected(classifyFlag);
	}

	public boolean allowCopyAsRevision()
	{
		// Only "true" in any case allows copy-as-revision; any other value, including "", gives
		// false.
		if( allowCopyAsRevisionPref.equalsIgnoreCase("true") )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
