package com.velnerix.cme.cc;

//	 Fills the combo box with the loaded items on the event dispatch thread.
	 
class PriorSearchLoadRunnable implements Runnable
{
	private final PriorSearchComboBox comboBox;
	
	PriorSearchLoadRunnable
		( PriorSearchComboBox aComboBox
		)
	{
		comboBox = aComboBox;
	}
	
	public void run ()
	{
		// Uses whatever the static comboLoad, shared by all combo boxes, holds when this runs.
		comboBox.setItems(CCSearchCriteriaPanel.comboLoad);
		return;
	}
}
