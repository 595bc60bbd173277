/*
 * Prints one selected object, chosen by the kind of application. In a BOM line viewer application
 * it takes the selected tree-table nodes of the BOMLineNode class. In any other application it
 * takes the application's target components. Either way a command is created through the registry
 * under the action's command key and run modally. Any Exception is posted to the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Shows the Print Preview window
 */
public class PrintAction extends AbstractAIFAction {
	/**
	 *  Constructor for making an action with given parent. <br>
	 *
	 *@param  app   application to which this command applies.
	 *@param  parent parent frame for command completion notice windows.
	 *@param  actionName name of action.
	 */
	public PrintAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

	/**
	 *  Constructor for making an action. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  actionName name of action.
	 */
	public PrintAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
	}

	/**
	 * Performs the action.
	 */
	public void run() {
        try {
            String commandKey = getCommandKey();
            AbstractAIFCommand openCommand = null;
            
            if (application instanceof AbstractBOMLineViewerApplication) {
            	AbstractBOMLineViewerApplication bomlineApp = (AbstractBOMLineViewerApplication)application;
            	
                // The node class is loaded by name on the first BOM-branch run and kept in the
                // static field, so later runs reuse it.
                Class nodeClass = bomLineNodeClass != null ? bomLineNodeClass : (bomLineNodeClass = loadClass("com.velnerix.iman.pse.common.BOMLineNode"));
                TreeTableNode bomlines[] = bomlineApp.getViewableTreeTable().getSelectedNodes(nodeClass);
                // A null array or zero nodes gets the no-selection warning.
                if (bomlines == null || bomlines.length < 1) {
                	MessageBox.post(
                		parent,
                		registry.getString("noObjectsSelected"),
                		registry.getString("printNoSelection.TITLE"),
                		MessageBox.WARNING);
                    return;
                }
                // A selection of two nodes or more gets the too-many warning, so the command
                // always receives exactly one node.
                if (bomlines.length > 1) {
                	MessageBox.post(
                		parent,
                		registry.getString("tooManyObjects"),
                		registry.getString("printAsTooManySelection.TITLE"),
                		MessageBox.WARNING);
                    return;
                }
                // The arguments are node, tree table, parent, which differs from the other
                // branch's parent-then-array order. The command registered for this key must
                // accept this form.
                openCommand = (AbstractAIFCommand)registry.newInstanceForEx(commandKey, new Object[]{bomlines[0], bomlineApp.getViewableTreeTable(), parent});            	
            } else {
	        	InterfaceAIFComponent targets[] = null;
	            
	        	targets = application.getTargetComponents();
	            // Only null is rejected here. An empty array passes both checks, because a length
	            // of 0 is not greater than 1, and it reaches the command.
	            if (targets == null) {
	            	MessageBox.post(
	           			parent,
						registry.getString("noObjectsSelected"),
						registry.getString("printNoSelection.TITLE"),
						MessageBox.WARNING);
	                return;
	            }
	            if (targets.length > 1) {
	            	MessageBox.post(
	                    parent,
	                    registry.getString("tooManyObjects"),
	                    registry.getString("printAsTooManySelection.TITLE"),
	                    MessageBox.WARNING);
	                return;
	            }
	
	           	openCommand = (AbstractAIFCommand)registry.newInstanceForEx(commandKey, new Object[]{parent, targets});
            }
			
		    // Both branches either assign openCommand or return before this point.
		    openCommand.executeModal();
		} catch (Exception e) {
            MessageBox.post(parent, e);
        }
	}

    /**
     * Helper method used for lazy loading of a class by its name.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
        	// Wrapping keeps the ClassNotFoundException as the cause. Because NoClassDefFoundError
        	// is an Error, the catch of Exception in run does not post it.
        	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
    
    /**
     * This field stays null until the first BOM-branch run fills it.
     */
    static Class bomLineNodeClass;
}
