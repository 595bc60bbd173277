/*
 * Extends the BOM line popup menu with process-planning actions for a selected occurrence line:
 * paste through an application-registry command, resequence, refresh workpiece, switch view mode
 * to occurrence groups, and open in Process Simulate. The constructor builds the items, adding
 * some only for certain desktop applications. Each listener reads the first selected context at
 * click time, builds a command from a registry with the desktop or application and that line, and
 * runs it modelessly. setComponents then removes the items that do not apply to the first selected
 * context and repacks the menu.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.OccGroupSwitchViewModeAction;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.OpenWitheMPowerUtils;
import com.velnerix.cme.pmp.PMPApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Popup menu for occurrence objects
 */
public class IMANComponentBOPLinePopupMenu extends IMANComponentBOMLinePopupMenu {
    

    
    /** Refresh workpiece menu item */
    public JMenuItem refreshWorkpieceMenuItem = null;
    
    /** Resequence menu item */
    public JMenuItem reSequenceProcessMenuItem = null;
    
    /** Set View Mode menu item */
    public JMenuItem setViewModeToOccGrpMenuItem = null;
    
    /** Open with Process menu item */
    public JMenuItem openWithProcessSimulateMenuItem = null;
    
    /** registry for command handlers. */
    private final Registry comdReg = Registry.getRegistry("com.velnerix.cme.actions.actions");
    
    
    /**
     * Constructor.
     */
    public IMANComponentBOPLinePopupMenu() {
        
        // Remove first listener and replace with our own.
        pasteMenuItem.removeActionListener(pasteMenuItemListener);
        
        // The replacement listener passes all selected contexts, the desktop and Boolean.FALSE to
        // pasteMPPCommand.
        pasteMenuItemListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext componentContexts[] = getComponentContexts();
                InterfaceAIFComponent components[] = null;
                AIFDesktop aifDesktop = getAIFDesktop();
                
                AIFDesktop desktop = aifDesktop;
                // pasteMPPCommand is looked up in the current application's registry, not in
                // comdReg, so the command class that runs depends on which application is active.
                AbstractAIFCommand cmd = (AbstractAIFCommand)desktop.getCurrentApplication().getRegistry().newInstanceFor("pasteMPPCommand", new Object[] { componentContexts, desktop, Boolean.FALSE });
                cmd.executeModeless();                
            }
        };
        // Because the inherited listener was removed first, a paste click runs only this command.
        pasteMenuItem.addActionListener(pasteMenuItemListener);
        
        // Add resequence process menu item
        reSequenceProcessMenuItem = addMenuItem(this, "reSequenceProcessAction");
        reSequenceProcessMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AIFComponentContext componentContexts[] = getComponentContexts();
                InterfaceAIFComponent components[] = null;
                AIFDesktop aifDesktop = getAIFDesktop();
                
                // A null context array leaves components null, so the click does nothing;
                // otherwise the component of every context is collected, though only the first is
                // checked.
                if (componentContexts != null) {
                    components = new InterfaceAIFComponent[componentContexts.length];
                    for (int i = 0; i < componentContexts.length; i++) {
                        components[i] = componentContexts[i].getComponent();
                    }
                }
                
                // Only the first selected line drives the command, and a first component that is
                // not an IMANComponentBOPLine makes the click do nothing.
                if (components != null && components[0] instanceof IMANComponentBOPLine) {
                    IMANComponentBOPLine operationBOMLine = (IMANComponentBOPLine)components[0];
                    AbstractAIFCommand cmd = (AbstractAIFCommand)comdReg.newInstanceFor("reSequenceCommand", new Object[] { aifDesktop, operationBOMLine });
                    cmd.executeModeless();
                }
            }
        });
        // Called here so the Process Simulate item comes right after the resequence item and
        // before the refresh and view-mode items.
        addOpenWithProcessSimulate();
    
        // Add refresh workpiece menu item       
        AbstractAIFUIApplication app = getAIFDesktop().getCurrentApplication();
        // Refresh workpiece is offered only outside PMPApplication and CCApplication; elsewhere
        // the field stays null, and setComponents never touches it.
        if (!(app instanceof PMPApplication) && !(app instanceof CCApplication)) {
            refreshWorkpieceMenuItem = addMenuItem(this, "updateWorkpieceAction");
            refreshWorkpieceMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    AIFComponentContext componentContexts[] = getComponentContexts();
                    InterfaceAIFComponent components[] = null;
                    AIFDesktop aifDesktop = getAIFDesktop();
                    
                    if (componentContexts != null) {
                        components = new InterfaceAIFComponent[componentContexts.length];
                        for (int i = 0; i < componentContexts.length; i++) {
                            components[i] = componentContexts[i].getComponent();
                        }
                    }
                    
                    if (components != null && components[0] instanceof IMANComponentBOPLine) {
                        IMANComponentBOPLine operationBOMLine = (IMANComponentBOPLine)components[0];
                        AbstractAIFCommand cmd = (AbstractAIFCommand)comdReg.newInstanceFor("updateWorkpieceCommand", new Object[] { aifDesktop, operationBOMLine });
                        cmd.executeModeless();
                    }
                }
            });            
        }
        
        // The view-mode item is built in every application except PMPApplication, and
        // setComponents may still remove it for a given selection.
        if (!(app instanceof PMPApplication)) {
            setViewModeToOccGrpMenuItem = addMenuItem(this, "setViewModeToOccGrpAction");
            setViewModeToOccGrpMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    AIFComponentContext componentContexts[] = getComponentContexts();
                    InterfaceAIFComponent components[] = null;
                    AIFDesktop aifDesktop = getAIFDesktop();
                    
                    if (componentContexts != null) {
                        components = new InterfaceAIFComponent[componentContexts.length];
                        for (int i = 0; i < componentContexts.length; i++) {
                            components[i] = componentContexts[i].getComponent();
                        }
                    }
                    
                    if (components != null && components[0] instanceof IMANComponentBOPLine) {
                        IMANComponentBOPLine operationBOMLine = (IMANComponentBOPLine)components[0];
                        // The cast requires the active application to be an
                        // AbstractBOMLineViewerApplication, which the switch action receives
                        // together with the line.
                        AbstractBOMLineViewerApplication bomApp = (AbstractBOMLineViewerApplication)aifDesktop.getCurrentApplication();
                        new OccGroupSwitchViewModeAction(bomApp, "occGroupSwitchViewModeAction", operationBOMLine).run();
                    }
                }
            });            
        }
    }    
    
    
    /**
     * Runs after the base class has configured the menu for the new selection: it decides from the
     * first context whether the resequence and view-mode items apply, checks Process Simulate
     * eligibility, removes the items that do not apply, and repacks only when something was
     * removed.
     */
    public void setComponents(AIFComponentContext contexts[]) {
        super.setComponents(contexts);
       
        if (contexts == null)
            return;
        // Only the first context decides which items stay.
        InterfaceAIFComponent target = contexts[0].getComponent();
      
        boolean bOpReqd = false;
        boolean bHasOccGroup = false;
      
        try {
            if (target instanceof IMANComponentBOPLine) {
                 IMANComponentBOPLine targetPtBom = (IMANComponentBOPLine)target;
            
                 // Check if target contains Workprocess or Operation and show/hide menuItem
                 IMANComponentItemRevision itemRevision = targetPtBom.getItemRevision();
            
                 // bOpReqd becomes true, which removes the resequence item, when the line has no
                 // revision, its revision is not an IMANComponentMEProcessRevision, or the target
                 // is not a BOP line; for example, a line whose revision is of another type loses
                 // the item.
                 if (itemRevision == null) {
                     bOpReqd = true;
                 } 
                 else {
                     if (!(itemRevision instanceof IMANComponentMEProcessRevision)) {
                        bOpReqd = true;
                     }
                 }
                  
                 // The view-mode item stays only when the line reports bl_me_has_occ_group as true
                 // and is not an IMANComponentAppGroupBOPLine.
                 bHasOccGroup = targetPtBom.getLogicalProperty("bl_me_has_occ_group");
                 //Groupview line do not support setviewmode
                 if (bHasOccGroup) {
                     if (target instanceof IMANComponentAppGroupBOPLine)
                         bHasOccGroup = false;                     
                 }
            }
            else {
                bOpReqd = true;
            }            
        }
        catch (Exception ex) {
            // If a lookup throws, the error is shown and the flags keep the values set before the
            // failure; with both still false, the view-mode item is removed but resequence
            // remains.
            MessageBox.post(ex);
            ex.printStackTrace();
        }
     
        // bRefresh records whether any item was removed, so the popup is laid out again only when
        // its contents changed.
        boolean bRefresh = false;
        if (bOpReqd && reSequenceProcessMenuItem != null)
        {
            remove(reSequenceProcessMenuItem);
            bRefresh = true;
        }
        
        if (!bHasOccGroup && setViewModeToOccGrpMenuItem != null) {
            remove(setViewModeToOccGrpMenuItem);
            bRefresh = true;
        }
        
        // The Process Simulate item is dropped unless the first context is a BOP line whose item
        // is an ME process or an ME operation.
        if (openWithProcessSimulateMenuItem != null && getComponentForOpenWithProcessSimulate(contexts) == null) {
            remove(openWithProcessSimulateMenuItem);
            bRefresh = true;
        }
        
        if (bRefresh)
        {
         // pack resizes the popup to its remaining items, and then validate and repaint redraw it.
         pack();
         validate();
         repaint();
        }        
    }
    
    
    /**
     * Add open with process simulate menu item
     */
    private void addOpenWithProcessSimulate() {
        // Held final so the listener passes this same application instance to the command.
        final AbstractAIFUIApplication app = getAIFDesktop().getCurrentApplication();
        // Both conditions must hold: a CCApplication or MPPApplication, and Process Simulate
        // reported as installed by OpenWitheMPowerUtils. Otherwise the field stays null and
        // setComponents skips it.
        if ((app instanceof CCApplication || app instanceof MPPApplication) && OpenWitheMPowerUtils.isProcessSimulateInstalled(app)) {
            openWithProcessSimulateMenuItem = addMenuItem(this, "openWithProcessSimulateAction");
            openWithProcessSimulateMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    AIFComponentContext context[] = getComponentContexts();
                    // Eligibility is checked again against the contexts at click time, so the
                    // command runs only for an ME process or operation line.
                    IMANComponentBOPLine operationBOMLine = getComponentForOpenWithProcessSimulate(context);
                    if (operationBOMLine != null) {
                        AbstractAIFCommand cmd = (AbstractAIFCommand)comdReg.newInstanceFor("openWithProcessSimulateCommand", new Object[] { app, operationBOMLine });
                        cmd.executeModeless();
                    }
                }
            });
        }                
    }
    
    
    /**
     * Get component for open with process simulate.
     * @param context component context
     * @return operationBOMLine
     */
    private IMANComponentBOPLine getComponentForOpenWithProcessSimulate(AIFComponentContext context[]) {
        // Returns null for a null or empty array, a first component that is not a BOP line, an
        // item that is null or of another type, or any exception during the lookup; callers treat
        // null as not eligible.
        IMANComponentBOPLine operationBOMLine = null;
        try {
            if (context != null && context.length > 0) {
                // A first component that is not an IMANComponent throws ClassCastException here,
                // and the catch turns that into a null result.
                IMANComponent refComp = (IMANComponent)context[0].getComponent();
                if (refComp instanceof IMANComponentBOPLine) {
                    IMANComponentItem compItem = ((IMANComponentBOPLine)refComp).getItem();            
                    if (compItem != null && (compItem instanceof IMANComponentMEProcess || compItem instanceof IMANComponentMEOP)) {
                        operationBOMLine = (IMANComponentBOPLine)refComp;
                    }
                }
            }
        }
        catch(Exception e) {
        }
        
        return operationBOMLine;
    }
}
