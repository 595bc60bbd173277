package com.velnerix.publish.operations;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class LoadDefaultPageFileOperation extends AbstractDatasetFileDownloadOperation
{
	private PublishingPagePanel panel;
	private static final String NAMED_REFERENCE_NAME = "PAGE";
	private Registry reg;

	/**
	 * Please see super
	 */
	public LoadDefaultPageFileOperation(PublishingPagePanel panel)
	{
		// No dataset yet; executeOperation picks it from a preference before downloading.
		super(null, NAMED_REFERENCE_NAME);
		this.panel = panel;

		reg = Registry.getRegistry(this);
	}

	/**
	 * Call the panel, pass it a dataset, and inform it how to process it, if at all.
	 */
	public void executeOperation() throws Exception
	{
		//Make the viewer declare the "loading" display
		if (panel.getViewerPanel() != null)
		{
			panel.getViewerPanel().setLoadingDisplay();
		}

		IMANPreferenceService pref = null;

		try
		{
			pref = panel.getSession().getPreferenceService();
		}
		catch (IMANException ex_1)
		{
			MessageBox.post(reg.getString("noPreferenceService.MESSAGE"), ex_1, reg.getString("noPreferenceService.TITLE"), MessageBox.ERROR);

			return;
		}

		// Cleared so that a failed lookup leaves null and the empty page is loaded, rather than a
		// dataset left over from an earlier run.
		dataset = null;

		//Get the default page dataset and put up
		try
		{
			String prefName = "TCPublishingDefaultEmptyPageTemplate";
			String roleRelation = panel.getRoleRelation();

			// A role relation gets its own preference, e.g. relation "R" reads
			// "TCPublishingDefaultEmptyPageTemplate.R".
			if (roleRelation != null)
			{
				//Insert the role relation into the pref name
				prefName += "." + roleRelation;
			}

			String uid = pref.getString( IMANPreferenceService.IMAN_preference_all, prefName );

			// Try to locate the dataset
			IMANComponent component = null;

			// A missing or empty UID leaves dataset null with no message, so an empty page is
			// loaded.
			if (uid != null && uid.length() > 0)
			{
				component = (IMANComponent)panel.getSession().stringToComponent(uid);

				if (component instanceof IMANComponentDataset)
				{

					dataset = (IMANComponentDataset)component;
				}
				else
				{
					// A UID that resolves to something other than a dataset is reported, then an
					// empty page is loaded.
					MessageBox.post(reg.getString("cannotFindReferencedDataset.ERROR"), reg.getString("cannotFindReferencedDataset.TITLE"), MessageBox.ERROR);
				}
			}
		}
		catch (IMANException ex)
		{
			MessageBox.post(reg.getString("defaultEmptyPagePrefError.MSG"), ex, reg.getString("defaultEmptyPagePrefError.TITLE"), MessageBox.ERROR);
		}

		if (dataset == null)
		{
			//Load a null file
			panel.loadPageFile(null);
		}
		else
		{
			panel.getSession().setStatus(reg.getString("defaultEmptyPageFileLoading")); //$NON-NLS-1$

			// downloadFile reads the dataset field assigned above.
			String fileName = downloadFile();

			// After the message, loadPageFile is still called, with null.
			if (fileName == null)
			{
				MessageBox.post(reg.getString("defaultEmptyPageNoFile.ERROR"), reg.getString("defaultEmptyPageNoFile.TITLE"), MessageBox.ERROR); //$NON-NLS-1$ //$NON-NLS-2$
			}

			panel.loadPageFile(fileName);
		}

		panel.getSession().setReadyStatus();
	}
}
