/*
 * Item revision component whose setVaultMode passes itself first, followed by its arguments, to
 * its component type's setVaultMode.
 */
package com.velnerix.iman.kernel;

public class IMANComponentCAEBCItemRevision
	extends IMANComponentItemRevision
{
	public void setVaultMode(
		String type, 
		String sub_type, 
		String[] attachments, 
		String[] modes, 
		String res_classes) 
		throws IMANException
	{
		((IMANComponentCAEBCItemRevisionType)componentType).setVaultMode(
			this, type, sub_type, attachments, modes, res_classes);
	}
}
