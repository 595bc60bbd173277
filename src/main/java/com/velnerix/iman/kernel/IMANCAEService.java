package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEService;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;

import java.io.File;

/** Service for CAE applications.
  *
  */
public class IMANCAEService  implements InterfaceIMANService
{
    //
    //
    // PACKAGE-VISIBLE CONSTANTS
    //
    //

    /** Key for refering to IMANCAEService instances in the 
      * kernel's service management mechanism.
      */
    final static String KEY = "CAE_SERVICE";


    //                     
    //                     
    // PRIVATE VARIABLES   
    //                     
    //                     

    /** The session that is using this service.
      */
    private IMANSession session = null;

    /**
     * All PLMXML import and export goes through this PIE service. It is taken from the session in
     * initialize, so every exportXML and importXML call needs initialize to have run first.
     */
    private IMANPIEService plmxmlService = null;

    /** The encoding name used by the IMAN server. Required for String conversions
      * between the Java side and the IMAN server side. 
      */
    private String serverEncodingName = null;

    /** CORBA stub.
      */
    private ICCTCAEService CAEServiceStub = null;


    //
    //
    // PUBLIC METHODS
    //
    //

    public File exportXML( IMANComponentItemRevision rev, 
            IMANComponentDataset dataset, String filename)
    throws IMANException
    {
        // The default transfer mode comes from a preference and may be null if reading it failed.
        // The null is passed on unchanged.
        return exportXML( rev, dataset, 
                            getDefaultExportTransferMode(), filename);
    }
    
    /**
     * Exports rev as the top line of a new BOM window. The dataset argument is not used on this
     * path.
     */
    public File exportXML( IMANComponentItemRevision rev, 
            IMANComponentDataset dataset, String transferModeName, 
            String filename)
    throws IMANException
    {
        IMANComponentBOMViewRevision stVRev = null;
        // Only the first related BOM view revision whose object_type is exactly "CAEAnalysis
        // BOMView Revision" is used. Other view revision types are skipped.
        AIFComponentContext [] structRevs = rev.getRelated("structure_revisions");
        for(int i=0;i<structRevs.length;i++)
        {
            if( structRevs[i].getComponent() instanceof IMANComponentBOMViewRevision)
            {
                IMANComponentBOMViewRevision curRev = 
                        (IMANComponentBOMViewRevision)structRevs[i].getComponent();
                if( curRev.getProperty("object_type").equals("CAEAnalysis BOMView Revision"))
                {
                    stVRev = curRev;
                    break;
                }
            }
        }
        // If no structure revision matched, stVRev is still null here, and the window top line is
        // set with a null view revision.
        IMANComponentBOMWindowType wType = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow bw = wType.create(null);
        try
        {
            bw.setWindowTopLine(null,rev,null,stVRev);
            return exportXML( bw, transferModeName, filename);
        }
        finally
        {
            bw.close();
        }
    }
    
    
    public File exportXML( AIFComponentContext bomLine, String filename)
    throws IMANException
    {
        return exportXML( bomLine, getDefaultExportTransferMode(), filename);
    }
    
    /**
     * The context must have an item revision as parent and a dataset as child. Either other case
     * throws the same exception.
     */
    public File exportXML( AIFComponentContext bomLine, String transferModeName, 
                           String filename)
    throws IMANException
    {
        InterfaceAIFComponent parent = bomLine.getParentComponent();
        InterfaceAIFComponent child  =  bomLine.getComponent();
        if( parent instanceof IMANComponentItemRevision )
        {
            IMANComponentItemRevision rev = (IMANComponentItemRevision)parent;
            if( child instanceof IMANComponentDataset)
            {
                return exportXML( rev, (IMANComponentDataset)child, 
                                    transferModeName, filename);
            }
            else
            {
                throw new IMANException("Context must be item revision");
            }
        }
        else
        {
            throw new IMANException("Context must be item revision");
        }
    }

    public File exportXML( IMANComponentBOMWindow bw, String filename)
        throws IMANException
    {
        return exportXML( bw, getDefaultExportTransferMode(), filename);
    }
    
    /**
     * dirName is treated as a full file path and split into directory and file name. For example,
     * "/work/out/model.xml" gives directory "/work/out" and name "model.xml". A bare name with no
     * separator gives a null directory.
     */
    public File exportXML( IMANComponentBOMWindow bw,
                           String transferModeName,
                           String dirName )
        throws IMANException
    {
        // The export always covers exactly one object: the window passed in.
        IMANComponent [] comps = new IMANComponent[1];
        comps[0] = bw;
        File theFile = new File(dirName);
        return plmxmlService.exportObjectsToPLMXML( transferModeName,
                theFile.getParent(), theFile.getName(), "", comps );
    }
    
    
    /** Imports a PLMXML file from the file system using the default import
      * transfer mode.
      * @param file the full path to the file.
      * @param context the location in which to put the PLMXML data.
      */
    public void importXML( String file, IMANComponentItemRevision context )
    throws Exception
    {
        // If the import preference cannot be read, a null transfer mode is passed on.
        importXML( file, getDefaultImportTransferMode(), context );
    }

    /** Imports a PLMXML file from the file system.
      * @param file the full path to the file.
      */
    public void importXML( String file, String transferModeName, 
                             IMANComponentItemRevision context )
    throws Exception
    {
        // using the PIE service for the import to enable support for all
        // transfer modes.
        plmxmlService.importObjectsFromPLMXML( file, transferModeName, context);
    }
    
    /**
     * Returns null instead of throwing when the preference read fails. Callers pass that null
     * straight on to the PIE service.
     */
    private String getDefaultExportTransferMode()
    {
        String answer = null;
        try
        {
            // Reads the preference value at index 0 of "CAE_default_export_xfer_mode".
            answer = session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, "CAE_default_export_xfer_mode");
        }
        catch( IMANException ex)
        {
            // in case of some problems reading the preference value, we will set the answer null
            // the calling code must handle this situation.
        }
        return answer;
    }

    private String getDefaultImportTransferMode()
    {
        String answer = null;
        try
        {
            // Reads the preference value at index 0 of "CAE_default_import_xfer_mode".
            answer = session.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, "CAE_default_import_xfer_mode");
        }
        catch( IMANException ex)
        {
            // in case of some problems reading the preference value, we will set the answer null
            // the calling code must handle this situation.
        }
        return answer;
    }


    /** adds the filter mapping to this service 
    */
    public String [] addFilterRow(String imanType, String objectName,
    String filterName) throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.addFilterRow");
          Journal.parameterIn(imanType);
          Journal.parameterIn(objectName);
          Journal.parameterIn(filterName);
          Journal.endParameter();
        }

        // answer is never assigned, so this method always returns null. Success or failure is
        // reported only through IMANException.
        String [] answer = null;


        try
        {
            // Strings go to the server as bytes in the server encoding. A null argument is sent as
            // a stringValue_u whose value was never set. serverEncodingName is only set at the end
            // of initialize; until then getBytes fails, and that failure is wrapped below.
            stringValue_u imanType_str = new stringValue_u();
            if( imanType != null ) 
                imanType_str.string_value(imanType.getBytes(this.serverEncodingName));
            stringValue_u objectName_str = new stringValue_u();
            if( objectName != null ) 
                objectName_str.string_value(objectName.getBytes(this.serverEncodingName));
            stringValue_u filterName_str = new stringValue_u();
            if( filterName != null ) 
                filterName_str.string_value(filterName.getBytes(this.serverEncodingName));

            // Any failure, whether from encoding or the remote call, ends up in the catch below.
            // When that happens, Journal.endMethod is not called.
            CAEServiceStub.addFilterRow( imanType_str, objectName_str, filterName_str );

        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          // Every exception leaves this method as an IMANException, so callers only need to handle
          // that type.
          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }
                       
    public String [] removeFilterRow(String imanType, String objectName)
            throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.removeFilterRow");
          Journal.parameterIn(imanType);
          Journal.parameterIn(objectName);
          Journal.endParameter();
        }

        // Always null, the same as in addFilterRow.
        String [] answer = null;


        try
        {
            stringValue_u imanType_str = new stringValue_u();
            if( imanType != null ) 
                imanType_str.string_value(imanType.getBytes(this.serverEncodingName));
            stringValue_u objectName_str = new stringValue_u();
            if( objectName != null ) 
                objectName_str.string_value(objectName.getBytes(this.serverEncodingName));

            CAEServiceStub.removeFilterRow( imanType_str, objectName_str );

        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }
        
    /**
     * The order matters here. session and the PIE service are set first, and the stub next.
     * serverEncodingName is set last, so if the stub lookup throws, the encoding stays null and
     * later filter calls fail while encoding.
     */
    public void initialize( IMANSession session, String serviceName )
            throws IMANException
    {

        // if active, journal this method
        if (Journal.assertActive())
        {
           Journal.startMethod("IMANCAEService.initialize");
           Journal.parameterIn(session);
           Journal.parameterIn(serviceName);
           Journal.endParameter();
        }

        // set the session
        this.session = session;
        plmxmlService = session.getPIEService();

        // Retrieve the reference to ICCTCAEService by looking in the services table.
        // To save time we check our own version of a lookup cache before asking the SessionProxy
        // for the reference.
        ObjectReference ref = session.getCachedServiceStub(serviceName);
        // A cached reference is narrowed with the session. A remotely fetched reference is
        // narrowed without it.
        if( ref != null )
        {
            CAEServiceStub = ICCTCAEServiceHelper.narrow(session, ref);
        }
        else
        {
            // reference was not in the cache, we will get it remotely.
            try
            {
                ObjectReferenceHolder holdRef = new ObjectReferenceHolder();

                // ok get the reference in a remote call
                session.getSessionStub().getService( serviceName, holdRef );

                // update the stub
                CAEServiceStub = ICCTCAEServiceHelper.narrow(holdRef.value);

            }
            catch ( java.lang.Exception e )
            {
                IMANException imanEx = new IMANException(e);
                if (Journal.assertActive()) {
                  Journal.printStackTrace(imanEx);
                }
                throw imanEx;
            }
        }

        // Every filter method needs this value before it can encode or decode strings.
        serverEncodingName = session.getServerEncodingName();

        // if active, journal this value and the end of this method call
        if (Journal.assertActive()) { Journal.endMethod(); }
        return;
    }

    /**
     * Always returns null. A missing stub, for example after sessionSuspended, surfaces as an
     * IMANException.
     */
    public String [] removeAllFilterRows() throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.removeAllFilterRows");
          Journal.endParameter();
        }

        String [] answer = null;


        try
        {
            CAEServiceStub.removeAllFilterRows();

        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }

    /**
     * Results are appended to the three caller-supplied lists, which are not cleared first. Entry
     * i of each list belongs to the same filter row, so the lists grow in step.
     */
    public String [] getFilterTable(   java.util.ArrayList imanType, 
                                        java.util.ArrayList objectName,
                                        java.util.ArrayList filterName ) 
                                            throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.getFilterTable");
          Journal.endParameter();
        }

        String [] answer = null;


        try
        {
            IntHolder returnCOunt = new IntHolder();
            stringSeqValue_uHolder returnTypeHold = 
                new stringSeqValue_uHolder();
            stringSeqValue_uHolder returnObjectHold = 
                new stringSeqValue_uHolder();
            stringSeqValue_uHolder returnFilterHold = 
                new stringSeqValue_uHolder();

            // The server fills the count and three parallel string sequences through the holders.
            CAEServiceStub.getFilterTable( 
                    returnCOunt, 
                    returnTypeHold,
                    returnObjectHold,
                    returnFilterHold );
            // Each preallocated array is replaced by the decoded sequence. Only returnCOunt.value
            // bounds the loop below.
            String [] imanTypeArr = new String[returnCOunt.value]; //dummy..
            imanTypeArr = SequenceHelper.toStringArray( returnTypeHold, 
                                                        serverEncodingName);
            String [] objNameArr = new String[returnCOunt.value]; //dummy..
            objNameArr = SequenceHelper.toStringArray( returnObjectHold, 
                                                        serverEncodingName);
            String [] filterNameArr = new String[returnCOunt.value]; //dummy..
            filterNameArr = SequenceHelper.toStringArray( returnFilterHold, 
                                                        serverEncodingName);
            // If any decoded sequence is shorter than the returned count, the index error is
            // wrapped as an IMANException. The rows already appended stay in the lists.
            for( int i = 0; i < returnCOunt.value; i++ )
            {
                imanType.add(imanTypeArr[i]);
                objectName.add(objNameArr[i]);
                filterName.add(filterNameArr[i]);
            }
        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }

    /**
     * Works like getFilterTable but filters by procedure name. A null procedureName is sent as an
     * unset value.
     */
    public String [] getFilterForProcedure(   String procedureName,
                                              java.util.ArrayList imanType, 
                                              java.util.ArrayList objectName,
                                              java.util.ArrayList filterName ) 
                                                throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.getFilterForProcedure");
          Journal.parameterIn(procedureName);
          Journal.endParameter();
        }

        String [] answer = null;


        try
        {
            IntHolder returnCOunt = new IntHolder();
            stringSeqValue_uHolder returnTypeHold = 
                new stringSeqValue_uHolder();
            stringSeqValue_uHolder returnObjectHold = 
                new stringSeqValue_uHolder();
            stringSeqValue_uHolder returnFilterHold = 
                new stringSeqValue_uHolder();

            stringValue_u i_procedureName = new stringValue_u();
            if( procedureName != null ) 
                i_procedureName.string_value(
                    procedureName.getBytes(this.serverEncodingName));


            CAEServiceStub.getFilterForProcedure( 
                    i_procedureName,
                    returnCOunt, 
                    returnTypeHold,
                    returnObjectHold,
                    returnFilterHold );
            String [] imanTypeArr = new String[returnCOunt.value]; //dummy..
            imanTypeArr = SequenceHelper.toStringArray( returnTypeHold, 
                                                        serverEncodingName);
            String [] objNameArr = new String[returnCOunt.value]; //dummy..
            objNameArr = SequenceHelper.toStringArray( returnObjectHold, 
                                                        serverEncodingName);
            String [] filterNameArr = new String[returnCOunt.value]; //dummy..
            filterNameArr = SequenceHelper.toStringArray( returnFilterHold, 
                                                        serverEncodingName);
            // Rows are appended in server order, and earlier list contents are kept.
            for( int i = 0; i < returnCOunt.value; i++ )
            {
                imanType.add(imanTypeArr[i]);
                objectName.add(objNameArr[i]);
                filterName.add(filterNameArr[i]);
            }
        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }

    /**
     * file is a path that the server reads. Only the name is encoded and sent; this client does no
     * file access.
     */
    public String  [] load_filter_mapping(String file) throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.load_filter_mapping");
          Journal.parameterIn(file);
          Journal.endParameter();
        }

        String [] answer = null;


        try
        {
            stringValue_u file_str = new stringValue_u();
            if( file != null ) 
                file_str.string_value(file.getBytes(this.serverEncodingName));

            CAEServiceStub.load_filter_mapping( file_str );

        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }

    /**
     * file is a path that the server writes to. Only the name is encoded and sent.
     */
    public String [] write_filter_mapping(String file) throws IMANException
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.write_filter_mapping");
          Journal.parameterIn(file);
          Journal.endParameter();
        }

        String [] answer = null;


        try
        {
            stringValue_u file_str = new stringValue_u();
            if( file != null ) 
                file_str.string_value(file.getBytes(this.serverEncodingName));

            CAEServiceStub.write_filter_mapping( file_str );

        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;

    }

    /**
     * filterstring is encoded before the try block, so an encoding failure is thrown as-is and not
     * wrapped in IMANException.
     */
    public String [] getInternalTemplateNames(String filterstring) throws Exception
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.getInternalTemplateNames");
          Journal.endParameter();
        }
        stringValue_u filterString = new stringValue_u();
        
        if( filterstring != null ) 
            filterString.string_value(filterstring.getBytes(this.serverEncodingName));
        String [] answer = null;

        try
        {
            stringSeqValue_uHolder templateList = new stringSeqValue_uHolder();
            IntHolder count = new IntHolder();
            // The returned count is ignored. The result length comes from the decoded sequence
            // alone.
            CAEServiceStub.getInternalTemplates( filterString, count, 
                    templateList );
            answer = SequenceHelper.toStringArray( templateList, 
                                                        serverEncodingName);

        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }
        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return answer;
    }
    
    
    /**
     * Calls the same server operation as load_filter_mapping, with props used as the file name.
     */
    public void readMapping(String props) throws Exception
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.readMapping");
          Journal.endParameter();
        }


        try
        {
            stringValue_u filterString = new stringValue_u();
            
            if( props != null ) 
                filterString.string_value(props.getBytes(this.serverEncodingName));
            CAEServiceStub.load_filter_mapping( filterString );
        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }
        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }

        return;
    }
    
    /**
     * Calls the same server operation as write_filter_mapping, with props used as the file name.
     */
    public void writeMapping(String props) throws Exception
    {
        // if active, journal this method call
        if (Journal.assertActive())
        {
          Journal.startMethod("IMANCAEService.writeMapping");
          Journal.endParameter();
        }

        try
        {
            stringValue_u filterString = new stringValue_u();
            
            if( props != null ) 
                filterString.string_value(props.getBytes(this.serverEncodingName));
            CAEServiceStub.write_filter_mapping( filterString );
        }
        catch (Exception e)
        {
          // translate this non-IMAN exception into an IMANException
          IMANException imanEx = new IMANException(e);

          // if active, journal the exception
          if (Journal.assertActive())
          {
            Journal.printStackTrace(imanEx);
          }

          throw imanEx;
        }

        // if active, journal this value and the end of this method call
        if (Journal.assertActive())
        {
          Journal.endMethod();
        }


        return;
    }
    

    public boolean isSessionSuspendable()
    {
        if( Journal.assertActive() ) Journal.startMethod("IMANCAEService.isSessionSuspendable");
        if( Journal.assertActive() ) Journal.endParameter();
        if( Journal.assertActive() ) Journal.endMethod();
        // This service always allows the session to be suspended.
        boolean ans = true;
        return ans;
    }
    
    /**
     * Nothing is released here. The stub is dropped only in sessionSuspended.
     */
    public void sessionBeingSuspended()
    {
        if( Journal.assertActive() ) Journal.startMethod("IMANCAEService.sessionBeingSuspended");
        if( Journal.assertActive() ) Journal.endParameter();
        if( Journal.assertActive() ) Journal.endMethod();
        return;
    }

    public void sessionSuspended()
        throws Exception
    {
        if( Journal.assertActive() ) Journal.startMethod("IMANCAEService.sessionSuspended");
        if( Journal.assertActive() ) Journal.endParameter();
        // Between this call and sessionResumed, every filter call hits a null stub and fails as an
        // IMANException.
        CAEServiceStub =  null;
        if( Journal.assertActive() ) Journal.endMethod();
        return;
    }
    
    public void sessionResumed() 
        throws Exception
    {
        if( Journal.assertActive() ) Journal.startMethod("IMANCAEService.sessionResumed");
        if( Journal.assertActive() ) Journal.endParameter();
        // Retrieve the reference to the CAE service by looking in the services table.
        // To save time we check our own version of a lookup cache before asking the SessionProxy
        // for the reference.
        ObjectReference ref = session.getCachedServiceStub("CAE_SERVICE");
        if( ref != null )
        {
            // serverEncodingName and the PIE service are kept from initialize and are not
            // refreshed here.
            CAEServiceStub = ICCTCAEServiceHelper.narrow( session, ref);
        }
        else
        {
            // reference was not in the cache, we will get it remotely.
            try
            {
                ObjectReferenceHolder holdRef = new ObjectReferenceHolder();

                // ok get the reference in a remote call
                session.getSessionStub().getService( "CAE_SERVICE", holdRef );

                // update the stub
                CAEServiceStub = ICCTCAEServiceHelper.narrow(holdRef.value);

            }
            catch ( java.lang.Exception e )
            {
                IMANException imanEx = new IMANException(e);
                if (Journal.assertActive()) {
                  Journal.printStackTrace(imanEx);
                }
                throw imanEx;
            }
        }
        // ok, we have retrieved a new stub...we are done now....
        if( Journal.assertActive() ) Journal.endMethod();
        return;
    }
}
