package com.velnerix.cme.cc;

//	 Fills the combo box with the loaded items on the event dispatch thread.
	 
class ReferencerLoadRunnable implements Runnable
{
	private final ReferencerComboBox comboBox;
	
	ReferencerLoadRunnable
		( ReferencerComboBox aComboBox
		)
	{
		comboBox = aComboBox;
	}
	
	public void run ()
	{
		// Reads the shared static comboLoad when run, not when it was queued.
		comboBox.setItems(CCSearchCriteriaPanel.comboLoad);
		return;
	}
}
