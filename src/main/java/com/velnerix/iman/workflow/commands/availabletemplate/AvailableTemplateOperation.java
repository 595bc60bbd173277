/*
 * Applies the dialog's choice: for each template in the given Vector, sets the root's
 * template_stage property to "2" and then unlocks that root. Nothing is done unless the
 * EPMTaskTemplate type resolves. The Vector is read only when the operation executes. A failure
 * shows a registry message, boxed on the desktop if one was given and printed to stderr otherwise,
 * and then rethrows.
 */
package com.velnerix.iman.workflow.commands.availabletemplate;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class AvailableTemplateOperation extends AbstractAIFOperation
{

	private IMANSession session;
	private Registry registry;
    private java.util.Vector assignedList;
    private AIFDesktop desktop =null;

	public static final String ABORT_REG_KEY = "abort";
    private static final String FAILED_CREATE_TEMPLATE_FILTER_MSG_REG_KEY = "failedCreateTemplateFilterMessage";

	public AvailableTemplateOperation(IMANSession session, AIFDesktop desktop, java.util.Vector assignedList)
	{
		this.session = session;
		registry = Registry.getRegistry(this);
        this.assignedList = assignedList;
        this.desktop = desktop;
	}

	public void executeOperation() throws Exception
	{
		try
		{
            IMANComponentTaskTemplateType availableTaskTemplateType = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
            if( availableTaskTemplateType != null )
            {
            int len = 0;
            // A null list gives zero iterations, so nothing is changed.
            if( assignedList != null ) len = assignedList.size( );
             for( int i = 0; i < len; i++ )
              {
                IMANComponentTaskTemplate avTmp = (IMANComponentTaskTemplate) assignedList.elementAt(i);
                // A failure on any template ends the loop, but templates earlier in the list keep
                // their new stage and unlocked state.
                avTmp.getRoot( ).setProperty( "template_stage","2");
                avTmp.getRoot().unlock( );
              }
            
            }
            
		}
		catch (Exception e)
		{
			String msg = registry.getString(FAILED_CREATE_TEMPLATE_FILTER_MSG_REG_KEY);

			if (desktop != null)
			{
				new MessageBox(desktop, msg, null, registry.getString("error.TITLE"),
						MessageBox.ERROR, true).setVisible(true);
			}
			else
			{
				System.err.println(msg);
			}
			// Rethrows after reporting, so the queue still sees the operation as failed.
			throw e;
		}

	}

}
