/*
 * Builds a modal dialog around a ModifyRulePanel for editing a revision rule, either an existing
 * one or a new one. In new-rule mode it creates a rule up front, blank when none was passed in and
 * otherwise a copy of the given rule, so the panel always edits a rule object that already exists.
 * OK takes the rule back from the panel and saves and unlocks it inside a markpoint, rolling back
 * if that fails. Clear swaps in a fresh blank rule. Callers check okBtnWasPressed after the dialog
 * closes to learn whether the save went through.
 */
package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.Markpoint;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*******************************************************************************
 * CreateRevRuleDialog creates dialog that allows you to create or modify
 *  a RevisionRule.
 * @see com.velnerix.iman.kernel.IMANComponentRevisionRule
 *******************************************************************************/
public class CreateRevRuleDialog extends AbstractAIFDialog
{
    private AbstractIMANApplication app;
    private InterfaceBOMLineViewerApplication bomApp;
    private Registry reg;                        
    protected IMANComponentRevisionRule rule = null;
    protected JButton okButt;
    private JButton cancelButt;
    protected JButton clearButt;
    private ModifyRulePanel modPanel;
    private boolean okBtnIsPressed = false;
    private boolean newRule = false;

  //==========================================================================
  /**
  * Constructor.
  *
  */
  public CreateRevRuleDialog(AbstractBOMLineViewerApplication app, IMANComponentRevisionRule rule,
                                                                        boolean newRule)
  {
     // The same application object is passed twice, once as the IMAN application and once as the
     // BOM line viewer.
     this(app, app, rule, newRule);
  }

  public CreateRevRuleDialog(AbstractIMANApplication app, InterfaceBOMLineViewerApplication bomApp,
                                                   IMANComponentRevisionRule rule, boolean newRule)
  {
     super(app.getDesktop(), true);
     this.app = app;
     this.bomApp = bomApp;
     this.rule = rule;
     this.newRule = newRule;
     createDialog();
  }

  //==========================================================================
  /**
  * Method to create the UI dialog.
  *
  */
  private void createDialog()
  {
     reg = Registry.getRegistry( this );
     getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 4));
     getContentPane().add("top.nobind.left", 
                                    new JLabel(reg.getImageIcon("RevisionRule.ICON")));
     getContentPane().add("top.bind", new Separator());
     if (newRule)
       setTitle(reg.getString("createTitle"));
     else setTitle(reg.getString("modifyOldTitle"));
     modPanel = new ModifyRulePanel(RevisionRuleManager.instance(app), app, bomApp, this);
     
     // Allow the name of the rule to be edited in the panel
     modPanel.setNameEditingAllowed(true);
     getContentPane().add("top", modPanel);
         
     // Button panel
     JPanel topPanel = new JPanel(new ButtonLayout());
     okButt = new JButton(reg.getString("OK"));
     // This is decided from the rule passed in, before any new rule is created below. A new-rule
     // dialog started without a rule therefore opens with OK and Clear disabled.
     okButt.setEnabled(rule != null);
     okButt.addActionListener(new ActionListener()
     {
        public void actionPerformed(ActionEvent evt)
        {
           okPressed();
        }
     });
     cancelButt = new JButton(reg.getString("cancel"));
     cancelButt.addActionListener(new IC_DisposeActionListener());
     topPanel.add("horizontal.left", okButt);
     topPanel.add("horizontal.right", cancelButt);
     if (newRule)
     {
       clearButt = new JButton(reg.getString("clear"));
       clearButt.setEnabled(rule != null);
       clearButt.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent event){
           clear();
         }
       });
       topPanel.add("horizontal.center", clearButt);
     }
     getContentPane().add("bottom", topPanel);
     getContentPane().add("bottom", new Separator());
     
     if (newRule)
     {
       try {
         IMANComponentRevisionRuleType ruleType =
                    (IMANComponentRevisionRuleType)((IMANSession)app.getSession()).
                                                             getTypeComponent("RevisionRule");
         if (rule == null)
         {
           // The rule is created with the name x and then blanked, so the panel starts with empty
           // name and description fields.
           rule = ruleType.create("x", "");
           rule.setProperty("object_name", "");
           rule.setProperty("object_desc", "");
         }
         else // a new rule is created from an existing RevisionRule
         {
            // copy the existing rule's contents into the newly created rule
            IMANComponentRevisionRule oldRule = rule;
            // The copy gets the old rule's name and description when it is created, and
            // cloneInstance then copies the old rule's contents into it.
            rule = ruleType.create(oldRule.getProperty("object_name"), oldRule.getProperty("object_desc"));
            oldRule.cloneInstance(rule);
         }
       }
       catch (IMANException ie){
         MessageBox.post(reg.getString("unselectRevRuleError"), 
                                       reg.getString("createEditTitle"), MessageBox.ERROR);
         // Clearing rule makes run skip showing the dialog, which has already been disposed.
         rule = null;
         disposeDialog();
         return;
       }
     }    
     modPanel.setRevisionRule(rule);
  }

  public void run()
  {
    // A new rule that could not be made left the dialog disposed; it is not shown again.
    if (rule != null || !newRule)
      super.run();
  }

  protected IMANComponentRevisionRule getRule()
  { 
    // Cached properties are dropped first, so later property reads fetch current values instead of
    // cached ones.
    rule.clearCache();
    return rule; 
  }
  
  private void okPressed()
  {
    Markpoint markpoint = null;
    try
    {
      // The markpoint is placed before anything changes so that a failed save can be rolled back.
      // If it cannot be placed, nothing is saved and the dialog stays open.
      markpoint = new Markpoint((IMANSession)app.getSession());
    }
    catch (IMANException ex)
    {
      MessageBox.post("Unable to place markpoint", ex.getDetailsMessage(), 
                                        reg.getString("error.TITLE"), MessageBox.ERROR);
      return;
    }

    try
    {
	    // The field is reassigned from the panel, so the rule that gets saved is whatever the
	    // panel now holds, including a blank rule swapped in by Clear.
	    rule = modPanel.getRule();       
	    rule.save();
	
	    rule.unlock();
    }
    catch (IMANException ie)
    {
      try
      {
        // Rolling back undoes the work done since the markpoint, and the dialog stays open for
        // another try. A rollback that fails is only printed to standard error.
        markpoint.rollBack();
        cancelButt.requestFocus();

        MessageBox.post(reg.getString("create.ERROR"),
                                ie.getDetailsMessage(), reg.getString("error.TITLE"), 
                                                             MessageBox.ERROR);
      }
      catch (IMANException ie2)
      {
        System.err.println("Failed to rollback to markpoint");
        ie2.printStackTrace(System.err);
      }
      return;
    }

    try
    {
      // The markpoint is released once the save has succeeded. A failure here is logged but does
      // not keep the dialog from closing.
      markpoint.forget();
    }
    catch (IMANException ex)
    {
      System.err.println("Failed to forget markpoint");
      ex.printStackTrace(System.err);
    }
    disposeDialog();
    // This is set only after save and unlock both succeeded, so okBtnWasPressed stays false after
    // any failed attempt.
    okBtnIsPressed = true;
  }

  public boolean okBtnWasPressed()
  {
     return okBtnIsPressed;
  }

  private void clear()
  {
    try {
      IMANComponentRevisionRuleType ruleType =
                    (IMANComponentRevisionRuleType)((IMANSession)app.getSession()).
                                                             getTypeComponent("RevisionRule");
      // This builds a blank rule the same way as the new-rule path in createDialog.
      IMANComponentRevisionRule revRule = ruleType.create("x", "");
      revRule.setProperty("object_name", "");
      revRule.setProperty("object_desc", "");
      modPanel.setRevisionRule(revRule);   
      // Both buttons are disabled for the blank rule, the same state as a new-rule dialog opened
      // without a rule.
      clearButt.setEnabled(false);
      okButt.setEnabled(false);
    }
    catch (IMANException e){
      MessageBox.post(reg.getString("create.ERROR"),
                                e.getDetailsMessage(), reg.getString("error.TITLE"), 
                                                             MessageBox.ERROR);
      e.printStackTrace(System.err);
    }
  }
}
