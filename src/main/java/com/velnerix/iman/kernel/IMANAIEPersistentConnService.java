/*
 * Bridges client-side connection, item, dataset, BOM and folder objects to a remote
 * persistent-connection service stub for export, import, root analysis, RM operations and
 * connection data updates. Most operations follow one pattern: encode each object's UID and each
 * string argument to bytes in the server encoding, wrap optional values in union objects, call the
 * stub, decode any holder outputs back into strings or components, and rewrap failures as
 * IMANException with a journal stack trace. Operations that return messages pass the operation id
 * the server returns to getOperationMessages, which reads the connection's transaction log.
 * initialize must run before any other call, because it sets the session, the stub and the cached
 * encoding. sessionSuspended drops the stub and sessionResumed fetches it again.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnService;
import com.velnerix.iman.kernel.icctstubs.ICCTAIEPersistentConnServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.booleanSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * An internal class for encapsulating all the Persistent and Open Connection server
 * activities.
 *
 */
public class IMANAIEPersistentConnService implements InterfaceIMANService{
    //------------------------------------------------------------------------------
    //  Class Variables
    //------------------------------------------------------------------------------
    private IMANSession session             = null;
    /**
     * Cached copy of the session's encoding name, set at the end of initialize. It converts the
     * string arguments and string arrays, while UID conversions ask the session for the encoding
     * on every call, so both sources are used side by side.
     */
    private String      serverEncodingName;
    /**
     * Remote service proxy that every operation calls through. initialize and sessionResumed set
     * it, and sessionSuspended sets it to null. A call made while it is null throws
     * NullPointerException inside the operation's try block, and the caller receives it as an
     * IMANException.
     */
    private ICCTAIEPersistentConnService AIEPersistentConnServiceStub   = null;

    //------------------------------------------------------------------------------
    //  Constants
    //------------------------------------------------------------------------------
    final static String KEY = "AIE_PERSISTENT_CONN_SERVICE";
    /**
     * 
     * @param session
     * @param key
     * @throws IMANException
     */
    public void initialize(IMANSession session , String key) 
                throws IMANException {
        // All journal calls are guarded by assertActive, so parameter tracing costs nothing when
        // the journal is off. Each startMethod has a matching endMethod on the normal return path,
        // and printStackTrace on the failure path.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(key);
            Journal.endParameter();
        }
        this.session = session;
        // A stub reference already cached on the session is reused and narrowed together with the
        // session. Only when nothing is cached does the code ask the session stub to look the
        // service up by key.
        ObjectReference objRef = this.session.getCachedServiceStub(key);
        
        if (objRef != null) {
            AIEPersistentConnServiceStub = ICCTAIEPersistentConnServiceHelper.narrow(this.session, objRef);
        } else {
            // Only the remote lookup sits inside this try block. A failure there is journaled and
            // rethrown as IMANException. A problem narrowing a cached reference propagates as it
            // is.
            try {
                ObjectReferenceHolder objRefholder = new ObjectReferenceHolder();

                this.session.getSessionStub().getService(key, objRefholder);
                AIEPersistentConnServiceStub = ICCTAIEPersistentConnServiceHelper.narrow(objRefholder.value);
            } catch (Exception e) {
                IMANException ie = new IMANException(e);
                
                if (Journal.assertActive()) {
                    Journal.printStackTrace(ie);
                }
                throw ie;
            }      
        }
        // The encoding is read only after a stub has been obtained. If the lookup throws, this
        // field stays null, and later string conversions in this class would then run with a null
        // encoding name.
        this.serverEncodingName = this.session.getServerEncodingName();
        
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Initializes an export operation on the given connection.
     * @param connection
     * @param exportType
     * @throws IMANException
     */
    public void initializeExport(IMANComponentConnection connection, 
            int exportType) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.initializeExport");
            Journal.parameterIn(connection);
            Journal.parameterIn(exportType);
            Journal.endParameter();
        }

        // The connection UID is encoded with the session's current encoding, and exportType goes
        // to the server unchanged. Any failure, including a NullPointerException from a null
        // connection or stub, is caught here and rethrown as IMANException.
        try {
            this.AIEPersistentConnServiceStub.initializeExport(connection
                .getUid().getBytes(this.session.getServerEncodingName()), 
                    exportType);
        } catch (Exception e) {
            IMANException ie = new IMANException(e);

            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;

        }

        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * 
     * Performs an export operation and returns the messages written to the
     * transaction log by it.
     * @param connection
     * @param sBoFileCategory
     * @param sFileExportOption
     * @param addToImanFile
     * @return the operation messages.
     * @throws IMANException
     * if export is not successful
     */
   public String[] performExport(IMANComponentConnection connection,
            String sBoFileCategory, String sFileExportOption,
            boolean addToImanFile)
    throws IMANException {
      if (Journal.assertActive()) {
          Journal.startMethod("IMANAIEPersistentConnService.performExport");
          Journal.parameterIn(connection);
          Journal.parameterIn(sBoFileCategory);
          Journal.parameterIn(sFileExportOption);
          Journal.endParameter();
      }
      // Receives the operation id from the server. getOperationMessages later uses that number as
      // the character offset into the transaction log, after which lines count as this export's
      // messages.
      IntHolder opIdHolder = new IntHolder();
       long posOfTransactionFl = 0;
      
      String[] messages = null;
      try {
      
          // A null category or option leaves its union with no value set rather than calling
          // getBytes on null. Non-null strings are encoded with the cached encoding, so an
          // unsupported encoding name surfaces here as a wrapped IMANException.
          stringValue_u sBoFileCateg = new stringValue_u();
          if(sBoFileCategory != null)
              sBoFileCateg.string_value(sBoFileCategory.getBytes(serverEncodingName));
          
          stringValue_u sFileExportOpt = new stringValue_u();
          if(sFileExportOption != null)
              sFileExportOpt.string_value(sFileExportOption.getBytes(serverEncodingName));
          
          this.AIEPersistentConnServiceStub
                  .performExport(connection.getUid().getBytes(
                          this.session.getServerEncodingName()), 
                          sBoFileCateg, 
                          sFileExportOpt, 
                          addToImanFile, 
                          opIdHolder);
          // The log is read only after performExport returns, so the messages reflect whatever the
          // server wrote for this operation up to that point. A failure while reading the log is
          // also rethrown as IMANException by the catch below.
          messages = getOperationMessages(connection, opIdHolder.value);
      } catch (Exception e) {
         IMANException ie = new IMANException(e);

         if (Journal.assertActive())
            Journal.printStackTrace(ie);

         throw ie;
      }
      if (Journal.assertActive())
          Journal.endMethod();
      return messages;
   }
/*
 * Performs a batch export and returns the messages written to the
 * transaction log by it.
 */  
    public String[] performBatchExport(IMANComponentConnection connection,
            String sBatchFileCategory, String batchFileExtension,
            boolean addToImanFile, String sRootCategory, String sBOFilterExpr,
            String sPropertyFilterExpr, String sItemRevRelationMap,
            String sRootFiltersMap, boolean runFndExNX)
    throws IMANException {
       // Traces all ten arguments, including both booleans, before any encoding happens. This way
       // the journal records the call even when a later conversion fails.
       if (Journal.assertActive()) {
           Journal.startMethod("IMANAIEPersistentConnService.performExport");
           Journal.parameterIn(connection);
           Journal.parameterIn(sBatchFileCategory);
           Journal.parameterIn(batchFileExtension);
           Journal.parameterIn(addToImanFile);
           Journal.parameterIn(sRootCategory);
           Journal.parameterIn(sBOFilterExpr);
           Journal.parameterIn(sPropertyFilterExpr);
           Journal.parameterIn(sItemRevRelationMap);
           Journal.parameterIn(sRootFiltersMap);
           Journal.parameterIn(runFndExNX);
           Journal.endParameter();
       }
       IntHolder opIdHolder = new IntHolder();
       long posOfTransactionFl = 0;
       
       String[] messages = null;
       try {
       
           // Each of the seven optional strings follows the same rule: a null argument leaves its
           // union unset, and any other value is encoded with the cached server encoding. The
           // unions are then passed to the stub in the same order as the method parameters.
           stringValue_u sBoFileCategory = new stringValue_u();
           if(sBatchFileCategory != null)
               sBoFileCategory.string_value(sBatchFileCategory.getBytes(serverEncodingName));
           
           stringValue_u sFileExportOpt = new stringValue_u();
           if(batchFileExtension != null)
               sFileExportOpt.string_value(batchFileExtension.getBytes(serverEncodingName));

           stringValue_u sRootCat = new stringValue_u();
           if(sRootCategory != null)
               sRootCat.string_value(sRootCategory.getBytes(serverEncodingName));
           
           stringValue_u sBOFiltExpr = new stringValue_u();
           if(sBOFilterExpr != null)
               sBOFiltExpr.string_value(sBOFilterExpr.getBytes(serverEncodingName));
           
           stringValue_u sPropFiltExpr = new stringValue_u();
           if(sPropertyFilterExpr != null)
               sPropFiltExpr.string_value(sPropertyFilterExpr.getBytes(serverEncodingName));
           
           stringValue_u sItemRevRelMap = new stringValue_u();
           if(sItemRevRelationMap != null)
               sItemRevRelMap.string_value(sItemRevRelationMap.getBytes(serverEncodingName));
           
           stringValue_u sRootFilMap = new stringValue_u();
           if(sRootFiltersMap != null)
               sRootFilMap.string_value(sRootFiltersMap.getBytes(serverEncodingName));
           
           this.AIEPersistentConnServiceStub
                   .performBatchExport(connection.getUid().getBytes(
                           this.session.getServerEncodingName()), 
                           sBoFileCategory, 
                           sFileExportOpt, 
                           addToImanFile, 
                           sRootCat, 
                           sBOFiltExpr, 
                           sPropFiltExpr, 
                           sItemRevRelMap, 
                           sRootFilMap,
                           runFndExNX, 
                           opIdHolder
                           );
           // As in performExport, the operation id returned through opIdHolder selects the portion
           // of the connection's transaction log that is returned as this batch export's messages.
           messages = getOperationMessages(connection, opIdHolder.value);
       } catch (Exception e) {
          IMANException ie = new IMANException(e);

          if (Journal.assertActive())
             Journal.printStackTrace(ie);

          throw ie;
       }
       if (Journal.assertActive())
           Journal.endMethod();
       return messages;
    }

    

    
    /**
     * This method cancels the Persistent Connection export operation.
     * @param connection
     * @throws IMANException
     */
    public void cancelExport(IMANComponentConnection connection) throws IMANException {
        if(Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.cancelExport");
            Journal.parameterIn(connection);
            Journal.endParameter();
        }
        try {
         // Sends only the connection's encoded UID. Nothing is returned, and any stub or encoding
         // failure becomes an IMANException.
         this.AIEPersistentConnServiceStub.cancelExport(connection
               .getUid().getBytes(this.session.getServerEncodingName()));
      } catch (Exception e) {
         IMANException ie = new IMANException(e);

         if (Journal.assertActive()) {
            Journal.printStackTrace(ie);
         }
         throw ie;
      }

      if (Journal.assertActive()) {
         Journal.endMethod();
      }

    }

    /**
     * Analyzes the root given by the item revision and dataset.
     * @param connection
     * @param revisionTag
     * @param datasetTag
     * @param createDSRelUsingTXfiles
     * @param tagArray
     * @param parentPrimAppObjectUid
     * @param itemRevAttachementTreatment
     * @throws IMANException
     */
    public void analyzeRoot(IMANComponentConnection connection , 
            IMANComponentItemRevision   revisionTag,
            IMANComponentDataset        datasetTag,
            boolean                     createDSRelUsingTXfiles,
            IMANComponentImanFile[]     tagArray, 
            String                      parentPrimAppObjectUid,
            int                         itemRevAttachementTreatment) 
                throws IMANException{
        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.analyzeRoot");
            Journal.parameterIn(connection);
            Journal.parameterIn(revisionTag);
            Journal.parameterIn(datasetTag);
            Journal.parameterIn(createDSRelUsingTXfiles);
            Journal.parameterIn(tagArray);
            Journal.parameterIn(parentPrimAppObjectUid);
            Journal.parameterIn(itemRevAttachementTreatment);
            Journal.endParameter();
        }

        // A null tag array is rejected with IllegalArgumentException before the try block, so it
        // reaches the caller unwrapped and without a journal stack trace. An empty array is
        // allowed and yields an empty UID sequence.
        int size = 0;
        if (tagArray == null) {
            throw new IllegalArgumentException();
        } else {
            size = tagArray.length;
        }

        try {
            // One union is created for every slot, including null entries, which stay unset. The
            // server sequence therefore keeps the caller's positions. For example, three files
            // with a null in the middle give three unions, of which only the first and third carry
            // UIDs.
            uidValue_u[] imanTags = new uidValue_u[size];
            for (int i = 0; i < size; i++) {
                imanTags[i] = new uidValue_u();
                if (tagArray[i] != null) 
                    imanTags[i].uid_value(tagArray[i].getUid().getBytes(this.session.getServerEncodingName()));               
            }

            stringValue_u sPrimObjuid = new stringValue_u();
            if(parentPrimAppObjectUid != null)
                sPrimObjuid.string_value(parentPrimAppObjectUid.getBytes(serverEncodingName));
            
            // The connection, revision and dataset UIDs are dereferenced without null checks. A
            // null revisionTag or datasetTag therefore raises NullPointerException, which the
            // catch below turns into IMANException.
            this.AIEPersistentConnServiceStub.
                analyzeRoot(connection.getUid().getBytes(this.session.getServerEncodingName()), 
                        revisionTag.getUid().getBytes(this.session.getServerEncodingName()), 
                        datasetTag.getUid().getBytes(this.session.getServerEncodingName()), 
                        createDSRelUsingTXfiles, 
                        imanTags, 
                        sPrimObjuid, 
                        itemRevAttachementTreatment
                        );
            
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        
        if (Journal.assertActive()) {
            Journal.endMethod();
        }

    }

    /**
     * Analyzes the PSE root given by the BOM window and its top line.
     */
    public void analyzePSERoot(IMANComponentConnection connection,
                               IMANComponentBOMWindow window,
                               IMANComponentBOMLine topLine,
                               IMANComponentItemRevision itemRevision,
                               IMANComponentDatasetDefinition[] defArray,
                               String revClassNameStr,
                               int itemLevelFrefAttacheTreat) throws IMANException {
      if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.analyzePSERoot");
            Journal.parameterIn(connection);
            Journal.parameterIn(window);
            Journal.parameterIn(topLine);
            Journal.parameterIn(itemRevision);
            Journal.parameterIn(defArray);
            Journal.parameterIn(revClassNameStr);
            Journal.parameterIn(itemLevelFrefAttacheTreat);
            Journal.endParameter();
        }

        int size = 0;
        
        // Same precondition as analyzeRoot: a null definition array fails immediately with an
        // unwrapped IllegalArgumentException, while an empty array passes through as an empty
        // sequence.
        if (defArray == null) {
            throw new IllegalArgumentException();
        } else {
            size = defArray.length;
        }
        
        // The array is allocated before the try block, but it is filled inside it, so an encoding
        // failure for any definition UID is still wrapped as IMANException.
        uidValue_u[] defNodes = new uidValue_u[size];
          try {
           for (int i = 0; i < size; i++) {
                defNodes[i] = new uidValue_u();
                if (defArray[i] != null) 
                    defNodes[i].uid_value(defArray[i].getUid().getBytes(this.session.getServerEncodingName()));               
            }

           stringValue_u revCls = new stringValue_u();
           if(revClassNameStr != null)
               revCls.string_value(revClassNameStr.getBytes(this.serverEncodingName));
           
            // Window, top line and item revision UIDs are all required. Null entries in defArray
            // were kept as unset unions at their original index, and the revision class name is an
            // unset union when revClassNameStr is null.
            this.AIEPersistentConnServiceStub.analyzePSERoot(connection.getUid().getBytes(
                            this.session.getServerEncodingName()),
                            window.getUid().getBytes(
                            this.session.getServerEncodingName()),
                            topLine.getUid().getBytes(
                            this.session.getServerEncodingName()),
                            itemRevision.getUid().getBytes(
                            this.session.getServerEncodingName()), defNodes,
                            revCls, itemLevelFrefAttacheTreat);
            

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

      

   /**
    * Sends the connection, both BOM line UIDs and one UID union per dataset definition to the
    * server. It uses the same null-array rejection and slot-preserving encoding as analyzePSERoot,
    * but returns nothing and reads no log.
    */
   public void setComponentInfo(IMANComponentConnection connection,
         IMANComponentBOMLine topLine, IMANComponentBOMLine childLine,
         IMANComponentDatasetDefinition[] defArray) throws IMANException {

         if (Journal.assertActive()) {
         Journal.startMethod("IMANAIEPersistentConnService.setComponentInfo");
         Journal.parameterIn(connection);
         Journal.parameterIn(topLine);
         Journal.parameterIn(childLine);
         Journal.parameterIn(defArray);
         Journal.endParameter();
      }

      int size = 0;

      if (defArray == null) {
         throw new IllegalArgumentException();
      } else {
         size = defArray.length;
      }

      try {
         uidValue_u[] defNodes = new uidValue_u[size];

         for (int i = 0; i < size; i++) {
            defNodes[i] = new uidValue_u();
            if (defArray[i] != null)
               defNodes[i].uid_value(defArray[i].getUid().getBytes(
                     this.session.getServerEncodingName()));
         }

         this.AIEPersistentConnServiceStub.setComponentInfo(connection.getUid()
               .getBytes(this.session.getServerEncodingName()), topLine.getUid()
               .getBytes(this.session.getServerEncodingName()), childLine
               .getUid().getBytes(this.session.getServerEncodingName()),
               defNodes);

      } catch (Exception e) {
         IMANException ie = new IMANException(e);
         if (Journal.assertActive()) {
            Journal.printStackTrace(ie);
         }
         throw ie;
      }

      if (Journal.assertActive()) {
         Journal.endMethod();
      }
   }

   /**
    * Passes the four boolean export flags for the pair of BOM lines unchanged. All three component
    * UIDs are required, and failures are wrapped as IMANException.
    */
   public void setExportInfo(IMANComponentConnection connection, 
                    IMANComponentBOMLine topLine, 
                    IMANComponentBOMLine childLine,
                    boolean bSubLevelAttachment, 
                    boolean bOptional, 
                    boolean bSequenceNum,
            boolean unitNumber) throws IMANException {

        if (Journal.assertActive()) {
      Journal.startMethod("IMANAIEPersistentConnService.setExportInfo");
      Journal.parameterIn(connection);
      Journal.parameterIn(topLine);
      Journal.parameterIn(childLine);
      Journal.parameterIn(bSubLevelAttachment);
      Journal.parameterIn(bOptional);
      Journal.parameterIn(bSequenceNum);
      Journal.parameterIn(unitNumber);
            Journal.endParameter();
        }



      try {


         this.AIEPersistentConnServiceStub.setExportInfo(connection.getUid()
               .getBytes(this.session.getServerEncodingName()), topLine.getUid()
               .getBytes(this.session.getServerEncodingName()), childLine
               .getUid().getBytes(this.session.getServerEncodingName()),
                            bSubLevelAttachment, 
                            bOptional, 
                            bSequenceNum,
                            unitNumber);
            
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
    * Updates the import information for the given connection.
    */
   public void updateImportInfo(IMANComponentConnection connection, String[]
         objectNameArray, String[] itemIdArray, String[] itemTypeArray, String[]
         revRuleArray, String[] revisionIdArray, boolean[] existsArray)
         throws IMANException {
      // When journaling is on, each string array is encoded separately just to log it. An encoding
      // failure during this step throws IMANException directly, without a stack trace, before the
      // remote call is ever made.
      if (Journal.assertActive()) {
         Journal.startMethod("IMANAIEPersistentConnService.updateImportInfo");
         Journal.parameterIn(connection);
         try {
            Journal.parameterArrayIn(SequenceHelper
                  .toByteSequenceArray(objectNameArray, serverEncodingName));
         } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
         }
         ;
         try {
            Journal.parameterArrayIn(SequenceHelper
                  .toByteSequenceArray(itemIdArray, serverEncodingName));
         } catch (UnsupportedEncodingException e1) {
            throw new IMANException(e1);
         }
         ;
         try {
            Journal.parameterArrayIn(SequenceHelper
                  .toByteSequenceArray(itemTypeArray, serverEncodingName));
         } catch (UnsupportedEncodingException e2) {
            throw new IMANException(e2);
         }
         ;
         try {
            Journal.parameterArrayIn(SequenceHelper
                  .toByteSequenceArray(revRuleArray, serverEncodingName));
         } catch (UnsupportedEncodingException e3) {
            throw new IMANException(e3);
         }
         ;
         try {
            Journal.parameterArrayIn(SequenceHelper
                  .toByteSequenceArray(revisionIdArray, serverEncodingName));
         } catch (UnsupportedEncodingException e4) {
            throw new IMANException(e4);
         }
         ;
         Journal.parameterArrayIn(existsArray);
         Journal.endParameter();
      }

      try {
         // The five string arrays are encoded again for the actual call and passed in parameter
         // order, followed by existsArray as is. The server receives the arrays as separate
         // sequences, so matching entries are linked only by their index.
         this.AIEPersistentConnServiceStub.updateImportInfo(connection.getUid()
               .getBytes(this.session.getServerEncodingName()),
               SequenceHelper
                     .toByteSequenceArray(objectNameArray, serverEncodingName),
               SequenceHelper.toByteSequenceArray(itemIdArray,
                     serverEncodingName), SequenceHelper.toByteSequenceArray(
                     itemTypeArray, serverEncodingName), SequenceHelper
                     .toByteSequenceArray(revRuleArray, serverEncodingName),
               SequenceHelper.toByteSequenceArray(revisionIdArray,
                     serverEncodingName), existsArray);

      } catch (Exception e) {
         IMANException ie = new IMANException(e);
         if (Journal.assertActive()) {
            Journal.printStackTrace(ie);
         }
         throw ie;
      }

      if (Journal.assertActive()) {
         Journal.endMethod();
      }

   }

    /**
     * Imports the specified meta data to the TC database.
     */
    public String[] performImport(
            IMANComponentConnection connection , 
            String[]                fileToImportArray,
                                IMANComponentFolder     folder, 
                                String                  targetDetail, 
                                String                  fileToUseDetail, 
                                String                  infoRequired, 
                                boolean[]               boolVector, 
                                ArrayList             itemRevTagsArray, 
                                ArrayList             itemTagsArray, 
                                ArrayList             itemMasterTagsArray)
                 throws IMANException{
        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.performImport");
            Journal.parameterIn(connection);
            try {
                Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(
                                fileToImportArray, 
                                serverEncodingName));
            } catch (UnsupportedEncodingException e2) {
                throw new IMANException(e2);
            }
            Journal.parameterIn(folder);
            Journal.parameterIn(targetDetail);
            Journal.parameterIn(fileToUseDetail);
            Journal.parameterIn(infoRequired);
            Journal.endParameter();
        }

        // Holders that the server fills: the operation id for log reading, a message count with
        // its string sequence, and two UID sequences that pair each imported root element with its
        // parent.
        stringSeqValue_uHolder messageValues = null;
        String[]                messages        = null;
        IntHolder               opIdHolder  = new IntHolder();
        IntHolder               messageCount = new IntHolder();
        
        stringSeqValue_uHolder sequence     = new stringSeqValue_uHolder();
        uidSeqValue_uHolder rootElemTagValues = new uidSeqValue_uHolder();
        uidSeqValue_uHolder parentTagValues = new uidSeqValue_uHolder();
        // With a null folder this union is left unset, so the import is sent with no target folder
        // UID.
        uidValue_u          parentTagValue  = new uidValue_u();

        try {
            if(folder != null)
            parentTagValue.uid_value(folder.getUid().getBytes(this.session.getServerEncodingName()));
            
            stringValue_u targetDetailValue = new stringValue_u();
            if(targetDetail != null)
                targetDetailValue.string_value(targetDetail.getBytes(serverEncodingName));
            
            stringValue_u fileToUseDetailValue = new stringValue_u();
            if(fileToUseDetail != null)
                fileToUseDetailValue.string_value(fileToUseDetail.getBytes(serverEncodingName));
            
            stringValue_u infoRequiredValue = new stringValue_u();
            if(infoRequired != null)
                infoRequiredValue.string_value(infoRequired.getBytes(serverEncodingName));
            

            this.AIEPersistentConnServiceStub.performImport(connection.getUid()
                    .getBytes(this.session.getServerEncodingName()), 
                            SequenceHelper.toByteSequenceArray(fileToImportArray, serverEncodingName), 
                            parentTagValue, targetDetailValue, 
                            fileToUseDetailValue, 
                            infoRequiredValue, 
                            boolVector, 
                            opIdHolder, 
                            messageCount, 
                            sequence, 
                            rootElemTagValues,
                            parentTagValues
                            );

            // Both UID sequences are decoded with the session's current encoding into plain UID
            // strings. The component manager then resolves each string into a component.
            String[] rootElemTagUid = SequenceHelper.toUidArray(rootElemTagValues.value,
                    this.session.getServerEncodingName());
            
            String[] parentTagUid = SequenceHelper.toUidArray(parentTagValues.value,
                     this.session.getServerEncodingName());
            
            // Entries are paired by index. Element i of the root UIDs goes to itemTagsArray and
            // element i of the parent UIDs goes to itemMasterTagsArray. If the parent list were
            // shorter, indexing would throw, and the catch below would rethrow that as
            // IMANException. Both lists are appended to, never cleared.
            for (int i = 0; i < rootElemTagUid.length; i++) {
                itemTagsArray.add(this.session.getIMANComponentManager()
                            .getIMANComponent(rootElemTagUid[i]));
                itemMasterTagsArray.add(this.session.getIMANComponentManager()
                            .getIMANComponent(parentTagUid[i]));
            }

            messages = new String[messageCount.value];

            messageValues = sequence;

            String[] messageArray = SequenceHelper.toStringArray(messageValues,
                    serverEncodingName);

            // Exactly messageCount.value decoded strings are appended to itemRevTagsArray. For
            // example, a count of 2 with three decoded strings appends only the first two. A count
            // larger than the decoded array raises an index exception that ends up wrapped.
            for (int i = 0; i < messageCount.value; i++) {
                itemRevTagsArray.add(messageArray[i]);
            }
            // The returned array comes from the transaction log, starting after the offset the
            // server reported in opIdHolder, and not from the sequence decoded above.
            messages = this.getOperationMessages(connection,opIdHolder.value);

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
        return  messages;
    }

    /**
     * Imports the specified meta data to the TC database.
     */
    public String[] performBatchImport(IMANComponentConnection connection,
                                           String[]                fileToImportArray,
                                           IMANComponentFolder     folder,
                                           String                  targetDetail,
                                           String                  fileToUseDetail,
                                           String                  infoRequired,
                                           ArrayList               itemRevTagsArray,
                                           ArrayList               itemTagsArray,
                                           ArrayList               itemMasterTagsArray,
                                           boolean                 createProcessRevision,
                                           String                  revisionRule,
                                           String                  occurrenceBOMViewType,
                                           String                  occurrenceBOMViewRevisionType,
                                           String                  saveAsProcessRevIDName,
                                           String                  saveAsProcessRevIDRevision,
                                           boolean                 partialXML,
                                           String                  packagePassword
                                           ) throws IMANException{
           if (Journal.assertActive()) {
               Journal.startMethod("IMANAIEPersistentConnService.performBatchImport");
               Journal.parameterIn(connection);
               try {
                   Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(
                                   fileToImportArray, 
                                   serverEncodingName));
               } catch (UnsupportedEncodingException e2) {
                   throw new IMANException(e2);
               }
               Journal.parameterIn(folder);
               Journal.parameterIn(targetDetail);
               Journal.parameterIn(fileToUseDetail);
               Journal.parameterIn(infoRequired);
               Journal.parameterIn(createProcessRevision);
               Journal.parameterIn(revisionRule);
               Journal.parameterIn(occurrenceBOMViewType);
               Journal.parameterIn(occurrenceBOMViewRevisionType);
               Journal.parameterIn(saveAsProcessRevIDName);
               Journal.parameterIn(saveAsProcessRevIDRevision);
               Journal.endParameter();
           }

           stringSeqValue_uHolder messageValues = null;
           String[]                messages        = null;
           IntHolder               opIdHolder  = new IntHolder();
           IntHolder               messageCount = new IntHolder();
           
           stringSeqValue_uHolder sequence     = new stringSeqValue_uHolder();
           uidSeqValue_uHolder rootElemTagValues = new uidSeqValue_uHolder();
           uidSeqValue_uHolder parentTagValues = new uidSeqValue_uHolder();
           

           try {
               // Unlike performImport, the folder union is created inside the try block. Each
               // optional string is encoded only when non-null, and left unset otherwise.
               uidValue_u          parentTagValue  = new uidValue_u();
               if(folder != null)
               parentTagValue.uid_value(folder.getUid().getBytes(this.session.getServerEncodingName()));
               
               stringValue_u targetDetailValue = new stringValue_u();
               if(targetDetail != null)
                   targetDetailValue.string_value(targetDetail.getBytes(serverEncodingName));
               
               stringValue_u fileToUseDetailValue = new stringValue_u();
               if(fileToUseDetail != null)
                   fileToUseDetailValue.string_value(fileToUseDetail.getBytes(serverEncodingName));
               
               stringValue_u infoRequiredValue = new stringValue_u();
               if(infoRequired != null)
                   infoRequiredValue.string_value(infoRequired.getBytes(serverEncodingName));
               
               stringValue_u revisionRuleValue = new stringValue_u();
               if(revisionRule != null)
                   revisionRuleValue.string_value(revisionRule.getBytes(serverEncodingName));

               stringValue_u occurrenceBOMViewTypeValue = new stringValue_u();
               if(occurrenceBOMViewType != null)
                   occurrenceBOMViewTypeValue.string_value(occurrenceBOMViewType.getBytes(serverEncodingName));
               
               stringValue_u occurrenceBOMViewRevisionTypeValue = new stringValue_u();
               if(occurrenceBOMViewRevisionType != null)
                   occurrenceBOMViewRevisionTypeValue.string_value(occurrenceBOMViewRevisionType.getBytes(serverEncodingName));

               stringValue_u saveAsProcessRevIDNameValue = new stringValue_u();
               if(saveAsProcessRevIDName != null)
                   saveAsProcessRevIDNameValue.string_value(saveAsProcessRevIDName.getBytes(serverEncodingName));

               stringValue_u saveAsProcessRevIDRevisionValue = new stringValue_u();
               if(saveAsProcessRevIDRevision != null)
                   saveAsProcessRevIDRevisionValue.string_value(saveAsProcessRevIDRevision.getBytes(serverEncodingName));

               // The package password is encoded like every other optional string and sent only
               // inside its union. It is not passed to the journal above.
               stringValue_u packagePasswordValueValue = new stringValue_u();
               if(packagePassword !=null)
            	   packagePasswordValueValue.string_value(packagePassword.getBytes(serverEncodingName));
               

               // The argument order differs from the method signature: the output holders come
               // before createProcessRevision and the revision and BOM view values, and partialXML
               // is sent just before the password.
               this.AIEPersistentConnServiceStub.performBatchImport(connection.getUid()
                       .getBytes(this.session.getServerEncodingName()), 
                               SequenceHelper.toByteSequenceArray(fileToImportArray, serverEncodingName), 
                               parentTagValue, targetDetailValue, 
                               fileToUseDetailValue, 
                               infoRequiredValue, 
                               opIdHolder, 
                               messageCount, 
                               sequence, 
                               rootElemTagValues,
                               parentTagValues,
                               createProcessRevision,
                               revisionRuleValue,
                               occurrenceBOMViewTypeValue,
                               occurrenceBOMViewRevisionTypeValue,
                               saveAsProcessRevIDNameValue,
                               saveAsProcessRevIDRevisionValue,
                               partialXML,
                               packagePasswordValueValue
                               );

               String[] rootElemTagUid = SequenceHelper.toUidArray(rootElemTagValues.value,
                       this.session.getServerEncodingName());

               String[] parentTagUid = SequenceHelper.toUidArray(parentTagValues.value,
                       this.session.getServerEncodingName());

               // Pairs each root element component with its parent component by index, exactly as
               // in performImport. The results are appended to the caller's lists.
               for (int i = 0; i < rootElemTagUid.length; i++) {
                   itemTagsArray.add(this.session.getIMANComponentManager()
                               .getIMANComponent(rootElemTagUid[i]));
                   itemMasterTagsArray.add(this.session.getIMANComponentManager()
                               .getIMANComponent(parentTagUid[i]));
               }

               messages = new String[messageCount.value];

               messageValues = sequence;

               String[] messageArray = SequenceHelper.toStringArray(messageValues,
                       serverEncodingName);

               for (int i = 0; i < messageCount.value; i++) {
                   itemRevTagsArray.add(messageArray[i]);
               }
   			// Messages are again the transaction log lines past the server-reported offset.
   			messages = this.getOperationMessages(connection, opIdHolder.value);

           } catch (Exception e) {
               IMANException ie = new IMANException(e);
               if (Journal.assertActive()) {
                   Journal.printStackTrace(ie);
               }
               throw ie;
           }

           if (Journal.assertActive()) {
               Journal.endMethod();
           }
           return  messages;
       }
    /**
     * 
     * @param connection
     * @param copyToServer
     * @param fileName
     * @param objectName
     * @param objectType
     * @param fileFullPath
     * @param uid
     * @param lastModify
     * @param owner
     * @param group
     * @param size
     * @param perms
     * @param state
     * @param msg
     * @param isRequired
     * @param exists
     * @param desc
     * @throws IMANException
     */
    public void getPreImportFileInfo(IMANComponentConnection connection ,
                                     boolean                 copyToServer,
                                     String                  fileName,
                                     ArrayList             objectName ,        
                                     ArrayList             objectType,
                                     ArrayList             fileFullPath,
                                     ArrayList             uid,
                                     ArrayList             lastModify,
                                     ArrayList             owner,
                                     ArrayList             group,
                                     ArrayList             size,
                                     ArrayList             perms,
                                     ArrayList             state,
                                     ArrayList             msg,
                                     ArrayList             isRequired,
                                     ArrayList             exists,
                                     ArrayList             desc) throws IMANException{
 
       // Only the connection, the copy flag and the file name are traced. The sixteen lists are
       // outputs that this method appends to.
       if (Journal.assertActive()) {
        Journal.startMethod("IMANAIEPersistentConnService.getPreImportFileInfo");
        Journal.parameterIn(connection);
        Journal.parameterIn(copyToServer);
        Journal.parameterIn(fileName);
        Journal.endParameter();
    }

    try {
        
        stringValue_u fName    = new stringValue_u();
        if(fileName != null)
            fName.string_value(fileName.getBytes(serverEncodingName));
        
        // Fourteen holders receive the server's parallel result sequences: eleven string sequences
        // and two boolean sequences describing each file, plus a separate sequence that ends up in
        // desc.
        stringSeqValue_uHolder objNameHolder      = new stringSeqValue_uHolder();
        stringSeqValue_uHolder objTypeHolder      = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder fileFullPathHolder = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder uidHolder          = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder lastModifyHolder   = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder ownerHolder        = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder groupHolder        = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder sizeHolder         = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder permsHolder        = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder stateHolder        = new stringSeqValue_uHolder();  
        stringSeqValue_uHolder msgHolder          = new stringSeqValue_uHolder();  
        booleanSeqValue_uHolder isReqHolder        = new booleanSeqValue_uHolder();  
        booleanSeqValue_uHolder existsHolder       = new booleanSeqValue_uHolder();
        stringSeqValue_uHolder valueHolder        = new stringSeqValue_uHolder();  
         
        // A null fileName is sent as an unset union. The stub call is named getPreImportInfo,
        // while this method is getPreImportFileInfo.
        this.AIEPersistentConnServiceStub.
            getPreImportInfo(connection.getUid().
                    getBytes(this.session.getServerEncodingName()), 
                    copyToServer, 
                    fName, 
                    objNameHolder, 
                    objTypeHolder, 
                    fileFullPathHolder, 
                    uidHolder, 
                    lastModifyHolder, 
                    ownerHolder, 
                    groupHolder, 
                    sizeHolder, 
                    permsHolder, 
                    stateHolder, 
                    msgHolder, 
                    isReqHolder, 
                    existsHolder, 
                    valueHolder);
        
        String[]                nameArray   = null;
        String[]                typeArray   = null;
        String[]                pathArray   = null;
        String[]                fuidArray    = null;
        String[]                lastModArray= null;
        String[]                ownerArray  = null;
        String[]                groupArray  = null;
        String[]                sArray      = null;
        String[]                permsArray  = null;
        String[]                stateArray  = null;
        String[]                msgArray    = null;
        boolean[]              reqArray     = null;
        boolean[]              existsArray  = null;
        String[]                valueArray    = null;
        
        nameArray = SequenceHelper.toStringArray(objNameHolder,
                                            serverEncodingName);
        typeArray = SequenceHelper.toStringArray(objTypeHolder,
                                            serverEncodingName);
        pathArray = SequenceHelper.toStringArray(fileFullPathHolder,
                                            serverEncodingName  );
        
        fuidArray    = SequenceHelper.toStringArray(uidHolder,
                                                serverEncodingName);
        
        lastModArray = SequenceHelper.toStringArray(lastModifyHolder,
                                                serverEncodingName);
        ownerArray   = SequenceHelper.toStringArray(ownerHolder, 
                                                serverEncodingName);
        groupArray   = SequenceHelper.toStringArray(groupHolder, 
                                                serverEncodingName);
        sArray       = SequenceHelper.toStringArray(sizeHolder , 
                                                serverEncodingName);
        permsArray   = SequenceHelper.toStringArray(permsHolder, 
                                                serverEncodingName);
        stateArray   = SequenceHelper.toStringArray(stateHolder, 
                                                serverEncodingName);
        msgArray     = SequenceHelper.toStringArray(msgHolder, 
                                                serverEncodingName);
        // Boolean sequences need no encoding. Each element is later boxed with Boolean.valueOf
        // before it is stored in the caller's lists.
        reqArray     = SequenceHelper.toBooleanArray(isReqHolder);
        existsArray  = SequenceHelper.toBooleanArray(existsHolder);
        valueArray   = SequenceHelper.toStringArray(valueHolder, 
                                                serverEncodingName);
        
        // The number of names sets the row count, and every other per-file array is indexed by the
        // same i. So the server must return at least as many entries in each sequence, or the
        // resulting index exception is wrapped as IMANException.
        for (int i = 0; i < nameArray.length; i++) {
            objectName.add(nameArray[i]);
            objectType.add(typeArray[i]);
            fileFullPath.add(pathArray[i]);
            uid.add(fuidArray[i]);
            lastModify.add(lastModArray[i]);
            owner.add(ownerArray[i]);
            group.add(groupArray[i]);
            size.add(sArray[i]);
            perms.add(permsArray[i]);
            state.add(stateArray[i]);
            msg.add(msgArray[i]);
            isRequired.add(Boolean.valueOf(reqArray[i]));
            exists.add(Boolean.valueOf(existsArray[i]));
        }
        
        // desc is filled independently of the per-file rows, so its length follows valueArray and
        // need not match the number of names.
        for (int i = 0; i < valueArray.length; i++) {
            desc.add(valueArray[i]);
        }
        
    } catch (Exception e) {
        IMANException ie = new IMANException(e);

        if (Journal.assertActive())
           Journal.printStackTrace(ie);

        throw ie;
    }
       if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
    * Starts an RM operation on the given connection.
    * 
    * @exception IMANException
    *            if the operation cannot be started
    */
    public void startRMOperation(IMANComponentConnection ric) 
                throws IMANException{
        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.startRMOperation");
            Journal.parameterIn(ric);
            Journal.endParameter();
        }

        try {
            // Sends the connection UID to begin an RM operation. finishRMOperation sends the same
            // UID to end it, and nothing in this class enforces that the two are paired.
            this.AIEPersistentConnServiceStub.startRMOperation(ric
                .getUid().getBytes(this.session.getServerEncodingName()));
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }      

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }
    
    /**
    * Finishes an RM operation on the given connection.
    * 
    * @exception IMANException
    *            if the operation cannot be stopped
    */
    public void finishRMOperation(IMANComponentConnection ric) 
                throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.finishRMOperation");
            Journal.parameterIn(ric);
            Journal.endParameter();
        }

        try {
            // Ends the RM operation for the connection. Failures are wrapped as IMANException just
            // as in startRMOperation.
            this.AIEPersistentConnServiceStub.finishRMOperation(ric
                .getUid().getBytes(this.session.getServerEncodingName()));
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }      

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }
        
   /**
    * Checks licenses for the given datasets and appends one decoded string per returned entry to
    * results. Only the datasets are traced, and the connection argument is not logged.
    */
   public void checkDatasetLicenses(IMANComponentConnection connection,
         IMANComponentDataset[] datasets, ArrayList results) throws IMANException {

           if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.checkDatasetLicenses");
            Journal.parameterIn(datasets);
            Journal.endParameter();
        }

        int size = 0;
        if (datasets == null) {
            throw new IllegalArgumentException();
        } else {
            size = datasets.length;
        }
        
        try {
            // Null dataset entries become unset unions, so the sequence length and positions match
            // the input. A null datasets array was already rejected with an unwrapped
            // IllegalArgumentException.
            uidValue_u[] sDatasets = new uidValue_u[size];
            for (int i = 0; i < size; i++) {
                sDatasets[i] = new uidValue_u();
                if (datasets[i] != null) {
                    sDatasets[i].uid_value(datasets[i].getUid().getBytes(
                            session.getServerEncodingName()));
                }
            }

            stringSeqValue_uHolder licenseValue = new stringSeqValue_uHolder();
            
            this.AIEPersistentConnServiceStub.
                checkDatasetLicenses(connection.getUid().getBytes(
                        this.session.getServerEncodingName()), 
                        sDatasets, licenseValue);
             // The number of strings appended is whatever the server returns. It is not
             // necessarily one per dataset, and existing contents of results are kept.
             String[] tempArray = SequenceHelper.toStringArray(licenseValue,
                        serverEncodingName);
             for (int i = 0; i < tempArray.length; i++) {
                    results.add(tempArray[i]);
                }
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
        
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Updates the connection data.
     * @param connection            (IN) Connection for performing
     *                                   the operation
     * @param iConnData             (IN) Connection data to update.
     * @return String[]
     *                     (OUT) Log message from the transaction.                  
     * @exception throws IMANException if the operation failed. 
     * */
   public String[] performConnDataUpdate(IMANComponentConnection connection,
         int iConnData) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.performConnDataUpdate");
            Journal.parameterIn(connection);
            Journal.parameterIn(iConnData);
            Journal.endParameter();
        }

        IntHolder opIdHolder         = new IntHolder();
        long posOfTransactionFl = 0;
        String[] messages = null;
        try {
            
            // The remote method is updateConnData. iConnData is passed through unchanged, and the
            // returned operation id becomes the log offset for the messages.
            this.AIEPersistentConnServiceStub.updateConnData(connection.getUid().getBytes(
                    this.session.getServerEncodingName()), 
                                            iConnData, 
                                            opIdHolder);
            messages = this.getOperationMessages(connection,opIdHolder.value);

        } catch (Exception e) {
            IMANException ie = new IMANException(e);

            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        if (Journal.assertActive())
            Journal.endMethod();

        return messages;
    }

    /**
    * Reads the connection's transaction log and returns the lines that
    * end past the given offset, counting two line-terminator characters
    * per line.
    * 
    * @exception IMANException
    *            if the operation cannot be performed
    */
    private String[] getOperationMessages(IMANComponentConnection ic,
                long offset)
                    throws IMANException {

        // The readers are declared outside the try block so that the finally block can close
        // whichever one was opened.
        File                file    = null;
        FileReader          fReader = null;
        BufferedReader      bufRead = null;
        ArrayList         retList = null;
        
        try {
            // Asks the connection for its transaction log file, passing an empty string. The file
            // is read with FileReader, which uses the platform default charset.
            file = ic.getTransactionLogFile("");
            fReader = new FileReader(file);
            bufRead = new BufferedReader(fReader);

            long bytesRead  = 0;
            String  line        = null;

            retList = new ArrayList();
            
            // Each line adds its character length plus 2 to the running count, and a line is kept
            // once that total exceeds offset. For example, with lines "abc" and "defgh" and an
            // offset of 5, the first reaches 5 and is skipped, and the second reaches 12 and is
            // returned.
            while ((line=bufRead.readLine()) != null) {
                bytesRead = bytesRead + line.length() + 2;
                if(bytesRead > offset){
                    retList.add(line);
                }
            }
            // Returns an empty array when no line passes the offset. An offset of 0 returns every
            // line, because each line adds at least 2.
            String[] msg = new String[retList.size()];
            return  (String[])retList.toArray(msg);
            
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps, so the FileReader is
            // closed directly only when the buffered wrapper was never created. Close errors are
            // ignored, so they cannot replace the method's result or its exception.
            try {
                if (bufRead != null) {
                    bufRead.close();
                } else if (fReader != null) {
                    fReader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Cancels the checkouts of all unmodified objects.
     */
    public void cancelAllUnmodifiedCheckouts(IMANComponentConnection connection) throws IMANException{
           if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.cancelAllUnmodifiedCheckouts");
            Journal.parameterIn(connection);
            Journal.endParameter();
        }

        try {
            
            // Sends only the connection UID. The server is expected to decide which checkouts
            // count as unmodified, and nothing is returned to the caller.
            this.AIEPersistentConnServiceStub.cancelAllUnmodifiedCheckouts
                                            (connection.getUid().getBytes
                                            (this.session.getServerEncodingName()));
        } catch (Exception e) {
            IMANException ie = new IMANException(e);

            if (Journal.assertActive())
                Journal.printStackTrace(ie);

            throw ie;
        }

        if (Journal.assertActive())
            Journal.endMethod();

    }

   /**
    * Lists the children of parentUid and appends each child's name and level to the two caller
    * lists, which stay aligned by index.
    */
   public void getChildren(IMANComponentConnection connection, String parentUid,
         ArrayList childrenNames, ArrayList levelValues) throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.getChildren");
            Journal.parameterIn(connection);
            try {
                // The parent UID is traced in its encoded union form, the same form sent to the
                // server. An encoding failure here throws IMANException directly.
                Journal.parameterIn(SequenceHelper.toStringValue(parentUid, serverEncodingName));
            } catch (UnsupportedEncodingException e1) {
                throw new IMANException(e1);
            }
            Journal.endParameter();
        }

        stringSeqValue_uHolder names = new stringSeqValue_uHolder();
        IntHolder               count = new IntHolder();
        longSeqValue_uHolder      levels = new longSeqValue_uHolder();
        String[]                childrenNameList = null;
        try {
           this.AIEPersistentConnServiceStub.getChildren(connection.getUid()
              .getBytes(this.session.getServerEncodingName()),
                SequenceHelper.toStringValue(parentUid, serverEncodingName), 
                count, levels, names);
           
           // This array is replaced on the next line by the decoded names, so the count only
           // matters as the loop bound below.
           childrenNameList = new String[count.value];

           childrenNameList = SequenceHelper.toStringArray(names,
                    serverEncodingName);
            
            // Levels arrive as a primitive int array taken from the long-sequence holder. Each one
            // is boxed into an Integer before it is stored.
            int levelList[] = levels.value.seqValue();
            
            // count.value, not the decoded array lengths, bounds the loop. If the server reports
            // more children than names or levels, the index exception is wrapped as IMANException.
            for(int i = 0; i < count.value; i++){
                childrenNames.add(childrenNameList[i]);
                levelValues.add(new Integer(levelList[i]));
            }
            
        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            
            throw ie;
        }
        
        if (Journal.assertActive())
            Journal.endMethod();
    }
   /**
    * Sends the connection UID to close an import operation. It returns nothing and reads no
    * transaction log.
    */
   public void endImportOperation(
         IMANComponentConnection ic) throws IMANException {
      if (Journal.assertActive()) {
         Journal.startMethod("IMANAIEPersistentConnService.endImportOperation");
         Journal.parameterIn(ic);
         Journal.endParameter();
      }

      try {
         
         this.AIEPersistentConnServiceStub.endImportOperation(ic.getUid()
               .getBytes(this.session.getServerEncodingName()));
         
      } catch (Exception e) {
         IMANException ie = new IMANException(e);

         if (Journal.assertActive())
            Journal.printStackTrace(ie);

         throw ie;
      }
      if (Journal.assertActive())
         Journal.endMethod();
   }
   /**
    * Fetches all supplier user names without any connection argument, decodes them with the cached
    * encoding, and appends them to result in server order.
    */
   public void getAllSupplierUsers(ArrayList result) throws IMANException{
        if (Journal.assertActive()) {
            Journal.startMethod("IMANAIEPersistentConnService.getAllSupplierUsers");
            Journal.endParameter();
        }

        try {

            stringSeqValue_uHolder usernames = new stringSeqValue_uHolder();

            this.AIEPersistentConnServiceStub.getAllSupplierUsers(usernames);

            String[] users = SequenceHelper.toStringArray(usernames,serverEncodingName);

            for (int i = 0; i < users.length; i++) {
                result.add(users[i]);
            }

        } catch (Exception e) {
            IMANException ie = new IMANException(e);
            
            if (Journal.assertActive()) {
                Journal.printStackTrace(ie);
            }
            throw ie;
        }
       

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

   /**
    * Always reports true, telling the session that this service may be suspended. It does no
    * checks.
    */
   public boolean isSessionSuspendable() {
      if (Journal.assertActive()) {
         Journal.startMethod("IMANAIEPersistentConnService.isSessionSuspendable");
         Journal.endParameter();
      }

      boolean verdict = true;

   if(Journal.assertActive()){
        Journal.returnValue("verdict",verdict);
        Journal.endMethod();
    }
    return verdict;
    }



   /**
    * Re-acquires the service stub when the session is resumed.
    */
   public void sessionResumed() throws Exception {
      if (Journal.assertActive()) {
         Journal.startMethod("IMANAIEPersistentConnService.sessionResumed");
         Journal.endParameter();
      }

      try {
         // Reacquires the stub through the same cached-then-lookup sequence as initialize, but
         // keyed by KEY. Unlike initialize, narrowing a cached reference is inside the try block,
         // and the server encoding is not refreshed.
         ObjectReference objRef = this.session.getCachedServiceStub(KEY);

         if (objRef != null) {
            this.AIEPersistentConnServiceStub = ICCTAIEPersistentConnServiceHelper.narrow(
                  this.session, objRef);
         } else {
            ObjectReferenceHolder objRefholder = new ObjectReferenceHolder();

            this.session.getSessionStub().getService(KEY, objRefholder);
            this.AIEPersistentConnServiceStub = ICCTAIEPersistentConnServiceHelper.narrow(objRefholder.value);
         }
      } catch (Exception e) {
         IMANException ie = new IMANException(e);

         if (Journal.assertActive()) {
            Journal.printStackTrace(ie);
         }
         throw ie;
      }

      if (Journal.assertActive()) {
         Journal.endMethod();
      }
   }

   /**
    * Does no work, so the stub stays usable until sessionSuspended clears it.
    */
   public void sessionBeingSuspended() {
   }

   public void sessionSuspended() throws Exception {
      if (Journal.assertActive()) {
         Journal.startMethod("IMANAIEPersistentConnService.sessionSuspended");
         Journal.endParameter();
      }

      // Dropping the stub makes every operation fail with a wrapped NullPointerException until
      // sessionResumed assigns a new one.
      this.AIEPersistentConnServiceStub = null;

      if (Journal.assertActive()) {
         Journal.endMethod();
      }
   }

}
