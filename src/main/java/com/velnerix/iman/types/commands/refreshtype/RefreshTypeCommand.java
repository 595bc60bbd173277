/*
 * Queues a refresh of the types panel's selected tree node on the application's session, so the
 * work runs from the session queue rather than inside executeCommand. When the queued operation
 * runs, it checks that the current application panel is a TypesApplicationPanel and reads that
 * panel's selected node. It then asks the panel to refresh that node, or posts a warning when no
 * node is selected.
 */
package com.velnerix.iman.types.commands.refreshtype;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

/**
 * Refreshes the node selected in the types application panel.
 */
public class RefreshTypeCommand extends AbstractAIFCommand
{
    AbstractAIFUIApplication app;
    protected Registry r;
    
    public RefreshTypeCommand(AbstractAIFUIApplication app)
    {
        this.app = app;
        // The registry looked up here supplies the warning message and title that the inner
        // operation shows.
        r = Registry.getRegistry(this);
    }

	@Override
    protected void executeCommand() throws Exception
    {
    	app.getSession().queueOperation(new RefreshTypeOperation());
    }
	
	private class RefreshTypeOperation extends AbstractAIFOperation
	{

		public RefreshTypeOperation() {
		}
	
		@Override
		public void executeOperation() throws Exception
		{
	    	// If the current panel is any other type, the operation ends without a message or a
	    	// refresh.
	    	if (app.getApplicationPanel() instanceof TypesApplicationPanel)
	    	{
	        	final TypesApplicationPanel panel = (TypesApplicationPanel)(app.getApplicationPanel());
	        			        	
	        	final AIFTreeNode node = panel.getSelectedNode();
	        	
	        	if (node == null)
	            {
	                MessageBox.post(Utilities.getCurrentWindow(),
	                                r.getString("noObjectsSelected"),
	                                r.getString("refreshNoSelection.TITLE"),
	                                MessageBox.WARNING);
	                return;
	           }
	        	
	        	panel.refresh(node);
	        }
		}
	}
}
