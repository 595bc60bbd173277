/*
 * Adds CAE load revise fields to the item info wizard step: a vault mode list, an eInt query
 * button that opens a query dialog, and a link path field with a file browser. itemTypeSelected
 * fills the panel from the revision being revised, which is pasteTargets[0] of the revise dialog,
 * and locks the ID and UOM. isPerformable is called to check the step; it first enables or
 * disables widgets by vault mode and then turns the wizard's Next button on or off. The query
 * dialog reports its result through callbackWheneIntDlgDone. The getters at the end return the
 * vault mode, form type, criteria and link path for whatever builds the new revision.
 */
package com.velnerix.iman.cae.commands.revise;

import com.velnerix.iman.cae.commands.CAEeIntQryDialog;
import com.velnerix.iman.cae.commands.InterfaceCAEeIntDlgCallback;
import com.velnerix.iman.commands.revise.ReviseItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * The panel for the ID and the name.
 * 
 */
public class ReviseCAELoadInfoPanel extends ReviseItemInfoPanel 
    implements InterfaceCAEeIntDlgCallback
{
    /**
     * Set by itemTypeSelected to the item that owns the revision being revised.
     */
    public IMANComponentItem oldItemComp = null;
    public ReviseCAEPanel revisePanel;
    public JLabel vaultModeLabel;
    public LOVUIComponent vaultModeComboBox;
    public JLabel eIntFormTypeLabel;
    public JLabel linkPathLabel;
    public iTextField linkPathTextField;
    public JButton browseButton;
    public JButton eintQryButton;
    /**
     * Built once in myInitPanel with this panel as the callback, and reused each time the query
     * button is pressed.
     */
    public CAEeIntQryDialog qryDlg;    
    /**
     * Set from the revision being revised and by callbackWheneIntDlgDone.
     */
    protected String selectedFormTypeName = null;

    /**
     * Criteria from the stored revision or from the query dialog; they stay null until one of
     * those sets them, and the getters turn null into an empty array.
     */
    protected String[] criteriaNames = null;
    protected String[] criteriaValues = null;
    /**
     * Stays false until the constructor's last step, and itemTypeSelected returns at once while it
     * is false. That stops the copy from running before the vault mode, link path and query
     * widgets exist.
     */
    private boolean bInitialized = false;
    /**
     * Constructs this object.
     */
    public ReviseCAELoadInfoPanel (Frame parentFrame, IMANSession session,
        ReviseCAEPanel revisePanel)
    {
        super(parentFrame, session, revisePanel);
        this.revisePanel = revisePanel;
        // The assign button starts disabled, and the key listener below enables it only while the
        // revision field is blank.
        assignButton.setEnabled(false);
        myInitPanel();
        revTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // After every key release the trimmed revision text is checked: "  " enables the
                // assign button and "B" disables it.
                if(getItemRev().trim().length() == 0)
                    assignButton.setEnabled(true);
                else
                    assignButton.setEnabled(false);
            }
        });
        // Set last, so itemTypeSelected only does its work once myInitPanel has built every widget
        // it writes to.
        bInitialized = true;
       
    }
    
    /**
     * Initilaizes this panel.
     */
    public void myInitPanel()
    {
      // Server encoding for the link path filter below.
      String encoding = IMANSession.getServerEncodingName(session);
      Registry reg = Registry.getRegistry(this);
      
      vaultModeLabel = new JLabel(reg.getString("vaultMode"));
      // Values come from the LOV named "CAE Load vault mode". The "Direct" default means the next
      // isPerformable call disables the query button, the link path field and the browse button.
      vaultModeComboBox = 
          new LOVUIComponent(session, "CAE Load vault mode", null, -1, true);
      vaultModeComboBox.setText("Direct");
      
      eIntFormTypeLabel = new JLabel(reg.getString("eIntFormType"));
        
      // The dialog receives this panel so that it can call callbackWheneIntDlgDone when a query is
      // chosen.
      qryDlg = new CAEeIntQryDialog(parentFrame,session,this);
      eintQryButton = new JButton(reg.getImageIcon("eintQryButton.ICON"));
      eintQryButton.setToolTipText(reg.getString("eintQryButton.TIP"));
      eintQryButton.setMargin(new Insets(0,0,0,0));
      // The mnemonic is the first character of the registry string, so that string must not be
      // empty.
      eintQryButton.setMnemonic(
                    reg.getString("eintQryButton.MNEMONIC").charAt(0));
      eintQryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                qryDlg.setDialogVisible();
            }
        });

        linkPathLabel = new JLabel(reg.getString("linkPath"));
        FilterDocument filter = new FilterDocument(32, encoding);
        linkPathTextField = new iTextField(filter, "", 20, 240, false, null);


        // One chooser instance serves every browse click, so it keeps the last directory visited
        // between opens.
        final JFileChooser chooserDialog = new JFileChooser();
        chooserDialog.setApproveButtonText(reg.getString("fileChooserConfirmButton"));
        chooserDialog.setDialogTitle(reg.getString("fileChooser.TITLE"));

        browseButton = new JButton(reg.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(reg.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0,0,0,0));
        browseButton.setMnemonic(
                reg.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                int selection = chooserDialog.showOpenDialog(parentFrame);
                // Only the cancel and error results return early; an approved choice replaces the
                // link path text with the file's full path.
                if(selection == JFileChooser.CANCEL_OPTION || selection == JFileChooser.ERROR_OPTION)
                    return;
                File selectedFile = chooserDialog.getSelectedFile();
                String selectedFileName = selectedFile.getPath();

                linkPathTextField.setText(selectedFileName);
            }
        });

        otherPropertyPanel.add("3.1.right.top", vaultModeLabel);
        otherPropertyPanel.add("3.2", vaultModeComboBox);

        otherPropertyPanel.add("4.1.right.top", eIntFormTypeLabel);
        otherPropertyPanel.add("4.2.right.center", eintQryButton);

        otherPropertyPanel.add("5.1.right.top", linkPathLabel);
        otherPropertyPanel.add("5.2.center.center.resizable.resizable", 
                linkPathTextField);
        otherPropertyPanel.add("5.3.right.center", browseButton);
    }

    /**
     * Returns true if all conditions are met.  Otherwise returns false.
     */
    public boolean isPerformable()
    {
        // Trimmed lengths, so an ID, revision or name made only of spaces counts as empty.
        int idLen = getItemID().trim().length();
        int revLen = getItemRev().trim().length();
        int nameLen = getItemName().trim().length();

        // A null vault mode text returns false at the end without changing any widget or the Next
        // button.
        if (vaultModeComboBox.getText()  != null)
        {
            // The widgets are switched before any validation, so every call refreshes them even
            // when it returns false. Matching ignores case: eInt enables the query button, File or
            // External link enables the link path, and only File enables browse.
            if(vaultModeComboBox.getText().equalsIgnoreCase("eInt"))
            {
                eintQryButton.setEnabled(true);
            }
            else
            {
                eintQryButton.setEnabled(false);
            }
            if(vaultModeComboBox.getText().equalsIgnoreCase("File") ||
                vaultModeComboBox.getText().equalsIgnoreCase("External link"))
            {
                linkPathTextField.setEnabled(true);
            }
            else
            {
                linkPathTextField.setEnabled(false);
            }
            if(vaultModeComboBox.getText().equalsIgnoreCase("File"))
            {
                browseButton.setEnabled(true);
            }
            else
            {
                browseButton.setEnabled(false);
            }
            // Next is enabled here only while the wizard is on the item info step. The mode checks
            // below can still disable it on any step, for example File with an empty link path.
            if ((idLen > 0) && (revLen > 0) && (nameLen > 0))
            {
                if (controlWizardPanel.step == revisePanel.getItemInfoStep())
                    controlWizardPanel.getNextButton().setEnabled(true);
                String vaultMode = vaultModeComboBox.getText();
                // A blank vault mode disables Next and fails the step.
                if ((vaultMode != null) && ((vaultMode.trim()).length() > 0))
                {
                    if (vaultMode.equalsIgnoreCase("eInt"))
                    {
                        // eInt needs a non-blank form type, set either by itemTypeSelected or by
                        // the query dialog's callback.
                        if ((getEintFormType() == null) || 
                            ((getEintFormType().trim()).length() <= 0))
                        {
                            controlWizardPanel.getNextButton().setEnabled
                                (false);
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    }
                    if (vaultMode.equalsIgnoreCase("File"))
                    {
                        if ((getLinkPath() == null) || 
                            ((getLinkPath().trim()).length() <= 0))
                        {
                            controlWizardPanel.getNextButton().setEnabled
                                (false);
                            return false;
                        }
                        else
                        {
                            return true;
                        }

                    }
                    if (vaultMode.equalsIgnoreCase("External link"))
                    {
                        if ((getLinkPath() == null) || 
                            ((getLinkPath().trim()).length() <= 0))
                        {
                            controlWizardPanel.getNextButton().setEnabled
                                (false);
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    }
                    // Any other non-blank mode, such as "Direct", passes without further checks.
                    return true;
                }
                else
                {
                    controlWizardPanel.getNextButton().setEnabled(false);
                    return false;
                }
            }
            else
            {
                // A missing ID, revision or name disables Next only while the wizard is on the
                // item info step, but the method returns false in every case.
                if (controlWizardPanel.step == revisePanel.getItemInfoStep())
                    controlWizardPanel.getNextButton().setEnabled(false);
                return false;
            }
        }
        // Reached only when the vault mode text is null.
        return false;

    }

    /**
     * This copies ID, name, description, UOM, vault mode and link path from the revision being
     * revised. That revision, pasteTargets[0], is cast to a CAE load item revision. An
     * IMANException stops the copy where it happens; fields already set keep their values and
     * the error is shown to the user.
     */
    public void itemTypeSelected()
    {
        // While the panel is not initialized, the superclass's handling is skipped as well.
        if (!bInitialized)
            return;
        super.itemTypeSelected();
        try
        {
            oldItemComp = ((IMANComponentItemRevision)
                revisePanel.dialog.
                pasteTargets[0]).getItem();
            String oldItemId =
                oldItemComp.getProperty("item_id");
            String oldItemName =
                oldItemComp.getProperty("object_name");
                
            IMANComponentCAELoadItemRevision bomComp = 
               (IMANComponentCAELoadItemRevision)
                           revisePanel.dialog.
                           pasteTargets[0];
                           
            String vaultMode = bomComp.getProperty("vault_mode"); 
            // The combo box takes the stored mode text directly; isPerformable then uses it to
            // switch the widgets.
            vaultModeComboBox.setText(vaultMode);        
            // In eInt mode the stored form type and criteria go to this panel and to the query
            // dialog. The dialog's callback replaces them.
            if(vaultMode.equalsIgnoreCase("eInt"))
            {
                String ftName = bomComp.getProperty("eint_form_type");
                IMANProperty critNames = bomComp.getIMANProperty("criteria_names");
                String[] critNameValue = critNames.getStringValueArray();
                IMANProperty critValues = bomComp.getIMANProperty("criteria_values");
                String[] critValue = critValues.getStringValueArray();
                qryDlg.setFormTypeAndCriteria(ftName, critNameValue, critValue);
                selectedFormTypeName = ftName;
                criteriaNames = critNameValue;
                criteriaValues = critValue;
            }
            else
            {
                // In other modes the criteria are emptied, but selectedFormTypeName keeps whatever
                // value it had.
                criteriaNames = new String[0];
                criteriaValues = new String[0];
            }
            String linkPath=bomComp.getProperty("link_path");
            linkPathTextField.setText(linkPath);
            String oldItemDesc =
                bomComp.getProperty("object_desc");
            String oldItemUOMTag = 
                bomComp.getProperty("uom_tag");
            // The name goes to the text field or to the LOV, depending on which kind of name field
            // the superclass built.
            JComponent  nameComp = getNameField();
            if ((nameComp instanceof iTextField))
            {
                nameTextField.setText(oldItemName);
            }
            else
            {
                nameLOVUI.setSelectedValue(oldItemName);
            }
            descTextArea.setText(oldItemDesc);
            
            String[]propertyNames = 
            {
                    "object_name", "object_desc"
            };
    
            // The code reads index 0 as the name rule value and index 1 as the description, in the
            // same order as propertyNames.
            String[] initValues = PropRuleInfo.checkInitValuePropertyRule(
                    session, bomComp.getType(), propertyNames);

            // A rule value is used only when the stored value is empty: an empty name with a rule
            // value shows the rule value, and a non-empty name is kept.
            if(oldItemName.equals("") && initValues[0]!= null)
            {
                if ((nameComp instanceof iTextField))
                {
                    nameTextField.setText(initValues[0]);
                }
                else
                {
                    nameLOVUI.setSelectedValue(initValues[0]);
                }
            }

            if(oldItemDesc.equals("") && initValues[1]!= null)
            {
                descTextArea.setText(initValues[1]);
            }
            
            // The UOM and ID are copied and then locked, so the revision keeps the same item ID
            // and UOM.
            uomLovComboBox.setSelectedValue(oldItemUOMTag);
            uomLovComboBox.setEnabled(false);
            
            idTextField.setText(oldItemId);
            idTextField.setEditable(false);
            idTextField.setEnabled(false);
            

        }
        catch(IMANException ie)
        {
            MessageBox.post(parentFrame, ie);
        }
    }
    public String getVaultModeComp()
    {
        return vaultModeComboBox.getText();
    }
    public String getEintFormType()
    {
        return selectedFormTypeName;
    }
    /**
     * A null array is replaced by an empty one and stored, so callers never get null.
     */
    public String[] getEintCriteriaNames()
    {
        if(criteriaNames == null)
        {
            criteriaNames = new String[0];
        }
        return criteriaNames;
    }
    public String[] getEintCriteriaValues()
    {
        if(criteriaValues == null)
        {
            criteriaValues = new String[0];
        }
        return criteriaValues;
    }
    /**
     * Returns the field text even when the field is disabled, so in Direct mode any link path
     * copied from the old revision is still returned.
     */
    public String getLinkPath()
    {
        return linkPathTextField.getText();
    }
    /**
     * The form type and both criteria arrays are always replaced. An empty result gives empty
     * criteria. Names and values are counted separately.
     */
    public void callbackWheneIntDlgDone()
    {
        // The dialog fills both vectors and returns the form type.
        Vector vtCriteriaNames = new Vector();
        Vector vtCriteriaValues = new Vector();
        selectedFormTypeName = qryDlg.getSelectedeIntQuery(vtCriteriaNames,
                vtCriteriaValues);
        // Each array is sized from its own vector. The vectors must hold only Strings, or toArray
        // into a String array throws ArrayStoreException.
        criteriaNames = (String[])vtCriteriaNames.toArray
                                    (new String[vtCriteriaNames.size()]);
        criteriaValues = (String[])vtCriteriaValues.toArray
                                    (new String[vtCriteriaValues.size()]);
        
    }
}
