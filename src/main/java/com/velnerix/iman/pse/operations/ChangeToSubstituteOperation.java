/*
 * Runs one substitute change by asking the type component of deleteBOMLine to perform
 * changeToSubstitute with the line to delete and the line to add, and shows any failure in a
 * message box on the current desktop instead of throwing it.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;

public class ChangeToSubstituteOperation extends AbstractAIFOperation
{
	IMANComponentBOMLine deleteBOMLine;
	IMANComponentBOMLine addBOMLine;
	PSEApplication application;

	public ChangeToSubstituteOperation(PSEApplication app, IMANComponentBOMLine delLine, IMANComponentBOMLine addLine)
	{
		this.deleteBOMLine = delLine;
		this.addBOMLine = addLine;
		this.application = app;
	}

	public void executeOperation() throws IMANException
	{
		try
		{
			// The type component comes from deleteBOMLine, so a null delete line raises an
			// exception here that the catch below posts.
			IMANComponentBOMLineType comp = (IMANComponentBOMLineType) deleteBOMLine.getTypeComponent();
			comp.changeToSubstitute(deleteBOMLine, addBOMLine);
		}
		catch (Exception e)
		{
			MessageBox.post(getCurrentDesktop(), e);
		}
	}
}
