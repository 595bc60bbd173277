/*
 * Edits identifier-context components with a name field and a description area. loadData fills
 * both from the component's two properties, and saveType, createType and deleteType write them
 * back. existPropValues keeps the last values read or written, so a save sends only what the user
 * changed and fires a property change event when the name changes. Creation is allowed only when
 * the selected level is 1.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IdContextPanel extends AbstractTypePanel
{

    private iTextArea descTextArea;

    private JScrollPane descScrollPane;

    /**
     * Index 0 is the name and index 1 the description; existPropValues and every value array
     * follow this order.
     */
    private static final String[] propNames = { "idcxt_name", "idcxt_desc" };
    /**
     * Null until loadData or createType has run. After that it mirrors what the component holds.
     */
    private String[] existPropValues;

    public IdContextPanel(TypesApplicationPanel panel)
    {
        super(panel);
        JPanel tJPanel = createPanel("IdContext.ICON", null);
        String encodeName = IMANSession.getServerEncodingName(getSession());
        // The name is limited to 64 and the description to 240 by both the document and the field,
        // and both documents filter with the server's encoding.
        FilterDocument nameDocument = new FilterDocument(64, encodeName);
        primaryTextField = new iTextField(nameDocument, "", 20,
            64, true, null);
        FilterDocument descDocument = new FilterDocument(240, encodeName);
        descTextArea = new iTextArea(descDocument, "", 3, 30,
            240, false, null);
        descScrollPane = new JScrollPane(descTextArea);
        tJPanel.add("1.1.right.top", new JLabel(r
            .getString("idContextName")));
        tJPanel.add("1.2.left.center", primaryTextField);
        tJPanel.add("2.1.right.top", new JLabel(r
            .getString("idContextDescription")));
        tJPanel.add("2.2.left.center.preferred.preferred", descScrollPane);
        primaryTextField.requestFocus();
        primaryTextField.addKeyListener(new AbstractTypePanel.IC_KeyAdapter(-1));
        validateFields();
    }

    private String getIdContextDescription()
    {
        return descTextArea.getText();
    }

    /**
     * The description area follows the read-only flag. When the base checks pass, Create is
     * enabled only at selected level 1; when they fail, the create button is left as the base set
     * it.
     */
    protected boolean validateFields()
    {
        descTextArea.setEnabled(!appPanel.getReadOnlyFlag());
        boolean bValidate = super.validateFields();
        if (bValidate)
            appPanel.createButton.setEnabled(appPanel.selectedLevel == 1);
        return bValidate;
    }

    /**
     * The refresh comes first so the values shown are current, and both properties are fetched in
     * one call.
     */
    protected void loadData(IMANComponent tIMANComponent1) throws IMANException
    {
        tIMANComponent1.refresh();

        existPropValues = tIMANComponent1.getProperties(propNames);
        primaryTextField.setText(existPropValues[0]);
        descTextArea.setText(existPropValues[1]);
        validateFields();
    }

    protected void deleteType(IMANComponent tIMANComponent1)
        throws IMANException
    {
        if (!(tIMANComponent1 instanceof IMANComponentIdContext))
            return;
        tIMANComponent1.delete();
        // Clears the name so the field no longer shows the deleted context.
        primaryTextField.setText("");
    }

    /**
     * With a full set of loaded values, only properties that differ from them are sent. For
     * example, editing just the description sends only idcxt_desc. Without loaded values, both are
     * sent. The cache is updated afterwards, so a second save with no edits sends empty arrays.
     */
    protected void saveType(IMANComponent tIMANComponent1)
        throws IMANException
    {
        if (!(tIMANComponent1 instanceof IMANComponentIdContext))
            return;
        String oldName = "";
        String newName = "";
        boolean qNameChanged = false;
        boolean qDescChanged = false;
        String[] propNamesToSave = null;
        String[] propValuesToSave = null;
        ArrayList propValuesArray = new ArrayList();
        ArrayList propNamesArray = new ArrayList();
        if (existPropValues != null && existPropValues.length == propNames.length)
        {
            if (!getName().equals(existPropValues[0]))
            {
                propNamesArray.add(propNames[0]);
                propValuesArray.add(getName());
                oldName = existPropValues[0];
                newName = getName();
                qNameChanged = true;
            }
            if (!getIdContextDescription().equals(existPropValues[1]))
            {
                propNamesArray.add(propNames[1]);
                propValuesArray.add(getIdContextDescription());
                qDescChanged =  true;
            }
            propNamesToSave = (String[])propNamesArray.toArray(new String[propNamesArray.size()]);
            propValuesToSave = (String[])propValuesArray.toArray(new String[propValuesArray.size()]);
        }
        else
        {
            propNamesToSave = propNames;
            propValuesToSave = new String[] { getName(), getIdContextDescription() };
        }
        tIMANComponent1.setProperties(propNamesToSave, propValuesToSave);
        if (qNameChanged)
        {
            // The event carries the old and new names before the cache takes the new one.
            tIMANComponent1.firePropertyChangeEvent(propNames[0], oldName, newName);
            existPropValues[0] = getName();
        }
        if (qDescChanged)
            existPropValues[1] = getIdContextDescription();
    }

    /**
     * Creates the context through the IdContext type component, sets both properties, saves it and
     * announces the creation. If a step throws after the object exists, it is deleted before the
     * exception is rethrown.
     */
    protected IMANComponent createType()
        throws IMANException
    {
        IMANComponentIdContext tIdContext = null;
        try
        {
            IMANComponentIdContextType tIMANComponentIdContextType = (IMANComponentIdContextType)getSession().getTypeService().getTypeComponent(
                    "IdContext");
            tIdContext = tIMANComponentIdContextType.create("IdContext");
            String[] propValues = new String[] { getName(), getIdContextDescription() };
            tIdContext.setProperties(propNames, propValues);
            tIdContext.save();
            tIdContext.fireComponentCreateEvent();
            // Caches the created values so the next save compares against them.
            existPropValues = propValues;
        }
        catch (IMANException e)
        {
            if (tIdContext != null)
                tIdContext.delete();
            throw e;
        }
        return tIdContext;
    }

}
