/*
 * Wraps the standard form dialog so that it shows a PADQualityOpenFormPanel, which carries the
 * clipboard paste button. Each constructor lets OpenFormDialog build its content first, then
 * changeFormPanel swaps in the new panel, repacks, recentres and makes both dialog and panel
 * non-modal. The two getters expose the inherited panel and parent window, and the paste button
 * uses the parent to decide whether to act.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.commands.open.OpenFormDialog;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.kernel.IMANComponentForm;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class PADQualityOpenFormDialog extends OpenFormDialog 
{

	public PADQualityOpenFormDialog(Frame frame, IMANComponentForm imangcomponentform) throws Exception 
	{
		super(frame, imangcomponentform);
		changeFormPanel();
	}

	public PADQualityOpenFormDialog(Dialog dialog, IMANComponentForm imangcomponentform) throws Exception 
	{
		super(dialog, imangcomponentform);
		changeFormPanel();

	}

	public PADQualityOpenFormDialog(IMANComponentForm iMANComponentForm) throws Exception 
	{
		super(iMANComponentForm);
		changeFormPanel();
	}

	private void changeFormPanel() throws Exception
	{
		// If the base dialog built no panel, the dialog is left as the base class made it.
		if (formPanel == null)
			return;
		
		// The old panel is removed before the new one is added so the content pane holds a single
		// form panel, and pack resizes the dialog to fit it.
		getContentPane().remove(formPanel);
		formPanel = new PADQualityOpenFormPanel(this, form);
		getContentPane().add(formPanel);
		pack();

		centerToScreen(1.1, 1.0, 0.4, 0.5);
		setModal(false);
		formPanel.setModal(false);
		
	}

	public OpenFormPanel getFormPanel()
	{
		return formPanel;
	}

	public Window getFormParent()
	{
		return parent;
	}

}
