/*
 * Model behind a PSD sub-panel that reads and writes properties of the one BOP line currently
 * selected in the main panel. processMainPanelSelectionChange stores that line in
 * mSelectedPSDCompBL and asks the sub-panel to refresh; every getter and setter then works from
 * that field. Title and variant are read straight from the line, while note and engineering
 * reference live on the master form of the line's underlying revision. Images are datasets related
 * to the revision, and changing the preferred one runs an ImageUpdater inside a UIOperation that
 * swaps relations and then refreshes the sub-panel's combo box on success.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.ArrayList;
import java.util.List;

public class PADPSDSubPanelModel extends AbstractPADPSDSubPanelModel
{
	/**
	 * Selected line shared by all accessors; it stays null until the first non-empty selection,
	 * and calls made before then fail inside their try blocks and end up in the error dialog.
	 */
	private IMANComponentBOPLine mSelectedPSDCompBL = null;
	
	/**
	 * Names 23, 25 and 26 are read from the BOP line itself, while 24 and 27 are read from the
	 * revision's master form.
	 */
	public static final String PSD_TITLE        = "bl_rev_object_desc";
	public static final String PSD_NOTE        	= "process_notes";
	public static final String PSD_VARIANT     	= "bl_variant_condition";
	public static final String PSD_VARIANT_CONDITION_TAG     	= "bl_condition_tag";
	public static final String PSD_ENG_REF    	= "eng_ref";
	
	public PADPSDSubPanelModel(AbstractCMEApplication app)
	{
		super(app);
		initMyAttributes();
	}
	
	/**
	 * Called from the constructor after super(app), so the inherited mMyAttributes list exists
	 * before these property names are added.
	 */
	protected void initMyAttributes()
	{
		mMyAttributes.add(PSD_TITLE);
		mMyAttributes.add(PSD_NOTE);				
		mMyAttributes.add(PSD_VARIANT);
		mMyAttributes.add(PSD_VARIANT_CONDITION_TAG);
		mMyAttributes.add(PSD_ENG_REF);
    }
	
	/**
	 * Returns null before any selection has been processed.
	 */
	protected IMANComponentBOPLine getCurrentRootComponent()
	{
		return mSelectedPSDCompBL;
	}
	
	/**
	 * Returns "" when the lookup throws; the error is printed and shown in a dialog.
	 */
	public String getTitle()
	{
		String rTitle = "";
		try
		{
			rTitle = mSelectedPSDCompBL.getProperty(PSD_TITLE);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}	
		return rTitle;
	}

	public void setTitle(String pTitle)
	{
		try
		{
			mSelectedPSDCompBL.setProperty(PSD_TITLE, pTitle);							
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}	
	}	
	
	/**
	 * Walks line, then underlying revision, then its master form; a missing revision or form
	 * leaves the result as "".
	 */
	public String getNote()
	{
		String rNote = "";
		try
		{			
			IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();			
			if(null != psdRev)
			{
				IMANComponentForm master = (IMANComponentForm)psdRev.getRelatedComponent("IMAN_master_form_rev");
				if(null != master){
					rNote =  master.getProperty(PSD_NOTE);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}		
		return rNote;
	}

	/**
	 * A missing revision or master form is only written to stderr, not shown to the user; only
	 * exceptions reach the dialog.
	 */
	public void setNote(String pNote)
	{
		try
		{
			IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();			
			if(null != psdRev)
			{
				IMANComponentForm master = (IMANComponentForm)psdRev.getRelatedComponent("IMAN_master_form_rev");
				if(null != master){
					master.setProperty(PSD_NOTE, pNote);
				}else
				{
					System.err.println("PSD Master Form is null in setNote()");
				}
			}else
			{
				System.err.println("PSD Revision is null in setNote()");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}	
	}
	
	
	public String getVariant()
	{
		String rVariant = "";
		try
		{
			rVariant = mSelectedPSDCompBL.getProperty(PSD_VARIANT);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}		
		return  rVariant;
	}
	
	/**
	 * Returns null when there is no revision or no preferred-image relation.
	 */
	public IMANComponentDataset getPADPreferredImage()
	{
		IMANComponentDataset preferredImage = null;
		try
		{
			IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();			
			if(null != psdRev)
			{
				preferredImage = (IMANComponentDataset)psdRev.getRelatedComponent("TC_PADPreferredImage");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}	
		return preferredImage;
	}
		
	/**
	 * Runs the relation change as a UIOperation labelled with registry text around the image's
	 * name. Exceptions here, including a null argument failing at toString, are only printed.
	 */
	public void setPADPreferredImage(IMANComponentDataset pPreferredImage)
	{
		try
		{
			UIOperation operation = new UIOperation(mCurrApp, mCurrApp.getDesktop());
			Registry registry = Registry.getRegistry(mSubPanel);			

			operation.setOperation(new ImageUpdater(pPreferredImage));
			operation.setOperationParameters(new StringBuffer()
				.append(registry.getString("changePreferredImage1.NAME",
					"!!!Change \"")).append(
					pPreferredImage.toString()).append(
					registry.getString("changePreferredImage2.NAME",
						"!!!\" to preferred image")).toString(),
				new Runnable()
				{
					public void run()
					{
						// The callback refreshes the combo box only when the operation succeeded
						// and the sub-panel is a PADPSDSubPanel.
						if(operation.successful() && mSubPanel instanceof PADPSDSubPanel)
						{
							((PADPSDSubPanel)mSubPanel).refreshComboBox();
						}
					}
				}
				);
			operation.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the given dataset the preferred image. With A preferred and B, C as images, choosing C
	 * moves A into TC_PADImage and moves C into TC_PADPreferredImage.
	 */
	private class ImageUpdater extends AbstractAIFOperation
	{
		private IMANComponentDataset mPreferredImage = null;
		
		private ImageUpdater(IMANComponentDataset pPreferredImage)
		{
			mPreferredImage = pPreferredImage;
		}
		
		public void executeOperation()
		{
			try
			{
				IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();				
				IMANComponentDataset oldPreferredImage = (IMANComponentDataset)psdRev.getRelatedComponent(
													         "TC_PADPreferredImage");
				// A null image leaves everything unchanged; the old preferred image has already
				// been fetched by this point.
				if (mPreferredImage == null)
					return;
				
				// Choosing the current preferred image is a no-op.
				if(!mPreferredImage.equals(oldPreferredImage))
				{
					if (oldPreferredImage != null)
					{
						// Each relation change has its own try, so a failed step is logged and the
						// later steps still run.
						try
						{
							psdRev.remove("TC_PADPreferredImage", oldPreferredImage);
						}
						catch(Exception e)
						{
							Debug.println("PAD", "PADPSDSubPanelModel.executeOperation: (changeRelation) Exception caught - " + e.getMessage());
							Debug.printStackTrace("PAD", e);
						}
					
						try
						{
							psdRev.add("TC_PADImage", oldPreferredImage);
						}
						catch(Exception e)
						{
							Debug.println("PAD", "PADPSDSubPanelModel.executeOperation: (changeRelation) Exception caught - " + e.getMessage());
							Debug.printStackTrace("PAD", e);
						}
					}

					try
					{
						psdRev.remove("TC_PADImage", mPreferredImage);
					}
					catch(Exception e)
					{
						Debug.println("PAD", "PADPSDSubPanelModel.executeOperation: (changeRelation) Exception caught - " + e.getMessage());
						Debug.printStackTrace("PAD", e);
					}


					try
					{
						psdRev.add("TC_PADPreferredImage", mPreferredImage);
					}
					catch(Exception e)
					{
						Debug.println("PAD", "PADPSDSubPanelModel.executeOperation: (changeRelation) Exception caught - " + e.getMessage());
						Debug.printStackTrace("PAD", e);
						// If adding as preferred fails, the dataset is put back among ordinary
						// images so it does not drop off both relations; a failure here reaches
						// the outer catch.
						psdRev.add("TC_PADImage", mPreferredImage);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

    public Object[] getPADImages()
	{
		IMANComponent[] padImages = null;

		try
		{
			IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();
			if(null != psdRev)
			{
				padImages = psdRev.getRelatedComponents("TC_PADImage");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}

		// Returns null, never an empty array, when there is no revision, the lookup failed, or no
		// related component is a dataset.
		if (padImages == null)
			return null;

		List list = new ArrayList();

		IMANComponentDataset dataset = null;

		for (int i=0; i < padImages.length; i++)
		{
			if (padImages[i] instanceof IMANComponentDataset)
			{
				dataset = (IMANComponentDataset)padImages[i];
				list.add(dataset);
			}
		}

		if (list.size() > 0)
			return list.toArray();
		else
			return null;
	}
	
    //get images from preferred/ non preferred images
	public Object[] getAllIllustrations()
	{
		// Puts the preferred image first. Preferred P with images [A, P, B] gives [P, A, B],
		// because entries with P's UID are skipped.
		IMANComponentDataset preferredImage = getPADPreferredImage();
		Object[] padImages = getPADImages();

		// Without a preferred image the plain image list is returned, which may be null.
		if (preferredImage == null)
			return padImages;

		if (padImages == null)
		{
			IMANComponentDataset[] image = new IMANComponentDataset[1];
			image[0] = preferredImage; 
			return image;
		}

		List list = new ArrayList();
		list.add(preferredImage);
		
		Debug.println("PAD", "getAllIllustrations(): 0 - " + preferredImage.toString());

		// index only numbers the debug lines and counts the entries added after the preferred
		// image.
		int index = 1;
		for (int i=0; i < padImages.length; i++)
		{
			// The cast holds because getPADImages keeps only datasets.
			if (!((IMANComponentDataset)padImages[i]).getUid().equals(preferredImage.getUid()))
			{
				list.add(padImages[i]);
				
				Debug.println("PAD", "getAllIllustrations(): " + index + " - " + padImages[i].toString());
				index++;
			}
		}

		return ((IMANComponentDataset[])(list.toArray(new IMANComponentDataset[0])));
	}

	
	public String getEngineeringReference()
	{
		String rEngRef = "";
		try
		{
			IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();			
			if(null != psdRev)
			{
				IMANComponentForm master = (IMANComponentForm)psdRev.getRelatedComponent("IMAN_master_form_rev");				
				if(null != master){
					rEngRef =  master.getProperty(PSD_ENG_REF);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}		
		return rEngRef;
	}

	/**
	 * Follows the same path as setNote: missing revision or form goes to stderr, exceptions go to
	 * the dialog.
	 */
	public void setEngineeringReference(String pEngRef)
	{
		try
		{
			IMANComponent psdRev= mSelectedPSDCompBL.getUnderlyingComponent();			
			if(null != psdRev)
			{
				IMANComponentForm master = (IMANComponentForm)psdRev.getRelatedComponent("IMAN_master_form_rev");				
				if(null != master){
					master.setProperty(PSD_ENG_REF, pEngRef);
				}else
				{
					System.err.println("PSD Master Form is null in setEngineeringReference()");
				}
			}else
			{
				System.err.println("PSD Revision is null in setEngineeringReference()");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			MessageBox.post(mSession.getCurrentApplication().getDesktop(), e);
		}	
	}
	
	public void processMainPanelSelectionChange(AIFComponentContext[] pContexts)
	{
  		// Empty or null input keeps the previous selection and skips the refresh.
  		if (pContexts == null || pContexts.length == 0) {
			return;
		}

		if (pContexts[0] == null){
			return;
		}

		// Only the first context is used; its component must be a BOP line for the cast.
		mSelectedPSDCompBL = (IMANComponentBOPLine) pContexts[0].getComponent();
				
            
		//update UI-display;--refresh all the tabs
		PADEvent event = null;	
		if(null != mSubPanel)
		{
		   // refreshAll receives a null event.
		   mSubPanel.refreshAll(event); 		
		}
	}		
	
}
