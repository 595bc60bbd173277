/*
 * Builds the form for creating and editing an identifier context rule. The form has two combo
 * boxes filled at construction from the IdContext and Identifier type lists, a description area, a
 * type-name LOV field for the identifiable type, and a rule text area. loadData refreshes a
 * component and reads the five properties in propNames order into existPropValues and the fields.
 * saveType later compares the fields with those stored values and writes only what differs.
 * createType builds a new rule, sets three references and two string properties, then saves,
 * deleting the new rule if any step throws. The getters turn selected names back into components
 * and return null on failure.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContextRule;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.iTextArea;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class implements main 'panel' for IdContextRule.
 *
 */
public class IdContextRulePanel extends AbstractTypePanel {
    private JComboBox idContextComboBox;
    private JComboBox idTypesComboBox;
    private iTextArea descTextArea;
    private JScrollPane descScrollPane;
    private LOVUIComponent identifiableTypesLOVUI;
    private iTextArea ruleTextArea;
    private JScrollPane ruleScrollPane;
    /**
     * Kept after construction so the getters can resolve a selected name back to its type
     * component; stays null if the lookup below throws before it is assigned.
     */
    private TypeInfo idTypeInfo = null;
    private TypeInfo idContextInfo = null;

    /**
     * Order is fixed: loadData and saveType address the stored values by index 0 to 4, so index 3
     * is the rule text and index 4 the description.
     */
    private static final String[] propNames = {
            "idcontext",
            "idfr_type",
            "idfbl_type",
            "idcxt_rule",
            "object_desc",
    };

    /**
     * The existing component's property values.  These may be compared
     * to the current field values on a SAVE operation to determine exactly
     * which fields have changed.<br>
     * If present and changed or is a new IdContextRule, new values will
     * be set on the component following the same order as propNames.
     */
    private String[] existPropValues;


    public IdContextRulePanel(TypesApplicationPanel appPanel) {
        super(appPanel);
        IMANSession session = this.getSession();

        JPanel panel = createPanel("IdContextRule.ICON", null); // $NON-NLS-1$

        idContextComboBox = createComboBox(true);

        idTypesComboBox = createComboBox(true);
        String sessionEncoding = IMANSession.getServerEncodingName(session);
        // The description and rule areas are each capped at 240 characters, checked against the
        // server encoding of the session.
        FilterDocument descriptionDocument = new FilterDocument(240, sessionEncoding);
        descTextArea = new iTextArea(descriptionDocument, "", 3, 30, 240, true, null);
        descScrollPane = new JScrollPane(this.descTextArea);

        identifiableTypesLOVUI = new LOVUIComponent(session, "Type names");
        FilterDocument ruleDocument = new FilterDocument(240, sessionEncoding);
        ruleTextArea = new iTextArea(ruleDocument, "", 3, 30, 240, false, null);
        ruleScrollPane = new JScrollPane(ruleTextArea);

        panel.add("1.1.right.top", new JLabel(r.getString("idcontext")));
        panel.add("1.2.left.center", idContextComboBox);

        panel.add("2.1.right.top", new JLabel(r.getString("idfr_type")));
        panel.add("2.2.left.center", idTypesComboBox);

        panel.add("3.1.right.top", new JLabel(r.getString("idContextRuleDesc")));
        panel.add("3.2.left.center.preferred.preferred", descScrollPane);

        panel.add("4.1.right.top", new JLabel(r.getString("idfbl_type")));
        panel.add("4.2.left.center", identifiableTypesLOVUI);

        panel.add("5.1.right.top", new JLabel(r.getString("rule")));
        panel.add("5.2.left.center.preferred.preferred", ruleScrollPane);

        idContextComboBox.requestFocus();

        descTextArea.addKeyListener(new IC_KeyAdapter(-1));

        try {
            // Each name in the returned type list becomes a plain string item, so the combo box
            // holds names, not components.
            idContextInfo = session.getTypeComponent("IdContext").getImanTypes("IdContext", false);
        	
        	if (idContextInfo != null)
        	{
                String idContextNames[] = idContextInfo.getTypeNames();
                if (idContextNames != null && idContextNames.length > 0)
                {
                    for (int i = 0; i < idContextNames.length; i++)
                    {
                    	idContextComboBox.addItem(idContextNames[i]);
                    }
                }
        	}
        	
            idTypeInfo = session.getTypeComponent("Identifier").getImanTypes("Identifier", true);
            if (idTypeInfo != null)
            {
                String idTypeNames[] = idTypeInfo.getTypeNames();
                if (idTypeNames != null && idTypeNames.length > 0)
                {
                    for (int i = 0; i < idTypeNames.length; i++)
                    {
                    	idTypesComboBox.addItem(idTypeNames[i]);
                    }
                }
            }
            
        } catch (IMANException e) {
            // On failure the combo boxes may be empty or partly filled; validateFields still runs
            // below and reacts to an empty IdContext list.
            MessageBox.post(e);
            e.printStackTrace();
        }
        validateFields();
    }


    /**
     * Resolves the selected IdContext name through idContextInfo; any exception, including the one
     * raised when idContextInfo is null, yields null, which areRequiredFieldsSet treats as unset.
     */
    public IMANComponent getIdContext() {
    	String idContextType = (String) idContextComboBox.getSelectedItem();
    	IMANComponent idtype = null;

        try {
        	idtype = idContextInfo.getTypeComponentFromName(idContextType);
		} catch (Exception e) {
		}
    	
        return idtype;
    }
    
    /**
     * Returns the identifier type name entered into the panel.
     *
     * @return  the identifier type set on this panel
     */
    public IMANComponent getIdType() {
    	// Same pattern as getIdContext but against the Identifier type list; a null selection or
    	// unknown name ends up as null.
    	String idtype = (String) idTypesComboBox.getSelectedItem();
    	IMANComponent itemtype = null;
        try {
        	itemtype = idTypeInfo.getTypeComponentFromName(idtype);
		} catch (Exception e) {
		}
    	
        return itemtype;
    }


    /**
     * Returns the Identifier Rule Description entered into the panel.
     *
     * @return  the description set on this panel
     */
    public String getDescription() {
        return descTextArea.getText();
    }


    /**
     * Looks the LOV text up through the session type service on every call, so each call is a
     * fresh lookup; an IMANException leaves the result null.
     */
    public IMANComponent getIdentifiableType()
    {
        IMANComponentType typeComp = null;
        String identifiableTypeName = identifiableTypesLOVUI.getText();
        try {
            IMANTypeService typeService = getSession().getTypeService();
            typeComp = typeService.getTypeComponent(identifiableTypeName);
        } catch (IMANException e) {
        }
        return typeComp;
    }


    /**
     * Returns the Identifier Rule entered into the panel.
     *
     * @return  the rule set on this panel
     */
    public String getRule() {
        return ruleTextArea.getText();
    }


    /**
     * When editable, an empty or missing IdContext list disables its combo box and posts a
     * message; this happens on every call, including the one made by loadData.
     */
    @Override
	protected boolean validateFields() {
        boolean readOnly = appPanel.getReadOnlyFlag();
        if(readOnly)
        	idContextComboBox.setEnabled(false);
        else{
        	String idContextNames[] = null;
        	if (idContextInfo != null)
        	{
        		idContextNames = idContextInfo.getTypeNames();
        	}
        	if (idContextNames != null && idContextNames.length > 0)
        	{
        		idContextComboBox.setEnabled(true);
        	}else{
        		idContextComboBox.setEnabled(false);
            	MessageBox.post(
            			Utilities.getCurrentWindow(),
            			r.getString("noIdContext.MSG"), // $NON-NLS-1$
            			r.getString("idContextRule.TITLE"), // $NON-NLS-1$
            			1);
        	}
        }

        idTypesComboBox.setEnabled(!readOnly);
        descTextArea.setEnabled(!readOnly);
        identifiableTypesLOVUI.setEnabled(!readOnly);
        ruleTextArea.setEnabled(!readOnly);

        // The create button is enabled only when the base validation passes and the selected tree
        // level is 1.
        boolean result = super.validateFields();
        if(result)
        {
            appPanel.createButton.setEnabled(appPanel.selectedLevel == 1);
        }
        return result;
    }


    /**
     * Only the context, identifier type and a non-empty description are required; the identifiable
     * type and rule text may be left blank.
     */
    @Override
	protected boolean areRequiredFieldsSet() {
        return (getIdContext() != null &&
        		getIdType() != null &&
        		getDescription().length() > 0);
    }


	protected void loadData(IMANComponent component) throws IMANException {

        // The component is refreshed first so the values stored for the save comparison are the
        // current server values.
        component.refresh();
/*
 *Retrieve the component property values and store them for
 * later comparison to see if anything was changed.
 */
        existPropValues = component.getProperties(propNames);

        // Selection is by name, so a stored name that is not in the list leaves the combo box on
        // its previous item.
        idContextComboBox.setSelectedItem(existPropValues[0]);
        idTypesComboBox.setSelectedItem(existPropValues[1]);
        identifiableTypesLOVUI.setText(existPropValues[2]);
        ruleTextArea.setText(existPropValues[3]);
        descTextArea.setText(existPropValues[4]);

        validateFields();
    }


    /**
     * Delete the specified type.  Derived TypePanel objects should extend this
     * routine to delete a type appropriately, by invoking the base class
     * to do it and then doing additional work (if any).
     */
    protected void deleteType(IMANComponent type) throws IMANException {

        // Anything other than a rule is ignored; only the two text areas are cleared after
        // deletion, and the combo boxes keep their selection.
        if (!(type instanceof IMANComponentIdContextRule)) {
            return;
        }

        type.delete();
        ruleTextArea.setText("");
        descTextArea.setText("");
    }


    /**
     * Save this type given component, session and properties in derived classes.
     * Derived TypePanel objects should extend this routine to save appropriately.
     * @param type - the Types Manager node type
     * @throws IMANException
     */
    protected void saveType( IMANComponent type) throws  IMANException
    {
        if (!(type instanceof IMANComponentIdContextRule)) {
            return;
        }

        IMANComponentIdContextRule rule = (IMANComponentIdContextRule)type;
        ArrayList changedValues = new ArrayList();
        ArrayList changedNames = new ArrayList();
        String[] newPropNames = {};
        String[] newPropValues = {};
    	
/*
 * Compare the current field values to the existing property values
 * to determine what to change and save only what was actually changed.
 */
        if(existPropValues == null || existPropValues.length != propNames.length)
		{
        	rule.setReferenceProperty("idcontext", getIdContext());
        	rule.setReferenceProperty("idfr_type", getIdType());
        	rule.setReferenceProperty("idfbl_type", getIdentifiableType());
        	newPropNames = new String[]{propNames[3],propNames[4]};
            newPropValues = new String[]{getRule(), getDescription()};
		}
		else{
			// On this path a null lookup result is skipped, so an unresolvable selection leaves
			// the existing reference in place.
			IMANComponent idContext = getIdContext();
			if(idContext != null)
			{
				rule.setReferenceProperty("idcontext", idContext);
			}
			IMANComponent idType = getIdType();
			if(idType != null)
			{
				rule.setReferenceProperty("idfr_type", idType);
			}
			
            // The resolved type's text is compared with the stored string; an empty LOV field that
            // resolves to null compares as "", so a stored empty value causes no write.
            String existIdentifiableTypeValue;
            if(getIdentifiableType()==null)
            	existIdentifiableTypeValue = "";
            else
            	existIdentifiableTypeValue = getIdentifiableType().toString();
            if (!(existIdentifiableTypeValue.equals(existPropValues[2])))
            {
            	rule.setReferenceProperty("idfbl_type", getIdentifiableType());
            }
            
            if (!(getRule().equals(existPropValues[3])))
            {
                changedNames.add(propNames[3]); // idcxt_rule
                changedValues.add(getRule());
            }
            
            if (!(getDescription().equals(existPropValues[4])))
            {
                changedNames.add(propNames[4]); // object_desc
                changedValues.add(getDescription());
            }
            // Both arrays may be empty, for example when neither the rule nor the description
            // changed, and setProperties is still called with them.
            newPropNames = (String[])changedNames.toArray(new String[changedNames.size()]);
            newPropValues = (String[])changedValues.toArray(new String[changedValues.size()]);
		}
        rule.setProperties(newPropNames,newPropValues);
    }


    /**
     * Create the type (create with the IMANSession editor interface)
     */
    protected IMANComponent createType() throws IMANException
    {
        IMANComponentIdContextRule idRuleComp = null;
        try {
            IMANSession session = getSession();
            IMANTypeService typeService = session.getTypeService();
            // The IdContextRule type component is cast to its rule-type interface so it can create
            // the new instance.
            IMANComponentIdContextRuleType idRuleType = (IMANComponentIdContextRuleType)typeService.getTypeComponent("IdContextRule");
            idRuleComp = idRuleType.ruleCreate("IdContextRule");
            String props[] = {getRule(), getDescription()};
            idRuleComp.setReferenceProperty("idcontext", getIdContext());
            idRuleComp.setReferenceProperty("idfr_type", getIdType());
            idRuleComp.setReferenceProperty("idfbl_type", getIdentifiableType());
            idRuleComp.setProperties(new String[]{"idcxt_rule", "object_desc"}, props);
            idRuleComp.save();
        } catch (IMANException ie) {
            // A rule already created by the server is deleted before the exception is rethrown, so
            // a failed reference or property step leaves no partial rule.
            if (idRuleComp != null){
                idRuleComp.delete();
            }
            throw ie;
        }
        return idRuleComp;
    }
}
