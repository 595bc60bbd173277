/*
 * A modal dialog for editing the unit number, effectivity date and end item of the revision rule
 * currently applied to the PSE BOM panel. The constructor reads the debug level and V7 mode,
 * builds the panels, and then queues RefreshEntriesWrapper. That wrapper fills the fields from the
 * rule and disables each field whose entry type appears in the saved rule. OK calls okPressed,
 * which gets a modifiable rule from RevisionRuleManager, writes each enabled field onto it, sets
 * it on the BOM panel and disposes the dialog; the application's end-item effectivity operation
 * then runs. Callers show the dialog with run() after construction.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.EndItemSelectComponent;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DesignContextSetMiscFieldsDialog extends AbstractAIFDialog implements InterfaceDesignContext{
    private PSEApplication pseApp;
    private Registry reg;
    
    private javax.swing.JButton okBtn;
    private javax.swing.JButton cancelBtn;    
    /**
     * Taken from the BOM panel at construction, this rule is both the source of the values shown
     * in the fields and the input to modifyRule when OK is pressed.
     */
    private IMANComponentRevisionRule ruleToModify;
    private RevisionRuleManager mgr;    
    private javax.swing.JCheckBox todayCheckBox;
    private com.velnerix.util.DateButton dateBtn;
    
    private javax.swing.JLabel dateLabel;
    private javax.swing.JLabel unitNoLabel;
    private javax.swing.JLabel endItemLabel;    
    private com.velnerix.util.iTextField unitNoField;
    private com.velnerix.iman.pse.common.EndItemSelectComponent endItemSelectComponent;
    /**
     * Decides whether the end-item row and its separator are added. It stays false if the session
     * query throws.
     */
    private boolean isV7;
    private DesignContextApplication theApp;
    /**
     * When true, every error and warning title gets the class and method name appended in
     * brackets.
     */
    private boolean debug;
    private AIFDesktop desktop;
    
    /**
     * The order matters here. isV7 must be known before createDialog, which reads it, and
     * getEntries must follow createDialog because the queued refresh uses the widgets it creates.
     */
    public DesignContextSetMiscFieldsDialog(DesignContextApplication app){
        super(app.getDesktop(),true);
        this.desktop=app.getDesktop();    
        this.theApp=app;
        pseApp=app.getPSEApp(); 
        ruleToModify=pseApp.getBOMPanel().getRevisionRule();
        mgr = RevisionRuleManager.instance(pseApp);                
        reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // The registry value chooses how many Debug categories to turn on, and its sign is
        // ignored. For example, -2 and 2 both enable Error, the main category, Warn and Info,
        // while 0 or any value beyond 3 enables none here.
        switch (reg.getInt("designContextDebug", 0)) {
                    case -3: case 3:
                        Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
                        break;
                    case -2:case 2:
                        Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");                        
                        break;
                    case -1:case 1: 
                        Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");                        
                        break;
                    default:
                        break;
                }
            
            debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
        
            try{
                
                // If this fails, an error is posted but construction still continues, with isV7
                // left false so the end-item row is not added.
                isV7 = (((IMANSession)pseApp.getSession()).isInV7Mode());
                
            } catch (Exception ex) {
                RDVUtilities.dumpObject(ex);
                String faliedInFindingTheVersionOfPSEApp=reg.getString("failedInFindingTheVersionOfPSEApp",
                        "Failed  In Finding the version of the Application");                
                MessageBox.post(desktop, faliedInFindingTheVersionOfPSEApp,
                        reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
                        reg.getString("setMiscFieldsDialogLabel.TITLE")+(!debug?"":("["+this.getClass()+".Constructor"+"]")),
                        MessageBox.ERROR);
            }
                              
            createDialog();
            getEntries();
    }
    
    public void run() {
        // Packing comes before centering so that the dialog is positioned using its final
        // preferred size.
        pack();
        validate();
        centerToScreen(2.5,1.0);
        setVisible(true);
    }                
            
    private void createDialog(){
        reg = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        this.setTitle(reg.getString("miscFields.TITLE"));
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new VerticalLayout(4, 4, 4, 4, 4));
        contentPane.add("top", datePanel());
        contentPane.add("top", new Separator());
        contentPane.add("top", unitPanel());
        contentPane.add("top", new Separator());
        contentPane.add("top", endItemPanel());
        // The extra separator appears only when the end-item row is actually shown.
        if(this.isV7){contentPane.add("top", new Separator());}             
        contentPane.add("bottom", ctrlBtnPanel()); 
        // This must come after all three panels are built, because it reads the labels they
        // create.
        setLabelsSize();        
    }              
    
    /**
     * Gives the three labels one common size, so the fields line up. The whole Dimension of the
     * widest label is copied to all three; with widths 60, 85 and 70, count becomes 1 and every
     * label takes dateLabel's size. Because the comparison is strict, a tie keeps the earlier
     * label.
     */
    private void setLabelsSize(){
        Dimension[] dim = new Dimension[3];
        int max = 0;
        int count = 0;
        dim[0] = unitNoLabel.getPreferredSize();
        dim[1] = dateLabel.getPreferredSize();
        dim[2] = endItemLabel.getPreferredSize();    
        for (int ii=0; ii<3; ii++) {

                        //	Find the largest value.
                        int value = (int) dim[ii].getWidth();
                        if (value>max) {
                                count = ii;
                                max = value;
                        }
        }
        unitNoLabel.setPreferredSize(dim[count]);
        dateLabel.setPreferredSize(dim[count]);
        endItemLabel.setPreferredSize(dim[count]);
    }

    private JPanel unitPanel(){        
        JPanel comp = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));        
        unitNoLabel = new JLabel(reg.getString("miscFields.unitLabel"));        
        // The filter is built from the digit set and 11, matching the field's 11 columns.
        // okPressed hands the text to Integer.parseInt, so a value above Integer.MAX_VALUE throws
        // there and ends in the error message.
        FilterDocument filter = new FilterDocument("0123456789",11);
        unitNoField = new iTextField(filter, "", 11);
        comp.add("left.nobind", unitNoLabel);
        comp.add("left.nobind", unitNoField);
        return comp;
    }

    private JPanel datePanel(){
        JPanel comp = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
        dateLabel = new JLabel(reg.getString("miscFields.dateLabel"));        
        dateBtn = new DateButton();              
        dateBtn.allowTearoff(true);
        dateBtn.setTitle(reg.getString("miscFields.calendarLabel"));
        dateBtn.setSuggestedVerticalAlignment(SwingConstants.TOP);
        dateBtn.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        // The button starts hidden and disabled. RefreshEntriesWrapper later shows it and enables
        // it only if the rule carries a date.
        dateBtn.setVisible(false);
        dateBtn.setEnabled(false);
        todayCheckBox = new JCheckBox(reg.getString("useToday"));
        todayCheckBox.setText(reg.getString("useToday"));        
        todayCheckBox = new JCheckBox(reg.getString("useToday"));
        todayCheckBox.setEnabled(true);
        
        // Ticking "use today" disables the date button and unticking re-enables it. setSelected
        // does not fire an ActionEvent, so the refresh has to set the button's enabled state
        // itself.
        ActionListener actList = new ActionListener(){
            public void actionPerformed(ActionEvent ev){
                dateBtn.setEnabled(!todayCheckBox.isSelected());
            }
        };                
        todayCheckBox.addActionListener(actList);
        comp.add("left.nobind", dateLabel);
        comp.add("left.nobind", dateBtn);
        comp.add("left.nobind", todayCheckBox);
        return comp;
    }
    
    private JPanel endItemPanel(){
        JPanel comp = new JPanel(new HorizontalLayout(4, 4, 4, 4, 4));
        endItemLabel = new JLabel(reg.getString("miscFields.endItemLabel"));                 
        endItemSelectComponent = new EndItemSelectComponent(pseApp);        
        endItemSelectComponent.setSuggestedVerticalAlignment(SwingConstants.TOP);
        endItemSelectComponent.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        endItemSelectComponent.setColumns(22);     
        // Outside V7 mode the selector is still created but not added. okPressed still reads it
        // whenever it is enabled.
        if(this.isV7){
            comp.add("left.nobind", endItemLabel);
            comp.add("unbound", endItemSelectComponent);
        }
        return comp;
    }
    
    private JPanel ctrlBtnPanel(){
        JPanel comp = new JPanel(new ButtonLayout(1));
        okBtn = new JButton(reg.getString("OK"));
        // okPressed disposes the dialog before the end-item effectivity operation is called, and
        // that call happens even when okPressed has reported an error.
        ActionListener list = new ActionListener(){
            public void actionPerformed(ActionEvent act){
                okPressed();
                theApp.executeEndItemEffectivityAdditionOperation();
            }
        };        
        okBtn.addActionListener(list);
        okBtn.setEnabled(true);
        cancelBtn = new JButton(reg.getString("cancel"));
        // Cancel only disposes the dialog and leaves the rule untouched.
        cancelBtn.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        comp.add("left", okBtn);
        comp.add("right", cancelBtn);
        return comp;
    }
    
    private void okPressed(){                
        try{                                        
           // All changes are made on the rule returned by modifyRule, which is set on the BOM
           // panel only after every field has been written.
           IMANComponentRevisionRule ruleToSet=mgr.modifyRule(pseApp.getBOMPanel(), ruleToModify);
           // A hard-wired unit field was disabled by the refresh, so its property is left as it
           // is. Empty text stores -1, which the refresh turns back into empty text ("" → -1 →
           // "").
           if (unitNoField.isEnabled()) {
                                String str = unitNoField.getText();
                                String unitNo  = str;
                                int unitNumber = -1;
                                if (unitNo.length()>0) unitNumber = Integer.parseInt(unitNo);
                                ruleToSet.setIntProperty("rule_unit", unitNumber);
           }             
           // The checkbox is disabled only in the hard-wired case, so the date is written whenever
           // the date is not hard-wired. A ticked "use today" stores null, which the refresh reads
           // back as a ticked box.
           if (dateBtn.isEnabled() || todayCheckBox.isEnabled()) {
                                Date date = todayCheckBox.isSelected() ? null: dateBtn.getDate();
                                ruleToSet.setDateProperty("rule_date", date);
           }
                            
           // The chosen end item is also added to the selector's most-recently-used list.
           if (endItemSelectComponent.isEnabled()) {
                                IMANComponent endItem = endItemSelectComponent.getComponent();
                                ruleToSet.setReferenceProperty("rule_end_item", endItem);
                                endItemSelectComponent.addItemToMRUList(endItem);
           }
           // Setting the rule here applies the unit, date and end item together.
           pseApp.getBOMPanel().setRevisionRule(ruleToSet);
        }catch(Exception ex){
            RDVUtilities.dumpObject(ex);
            String failedWhileSettingTheRevisionRuleToBOMPanel=reg.getString("failedWhileSettingTheRevisionRuleToBOMPanel",
                    "Failed While setting RevisionRule To BOMPane");             
            MessageBox.post(desktop, failedWhileSettingTheRevisionRuleToBOMPanel,
                    reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
                    reg.getString("setMiscFieldsDialogLabel.TITLE")+(!debug?"":("["+this.getClass()+".okPressed()"+"]")),
                    MessageBox.ERROR);
        }
        // Runs after both success and error, so the dialog closes either way.
        disposeDialog();
    }
        
    private void getEntries() {
        // Loading is queued on the event thread, so the fields are filled before any button press
        // is handled.
        final RefreshEntriesWrapper _run1 = new RefreshEntriesWrapper();
        javax.swing.SwingUtilities.invokeLater(_run1);
    }
    /**
     * Fills the dialog from ruleToModify on the event thread, and marks a field hard-wired when
     * the saved rule has an entry of its type. The three flags then decide which fields are
     * disabled and which warning, if any, is posted.
     */
    private class RefreshEntriesWrapper implements Runnable {
	/**
	 * Compared against the IMANException error code in the catch below to pick out the
	 * external-reference case.
	 */
	private int EXTERNAL_REFERENCE = 7028;
        public void run(){
            boolean isUnitHardWired = false;
            boolean isDateHardWired = false;
            boolean isEndItemHardWired = false;
                    try {
                            // Hard-wiring is judged from the saved rule's entries, while the
                            // values shown below come from ruleToModify itself.
                            RevisionRuleEntry[] entries = mgr.getSavedRule(ruleToModify).getEntries();
                            int len = entries.length;
                            // Entry types: 3 = date, 4 = unit, 8 = end item
                            for (int ii=0; (ii<len); ii++) {
                                    int type = entries[ii].getType();
                                    // Each flag only ever goes from false to true, so one matching
                                    // entry is enough and further duplicates change nothing.
                                    if (!isDateHardWired && (type==3)) isDateHardWired = true;
                                    if (!isUnitHardWired && (type==4)) isUnitHardWired = true;
                                    if (!isEndItemHardWired && (type==8)) isEndItemHardWired = true;
                            }
                            int unit 	   = ruleToModify.getIntProperty("rule_unit");
                            String unitStr = "";			 
                            if (unit != -1) unitStr = Integer.toString(unit);
                            unitNoField.setText(unitStr);    
                            if (isUnitHardWired){
                                unitNoLabel.setEnabled(false);
                                unitNoField.setEnabled(false);                    
                            }

                            Date dateStr = ruleToModify.getDateProperty("rule_date");
                            dateBtn.setDate(dateStr);
                            // A stored date enables the button and unticks "use today". A null
                            // date ticks the box and leaves the button disabled.
                            dateBtn.setEnabled(dateStr != null);
                            todayCheckBox.setSelected(dateStr == null);                            
                            if(isDateHardWired){
                                dateLabel.setEnabled(false);
                                dateBtn.setEnabled(false);
                                todayCheckBox.setEnabled(false);
                            }
                            // The button is made visible only here, once its date and state are
                            // set.
                            dateBtn.setVisible(true);
                            IMANComponent endItem = ruleToModify.getReferenceProperty("rule_end_item");
                            // With no end item, the selector keeps its empty initial state.
                            if (endItem != null) {
                                    String objStr = endItem.getStringProperty("object_string");
                                    endItemSelectComponent.setComponent(endItem);
                                    endItemSelectComponent.setText(objStr);
                            }                            
                            if(isEndItemHardWired){
                                endItemLabel.setEnabled(false);
                                endItemSelectComponent.setEnabled(false);                                    
                            }
                    } catch (Exception e) {
                            // For an external-reference error, the end-item selector gets no
                            // component and shows the text-service value for k_external_ref
                            // instead. Fields filled before the failure keep their values.
                            if ((e instanceof IMANException) && (((IMANException)e).getErrorCode() == EXTERNAL_REFERENCE)) {
                                    String extInfo = null;
                                    try {
                                            extInfo = ruleToModify.getIMANSession().getTextService().getTextValue("k_external_ref");
                                    } catch (Exception ex) {
                                        RDVUtilities.dumpObject(e);
                                        String errorWhileSettingMiscFields=reg.getString("errorWhileSettingMiscFields",
                                                "Error While setting Miscellaneous Fields"); 
                                        MessageBox.post(desktop, errorWhileSettingMiscFields,
                                                reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
                                                reg.getString("setMiscFieldsDialogLabel.TITLE")+
                                                (!debug?"":("["+this.getClass()+".run()"+"]")),
                                                MessageBox.ERROR);   
                                        // Returning here also skips the hard-wired warnings below.
                                        return;
                                    }
                                    endItemSelectComponent.setComponent(null);
                                    endItemSelectComponent.setText(extInfo);
                            } else {	                     
                                    RDVUtilities.dumpObject(e);
                                    String errorInSettingMiscFields=reg.getString("errorInSettingMiscFields",
                                            "Error In Setting Miscellaneous Fields"); 
                                    MessageBox.post(desktop, errorInSettingMiscFields,
                                            reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
                                            reg.getString("setMiscFieldsDialogLabel.TITLE")+
                                            (!debug?"":("["+this.getClass()+".run()"+"]")),
                                            MessageBox.ERROR); 
                                    // After disposing, run still continues to the modified-rule
                                    // and hard-wired checks below.
                                    disposeDialog();
                            }
                    }        

                    // Check if rule has been modified.  If it has, then nothing needs to be done.
                    if (mgr.isModifiedRule(ruleToModify)) return;
                    // When all three are hard-wired nothing can be edited, so OK is disabled and a
                    // warning explains why. When only some are hard-wired, the user is warned but
                    // OK stays enabled.
                    if (isUnitHardWired && isDateHardWired && isEndItemHardWired) {
                        okBtn.setEnabled(false);
                        String allHardWired=reg.getString("miscFields.allHardWired");
                        MessageBox.post(desktop, allHardWired,
                                reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
                               reg.getString("setMiscFieldsDialogLabel.TITLE")+
                               (!debug?"":("["+this.getClass()+".run()"+"]")),
                               MessageBox.WARNING);
                                
                    } else if (isUnitHardWired || isDateHardWired || isEndItemHardWired){
                        String someHardWired=reg.getString("miscFields.someHardWired");
                        MessageBox.post(desktop, someHardWired,
                                reg.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE")+":"+
                                reg.getString("setMiscFieldsDialogLabel.TITLE")+(!debug?"":("["+this.getClass()+".run()"+"]")),
                                MessageBox.WARNING);
                    }
        }    
    }    
}
