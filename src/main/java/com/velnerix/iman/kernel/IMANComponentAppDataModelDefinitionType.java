/*
 * Wraps the ICCTAppDataModelDefinition remote stub so callers can ask the server about dataset
 * type definitions, their relations and allowed item types, the datasets under an item revision,
 * and a dataset's named reference files. Each query method encodes UIDs and strings as bytes in
 * the server encoding and calls the stub with a holder that receives the output. It then decodes
 * the returned byte sequences back into UID strings and resolves each one through the component
 * manager into a client component. Failures are wrapped in IMANException, and most methods record
 * their entry, parameters and results in the Journal when it is active. reinitialize fetches a
 * fresh stub from the factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppDataModelDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.TreeSet;

import org.omg.CORBA.SystemException;

/**
 * Type-level component: the query methods act on the data model as a whole, each casting the stub
 * from getStub to ICCTAppDataModelDefinition before calling it.
 */
public class IMANComponentAppDataModelDefinitionType extends IMANComponentConnectionType
{
    /** 
    *
    * Asks for all dataset types registered in the database, one per
    * case-insensitive type name, sorted by name.
    *
    * @return array of dataset type definitions found.
    *
    * @exception IMANException
    */
    public IMANComponentAppDataModelDefinition[] askRegisteredDatasettypes()
        throws IMANException
    {
		// get all the datasets in the aoms
        uidSeq_tHolder aomIn = new uidSeq_tHolder();

        // get handle to component object
        ICCTAppDataModelDefinition component = (ICCTAppDataModelDefinition)getStub();
        try
        {
            // The server fills aomIn.value with one byte sequence per dataset type UID; an empty
            // result gives an empty array and so an empty return.
            component.askAllDMSObjects(aomIn);
            // Holds only upper-cased type names, using TreeSet natural order, to detect
            // case-insensitive duplicates; its final size also sizes the result array.
            TreeSet datasetSortedList = new TreeSet();
            
          	// Comparator - used to sort the tree by name
	        class DatasetComparator implements Comparator
	        {
		        /**
		         * Sorts by dataset_type_name with String.compareTo, which is case-sensitive, so
		         * "Zip" sorts before "alpha" because uppercase letters have lower code points.
		         */
		        public int compare(Object a, Object b)
		        {
			        try
		            {
		                 return ((IMANComponentAppDataModelDefinition)a).getStringProperty("dataset_type_name").compareTo(
		                        ((IMANComponentAppDataModelDefinition)b).getStringProperty("dataset_type_name"));
		            }
		            catch (Exception ex)
		            {
		                // If either name cannot be read, the two definitions count as equal, and
		                // TreeSet.add then rejects the later one.
		                return 0;
		            }
		        }
			}
	        
	        TreeSet datasetList = new TreeSet(new DatasetComparator());		
			// treeSize tracks the size of datasetSortedList before each add, so an increase shows
			// that the name had not been seen.
			int	treeSize = 0;
		    int datasetListLength = aomIn.value.length;

			for (int i = 0; i < datasetListLength; i++)
            {					    
		        // Decodes the UID with the server encoding and resolves it through the component
		        // manager, passing this type's UID as well; the cast requires the server to return
		        // only definition UIDs.
		        IMANComponentAppDataModelDefinition dataset = (IMANComponentAppDataModelDefinition)getIMANComponentManager().getIMANComponentGivenUid(
	            																SequenceHelper.toString(aomIn.value[i], 
	                                                                            getServerEncodingName()),
	                                                                            getUid());
	                                                                            
	            // only keep the first definition seen for each upper-cased type name
	            datasetSortedList.add(dataset.getStringProperty("dataset_type_name").toUpperCase());	                                                                            
	            // Example: for names "Text", "TEXT", "Word" the set sizes are 1, 1, 2, so the
	            // first "Text" and "Word" are kept and "TEXT" is skipped.
	            if (datasetSortedList.size() > treeSize)
				{
				  datasetList.add(dataset);
		          treeSize++;
				}										    										
            }

            IMANComponentAppDataModelDefinition [] refDatasetTemplates 
								= new IMANComponentAppDataModelDefinition [datasetSortedList.size()];
			// Fills the pre-sized array in comparator order, not server order.
			datasetList.toArray(refDatasetTemplates);
            return refDatasetTemplates;
        }
        catch(Exception e)
        {
            // Any failure, whether remote, decoding or a failed cast, reaches the caller as an
            // IMANException carrying the cause.
            throw new IMANException(e);
        }
    }

	
    /**
    *
    * Asks for all the relations which can be used for the given dataset template type.
    *
    * @param refTemplate the dataset template type.
    *
    * @return array of relations.
    *
    * @exception IMANException
    */
    public String[] askDatasettypeRelations(IMANComponentDatasetDefinition refTemplate) 
        throws IMANException
    {
   		String[] relnTypeNames = null;
        try
        {
            // The server fills this holder with byte-sequence strings; toStringArray decodes them
            // with the same server encoding used for the UID.
            stringSeqValue_uHolder relnTypes = new stringSeqValue_uHolder();
            ((ICCTAppDataModelDefinition)getStub()).askDatasettypeRelations(refTemplate.getUid().getBytes(getServerEncodingName()),
                                                                        	relnTypes); 
                                                                        
			relnTypeNames = SequenceHelper.toStringArray(relnTypes, getServerEncodingName());
        }
        catch(SystemException e)
        {
            // SystemException is the CORBA runtime failure; it is wrapped the same way as every
            // other exception.
            throw new IMANException(e);
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
        
        return relnTypeNames;
    }
	
	
    /**
    *
    * Asks for all datasets under the given itemrev that meet the filter criteria
    *
    * @param matchString - [I] - the string to search for
    * @param rev         - [I] - item revision object
    * @return array of datasets found
    *
    * @exception IMANException
    */
    public IMANComponentDataset[] askMatchingDatasetsUnderItemrev(IMANSession session, String matchString,
                                                                    IMANComponentItemRevision rev)
        throws IMANException

    {
    	// Journal calls run only when the journal is active; the startMethod here is closed by
    	// endMethod on the successful return path.
    	if (Journal.assertActive())
    	{
	      Journal.startMethod("IMANComponentAppDataModelDefinitionType.askMatchingDatasetsUnderItemrev");
	      Journal.parameterIn(matchString);
	      Journal.parameterIn(rev);
	      Journal.endParameter();
	    }
	  
        stringValue_u matchStrSearch = new stringValue_u();
        // A non-null match string is sent as bytes in the server encoding; null selects the
        // no-argument form of the union instead.
        if (matchString != null)
        {
	        try
	        {
	        	matchStrSearch.string_value(matchString.getBytes(getServerEncodingName()));
	        } 
	        catch (UnsupportedEncodingException e)
	        {
	        	throw new IMANException(e);
	        }
        }
        else
        	matchStrSearch.string_value();

        uidSeqValue_uHolder refRevisions = new uidSeqValue_uHolder();
         
        // get handle to component object
        ICCTAppDataModelDefinition component = (ICCTAppDataModelDefinition)getStub();
        try
        {
            // Sends the filter and the revision's UID; the server fills refRevisions with the UIDs
            // of the qualifying datasets.
            component.askQualifyingDatasetsUnderItemrev(matchStrSearch,                                                             
                                                        rev.getUid().getBytes(getServerEncodingName()),
                                                        refRevisions);
        }
        catch(Exception e)
        {
        	// The stack trace is journaled before rethrowing, so the failure is recorded even if a
        	// caller catches and ignores it.
        	IMANException ie = new IMANException(e);
        	if (Journal.assertActive())
				Journal.printStackTrace(ie);
			throw ie;
        }

	    String[] refList;
          
        try 
        {
            // Converts the returned byte sequences into UID strings, one per dataset, keeping the
            // server's order.
            refList = SequenceHelper.toUidArray(refRevisions.value, getServerEncodingName());
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
 
        IMANComponentDataset[] refs = new IMANComponentDataset[refList.length];
        int i, length = refList.length;
          
		for (i = 0; i < length; i++)
		{
			// Each UID is resolved on its own, and the cast requires every returned object to be a
			// dataset.
			refs[i] = (IMANComponentDataset)getIMANComponentManager().getIMANComponent(refList[i]);
		}
 
    	if (Journal.assertActive())
		{
			Journal.returnValue("Qualifying Datasets", refs);
			Journal.endMethod();
        }

        return refs;        
    }
   
   
    /**
    *
    * Ask ther allowed itemtypes to which you can attach this dataset type to.
    *
    * @param typeName - [I] - the references datasettemplate.
    * @param relnType - [I] - the relation type.
    * @return the list of supported itemtypes
    *
    * @exception IMANException
    */
    public String[] askDatasettypeItemtypes(String typeName, String relnType)
        throws IMANException
    {

    	// Both string arguments are logged before encoding, so null inputs also appear in the
    	// journal.
    	if (Journal.assertActive())
		{
      		Journal.startMethod("IMANComponentAppDataModelDefinitionType.askDatasettypeItemtypes");
      		Journal.parameterIn(typeName);
      		Journal.parameterIn(relnType);
      		Journal.endParameter();
    	}
	  
        stringValue_u typeNameValue = new stringValue_u();
        // The type name and relation type are encoded independently; either may be null and is
        // then sent in the no-argument union form.
        if (typeName != null)
        {
    		try
    		{
    			typeNameValue.string_value(typeName.getBytes(getServerEncodingName()));
    		} 
    		catch (UnsupportedEncodingException e)
    		{
    			throw new IMANException(e);
    		}
        }
        else
        {
        	typeNameValue.string_value();
        }        
 
        stringValue_u relnTypeValue = new stringValue_u();
        if (relnType != null)
        {

    		try
    		{
    			relnTypeValue.string_value(relnType.getBytes(getServerEncodingName()));
    		} 
    		catch (UnsupportedEncodingException e)
    		{
    			throw new IMANException(e);
    		}
        }
        else
        {
            relnTypeValue.string_value();
        }

        try 
        {
        	stringSeqValue_uHolder typeListHolder = new stringSeqValue_uHolder();
            ((ICCTAppDataModelDefinition)getStub()).askDatasettypeItemtypes(typeNameValue,  
                                                                       relnTypeValue,
                                                                       typeListHolder);
                                                                        
            // The journal entry is closed before the result is decoded, so the returned item types
            // are not logged.
            if (Journal.assertActive())
            	Journal.endMethod();
            
            // return result list
            return SequenceHelper.toStringArray(typeListHolder, getServerEncodingName());
		}
		catch (SystemException e)
		{
		 	// A CORBA failure and any other exception, including a decoding failure, are both
		 	// wrapped the same way.
		 	throw new IMANException(e);
		}
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }
   
   
    /**
    *
    * Ask for all datasets under the given itemrev related to the given dataset
    *
    * @param refMultiSetTemplate - [I] - the connection to use
    * @param rev                 - [I] - item revision object
    * @param tag                 - [I] - the dataset to find related datasets for
    * @return array of datasets found
    *
    * @exception IMANException
    */
    public IMANComponentDataset[] askRelatedDatasetsUnderItemrev(IMANSession session,
                                                    IMANComponentConnection refMultiSetTemplate,
                                                    IMANComponentItemRevision rev,
                                                    IMANComponentDataset tag)
            throws IMANException
    {

    	if (Journal.assertActive())
    	{
      		Journal.startMethod("IMANComponentAppDataModelDefinitionType.askRelatedDatasetsUnderItemrev");
      		Journal.parameterIn(rev);
      		Journal.parameterIn(tag);
      		Journal.endParameter();
        }
        // The holder receives the UIDs of the related datasets filled in by the server.
        uidSeqValue_uHolder refRevisions = new uidSeqValue_uHolder();
         
     	// get handle to component object
        ICCTAppDataModelDefinition component = (ICCTAppDataModelDefinition)getStub();
        
        try
        {
            // Three UIDs are sent in a fixed order: connection, item revision, then the dataset
            // whose relatives are wanted.
            component.askRelatedDatasetsUnderItemrev(refMultiSetTemplate.getUid().getBytes(getServerEncodingName()),
	                                                  rev.getUid().getBytes(getServerEncodingName()),
	                                                  tag.getUid().getBytes(getServerEncodingName()),
	                                                  refRevisions);
        }
        catch(Exception e)
        {
        	// As in the other queries, the wrapped exception is journaled before it propagates.
        	IMANException ie = new IMANException(e);
        	if (Journal.assertActive())
				Journal.printStackTrace(ie);
			throw ie;
        }

	    String[] refList;
          
        try 
        {
            refList = SequenceHelper.toUidArray(refRevisions.value, getServerEncodingName());
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
 
        // The result array has one slot per returned UID, and each slot is filled in order by the
        // loop below.
        IMANComponentDataset[] refs = new IMANComponentDataset[refList.length];
        int i, length = refList.length;
          
		for (i = 0; i < length; i++)
		{
			refs[i] = (IMANComponentDataset)getIMANComponentManager().getIMANComponent(refList[i]);
		}
 
    	if (Journal.assertActive())
		{
			Journal.returnValue("Related Datasets", refs);
			Journal.endMethod();
        }
        return refs;        
    }
  
   
    /**
    *
    * Finds all the namedReferencePointers for a dataset.
    *
    * @param ref - [I] - dataset to get namedReference Objects for
    * @return the results, an array of files
    *
    * @exception IMANException
    */
    public IMANComponentImanFile[] askSupportedNRsUnderDataset(IMANComponentDataset ref)
        throws IMANException 
    {
      	
      	if (Journal.assertActive())
      	{
      		Journal.startMethod("IMANComponentAppDataModelDefinitionType.askSupportedNRsUnderDataset");
      		Journal.parameterIn(ref);
      		Journal.endParameter();
	    }
        
		// out parameters
        uidSeqValue_uHolder out = new uidSeqValue_uHolder();
         
        // get handle to component object
        ICCTAppDataModelDefinition component = (ICCTAppDataModelDefinition)getStub();
        try
        {
		    // Only the dataset's UID is sent; the server returns the UIDs of its named references
		    // in out.
		    component.askSupportedNRsUnderDataset(                                    
		                                 ref.getUid().getBytes(getServerEncodingName()),
		                                 out);
        }
        catch(Exception e)
        {
        	IMANException ie = new IMANException(e);
        	if (Journal.assertActive())
				Journal.printStackTrace(ie);
			throw ie;
        }
	    String[] refList;
          
        try 
        {
            // An encoding failure while decoding the UIDs is wrapped rather than passed on as a
            // checked UnsupportedEncodingException.
            refList = SequenceHelper.toUidArray(out.value, getServerEncodingName());
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
 
        // get the objects for the given uids
        IMANComponentImanFile[] refs = new IMANComponentImanFile[refList.length];
        int i, length = refList.length;
          
		for (i = 0; i < length; i++)
		{
			// Each named reference is resolved and cast to an ImanFile, so the server must return
			// only file UIDs here.
			refs[i] = (IMANComponentImanFile)getIMANComponentManager().getIMANComponent(refList[i]);
		}
 
    	if (Journal.assertActive())
		{
			Journal.returnValue("Named References", refs);
			Journal.endMethod();
        }
        return refs;        
    }

    /**
     * Replaces componentTypeStub with a new stub built from the session's component factory for
     * this type's UID, using the current session stub; it prints a debug trace when
     * "session_suspension" debugging is on.
     */
    void reinitialize()
        throws IMANException
	{
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTAppDataModelDefinition Stub");

        try
		{
			ICCTAppDataModelDefinitionHolder holder = new ICCTAppDataModelDefinitionHolder();
			((ICCTAppDataModelDefinitionFactory)((IMANComponentTypeFactory)session.getComponentFactory(
                                                 uid)).getFactoryStub2(session.getSessionStub()))
                                            .getComponent(
                                                         uid.getBytes(getIMANSession().getServerEncodingName()),
                                                         holder);
            // Stores the stub the factory placed in the holder, replacing the one held before.
            componentTypeStub = holder.value;
        }
        catch (Exception e)
        {
        	throw new IMANException(e);
        }
	}
}
