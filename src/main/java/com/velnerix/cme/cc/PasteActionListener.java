package com.velnerix.cme.cc;

/** Responds to the Paste action of the paste menu.
 */	
class PasteActionListener implements java.awt.event.ActionListener
{
	private final CCSearchCriteriaPanel panel;  // the owning search criteria panel

	/**
	 * Keeps only the panel, so each paste reads the panel's paste menu invoker at the moment the
	 * action fires.
	 */
	PasteActionListener
		(final CCSearchCriteriaPanel aPanel
		)
	{
		panel = aPanel;
	}

	public void actionPerformed
		(final java.awt.event.ActionEvent actionEvent
		)
	{
		//	paste into the component that opened the paste menu
		panel.pasteText(panel.pasteMenu.getInvoker(),false);
	}
}
