package com.velnerix.cme.cc;

//	 Fills the combo box with the loaded items on the event dispatch thread.
	 
class ApplicationLoadRunnable implements Runnable
{
	private final ApplicationComboBox comboBox;
	
	ApplicationLoadRunnable
		( ApplicationComboBox aComboBox
		)
	{
		comboBox = aComboBox;
	}
	
	public void run ()
	{
		// Fills from the static comboLoad as it stands when this runs.
		comboBox.setItems(CCSearchCriteriaPanel.comboLoad);
		return;
	}
}
