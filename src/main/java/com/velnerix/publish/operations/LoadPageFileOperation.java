package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.PublishingPagePanel;

public class LoadPageFileOperation extends AbstractDatasetFileDownloadOperation
{
	private PublishingPagePanel panel;
	private static final String NAMED_REFERENCE_NAME = "PAGE";

	/**
	 * Please see super
	 */
	public LoadPageFileOperation(PublishingPagePanel panel, IMANComponentDataset dataset)
	{
		super(dataset, NAMED_REFERENCE_NAME);
		this.panel = panel;
	}

	/**
	 * Call the panel, pass it a dataset, and inform it how to process it, if at all.
	 */
	public void executeOperation() throws Exception
	{
		// Make the viewer declare the "loading" display
		if (panel.getViewerPanel() != null)
		{
			panel.getViewerPanel().setLoadingDisplay();
		}

		String fileName = downloadFile();

		// With no file, the default page operation loads instead. Setting the ready status is left
		// to that operation.
		if (fileName == null)
		{
			//No existing file was found, so load the default page instead
			LoadDefaultPageFileOperation dpf = new LoadDefaultPageFileOperation(panel);

			panel.getSession().performOperation(dpf);
		}
		else
		{
			panel.loadPageFile(fileName);
			panel.getSession().setReadyStatus();
		}
	}
}
