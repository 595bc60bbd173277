/*
 * Wraps the ICCTCAEItemRevision stub for CAE item revisions: each public method encodes its string
 * arguments with the server encoding, calls the matching stub operation, and either returns
 * nothing or copies the decoded results into lists the caller supplies. String arrays go through
 * SequenceHelper.toByteSequenceArray, and single strings go into stringValue_u wrappers that stay
 * unset when the argument is null. The relation queries append to the given lists and StringBuffer
 * without clearing them first. Failures inside each stub call and its conversions are rethrown as
 * IMANException, and reinitialize replaces componentTypeStub with a stub fetched through the
 * component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

/**
 * <p>
 *  This class supports methods that are common to all Iman CAE Item 
 *  instances.
 * </p>
 */

public class IMANComponentCAEItemRevisionType extends IMANComponentItemRevisionType
{

/**
 * Create a Dataset with an File attached to it under an
 * ItemRevision.
 *
 * @param datasetId dataSet IDs
 * @param datasetName dataSet Names 
 * @param datasetDescription dataSet Descriptions 
 * @param namedRef namedRef Names 
 * @param fileOSNames the path of file for each named references
 * @param thiscomp the ItemRevision the datasets are attached to
 *
 * @exception IMANException
 */
public void createAttachDatasets( 
			String datasetId[], 
			String[] datasetName, 
			String datasetDescription[], 
			String[] namedRef, 
			String[] fileOSNames, 
			int[] fileOriginalNames, 
			String[] fileURLnames, 
			String[] futuredbname, 
			String[] uid,
			IMANComponentCAEItemRevision thiscomp )
			throws IMANException
{
	// The arrays are converted one by one and passed as parallel sequences in this fixed order;
	// fileOriginalNames goes through as raw ints, and the last argument is the encoded uid of
	// thiscomp, the revision the datasets attach to.
	ICCTCAEItemRevision antTypeStub = (ICCTCAEItemRevision)getStub();
	try
	{
		// A null thiscomp, a null element the helper cannot encode, or an unsupported encoding
		// throws inside the try and is rethrown as IMANException.
		antTypeStub.createAttachDatasets( 
				SequenceHelper.toByteSequenceArray(datasetId, getServerEncodingName()),  
				SequenceHelper.toByteSequenceArray(datasetName, getServerEncodingName()), 
				SequenceHelper.toByteSequenceArray(datasetDescription, getServerEncodingName()), 
				SequenceHelper.toByteSequenceArray(namedRef, getServerEncodingName()), 
				SequenceHelper.toByteSequenceArray(fileOSNames, getServerEncodingName()), 
				fileOriginalNames, 
				SequenceHelper.toByteSequenceArray(fileURLnames, getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(futuredbname, getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(uid, getServerEncodingName()),
				thiscomp.uid.getBytes(getServerEncodingName()) );
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}
/**
 * getSecondaryRelations
 *
 * @param revuid revuid String
 * @param relation relation String
 * @param clientid clientid String
 * @param count count
 * @param uids uids array
 * @param serverid serverid array
 *
 * @exception IMANException
 *
 */
public void getSecondaryRelations(
	String revuid,
	String relation,
	String clientid,
	StringBuffer count,
	java.util.ArrayList uids,
	java.util.ArrayList serverid)
	throws IMANException
{
	ICCTCAEItemRevision ecTypeStub =
		(ICCTCAEItemRevision)getStub();

	try
	{

		// revuid, relation and clientid become stringValue_u wrappers; a null argument leaves its
		// wrapper unset rather than sending encoded text.
		stringValue_u revisionUid = new stringValue_u();
		stringValue_u userString = new stringValue_u();
		stringValue_u serverIdA = new stringValue_u();
            
		IntHolder returnLines = new IntHolder();
		
		stringSeq_tHolder outuid =
		   new stringSeq_tHolder();
		stringSeq_tHolder relatedid =
		   new stringSeq_tHolder();	


		if(revuid != null)
			revisionUid.string_value
				(revuid.getBytes(getServerEncodingName()));

		if(relation != null)
			userString.string_value
				(relation.getBytes(getServerEncodingName()));

		if(clientid != null)
			serverIdA.string_value
				(clientid.getBytes(getServerEncodingName()));
          	
		// The server reports a row count in returnLines and fills two parallel string sequences,
		// outuid and relatedid.
		ecTypeStub.getSecondaryRelations(
					revisionUid, 			
					userString,
					serverIdA,
					returnLines,
					outuid,
					relatedid );	
	
	 // A negative count leaves count, uids and serverid untouched. Otherwise the count's decimal
	 // text is appended to count and the first returnLines entries of each sequence are appended
	 // in order: returnLines 2 with out {u1,u2} and rel {r1,r2} appends 2 to count, u1 and u2 to
	 // uids, and r1 and r2 to serverid.
	 if(returnLines.value >= 0)
	 {  
	    String[] out = 
	     SequenceHelper.toStringArray(outuid.value,
			getServerEncodingName());
		
		String[] rel = 
	     SequenceHelper.toStringArray(relatedid.value,
			getServerEncodingName());	
	
					
		count.append(new Integer(returnLines.value));


		// Existing list contents are kept; reserving capacity beforehand and trimming afterwards
		// changes only the lists' storage, not what they hold.
		uids.ensureCapacity(returnLines.value);
		serverid.ensureCapacity(returnLines.value);
			
		// The loop reads out and rel up to returnLines, so a decoded array shorter than that count
		// throws an index error, which is rethrown as IMANException.
		for (int i = 0; i < returnLines.value; i++)
		{		
			uids.add(out[i]);
			serverid.add(rel[i]);		
				
		}
	
		uids.trimToSize();
		serverid.trimToSize();	
		
	 }	
	
	
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}
/**
 * getPrimaryRelations
 *
 * @param revuid revuid String
 * @param relation relation String
 * @param clientid clientid String
 * @param count count
 * @param uids uids array
 * @param serverid serverid array
 *
 * @exception IMANException
 *
 */

public void getPrimaryRelations(
	String revuid,
	String relation,
	String clientid,
	StringBuffer count,
	java.util.ArrayList uids,
	java.util.ArrayList serverid)
	throws IMANException
{
	// Same flow as getSecondaryRelations but through the stub's getPrimaryRelations; the outputs
	// follow the same count, order and negative-count rules.
	ICCTCAEItemRevision ecTypeStub =
		(ICCTCAEItemRevision)getStub();

	try
	{

		stringValue_u revisionUid = new stringValue_u();
		stringValue_u userString = new stringValue_u();
		stringValue_u serverIdA = new stringValue_u();
            
		IntHolder returnLines = new IntHolder();
		
		stringSeq_tHolder outuid =
		   new stringSeq_tHolder();
		stringSeq_tHolder relatedid =
		   new stringSeq_tHolder();	


		if(revuid != null)
			revisionUid.string_value
				(revuid.getBytes(getServerEncodingName()));

		if(relation != null)
			userString.string_value
				(relation.getBytes(getServerEncodingName()));

		if(clientid != null)
			serverIdA.string_value
				(clientid.getBytes(getServerEncodingName()));
          	
		ecTypeStub.getPrimaryRelations(
					revisionUid, 			
					userString,
					serverIdA,
					returnLines,
					outuid,
					relatedid );	
	
	// With a count of 0 the text 0 is still appended to count, while the lists gain nothing.
	if(returnLines.value >= 0)
	{  
	    String[] out = 
	     SequenceHelper.toStringArray(outuid.value,
			getServerEncodingName());
		
		String[] rel = 
	     SequenceHelper.toStringArray(relatedid.value,
			getServerEncodingName());	
	
					
		count.append(new Integer(returnLines.value));


		uids.ensureCapacity(returnLines.value);
		serverid.ensureCapacity(returnLines.value);
			
		for (int i = 0; i < returnLines.value; i++)
		{		
			uids.add(out[i]);
			serverid.add(rel[i]);		
				
		}
	
		uids.trimToSize();
		serverid.trimToSize();	
		
	 }	
	
	
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}

/**
 * Flattens all secondary revision relations of the given item and revision into three parallel
 * lists: for each entry of primid, count says how many rows belong to it, and that entry is
 * repeated that many times in outrev so that outrev lines up with outid and outsec.
 */
public void getAllSecondaryRevisionRelations(
	String itemId,
	String revisionId,
	java.util.ArrayList outrev,
	java.util.ArrayList outid,
	java.util.ArrayList outsec)
	throws IMANException
{
	ICCTCAEItemRevision ecTypeStub =
              (ICCTCAEItemRevision)getStub();

	try
	{
		 
	   stringValue_u itemUid = new stringValue_u();
       stringValue_u revUid = new stringValue_u();
            
	   // Running total of the per-group counts; it fixes how many entries are copied from outuid
	   // and seconduid.
	   int rcount = 0;
		
	  if(itemId != null)
		  itemUid.string_value
		  (itemId.getBytes(getServerEncodingName()));   
		  
	  if(revisionId != null)
		  revUid.string_value
		  (revisionId.getBytes(getServerEncodingName()));  
		   	  		
	 	  
      longValueSeq_tHolder count = new longValueSeq_tHolder();
		
      stringSeq_tHolder outuid = new stringSeq_tHolder();
      stringSeq_tHolder seconduid = new stringSeq_tHolder();
      stringSeq_tHolder primid = new stringSeq_tHolder();
	  
	  ecTypeStub.getAllSecondaryRevisionRelations( 
		itemUid,
  		revUid,
		primid,
		count,
		outuid,
		seconduid );
		
		try
		{
			   String[] out = 
	              SequenceHelper.toStringArray(outuid.value,
					getServerEncodingName());
				  
			  String[] second = 
	            SequenceHelper.toStringArray(seconduid.value,
					getServerEncodingName());
				  
			 String[] pr = 
	          SequenceHelper.toStringArray(primid.value,
					getServerEncodingName());
				  
			 // The count sequence is converted to ints starting at index 0, and num must hold one
			 // entry for each group in pr.
			 int[] num = 
				SequenceHelper.toIntArray(count, 0 );

 			  
			// Example: pr {P1,P2} with num {2,1} gives rcount 3 and outrev P1,P1,P2; outid and
			// outsec then take the first three entries of out and second.
			for(int i = 0; i < pr.length; i++)
		    {
                 rcount += num[i]; 
				 outrev.ensureCapacity(rcount);
				  for(int j = 0; j < num[i]; j++)
					outrev.add(pr[i]);			
				  
			}

 			 outid.ensureCapacity(rcount);
			 outsec.ensureCapacity(rcount);			 
			 
			  
		    // out and second must hold at least rcount entries; a shorter array, or a num shorter
		    // than pr, throws, and the inner catch rethrows it as IMANException.
		    for (int i = 0; i < rcount; i++)
		    {
         	    outid.add(out[i]);
 				outsec.add(second[i]);
		    }

  		   // Trimming affects storage only; any entries the lists held before the call stay ahead
  		   // of the new ones.
  		   outid.trimToSize();
 		   outsec.trimToSize();			  
		   outrev.trimToSize(); 
		   
		}
		catch ( Exception ex )
		{
			throw new IMANException(ex);
		}
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}


/**
 * Mirror of getAllSecondaryRevisionRelations through the stub's getAllPrimaryRevisionRelations;
 * here the group names come from secondid and are repeated into outrev by the counts, with the
 * same rcount and array-length requirements.
 */
public void getAllPrimaryRevisionRelations(
	String itemId,
	String revisionId,
	java.util.ArrayList outrev,
	java.util.ArrayList outid,
	java.util.ArrayList outsec)
	throws IMANException
{
	ICCTCAEItemRevision ecTypeStub =
              (ICCTCAEItemRevision)getStub();

	try
	{
		 
	   stringValue_u itemUid = new stringValue_u();
       stringValue_u revUid = new stringValue_u();
            
	   int rcount = 0;
		
      if(itemId != null)
		  itemUid.string_value
		  (itemId.getBytes(getServerEncodingName()));   
		  
	  if(revisionId != null)
	 	  revUid.string_value
		  (revisionId.getBytes(getServerEncodingName())); 	  
	 	  
      longValueSeq_tHolder count = new longValueSeq_tHolder();
		
      stringSeq_tHolder outuid = new stringSeq_tHolder();
      stringSeq_tHolder seconduid = new stringSeq_tHolder();
      stringSeq_tHolder secondid = new stringSeq_tHolder();
	  
	  ecTypeStub.getAllPrimaryRevisionRelations( 
		itemUid,
  		revUid,
		secondid,
		count,
		outuid,
		seconduid );
		
       try
		{
			   String[] out = 
	              SequenceHelper.toStringArray(outuid.value,
					getServerEncodingName());
				  
			  String[] second = 
	            SequenceHelper.toStringArray(seconduid.value,
					getServerEncodingName());
				  
			 String[] pr = 
	          SequenceHelper.toStringArray(secondid.value,
					getServerEncodingName());
				  
			 int[] num = 
				SequenceHelper.toIntArray(count, 0 );

 			  
			// Example: pr {S1} with num {3} gives rcount 3 and outrev S1,S1,S1, matched by the
			// first three entries of out and second.
			for(int i = 0; i < pr.length; i++)
		    {
                 rcount += num[i]; 
				 outrev.ensureCapacity(rcount);
				  for(int j = 0; j < num[i]; j++)
					outrev.add(pr[i]);			
				  
			}

 			 outid.ensureCapacity(rcount);
			 outsec.ensureCapacity(rcount);			 
			 
			  
		    for (int i = 0; i < rcount; i++)
		    {
         	    outid.add(out[i]);
 				outsec.add(second[i]);
		    }

  		   outid.trimToSize();
 		   outsec.trimToSize();			  
		   outrev.trimToSize(); 
		   
		}
		catch ( Exception ex )
		{
			throw new IMANException(ex);
		}		 	 	  	
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
} 
/**
 * Sends one relation name for a revision with parallel arrays of secondary revision UIDs,
 * quantities, tags and labels; the string arrays are encoded, while qty goes to the stub as raw
 * ints.
 */
public void setRelations(
	String revuid,
	String relname,
	String[] secrevuid,
	int[] qty,
	String[] tag,
	String[]	label)
	throws IMANException
{
  
	ICCTCAEItemRevision ecTypeStub =
		(ICCTCAEItemRevision)getStub();
           
	try
	{
		stringValue_u revuidA = new stringValue_u();
		stringValue_u relationsA = new stringValue_u();
		
		if(revuid != null)
			revuidA.string_value
				(revuid.getBytes(getServerEncodingName()));  
			
		if(relname != null)
		    relationsA.string_value
				(relname.getBytes(getServerEncodingName())); 			
            
		
		// revuid and relname travel as wrappers that stay unset when null; the three string arrays
		// go through toByteSequenceArray in the same order as the parameters.
		ecTypeStub.setRelations(
					 revuidA,
					 relationsA,
					 SequenceHelper.toByteSequenceArray(secrevuid,
							 getServerEncodingName()),
					 qty,					
					 SequenceHelper.toByteSequenceArray(tag,
							 getServerEncodingName()),
					 SequenceHelper.toByteSequenceArray(label,
							 getServerEncodingName()) );
			
				
	}
    catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}
/**
 * Passes revuid, relation and secondary to the stub's deleteRelations as stringValue_u wrappers,
 * leaving a wrapper unset for each null argument.
 */
public void deleteRelations(
	String revuid,
	String relation,
	String secondary )
	throws IMANException
{
    ICCTCAEItemRevision ecTypeStub =
		(ICCTCAEItemRevision)getStub();
           
	try
	{
		stringValue_u Uid = new stringValue_u();
		stringValue_u relationsA = new stringValue_u();
		stringValue_u secondaryA = new stringValue_u();
		
		if(revuid != null)
			Uid.string_value
				(revuid.getBytes(getServerEncodingName()));  
			
		if(relation != null)
		    relationsA.string_value
				(relation.getBytes(getServerEncodingName())); 

		if(secondary != null)
		    secondaryA.string_value
				(secondary.getBytes(getServerEncodingName())); 				
			
		ecTypeStub.deleteRelations(
					 Uid,
					 relationsA,
					 secondaryA
					 );

	}
    catch (Exception rte)
	{
			
		throw new IMANException(rte);
	}	
}
/**
 * Like deleteRelations but also sends qty and tag; qty travels as an encoded string here, unlike
 * the int array used by setRelations.
 */
public void deleteRelation(
	String revuid,
	String relation,
	String secondary,
	String qty,
	String tag )
	throws IMANException
{
    ICCTCAEItemRevision ecTypeStub =
		(ICCTCAEItemRevision)getStub();
           
	try
	{
		stringValue_u Uid = new stringValue_u();
		stringValue_u relationsA = new stringValue_u();
		stringValue_u secondaryA = new stringValue_u();
		stringValue_u qtyA = new stringValue_u();
		stringValue_u tagA = new stringValue_u();
		
		if(revuid != null)
			Uid.string_value
				(revuid.getBytes(getServerEncodingName()));  
			
		if(relation != null)
		    relationsA.string_value
				(relation.getBytes(getServerEncodingName())); 

		if(secondary != null)
		    secondaryA.string_value
				(secondary.getBytes(getServerEncodingName())); 

 		if(qty != null)
		    qtyA.string_value
				(qty.getBytes(getServerEncodingName())); 

		if(tag != null)
		    tagA.string_value
				(tag.getBytes(getServerEncodingName())); 	
								
			
		ecTypeStub.deleteRelation(
					 Uid,
					 relationsA,
					 secondaryA,
					 qtyA,
					 tagA
					 );

	}
    catch (Exception rte)
	{
			
		throw new IMANException(rte);
	}	
}

/*****************************************************************************
 * Reinitialize this component.
 *
 * @exception IMANException
 *******************************************************************************/
void reinitialize()
	throws IMANException
{
	// Same stub refresh as the geometry item type's reinitialize but through
	// ICCTCAEItemRevisionFactory; the message appears only when the session_suspension debug flag
	// is on.
	if (Debug.isOn("session_suspension"))
		Debug.println("Reinitializing ICCTCAEAnalysisRevision Stub");

	try
	{
		ICCTCAEItemRevisionHolder holder =
			new ICCTCAEItemRevisionHolder();

		((ICCTCAEItemRevisionFactory)
			((IMANComponentTypeFactory)session.
			getComponentFactory(uid)).getFactoryStub2(
			session.getSessionStub())).getComponent(
			uid.getBytes(
				getIMANSession().getServerEncodingName()),
				holder);

		// Assigned only after getComponent returns, so a failed lookup leaves the existing
		// componentTypeStub in place and surfaces as IMANException.
		componentTypeStub = holder.value;
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}
}
