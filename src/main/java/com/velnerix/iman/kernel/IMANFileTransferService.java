/*
 * Moves files between the local machine and a server file store for one session, through a file
 * transfer stub that initialize takes from the session's stub cache or from the session service.
 * Each transfer first has the server make a temp file: a fresh one by format, or a new one named
 * from the ticket and file name when the ticket lies inside the transient root. The temp file's
 * name becomes a transient ticket, which FmsFileCacheProxy registers and then uploads or downloads
 * through. For ordinary server paths, copyFile moves the data between the temp file and the real
 * server location. Suspending drops the stub, and resuming fetches it again under KEY.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTFileTransferService;
import com.velnerix.iman.kernel.icctstubs.ICCTFileTransferServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

import java.io.File;

public class IMANFileTransferService
implements InterfaceIMANService
{
    /**
     * Both stay null until initialize runs; every transfer method dereferences them, and
     * sessionSuspended clears the stub again.
     */
    private IMANSession session;
    private ICCTFileTransferService fileTransferServiceStub;
    /**
     * Service key that sessionResumed uses to fetch the stub again.
     */
    static final String KEY = "FILE_TRANSFER_SERVICE";
    /**
     * These four constants are passed as the first two TransientTicketInfo arguments: SS_READ or
     * SS_WRITE for direction, and SS_TEXT or SS_BINARY depending on whether the format equals
     * text, ignoring case.
     */
    public static final int SS_READ = 4;
    public static final int SS_WRITE = 2;
    public static final int SS_TEXT = 4096;
    public static final int SS_BINARY = 8192;
    
    public IMANFileTransferService() {
      session = null;
      fileTransferServiceStub = null;
    }
    /**
     * Uploads the local file destinationPath/ItemId to the server file named by ticket and
     * fileName. Any failure, including a missing FCC, is printed and rethrown wrapped in
     * IMANException.
     */
    public void putFile(String destinationPath, String ItemId, String ticket, String fileName, String fileFormat) throws IMANException {
      String strTempFileName  = null;
      
      boolean isTransientFile;
      try {
        
        byteSeq_tHolder holder = new byteSeq_tHolder();

       	  String rootDir = FmsFileCacheProxy.getTransientRootDir();
      	  // Case-insensitive prefix test: with a root of /tmp/transient, a ticket of
      	  // /TMP/Transient/a counts as transient, while a ticket shorter than the root never does;
      	  // a null ticket throws inside the try and is wrapped.
      	  isTransientFile = (ticket.regionMatches(true, 0, rootDir, 0, rootDir.length()));
      	  if(!isTransientFile)
      		  fileTransferServiceStub.generateTempFile(fileFormat.getBytes(session.getServerEncodingName()), holder);
      	  	else
      		  fileTransferServiceStub.generateNewFile(ticket.getBytes(session.getServerEncodingName()),fileName.getBytes(session.getServerEncodingName()), fileFormat.getBytes(session.getServerEncodingName()), holder);
      	  	// The holder returns the temp name as bytes in the server's encoding, the same
      	  	// encoding used for every string sent to the stub.
      	  	strTempFileName  = new String(holder.value,session.getServerEncodingName());
      	  
      	// The local path is destinationPath, the platform separator, then ItemId; for example,
      	// /home/u and a.txt give /home/u/a.txt on Unix.
      	StringBuffer buff = new StringBuffer(destinationPath);
        buff.append(System.getProperty("file.separator"));
        buff.append(ItemId);
        destinationPath = buff.toString();
        // Checked only after the server temp file exists. The IMANException thrown here is caught
        // below and wrapped again, and because it is an InterfaceExceptionStack its entries carry
        // over unchanged.
        if(!FmsFileCacheProxy.isFccEnabled()){
       	 	Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");            	 
            IMANException e = new IMANException( reg.getString("noFCC") );
       	 	if( Journal.assertActive() )
       	 		Journal.printStackTrace( e );
       	 	throw e;
       	 }
      	  boolean isTextFile = fileFormat.equalsIgnoreCase("text");
      	  TransientTicketInfo[] ticketInfo = new TransientTicketInfo[1];
      	  ticketInfo[0] = new TransientTicketInfo (SS_WRITE,
                  isTextFile?SS_TEXT: SS_BINARY,
                  FmsFileCacheProxy.getTransientServerMode(),
                  false,
                  strTempFileName,
                  null);

        // Exchanges the single ticket description for ticket strings, of which only tickets[0] is
        // used; an empty result throws and is wrapped.
        String[] tickets = IMANComponentImanFileType.getTransientFileTickets(session, ticketInfo);

        String imdPath = FmsFileCacheProxy.RegisterTicket(tickets[0]);
        FmsFileCacheProxy.uploadFileToPlm(imdPath, null, null, destinationPath);
        
        // Runs after the upload, so the temp file already holds the data when it is copied to
        // ticket/fileName; a transient ticket skips the copy because its temp file was made from
        // the ticket and file name themselves.
        if(!isTransientFile){
        	File absoluteFile = new File(ticket, fileName);
        	// A ticket starting with / is joined with a literal /, which keeps a server-style
        	// path; any other ticket goes through File.getAbsolutePath, so a relative ticket is
        	// resolved against the local working directory.
        	String filePath = ticket.startsWith("/") ? ticket+'/'+fileName : absoluteFile.getAbsolutePath();
            fileTransferServiceStub.copyFile(strTempFileName.getBytes(session.getServerEncodingName()), filePath.getBytes(session.getServerEncodingName()));
        }
        
      }
      catch(Exception ex)
      {
    	   System.out.println(ex.toString());
    	   ex.printStackTrace();
        throw new IMANException(ex);
      }
    }

    /**
     * Same as getFileCopy, with newName as the local file name and no removal afterwards.
     */
    public File getFile(String id, String name, String destinationPath, String newName, String fileFormat)
        throws IMANException
    {
        return getFileCopy(id, name, destinationPath, newName, fileFormat);
    }

    /**
     * Follows the getFileCopy flow, but removeafterget is put into the ticket, and when it is true
     * the absolute form of id and name is also passed to removeTempFile after the download.
     */
    public File getFile(String id, String name, String destinationPath, String newName, String fileFormat, boolean removeafterget) throws IMANException {
      String strTempFileName = null;
      
      boolean isTransientFile;
      try {
         
        byteSeq_tHolder holder = new byteSeq_tHolder();       
        String rootDir = FmsFileCacheProxy.getTransientRootDir();
 	    isTransientFile = (id.regionMatches(true, 0, rootDir, 0, rootDir.length()));

 	    if(!isTransientFile)
      		  fileTransferServiceStub.generateTempFile(fileFormat.getBytes(session.getServerEncodingName()), holder);
      	  	else
      		  fileTransferServiceStub.generateNewFile(id.getBytes(session.getServerEncodingName()),name.getBytes(session.getServerEncodingName()), fileFormat.getBytes(session.getServerEncodingName()), holder);
        
        strTempFileName  = new String(holder.value,session.getServerEncodingName());
        
        if(!isTransientFile){
       	 File absoluteFile = new File(id, name);
       	 String filePath = id.startsWith("/") ? id+'/'+name : absoluteFile.getAbsolutePath();
         // Copies the real server file into the temp file before the ticket is issued, so the
         // download reads current data.
         fileTransferServiceStub.copyFile(filePath.getBytes(session.getServerEncodingName()), strTempFileName.getBytes(session.getServerEncodingName()));
        }
            
        
        StringBuffer buff  = new StringBuffer(destinationPath);
        buff.append(System.getProperty("file.separator"));
        buff.append(newName);
        destinationPath = buff.toString();
        
        File downFile =null;
  	     if(!FmsFileCacheProxy.isFccEnabled()){
    	 		Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");            	 
    	         IMANException e = new IMANException( reg.getString("noFCC") );
    	 		if( Journal.assertActive() )
    	 			Journal.printStackTrace( e );
    	 		throw e;
    	 	}
  	     boolean isTextFile = fileFormat.equalsIgnoreCase("text");
  	     TransientTicketInfo[] ticketInfo = new TransientTicketInfo[1];
 	ticketInfo[0] = new TransientTicketInfo (SS_READ,
                                           isTextFile?SS_TEXT: SS_BINARY,
                                           FmsFileCacheProxy.getTransientServerMode(),
                                           removeafterget,
                                          strTempFileName,
                                           null);

               String[] tickets = IMANComponentImanFileType.getTransientFileTickets(session, ticketInfo);

               String imdPath = FmsFileCacheProxy.RegisterTicket(tickets[0]);
               // Downloads into destinationPath/newName and returns the File that
               // FmsFileCacheProxy reports.
               downFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, imdPath, destinationPath);

         if(removeafterget){
         	File absoluteFile = new File(id, name);
         	String filePath = absoluteFile.getAbsolutePath();
             removeTempFile(filePath);
         }
        
        return downFile;

      }
      catch(Exception ex)
      {
    	  System.out.println(ex.toString());
    	  ex.printStackTrace();
        throw new IMANException(ex);
      }
    }

    /**
     * Downloads the server file ticket/fileName into destinationPath/ItemId and returns the local
     * File; the server file is never removed.
     */
    public File getFileCopy(String ticket, String fileName, String destinationPath, String ItemId, String fileFormat)
        throws IMANException
    {
        String strTempFileName = null;

        boolean isTransientFile;
        try
        {
            byteSeq_tHolder holder = new byteSeq_tHolder();
            
            String rootDir = FmsFileCacheProxy.getTransientRootDir();
	    	    isTransientFile = (ticket.regionMatches(true, 0, rootDir, 0, rootDir.length()));
	    	    
	    	  if(!isTransientFile)
	      		  fileTransferServiceStub.generateTempFile(fileFormat.getBytes(session.getServerEncodingName()), holder);
	      	  	else
	      		  fileTransferServiceStub.generateNewFile(ticket.getBytes(session.getServerEncodingName()),fileName.getBytes(session.getServerEncodingName()), fileFormat.getBytes(session.getServerEncodingName()), holder);
	      	  
            strTempFileName = new String(holder.value,session.getServerEncodingName());
            
            if(!isTransientFile){
            	    File absoluteFile = new File(ticket, fileName);
            	    String filePath;
            	    // On an empty ticket charAt(0) throws StringIndexOutOfBoundsException, which
            	    // is caught and wrapped like any other failure.
            	    if(ticket.charAt(0)=='/')
            	    	filePath =ticket+'/'+fileName;
            	    else
            	   		filePath = absoluteFile.getAbsolutePath();
               
               fileTransferServiceStub.copyFile(filePath.getBytes(session.getServerEncodingName()), strTempFileName.getBytes(session.getServerEncodingName()));
            }
            StringBuffer buff = new StringBuffer(destinationPath);
            buff.append(System.getProperty("file.separator"));
            buff.append(ItemId);
            String filePath = buff.toString();
           
            File downFile =null;
  	     if(!FmsFileCacheProxy.isFccEnabled()){
    	 		Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");            	 
    	         IMANException e = new IMANException( reg.getString("noFCC") );
    	 		if( Journal.assertActive() )
    	 			Journal.printStackTrace( e );
    	 		throw e;
    	 	}
  	     boolean isTextFile = fileFormat.equalsIgnoreCase("text");
  	     TransientTicketInfo[] ticketInfo = new TransientTicketInfo[1];
 	ticketInfo[0] = new TransientTicketInfo (SS_READ,
                                           isTextFile?SS_TEXT: SS_BINARY,
                                           FmsFileCacheProxy.getTransientServerMode(),
                                           false,
                                          strTempFileName,
                                           null);

               String[] tickets = IMANComponentImanFileType.getTransientFileTickets(session, ticketInfo);

               String imdPath = FmsFileCacheProxy.RegisterTicket(tickets[0]);
               downFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, imdPath, filePath);

            
            return downFile;
        }
        catch(Exception ex)
        {
        	System.out.println(ex.toString());
        	ex.printStackTrace();
            throw new IMANException(ex);
        }
    }
    /**
     * A null path is ignored; any other path is sent in the server encoding, and any failure is
     * printed and wrapped in IMANException.
     */
    public void removeTempFile(String filePath) throws IMANException {
      if(filePath == null)
        return;
      try {
        fileTransferServiceStub.removeTempFile(filePath.getBytes(session.getServerEncodingName()));
      } catch(Exception exception) {
    	  System.out.println(exception.toString());
    	  exception.printStackTrace();
        throw new IMANException(exception);
      }

    }

    /**
     * Initialize Method for IMANFileTransferService Service
     * Gets a service stub from cache if it is cached as service stubs can be cached for
     * a session. Otherwise returns file transfer service stub from the session.
     * 
     * 
     *@parameter session is the session that owns this component
     *@parameter serviceKey is the cache key identifying if stub is cached, a String
     *@throws com.velnerix.iman.kernel.IMANException
     *
     */

    public void initialize(IMANSession session, String serviceKey) throws IMANException
    {
        if ( Journal.assertActive() ) 
        {
            Journal.startMethod("IMANFileTransferService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(serviceKey);
            Journal.endParameter();
        }
        
        this.session = session;
        
        // Whichever branch supplies the stub, a failure while fetching it from the session service
        // is journaled and rethrown as IMANException.
        ObjectReference ref =  this.session.getCachedServiceStub(serviceKey);
            
        if (ref != null) 
        {
            this.fileTransferServiceStub = ICCTFileTransferServiceHelper.narrow(this.session, ref);
        } 
        else /*If no cached service exists go get the appropriate stub*/
        {
            try {
                ObjectReferenceHolder refHolder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(serviceKey, refHolder);
                this.fileTransferServiceStub = ICCTFileTransferServiceHelper.narrow(refHolder.value);
             }catch (Exception e) {
                 IMANException ex = new IMANException(e);
                 if ( Journal.assertActive() ) {
                     Journal.printStackTrace(ex);
                 }
                 throw ex;   
            } 
            
        }
        if ( Journal.assertActive() ) {
            Journal.endMethod();
        }
    }
    
    /**
     * Nothing happens before suspension; the stub is dropped later, in sessionSuspended.
     */
    public void sessionBeingSuspended(){ 
    }



    public boolean isSessionSuspendable()
    {
        if ( Journal.assertActive() ) 
        {
            Journal.startMethod("IMANFileTransferService.isSessionSuspendable");
            Journal.endParameter();
        }
        if ( Journal.assertActive() ) 
        {
            Journal.endMethod();
        }
        // Always reports that this service allows suspension.
        return true;
    }



    public void sessionResumed() throws Exception
    {
        if ( Journal.assertActive() ) 
            {
                Journal.startMethod("IMANFileTransferService.sessionResumed");
                Journal.endParameter();
            }
    
            
        try 
        {
            // Fetches the stub under KEY rather than under the key that initialize was given, in
            // the same cache-then-service order as initialize.
            ObjectReference ref =  session.getCachedServiceStub(KEY);
            
            if ( ref != null ) 
            {
                    this.fileTransferServiceStub = ICCTFileTransferServiceHelper.narrow(session,ref);
            } 
            else  /*If no cached service exists go get the appropriate stub*/
            {
            ObjectReferenceHolder refHolder = new ObjectReferenceHolder();
            session.getSessionStub().getService(IMANFileTransferService.KEY, refHolder);
            this.fileTransferServiceStub = ICCTFileTransferServiceHelper.narrow(refHolder.value);
            }
            
        }        
        catch (Exception e) {
            IMANException ex = new IMANException(e);
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(ex);
            }
            throw ex;   
        } 
        if ( Journal.assertActive() ) {
            Journal.endMethod();
        }
    }



    public void sessionSuspended() throws Exception
    {
        if ( Journal.assertActive() ) 
        {
            Journal.startMethod("IMANFileTransferService.sessionSuspended");
            Journal.endParameter();
        }
        // Until sessionResumed restores the stub, transfer calls have none and fail with a wrapped
        // exception.
        this.fileTransferServiceStub = null;
        if ( Journal.assertActive() ) 
        {
            Journal.endMethod();
        }
    }

}
