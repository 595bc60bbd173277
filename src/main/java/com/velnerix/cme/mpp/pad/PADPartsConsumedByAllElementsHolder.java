package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class maintains a table of all the parts which have been consumed in all the
 * elements of a PAD document. The storage information of the table is as follows:
 * key = the absoccuid of the part.
 * value = the summed quantity with which the part has been assigned to the elements.
*/
public class PADPartsConsumedByAllElementsHolder
{
	/**
	 * Key is the absOcc UID string; value is an Integer with the summed bl_quantity.
	 */
	private Hashtable mPartsOfAllPADElements = new Hashtable(10);
	private PADTableDataLoader mElementsLoader = null;
	private PADTableDataLoader mPartsLoader = null;
	private IMANComponentBOPLine mCurrentPADCompBL = null;

	public PADPartsConsumedByAllElementsHolder(IMANSession pSession)
	{
		mElementsLoader = new PADTableDataLoader(pSession, "PSDChildTypesPref", false);
		mPartsLoader = new PADTableDataLoader(pSession, "PADElementAssignedPartsTypesPref", false);
	}

	/**
	 * Use this method to refresh the UID's of the parts consumed by elements of the PAD.
	 * Components that are not an IMANComponentBOPLine are ignored.
	 * @param ancestor the PAD line.
	 * @param recompute reload even if the PAD line has not changed.
	*/
	public void refreshUIDs(IMANComponent ancestor, boolean recompute)
	{
		if (ancestor instanceof IMANComponentBOPLine)
		{
			IMANComponentBOPLine cmpBL = (IMANComponentBOPLine)ancestor;
			// The comparison is by identity. The same line object keeps the cached counts unless
			// recompute is set.
			if (recompute || (mCurrentPADCompBL == null) || (mCurrentPADCompBL != cmpBL))
			{	
				mCurrentPADCompBL = cmpBL;
				reloadPartsOfAllPADElements(mCurrentPADCompBL);
			}
		}
	}

	/**
	 * Reloads the Hashtable containing information about the parts consumed by all elements of a pad.
	 * @param padComp the PAD line.
	*/
	public void reloadPartsOfAllPADElements(IMANComponentBOPLine padComp)
	{
		// Walks PAD line, then its PSD children, then their elements (types from
		// PSDChildTypesPref), then each element's assigned parts
		// (PADElementAssignedPartsTypesPref). Parts without an absOcc UID are skipped. Example:
		// one part with quantity 2 in one element and 3 in another is stored as 5.
		mPartsOfAllPADElements.clear();
		Object[] psdElements = getPADPSDs(padComp);
		IMANComponent psdElement = null;
		Object[] childElements = null;
		for (int i=0; ((psdElements != null) && (i < psdElements.length)); i++)
		{
			psdElement = (IMANComponent)psdElements[i];
			childElements = mElementsLoader.getTableData(psdElement);
			for (int j=0; ((childElements != null) && (j < childElements.length)); j++)
			{
				IMANComponent compBL = (IMANComponent)childElements[j];
				Object[] assignedParts = mPartsLoader.getTableData(compBL);
				for (int k=0; ((assignedParts != null) && (k < assignedParts.length)); k++)
				{
					IMANComponent part = (IMANComponent)assignedParts[k];
					part.toString();
					String absOccUID = PADUtil.getAbsOccUID(part);
					Integer qty;
					if (absOccUID != null)
					{
						int intQty;
						int partQuantity = getPartQuantity(part);
						if (mPartsOfAllPADElements.containsKey(absOccUID))
						{
							intQty = ((Integer)mPartsOfAllPADElements.get(absOccUID)).intValue();
							intQty += partQuantity;
							qty = new Integer(intQty);
						}
						else
						{
							qty = new Integer(partQuantity);
						}
						mPartsOfAllPADElements.put(absOccUID, qty);
					}	
				}
			}
		}
	}

	/**
	 * Receives a PAD line and returns its child lines whose item revision is a PSD revision.
	 * @param compBL the PAD line.
	 * @return Object[] || null if an error occured.
	*/
	private Object[] getPADPSDs(IMANComponentBOPLine compBL)
	{
		ArrayList arrList = null;
		try
		{
			// arrList is still null if getChildren throws, so the method returns null. A failure
			// later in the loop returns the PSDs collected so far.
			AIFComponentContext[] psdContexts = compBL.getChildren();
			IMANComponent psdComp, itemRevOrMaster;
			IMANComponentBOPLine psdBL;

			arrList = new ArrayList();
			for (int i=0; ((psdContexts != null) && (i < psdContexts.length)); i++)
			{
				psdComp = (IMANComponent)psdContexts[i].getComponent();
				if (psdComp instanceof IMANComponentBOPLine)
				{
					psdBL = (IMANComponentBOPLine)psdComp;
					itemRevOrMaster = psdBL.getItemRevision();
					if ( (itemRevOrMaster != null) && itemRevOrMaster.isTypeOf("MEPSDRevision"))
						arrList.add(psdBL);
				}
			}

		}
		catch(IMANException iex)
		{
			// Exceptions that PADUtil.ignoreException accepts are dropped silently.
			if( !PADUtil.ignoreException(iex) )
			{
				iex.printStackTrace();
				MessageBox.post(iex);
			}
		}
		if (arrList != null)
			return arrList.toArray();
		else
			return null;
	}

	/**
	 * Method to tell how many times the passed part has been consumed by any of the elements
	 * of the current PAD. If the part is not consumed, then 0 is returned.
	 * @param part A part assigned to elements/ consumed by elements.
	 * @return int quantity
	*/
	public int getConsumedByAnyElementInThisPADRefCounter(IMANComponent part)
	{
		String absOccUID = null;
		absOccUID = PADUtil.getAbsOccUID(part);
		int refCounter = 0;
		// Returns 0 both for a part with no absOcc UID and for one not in the table.
		if ((absOccUID != null) && mPartsOfAllPADElements.containsKey(absOccUID))
			refCounter = ((Integer)mPartsOfAllPADElements.get(absOccUID)).intValue();
		return refCounter;
	}

	/**
	 * Method to tell whether the passed part has been consumed by any of the elements
	 * of the current PAD.
	 * @param part A part assigned to elements/ consumed by elements.
	 * @return true if part is consumed in atleast one of the pad's elements, else false.
	*/
	public boolean isConsumedByAnyElementInThisPAD(IMANComponent part)
	{
		String absOccUID = null;
		absOccUID = PADUtil.getAbsOccUID(part);
		if (absOccUID == null)
		{
			return false;
		}
		else
		{
			// The key stays after reductions, so a part whose count has dropped to 0 or below
			// still reports true.
			if (mPartsOfAllPADElements.containsKey(absOccUID))
				return true;
			else
				return false;
		}
	}

	/**
	 * Method to reduce the reference counter for a part by its quantity. If the part does not
	 * currently exist in the consumed parts list, it won't do anything.
	 * @param part a part (in bl-line terms).
	*/
	public void reduceConsumedByAnyElementInThisPADRefCounter(IMANComponent part)
	{
		String absOccUID = PADUtil.getAbsOccUID(part);
		if ( (absOccUID != null) && mPartsOfAllPADElements.containsKey(absOccUID) )
		{
			// The subtraction is not clamped and the entry is never removed. Example: 5 reduced by
			// a quantity of 2 leaves 3; further calls can go negative.
			int oldQty = ((Integer)mPartsOfAllPADElements.get(absOccUID)).intValue();
			int partQuantity = getPartQuantity(part);
			Integer qty = new Integer(oldQty - partQuantity);
			mPartsOfAllPADElements.put(absOccUID, qty);
		}
	}

	private int getPartQuantity(IMANComponent part)
	{
		String propertyValue = null;
		int intQty;
		try
		{
			// When the read fails, the error is posted and the quantity falls back to 1.
			propertyValue = part.getProperty("bl_quantity");
		}
		catch(IMANException iex)
		{
			iex.printStackTrace();
			MessageBox.post(iex);
		}

		// Missing or blank quantity counts as 1. A decimal quantity such as "1.5" is truncated to a
		// whole number; text that is not a number throws NumberFormatException, not caught here.
		if ((propertyValue != null) && (!propertyValue.trim().equals("")))
			intQty = Double.valueOf(propertyValue).intValue();
		else
			intQty = 1;
		return intQty;
	}

}
