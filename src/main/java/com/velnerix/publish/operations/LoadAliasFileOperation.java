/*
 * Downloads the "ALIASES" file of a dataset, optionally refreshes the dataset, and then gives the
 * file name to the page panel to load as aliases, either appended or not and optionally saved to
 * properties, before setting the session back to ready. The three constructors all chain into the
 * five-argument form.
 */
package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.PublishingPagePanel;

public class LoadAliasFileOperation extends AbstractDatasetFileDownloadOperation
{
	private PublishingPagePanel panel;
	private boolean append;
	private boolean saveToProperties;
	private boolean refresh;

	/**
	 * Please see super
	 */
	public LoadAliasFileOperation(PublishingPagePanel panel, IMANComponentDataset dataset, Boolean append)
	{
		// Defaults saveToProperties to true and refresh to false; a null append fails here when it
		// is unboxed.
		this(panel, dataset, append.booleanValue(), true, false);
	}

	public LoadAliasFileOperation(PublishingPagePanel panel, IMANComponentDataset dataset, boolean append, boolean saveToProperties)
	{
		this(panel, dataset, append, saveToProperties, false);
	}

	public LoadAliasFileOperation(PublishingPagePanel panel, IMANComponentDataset dataset, boolean append, boolean saveToProperties, boolean refresh)
	{
		super(dataset, "ALIASES");
		this.panel = panel;
		this.append = append;
		this.saveToProperties = saveToProperties;
		this.refresh = refresh;
	}

	/**
	 * Call the panel, pass it a dataset and inform it how to process it, if at all.
	 */
	public void executeOperation() throws Exception
	{
		String fileName = downloadFile();

		if (refresh)
		{
			// Runs after the download and before the panel reads the file.
			dataset.refresh();
		}

		panel.loadAliasFile(dataset, fileName, append, saveToProperties);

		panel.getSession().setReadyStatus();
	}
}
