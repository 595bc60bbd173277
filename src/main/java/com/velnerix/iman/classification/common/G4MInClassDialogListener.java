/*
 * Handles an instance selection from the in-class dialog: it loads the dialog's selected search
 * results into the context's application object, has the context read them, and then clears the ID
 * in the navigation control.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.kernel.IMANException;

public class G4MInClassDialogListener implements InterfaceG4MInClassDialogListener
{
    MRMContext m_context = null;

    public G4MInClassDialogListener(MRMContext context) {
        m_context = context;
    }
    
	public void inClassDialogInstanceSelected( AIFComponentContext[] selectedICOs, G4MInClassDialog inClassDialog )
    {
        // A null selection returns before anything else, so the ID is not cleared in that case.
        if (selectedICOs == null)
            return;
            
		ICSApplicationObject    ICSApplicationObject = m_context.getICSApplicationObject();
       	// Results are taken from the dialog itself; the selectedICOs argument serves only as the
       	// null check.
       	ICSSearchResult         searchResult[] = inClassDialog.getSelectedICOs();

        try {            
            if (searchResult != null && searchResult.length > 0) {
                ICSApplicationObject.setSearchResult(searchResult);
               m_context.read(1);
            }
            // Runs whether or not there were results, so every non-null selection clears the ID
            // unless an IMANException is thrown first; such exceptions are dumped, not shown to
            // the user.
            MRMApplicationPanel ourApplicationPanel = (MRMApplicationPanel) ((MRMApplication)m_context.getApplication()).getApplicationPanel();
            ourApplicationPanel.getNavigationControl().setID("");
       }
		catch (IMANException e) {
            e.dump();
        }
    }
}
