package com.velnerix.cme.cc;

//	 Fills the combo box with the loaded items on the event dispatch thread.
	 
class WorkflowLoadRunnable implements Runnable
{
	private final WorkflowComboBox comboBox;
	
	WorkflowLoadRunnable
		( WorkflowComboBox aComboBox
		)
	{
		comboBox = aComboBox;
	}
	
	public void run ()
	{
		// Reads the static comboLoad when run; a later load may overwrite it first.
		comboBox.setItems(CCSearchCriteriaPanel.comboLoad);
		return;
	}
}
