/*
 * Lets a wizard step panel reset its input controls to their defaults through renewUI.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels;

public interface Renewable 
{
	public void renewUI();
}
