package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBomChange;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBomChangeHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.NoteChangeInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.NoteChangeInfo_s;
import com.velnerix.iman.kernel.icctstubs.NoteChangeInfo_sHolder;
import com.velnerix.iman.kernel.icctstubs.VariantChangeInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.VariantChangeInfo_s;
import com.velnerix.iman.kernel.icctstubs.VariantChangeInfo_sHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------------------
//                          JAVADOC INFORMATION
//------------------------------------------------------------------------------
/**
 * IMANComponentBomChangeType is the interface to the Teamcenter object of type
 *  BomChange.  It is a subclass of IMANComponentType and thus
 * implements or override all the super class methods or interface.
 * 
 * @see IMANComponentType
 **/

public class IMANComponentBomChangeType extends IMANComponentType
{
	/**
	 * Gets the item of the occurrence affected by the given BOM change.
	 *
	 * @param	bomChange	BOM change BomChange for which the affected item
	 *							is to be determined.
	 * @return The affected item, or null if the occurrence is not an item.
	 * @exception IMANException
	 */
	public IMANComponentItem getItem(IMANComponentBomChange bomChange) 
		throws IMANException
	{
		// Output holders: the server fills them with the class name and data of the occurrence,
		// and the component manager builds the client component from them.
		byteSeq_tHolder  classNameHolder	= new byteSeq_tHolder();
		byteSeq_tHolder  dataHolder			= new byteSeq_tHolder();
		IMANComponent	component			= null;
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			// UIDs go to the server as bytes in the server's encoding. An unknown encoding or any
			// server failure reaches the caller as IMANException.
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getOccurrence(bytes, classNameHolder, dataHolder);
		}
		catch (Exception e) 
		{	
			throw new IMANException(e);
		}
		
		IMANComponentManager imanComponentManager = getIMANComponentManager();
		component = imanComponentManager.getIMANComponent(classNameHolder, dataHolder);
			
		// Any occurrence that is not an item, including a null component, yields null rather than
		// a cast failure.
		if (component instanceof IMANComponentItem)
			return (IMANComponentItem) component;
		else
		return null;
	}
	
	/**
	 * Gets the affected BomViewRevision of a BomChange object which is
	 * used to affect BOMLine given a BOMLine in the Change Object Manager.
	 * 
	 * @param	bomChange	BOM change BomChange for which affected BomViewRevision
							to be determined.
	 * @return	The BomViewRevision record in which the change is taking place.
	 * @exception IMANException
	 */
	public IMANComponentBOMViewRevision getAffectedBvr(IMANComponentBomChange bomChange)
	throws IMANException
	{
		byteSeq_tHolder  classNameHolder	= new byteSeq_tHolder();
		byteSeq_tHolder  dataHolder			= new byteSeq_tHolder();
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getAffectedBvr(bytes, classNameHolder, dataHolder);
		}
		catch (Exception e)
		{ throw new IMANException(e); }
		IMANComponentManager imanComponentManager = getIMANComponentManager();
		// The cast expects the server to report a BOMViewRevision. It runs outside the try, so a
		// failing cast is not wrapped in IMANException.
		IMANComponentBOMViewRevision bvrRevision = (IMANComponentBOMViewRevision)imanComponentManager.getIMANComponent(classNameHolder, dataHolder);
		return bvrRevision;
	}

	/**
	 * Get the IMANEngineeringChangeRevision of a Bom change object.
	 * 
	 * @param	bomChange	BOMline for which associated EC Revision
	 *							to be determined.
	 * @return	IMANComponentEngineeringChange	a pointer to the EC Revision for the Change.
	 * @exception IMANException
	 **/
	public IMANComponentEngineeringChange getEC(IMANComponentBomChange bomChange) 
		throws IMANException
	{
		byteSeq_tHolder  classNameHolder	= new byteSeq_tHolder();
		byteSeq_tHolder  dataHolder			= new byteSeq_tHolder();
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getECUid(bytes, classNameHolder, dataHolder);
		}
		catch (Exception e) 
		{ throw new IMANException(e); }
		IMANComponent ecItemRev = null;
		IMANComponentManager componentManager = getIMANComponentManager();
		// The server returns the EC item revision, and the EC component itself is obtained from
		// that revision.
		ecItemRev	= componentManager.getIMANComponent(classNameHolder, dataHolder);
		return ((IMANComponentItemRevision)ecItemRev).getECComponent();
	}

	/**
	 * Gets the change type of a BomChange object which is
	 * used to affect BOMLine
	 *
	 * @param	bomChange	BOM change BomChange for which Change type
							to be determined.
	 * @return	the change type of the BOMline
	 * @exception IMANException
	 **/
	public short getChangeType(IMANComponentBomChange bomChange) throws IMANException
	{
		IntHolder bomChangeHolder = new IntHolder();
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getChangeType(bytes, bomChangeHolder);
		}
		catch (Exception e)
		{ throw new IMANException(e); }
		// The server reports the change type as an int, and it is narrowed to short for callers.
		return (short)bomChangeHolder.value;
	}

	/**
	 * Gets the change category of a BomChange object which is
	 * used to affect BOMLine
	 *
	 * @param	bomChange	BOM change BomChange for which Change category
							value is to be determined.
	 * @return		the change category of the BOMline
	 * @exception IMANException
	 **/
	public short getChangeCategory(IMANComponentBomChange bomChange) throws IMANException
	{
		IntHolder bomChangeHolder = new IntHolder();
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getChangeCategory(bytes, bomChangeHolder);
		}
		catch (Exception e) 
		{ throw new IMANException(e); }
		// Narrowed from the server's int in the same way as getChangeType.
		return (short)bomChangeHolder.value;
	}

	/**
	 * Finds and returns the BOM change objects of the given BOM line.
	 *
	 * @param  bomline	the bomline.
	
	 * @return BOM change objects.
	 * @exception IMANException
	 **/
	 public IMANComponentBomChange[] find(IMANComponentBOMLine bomline) 
					throws IMANException 
	{
		uidSeqValue_uHolder  uidSeqValue_uHolder	 = new uidSeqValue_uHolder();
		uidSeqValue_uHolder  classNameHolder 	 = new uidSeqValue_uHolder();

		ICCTBomChange cctStub = (ICCTBomChange) getStub();
		try
		{
			byte[] bytes = bomline.getUid().getBytes(getServerEncodingName());
			cctStub.find(bytes, uidSeqValue_uHolder, classNameHolder);
		} 
		catch (Exception e)
		{ throw new IMANException(e); }
		// Results keep the order of the vector, and every element is cast to
		// IMANComponentBomChange.
		Vector componentVector = componentVector(uidSeqValue_uHolder, classNameHolder);
		IMANComponentBomChange[] results = new IMANComponentBomChange[componentVector.size()];
		for (int uu = 0; uu < componentVector.size(); uu++)
			results [uu]= (IMANComponentBomChange) componentVector.elementAt(uu);
		return results; 
	}

	/**
	 * This function provides the details of the note changes made to a BOMLine.
	 *
	 * @param   bomChange  The Bom change object for which the change details are
							requested
	 * @return	The note change detail records for the BOM Change.
	 * @exception IMANException
	 **/
	public CMNoteChangeDetails[] getNoteChangeDetails(IMANComponentBomChange bomChange) throws IMANException
	{
		// Journal tracing runs only while the journal is active, so these calls cost nothing
		// otherwise.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANCannedBomChangeType.getNoteChangeDetails");
			Journal.parameterIn(bomChange);
			Journal.endParameter();
		}
		NoteChangeInfo_sHolder noteChangeInfoHolder = new NoteChangeInfo_sHolder();
		// This stays null when the server sends no note type names, so callers can get null rather
		// than an empty array.
		CMNoteChangeDetails[]  notechangeDetails	= null;
		try
		{
		    ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getNoteChangeDetails(bytes, noteChangeInfoHolder);
			NoteChangeInfo_s notechangeStruc = noteChangeInfoHolder.value;

			// Every text field comes back as a byte sequence and is decoded with the session's
			// server encoding.
			String encodingName = session.getServerEncodingName();
			String ecRev		= SequenceHelper.toString(notechangeStruc.ecRevStr, encodingName);
			String ectype		= SequenceHelper.toString(notechangeStruc.ecTypeStr, encodingName);
			String affRev		= SequenceHelper.toString(notechangeStruc.affRevStr, encodingName);
			String probRev		= SequenceHelper.toString(notechangeStruc.probRevStr, encodingName);
			String [] noteType	= SequenceHelper.toStringArray(notechangeStruc.noteTypeNames, encodingName);
			String [] beforeValue = SequenceHelper.toStringArray(notechangeStruc.beforeValues, encodingName);
			String [] afterValue = SequenceHelper.toStringArray(notechangeStruc.afterValues, encodingName);
			String [] formFldNames = SequenceHelper.toStringArray(notechangeStruc.formFldNames, encodingName);
			String [] formFldValues = SequenceHelper.toStringArray(notechangeStruc.formFldValues, encodingName);

			// One detail record is built per note type. Before and after values are read at the
			// same index, so they must be parallel to the note type names and at least as long.
			// The EC, revision and form field values are shared by every record.
			if (noteType != null)
			{
				notechangeDetails = new CMNoteChangeDetails[noteType.length];
				for (int jj = 0; jj < noteType.length; jj++)
					notechangeDetails[jj] = new CMNoteChangeDetails(bomChange,
																		ecRev,
																		ectype,
																		affRev,
																		probRev,
																		noteType[jj],
																		beforeValue[jj],
																		afterValue[jj],
																		formFldNames,
																		formFldValues);
			}
		}
		catch (Exception e)
		{ throw new IMANException(e); }
		if (Journal.assertActive())
		{
			Journal.returnValueArray("Note Change Details", notechangeDetails);
			Journal.endMethod();
		}
		return notechangeDetails;
	}

	 /**
	  * This function provides the history of the note changes made to the BOMLine.
	  *
	  * @param   bomPline  The Bom Line object for which the change history is
							requested
	  * @return	The note change detail records of all BOM Changes of the line.
	  * @exception IMANException
	  **/
	  public CMNoteChangeDetails[] getNoteChangeHistoryInfo(IMANComponentBOMLine bomPline) throws IMANException
	  {
	 	 if (Journal.assertActive())
	 	 {
	 		 Journal.startMethod("IMANCannedBomChangeType.getNoteChangeHistoryInfo");
	 		 Journal.parameterIn(bomPline);
	 		 Journal.endParameter();
	 	 }
	 	 // The holder receives one note change record per BomChange in the line's history.
	 	 NoteChangeInfoSeq_tHolder noteChangeInfoHolder = new NoteChangeInfoSeq_tHolder();
		 CMNoteChangeDetails notechangeDetails;
	 	 Vector notechangeDetailsList = new Vector();
	 	 try
		 {
	 		 ICCTBomChange cctStub = (ICCTBomChange) getStub();
	 		 byte[] bytes = bomPline.getUid().getBytes(getServerEncodingName());
			 cctStub.getNoteChangeHistoryInfo(bytes, noteChangeInfoHolder);
			 NoteChangeInfo_s[] notechangeStrArray = noteChangeInfoHolder.value;

			 String encodingName   = session.getServerEncodingName();
			 // Each record names its own BomChange by UID and class. It is resolved separately so
			 // that every detail points at the change it came from, and the records of all changes
			 // are flattened into one list.
			 for (int jj=0;jj<notechangeStrArray.length;jj++)
			 {
				 String ecRev	  = SequenceHelper.toString(notechangeStrArray[jj].ecRevStr, encodingName);
				 String ectype    = SequenceHelper.toString(notechangeStrArray[jj].ecTypeStr, encodingName);
				 String affRev	  = SequenceHelper.toString(notechangeStrArray[jj].affRevStr, encodingName);
				 String probRev  = SequenceHelper.toString(notechangeStrArray[jj].probRevStr, encodingName);
				 // The object UID and class are raw bytes, decoded directly with the server
				 // encoding.
				 String strObjectUid = new String(notechangeStrArray[jj].noteChangeObj, encodingName);
				 String strObjectClass = new String(notechangeStrArray[jj].noteChangeTypeObj, encodingName);
				 IMANComponentManager imanComponentManager = getIMANComponentManager();
				 IMANComponentBomChange imanBomChange = (IMANComponentBomChange)imanComponentManager.getIMANComponentGivenUid(strObjectUid , strObjectClass);

				 String [] noteTypes = SequenceHelper.toStringArray(notechangeStrArray[jj].noteTypeNames, encodingName);
				 String [] beforeValue = SequenceHelper.toStringArray(notechangeStrArray[jj].beforeValues, encodingName);

				 String [] afterValue = SequenceHelper.toStringArray(notechangeStrArray[jj].afterValues, encodingName);
				 String [] formFldNames = SequenceHelper.toStringArray(notechangeStrArray[jj].formFldNames, encodingName);
				 String [] formFldValues = SequenceHelper.toStringArray(notechangeStrArray[jj].formFldValues, encodingName);

				// A record without note type names contributes no details. Within a record, before
				// and after values must stay index-parallel with the note types.
				if(noteTypes!= null)
				{
					for (int kk = 0; kk < noteTypes.length; kk++)
					{
						notechangeDetails = new CMNoteChangeDetails(imanBomChange,
																ecRev,
																ectype,
																affRev,
																probRev,
																noteTypes[kk],
																beforeValue[kk],
																afterValue[kk],
																formFldNames,
																formFldValues);
						notechangeDetailsList.addElement(notechangeDetails);
					}
				}
			}
		}
		catch (Exception e)
		{ throw new IMANException(e); }
		// An empty history yields an empty array, never null.
		CMNoteChangeDetails[] notechangeDetailsArray = new CMNoteChangeDetails[notechangeDetailsList.size()];
		notechangeDetailsList.toArray(notechangeDetailsArray);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("Note Change History Records", notechangeDetailsArray);
			Journal.endMethod();
		}
		return notechangeDetailsArray;
	}

	/**
	 * Returns Vector with 1st element contains vector of user defined properties
	 * and 2nd element is Vector of their values.
	 * 
	 * @param	bomChanges	BOM change for which properties will be obtained.
	 * @return Vector of 2 elements , 1]vector of names 2] values
	 *
	 * @exception IMANException
	 **/
	public Vector getWatchBoxProperties(IMANComponentBomChange bomChanges) throws IMANException
	{
		// On success the result holds exactly two Vectors: index 0 names and index 1 values,
		// matched by position.
		Vector returnVector = new Vector(2);
		ICCTBomChange cctStub = (ICCTBomChange) getStub();
		try
		{
			stringValueSeq_tHolder  nameHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder  valueHolder = new stringValueSeq_tHolder();
			byte[] bytes = bomChanges.getUid().getBytes(getServerEncodingName());
			cctStub.getWatchBoxProperties(bytes,nameHolder, valueHolder);

			// Names and values are decoded with the server encoding before being copied into
			// Vectors.
			String[] names = SequenceHelper.toStringArray(nameHolder, getServerEncodingName());
			String[] values = SequenceHelper.toStringArray(valueHolder, getServerEncodingName());
			Vector nameVector   = new Vector(names == null ? 0 : names.length);
			Vector valueVector = new Vector(values == null ? 0 : values.length);

			if(names!=null && names.length>0)
				for(int i=0;i<names.length;i++)
					nameVector.addElement(names[i]);

			if(values!=null && values.length >0)
				for(int i=0;i<values.length;i++)
					valueVector.addElement(values[i]);

			returnVector.addElement(nameVector);
			returnVector.addElement(valueVector);
		}
		catch (Exception e)
		{ throw new IMANException(e); }
		return returnVector;
	}

	/**
	 * Method to get the default color
	 *
	 * @param changeType Changetype for which the default color has to be returned.
	 * @return Color 
	 *
	 **/
	public Color getDefaultColor(int changeType)
	{
		Color color = null;
		String rgbvalue = "";
		try 
		{
			IMANPreferenceService preferenceService = session.getPreferenceService();
			// Each known change-type code selects one colour preference. Any other code leaves
			// rgbvalue empty.
			if(changeType == 1) 
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_add");
		 	}
			else if(changeType == 2)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_cancel");
			}
			else if(changeType == 3)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_quantity_change");

			}
			else if(changeType == 6)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_notechange");
			}
			else if(changeType == 4)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_moved");
	 		}
			else if(changeType == 5)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_reshaped");
			}
			else if(changeType == 20)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_common");
			}
			else if(changeType == 7)
			{
				rgbvalue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CM_color_of_variantchange");
			}
		}
		catch (IMANException ie)
		{
			// A failed preference lookup is only printed, and the method still goes on to build a
			// colour.
			ie.printStackTrace();
		}
		// The preference is read as "r,g,b"; for example, "255,0,0" gives red. With no tokens all
		// three components stay 0, giving black. Color needs each component in 0..255.
		StringTokenizer st = new StringTokenizer(rgbvalue, ",");
		int[] rgb;
		int i = 0;
		rgb = new int[3];
		try
		{
			while (st.hasMoreTokens() && i < 3)
			{
				rgb[i] = new Integer(st.nextToken().trim()).intValue();
				i++;
			}
		}
		catch (NumberFormatException nfe)
		{
			// A value that is not a number is printed; the components not yet read stay 0.
			nfe.printStackTrace();
		}
		color = new Color(rgb[0], rgb[1], rgb[2]);
		return color;
	}

	/**
	 * Reinitializes the BomChange component type stub.
	 *
	 * @see IMANComponentType
	 **/
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTBomChange Stub");
		try
		{
			//Get the BomChange factory stub interface
			IMANComponentTypeFactory pBomFactory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
			ICCTBomChangeFactory pBomFactoryStub = (ICCTBomChangeFactory)pBomFactory.getFactoryStub2(session.getSessionStub());

			// Get The Bom Change Type
			ICCTBomChangeHolder  componentHolder = new ICCTBomChangeHolder();
			byte uidBytes[] = uid.getBytes(getIMANSession().getServerEncodingName());
			pBomFactoryStub.getComponent(uidBytes, componentHolder);

			componentTypeStub = componentHolder.value;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
	/**
	 * This function returns the variant change details of a BOM change object.
	 *
	 * @param 	bomChange The BOM change component
	 * @return 	The variant change detail record.
	 * @exception 	IMANException if the operation fails
	 **/
	public CMVariantChangeDetails getVariantChangeDetails(IMANComponentBomChange bomChange) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANCannedBomChangeType.getVariantChangeDetails");
			Journal.parameterIn(bomChange);
			Journal.endParameter();
		}
	    CMVariantChangeDetails variantDetails = null;
		VariantChangeInfo_sHolder    variantInfoHolder = new VariantChangeInfo_sHolder();
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = bomChange.getUid().getBytes(getServerEncodingName());
			cctStub.getVariantChangeDetails(bytes, variantInfoHolder);
			// A variant change carries a single before and after value, so exactly one record is
			// returned, unlike note changes.
			VariantChangeInfo_s variantStrc = variantInfoHolder.value;

			String encodingName = session.getServerEncodingName();
			String ecRev = SequenceHelper.toString(variantStrc.ecRevStr, encodingName);
			String ectype = SequenceHelper.toString(variantStrc.ecTypeStr, encodingName);
			String affRev = SequenceHelper.toString(variantStrc.affRevStr, encodingName);
			String probRev = SequenceHelper.toString(variantStrc.probRevStr, encodingName);
			String beforeValue = SequenceHelper.toString(variantStrc.beforeValue, encodingName);
			String afterValue = SequenceHelper.toString(variantStrc.afterValue, encodingName);
			String [] formFldNames = SequenceHelper.toStringArray(variantStrc.formFldNames, encodingName);
			String [] formFldValues = SequenceHelper.toStringArray(variantStrc.formFldValues, encodingName);

			variantDetails = new CMVariantChangeDetails(bomChange, ecRev, ectype, affRev, probRev, beforeValue, afterValue, formFldNames, formFldValues);
		}
		catch (Exception e)
		{ throw new IMANException(e); }
		if (Journal.assertActive())
		{
			Journal.returnValue("Variant Change Details", variantDetails);
			Journal.endMethod();
		}
		return variantDetails;
	}

	/**
	 * This function is used to get the history of the variant changes
	 * made to a BOM line.
	 *
	 * @param compBomLine The current BOM line.
	 * @return The array of details records for each change record.
	 * @exception IMANException
	 **/
	public CMVariantChangeDetails[] getVariantChangeHistoryInfo(IMANComponentBOMLine compBomLine) 
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANCannedBomChangeType.getVariantChangeHistoryInfo");
			Journal.parameterIn(compBomLine);
			Journal.endParameter();
		}
		CMVariantChangeDetails[]				changeDetailsArray = null;
		VariantChangeInfoSeq_tHolder			changeInfoHolder = new VariantChangeInfoSeq_tHolder();
		Vector										changeDetailsVector = new Vector();
		try
		{
			ICCTBomChange cctStub = (ICCTBomChange) getStub();
			byte[] bytes = compBomLine.getUid().getBytes(getServerEncodingName());
			cctStub.getVariantChangeHistoryInfo(bytes, changeInfoHolder);
			VariantChangeInfo_s[] changeStrcArray = changeInfoHolder.value;

			String encodingName = session.getServerEncodingName();
			// One record is built per variant change. Each record resolves its own BomChange from
			// the UID and class it carries.
			for (int jj=0;jj<changeStrcArray.length;jj++)
			{
				String ecRev = SequenceHelper.toString(changeStrcArray[jj].ecRevStr, encodingName);
				String ectype = SequenceHelper.toString(changeStrcArray[jj].ecTypeStr, encodingName);
				String affRev = SequenceHelper.toString(changeStrcArray[jj].affRevStr, encodingName);
				String probRev = SequenceHelper.toString(changeStrcArray[jj].probRevStr, encodingName);
				String strObjectUid = new String(changeStrcArray[jj].variantChangeObj, encodingName);
				String strObjectClass = new String(changeStrcArray[jj].variantChangeTypeObj, encodingName);
				IMANComponentManager compManager = getIMANComponentManager();
				IMANComponentBomChange bomChange = (IMANComponentBomChange)compManager.getIMANComponentGivenUid(strObjectUid, strObjectClass);
				String beforeValueChange = SequenceHelper.toString(changeStrcArray[jj].beforeValue, encodingName);
				String afterValueChange = SequenceHelper.toString(changeStrcArray[jj].afterValue, encodingName);
				String [] formFldNames = SequenceHelper.toStringArray(changeStrcArray[jj].formFldNames, encodingName);
				String [] formFldValues = SequenceHelper.toStringArray(changeStrcArray[jj].formFldValues, encodingName);

				CMVariantChangeDetails variantChangeDetails = new CMVariantChangeDetails(bomChange,
                                                                                                 ecRev,
                                                                                                 ectype,
                                                                                                 affRev,
                                                                                                 probRev,
                                                                                                 beforeValueChange,
                                                                                                 afterValueChange,
                                                                                                 formFldNames,
                                                                                                 formFldValues);
				changeDetailsVector.addElement(variantChangeDetails);
			}
		}
		catch (Exception e)
		{ throw new IMANException(e); }

		// When there are no variant changes, the result is an empty array, never null.
		changeDetailsArray = new CMVariantChangeDetails[changeDetailsVector.size()];
		changeDetailsVector.toArray(changeDetailsArray);
		if (Journal.assertActive())
		{
			Journal.returnValueArray("Variant Change History Records", changeDetailsArray);
			Journal.endMethod();
		}
		return changeDetailsArray;
	}
}
