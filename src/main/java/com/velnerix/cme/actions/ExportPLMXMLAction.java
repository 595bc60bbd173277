/*
 * Exports the targets of the active browsing panel as PLMXML through a command created from the
 * registry. The second dot-separated token of the action name becomes the alternate type name,
 * passed with the parent frame, the session and the target contexts. A missing or non-browsing
 * active panel, or one with no targets, gets the same no-component error box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.StringTokenizer;

public class ExportPLMXMLAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication theApp;
    /**
     * Taken from the application once in the constructor and reused on every run.
     */
    private IMANSession session; 

    public ExportPLMXMLAction(AbstractBOMLineViewerApplication theApp, String actionName)
    {
        super(theApp, theApp.getDesktop(), actionName);
        session = null;
        this.theApp = theApp;
        session = (IMANSession)theApp.getSession();
    }

    public void run()
    {
        // This local registry supplies the message strings, while the command itself is created
        // through the inherited registry field.
        Registry registry = Registry.getRegistry(this);
        try
        {
            AbstractCMEApplicationPanel mppPanel = (AbstractCMEApplicationPanel)theApp.getApplicationPanel();
            InterfaceCMEActivePanel activePanel = mppPanel.getSelectedComponent();
            if(activePanel != null && (activePanel instanceof InterfaceCMEBrowsingPanel))
            {
	            AIFComponentContext componentContexts[] = activePanel.getTargetContexts();
	            if(componentContexts != null && componentContexts.length > 0)
	            {
		            // Tokens split on dots with the dots dropped; for an action name "a.b.c" the
		            // first token "a" is skipped and "b" becomes the type name. A name with no dot
		            // throws NoSuchElementException, which the catch below shows.
		            StringTokenizer tokens = new StringTokenizer(actionName, ".", false);
		            tokens.nextToken(); 
		            String alternateTypeName = tokens.nextToken();
		            String commandKey = getCommandKey();
		            Object args[] = new Object[4];
		            args[0] = parent;
		            args[1] = session;
		            args[2] = componentContexts;
		            args[3] = alternateTypeName;
		            AbstractAIFCommand command = (AbstractAIFCommand)this.registry.newInstanceFor(commandKey, args);
		            command.executeModal();
	            }
	            else
	            {
	            	MessageBox.post(registry.getString("NoCompToExport.MESSAGE"), registry.getString("NoCompToExport.Title"), MessageBox.ERROR);
	            }
            }
            else
            {
            	MessageBox.post(registry.getString("NoCompToExport.MESSAGE"), registry.getString("NoCompToExport.Title"), MessageBox.ERROR);
            }
        }
        catch(Exception e)
        {
            MessageBox messageBox = new MessageBox(parent, e);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }
}
