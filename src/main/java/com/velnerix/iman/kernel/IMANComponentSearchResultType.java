/*
 * Creates search results on the server through the ICCTSearchResult stub and reads back what a
 * result holds. The two create methods turn the inputs into wire form: component references become
 * UID bytes in the server encoding, null arrays become one-element placeholder arrays, and strings
 * and matrices are packed into sequence holders. They then call the stub's create and resolve the
 * new and alternate UIDs it returns into a component through the component manager. The ask
 * methods send a search result's encoded UID and turn the UIDs the server returns into BOMLine or
 * Appearance components; reinitialize replaces the type stub that getStub hands to all of them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.classification.ics.ICSApplicationHelper;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResult;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultHolder;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_s;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * Represents the component type of the IMAN Search Result component.
 */
public class IMANComponentSearchResultType extends IMANComponentType {

	/**
	 * Create new IMAN Search Result, a search result of the
	 * search using the input revision rule, sub-structure window, and attribute
	 * information.
	 *
	 */
	public IMANComponentSearchResult create(IMANComponent targetComp,
		IMANComponentRevisionRule revisionRule, IMANComponentBOMWindow subStructWindow,
		String[] inMappedAttrKeys, String[] inMappedAttrValues, String[] resultItemPropSel,
		ICSProperty[] inICSClassProps, IMANComponentQuery advancedQuery,
		String[] inAdvancedQueryKeys, String[] inAdvancedQueryValues, IMANComponentBOMLine[] selectedItems, 
		double percentageScore, double[] targetTransformMatrix )
		throws IMANException {
		// Parameters are logged only while the journal is active; targetComp, subStructWindow and
		// the saved-query key and value arrays are not logged.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentSearchResultType.create");
			Journal.parameterIn(revisionRule);
			Journal.parameterArrayIn(inMappedAttrKeys);
			Journal.parameterArrayIn(inMappedAttrValues);
			Journal.parameterArrayIn(resultItemPropSel);
			Journal.parameterArrayIn(inICSClassProps);
			Journal.parameterIn(advancedQuery);
			Journal.parameterArrayIn(selectedItems);
			Journal.parameterIn(percentageScore);
			Journal.parameterArrayIn(targetTransformMatrix);
			Journal.endParameter();
		}
		IMANComponentSearchResult imanSearchResult = null;

		// Output holders filled by the stub's create: the new search result's UID and an alternate
		// UID, later passed together to the component manager.
		byteSeq_tHolder inNewUidHolder = new byteSeq_tHolder();
		byteSeq_tHolder outAltUidHolder = new byteSeq_tHolder();
		ICCTSearchResult searchResultStub = (ICCTSearchResult) getStub();
	
		try {
		
			// Each UID union stays in its default state when the matching argument is null, so a
			// null target, rule, window or query is sent as an unset UID rather than failing.
			uidValue_u targetCompUid = new uidValue_u();
			uidValue_u revisionRuleUid = new uidValue_u();
			uidValue_u subStructWindowUid = new uidValue_u();
			uidValue_u advancedQueryUid = new uidValue_u();

			if (targetComp != null){
				targetCompUid.uid_value( targetComp.getUid().getBytes(getServerEncodingName()) );
			}
			if (revisionRule != null){
				revisionRuleUid.uid_value( revisionRule.getUid().getBytes(getServerEncodingName()) );
			}
			if (subStructWindow != null){
				subStructWindowUid.uid_value(subStructWindow.getUid().getBytes(getServerEncodingName()) );
			}

			// Rejects the case where exactly one of the key and value arrays is null; both null or
			// both present passes. This IMANException is thrown inside the try, so the catch below
			// wraps it in another IMANException.
			if( (inMappedAttrKeys != null) != (inMappedAttrValues != null) ) {
				throw new IMANException( "Invalid parameters for the mapped attribute search" );
			}

			// Keys and values are paired by index, so e.g. 3 keys with 2 values is rejected before
			// anything is sent.
			if( ( inMappedAttrKeys != null) && ( inMappedAttrKeys.length != inMappedAttrValues.length ) ) {
				throw new IMANException( "Mapped attribute names and values arrays should have the same length" );
			}
			
			// With both arrays null, the server still receives one key and one value, each the
			// empty string, instead of an empty sequence.
			if( inMappedAttrKeys == null ) {
				inMappedAttrKeys = new String[ 1 ];
				inMappedAttrKeys[ 0 ] = "";
				inMappedAttrValues = new String[ 1 ];
				inMappedAttrValues[ 0 ] = "";
			}
			stringValueSeq_tHolder inMappedAttrKeysHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder inMappedAttrValuesHolder = new stringValueSeq_tHolder();
		
			SequenceHelper.setStringArray( inMappedAttrKeysHolder, inMappedAttrKeys,
				getServerEncodingName() );
			SequenceHelper.setStringArray( inMappedAttrValuesHolder, inMappedAttrValues,
				getServerEncodingName() );

			// A null property selection is likewise replaced by a single empty string.
			if( resultItemPropSel == null ) {
				resultItemPropSel = new String[ 1 ];
				resultItemPropSel[ 0 ] = "";
			}
			stringValueSeq_tHolder resultItemPropSelHolder = new stringValueSeq_tHolder();
			SequenceHelper.setStringArray( resultItemPropSelHolder, resultItemPropSel,
				getServerEncodingName() );

			// A null classification property list becomes one ICSProperty built from 0 and an
			// empty string, so the conversion below always has one element to convert.
			if( inICSClassProps == null ) {
				inICSClassProps = new ICSProperty[ 1 ];
				inICSClassProps[ 0 ] = new ICSProperty( 0, "" );
			}
			ICSProperty_s[] inICSPropertyStruct = ICSApplicationHelper.ICSProperties2ICCSProperties(
				inICSClassProps, getServerEncodingName() );

			if (advancedQuery != null){
				advancedQueryUid.uid_value( advancedQuery.getUid().getBytes(getServerEncodingName()) );
			}

			// Same pairing rules as the mapped attributes: exactly one null array, or arrays of
			// unequal length, raise an exception; both null become one empty key and one empty
			// value.
			if( (inAdvancedQueryKeys != null) != (inAdvancedQueryValues != null) ) {
				throw new IMANException( "Invalid parameters for the saved query search" );
			}

			if( ( inAdvancedQueryKeys != null) && ( inAdvancedQueryKeys.length != inAdvancedQueryValues.length ) ) {
				throw new IMANException( "Entries and values arrays should have the same length" );
			}
			
			if( inAdvancedQueryKeys == null ) {
				inAdvancedQueryKeys = new String[ 1 ];
				inAdvancedQueryKeys[ 0 ] = "";
				inAdvancedQueryValues = new String[ 1 ];
				inAdvancedQueryValues[ 0 ] = "";
			}
			stringValueSeq_tHolder inAdvancedQueryKeysHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder inAdvancedQueryValuesHolder = new stringValueSeq_tHolder();
		
			SequenceHelper.setStringArray( inAdvancedQueryKeysHolder, inAdvancedQueryKeys,
				getServerEncodingName() );
			SequenceHelper.setStringArray( inAdvancedQueryValuesHolder, inAdvancedQueryValues,
				getServerEncodingName() );

			// Initialize the tag array.
			IMANComponentBOMLine bomLines [] = selectedItems;
			String selectedBomLines[] = null;		
			// Each selected BOM line contributes its UID string in order, e.g. three lines give
			// three UIDs; a null or empty array gives a single NULLUID entry.
			if (bomLines != null && bomLines.length != 0 ){
			    selectedBomLines = new String[bomLines.length];
			    
				for (int i = 0; i < bomLines.length; i++) {
					selectedBomLines[i] = bomLines[i].getUid();
				}			
			}
			else{
				selectedBomLines = new String[1];
				selectedBomLines[0] = NULLUID;
			}

			// The union starts in its default state; the UID list is loaded only when
			// selectedItems is not null. An empty array therefore sends the one-element NULLUID
			// list, while null sends the default union.
			uidSeqValue_u selectedItemsHolder = new uidSeqValue_u();
			selectedItemsHolder.__default();			
			if (bomLines != null)
			{
				selectedItemsHolder.seqValue(SequenceHelper.toByteSequenceArray(selectedBomLines,
					getServerEncodingName()));
			}
			
			// If there is a target transform, fill the target matrix with its data.
			int transformType = 0;			
			// Fixed 18-value source window matrix, passed unchanged on every call of this method.
			final double srcWindowTransformMatrix[] = 
				{
					-1.0, 0.0, 0.0,  1.0, 0.0, 0.0,
					 0.0,-1.0, 0.0,  0.0, 1.0, 0.0,
					 0.0, 0.0,-1.0,  0.0, 0.0, 1.0,
				}; 
			
			// Stays six zeros, with transformType 0, unless a target matrix of exactly six values
			// is given; any other length is ignored.
			double trgWindowTransformMatrix[] = new double[ 6 ];
			
			if( (targetTransformMatrix != null) && (targetTransformMatrix.length == 6) ) {
				// Entries 1, 3 and 5 are negated and the others copied, e.g. {1,2,3,4,5,6} becomes
				// {1,-2,3,-4,5,-6}.
				transformType = 3;
				trgWindowTransformMatrix[ 0 ] = targetTransformMatrix[ 0 ];
				trgWindowTransformMatrix[ 1 ] = -targetTransformMatrix[ 1 ];
				trgWindowTransformMatrix[ 2 ] = targetTransformMatrix[ 2 ];
				trgWindowTransformMatrix[ 3 ] = -targetTransformMatrix[ 3 ];
				trgWindowTransformMatrix[ 4 ] = targetTransformMatrix[ 4 ];
				trgWindowTransformMatrix[ 5 ] = -targetTransformMatrix[ 5 ];
			}		
			
			doubleValueSeq_tHolder srcWindowTransformMatrixHolder = new doubleValueSeq_tHolder();
			doubleValueSeq_tHolder trgWindowTransformMatrixHolder = new doubleValueSeq_tHolder();
			SequenceHelper.setDoubleArray(srcWindowTransformMatrixHolder,srcWindowTransformMatrix);
			SequenceHelper.setDoubleArray(trgWindowTransformMatrixHolder,trgWindowTransformMatrix);
									
			// The flag after percentageScore is fixed to false here; createWithZoneInformation
			// passes its getScoreFromQuery argument in that position.
			searchResultStub.create(
		    	targetCompUid, 
		    	revisionRuleUid, 
		    	subStructWindowUid, 
		    	inMappedAttrKeysHolder.value, 
		    	inMappedAttrValuesHolder.value, 
		    	resultItemPropSelHolder.value, 
		    	inICSPropertyStruct, 
		    	advancedQueryUid,
		    	inAdvancedQueryKeysHolder.value, 
		    	inAdvancedQueryValuesHolder.value,
		    	selectedItemsHolder, 
		    	percentageScore,
		    	false,
		    	transformType,
		    	srcWindowTransformMatrixHolder.value,
		    	trgWindowTransformMatrixHolder.value,
		    	inNewUidHolder, 
		    	outAltUidHolder);
		    	
		}
		catch (Exception ex){
			// Every failure in the try block, including the validation exceptions thrown above,
			// reaches the caller as a new IMANException wrapping the cause, and its stack trace is
			// journaled when the journal is active.
			IMANException iex = new IMANException(ex);
			if (Journal.assertActive()) {
				Journal.printStackTrace(iex);
			}
			throw iex;
		}
			
		// Runs only after create succeeded, so both UID holders have been filled by the stub; the
		// component manager builds or finds the component for those UIDs.
		imanSearchResult = (IMANComponentSearchResult)getIMANComponentManager().getIMANComponent(
			inNewUidHolder, outAltUidHolder );
		// Listeners are told about the new component before it is returned.
		imanSearchResult.fireComponentCreateEvent();

		if (Journal.assertActive()) {
			Journal.returnValue("newSearchResult", imanSearchResult );
			Journal.endMethod();
		}		

		return imanSearchResult;
	}
	
	/**
	 * Create new IMAN Search Result, a search result of the
	 * search using the input revision rule, sub-structure window, attribute
	 * information and zone related parameters.
	 *
	 */
	public IMANComponentSearchResult createWithZoneInformation(IMANComponent targetComp,
		IMANComponentRevisionRule revisionRule, IMANComponentBOMWindow subStructWindow,
		String[] inMappedAttrKeys, String[] inMappedAttrValues, String[] resultItemPropSel,
		ICSProperty[] inICSClassProps, IMANComponentQuery advancedQuery,
		String[] inAdvancedQueryKeys, String[] inAdvancedQueryValues, IMANComponentBOMLine[] selectedItems,
		double percentageScore, double[] targetTransformMatrix, double[] zoneMatrix,
		double[] zoneTransformMatrix, int zoneType, boolean getScoreFromQuery )
		throws IMANException {
		// Logs the same parameters as create, plus the zone matrices, zone type and score flag.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentSearchResultType.createWithZoneInformation");
			Journal.parameterIn(revisionRule);
			Journal.parameterArrayIn(inMappedAttrKeys);
			Journal.parameterArrayIn(inMappedAttrValues);
			Journal.parameterArrayIn(resultItemPropSel);
			Journal.parameterArrayIn(inICSClassProps);
			Journal.parameterIn(advancedQuery);
			Journal.parameterArrayIn(selectedItems);
			Journal.parameterIn(percentageScore);
			Journal.parameterArrayIn(targetTransformMatrix);
			Journal.parameterArrayIn(zoneMatrix);
			Journal.parameterArrayIn(zoneTransformMatrix);
			Journal.parameterIn(zoneType);
			Journal.parameterIn(getScoreFromQuery);
			Journal.endParameter();
		}		
		IMANComponentSearchResult newSearchResult = null;

		byteSeq_tHolder inNewUidHolder = new byteSeq_tHolder();
		byteSeq_tHolder outAltUidHolder = new byteSeq_tHolder();
		ICCTSearchResult searchResultStub = (ICCTSearchResult) getStub();
        
		// Unlike create, the UID unions are built outside the try block; validation and conversion
		// errors are still wrapped by the catch below.
		uidValue_u targetCompUid = new uidValue_u();
		uidValue_u revisionRuleUid = new uidValue_u();
		uidValue_u subStructWindowUid = new uidValue_u();
		uidValue_u advancedQueryUid = new uidValue_u();
		
		try {
			if (targetComp != null){
				targetCompUid.uid_value( targetComp.getUid().getBytes(getServerEncodingName()) );
			}
			if (revisionRule != null){
				revisionRuleUid.uid_value( revisionRule.getUid().getBytes(getServerEncodingName()) );
			}
			if (subStructWindow != null){
				subStructWindowUid.uid_value(subStructWindow.getUid().getBytes(getServerEncodingName()) );
			}

			// Mapped-attribute arrays are validated and defaulted exactly as in create.
			if( (inMappedAttrKeys != null) != (inMappedAttrValues != null) ) {
				throw new IMANException( "Invalid parameters for the mapped attribute search" );
			}

			if( ( inMappedAttrKeys != null) && ( inMappedAttrKeys.length != inMappedAttrValues.length ) ) {
				throw new IMANException( "Mapped attribute names and values arrays should have the same length" );
			}
			
			if( inMappedAttrKeys == null ) {
				inMappedAttrKeys = new String[ 1 ];
				inMappedAttrKeys[ 0 ] = "";
				inMappedAttrValues = new String[ 1 ];
				inMappedAttrValues[ 0 ] = "";
			}
			stringValueSeq_tHolder inMappedAttrKeysHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder inMappedAttrValuesHolder = new stringValueSeq_tHolder();
		
			SequenceHelper.setStringArray( inMappedAttrKeysHolder, inMappedAttrKeys,
				getServerEncodingName() );
			SequenceHelper.setStringArray( inMappedAttrValuesHolder, inMappedAttrValues,
				getServerEncodingName() );

			// Null result property selection and null classification properties get the same
			// one-element placeholders as in create.
			if( resultItemPropSel == null ) {
				resultItemPropSel = new String[ 1 ];
				resultItemPropSel[ 0 ] = "";
			}
			stringValueSeq_tHolder inResultItemsHolder = new stringValueSeq_tHolder();
			SequenceHelper.setStringArray( inResultItemsHolder, resultItemPropSel,
				getServerEncodingName() );

			if( inICSClassProps == null ) {
				inICSClassProps = new ICSProperty[ 1 ];
				inICSClassProps[ 0 ] = new ICSProperty( 0, "" );
			}
			ICSProperty_s[] inICSPropertyStruct = ICSApplicationHelper.ICSProperties2ICCSProperties(
				inICSClassProps, getServerEncodingName() );

			if (advancedQuery != null){
				advancedQueryUid.uid_value( advancedQuery.getUid().getBytes(getServerEncodingName()) );
			}

			// Saved-query arrays follow the same null, length and placeholder rules as in create.
			if( (inAdvancedQueryKeys != null) != (inAdvancedQueryValues != null) ) {
				throw new IMANException( "Invalid parameters for the saved query search" );
			}

			if( ( inAdvancedQueryKeys != null) && ( inAdvancedQueryKeys.length != inAdvancedQueryValues.length ) ) {
				throw new IMANException( "Entries and values arrays should have the same length" );
			}
			
			if( inAdvancedQueryKeys == null ) {
				inAdvancedQueryKeys = new String[ 1 ];
				inAdvancedQueryKeys[ 0 ] = "";
				inAdvancedQueryValues = new String[ 1 ];
				inAdvancedQueryValues[ 0 ] = "";
			}
			stringValueSeq_tHolder inAdvancedQueryKeysHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder inAdvancedQueryValuesHolder = new stringValueSeq_tHolder();
		
			SequenceHelper.setStringArray( inAdvancedQueryKeysHolder, inAdvancedQueryKeys,
				getServerEncodingName() );				
			SequenceHelper.setStringArray( inAdvancedQueryValuesHolder, inAdvancedQueryValues,
				getServerEncodingName() );

			// initialize the tag array
	        int transformType = 0;
			// Selected BOM lines are turned into UIDs as in create: none or empty gives a single
			// NULLUID, and a null array leaves the union in its default state.
			IMANComponentBOMLine bomLines[] = selectedItems;
	        String selectedBOMLines[] = null;	        
			if(bomLines != null && bomLines.length != 0) {
				int nItems = bomLines.length;
				selectedBOMLines = new String[nItems];
				for(int i = 0; i < nItems; i++) {
					selectedBOMLines[i] = bomLines[i].getUid();
				}
			} else {
				selectedBOMLines = new String[1];
				selectedBOMLines[0] = NULLUID;
			}
			uidSeqValue_u selectedItemsHolder = new uidSeqValue_u();	
			selectedItemsHolder.__default();
			// The caller's zoneType becomes the transform type; it is replaced by 3 only when no
			// zone transform matrix is given but a six-value target matrix is.
			transformType = zoneType;
			if(bomLines != null){
				selectedItemsHolder.seqValue(SequenceHelper.toByteSequenceArray(selectedBOMLines,  getServerEncodingName()));
			}
			// zone matrices take precedence; otherwise feed the target matrix from the target transform
			
			double srcWindowTransformMatrix[] = 
			{
				-1.0, 0.0, 0.0,  1.0, 0.0, 0.0,
				 0.0,-1.0, 0.0,  0.0, 1.0, 0.0,
				 0.0, 0.0,-1.0,  0.0, 0.0, 1.0,
			};
			
			// Any non-empty zone matrix replaces the whole default source matrix, whatever its
			// length; null or empty keeps the 18 default values.
			if( (zoneMatrix != null) && (zoneMatrix.length > 0) ) {
				srcWindowTransformMatrix = zoneMatrix;
			}
			
			double trgWindowTransformMatrix[] = new double[ 6 ];
			
			// A non-empty zone transform matrix is sent as is, without the sign changes applied to
			// the target matrix, and the target matrix is then ignored.
			if( (zoneTransformMatrix != null) && (zoneTransformMatrix.length > 0) ) {
				trgWindowTransformMatrix = zoneTransformMatrix;
			}
			else {
				// Same conversion as in create, e.g. {1,2,3,4,5,6} becomes {1,-2,3,-4,5,-6}; with
				// neither matrix, six zeros are sent with the caller's zoneType.
				if( (targetTransformMatrix != null) && (targetTransformMatrix.length == 6) ) {
					transformType = 3;
					trgWindowTransformMatrix[ 0 ] = targetTransformMatrix[ 0 ];
					trgWindowTransformMatrix[ 1 ] = -targetTransformMatrix[ 1 ];
					trgWindowTransformMatrix[ 2 ] = targetTransformMatrix[ 2 ];
					trgWindowTransformMatrix[ 3 ] = -targetTransformMatrix[ 3 ];
					trgWindowTransformMatrix[ 4 ] = targetTransformMatrix[ 4 ];
					trgWindowTransformMatrix[ 5 ] = -targetTransformMatrix[ 5 ];
				}
			}
					
			doubleValueSeq_tHolder srcWindowTransformMatrixHolder = new doubleValueSeq_tHolder();
			doubleValueSeq_tHolder trgWindowTransformMatrixHolder = new doubleValueSeq_tHolder();
            SequenceHelper.setDoubleArray(srcWindowTransformMatrixHolder,srcWindowTransformMatrix);
            SequenceHelper.setDoubleArray(trgWindowTransformMatrixHolder,trgWindowTransformMatrix);            
									
			// The same create call as in create, except that getScoreFromQuery is passed through
			// and the transform type may come from zoneType.
			searchResultStub.create(
					  targetCompUid,
					  revisionRuleUid, 
					  subStructWindowUid,
					  inMappedAttrKeysHolder.value, 
					  inMappedAttrValuesHolder.value, 
					  inResultItemsHolder.value, 
					  inICSPropertyStruct,
					  advancedQueryUid,
					  inAdvancedQueryKeysHolder.value, 
					  inAdvancedQueryValuesHolder.value, 
					  selectedItemsHolder,
					  percentageScore,
					  getScoreFromQuery, 
					  transformType, 
					  srcWindowTransformMatrixHolder.value, 
					  trgWindowTransformMatrixHolder.value, 
					  inNewUidHolder,
					  outAltUidHolder);					
		}
		catch (Exception ex){
			IMANException iex = new IMANException(ex);
			if (Journal.assertActive()) {
				Journal.printStackTrace(iex);
			}
			throw iex;
		}
			
		// As in create, the returned UIDs are resolved into the new component, and a create event
		// is fired before it is returned.
		newSearchResult = (IMANComponentSearchResult)getIMANComponentManager().getIMANComponent(
			inNewUidHolder, outAltUidHolder );
		newSearchResult.fireComponentCreateEvent();

		if (Journal.assertActive()) {
			Journal.returnValue("newSearchResult", newSearchResult );
			Journal.endMethod();
		}

		return newSearchResult;
	}

	/**
	 * @param    searchResult The IMANComponentSearchResult instance for which bomline number
	 * 		count if requested.
	 * @return The number of bomlines corresponding to this search result.
	 */
	public int askBOMLineNumber(IMANComponentSearchResult searchResult ) throws IMANException {
		try{
			// The stub writes the count into this holder rather than returning it.
			IntHolder wrapper = new IntHolder();			
			ICCTSearchResult searchResultstub = (ICCTSearchResult)getStub();
			// The search result is identified by its UID encoded in the server encoding; a null
			// searchResult fails here and is wrapped like any other error.
			searchResultstub.askBOMLineNumber(searchResult.getUid().getBytes(getServerEncodingName()), wrapper);
			return wrapper.value;
		} catch ( SystemException e ) {
			throw new IMANException(e);
		} catch ( UnsupportedEncodingException e ) {
			throw new IMANException(e);
		} catch ( ICCTException e ) {
			throw new IMANException(e);
		} catch ( Exception e ) {
			throw new IMANException(e);
		}
	}

	/**
	 * This function fetches the next (howMany) BOMlines corresponding to the search
	 * results.
	 */
	public IMANComponentBOMLine[] askNextBOMLines(IMANComponentSearchResult searchResult, int howMany ) throws IMANException {
		uidSeq_tHolder outItemBOMLineUids;
		try{
			// Output holder the server fills with encoded BOM line UIDs.
			outItemBOMLineUids = new uidSeq_tHolder();			
			
			ICCTSearchResult searchResultstub = (ICCTSearchResult)getStub();
			// howMany is passed through unchecked; the array returned below has as many entries as
			// UIDs the server put into the holder.
			searchResultstub.askNextBOMLines(searchResult.getUid().getBytes(getServerEncodingName()), howMany, outItemBOMLineUids);
	
			// get BOMLine type component.
			IMANComponentType uiItemTypeObj = getIMANSession().getTypeComponent("BOMLine");
			// The BOMLine type's UID is looked up on every call and used to resolve each returned
			// UID as that type.
			String uiItemTypeUid = uiItemTypeObj.getUid();
						
			IMANComponentBOMLine BOMLines[] = new IMANComponentBOMLine[outItemBOMLineUids.value.length];			
			for(int i = 0; i < BOMLines.length; i++) {
				// Each UID is decoded from bytes with the server encoding and resolved by the
				// component manager, keeping the server's order; an empty sequence gives an empty
				// array.
				BOMLines[i] = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponentGivenUid(
						SequenceHelper.toString(outItemBOMLineUids.value[i], getServerEncodingName()), uiItemTypeUid);
			}
			return BOMLines;
		} catch ( SystemException e ) {
			throw new IMANException(e);
		} catch ( UnsupportedEncodingException e ) {
			throw new IMANException(e);
		} catch ( ICCTException e ) {
			throw new IMANException(e);
		} catch ( Exception e ) {
			throw new IMANException(e);
		}
	}

	/**
	 * This function fetches all appearances corresponding to an IMANComponentSearchResult.
	 */
	public IMANComponentAppearance[] askAllAppearances(IMANComponentSearchResult searchResult ) throws IMANException {
		uidSeq_tHolder outAppearanceUids;
		try{
			// Same pattern as askNextBOMLines, but with no count limit and with the Appearance
			// type used to resolve the returned UIDs.
			outAppearanceUids = new uidSeq_tHolder();
			
			ICCTSearchResult searchResultstub = (ICCTSearchResult)getStub();
			searchResultstub.askAllAppearances(searchResult.getUid().getBytes(getServerEncodingName()), outAppearanceUids);
	
			// get Appearance type component.
			IMANComponentType uiItemTypeObj = getIMANSession().getTypeComponent("Appearance");
			String uiItemTypeUid = uiItemTypeObj.getUid();
						
			// The array length follows the number of UIDs returned; the entries are cast to
			// IMANComponentAppearance in the server's order.
			IMANComponentAppearance appearances[] = new IMANComponentAppearance[outAppearanceUids.value.length];			
			for(int i = 0; i < appearances.length; i++) {
				appearances[i] = (IMANComponentAppearance)getIMANComponentManager().getIMANComponentGivenUid(
						SequenceHelper.toString(outAppearanceUids.value[i], getServerEncodingName()), uiItemTypeUid);
			}
			return appearances;
		} catch ( SystemException e ) {
			throw new IMANException(e);
		} catch ( UnsupportedEncodingException e ) {
			throw new IMANException(e);
		} catch ( ICCTException e ) {
			throw new IMANException(e);
		} catch ( Exception e ) {
			throw new IMANException(e);
		}
	}

	/**
	 * This function fetches all BOMline corresponding to an IMANComponentSearchResult.
	 */
	public IMANComponentBOMLine[] askAllBOMLines(IMANComponentSearchResult searchResult ) throws IMANException {
		uidSeq_tHolder outItemBOMLineUids;
		try{
			// Same as askNextBOMLines without a count: the server returns every BOM line UID for
			// the result.
			outItemBOMLineUids = new uidSeq_tHolder();
			
			ICCTSearchResult searchResultstub = (ICCTSearchResult)getStub();
			searchResultstub.askAllBOMLines( searchResult.getUid().getBytes(getServerEncodingName() ), outItemBOMLineUids);
	
			// get BOMLine type component.
			IMANComponentType uiItemTypeObj = getIMANSession().getTypeComponent("BOMLine");
			String uiItemTypeUid = uiItemTypeObj.getUid();
						
			// One BOMLine component per returned UID, in the server's order.
			IMANComponentBOMLine BOMLines[] = new IMANComponentBOMLine[outItemBOMLineUids.value.length];			
			for(int i = 0; i < BOMLines.length; i++) {
				BOMLines[i] = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponentGivenUid(
						SequenceHelper.toString( outItemBOMLineUids.value[i], getServerEncodingName() ), uiItemTypeUid);
			}
			return BOMLines;
		} catch ( SystemException e ) {
			throw new IMANException(e);
		} catch ( UnsupportedEncodingException e ) {
			throw new IMANException(e);
		} catch ( ICCTException e ) {
			throw new IMANException(e);
		} catch ( Exception e ) {
			throw new IMANException(e);
		}
	}


	/**
	 *	Reinitializes the stub to the ICCTSearchResult object.
	 */
	void reinitialize() throws IMANException {
		// The trace line is printed only when the session_suspension debug flag is on.
		if (Debug.isOn("session_suspension")) {
			Debug.println("Reinitializing ICCTSearchResult Stub");
		}
		try {
			// Gets the session's factory for this type's UID, obtains its factory stub from the
			// current session stub, and asks it for the component with this type's UID in the
			// server encoding.
			ICCTSearchResultHolder componentTypeHolder = new ICCTSearchResultHolder();
			((ICCTSearchResultFactory)
				((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())
			).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentTypeHolder);
			// Replaces the stored type stub with the fresh one returned in the holder.
			componentTypeStub = componentTypeHolder.value;
		} catch (Exception excep) {
			// Any failure while fetching the stub is rethrown as an IMANException, and the old
			// stub is left in place.
			IMANException e = new IMANException(excep); throw e;
		}
	}
}
