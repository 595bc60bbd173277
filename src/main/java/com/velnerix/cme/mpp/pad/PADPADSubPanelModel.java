/*
 * Resolves the PAD line that the current BOP selection belongs to and reads the values shown by
 * the PAD sub-panel. processMainPanelSelectionChange takes the first selected context, asks
 * PADUtil for its closest PAD predecessor, stores that line, and calls refreshAll on the
 * registered sub-panel when the line changes. The product, year and PAD number are read from that
 * line's master form revision, and the description is read from the line itself. Each getter
 * catches any exception, prints it, posts it in a message box and returns an empty string.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.MessageBox;

public class PADPADSubPanelModel extends AbstractPADPSDSubPanelModel {
	/**
	 * Closest PAD predecessor of the current selection.
	 */
	private IMANComponentBOPLine mCurrentPADCompBL = null;

	/**
	 * These names serve as the form property names read by the getters and as the attribute names
	 * matched in the panel's refreshAttribute.
	 */
	public static final String PAD_PRODUCT = "bk";

	public static final String PAD_YEAR = "bk_year";

	public static final String PAD_PAD = "Process_number";

	public static final String PAD_PESCRIPTION = "bl_rev_object_desc";

	/**
	 * Constructor for PADPADSubPanelModel.
	 */
	public PADPADSubPanelModel(AbstractCMEApplication aapp) {
		super(aapp);
		initMyAttributes();
	}

	/**
	 * Returns the resolved PAD line, which is null until a selection has been processed.
	 */
	protected IMANComponentBOPLine getCurrentRootComponent() {
		return mCurrentPADCompBL;
	}

	protected void initMyAttributes() {
		mMyAttributes.add(PAD_PRODUCT);
		mMyAttributes.add(PAD_YEAR);
		mMyAttributes.add(PAD_PAD);
		mMyAttributes.add(PAD_PESCRIPTION);
	}

	/**
	 * If no PAD line has been resolved yet, the dereference throws a NullPointerException, which
	 * is caught and reported, and the empty string is returned.
	 */
	public String getProduct() {
		String product_s = "";
		try {
			IMANComponent imanc = this.mCurrentPADCompBL
					.getUnderlyingComponent();
			if (imanc != null) {
				IMANComponentForm form = (IMANComponentForm) imanc
						.getRelatedComponent("IMAN_master_form_rev");
				if (form != null) {
					product_s = form.getProperty(PAD_PRODUCT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(this.mSession.getCurrentApplication().getDesktop(),
					e);
		}
		return product_s;
	}

	public String getBkYear() {
		String year_s = "";
		try {
			IMANComponent imanc = this.mCurrentPADCompBL
					.getUnderlyingComponent();
			if (imanc != null) {
				IMANComponentForm form = (IMANComponentForm) imanc
						.getRelatedComponent("IMAN_master_form_rev");
				if (form != null) {
					year_s = form.getProperty(PAD_YEAR);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(this.mSession.getCurrentApplication().getDesktop(),
					e);
		}
		return year_s;
	}

	public String getPAD() {
		String pad_s = "";
		try {
			IMANComponent imanc = this.mCurrentPADCompBL
					.getUnderlyingComponent();
			if (imanc != null) {
				IMANComponentForm form = (IMANComponentForm) imanc
						.getRelatedComponent("IMAN_master_form_rev");
				if (form != null) {
					pad_s = form.getProperty(PAD_PAD);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(this.mSession.getCurrentApplication().getDesktop(),
					e);
		}
		return pad_s;
	}

	/**
	 * Unlike the other three getters, this reads the property from the BOP line directly rather
	 * than from its master form.
	 */
	public String getDescription() {
		String desc_s = "";
		try {
			desc_s = this.mCurrentPADCompBL.getProperty(PAD_PESCRIPTION);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(this.mSession.getCurrentApplication().getDesktop(),
					e);
		}
		return desc_s;
	}

	/**
	 * Does nothing.
	 * 
	 * @param component
	 */
	public void PADPADSubPanel(InterfaceAIFComponent component) {
	}

	/**
	 * Method processMainPanelSelectionChange.
	 * 
	 * @param aibvl_selectedBVL
	 */
	public void processMainPanelSelectionChange(
			AIFComponentContext[] aibvl_selectedBVL) {
		if (aibvl_selectedBVL != null && aibvl_selectedBVL.length > 0
				&& aibvl_selectedBVL[0] != null) {
			// The first selected component must be a BOP line, or the cast throws.
			IMANComponentBOPLine pcomp = (IMANComponentBOPLine) aibvl_selectedBVL[0]
					.getComponent();
			IMANComponentBOMLine closestPredecessor = PADUtil
					.getPADClosestPredecessor(pcomp);
			// Lines are compared by reference. If the predecessor is the same object as before,
			// nothing happens. If both are null, the first test still holds, so the field stays
			// null and the panel refreshes again.
			if (mCurrentPADCompBL == null || mCurrentPADCompBL != closestPredecessor) {
				mCurrentPADCompBL = (IMANComponentBOPLine) closestPredecessor;
				// notify listener
				PADEvent pc_padEvent = null;
				if (mSubPanel != null)
					mSubPanel.refreshAll(pc_padEvent);
			}
		}
	}

}
