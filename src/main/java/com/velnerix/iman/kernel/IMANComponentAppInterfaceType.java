/*
 * Server-call side of the AppInterface proxy. Its public methods encode client strings and uids as
 * byte sequences in the server encoding, call the ICCTAppInterface stub, turn any uids that come
 * back into components through the component manager, and wrap failures in IMANException. Methods
 * that change an interface's request list then clear its request_objects cache and fire value and
 * child-count events, in that order, and only after the server call succeeded.
 * createPublishRequest creates a request, uploads an XML file under a length-limited name through
 * the file cache service, commits it and links it as the request's xml_file. reinitialize replaces
 * the type stub with a freshly fetched one.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppInterface;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 *  This class is the client-side representation of a component type of
 *  class <code><b>AppInterface</b></code>.
 *
 *  @see IMANComponentAppInterface
 *  @see IMANComponentFactory
 */
public class IMANComponentAppInterfaceType extends IMANComponentType
{
    /**
     * Element type given to the write ticket for the uploaded XML file in createPublishRequest.
     */
    private static final int SS_TEXT = 4096;
    /**
     * Preference name read in createPublishRequest; the value TRUE selects a 30-character file
     * name limit, and any other value selects 132.
     */
    private static final String IMAN_TRUNCATE_FILE_NAME = "IMAN_truncate_file_name";

    public IMANComponentAppInterface create(String appSystemName, String appSystemDesc, String UserName)
        throws IMANException
    {
        byteSeq_tHolder baseUid;
        baseUid = new byteSeq_tHolder();
        byteSeq_tHolder objSeq;
        objSeq = new byteSeq_tHolder();
        ICCTAppInterface tmpComp = (ICCTAppInterface)getStub();
        try
        {
            stringValue_u userName = new stringValue_u();
            if(appSystemName != null)
                userName.string_value(appSystemName.getBytes(getServerEncodingName()));

            stringValue_u systemDesc = new stringValue_u();
            if(appSystemDesc != null)
                systemDesc.string_value(appSystemDesc.getBytes(getServerEncodingName()));
            		
            stringValue_u systemName = new stringValue_u();
            if(UserName != null)
            	systemName.string_value(UserName.getBytes(getServerEncodingName()));
          		
            // The three unions carry appSystemName, appSystemDesc and UserName in that order; a
            // null string leaves its union unset. The server fills baseUid and objSeq as out
            // parameters.
            tmpComp.create(userName, systemDesc, systemName, baseUid, objSeq);
        }
        catch(Exception e)
        {
            // Encoding errors and stub errors alike are wrapped, so callers only ever see
            // IMANException.
            throw new IMANException(e);
        }
        // The component manager finds or builds the client proxy from the two returned holders;
        // the cast expects the server to return an AppInterface.
        return (IMANComponentAppInterface)getIMANComponentManager().getIMANComponent(baseUid, objSeq);
    }

    /**
     * The caller gives one integer item code. It goes into a one-element array because
     * convertTagsToUids works on arrays, and only the first converted uid is sent to
     * setTransferMode.
     */
    public void setTransferMode(IMANComponentAppInterface ifMod, int iItemCode, short eDeleteFlag)
        throws IMANException
    {
       	int iaItemCode[] = null;
       	String aSUid[] = null;
       	iaItemCode = new int[1];
       	iaItemCode[0] = iItemCode;
  
        try
        {
            uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
            session.getSessionStub().convertTagsToUids(iaItemCode, uids);
            // Decodes the returned uid values with the session's server encoding; aSUid[0] is the
            // uid for iItemCode.
            aSUid = SequenceHelper.toUidArray(uids.value, session.getServerEncodingName());
            ((ICCTAppInterface)getStub()).setTransferMode(ifMod.getUid().getBytes(getServerEncodingName()), aSUid[0].getBytes(getServerEncodingName()), eDeleteFlag);
        }
        catch(ICCTException e)
        {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException uee)
        {
        	throw new IMANException(uee);
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
        // Runs only if the server call returned normally. The tm_export and tm_import caches are
        // each cleared before their own event fires, so listeners re-read both values from the
        // server.
        ifMod.clearCache("tm_export");
        ifMod.firePropertyChangeEvent("tm_export");
        ifMod.clearCache("tm_import");
        ifMod.firePropertyChangeEvent("tm_import");
    }

    /**
     * The last flag is the proxy's bExpand, passed on as is. A null component array throws on
     * length inside the try and surfaces as IMANException.
     */
    public void exportObjects(IMANComponentAppInterface ifMod, IMANComponent aComponents[], boolean bThumbnail
		, boolean bEd)
        throws IMANException
    {
        try
        {
            String aTopUids[] = null;
            // An empty array leaves aTopUids null, and that null, not a zero-length array, is what
            // toByteSequenceArray receives.
            if(aComponents.length != 0)
            {
                aTopUids = new String[aComponents.length];
                for(int i = 0; i < aComponents.length; i++)
                    aTopUids[i] = aComponents[i].getUid();

            }
            ((ICCTAppInterface)getStub()).exportObjects(ifMod.getUid().getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(aTopUids, getServerEncodingName()), bThumbnail, bEd);
            // The request list is refreshed only after the export call returns: cache first, then
            // the value event and the child-count event.
            ifMod.clearCache("request_objects");
            ifMod.firePropertyChangeEvent("request_objects");
            ifMod.fireChildCountChange("request_objects");
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * The server writes the new request's uid into the request holder; it is decoded and resolved
     * to a client component before the interface's request list is refreshed.
     */
    public IMANComponentRequestObject createSyncRequest(IMANComponentAppInterface ifMod, String sName, String sDesc)
        throws IMANException
    {
        IMANComponentRequestObject newRequest = null;
        byteSeq_tHolder request = new byteSeq_tHolder();
        ICCTAppInterface tmpComp = (ICCTAppInterface)getStub();
        try
        {
            stringValue_u requestName = new stringValue_u();
            if(sName != null)
                requestName.string_value(sName.getBytes(getServerEncodingName()));
            stringValue_u requestDescription = new stringValue_u();
            if(sDesc != null)
                requestDescription.string_value(sDesc.getBytes(getServerEncodingName()));
            tmpComp.createSyncRequest(ifMod.getUid().getBytes(getServerEncodingName()), requestName, requestDescription, request);
            // Decoded with the session's server encoding, the same one used for the outgoing name
            // and description.
            String requestUid = SequenceHelper.toString(request, getIMANSession().getServerEncodingName());
            newRequest = (IMANComponentRequestObject)getIMANComponentManager().getIMANComponent(requestUid);
            ifMod.clearCache("request_objects");
            ifMod.firePropertyChangeEvent("request_objects");
            ifMod.fireChildCountChange("request_objects");
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
        return newRequest;
    }

    /**
     * Works in three phases: create the request on the server, upload and commit the XML file
     * through the file cache service, then set that file as the request's xml_file. iStage records
     * whether the upload has finished, so that a later failure can roll the uploaded file back.
     */
    public IMANComponentRequestObject createPublishRequest(IMANComponentAppInterface ifMod, String sName, String sDesc, File xmlFile)
        throws IMANException
    {
    	int iStage = 0;
        byteSeq_tHolder request = new byteSeq_tHolder();
        ICCTAppInterface tmpComp = (ICCTAppInterface)getStub();
        
        try
        {
            stringValue_u requestName = new stringValue_u();
            if(sName != null)
                requestName.string_value(sName.getBytes(getServerEncodingName()));
            stringValue_u requestDescription = new stringValue_u();
            if(sDesc != null)
                requestDescription.string_value(sDesc.getBytes(getServerEncodingName()));
            // The request type union is sent unset.
            stringValue_u requestType = new stringValue_u();
            tmpComp.createPublishRequest
            (
            	ifMod.getUid().getBytes(getServerEncodingName())
            	, requestName
            	, requestDescription
            	, requestType
            	, request
            );
            String requestUid = SequenceHelper.toString(request, getIMANSession().getServerEncodingName());
            IMANComponentRequestObject newRequest = (IMANComponentRequestObject)getIMANComponentManager().getIMANComponent(requestUid);

            // Holds a single ticket request, because the file service calls below take arrays.
            WriteTicketInfo[] wTicketInfoArray = new WriteTicketInfo[1];
            String[] aTicketsUids = null;
            String[] aFileUid = null;
            String  sRetFolderPath = null;

        	try
        	{
                String sDataFileInputFullName = "";
                String sDataFileInputTruncatedName = "";
                int sFmMaxfileNameLength;
                int sDelimitedIndexPos = 0;  
                
	            /* Check FCC Service enabled or not */
	            if (!FmsFileCacheProxy.isFccEnabled()) 
	            {
	                // Without FCC there is no upload path, so the method stops before asking for
	                // any ticket. The message comes from the kernel registry key noFCC, and the
	                // stack trace goes to the journal when journalling is active.
	                Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
	                IMANException e = new IMANException(registry.getString("noFCC"));
	                if (Journal.assertActive()) 
	                    Journal.printStackTrace(e);
	                throw e;
	            }

	            // Only the file's own name, without its directory, becomes the ticket file name.
	            sDataFileInputFullName = xmlFile.getName();
	            sDataFileInputTruncatedName = sDataFileInputFullName;   
	            
	            IMANPreferenceService pService = session.getPreferenceService();
	            String sProperty = pService.getString(0x4, IMAN_TRUNCATE_FILE_NAME);
	
	            if( sProperty.equals("TRUE"))
                    sFmMaxfileNameLength = 30;
	            else
	                sFmMaxfileNameLength = 132;
	
	            // Example with the 30 limit: a 40-character name made of 36 characters plus .xml
	            // has an excess of 10. The first dot is at 36, which is not below 10, so .xml is
	            // set aside, the stem is cut from 36 to 26 characters, and .xml is appended again,
	            // giving 30 characters.
	            if ( sDataFileInputTruncatedName.length() > sFmMaxfileNameLength )
	            {
	                String sDataFileName = null;
	                StringTokenizer sTokenizer = null;
	                
	                sDelimitedIndexPos = sDataFileInputTruncatedName.indexOf(".");
	                // The suffix starts at the first dot, so "a.b.xml" keeps ".b.xml" and only "a"
	                // is shortened. A name with no dot, or whose part before the first dot is
	                // shorter than the excess, is cut as a whole.
	                if ( sDelimitedIndexPos >= sDataFileInputFullName.length()-sFmMaxfileNameLength )
	                {
	                    sDataFileName = sDataFileInputTruncatedName.substring(sDelimitedIndexPos,sDataFileInputTruncatedName.length());
	                    sTokenizer = new StringTokenizer(sDataFileInputTruncatedName,".");
	                    sDataFileInputTruncatedName = sTokenizer.nextToken();
	                } 
	                int iEndIndexPos = 0;
	    
	                // The excess is measured on the full name, so cutting only the stem by that
	                // amount leaves room for the suffix that was set aside. When no suffix is set
	                // aside, the whole name is cut to exactly the limit.
	                sDataFileInputTruncatedName = sDataFileInputTruncatedName.substring(iEndIndexPos, sDataFileInputTruncatedName.length()-(sDataFileInputFullName.length()-sFmMaxfileNameLength));
	                if (sDataFileName != null) 
	                    sDataFileInputTruncatedName = (new StringBuffer(sDataFileInputTruncatedName)).append(sDataFileName).toString();
	            }
	    
	            int elemType =  SS_TEXT ;
	
	            String FILE_EXT_TXT = "xml";
	            // The extension is the text after the last dot. A name with no dot yields the
	            // whole name, and a one-letter extension such as the one in data.x is replaced by
	            // xml.
	            String sFileExt = sDataFileInputTruncatedName.substring(sDataFileInputTruncatedName.lastIndexOf('.') + 1);
	            if ( sFileExt == null || sFileExt.length() == 1 )
	                sFileExt = FILE_EXT_TXT;
        
	            // The ticket carries the text element type, the truncated name, the new request's
	            // string form, the Text label and the extension.
	            wTicketInfoArray[0] = new WriteTicketInfo(elemType, sDataFileInputTruncatedName , newRequest.toString() , "Text", sFileExt);

	            // Asks for one TEXT write ticket. Registering it with the file cache yields the
	            // file uid under which the local file's path is uploaded.
	            aTicketsUids = IMANComponentImanFileType.getWriteFileTickets(session, "TEXT", 1, wTicketInfoArray);            
	            aFileUid = FmsFileCacheProxy.RegisterTickets(aTicketsUids);

	            // The returned folder path is kept only so that a failed commit or link can roll
	            // back the upload.
	            sRetFolderPath = FmsFileCacheProxy.uploadFileToPlm( aFileUid[0], null, null, xmlFile.toString());            
	            // Set only once uploadFileToPlm has returned, so the catch below rolls back only
	            // an upload that finished.
	            iStage = 1;

	        	CommitFileInfo[] cInfo = new CommitFileInfo[1];
	
	        	cInfo[0] = new CommitFileInfo
	        	( wTicketInfoArray[0].ticketFileName
	        	, aTicketsUids[0] );
	
	        	// The commit uses the same ticket the upload was written to. Only after the commit
	        	// is the file's uid read from that ticket and set as the request's xml_file
	        	// reference.
	        	IMANComponentImanFileType.commitFiles(getIMANSession(), cInfo);
	
	        	String sImanFileUid = IMANComponentImanFileType.getFileUidFromWriteTicket(getIMANSession(), aTicketsUids[0] );
	            newRequest.setReferenceProperty("xml_file",getIMANComponentManager().getIMANComponent(sImanFileUid));
        	}
        	catch(Exception e)
        	{
        	    // Before iStage is 1 there is nothing uploaded to undo. A failure in the commit or
        	    // in setting the reference rolls the upload back before the exception is rethrown.
        	    if ( iStage == 1 )
        	        FmsFileCacheProxy.RollBackFileUploadedToPLM(aFileUid[0], sRetFolderPath );        	        
        	
        		throw new IMANException( e );
        	}
 
            // Reached only after the file has been linked; an exception from the inner catch is
            // wrapped again by the outer one.
            ifMod.clearCache("request_objects");
            ifMod.firePropertyChangeEvent("request_objects");
            ifMod.fireChildCountChange("request_objects");
            return newRequest;
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Both uids go to the stub in the server encoding, and the request list is refreshed only
     * after the server call returns.
     */
    public void deleteRequest(IMANComponentAppInterface ifMod, IMANComponentRequestObject requestObj)
        throws IMANException
    {
        ICCTAppInterface tmpComp = (ICCTAppInterface)getStub();

        try
        {
            tmpComp.deleteRequest(ifMod.getUid().getBytes(getServerEncodingName()), requestObj.getUid().getBytes(getServerEncodingName()));
            ifMod.clearCache("request_objects");
            ifMod.firePropertyChangeEvent("request_objects");
            ifMod.fireChildCountChange("request_objects");
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Makes only the server call; no client cache is cleared and no event is fired.
     */
    public void refreshImportCache(IMANComponentAppInterface ifMod)
        throws IMANException
    {
        ICCTAppInterface tmpComp = (ICCTAppInterface)getStub();
        try
        {
            tmpComp.refreshImportCache(ifMod.getUid().getBytes(getServerEncodingName()));
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Fetches a new type stub and stores it in componentTypeStub. The factory is the AppInterface
     * type factory registered for this type's uid, reached through the current session stub, and
     * the type is requested by its own uid.
     */
    void reinitialize()
        throws IMANException
    {
        try
        {
            ICCTAppInterfaceHolder snClass = new ICCTAppInterfaceHolder();
            ICCTAppInterfaceFactory snFactory = (ICCTAppInterfaceFactory)((IMANComponentAppInterfaceTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            snFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), snClass);
            // A null holder means the server returned no stub; the old componentTypeStub is left
            // in place and the error is thrown.
            if(snClass.value == null)
            {
                if(Debug.isOn("session_suspension"))
                    Debug.println("ERROR:Unable to obtain stub again.");
                throw new IMANException(new Exception("Can't get stub!"));
            }
            componentTypeStub = snClass.value;
        }
        catch(Exception e)
        {
            // The stack trace is always printed to standard error, and a debug stack trace is
            // added when session_suspension debugging is on; then the error is wrapped.
            e.printStackTrace();
            if(Debug.isOn("session_suspension"))
                Debug.printStackTrace();
            throw new IMANException(e);
        }
    }

    /**
     * Uses the same uid conversion as exportObjects, including null for an empty array. A null
     * portfolio name leaves its union unset. The appearance must not be null, because its uid is
     * read unconditionally.
     */
    public void generatePortfolio(IMANComponentAppInterface ifMod, IMANComponent aComponents[], String sPortfolioName, IMANComponent appearance, boolean bEmbedReferences)
        throws IMANException
    {
        try
        {
            String aTopUids[] = null;
            if(aComponents.length != 0)
            {
                aTopUids = new String[aComponents.length];
                for(int i = 0; i < aComponents.length; i++)
                    aTopUids[i] = aComponents[i].getUid();

            }
            stringValue_u sPort = new stringValue_u();
            if(sPortfolioName != null)
            {
                sPort.string_value(sPortfolioName.getBytes(getServerEncodingName()));
            }
            ((ICCTAppInterface)getStub()).generatePortfolio(ifMod.getUid().getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(aTopUids, getServerEncodingName()), sPort, appearance.getUid().getBytes(getServerEncodingName()), bEmbedReferences);
            ifMod.clearCache("request_objects");
            ifMod.firePropertyChangeEvent("request_objects");
            ifMod.fireChildCountChange("request_objects");
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Sends both uids and the flag to the server, then refreshes request_objects only if that call
     * returned normally.
     */
    public void updatePortfolio(IMANComponentAppInterface ifMod, IMANComponent portfolio, boolean bPreserve)
        throws IMANException
    {
        try
        {
            ((ICCTAppInterface)getStub()).updatePortfolio(ifMod.getUid().getBytes(getServerEncodingName()), portfolio.getUid().getBytes(getServerEncodingName()), bPreserve);
            ifMod.clearCache("request_objects");
            ifMod.firePropertyChangeEvent("request_objects");
            ifMod.fireChildCountChange("request_objects");
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }

    /**
     * Returns the portfolio's child pages as datasets, in the order the server lists them; an
     * empty server list gives an empty array. Both uids are read before the try, so a null
     * argument throws NullPointerException rather than IMANException.
     */
    public IMANComponentDataset[] getPortfolioChildPages(IMANComponentAppInterface ifMod, IMANComponent portfolio)
        throws IMANException
    {
        String folderUid = ifMod.getUid();
        String portfolioUid = portfolio.getUid();
        
        String sId = "";
        uidSeq_tHolder portfolioChildPages = new uidSeq_tHolder();
        ICCTAppInterface tmpComp = (ICCTAppInterface)getStub();
        try
        {
        	tmpComp.getPortfolioChildPages(
		folderUid.getBytes(getServerEncodingName())
		, portfolioUid.getBytes(getServerEncodingName())
		, portfolioChildPages );
            int len = portfolioChildPages.value.length;
            IMANComponentDataset children[] = new IMANComponentDataset[len];
            for(int i = 0; i < len; i++)
            {
                sId = SequenceHelper.toString(portfolioChildPages.value[i], getServerEncodingName());
                // Each uid is resolved by the component manager and cast to IMANComponentDataset;
                // a uid of any other type fails the cast, and the catch wraps that failure.
                children[i] = (IMANComponentDataset)getIMANComponentManager().getIMANComponent(sId);
            }

            return children;
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
    }
}
