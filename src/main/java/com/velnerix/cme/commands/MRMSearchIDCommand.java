/*
 * Prompts for an object ID and searches the MRM root context for it. On a hit, it puts the ID in
 * the navigation control and calls read(1); a zero result shows a nothing-found message.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class MRMSearchIDCommand extends AbstractAIFCommand
{
	JDialog id_dialog;
	MRMApplication        m_app;
	MRMContext            m_context;

	public MRMSearchIDCommand(AbstractAIFApplication app)
	{
		 m_app = (MRMApplication) app;
	     // The root context is fetched once here, so each later run searches this same context.
	     m_context = m_app.getRootContext();
	}

	protected void executeCommand() throws Exception
	{
	    Registry registry = m_context.getRegistry();

        String id = null;
		id = JOptionPane.showInputDialog( m_context.getApplication().getApplicationPanel(),
                                               registry.getString("findByID.ASK", "Object ID"),
                                               registry.getString("findByID.TITLE", "Search by ID"),
                                               JOptionPane.QUESTION_MESSAGE);
        try
        {
            // A cancelled input dialog returns null and skips the search; an empty string is still
            // searched.
            if( id != null )
            {
                // search returns the number of hits; zero means nothing was found.
                int found = m_context.search( id, "" );
                if( found == 0 )
                {
			        MessageBox.post( registry.getString("findByID.MESSAGE",
												    "Nothing found" ),
				                       registry.getString("findByID.TITLE", "Search by ID" ),
				                       MessageBox.INFORMATION );
				}
				else
				{
					((MRMApplicationPanel) m_app.getApplicationPanel()).getNavigationControl().setID( id );

					m_context.read( 1 );
				}
			}
		}
		catch( IMANException e )
		{
			MessageBox.post( "Exception:  " + e.toString(),
				               "MRMSearchIDCommand",
                               MessageBox.INFORMATION );
        }
	}
}
