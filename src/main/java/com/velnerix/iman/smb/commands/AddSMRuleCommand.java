/*
 * Creates an SMRuleWizardDialog from the parent frame, application and node info and sets it as
 * the command's runnable, so executing the command runs the dialog.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.iman.smb.dialogs.SMRuleWizardDialog;

import java.awt.Frame;

public class AddSMRuleCommand extends AbstractAIFCommand {

    private SMRuleWizardDialog smRuleWizardDialog;
    private Frame parentFrame;
    private SMBApplication application;
    
    
    public AddSMRuleCommand(Frame parentFrame, SMBApplication application, SMBTreeNodeInfo nodeInfo) {
        this.application = application;
        this.parentFrame = parentFrame;

        // The dialog is built eagerly in the constructor, so each command instance owns exactly
        // one wizard.
        smRuleWizardDialog = new SMRuleWizardDialog(parentFrame, application, nodeInfo);
        
        setRunnable(smRuleWizardDialog);
    }

   
}
