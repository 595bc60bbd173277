package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.PublishingPortfolioPanel;

public class LoadPortfolioFileOperation extends AbstractDatasetFileDownloadOperation
{
	private PublishingPortfolioPanel panel;
	private static final String NAMED_REFERENCE_NAME = "PORTFOLIO";

	/**
	 * Please see super
	 */
	public LoadPortfolioFileOperation(PublishingPortfolioPanel panel, IMANComponentDataset dataset)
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

		// The viewer is marked as having no data, but the null file name is still passed to the
		// panel along with the dataset.
		if (fileName == null && panel.getViewerPanel() != null)
		{
			panel.getViewerPanel().setNoViewDataFound();
		}

		panel.loadPortfolioFile(fileName, dataset);

		panel.getSession().setReadyStatus();
	}
}
