/*
 * Opens the quality new-form command for a fixed parent component given at construction, not for
 * the current selection. run first checks the remote mode of the archive/restore service, and when
 * that mode equals the stored read-only value it only shows the service's message. Otherwise it
 * makes the parent the top line of a new configured attachment window, using the main panel BOM
 * window and its revision rule when that window is present. That line becomes the paste target of
 * PADQualityNewFormCommand; if no line is produced, a session-only command is used instead. Any
 * exception in run is shown in a modal message box.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.actions.NewFormAction;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PADQualityNewFormAction extends NewFormAction {
    /**
     * Optional; when null, the attachment window is created with a null revision rule and a null
     * BOM window.
     */
    private IMANComponentBOMWindow mMainPanelBomWindow;
    /**
     * Compared in run with the remote file-service mode to block form creation.
     */
    private int IMANFS_RDONLY_MODE = 29;
    /**
     * Component the new form is attached under; it is used regardless of any selection.
     */
    private IMANComponent mParentForAddingNewForm;

    public PADQualityNewFormAction(AbstractAIFApplication application,
			Frame parent, String name, IMANComponentBOMWindow bomWindow, IMANComponent parentForAddingNewForm) {
		super(application, parent, name);		
        mMainPanelBomWindow = bomWindow;
        mParentForAddingNewForm = parentForAddingNewForm;
	}
    
    public PADQualityNewFormAction(AbstractAIFUIApplication application,
			String name, IMANComponentBOMWindow bomWindow, IMANComponent parentForAddingNewForm) {
		super(application, name);
		
		mMainPanelBomWindow = bomWindow;
		mParentForAddingNewForm = parentForAddingNewForm;
	}
    
    /**
     * Gets the subject component
     *
     * @param component Component
     * @return Subject                  component
     */
    public InterfaceAIFComponent getSubjectComponent(IMANComponent component) {
        try{
            // Plain BOM lines, item revisions and GDE objects are returned as they are. Items give
            // their latest revision, appearance lines give their related BOM line, and group and
            // attachment lines give their underlying component. App group BOP lines skip the first
            // branch and fall through to the later checks.
            if (!(component instanceof IMANComponentAppGroupBOPLine) && component instanceof IMANComponentBOMLine) {
                return (IMANComponentBOMLine) component;
            } 
            else if (component instanceof IMANComponentItemRevision) {
                return component;
            } 
            else if (component instanceof IMANComponentGDE) {
                return component;
            } 
            else if (component instanceof IMANComponentItem) {
            	 return  ((IMANComponentItem) component).getLatestItemRevision();
            } 
            else if (component instanceof IMANComponentMEAppearanceLine) {       	        
	            return ((IMANComponentMEAppearanceLine) component).getRelatedComponent("me_apprl_bom_line");
            } 
            else if (component instanceof IMANComponentMEAppearanceGroupLine) {
                return component.getUnderlyingComponent();
            }
            else if (component instanceof IMANComponentCfgAttachmentLine) {
                return ((IMANComponentCfgAttachmentLine) component).getUnderlyingComponent();
            }
            else{
                return null;
            }
        } catch (Exception ex) {
            // The exception is only printed to standard output, and the caller gets null.
            System.out.println("Exception in getting subject component");
        }

        return null;
    }

    /**
     * Creates a configured attachment window and returns the given component
     * as its top line
     *
     * @return top attachment line, or null if the component is not an IMANComponent
     */
    private IMANComponentCfgAttachmentLine getSelectionAsCfgAttLine(InterfaceAIFComponent component) throws IMANException {
        // The window type is looked up from the session on every call, so each call builds a fresh
        // attachment window.
        IMANComponentCfgAttachmentWindowType cfgAttWindType = (IMANComponentCfgAttachmentWindowType)
				((IMANSession) application.getSession()).
				getTypeComponent("CfgAttachmentWindow");
		
		IMANComponentRevisionRule revisionRule = null;
		// Without a main panel window, no revision rule is read.
		if( mMainPanelBomWindow != null ){
			revisionRule = (IMANComponentRevisionRule) mMainPanelBomWindow.
	        getReferenceProperty("revision_rule");
		}
		
		IMANComponentCfgAttachmentWindow cfgWindow = cfgAttWindType.createAttachmentWindow(revisionRule, mMainPanelBomWindow);

        // Null or non-IMANComponent input returns null, after the window has already been created.
        if (component != null) {
            if (component instanceof IMANComponent) {
            	return (IMANComponentCfgAttachmentLine)cfgWindow.createTopLine((IMANComponent)component);
            	
            }
           
        }
        return null;
    }

    /**
     * Executes the command
     */
    public void run() {
        try {
            IMANArchiveRestoreService imanArchiveRestoreService = ((IMANSession) application.getSession()).
                getArchiveRestoreService();

            // In this mode no form is created; the message is shown modally and run ends.
            if (imanArchiveRestoreService.getRemoteTcfsMode() == IMANFS_RDONLY_MODE) {
                String strRemoteTcfsMessage = imanArchiveRestoreService.getRemoteTcfsMessage();
                MessageBox msgBox = new MessageBox(strRemoteTcfsMessage, "Imanfs Message", MessageBox.INFORMATION);

                msgBox.setModal(true);
                msgBox.setVisible(true);
            } else {
                IMANComponentCfgAttachmentLine target = getSelectionAsCfgAttLine(mParentForAddingNewForm);
                PADQualityNewFormCommand cmd = null;

                // A null target means the parent could not be made a line, so the command is built
                // from the session alone with no paste target.
                if (target == null) {      
                    cmd = new PADQualityNewFormCommand(parent, (IMANSession) application.getSession());
                } else {
                    InterfaceAIFComponent[] targets = new InterfaceAIFComponent[1];
                    targets[0] = target;
                    // If checkComponents rejects the target, this constructor sets no dialog as
                    // the command's runnable.
                    cmd = new PADQualityNewFormCommand(parent, targets);
                }

                cmd.executeModal();
            }
        } catch (Exception ex) {
            // Exceptions from the service, the window creation or the command all end up here.
            MessageBox msgBox = new MessageBox(parent, ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }
}
