/*
 * Runs the dataset operations of one dataset type: it turns Java arguments into byte sequences in
 * the server encoding, calls the ICCTDataset stub, and maps the uids that come back to components
 * through the component manager. Create, find, revise, latest, naming and tool calls go straight
 * to the stub. The file-transfer methods also pass tickets through FmsFileCacheProxy, and they
 * throw an IMANException built from the "noFCC" message when the file cache is not enabled.
 * Uploads request write tickets for the highest revision plus one, register and upload the files,
 * and then commit or check them in, rolling the upload back if a later step throws. getNewID and
 * getNewRev record their last suggestion in fields that isNewIDModifiable and isNewRevModifiable
 * compare against, so each of those checks must follow its matching getter.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTDataset;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.StringHelper;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * IMANComponentDatasetType is used to typify an Dataset.
 * <p>
 * All IMANComponentDataset's must be instantiated in association with an IMANComponentDatasetType.
 * This class controls the operation of all IMANComponentDataset's of a given Dataset type.
 */
public class IMANComponentDatasetType extends IMANComponentType
{
    /**
     * Text of the suggestion returned by the last successful getNewID call. isNewIDModifiable
     * compares the caller's ID with it byte for byte in the server encoding.
     */
    private String newIDLastReturned = null;
    /**
     * Boolean the server returned with that same getNewID suggestion. isNewIDModifiable hands it
     * back when both the seed and the ID match.
     */
    private boolean newIDCanBeModified = false;
    /**
     * Seed that isNewIDModifiable compares with the caller's seed. While it is null, only a null
     * seed from the caller passes the check.
     */
    private String oldDatasetIDSeed = null;

    /**
     * Text of the revision ID returned by the last successful getNewRev call. isNewRevModifiable
     * compares it with String.equals.
     */
    private String newRevLastReturned = null;
    /**
     * Boolean the server returned with that getNewRev suggestion. isNewRevModifiable returns it
     * when the seed and the revision ID both match.
     */
    private boolean newRevCanBeModified = false;
    /**
     * Seed passed to the last successful getNewRev call, which may be null. It is stored together
     * with the suggestion so the two stay in step.
     */
    private String oldDatasetRevIDSeed = null;

    /**
     * Storage type numbers for text and binary files. The transfer code below writes the same
     * values as literals: 4096 when a file's format equals "text" in any case, 8192 otherwise.
     */
    private static final int SS_TEXT = 4096;
    private static final int SS_BINARY = 8192;
    /**
     * Site preference key read by the six-argument setFiles. Only the exact value "TRUE" keeps the
     * 30-character file name limit; any other value gives 132.
     */
    private static final String IMAN_TRUNCATE_FILE_NAME = "IMAN_truncate_file_name";
    /**
     * Same number as the write mode passed to each TransientTicketInfo in the tool-based getFiles.
     */
    private static final int SS_WRITE = 2;

    /**
     * Creates an instance of IMANComponentDataset given the name of the new Dataset
     * to be created.
     *  
     * @param  name  name of the new Dataset.
     * @param  type  type of Dataset.
     * @param  format  Format of Dataset's files.
     * @return  an instance of IMANComponentDataset.
     * @exception IMANException
     */
    public IMANComponentDataset create(String name, String type, String format)
        throws IMANException
    {
        // Delegates with no description, reference or tool. Those three travel as unions with no
        // string set, not as empty strings.
        return create(name, type, null, null, format, null);
    }

    /**
     * Creates an instance of IMANComponentDataset given the name of the new Dataset
     * to be created with a default tool.
     *  
     * @param  name  name of the new Dataset.
     * @param  type  type of Dataset.
     * @param  format  Format of Dataset's files.
     * @param  tool  Tool of the Dataset.
     * @return  an instance of IMANComponentDataset.
     * @exception IMANException
     */
     public IMANComponentDataset create(String name, String type, String format, String tool)
         throws IMANException
     {
      // Same as the three-argument form, but the tool is forwarded. A null tool still leaves the
      // mode union unset.
      return create(name, type, null , null, format, tool);
     }

      /**
      * Creates an instance of IMANComponentDataset given the name of the new Dataset
      * to be created and reference.
      *  
     * @param  name  name of the new Dataset.
     * @param  type  type of Dataset.
     * @param  description  Description of the Dataset.
     * @param  reference  Reference of the Dataset.
     * @param  format  Format of Dataset's files.
     * @return  an instance of IMANComponentDataset.
     * @exception IMANException
     */
    public IMANComponentDataset create(String name, String type, String description, String reference, String format)
        throws IMANException
    {
     // Forwards description and reference and leaves the tool unset. Each null argument becomes an
     // empty union rather than empty bytes.
     return create(name, type, description, reference, format, null);
    }

    /**
     * Creates an instance of IMANComponentDataset given the name of the new Dataset
     * to be created and reference with a default tool.
     *  
     * @param  name  name of the new Dataset.
     * @param  type  type of Dataset.
     * @param  description  Description of the Dataset.
     * @param  reference  Reference of the Dataset.
     * @param  format  Format of Dataset's files.
     * @param  tool  default tool of the Dataset.
     * @return  an instance of IMANComponentDataset.
     * @exception IMANException
     */
    public IMANComponentDataset create(String name, String type, String description, String reference, String format, String tool)
        throws IMANException
    {
        // Journal tracing is optional. When it is active, every argument is recorded before the
        // server call, nulls included.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(type);
            Journal.parameterIn(description);
            Journal.parameterIn(reference);
            Journal.parameterIn(format);
            Journal.parameterIn(tool);
            Journal.endParameter();
        }

        // Out holders that the stub fills with the two uids of the new dataset. The component
        // manager later resolves them together into one component.
        byteSeq_tHolder newDataset = new byteSeq_tHolder();
        byteSeq_tHolder referenceDo = new byteSeq_tHolder();

      //TC++ System Monitor, id of the dataset creation
      int monitor_id = 17;
      // A fresh instance keeps sm_info non-null. When monitoring is enabled, the instance returned
      // by start replaces it, and that one is used for stop.
      SystemMonitorInfo sm_info = new SystemMonitorInfo();
      IMANSystemMonitorService smi = null;
      boolean enabled = false;
      
      //get instance of System monitor info service
      smi = session.getIMANSystemMonitorService();
      
      //check if system monitor is enabled
      enabled = smi.is_enabled(monitor_id);
      
      //if enabled, start system monitor info collection
      if(enabled)
        sm_info = smi.start(monitor_id);

        // The stub is fetched once and used for the single create call below.
        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
        	// Each optional argument becomes a stringValue_u. A null argument leaves the union
        	// without a string value instead of sending empty bytes.
        	stringValue_u name_u = new stringValue_u();
        	if (name!=null)
      			 name_u.string_value(name.getBytes(getServerEncodingName()));
      			 
        	stringValue_u description_u = new stringValue_u();
        	if (description!=null)
       			 description_u.string_value(description.getBytes(getServerEncodingName()));

        	stringValue_u reference_u = new stringValue_u();
        	if (reference!=null)
       			 reference_u.string_value(reference.getBytes(getServerEncodingName()));

       		// The type argument is sent in the named-reference union, and tool goes in the mode
       		// union.
       		stringValue_u named_ref_u = new stringValue_u();
        	if (type!=null)
      			 named_ref_u.string_value(type.getBytes(getServerEncodingName()));
      			 
        	stringValue_u mode_u = new stringValue_u();
        	if (tool!=null)
      			 mode_u.string_value(tool.getBytes(getServerEncodingName()));
      			   
            // format has no null check: unlike the other arguments it is encoded directly, so a
            // null format raises an exception that lands in the catch block below.
            stub.create(name_u, named_ref_u, format.getBytes(getServerEncodingName()),mode_u, description_u,reference_u, newDataset, referenceDo);
        }
        catch (Exception e)
        {
            // Every failure, encoding errors included, is wrapped in an IMANException before it
            // leaves this method.
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

       // With monitoring on, the failed call is closed with status 1. The exception's hash code is
       // the first metric, and the name is encoded with the platform default charset, not the
       // server encoding.
       if(enabled)
       {
            sm_info.getMetricvalues()[0].numericid32(e.hashCode()); 
            if (name != null)
                sm_info.getString32().string_value(name.getBytes());
            smi.stop(monitor_id, sm_info.getHandle(), 1, sm_info.getInfosize(), sm_info.getMetriccount(), sm_info.getMetrictypes(), sm_info.getString32(), sm_info.getMetricvalues());
       }
         
            // The exception is rethrown only after the monitor entry has been closed.
            throw ie;
        }

        // The two uids returned by create are resolved to a component. The cast assumes the
        // manager builds a dataset for them.
        IMANComponentDataset foundDataset = (IMANComponentDataset) getIMANComponentManager().getIMANComponent(newDataset, referenceDo);

        if (Journal.assertActive())
        {
            Journal.returnValue("newDataset", foundDataset);
            Journal.endMethod();
        }
        // If enabled, we finished Create, close it!
        if(enabled)
        {
            // On success the monitor closes with status 0 and a zero first metric. This runs after
            // the component lookup, so the measured span includes that lookup.
            sm_info.getMetricvalues()[0].numericid32(0);   //We're alive, no error!
            if (name != null)
                sm_info.getString32().string_value(name.getBytes());
        smi.stop(monitor_id, sm_info.getHandle(), 0, sm_info.getInfosize(), sm_info.getMetriccount(), sm_info.getMetrictypes(), sm_info.getString32(), sm_info.getMetricvalues());
        }
        return foundDataset;
    }

    /**  
    * Returns an IMANComponentDataset of the given name, if found.
    * @param  name  name of the Dataset to be found.
    * @return  an instance of IMANComponentDataset.
     *@exception IMANException
     */
    public IMANComponentDataset find(String name) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.find");
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        // Two out uids, resolved together by the component manager once the call returns.
        uidValue_uHolder foundDatasetUid= new uidValue_uHolder();
        uidValue_uHolder revisedDatasetUid = new uidValue_uHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // name must not be null, because it is encoded straight into the request in the server
            // charset.
            stub.find(name.getBytes(getServerEncodingName()), foundDatasetUid, revisedDatasetUid);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // The pair of returned uids becomes the single dataset returned to the caller.
        IMANComponentDataset foundDataset = (IMANComponentDataset) getIMANComponentManager().getIMANComponent(foundDatasetUid, revisedDatasetUid);

        if (Journal.assertActive())
        {
            Journal.returnValue("foundDataset", foundDataset);
            Journal.endMethod();
        }
        return foundDataset;
    }

    /**  
    * Returns an Array of IMANComponentDataset objects that have a given name.
    * @param  name  name of the Datasets to be found.
    * @return  an Array of IMANComponentDataset objects with same name
     *@exception IMANException
     */
    public IMANComponentDataset[] findAll(String name) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.findAll");
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        uidSeqValue_uHolder foundDatasets = new uidSeqValue_uHolder();
        uidSeqValue_uHolder revisedDatasets = new uidSeqValue_uHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // name must not be null. The server fills two parallel uid sequences for every dataset
            // with this name.
            stub.findAll(name.getBytes(getServerEncodingName()), foundDatasets, revisedDatasets);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // componentVector pairs the two sequences into components. The loop copies them into a
        // typed array in the same order, so an empty result gives a zero-length array.
        Vector vector = componentVector(foundDatasets, revisedDatasets);

        IMANComponentDataset[] allFoundDatasets = new IMANComponentDataset[vector.size()];

        for(int i = 0; i < vector.size(); i++)
        {
            allFoundDatasets[i] = (IMANComponentDataset)vector.elementAt(i);
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("allFoundDataset", allFoundDatasets);
            Journal.endMethod();
        }
        return allFoundDatasets;
    }

    /**  
    * Get next unrelated unique ID to use
    * @return next Unique ID
     *@exception IMANException
     */
    public String getNewID() throws IMANException
    {
        // The cast to IMANComponent picks the one-argument overload, which sends an empty owner
        // union.
        return getNewID((IMANComponent)null);
    }

    /**  
     * Get next unrelated unique ID to use using "seed" parent object
     * @param  owningObject [in]  The parent Item or Item Revision
     * @return next Unique ID
     *@exception IMANException
    */
    public String getNewID(IMANComponent owningObject) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.getNewID");
            Journal.parameterIn(owningObject);
            Journal.endParameter();
        }

        // The type name of this dataset type is sent as the class that the ID is generated for.
        String DSClass = this.getTypeName();

        ICCTDataset stub = ((ICCTDataset) getStub());

        byteSeq_tHolder idSuggested = new byteSeq_tHolder();
        BooleanHolder avoidBOMwindow = new BooleanHolder();
        uidValue_u owningObject_u = new uidValue_u();

        try
        {
            // Only Items and Item Revisions seed the ID. Any other owner, or null, leaves the uid
            // union empty, because instanceof is false for null.
            if((owningObject != null) && (owningObject instanceof IMANComponentItem || owningObject instanceof IMANComponentItemRevision))
                owningObject_u.uid_value(owningObject.getUid().getBytes(getServerEncodingName()));

            stub.getNewId(owningObject_u, DSClass.getBytes(getServerEncodingName()),avoidBOMwindow, idSuggested);

            // Both fields change only after the stub returns. A failed call therefore leaves the
            // previous suggestion in place for isNewIDModifiable.
            newIDLastReturned = SequenceHelper.toString(idSuggested.value, getServerEncodingName());
            newIDCanBeModified = avoidBOMwindow.value;

            // The bytes are decoded a second time instead of returning the field. Both give the
            // same text for the same bytes and encoding.
            return SequenceHelper.toString(idSuggested.value, getServerEncodingName());
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }
    }

    /**  
     * Check if client may append/modify String #2 to Suggested by #1
     * @param oldIDSeed in should be same as last call to getNewID()
     * @param newDatasetID client's changes to newly suggested by getNewID()
     * @return true if Suggested String #1 can be modified
     *@exception IMANException
     */
    public boolean isNewIDModifiable(String oldIDSeed, String newDatasetID) throws IMANException
    {
        // Starts false, so only a matching seed and ID can reach the return of the stored flag.
        boolean sequenceOK = false;

        try
        {
            // Seed check: with no stored seed only a null argument passes; otherwise String.equals
            // decides. Example: stored "A1" and argument "A1" pass, while a null argument fails.
            if(oldDatasetIDSeed == null)
                sequenceOK = (oldIDSeed == null);
            else
                sequenceOK = oldDatasetIDSeed.equals(oldIDSeed);
            // The caller's ID must then equal the last suggestion byte for byte once both are
            // encoded in the server charset. newIDLastReturned is only set by a successful
            // getNewID call.
            if(sequenceOK)
                sequenceOK = Arrays.equals(newIDLastReturned.getBytes(this.getServerEncodingName()), newDatasetID.getBytes(this.getServerEncodingName()));

            // A full match returns the server's flag. Any mismatch falls through to the exception
            // below and never returns false.
            if(sequenceOK == true)
                return newIDCanBeModified;
        }
        catch (UnsupportedEncodingException e)
        {
            // Only the encoding failure needed for the byte comparison is caught and wrapped here.
            throw new IMANException(e);
        }
        // A seed or ID that does not match the last getNewID call ends here. The registry message
        // is used, with the English text as its default.
        throw new IMANException(session.getRegistry().getString("callNewIDBeforeisNewIDModifiable", "Call getNewID before calling isNewIDModifiable!"));
    }

    /**  
     * Get next unique revisionID to use 
     * @return next unique revisionID to use
     *@exception IMANException
     */
    public String getNewRev() throws IMANException
    {
        // A null seed is sent as an empty string union.
        return getNewRev(null);
    }

    /**  
     * Get next unique revisionID to use based on old Revision
     * @param oldRevIDSeed previous revisionID used or null
     * @return next unique revisionID to use
     *@exception IMANException
     */

    public String getNewRev(String oldRevIDSeed) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.getNewRev");
            Journal.parameterIn(oldRevIDSeed);
            Journal.endParameter();
        }

        String DSClass = this.getTypeName();

        ICCTDataset stub = ((ICCTDataset) getStub());

        byteSeq_tHolder byteSeqRevIDSuggestedHolder = new byteSeq_tHolder();
        BooleanHolder avoidBOMwindow = new BooleanHolder();

        try
        {
            // A null seed leaves the union unset. Otherwise the seed is encoded in the server
            // charset.
            stringValue_u oldRevIDSeedValue_u = new stringValue_u();
            if(oldRevIDSeed != null)
                oldRevIDSeedValue_u.string_value(oldRevIDSeed.getBytes(getServerEncodingName()));

            // The dataset type name and the seed go to the server. The suggested revision ID and
            // the modifiable flag come back in the two holders.
            stub.getNewRevisionId(oldRevIDSeedValue_u, DSClass.getBytes(getServerEncodingName()),avoidBOMwindow, byteSeqRevIDSuggestedHolder);

            // Seed, suggestion and flag are stored together after the call succeeds, so
            // isNewRevModifiable always checks one consistent set.
            oldDatasetRevIDSeed = oldRevIDSeed;
            newRevLastReturned = SequenceHelper.toString(byteSeqRevIDSuggestedHolder.value, getServerEncodingName());
            newRevCanBeModified = avoidBOMwindow.value;

            // The return value is decoded from the same bytes as newRevLastReturned, so it is
            // equal to it.
            String returnedValue = SequenceHelper.toString(byteSeqRevIDSuggestedHolder.value, getServerEncodingName());
            
            if(Journal.assertActive())
            {
                Journal.returnValue("newRev",returnedValue);
                Journal.endMethod();
            }
            return returnedValue;
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }
    }

    /**  
     * Check if client may append/modify String #2 to  revisionID Suggested by #1
     * @param oldRevIDSeed in should be same as last call to getNewRev()
     * @param newRevID client's changes to newly suggested revisionID by getNewRev()
     * @return true if Suggested String #1 can be modified
     *@exception IMANException
     */
    public boolean isNewRevModifiable(String oldRevIDSeed, String newRevID) throws IMANException
    {
        boolean sequenceOK = false;

        // Same seed rule as isNewIDModifiable: a null stored seed accepts only a null argument.
        if(oldDatasetRevIDSeed == null)
            sequenceOK = (oldRevIDSeed == null);
        else
            sequenceOK = oldDatasetRevIDSeed.equals(oldRevIDSeed);
        if(sequenceOK)
            sequenceOK = newRevLastReturned.equals(newRevID);

         if(sequenceOK == true)
            return newRevCanBeModified;

        // A mismatch, or a check with no prior getNewRev, throws with the registry message instead
        // of returning false.
        throw new IMANException(session.getRegistry().getString("callNewRevBeforeisNewRevModifiable", "Call getNewRev before calling isNewRevDModifiable!"));
    }

    /**  
     * Purges a dataset
     * @param dataset the dataset to be purged
     * @exception IMANException
     */
    void purge(IMANComponentDataset dataset) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.purge");
            Journal.parameterIn(dataset);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // The dataset uid is encoded in the server charset. The purge runs entirely on the
            // server.
            stub.purge(dataset.getUid().getBytes(getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // Both named-reference caches are cleared before the change event fires, so listeners that
        // reread the dataset fetch the purged state.
        dataset.clearCache("ref_list");	             
        dataset.clearCache("ref_names");             

        dataset.fireComponentChangeEvent();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**  
    * Saves a dataset given a new name
    * <p>
    * saveAs will perform a ''save as'' of the named reference objects
    * in this dataset into a new Dataset with a name of your choosing.
    * 
    * @param newName The new name for the Dataset
    * @return  an instance of IMANComponentDataset.
    */
    IMANComponentDataset saveAs(IMANComponentDataset dataset, String newName) throws IMANException
    {
        // Delegates with no new description or reference. Those stay unset unions.
        return saveAs(dataset, newName,null, null);
    }

    /**  
    * Saves a dataset given a new name
    * <p>
    * saveAs will perform a ''save as'' of the named reference objects
    * in this dataset into a new Dataset with a name of your choosing.
    * 
    * @param newName The new name for the Dataset
    * @param newDescription The new description for the Dataset
    * @param newReference The new reference for the Dataset
    * @return  an instance of IMANComponentDataset.
    */
    IMANComponentDataset saveAs(IMANComponentDataset dataset, String newName, String newDescription, String newReference) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.saveAs");
            Journal.parameterIn(dataset);
            Journal.parameterIn(newName);
            Journal.parameterIn(newDescription);
            Journal.parameterIn(newReference);
            Journal.endParameter();
        }

        byteSeq_tHolder newDataset = new byteSeq_tHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
       	 	// Each null argument leaves its union unset, the same convention create uses.
       	 	stringValue_u name_u = new stringValue_u();
        	if (newName!=null)
      			 name_u.string_value(newName.getBytes(getServerEncodingName()));
      			 
        	stringValue_u description_u = new stringValue_u();
        	if (newDescription!=null)
       			 description_u.string_value(newDescription.getBytes(getServerEncodingName()));

        	stringValue_u reference_u = new stringValue_u();
        	if (newReference!=null)
       			 reference_u.string_value(newReference.getBytes(getServerEncodingName()));

            // The source dataset's uid and the three unions are sent. The server returns one uid
            // for the new dataset.
            stub.saveAs(dataset.getUid().getBytes(getServerEncodingName()), name_u, description_u, reference_u, newDataset);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        String datasetUid;
        try
        {
            // The returned bytes are decoded, and the uid is resolved through the component
            // manager with this type's uid as the second argument.
            datasetUid = SequenceHelper.toString(newDataset, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        IMANComponentDataset newAsDataset = (IMANComponentDataset)getIMANComponentManager().getIMANComponentGivenUid(datasetUid, getUid());

        if (Journal.assertActive())
        {
            Journal.returnValue("saveAsDataset", newAsDataset);
            Journal.endMethod();
        }

        return newAsDataset;
    }

    /**  
    * Saves a version of a dataset given a new name
    * <p>
    * saveVersionAs will perform a ''save as'' of the named reference objects
    * in this dataset into a new Dataset with a name of your choosing.
    * 
    * @param dataset The Dataset to saved
    * @param versionNumber The version to be saved
    * @param newName The new name for the Dataset
    * @return  an instance of IMANComponentDataset.
    */
    IMANComponentDataset saveVersionAs(IMANComponentDataset dataset, int versionNumber, String newName, String newDescription, String newReference) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.saveVersionAs");
            Journal.parameterIn(dataset);
            // versionNumber is recorded as an int parameter and passed to the server unchanged.
            Journal.parameterIn(versionNumber);
            Journal.parameterIn(newName);
            Journal.parameterIn(newDescription);
            Journal.parameterIn(newReference);
            Journal.endParameter();
        }

        // The stub also returns a revision uid, but only newDatasetUid is used to find the result.
        byteSeq_tHolder newDatasetUid = new byteSeq_tHolder();
        byteSeq_tHolder newRevisionUid = new byteSeq_tHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
       	 	stringValue_u name_u = new stringValue_u();
        	if (newName!=null)
      			 name_u.string_value(newName.getBytes(getServerEncodingName()));
      			 
        	stringValue_u description_u = new stringValue_u();
        	if (newDescription!=null)
       			 description_u.string_value(newDescription.getBytes(getServerEncodingName()));

        	stringValue_u reference_u = new stringValue_u();
        	if (newReference!=null)
       			 reference_u.string_value(newReference.getBytes(getServerEncodingName()));

            // All name, description and reference handling matches saveAs. The only difference is
            // the version number in the request.
            stub.saveVersionAs(dataset.getUid().getBytes(getServerEncodingName()), versionNumber, name_u, description_u, reference_u, newDatasetUid, newRevisionUid);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        String datasetUid;
        try
        {
            datasetUid = SequenceHelper.toString(newDatasetUid, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        // The new dataset is looked up from its decoded uid together with the type's uid field.
        IMANComponentDataset newVersionAs = (IMANComponentDataset)getIMANComponentManager().getIMANComponentGivenUid(datasetUid, uid);

        if (Journal.assertActive())
        {
            Journal.returnValue("saveVersionAs", newVersionAs);
            Journal.endMethod();
        }

        return newVersionAs;
    }

    /**  
     * Removes the specified files from the dataset
     * 
     */

     void removeFiles(IMANComponentDataset dataset, String[] filesToRemove, String []namedReferences) throws IMANException
     {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.removeFiles");
            Journal.parameterIn(dataset);
            Journal.parameterIn(filesToRemove);
            Journal.parameterIn(namedReferences);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // Both string arrays are converted element by element to server-encoded byte sequences
            // in their original order.
            stub.removeFiles(dataset.getUid().getBytes(getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(filesToRemove, getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(namedReferences, getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // The dataset's named-reference caches are cleared, then listeners are notified, the same
        // order the other modifying methods use.
        dataset.clearCache("ref_list");	             
        dataset.clearCache("ref_names");             

        dataset.fireComponentChangeEvent();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
       }


     /**  
     * Removes the files of the given named reference from the dataset
     * 
     */

     void removeFiles(IMANComponentDataset dataset, String namedReference) throws IMANException
     {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.removeFiles");
            Journal.parameterIn(dataset);
            Journal.parameterIn(namedReference);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // This uses the same stub call as removeNamedReference, so the whole named reference
            // is dropped, not single files.
            stub.removeNamedReference(dataset.getUid().getBytes(getServerEncodingName()),namedReference.getBytes(getServerEncodingName()));
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // Cache clearing and the change event follow only a successful server call, because a
        // failure throws before reaching here.
        dataset.clearCache("ref_list");	             
        dataset.clearCache("ref_names");             

        dataset.fireComponentChangeEvent();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
       }


     /** 
     * Returns the IMANComponents referenced by the given named reference of the dataset
     */
    public IMANComponent[] getNamedRefComponents(IMANComponentDataset namedRefOwner,String namedRef) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.getNamedRefComponents");
            Journal.parameterIn(namedRefOwner);
            Journal.parameterIn(namedRef);
            Journal.endParameter();
        }

        // Parallel uid sequences for the components referenced under namedRef, which
        // componentVector pairs into components.
        uidSeqValue_uHolder getNsedRefObjsIn = new uidSeqValue_uHolder();
        uidSeqValue_uHolder getNsedRefObjsOut = new uidSeqValue_uHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());
        
        try
        {
           // Both the owner uid and namedRef are encoded in the server charset, so namedRef must
           // not be null.
           stub.getObjectNamedRefs(namedRefOwner.getUid().getBytes(getServerEncodingName()),namedRef.getBytes(getServerEncodingName()),getNsedRefObjsIn,getNsedRefObjsOut);
        }
        catch(Exception e)
        {
            IMANException ie = new IMANException(e);
            if(Journal.assertActive())
              Journal.printStackTrace(ie);
            throw ie;
        }

        Vector vector = this.componentVector(getNsedRefObjsIn,getNsedRefObjsOut);

        // The vector is copied in order into a typed array. No references gives a zero-length
        // array.
        IMANComponent[] allFoundDatasetNamedRefsVal = new IMANComponent[vector.size()];
        for(int i=0;i<vector.size();i++)
          allFoundDatasetNamedRefsVal[i] = (IMANComponent)vector.elementAt(i);

        if(Journal.assertActive())
        {
          Journal.returnValue("allFoundDatasetnamedRefs",allFoundDatasetNamedRefsVal);
          Journal.endMethod();
        }
        return(allFoundDatasetNamedRefsVal);
    }

    /**  
     * Returns the files in the given datasets based on a given named reference
     * 
     */
    File[] getFiles(IMANComponentDataset dataset, String namedReference) throws IMANException
    {
        // A null output directory means readSecuredFiles falls back to the registry's
        // IMANExportDir.
        return getFiles(dataset, namedReference, null);
    }

    /**  
     * Returns the files in the given datasets based on a given named reference in a given directory
     * If directory is set to null, it takes the registry's default export directory
     * 
     */
    File[] getFiles(IMANComponentDataset dataset, String namedReference, String outputDirectory ) throws IMANException
    {
        // file stays null when the server sends no ticket sequence, and that null is what the
        // caller receives.
        File file[] = null;
        String[] originalFileNames = null;
        String[] ticketArray = null;

        ICCTDataset stub = ((ICCTDataset) getStub());

        // A null named reference is sent as an empty string
        String[] nullSubst = new String[1];
        nullSubst[0] = StringHelper.swap(namedReference, null, "");

        // secureMode carries the chosen directory to readSecuredFiles. It stays null when no
        // directory was given.
        String secureMode = null; 

        // If we are passed a directory to put files into then validate the directory first
        if(outputDirectory != null)
        {
            // A given directory is validated before any server call, so a bad path fails early.
            assertDirectoryExists(outputDirectory);
            secureMode = outputDirectory;
        }

        stringSeqValue_uHolder tkOut = new stringSeqValue_uHolder();
        stringSeqValue_uHolder origOut= new stringSeqValue_uHolder();
        stringSeqValue_uHolder machinePathOut = new stringSeqValue_uHolder();
        stringSeqValue_uHolder resTypeOut = new stringSeqValue_uHolder(); 
        uidSeqValue_uHolder toolUidOut = new uidSeqValue_uHolder();

        try
        {
            // Out order: origOut gets the original file names. The sequence in toolUidOut is the
            // one read below as ticket strings.
            stub.getSecuredFiles(dataset.getUid().getBytes(getServerEncodingName()),
                                 SequenceHelper.toByteSequenceArray(nullSubst, getServerEncodingName()),
                                 origOut,
                                 tkOut,
                                 toolUidOut,
                                 resTypeOut,
                                 machinePathOut);

            originalFileNames = SequenceHelper.toStringArray(origOut, getServerEncodingName());
            // discriminator() shows whether the union holds a sequence. Without one, ticketArray
            // stays null and no files are read.
            if (toolUidOut.value.discriminator())
            {
                ticketArray = SequenceHelper.toStringArray(toolUidOut.value.seqValue(), getServerEncodingName());
            }
        } catch (Exception e) {
            // Errors from the call or from decoding are wrapped without journal output, unlike
            // most methods here.
            throw new IMANException(e);
        }

        // The file cache is checked only after the server call has returned its tickets.
        if(!FmsFileCacheProxy.isFccEnabled())
        {
            Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            IMANException ie = new IMANException(registry.getString("noFCC"));
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        // Each ticket is downloaded and copied under its original file name into the chosen
        // directory.
        if(ticketArray != null)
        {
            file = readSecuredFiles(ticketArray, originalFileNames, secureMode);
        }

       // Returns null when the server reported no ticket sequence.
       return file;
    }

    /**
     * Returns the context of the dataset files opened with the default tool of a given object
     * @param outputDirectory directory the files are downloaded to
     */
    IMANComponentDatasetContext getFiles(IMANComponentDataset dataset, IMANComponent objWithDefTool, int openMode, String outputDirectory) throws IMANException
    {
        // Stays null when the server returns no files on either route.
        File file[] = null;

        // Unlike the named-reference getFiles, a null directory is not validated here. It passes
        // on as null.
        if (outputDirectory != null)
            assertDirectoryExists(outputDirectory);

        ICCTDataset stub = ((ICCTDataset) getStub());

        // defTool stays an empty union when objWithDefTool is null, so no tool uid is sent.
        uidValue_u defTool   = new uidValue_u();
        stringSeqValue_uHolder originalFileNamesOut = new stringSeqValue_uHolder();
        stringSeqValue_uHolder filePathsOut         = new stringSeqValue_uHolder();
        stringSeqValue_uHolder fileTypesOut         = new stringSeqValue_uHolder();
        stringSeqValue_uHolder machinePathOut       = new stringSeqValue_uHolder();
        uidSeqValue_uHolder  toolUidOut             = new uidSeqValue_uHolder();

        String secPath[] = null;
        String machinePath[] = null;

        try
        {
            if(objWithDefTool != null)
            {
                defTool.uid_value(objWithDefTool.getUid().getBytes(getServerEncodingName()));
            }

            // openMode goes to the server unchanged. The out holders return names, paths, optional
            // secured paths, optional machine paths and file types.
            stub.getSecuredFilesByTool(defTool,
                                       dataset.getUid().getBytes(getServerEncodingName()),
                                       openMode,
                                       originalFileNamesOut,
                                       filePathsOut,
                                       toolUidOut,
                                       machinePathOut,
                                       fileTypesOut);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        String originalFileNames[];
        String filePaths[];
        String fileTypes[];
        try
        {
            // originalFileNames and fileTypes always come back as arrays. secPath and machinePath
            // are set only when their unions hold a sequence.
            originalFileNames = SequenceHelper.toStringArray(originalFileNamesOut.value, getServerEncodingName());
            filePaths = SequenceHelper.toStringArray(filePathsOut, getServerEncodingName());

            if(toolUidOut.value.discriminator())
                secPath = SequenceHelper.toStringArray(toolUidOut.value.seqValue(), getServerEncodingName());

            if(machinePathOut.value.discriminator())
                machinePath = SequenceHelper.toStringArray(machinePathOut.value.seqValue(), getServerEncodingName());

            fileTypes = SequenceHelper.toStringArray(fileTypesOut, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }

        if(!FmsFileCacheProxy.isFccEnabled())
        {
            Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            IMANException ie = new IMANException(registry.getString("noFCC"));
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        // A non-empty first secured path selects the read-ticket route through readSecuredFiles.
        // Otherwise the files are fetched with transient tickets built from filePaths.
        if(secPath != null && !secPath[0].equalsIgnoreCase(""))
        {
            file = readSecuredFiles(secPath, originalFileNames, outputDirectory);
        }
        else
        {
            // With no original names, nothing is fetched and file stays null in the context.
            int size = originalFileNames.length;

            if (size > 0)
            {
                TransientTicketInfo ticketInfo[] = new TransientTicketInfo[size];
                file = new File[size];

                for(int i=0;i<size;i++)
                {
                    // fileTypes[i] equal to "text" in any case gives 4096; every other type gives
                    // 8192.
                    int ssType = 8192;
                    if(fileTypes[i].equalsIgnoreCase("text"))
                        ssType = 4096;

                    // 2: write mode
                    ticketInfo[i] = new TransientTicketInfo(2, ssType, FmsFileCacheProxy.getTransientServerMode(), false, filePaths[i], null);
                }

                // All transient tickets are requested and registered in one batch.
                // transientTickets[i] belongs to originalFileNames[i] by position.
                String transientTickets[] = FmsFileCacheProxy.RegisterTickets(IMANComponentImanFileType.getTransientFileTickets(session, ticketInfo));

                for(int i=0;i<size;i++)
                {
                    // Each download is named after its original file name and placed in
                    // outputDirectory.
                    file[i] = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, transientTickets[i], outputDirectory, originalFileNames[i]);
                }
            }
        }

		// The context keeps the files with their names, secured paths, types, machine paths and
		// the open mode they were requested with.
		IMANComponentDatasetContext idc = new IMANComponentDatasetContext(dataset, file, originalFileNames, secPath, fileTypes, machinePath, openMode);

		return idc;
	}

    /**
     * Returns dataset context for the given dataset
     * If given temp directory is null, then the default export directory is looked up from
     * the registry
     * 
     * @param tempDirectory directory the files are downloaded to
     */
    IMANComponentDatasetContext getExportFiles(IMANComponentDataset dataset, String tempDirectory) throws IMANException, IOException
    {
        File file[] = null;
        String[] ticketArray = null;

        // An empty named reference is sent, the same value getFiles sends for a null one.
        String[] nullSubst = new String[1];
        nullSubst[0] = "";

        ICCTDataset stub = ((ICCTDataset) getStub());

        stringSeqValue_uHolder origOut= new stringSeqValue_uHolder();
        stringSeqValue_uHolder tkOut = new stringSeqValue_uHolder();
        stringSeqValue_uHolder machinePathOut = new stringSeqValue_uHolder();
        stringSeqValue_uHolder resTypeOut = new stringSeqValue_uHolder();
        uidSeqValue_uHolder toolUidOut= new uidSeqValue_uHolder();

        try
        {
            stub.getSecuredFiles(dataset.getUid().getBytes(getServerEncodingName()),
                                 SequenceHelper.toByteSequenceArray(nullSubst, getServerEncodingName()),
                                 origOut,
                                 tkOut,
                                 toolUidOut,
                                 resTypeOut,
                                 machinePathOut);
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        // machinePathOut feeds the tickets array, origOut the file names and resTypeOut the named
        // references. All three are stored in the returned context.
        String tickets[] = SequenceHelper.toStringArray(machinePathOut, getServerEncodingName());
        String tickets_ref_names[] = SequenceHelper.toStringArray(origOut.value, getServerEncodingName());
        String namedrefs[] = SequenceHelper.toStringArray(resTypeOut.value, getServerEncodingName());
        // The optional sequence in toolUidOut is the read-ticket list. Without it no files are
        // downloaded.
        if (toolUidOut.value.discriminator())
        {
            ticketArray = SequenceHelper.toStringArray(toolUidOut.value.seqValue(), getServerEncodingName());
        }

        // The cache check follows the server call and decoding, so decoding errors surface before
        // this one.
        if(!FmsFileCacheProxy.isFccEnabled())
        {
            Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            IMANException ie = new IMANException(registry.getString("noFCC"));
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        // Files are downloaded to tempDirectory, or to IMANExportDir when it is null or empty.
        if(ticketArray != null)
        {
            file = readSecuredFiles(ticketArray, tickets_ref_names, tempDirectory);
        }
        // The final 0 sits in the open-mode position of the context constructor.
        return new IMANComponentDatasetContext(dataset, file, tickets_ref_names, ticketArray, tickets, namedrefs, 0);
    }

    /**
     * Checks in the exported files of the given dataset
     * @see java.io.File
     */
    public void setExportFiles(IMANComponentDataset dataset, String tempDirectory, String tickets_ref_names[], String namedrefs[], String tickets[])
        throws IMANException
    {
        // Delegates with flagCopyFileOnly false.
        setExportFiles(dataset, tempDirectory, tickets_ref_names, namedrefs, tickets, false);
    }

    /**
     * Uploads the exported files found in the given directory and checks them in to the given dataset
     * @see java.io.File
     */
    public void setExportFiles(IMANComponentDataset dataset, String tempDirectory, String tickets_ref_names[], String namedrefs[], String tickets[], boolean flagCopyFileOnly)
        throws IMANException
    {
        // Arrays are sized by namedrefs, so tickets_ref_names and tickets must have at least as
        // many entries.
        ICCTDataset stub = ((ICCTDataset) getStub());

        WriteTicketInfo[] ticket_info      = new WriteTicketInfo[namedrefs.length];
        String serverEncodingName         = getServerEncodingName();
        String file_by_type[]             = new String[namedrefs.length];
        String extension                  = null;

        try
        {
            // The cache is checked before any path or ticket data is built, inside the try, so the
            // resulting IMANException is wrapped again below.
            if (!FmsFileCacheProxy.isFccEnabled())
            {
                Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException ie = new IMANException(registry.getString("noFCC"));
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }

				for (int i = 0; i < namedrefs.length; i++) 
				{
					// Each file is expected in tempDirectory under its reference file name. Only
					// the path is built here; it is not checked.
					File temporary = new File(tempDirectory, tickets_ref_names[i]);
					file_by_type[i] = temporary.getPath();

					// tickets[i] is read as a file type here: "text" in any case gives 4096,
					// anything else gives 8192.
					int ssType = 8192;
	                if(tickets[i].equalsIgnoreCase("text"))
	                	ssType = 4096;

	                // Extension after the last dot. Example: "part.prt" gives "prt", a name with
	                // no dot gives the whole name, and "a.x" gives the one-letter "x", which is
	                // replaced by "dat".
	                int index = tickets_ref_names[i].lastIndexOf('.');
	                extension = tickets_ref_names[i].substring(index + 1);

	                if(extension == null || extension.length() == 1)
	                    extension = "dat";

					// dataset.toString() supplies the dataset name carried in each write ticket.
					ticket_info[i] = new WriteTicketInfo(ssType,
	                                                     tickets_ref_names[i], //File name
	                                                     dataset.toString(),   //Dataset name
	                                                     namedrefs[i],         //Named Reference to Use
														 extension);
				}
        }
        catch (Exception fccException)
        {
            throw new IMANException(fccException);
        }

        // Empty arrays of length namedrefs.length; they stay unfilled when there are no named
        // references.
        String ticket_array[]       = new String[namedrefs.length];
        String registered_tickets[] = new String[namedrefs.length];
        String filetoPlmMap[]       = null;
        boolean ticketsRegistered   = false;

        try
        {
	        // With no named references no tickets are requested, but the checkin call below still
	        // runs.
	        if(namedrefs.length > 0)
	        {
		           // Tickets target the next version; for example, a highest revision of 3
		           // requests tickets for version 4.
		           int version = dataset.getHighestRevision() + 1;
		           ticket_array = IMANComponentImanFileType.getWriteFileTickets(session, dataset.getType(), version, ticket_info);
		           registered_tickets = FmsFileCacheProxy.RegisterTickets(ticket_array);
		           filetoPlmMap = FmsFileCacheProxy.uploadFilesToPlm(registered_tickets, null, null, file_by_type);
		           // The flag is set only after the upload returns, so rollback runs only for an
		           // upload that completed.
		           ticketsRegistered = true;
	        }
			// The unregistered ticket_array is sent to checkin, together with the named
			// references, file names and copy flag.
			stub.checkinExportedFiles(dataset.getUid().getBytes(serverEncodingName),
									  SequenceHelper.toByteSequenceArray(ticket_array, serverEncodingName),
									  SequenceHelper.toByteSequenceArray(namedrefs, serverEncodingName),
									  SequenceHelper.toByteSequenceArray(tickets_ref_names, serverEncodingName),
									  flagCopyFileOnly);
        }
        catch (Exception e)
        {
            //ROLLBACK File system changes...
            if(ticketsRegistered == true)
			    FmsFileCacheProxy.RollBackFilesUploadedToPLM(registered_tickets, filetoPlmMap);
            // Every failure, including a failed rollback precondition, ends as an IMANException.
            throw new IMANException(e);
        }
     }

    /**
     * Returns the file in the given datasets based on a given named reference and file name
     * @see java.io.File
     * @see java.io.FileOutputStream
     */
	File getFile( IMANComponentDataset dataset, String datasetType, String format, String exportDirectory) throws IMANException, IOException
	{
	    File file = null;
	    String[] ticket_array_refNames = null;

		ICCTDataset stub = ((ICCTDataset) getStub());
		// Registry of this class, used for the default export directory.
		Registry registry = Registry.getRegistry(this);

		// A null or empty directory becomes the registry's IMANExportDir, which must then exist.
		if(exportDirectory == null || exportDirectory.length() == 0)
			exportDirectory = registry.getString("IMANExportDir");
		assertDirectoryExists(exportDirectory);

		stringSeqValue_uHolder tkOut = new stringSeqValue_uHolder();
		stringSeqValue_uHolder resTypesOut = new stringSeqValue_uHolder();
		stringSeqValue_uHolder machinePathOut = new stringSeqValue_uHolder();
		stringSeqValue_uHolder namedRefsOut = new stringSeqValue_uHolder();
		uidSeqValue_uHolder toolUidOut= new uidSeqValue_uHolder();

	    // A null named reference is sent as an empty string
	    String[] nullSubst = new String[1];
	    // A null datasetType is sent as an empty string, the same substitution getFiles makes.
	    nullSubst[0] = StringHelper.swap(datasetType, null, "");
		
		try
		{
			// The holders are filled in a different order than in getFiles: resTypesOut takes the
			// slot where getFiles reads original names.
			stub.getSecuredFiles(dataset.getUid().getBytes(getServerEncodingName()),
								 SequenceHelper.toByteSequenceArray(nullSubst, getServerEncodingName()),
								 resTypesOut,
								 tkOut,
								 toolUidOut,
								 namedRefsOut,
								 machinePathOut);
		}
		catch(Exception e)
		{
			 throw new IMANException(e);
		}

		// tkOut sets the loop count, and resTypesOut gives the names compared with format.
		String[] tickets = SequenceHelper.toStringArray(tkOut, getServerEncodingName());
		String[] fileNames = SequenceHelper.toStringArray(resTypesOut, getServerEncodingName());
		// The optional sequence supplies one read ticket per position, indexed like fileNames.
		if (toolUidOut.value.discriminator())
		{
			ticket_array_refNames = SequenceHelper.toStringArray(toolUidOut.value.seqValue(), getServerEncodingName());
		}

		int size = tickets.length;
		
		try
		{
			if (!FmsFileCacheProxy.isFccEnabled())
			{
				Registry kernelRegistry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException ie = new IMANException(kernelRegistry.getString("noFCC"));
				if (Journal.assertActive())
					Journal.printStackTrace(ie);
				throw ie;
			}

			// With no tickets the method returns null without touching the file cache further.
			if (size > 0)
			{
				for (int i = 0; i < size; i++)
				{
					String fileNameAsFromDataSet = fileNames[i];
					
					// format is compared case-sensitively with each returned name. The first equal
					// name is downloaded, and the method returns right there.
					if (format.equals(fileNameAsFromDataSet))
					{
						// fileInDirectory throws an IOException, wrapped below, when the name
						// would resolve outside exportDirectory.
						String targetName = fileInDirectory(exportDirectory, fileNameAsFromDataSet);
						// Only the ticket at the matching position is turned into a read ticket,
						// registered and downloaded.
						String[] subTargetName = { ticket_array_refNames[i] };
						/** Copy from downloaded location to source file name */
						copyFile( FmsFileCacheProxy.DownLoadFileFromPLM(
							"IMD",
							null,
							null,
							FmsFileCacheProxy.RegisterTicket( IMANComponentImanFileType.getReadFileTickets( session, subTargetName ) [0]) ), targetName );
						// The returned File points at the copy in exportDirectory, not at the
						// cache location.
						return new File(targetName);
					}
				}
			}
			// Still null here, because nothing matched.
			return file;
		}	
		catch(Exception fccException)
		{
			 throw new IMANException(fccException);
		}
	}   
	
    /**
     * Sets the files of a given dataset based on dataset's format 
     */
    void setFiles(IMANComponentDataset dataset, String[] referenceFiles, String[] format, String[] referenceTypes, String[] referenceNames)
      throws IMANException
    {
        // A missing key, or a value of 0, leads to the fallback below.
        int bufferSize = getSession().getRegistry().getInt("IMANFile_transfer_buf_size", 0);
	
	if (bufferSize == 0)
		bufferSize = 2 * 1024;
	// Example: with no registry value, bufferSize is 2 * 1024 = 2048.
	setFiles(dataset, referenceFiles, format, referenceTypes, referenceNames, bufferSize);
    }

    /**
     * Sets the files of a given dataset based on dataset's format 
     */
    void setFiles(IMANComponentDataset dataset, String[] referenceFiles, String[] format, String[] referenceTypes, String[] referenceNames, int bufferSize)
      throws IMANException
    {
        // referenceFiles sets the count. format and referenceNames must have at least as many
        // entries.
        int size = referenceFiles.length;
        WriteTicketInfo[] ticket_info= new WriteTicketInfo[size];
        String extension= null;

        if (Debug.isOn("Dataset"))
        {
           Debug.println("" + this +".setFiles() for dataset [" + dataset + "], " + size + " files");
           Debug.println("  FmsFileCacheProxy.isFccEnabled(): " + FmsFileCacheProxy.isFccEnabled());
        }

        try
        {
            // The cache check is inside the try, so its IMANException is wrapped again by the
            // catch below.
            if (!FmsFileCacheProxy.isFccEnabled())
            {
                Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException ie = new IMANException(registry.getString("noFCC"));
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }

                // Starts at 30 and rises to 132 unless the site preference equals "TRUE".
                int allowedFileNameLength = 30;     // truncated file name length
                String tcPreferenceValue = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, IMANComponentDatasetType.IMAN_TRUNCATE_FILE_NAME);
                // The comparison is case-sensitive, so "true" also gives the 132 limit.
                if (! tcPreferenceValue.equals("TRUE"))
                {
                    // normal default file name character limit
                    allowedFileNameLength = 132;
                }
                if (Debug.isOn("Dataset"))
                    Debug.println("    filename length limit " + allowedFileNameLength);

                for (int i = 0; i < size; i++)
                {
                    // Only the last path component counts toward the limit. The full path in
                    // referenceFiles is still what gets uploaded.
                    File inputFile = new File(referenceFiles[i]);
                    String referenceFileUnmodified = inputFile.getName();
                    String referenceFile = referenceFileUnmodified;
                    if (Debug.isOn("Dataset"))
                    {
                        Debug.println(" processing file [" + referenceFile + "]");
                    }
                    
                    // Example: with the 30 limit, a 40-character name is 10 characters over and
                    // gets truncated. A 30-character name is left as it is.
                    int inputFileNameLength = referenceFile.length();
                    if (inputFileNameLength > allowedFileNameLength)
                    {
                        // input file name too long
                        if (Debug.isOn("Dataset"))
                            Debug.println("    truncating filename [" + referenceFileUnmodified + "]");
                     	// preserve file extension
                        String origExtension = null;

                        // The split is at the first dot, not the last, so "a.b.txt" keeps ".b.txt"
                        // as its extension and only "a" is shortened. A name starting with a dot
                        // (index 0), or whose base is shorter than the excess, is cut as a whole.
                        int dotIndex = referenceFile.indexOf(".");
                        if (dotIndex >= inputFileNameLength - allowedFileNameLength)
                        {
                            origExtension = referenceFileUnmodified.substring(dotIndex, inputFileNameLength);
                            referenceFile = new StringTokenizer(referenceFile, ".").nextToken();
    	                }
                        {
                            // The excess is counted over the whole name, extension included, and
                            // is taken from the base alone when an extension was kept.
                            int extraCharsCount = inputFileNameLength - allowedFileNameLength;
                            // Example: a 40-character name with its first dot at index 25 and a
                            // limit of 30 is 10 over. The 25-character base is cut to 15, and the
                            // 15-character extension is added back, giving 30.
                            int fileNameLength = referenceFile.length();
			                // This block always runs, not only as an else. With no kept extension,
			                // the whole name is cut from the end; for example, 40 characters with
			                // no dot become the first 30.
			                int trimEnd = fileNameLength - extraCharsCount;
			                referenceFile = referenceFile.substring(0, trimEnd);
                            if (origExtension != null)
                                referenceFile += origExtension;
                         }
                         if (Debug.isOn("Dataset"))
                             Debug.println("    got truncated filename [" + referenceFile + "]");
                   }

                   // A format equal to "text" in any case gives 4096; anything else gives 8192.
                   int ssType = 8192;
                   if(format[i].equalsIgnoreCase("text"))
                   {
                     if (Debug.isOn("Dataset"))
                         Debug.println("    file type is SS_TEXT");
                       ssType = 4096;
                   }
                   else
                   {
                       if (Debug.isOn("Dataset"))
                           Debug.println("    file type is SS_BINARY");
                   }
                   // The extension is taken from the possibly shortened name, so truncation can
                   // never alter the extension chosen for the ticket.
                   int index = referenceFile.lastIndexOf('.');
                   extension = referenceFile.substring(index+1);

                   if(extension == null || extension.length() == 1)
                     extension = "dat";

                 if (Debug.isOn("Dataset"))
                     Debug.println("    file ext [" + extension + "], namedRef [" + referenceNames[i] + "] Construct the new WriteTicketInfo");

                 // The ticket takes the possibly shortened name, while referenceFiles keeps the
                 // original path for the upload.
                 ticket_info[i] = new WriteTicketInfo(ssType,
                                                     referenceFile,       //File name
                                                     dataset.toString(),  //Dataset name
                                                     referenceNames[i],   //Named Reference to Use
                                                     extension);
              }
         }
        catch(Exception fccException)
        {
              // The stack trace goes to the "dataset" debug channel only when the "imanexception"
              // channel is off.
              if (! Debug.isOn("imanexception"))
                  Debug.printStackTrace("dataset", fccException);
             
             throw new IMANException(fccException);
         }

        // These stay null or false until each upload step succeeds. The catch below relies on them
        // to decide on rollback.
        boolean ticketsRegistered = false;
        String ticket_array[] = null;
        String filetoPlmMap[] = null;

         // Here we upload our files to PLM
        try
          {
                /** get the latest version */
                int version = dataset.getHighestRevision() + 1;
                if (Debug.isOn("Dataset"))
                {
                    Debug.println("  Dataset [" + dataset + "] highest version is " + (version-1));
                    Debug.println("  calling IMANComponentImanFileType.getWriteFileTickets, dsType ["+ dataset.getType() + "]");
                }
                  
                 // Example: a highest revision of 3 requests write tickets for version 4, one per
                 // WriteTicketInfo.
                 String writeFileTickets[] = IMANComponentImanFileType.getWriteFileTickets(session, dataset.getType(), version, ticket_info);

                 if (Debug.isOn("Dataset"))
                     Debug.println("  calling FmsFileCacheProxy.RegisterTickets(" + writeFileTickets[0]+ ")");

                 // The registered tickets, not the originals, are used for the upload and for
                 // rollback.
                 ticket_array = FmsFileCacheProxy.RegisterTickets(writeFileTickets);

                 if (Debug.isOn("Dataset"))
                     Debug.println("  calling FmsFileCacheProxy.uploadFilesToPlm() using pathname [" + referenceFiles[0] +   "]");

                 filetoPlmMap = FmsFileCacheProxy.uploadFilesToPlm(ticket_array, null, null,  referenceFiles);

                 // Set only after the upload returns, so a failure in ticket requests or
                 // registration skips the rollback.
                 ticketsRegistered = true;
                 // One commit entry per file, in the same order as ticket_info.
                 CommitDatasetFileInfo[] input_object= new CommitDatasetFileInfo[size];
    
                 if (Debug.isOn("Dataset"))
                     Debug.println("  creating CommitDatasetFileInfo objects");
    
                 for(int i=0;i<size;i++)
                 {
                     // Each commit entry reuses the ticket's named reference and file name but
                     // carries the original ticket from writeFileTickets, not the registered one.
                     input_object[i] = new CommitDatasetFileInfo(ticket_info[i].ticketReferenceTypeName,
                                                               ticket_info[i].ticketFileName,
                                                               false,
                                                               writeFileTickets[i]);
                    }

                    if (Debug.isOn("Dataset"))
                        Debug.println("  calling IMANComponentImanFileType.commitDatasetFiles");

                    // Commit flag false here, where replaceFiles passes true, both in the entries
                    // and in this call.
                    IMANComponentImanFileType.commitDatasetFiles(session, dataset, false, input_object);
         }
         catch (Exception e)
         {
             // Same debug rule as above: the trace prints on the "dataset" channel only when
             // "imanexception" is off.
             if (! Debug.isOn("imanexception"))
                 Debug.printStackTrace("dataset", e);

             //ROLLBACK File system changes...
             if(ticketsRegistered == true)
             {
                 if (Debug.isOn("Dataset"))
                     Debug.println("  calling FmsFileCacheProxy.RollBackFilesUploadedToPLM");

                 // Removes the uploaded files listed in filetoPlmMap before the error is rethrown.
                 FmsFileCacheProxy.RollBackFilesUploadedToPLM(ticket_array, filetoPlmMap);
             }
             throw new IMANException(e);
         }  
        // Reached only after the commit succeeds. Caches are cleared before listeners are
        // notified.
        dataset.clearCache("ref_list");              
        dataset.clearCache("ref_names");             
        dataset.fireComponentChangeEvent();
     }

    /**
     * Creates a dataset and attaches one or more of files in a given format
     * @param dataset  Raw name of the dataset to be created
     * @param dataset_type  String
     * @param reference_files  Array of String: all file paths
     * @param default_named_refs  Array of String: referenceNames directly
     *@exception IMANException
     * @return dataset IMANComponentDataset   
     */
    public IMANComponentDataset setFiles(String dataset,
                                         String dataset_type,
                                         String description,              
                                         String[] reference_files,
                                         String[] default_named_refs)
    throws IMANException
     {
        // These hold the dataset definition's named references and formats, indexed alike.
        IMANComponentDataset imancd = null;
        NamedReferenceContext[] refContexts= null;
        String[] reference_tickets= null;
        String[] reference_file_formats= null;

        try
        {
            String ref= null;
            // With four arguments this call resolves to create(name, type, format, tool), so
            // description is sent as the format and the null ref as the tool.
            imancd = create(dataset,dataset_type,description,ref);

        }
        catch (IMANException e)
        {
            // The IMANException from create passes through unchanged.
            throw e;
        }

        try
          {
             // The definition is read from the new dataset to learn its predefined named
             // references.
             IMANComponentDatasetDefinition datasetDefinition = imancd.getDatasetDefinitionComponent();
             refContexts = datasetDefinition.getNamedReferenceContexts(); // Returns all predefined Dataset's named references
             if(refContexts != null)
             {
                 // reference_tickets[k] holds the name of each predefined named reference, and
                 // reference_file_formats[k] holds its file format.
                 reference_tickets= new String[refContexts.length];

                 reference_file_formats= new String[refContexts.length];

                 String[] templates= new String[refContexts.length];

                 for(int k=0;k<refContexts.length;k++)
                   {
                      // Each context gives its named reference, file format and template at the
                      // same index.
                      reference_tickets[k] = refContexts[k].getNamedReference();

                      reference_file_formats[k] = refContexts[k].getFileFormat();

                      templates[k] = refContexts[k].getFileTemplate();
                   }
              }
         }
         catch (Exception e)
         {
            // Definition lookups are wrapped, so the dataset created above remains even when this
            // step fails.
            throw new IMANException(e);
         } 

        // For each reference file, find the format of its named reference
        String[] format= new String[reference_files.length];

        // Every entry stays empty. This array is passed in the reference-types position of
        // setFiles.
        String[] reference_file_names= new String[reference_files.length];

       for (int i = 0; i < reference_files.length; i++)
       {
         reference_file_names[i]= "";

         // Linear search per file. The first named reference equal to the file's reference,
         // ignoring case, decides the format.
         for(int j=0;j<reference_tickets.length;j++)
           {
              String ref_name = reference_tickets[j];

              // default_named_refs[i] pairs with reference_files[i], so it needs at least as many
              // entries.
              if(ref_name.equalsIgnoreCase(default_named_refs[i])==true)
                {
                  String ff= reference_file_formats[j];

                  // A predefined format of "TEXT" in any case gives "TEXT"; any other format gives
                  // "BINARY".
                  if(ff.equalsIgnoreCase("TEXT")==true)
                     format[i]= "TEXT";
                  else
                     format[i]= "BINARY";

                  break;
                }
           }

         // A file whose named reference is not predefined keeps a null format, and only a console
         // line is printed.
         if(format[i] == null)
           System.out.println("Don't have filetype info");
       }
       try
       {
            // reference_file_names goes in the reference-types position and default_named_refs in
            // the reference-names position.
            setFiles(imancd, reference_files, format, reference_file_names, default_named_refs);
       }
       catch(IMANException e)
       {
            // The exception is wrapped once more, and imancd is not returned.
            throw new IMANException(e);
       }

    return imancd;
    }

    /**
     * Replaces a dataset file and give it to a given format
     * @param reference_files  Array of String: all file paths
     * @param default_named_refs  Array of String: referenceNames directly
     *@exception IMANException
     */
    public void setFiles(IMANComponentDataset imancd, String[] reference_files, String[] default_named_refs)
    throws IMANException
    {
        // Stub used to strip the named references from the revised dataset before the new files
        // are set.
        ICCTDataset stub = ((ICCTDataset) getStub());

        NamedReferenceContext[] refContexts= null;

        String[] reference_tickets= null;

        String[] reference_file_names= null;

        String[] format= null;

        // The dataset is revised first, and all later changes go to the revision imancd1. The
        // definition is still read from imancd.
        IMANComponentDataset imancd1 = revise(imancd);

        try
          {
             IMANComponentDatasetDefinition datasetDefinition = imancd.getDatasetDefinitionComponent();

             refContexts = datasetDefinition.getNamedReferenceContexts(); // Returns all predefined Dataset's named references

             if (refContexts != null)
             {
                 reference_tickets = new String[refContexts.length];
                 reference_file_names = new String[refContexts.length];
                 format = new String[refContexts.length];
                 
                 for(int k=0;k<refContexts.length;k++)
                 {
                      reference_tickets[k] = refContexts[k].getNamedReference();
                      // Here reference_file_names holds each context's file format and format
                      // holds its template. The loop below reads the formats through
                      // reference_file_names.
                      reference_file_names[k] = refContexts[k].getFileFormat();
                      format[k] = refContexts[k].getFileTemplate();
                 }
              }
         }
         catch (Exception e)
         {
            throw new IMANException(e);
         } 

        try
          {                                    
             // Every predefined named reference is removed from the revision before the new files
             // are added.
             for(int  l= 0 ; l<reference_tickets.length; l++)
             {
                    stub.removeNamedReference(imancd1.getUid().getBytes(getServerEncodingName()),
                               reference_tickets[l].getBytes(getServerEncodingName()));
             }
         }
         catch (Exception e)
         {
            throw new IMANException(e);
         }

        // For each reference file, find the format of its named reference
        Vector ref_files = new Vector();

        Vector file_names= new Vector();

        // file_names gets one empty entry per file. ref_files gets an entry only when a named
        // reference matches.
        for(int i=0;i<reference_files.length;i++)
        {
              file_names.addElement("");

              // The bound is format.length, which equals reference_tickets.length because both
              // come from the same contexts.
              for(int j=0;j<format.length;j++)
                {
                   String rf = reference_tickets[j];

                   if(rf.equalsIgnoreCase(default_named_refs[i])==true)
                   {
                       String fileName= reference_file_names[j];

                       // A stored file format of "TEXT" in any case becomes "TEXT"; anything else
                       // becomes "BINARY".
                       if(fileName.equalsIgnoreCase("TEXT")==true)
                          ref_files.addElement("TEXT");
                       else
                          ref_files.addElement("BINARY");

                       break;
                   }
               }

        }

       // reference_types1 has one entry per matched file, so it is shorter than reference_files
       // when some references match nothing.
       String[] reference_types1 = new String[ref_files.size()];

       String[] reference_did = new String[file_names.size()];

       ref_files.toArray(reference_types1);

       file_names.toArray(reference_did);

       try
       {
          // reference_did, all empty, goes in the reference-types position, and default_named_refs
          // supplies the reference names for the revision.
          setFiles(imancd1, reference_files, reference_types1, reference_did, default_named_refs);
       }
       catch(IMANException e)
       {
            throw new IMANException(e);
       }

    }

    /**
     * Adds a given component to a given dataset using a given named reference
     * @param  dataset  IMANComponentDataset
     * @param  component  IMANComponent
     * @param  namedReference  String
     */
     void addNamedReference(IMANComponentDataset dataset, IMANComponent component, String namedReference) throws IMANException
     {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.addNamedReference");
            Journal.parameterIn(dataset);
            Journal.parameterIn(component);
            Journal.parameterIn(namedReference);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
           // IMAN files are pasted under the named reference; any other component is added as an
           // object reference.
           if(component instanceof IMANComponentImanFile)
           {
              IMANComponentImanFile imanFile = (IMANComponentImanFile)component;
              stub.pasteNamedReference(dataset.getUid().getBytes(getServerEncodingName()),imanFile.getUid().getBytes(getServerEncodingName()),namedReference.getBytes(getServerEncodingName()));
           }
           else
           {
              stub.addObjectNamedRef(dataset.getUid().getBytes(getServerEncodingName()),component.getUid().getBytes(getServerEncodingName()),namedReference.getBytes(getServerEncodingName()));
           }
        }
        catch(Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // Caches are cleared and listeners notified only after the server call succeeds.
        dataset.clearCache("ref_list");	             
        dataset.clearCache("ref_names");             

        dataset.fireComponentChangeEvent();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
    * Remove a name reference from the object. The name reference represents
    * a file to be associated with a dataset.
    *
    * @param      namedReference  The named reference
    * @exception  IMANException
    */
    void removeNamedReference(IMANComponentDataset dataset, String namedReference) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.removeNamedReference");
            Journal.parameterIn(dataset);
            Journal.parameterIn(namedReference);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // The whole named reference is removed on the server, whatever files or objects it
            // holds.
            stub.removeNamedReference(dataset.getUid().getBytes(getServerEncodingName()),namedReference.getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // Same cache and event order as the other modifying methods.
        dataset.clearCache("ref_list");	             
        dataset.clearCache("ref_names");             

        dataset.fireComponentChangeEvent();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Revise this dataset, creating a new version of the dataset.
     * 
     * @return revised IMANComponentDataset
     */
    IMANComponentDataset revise(IMANComponentDataset dataset) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.revise");
            Journal.parameterIn(dataset);
            Journal.endParameter();
        }

        byteSeq_tHolder revisedDatasetUid = new byteSeq_tHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // The server returns the uid of the new version in revisedDatasetUid.
            stub.revise(dataset.getUid().getBytes(getServerEncodingName()), revisedDatasetUid);
       }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // The original dataset's caches are cleared and its event fired before the new version is
        // resolved.
        dataset.clearCache("ref_list");	             
        dataset.clearCache("ref_names");             

        dataset.fireComponentChangeEvent();

        String datasetUid;
        try
        {
            datasetUid = SequenceHelper.toString(revisedDatasetUid, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        // The new version is resolved with this type's uid, like saveAs and latest.
        IMANComponentDataset revisedDataset = (IMANComponentDataset)getIMANComponentManager().getIMANComponentGivenUid(datasetUid, getUid());

        if(Journal.assertActive())
        {
            Journal.returnValue("revisedDataset", revisedDataset);
            Journal.endMethod();
        }
        return revisedDataset;
    }


    /**
     * Returns the latest version of Dataset
     * @param dataset any version of the Dataset
     *@exception IMANException
     */
    IMANComponentDataset latest(IMANComponentDataset dataset) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.latest");
            Journal.parameterIn(dataset);
            Journal.endParameter();
        }

        byteSeq_tHolder latestDatasetUid = new byteSeq_tHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // The server maps any version of the dataset to the uid of its latest version.
            stub.latest(dataset.getUid().getBytes(getServerEncodingName()), latestDatasetUid);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        String datasetUid;
        try
        {
            datasetUid = SequenceHelper.toString(latestDatasetUid, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        // Resolved through the component manager, so the same uid yields whatever component the
        // manager keeps for it.
        IMANComponentDataset latestDataset = (IMANComponentDataset)getIMANComponentManager().getIMANComponentGivenUid(datasetUid, getUid());

        if(Journal.assertActive())
        {
            Journal.returnValue("latestDataset", latestDataset);
            Journal.endMethod();
        }
        return latestDataset;
    }

  /**
   * Gets All versions of dataset given any version of it
   * @param dataset Dataset instance which belongs to the list
   *@exception IMANException
   */
    IMANComponentDataset[] getAllVersions(IMANComponentDataset dataset) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.getAllVersions");
            Journal.parameterIn(dataset);
            Journal.endParameter();
        }

        uidSeqValue_uHolder datasetRevsOut = new uidSeqValue_uHolder();

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            // One uid per version of the dataset comes back in datasetRevsOut.
            stub.getDatasetRevs(dataset.getUid().getBytes(getServerEncodingName()), datasetRevsOut);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        String datasetUids[];
        try
        {
            // The whole sequence is decoded at once. Each uid is then resolved in order, so the
            // array follows the server's order.
            datasetUids = SequenceHelper.toUidArray(datasetRevsOut.value, getServerEncodingName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        IMANComponentDataset[] datasetVersions = new IMANComponentDataset[datasetUids.length];

        for(int i = 0; i<datasetUids.length; i++)
          {
            datasetVersions[i] =(IMANComponentDataset)getIMANComponentManager().getIMANComponentGivenUid(datasetUids[i], getUid());
          }

        if(Journal.assertActive())
        {
            Journal.returnValue("AllVersions", datasetVersions);
            Journal.endMethod();
        }
        return(datasetVersions);
    }

   /**
    * Gets the Primary File Names for a given dataset 
    * @param dataset Dataset instance
    * @param tool the tool for this given dataset, may be null
    * @param open_mode how the dataset will be opened
    * @return Names of the primary files in that dataset
    */
    String[] getPrimaryFileNames( IMANComponentDataset dataset, IMANComponent tool, int open_mode) throws IMANException
    {
         stringValueSeq_tHolder names = new stringValueSeq_tHolder();
         ICCTDataset stub = ((ICCTDataset) getStub());
         // tool_u stays an empty union when tool is null.
         uidValue_u tool_u = new uidValue_u();
         try
         {
            if(tool!=null)
               tool_u.uid_value(tool.getUid().getBytes(getServerEncodingName()));
            // open_mode goes through unchanged, and the primary file names come back in names.
            stub.getPrimaryFileNames
            (     dataset.getUid().getBytes(getServerEncodingName()),
                  tool_u,
                  open_mode,
                  names  
            );
            return SequenceHelper.toStringArray(names, getServerEncodingName());
         }
         catch(Exception e)
         {
            IMANException ie = new IMANException(e);
            
            // When the server reports AE_operation_not_defined, return an empty array
            if (ie.isErrorCode("AE_operation_not_defined"))
                return new String[0];
           
            // Any other server error, or an encoding failure, is rethrown without journal output.
            throw(ie);
         }
    }

   /**
    * Get the File Names related to a given named reference for the given dataset
    * 
    * @param dataset Dataset instance to which the named reference belongs
    * @param namedReference named reference name
    * @return Names of the files in string
    */
    String[] getFileNames(IMANComponentDataset dataset, String namedReference) throws IMANException
    {
      if(Journal.assertActive())
      {
           Journal.startMethod("IMANComponentDatasetType.getFileNames");
           Journal.parameterIn(dataset);
           Journal.parameterIn(namedReference);
           Journal.endParameter();
      }

      stringValueSeq_tHolder refNames = new stringValueSeq_tHolder();
      // A null named reference leaves this union unset instead of sending an empty string.
      stringValue_u refNamed = new stringValue_u();

      try
      {
          if(namedReference!=null)
            refNamed.string_value(namedReference.getBytes(getServerEncodingName()));

          ICCTDataset stub = ((ICCTDataset) getStub());

          stub.getFileNames
          (
             dataset.getUid().getBytes(getServerEncodingName()),
             refNamed,
             refNames
          );

          // Names are decoded in the server charset. An empty result gives an empty array.
          String[] referenceNames= SequenceHelper.toStringArray(refNames, getServerEncodingName());

          if(Journal.assertActive())
          {
              Journal.returnValue("fileNames", referenceNames);
              Journal.endMethod();
          }
          return(referenceNames);
      }
      catch(Exception e)
      {
          IMANException ie = new IMANException(e);
          if (Journal.assertActive())
              Journal.printStackTrace(ie);

          throw ie;
      }
    }

   /**
    * Computes the primary named reference for the given dataset
    * @param dataset Dataset instance
    * @param tool the tool for this given dataset, may be null
    * @param openMode how the dataset will be opened
    */
    NamedReferenceContext getPrimaryNamedRefInfo(IMANComponentDataset dataset, IMANComponent tool, int openMode)
    throws IMANException
    {
         if (Journal.assertActive())
         {
             Journal.startMethod("IMANComponentDatasetType.getPrimaryNamedRefInfo");
             Journal.parameterIn(dataset);
             Journal.parameterIn(tool);
             Journal.parameterIn(openMode);
             Journal.endParameter();
         }

         // Four optional string out values. Each can come back without a string set.
         stringValue_uHolder phyNamedRef = new stringValue_uHolder();
         stringValue_uHolder appName = new stringValue_uHolder();
		 stringValue_uHolder toolDefUid = new stringValue_uHolder();
		 stringValue_uHolder versionDefUid = new stringValue_uHolder();

         String namedReference= null;
         String appRef= null;
         String versionCls= null;
         String toolCls= null;
        
         NamedReferenceContext returnVal= null;

         ICCTDataset stub = ((ICCTDataset) getStub());
         uidValue_u tool_u = new uidValue_u();

         try
         {
            if(tool!=null)
               tool_u.uid_value(tool.getUid().getBytes(getServerEncodingName()));
            
            stub.getPrimaryNamedReference
            (     dataset.getUid().getBytes(getServerEncodingName()),
                  tool_u,
                  openMode,
                  phyNamedRef,
                  appName,
				  toolDefUid,
				  versionDefUid
            );

			// Each union is decoded only if it holds a string. Otherwise the matching value stays
			// null in the context.
			if (phyNamedRef.value.is_string_value())
				namedReference = new String (phyNamedRef.value.string_value(), getServerEncodingName());

			if (appName.value.is_string_value())
				appRef = new String(appName.value.string_value(), getServerEncodingName());

			if (toolDefUid.value.is_string_value())
				toolCls = new String(toolDefUid.value.string_value(), getServerEncodingName());

			if (versionDefUid.value.is_string_value())
				versionCls = new String(versionDefUid.value.string_value(), getServerEncodingName());

            // Argument order is named reference, application, null, tool, version.
            returnVal = new NamedReferenceContext(namedReference, appRef, null, toolCls, versionCls);
         }
         catch(Exception e)
         {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
               Journal.printStackTrace(ie);

            throw ie;
         }
         if(Journal.assertActive())
         {
              Journal.returnValue("PrimaryNamedRefInfo", returnVal);
              Journal.endMethod();
         }
        return(returnVal);
    }

    /**  
     * replaceFiles will replace all reference files for a dataset.
     * @param  reference_files  the new files
     * @param  reference_names   the file names of the new files
     * @param  format   the format of the new files
     * @param  reference_types   the named references of the new files 
     *@exception IMANException
     */
    void replaceFiles(IMANComponentDataset dataset, File[] reference_files, String[] reference_names, String[] format, String[] reference_types)
        throws IMANException
    {
        int size = reference_files.length;

        WriteTicketInfo[] ticket_info= new WriteTicketInfo[size];

        String file_paths[] = new String[size];

        // Unlike setFiles, the cache is checked here before any ticket data is built, outside a
        // try block.
        if (!FmsFileCacheProxy.isFccEnabled())
        {
            Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
            IMANException ie = new IMANException(registry.getString("noFCC"));
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        // Construct the new WriteTicketInfo
        for(int i = 0 ; i < size ; i++)
        {
            try
            {
                // The upload uses each File's path as given, without resolving it.
                file_paths[i] = reference_files[i].getPath();

                int ssType = 8192;

                if(format[i].equalsIgnoreCase("text"))
                   ssType = 4096;

                // Ticket names come from reference_names, not from the File objects, so the stored
                // name can differ from the uploaded file's name.
                String refName = reference_names[i];
                int index = refName.lastIndexOf('.');
                // Example: "model.jt" gives "jt". A name with no dot gives the whole name, and a
                // one-letter extension becomes "dat".
                String extension = refName.substring(index + 1);

                if(extension == null || extension.length() == 1)
                   extension = "dat";
                ticket_info[i] = new WriteTicketInfo(ssType, refName, dataset.toString(), reference_types[i], extension);
            }
            catch (Exception e)
            {
                throw new IMANException(e);
            }
        }

        String ticket_array[]= null;

        String filetoPlmMap[] = null;

        boolean ticketsRegistered = false;

        try
        {
          	  // get the latest version
              int version = dataset.getHighestRevision() + 1;
              // Tickets target the highest revision plus one, the same rule as setFiles.
              String writeFileTickets[] = IMANComponentImanFileType.getWriteFileTickets(session , dataset.getType(), version, ticket_info);

              ticket_array = FmsFileCacheProxy.RegisterTickets(writeFileTickets);

              filetoPlmMap = FmsFileCacheProxy.uploadFilesToPlm( ticket_array, null, null, file_paths );

              // Set after the upload returns, so only a completed upload is rolled back.
              ticketsRegistered = true;

           CommitDatasetFileInfo[] input_object = new CommitDatasetFileInfo[size];

           //construct now CommitDatasetFileInfo list
           for(int i = 0 ; i < size; i++)
           {
               	// Commit entries and commitDatasetFiles receive true here, where setFiles passes
               	// false.
               	input_object[i] = new CommitDatasetFileInfo(ticket_info[i].ticketReferenceTypeName,
                                                          ticket_info[i].ticketFileName,
                                                          true,
                                                          writeFileTickets[i]);
           }

           IMANComponentImanFileType.commitDatasetFiles(session, dataset, true, input_object);
        }
        catch (Exception ex)
        {
            //ROLLBACK File system changes...
            if(ticketsRegistered == true)
                FmsFileCacheProxy.RollBackFilesUploadedToPLM(ticket_array, filetoPlmMap);
            // Errors are wrapped after any rollback, with no debug or journal output.
            throw new IMANException(ex);
        }
       
        // The caches are cleared even if the dataset's uid is no longer valid.
        dataset.clearCache("ref_list");              
        dataset.clearCache("ref_names");             

        // The change event fires only when the dataset still has a valid uid after the commit.
        if (dataset.isValidUid())
              dataset.fireComponentChangeEvent();
    }

    /**
     * Rejects paths that are missing or not directories. The message is the registry's
     * "invalidDirectory" text followed by the path.
     */
    private void assertDirectoryExists(String directory) throws IMANException
    {
        File file = new File(directory);
        if ( ! file.isDirectory() )
        {
            throw new IMANException(getSession().getRegistry().getString("invalidDirectory") + ": " + directory);
        }
    }

	/**  
	* Sets the default tool to be used with a given dataset
	* @param dataset The dataset
	* @param toolName tool name
	*/
    public void setDefaultTool(IMANComponentDataset dataset, String toolName) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.setDefaultTool");
            Journal.parameterIn(dataset);
            Journal.parameterIn(toolName);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        try
        {
            if (Debug.isOn("dataset"))
                Debug.println("Setting default tool [" + toolName + "] of datasettype [" + dataset + "]");

            // A null toolName sends an unset union, not an empty string.
            stringValue_u sToolName= new stringValue_u();
            if(toolName!=null)
              sToolName.string_value(toolName.getBytes(getServerEncodingName()));
            stub.setDefaultTool(dataset.getUid().getBytes(getServerEncodingName()), sToolName);
        }
        catch (Exception e)
        {
            IMANException ie = new IMANException(e);
            if(Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        // Only the change event fires. The named-reference caches are left unchanged.
        dataset.fireComponentChangeEvent();

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Gets the default tool to be used with a given dataset
     * @param dataset  The dataset
     * @return the tool component
     */
    public IMANComponent getDefaultTool(IMANComponentDataset dataset) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.getDefaultTool");
            Journal.parameterIn(dataset);
            Journal.endParameter();
        }

        ICCTDataset stub = ((ICCTDataset) getStub());

        uidValue_uHolder uidOut = new uidValue_uHolder();
        uidValue_uHolder uidToolOut = new uidValue_uHolder();
        IMANComponent returnVal = null;

        try
          {
             // The server returns two uids for the default tool.
             stub.getDefaultTool(dataset.getUid().getBytes(getServerEncodingName()),
                         uidOut,
                         uidToolOut);

             // The two uids are resolved into one component inside the try, so a lookup failure is
             // wrapped like a stub failure.
             returnVal = getIMANComponentManager().getIMANComponent(uidOut, uidToolOut);

           }
         catch (Exception e)
         {
            IMANException ie = new IMANException(e);
            if(Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
          }

         if (Debug.isOn("dataset"))
             Debug.println("Default tool [" + returnVal + "] of dataset [" + dataset + "]");

        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
        return returnVal;
    }

    /**
    * Returns the next name of dataset for a given owning object
    *
    * @param ds_ref_obj the owning object; BOMLines and MECfgLines are resolved to their source object
    * @param tchat_class the name of the dataset type
    * @param ds_ty the relation type
    * @param name the basis name
    * @exception IMANException
    */
    public DatasetName newDatasetName
      (
        IMANComponent ds_ref_obj,        // Object being attached to
        String tchat_class,              // Dataset type name
        IMANComponentType ds_ty,         // Relation type
        String name                      // Basis name
       ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentDatasetType.newDatasetName");
            Journal.parameterIn(ds_ref_obj);
            Journal.parameterIn(tchat_class);
            Journal.parameterIn(ds_ty);
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        
        if (Debug.isOn("dataset"))
           Debug.println("newDatasetName(IMANComponent [" + ds_ref_obj + "], datasetTypeName [" + tchat_class + 
                         "], relationType [" + ds_ty +  "], basisName [" + name + "]");
        
        String new_object_name_str= null;
        
        // All three uid unions start empty and are filled only when the matching argument
        // qualifies.
        uidValue_u dsRefUid= new uidValue_u();
        uidValue_u dataSetTyRefUid= new uidValue_u();
        uidValue_u relationTyUid= new uidValue_u();

        if(ds_ref_obj != null)
        {
            if (Debug.isOn("dataset"))
                Debug.println("  owningObject class " + ds_ref_obj.getClass().getName());
        
            
            try
            {
                // BOM lines resolve through "bl_line_object" and MECfg lines through
                // "me_cl_source", so the underlying object seeds the name.
                if (ds_ref_obj instanceof IMANComponentBOMLine)
                {
                    ds_ref_obj = ds_ref_obj.getRelatedComponent("bl_line_object");
                    if (Debug.isOn("dataset"))
                        Debug.println("  owningObject class " + ds_ref_obj.getClass().getName());
                }
                else
                {   
                    if (ds_ref_obj instanceof IMANComponentMECfgLine)
                    {
                        ds_ref_obj = ds_ref_obj.getRelatedComponent("me_cl_source");                     
                        if (Debug.isOn("dataset"))
                           Debug.println("  owningObject class " + ds_ref_obj.getClass().getName());
                    }
                }
            }
            catch (IMANException e)
            {
                // A failed lookup is swallowed and ds_ref_obj keeps its original value, which then
                // fails the Item check below.
                if (Debug.isOn("datset"))
                    Debug.printStackTrace(e);
            }
            
            
            // Only Items and Item Revisions, after resolution, send their uid. Any other owner
            // leaves dsRefUid empty.
            if(ds_ref_obj instanceof IMANComponentItem || ds_ref_obj instanceof IMANComponentItemRevision)
            {
                try
                {
                   dsRefUid.uid_value(ds_ref_obj.getUid().getBytes(getServerEncodingName()));
                } catch (UnsupportedEncodingException e) {
                    throw new IMANException(e);
                }
            }
        }

        if (tchat_class != null && tchat_class.length() > 0)
        {
            // The dataset type is found by name through the "DatasetType" type component. An
            // unknown name leaves dataSetTyRefUid empty.
            IMANComponentDatasetDefinition datasetDefinition = ((IMANComponentDatasetDefinitionType) ((IMANSession) getSession()).getTypeComponent("DatasetType")).find(tchat_class);
            try
            {
                if (datasetDefinition != null)
                    dataSetTyRefUid.uid_value(datasetDefinition.getUid().getBytes(getServerEncodingName()));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
        } 

        if(ds_ty != null)
        {
            try
            {
                // The relation type's uid is encoded in the server charset. A null relation type
                // leaves the union empty.
                relationTyUid.uid_value(ds_ty.getUid().getBytes(getServerEncodingName()));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
        }

        stringValue_u sName= new stringValue_u(); 
        stringValue_u dsNameValue;
        boolean hasNumericSuffix;

        try
        {
            if (name != null)
                sName.string_value(name.getBytes(getServerEncodingName()));

            stringValue_uHolder dsNameHolder = new stringValue_uHolder();
            BooleanHolder numericSuffixHolder = new BooleanHolder();

            ((ICCTDataset) getStub()).newDatasetName(dsRefUid,dataSetTyRefUid,relationTyUid,sName,dsNameHolder,numericSuffixHolder);

            dsNameValue = dsNameHolder.value;
            // Without a string in the returned union the name stays null, but a DatasetName is
            // still built.
            if (dsNameValue.discriminator())
              new_object_name_str = SequenceHelper.toString(dsNameValue.string_value(), getServerEncodingName());

            // The numeric-suffix flag is copied from the server as it is.
            hasNumericSuffix = numericSuffixHolder.value;
       }
       catch (Exception e)
       {
            IMANException ie= new IMANException(e);
            
            if(Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
       }

       if (Debug.isOn("dataset"))
         Debug.println("==> new DatasetName [" + new_object_name_str + "]");

       // Pairs the decoded name, possibly null, with the suffix flag.
       DatasetName dsName = new DatasetName(new_object_name_str, hasNumericSuffix);

       if (Journal.assertActive())
       {
           // The journal records the raw union, not the decoded string.
           Journal.returnValue("DatasetName", dsNameValue);
           Journal.endMethod();
       }
       return dsName;
    }
    
    /**
     * Rebuilds componentTypeStub from the session's component factory for this type's uid.
     */
    void reinitialize() throws IMANException
    {
        if(Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTDataset Stub");

        try
        {
            ICCTDatasetHolder objHolder= new ICCTDatasetHolder();
             
            // The factory stub is obtained for this type's uid with the current session stub.
            ICCTDatasetFactory classFactory = (ICCTDatasetFactory)(((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub()));
            // The uid is encoded with the session's server encoding, and the new stub arrives in
            // objHolder.
            classFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), objHolder);
            componentTypeStub = objHolder.value;
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }
	
	/**
	 * Asks the server for the highest revision number and returns it as an int. The journal
	 * records no return value for this call.
	 */
	int getHighestRevision(IMANComponentDataset dataset)
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentDatasetType.getHighestRevision");
			Journal.parameterIn(dataset);
			Journal.endParameter();
		}
		
		IntHolder  n		= new IntHolder();

		ICCTDataset stub = ((ICCTDataset) getStub());
	
		try
		{
			stub.getHighestRevision(dataset.getUid().getBytes(getServerEncodingName()), n);
		}
		catch (Exception e)
		{
			IMANException ie = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(ie);
			throw ie;
		}	

		return n.value;
	}

    // Downloads the secured files and copies them into the export directory
    private File[] readSecuredFiles(String ticket_array[], String originalFileNames[], String exportDirectory) throws IMANException
    {
        // Registry of this class, which supplies IMANExportDir when no directory is given.
        Registry registry = Registry.getRegistry(this);
        String finalOutputDir;

        // A null or empty directory falls back to IMANExportDir.
        if(exportDirectory == null || exportDirectory.length() == 0)
            finalOutputDir = registry.getString("IMANExportDir");
        else
            finalOutputDir = exportDirectory;

        // ticket_array sets the count. originalFileNames must have at least as many entries.
        int size = ticket_array.length;

        String[] target = new String[size];
        File[] file = new File[size];

        try
        {
            for (int i = 0; i < size; i++)
            {
                  String org_name = originalFileNames[i];

                  // A file with no original name gets a generated one,
                  // "client_<user>_<milliseconds>_<index>", so it still has a target in the export
                  // directory. The index keeps names made in the same millisecond apart.
                  if(org_name==null || org_name.length()==0)
                  {
                    Date d= new Date();
                    org_name= "client_" + getSession().getUserName() + "_" + d.getTime() + "_" + i;
                  }

                  // Every target is resolved before any download, so a name that escapes the
                  // directory fails before any file is fetched.
                  target[i] = fileInDirectory(finalOutputDir, org_name);
            }

            // All read tickets are requested, registered and downloaded in one batch.
            // target_rec[i] matches ticket_array[i].
            String target_rec[] = FmsFileCacheProxy.DownLoadFilesFromPLM("IMD", null, null, 
                FmsFileCacheProxy.RegisterTickets( IMANComponentImanFileType.getReadFileTickets(session, ticket_array) ));
                  
            // Downloaded cache paths are copied into the export directory, and the copies, not the
            // cache files, are returned.
            for(int i=0;i<size;i++)
            {
                copyFile(target_rec[i],target[i]);
                file[i] = new File(target[i]);
            }

            return file;
        }
        catch (Exception fccException)
        {
            // Both IOException and cache errors leave as an IMANException.
            throw new IMANException(fccException);
        }
    }


  // Joins the directory and file name, refusing names that resolve outside the directory
  private static String fileInDirectory(String directory, String name) throws IOException
  {
    // Example: directory "/exp" and name "../x" join to "/exp/../x", which resolves to "/x" and is
    // rejected.
    String target = directory.concat(File.separator).concat(name);
    String base = new File(directory.concat(File.separator)).getCanonicalPath();
    // The trailing separator stops "/exp" from matching a resolved path such as "/exp2/a".
    if (!base.endsWith(File.separator))
      base = base + File.separator;
    // Canonical resolution removes ".." segments and follows symbolic links before the prefix
    // test.
    String resolved = new File(target).getCanonicalPath();
    if (!resolved.startsWith(base))
      throw new IOException("File name outside of directory: " + name);
    // The joined path is returned as built, not its canonical form.
    return target;
  }

  private void copyFile(String source, String target) throws FileNotFoundException, IOException
  {
    FileInputStream inStream = null;
    FileOutputStream outStream = null;
    try
    {
      // The target is created or truncated, so an existing file with that name is overwritten.
      inStream = new FileInputStream(source);
      outStream = new FileOutputStream(target);

      // copy in 4k blocks
      byte[] buffer = new byte[4096];
      int n;
      // read returns -1 at end of stream. A block may hold fewer than 4096 bytes, so only n bytes
      // are written.
      while ((n = inStream.read(buffer)) != -1)
        outStream.write(buffer, 0, n);

    } finally
    {
      // Each stream is closed in its own try, so a failing input close still lets the output
      // close. Close errors are dropped.
      try
      {
        if (inStream != null)
          inStream.close();
      } catch (IOException e)
      {
        // ignore
      }
      try
      {
        if (outStream != null)
          outStream.close();
      } catch (IOException e)
      {
        // ignore
      }
    }
  }
  
    
}
