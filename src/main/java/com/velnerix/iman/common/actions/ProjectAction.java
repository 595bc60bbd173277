/*
 * Starts an assign-to-project or remove-from-project command for the selected component contexts.
 * The operation string is derived from the action name. The selection is then checked, first for
 * emptiness and then for GDE objects. Only after both checks is the command created from the
 * registry, with the parent frame, the contexts and that operation. The shared registry supplies
 * the empty-selection texts, while the GDE error texts come from a registry looked up for this
 * class.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ProjectAction extends AbstractAIFAction {
    /**
     * Resolved for this class in both constructors; used only for the GDE error texts.
     */
    private Registry localRegistry = null;
    
    /**
     * Operation values handed to the command as its third argument.
     */
    public static final String ASSIGN_TO_PROJECT = "AssignToProject";
    public static final String REMOVE_FROM_PROJECT = "RemoveFromProject";
    
    public ProjectAction (AbstractAIFUIApplication app, String actionName) {
        super (app, actionName);
        localRegistry = Registry.getRegistry(this);
    }
    
    public ProjectAction (AbstractAIFApplication app, Frame parent, String actionName) {
        super (app, parent, actionName);
        localRegistry = Registry.getRegistry(this);
    }
    
    public void run () {
        AbstractAIFCommand operation = null;
        MessageBox messageBox = null;
        // Stays empty when the action name matches neither known name, and the empty string is
        // then passed to the command.
        String projectOp = "";
        
        try {
            if(actionName.equals("assignToProjectAction")) {
                projectOp = ProjectAction.ASSIGN_TO_PROJECT;
            } else if(actionName.equals("removeFromProjectAction")) {
                projectOp = ProjectAction.REMOVE_FROM_PROJECT;
            }
            
            AIFComponentContext context[] = application.getTargetContexts();
            // A null or empty selection shows a modal warning and ends the action before any
            // command is looked up.
            if (context == null || context.length == 0) {
                messageBox = new MessageBox(parent,
                registry.getString("noObjectsSelected"),
                registry.getString("projectNoSelection.TITLE"),
                MessageBox.WARNING);
                
                messageBox.setModal(true);
                messageBox.setVisible(true);
                return;
            }
            
            // A single GDE or GDE line anywhere in the selection blocks the whole operation. For
            // example, three contexts with a GDE line at index 2 give one warning and no command.
            for(int index=0; index<context.length; index++) {
                if(context[index].getComponent() instanceof IMANComponentGDELine ||
                context[index].getComponent() instanceof IMANComponentGDE) {
                    String msgFormat = localRegistry.getString("projectGDELineAction.ERRORMSG");
                    MessageBox.post(parent, msgFormat,
                        localRegistry.getString("projectGDELineAction.ERROR") , MessageBox.WARNING);
                    return;
                }
            }
            
            
            String commandKey = getCommandKey();
            // A missing command key ends the action silently, with no message.
            if(commandKey == null) {
                return;
            }
            
            operation = (AbstractAIFCommand)(registry.newInstanceFor(commandKey, new Object[] {parent, context, projectOp}));
            
            // If the registry returns null, nothing runs and no message is shown.
            if (operation != null) {
                operation.executeModal();
            }
        } catch (Exception e) {
            // Any exception, from the lookups or the command, is shown in a modal error box.
            messageBox = new MessageBox(parent, e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }
}
