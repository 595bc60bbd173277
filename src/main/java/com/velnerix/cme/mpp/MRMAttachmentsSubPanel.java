/*
 * Attachments sub-panel for the MRM application, built entirely by the shared attachments
 * superclass, that contributes no custom menu or toolbar elements of its own.
 */
package com.velnerix.cme.mpp;

import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionListener;

public class MRMAttachmentsSubPanel extends AttachmentsCMESubPanel
      implements TreeSelectionListener,InterfaceCMEActivePanel{

	public MRMAttachmentsSubPanel(MRMApplication bapp,String regkeyprefix,IMANComponentBOMWindow win) {
        super(bapp,regkeyprefix,win);
    }

    public MRMAttachmentsSubPanel(MRMApplication bapp, JTable bmtab, String regkeyprefix,IMANComponentBOMWindow win) {
		// The table argument is ignored; construction is delegated to the three-argument
		// constructor.
		this(bapp,regkeyprefix,win);
    }

	@Override
	public com.velnerix.cme.common.customactions.CustomMenuElement[] getCustomMenuBarElements() {
		// Returns null for menu elements; the toolbar method does the same.
		return null;
	}

	@Override
	public com.velnerix.cme.common.customactions.CustomToolBarElement[] getCustomToolBarElements() {
		return null;
	}
}
