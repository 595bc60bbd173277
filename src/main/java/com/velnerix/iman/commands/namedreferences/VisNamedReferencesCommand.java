/*
 * Queues a VisNamedReferencesOperation for a dataset file on that file's session, passing along
 * the application and the dataset.
 */
package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;

public class VisNamedReferencesCommand extends AbstractAIFCommand
{
	private AbstractAIFUIApplication application = null;
	private IMANComponentImanFile file = null;
	private IMANComponentDataset dataset = null;
	
	public VisNamedReferencesCommand(AbstractAIFUIApplication application, IMANComponentDataset dataset, IMANComponentImanFile file)
	{
		this.application = application;
		this.dataset = dataset;
		this.file = file;
	}
	
	protected void executeCommand() throws Exception
	{
		// With no file there is nothing to queue, so the command does nothing.
		if(file != null)
		{
			file.getSession().queueOperation(new VisNamedReferencesOperation(application, dataset, file));
		}
	}
}
