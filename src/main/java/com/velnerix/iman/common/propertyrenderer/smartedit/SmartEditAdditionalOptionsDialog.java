/*
 * Modal-style options dialog for the property currently selected in the smart edit property panel,
 * built from that panel's session and registry. A string property gets a find-and-replace panel
 * with the dialog's own buttons and separator hidden; an owning user/group property gets an
 * organization tree instead. Picking a group member in that tree enables OK and Apply, which queue
 * an operation handing the member back to the property panel's updateProperties. The constructor
 * must set session and registry before initializeDialog, and initializeDialog must create the
 * buttons before building the property panel, because that panel toggles and hides them.
 */
package com.velnerix.iman.common.propertyrenderer.smartedit;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrganizationPanel;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog offering additional editing options for the property selected in the smart edit property panel.
 *
 */

public class SmartEditAdditionalOptionsDialog extends AbstractAIFDialog
{
   
    /** 
      * Global reference for the property panel
     *
      */    
    protected SmartEditPropertyPanel  sePropertyPanel = null;
   
    /** 
      * Global reference for the find and replace panel
     *
      */    
    protected SmartEditFindAndReplacePanel findReplacePanel = null;
  
    /** 
      * Global reference for the organization panel
     *
      */  
    protected OrganizationPanel organizationPanel = null;
    
    /** 
      * Global reference for the registry object
     *
      */  
    protected Registry registry = null;
    
    /** 
      * The selected group member.
     *
      */  
    protected IMANComponentGroupMember groupMember = null;

    /** 
      * Global reference for the ok button
     *
      */        
    protected JButton okButton = null;

    /** 
      * Global reference for the cancel button
     *
      */        
    protected JButton cancelButton = null;
    
    /*** 
  * Apply button 
     *
      */     
     protected JButton applyButton = null;
    
    /** 
      * Global reference for the button panel
     *
      */      
    private JPanel buttonPanel = null;

    /** 
      * Global reference for session
     *
      */    
    private IMANSession session = null;
    
    // Separator between the property panel and the button panel
    private Separator separator = new Separator();

    /**
  * Constructor
  * @param smartEditPropertyPanel
   */
    public SmartEditAdditionalOptionsDialog(SmartEditPropertyPanel smartEditPropertyPanel)
    {
        super(Utilities.getCurrentFrame(), true);
        this.sePropertyPanel = smartEditPropertyPanel;
        // Both values are read during initializeDialog (registry for titles and labels, session
        // for the organization panel), so they are assigned before it runs.
        this.session = this.sePropertyPanel.getSession();
        this.registry = this.sePropertyPanel.getRegistry();
        initializeDialog();
    }
 
    /**
     * Method get's the session to which this smarteditpropertyPanel is associated with.
     */
    public IMANSession getSession()
    {
        return this.session;
    }
  
    /** 
      * Method which composes and return reference to the organization panel
     *
      */   
  private JPanel getOrganizationPanel()
  {
    // Built lazily and only once, so the selection listener is attached a single time even if this
    // method is called again.
    if(this.organizationPanel == null)
    {
      this.organizationPanel = new OrganizationPanel(this.session);
      this.organizationPanel.hideDetailsInfoPanel();
      this.organizationPanel.setOrgTreeSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      final OrganizationTree orgTree = this.organizationPanel.getOrgTreePanel().getOrgTree();
      orgTree.addTreeSelectionListener(new TreeSelectionListener()
      {
      public void valueChanged(TreeSelectionEvent e)
      {
        // Only a group member is remembered. Selecting any other org object, or clearing the
        // selection, disables OK and Apply but leaves the last remembered member in place; with
        // the buttons off it cannot be submitted.
        OrgObject selOrgObj = orgTree.getSelectedObject();
        if(selOrgObj != null)
        {
          IMANComponent gmComp = selOrgObj.getComponent();
          if(gmComp instanceof IMANComponentGroupMember)
          {
            groupMember = (IMANComponentGroupMember)gmComp;
            // The buttons already exist here because initializeDialog creates them before calling
            // getPropertyPanel.
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
          }
          else
          {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
          }
        }
        else 
        {
          okButton.setEnabled(false);
          applyButton.setEnabled(false);
        }
      }
      });
    }
    return organizationPanel;
  }
  
    /**
     * Returns null when the selected property is neither a string nor an owning user/group
     * property.
     */
    private JPanel getPropertyPanel() {
       JPanel propertyPanel = null; 
       // Property type 8 is a string property
       if (sePropertyPanel.getSelectedPropertyType() == 8) {
         // Created once and reused; it receives this dialog, the tree table and the selected
         // property name, so it works on the same rows as the property panel.
         if(this.findReplacePanel == null)
         {
           this.findReplacePanel = new 
                      SmartEditFindAndReplacePanel(this,
                                                   sePropertyPanel.getTreeTable(),
                                                   sePropertyPanel.getSelectedPropertyName());
         }
         propertyPanel = this.findReplacePanel;
         // The find and replace panel is shown without the dialog buttons.
         this.buttonPanel.setVisible(false);
         this.separator.setVisible(false);
       } else if(sePropertyPanel.isOwningUserGroupProperty(sePropertyPanel.getSelectedPropertyDescriptor())) {   
          // Enabled once a group member is selected.
          okButton.setEnabled(false);
          applyButton.setEnabled(false);
        // OK and Apply were just disabled above, so the user must choose a group member before
        // anything can be applied.
        propertyPanel = getOrganizationPanel ();
       }
    return propertyPanel;
  }
 
  /**
  * Method which initializes the dialog and populates its panels and buttons
   */
    private void initializeDialog()
    {
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.buttonPanel = new JPanel(new ButtonLayout());
        // The title uses the owning user/group test, while getPropertyPanel tests for a string
        // property first; the fixed size gives the organization tree room.
        if(sePropertyPanel.isOwningUserGroupProperty(sePropertyPanel.getSelectedPropertyDescriptor()))
        {
          this.setTitle(this.registry.getString("changeOwner.TITLE"));
          mainPanel.setPreferredSize(new Dimension(310, 300));
        }
        else
        {
          this.setTitle(this.registry.getString("findReplace.TITLE"));
        }
        this.okButton = new JButton(this.registry.getString("ok"));
        this.okButton.setMnemonic((this.registry.getString("ok.MNEMONIC", "O")).charAt(0));
        this.okButton.setToolTipText(this.registry.getString("ok.TIP"));
        // Starts disabled; only a group member selection in the organization tree enables it.
        this.okButton.setEnabled(false);
        this.okButton.addActionListener(new ActionListener()
        {
        public void actionPerformed(final ActionEvent event)
        {
          // OK applies and then closes the dialog, whereas Apply below only applies, leaving the
          // dialog open for another selection.
          updateProperties();
          disposeDialog();
        }
        });

        this.applyButton = new JButton(this.registry.getString("apply"));
        this.applyButton.setMnemonic((this.registry.getString("apply.MNEMONIC", "A")).charAt(0));
        this.applyButton.setEnabled(false);
        this.applyButton.addActionListener(new ActionListener()
        {
        public void actionPerformed(final ActionEvent event)
        {
          updateProperties();      
        }
        });

        this.cancelButton = new JButton(this.registry.getString("cancel"));
        this.cancelButton.setMnemonic((this.registry.getString("cancel.MNEMONIC", "C")).charAt(0));
        this.cancelButton.setToolTipText(this.registry.getString("cancel.TIP"));
        // Cancel closes the dialog without calling updateProperties, so nothing is queued.
        this.cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        this.buttonPanel.add(this.okButton);
        this.buttonPanel.add(this.applyButton);
        this.buttonPanel.add(this.cancelButton);
        
        // Must run after the three buttons are created and added, since it disables them or hides
        // their panel depending on the property type.
        JPanel panel = getPropertyPanel();
        mainPanel.add("bottom.bind", this.buttonPanel);
        mainPanel.add("bottom.bind", this.separator);
        mainPanel.add("unbound.bind", panel);
        this.getContentPane().add(mainPanel);
        this.getContentPane().validate();
        this.getContentPane().repaint();
        // Packing sizes the dialog to its contents before it is centered, so centering uses the
        // final size.
        this.pack();
        centerToScreen(1.0, 1.0, 1.0, 0.5);
    }
    
    /**
  * Method to apply the changed owning user/group property.
   */  
    private void updateProperties() {
        // For any property other than owning user/group this does nothing, so OK on the
        // find-and-replace view would simply close.
        if (sePropertyPanel.isOwningUserGroupProperty(sePropertyPanel.getSelectedPropertyDescriptor())) {
            // The operation captures the member selected at click time; later tree selections do
            // not change an operation already queued on the session.
            UpdateOwningUserGroupOperation op = new UpdateOwningUserGroupOperation(this.groupMember);
            this.session.queueOperation(op);            
        }
    }
  
  /**
  * Inner class for operation to update owning user/group changes
   */
    private class UpdateOwningUserGroupOperation extends AbstractAIFOperation
    {
        IMANComponentGroupMember grpMember = null;
        public UpdateOwningUserGroupOperation(IMANComponentGroupMember grpMember)
        {
            super();
            this.grpMember = grpMember;
        }
        // Method to update the changed owning user/group properties
        public void executeOperation() throws Exception
        {
            // Skips the update when no member was captured, so the property panel is never called
            // with null.
            if (this.grpMember != null) {
                sePropertyPanel.updateProperties(grpMember);
            }        
        }
  }         
}
