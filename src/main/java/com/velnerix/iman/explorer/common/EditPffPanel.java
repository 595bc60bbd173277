package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANComponentPff;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.querybuilder.PffBuilderApplicationPanel;
import com.velnerix.util.Registry;

public class EditPffPanel extends PffBuilderApplicationPanel {

    EditPffPanel   editPffPanel;


    public EditPffPanel(AIFDesktop desktop, IMANSession session, Registry registry) {
        //
        // Tell the superclass we don't want the titlePanel added to this panel
        //
        super(desktop, session, registry, false);

    }

	/**
	 * Acts only when a different reference is passed, so the same PFF passed again is not
	 * repopulated. Null clears the current PFF without populating.
	 */
	public void setPff(IMANComponentPff pffToEdit) {
		// Test if PFF has changed
		if (this.editPanelPff != pffToEdit)
		{
			// Set the new PFF for the panel
			this.editPanelPff = pffToEdit;

			// Make sure PFF is good
			if (pffToEdit != null) {

				// Now, populate the builder
				super.startPopulateBuilderOperation(pffToEdit);

			} // endif p!=null
		} // endif Has changed


	}


	public void setPff(IMANComponentPff pffToEdit, String pffSuggestedName)
	{
		// The name is applied even when the PFF is unchanged and no repopulate follows.
		setPffName(pffSuggestedName);
		setPff(pffToEdit);
	}


}
