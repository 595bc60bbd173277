/*
 * Shows and saves the property rules of the component type held by the current tree node.
 * initilizePanel builds a property rule table panel for that type, inside a scroll pane, plus a
 * Save button that starts disabled. The table panel, the button and the type name are static, so
 * every instance shares them and each later initilizePanel call replaces them. savePropRule sends
 * the table's deleted, modified and created rules through the type service, and the Save button
 * then rebuilds the table's clauses.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;

public class PropertyRulePanel extends AbstractRulePanel
{
    /**
     * The type service for the current user.
     */
    protected IMANTypeService typeService;

    /**
     * The table panel displaying the property rules.
     */
    protected static PropertyRuleTablePanel propertyRuleTablePanel =
            null;

    /**
     * Type name for properties table.
     */
    protected static String propTypeName = null;

    /**
     * Save button for saving the changes in PropertyRuleTablePanel into iMAN.
     */
    protected static JButton saveButton = null;

    public PropertyRulePanel( Frame parent, PropertyRuleTreeNode currentNode,
                              PropertyRuleTree tree,
                              IMANSession session )
    {
        super(parent, currentNode, tree, session);

        // Without a session, typeService stays null; a failure while fetching it is shown in a
        // message box and also leaves it null.
        if (session != null)
        {
            try
            {
                typeService = session.getTypeService();
            }
            catch (Exception ex)
            {
                MessageBox.post(ex);
            }
        }
    }

    public PropertyRulePanel( Frame parent,
                              PropertyRuleTree tree,
                              IMANSession session )
    {
        this(parent, null, tree, session);
    }

    public PropertyRulePanel( Frame parent, PropertyRuleTree tree )
    {
        this(parent, tree, null);
    }

    public PropertyRulePanel( PropertyRuleTree tree )
    {
        this(null, tree);
    }

    public PropertyRulePanel()
    {
        this(null, null);
    }

    public void setCurrentNode( AbstractRuleTreeNode abstractRuleTreeNode )
    {
        if (abstractRuleTreeNode != null)
        {
            // Assumes the node is a PropertyRuleTreeNode holding an IMANComponentType; any other
            // node class fails the cast.
            IMANComponentType icType =
                    (IMANComponentType) ( (PropertyRuleTreeNode)abstractRuleTreeNode).
                                      getIMANComponent();
            if (icType != null)
            {
                // Uses the shared table panel, so initilizePanel must have run first. The table is
                // switched to the new type before currentNode is replaced; a null node, or a node
                // without a component, only updates currentNode.
                propertyRuleTablePanel.setSelectedType( (icType) );
            }
        }
        currentNode = abstractRuleTreeNode;
    }

    protected void initilizePanel()
    {
        IMANComponentType imanType = null;
        // When currentNode is not a PropertyRuleTreeNode, null included, imanType stays null, the
        // table panel is built with no type, and propTypeName keeps its previous value.
        if (currentNode instanceof PropertyRuleTreeNode)
        {
            PropertyRuleTreeNode propertyRuleTreeNode = (
                    PropertyRuleTreeNode) currentNode;
            if(propertyRuleTreeNode == null)
                return;

            imanType =
                    (IMANComponentType) propertyRuleTreeNode.getIMANComponent();
            // Static, so every PropertyRulePanel sees this type name, and each one can overwrite
            // it.
            propTypeName = imanType.getTypeName();

        }

        // Create a PropertyRuleTablePanel for the type of the current node.
        propertyRuleTablePanel = new PropertyRuleTablePanel(imanType, this);

        JScrollPane sp = new JScrollPane(propertyRuleTablePanel);

        // Save button for saving changes in PropertyRuleTablePanel into iMAN.
        Registry registry = Registry.getRegistry(this);
        saveButton = new JButton(registry.getString("save.LABEL"),
               registry.
                getImageIcon("ImanFile.ICON"));
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                try
                {
                    // Once savePropRule returns, the table's clauses are cleared and added again.
                    // This also happens when savePropRule returned early after posting an error.
                    savePropRule();
                    propertyRuleTablePanel.removeAllClauses();
                    propertyRuleTablePanel.addClauses();

                }
                catch (Exception ex)
                {
                    MessageBox.post(ex);
                }
            }
        });
        add("bottom.nobind", saveButton);
        add("bottom.bind", new Separator());
        add("unbound.bind", sp);

    }

    /**
     * Sets the Property Panels ReadOnly.
     *
     * @param readOnly <CODE>true</CODE> if Read Only.
     *                 <CODE>false</CODE> otherwise.
     */

    public void setReadOnly(boolean readOnly)
    {
        super.setReadOnly(readOnly);
        // Requires initilizePanel to have run, because the table panel is used without a null
        // check; the button is checked because it is also created there.
        getPropertyRuleTablePanel().setReadOnly(readOnly);
        if(saveButton != null)
        {
            saveButton.setEnabled(! readOnly);
        }

    }

    /**
     * Saves the changes in the PropertyRuleTablePanel into iMAN.
     */
    public void savePropRule()
    {
        Vector propRules = null;

        IMANTypeService typeService = null;
        try
        {
            // Fetches the type service from the session again instead of using the field; if that
            // fails, the error is posted and nothing is saved.
            typeService = session.getTypeService();
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            return;
        }

        // Get the modified, created and deleted rules for the current type
        // and apply each group through the type service.
        String typeName = null;
        // typeName stays null when currentNode is not a PropertyRuleTreeNode or carries no type;
        // getRules receives it either way.
        if (currentNode instanceof PropertyRuleTreeNode)
        {
            PropertyRuleTreeNode propertyRuleTreeNode = (
                    PropertyRuleTreeNode) currentNode;
            if(propertyRuleTreeNode == null)
                return;
            IMANComponentType imanType =
                    (IMANComponentType) propertyRuleTreeNode.getIMANComponent();
            if(imanType != null)
            {
                typeName = imanType.getTypeName();
            }
        }
        propRules = propertyRuleTablePanel.getRules(typeName);
        Vector modifiedRules = null;
        Vector createdRules = null;
        Vector deletedRules = null;
        if(propRules != null)
        {
            // getRules returns three vectors by position: modified rules at 0, created at 1,
            // deleted at 2. A null result leaves all three null, and nothing is sent.
            modifiedRules = (Vector) propRules.elementAt(0);
            createdRules = (Vector) propRules.elementAt(1);
            deletedRules = (Vector) propRules.elementAt(2);
        }

        // Groups are sent in the order delete, modify, create. The first failure posts the error
        // and returns, so the rest of that group and all later groups are not sent, the save
        // button keeps its state and the table selection is kept.
        if(deletedRules != null)
        {

            // Delete rules
            for( int index=0; index<deletedRules.size(); index++) {
                PropRuleInfo propRule = (PropRuleInfo) deletedRules.elementAt( index );
                try
                {
                    typeService.deletePropRule(propRule.getTypeName(), propRule.getPropertyName() );
                }
                catch (Exception ex)
                {
                    MessageBox.post(ex);
                    return;
                }
            }
        }
        if (modifiedRules != null)
        {

            for (int index = 0; index < modifiedRules.size(); index++)
            {
                PropRuleInfo propRule = (PropRuleInfo) modifiedRules.
                        elementAt(index);
                // Null entries, and entries without a property or type name, are skipped silently;
                // created rules get no such check.
                if (propRule != null && propRule.getPropertyName() != null && propRule.getTypeName() != null)
                {

                    // Modify the modifiedRules
                    try
                    {
                        typeService.modifyPropRule(propRule.getTypeName() ,propRule.getPropertyName(), propRule);
                    }
                    catch (Exception ex)
                    {
                        MessageBox.post(ex);
                        return;
                    }
                }
            }

         }

        if (createdRules != null)
        {
            // Add new rules
            for (int index = 0; index < createdRules.size(); index++)
            {
                PropRuleInfo propRule = (PropRuleInfo) createdRules.
                        elementAt(index);

                try
                {
                    typeService.createPropRule(propRule);
                }
                catch (Exception ex)
                {
                    MessageBox.post(ex);
                    return;
                }
            }

        }
        // Reached only when every group was sent without an exception; clearing the selection and
        // disabling Save mark the changes as applied.
        propertyRuleTablePanel.unselectPropertyName();

        disableSaveButton();

    }

    /**
     * This method checks if the changes are saved to the Database.
     */
    public boolean hasUnsavedChanges()
    {
        // Returns the table panel's checkChangesSaved result unchanged; requires initilizePanel to
        // have run.
        return propertyRuleTablePanel.checkChangesSaved();
    }

    /**
     * Clears the vectors in the PropertyRuleTablePanel.
     */
    public void clearVectors()
    {
        propertyRuleTablePanel.clearVectors();
    }

    /**
     * Enable the save Button.
     */
    public void enabledSaveButton()
    {
        // saveButton is static and set in initilizePanel, so this and disableSaveButton need that
        // call to have run on some instance, and they act on the button from the most recent call.
        saveButton.setEnabled(true);
    }

    /**
     * Disable the save Button.
     */
    public void disableSaveButton()
    {
        saveButton.setEnabled(false);
    }

    /**
     * Enables or disables the Property Rule Add button.
     */
    public void enableAddButton(boolean enabled)
    {
        propertyRuleTablePanel.enableAddButton(enabled);
    }

   /**
     * Returns the propertyRuleTablePanel.
     */
    public PropertyRuleTablePanel getPropertyRuleTablePanel()
    {
        return propertyRuleTablePanel;
    }

}
