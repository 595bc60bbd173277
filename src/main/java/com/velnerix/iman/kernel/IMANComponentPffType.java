/*
 * Client-side operations on Pff datasets, each sent through the ICCTPff stub with every string
 * encoded in the server's encoding: create, find, describe and xml extract. The extract takes
 * integer tag ids, converts them to uids through the session stub, sends them as byte sequences,
 * and gets back the server path of the xml file it wrote. That path is then turned into a local
 * file by requesting one transient read ticket, registering it with FmsFileCacheProxy and
 * downloading the file. Create and find both pass the uid and class the server fills in to the
 * component manager to get the client component. Every server or encoding failure reaches the
 * caller as IMANException, and journal calls run only while Journal.assertActive() is true.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPff;
import com.velnerix.iman.kernel.icctstubs.ICCTPffFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPffHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.util.ArrayList;

/**
 * Instances of this class represent the Pff Type.
 *
 */
public class IMANComponentPffType extends IMANComponentType {

    /**
     * Both constants are used only as the first two arguments of the TransientTicketInfo built for
     * each extract, so changing either changes the ticket request for every xml download.
     */
    private static final int SS_READ = 0x00000004;
    private static final int SS_TEXT = 0x00001000;

    /*************************************************************************
     * Create a new Pff Dataset given the Uid of the item revision.
     *
     * @param String uid The uid of the ItemRevision
     * @param java.lang.String comp_name The name of the Pff component  to be created, may be null;
     * @param java.lang.String pff_name The name of the Pff Dataset  to be created;
     * @param java.lang.String comp_context The Comp_name context
     * @return   An instance of the newly created Pff object
     * @exception IMANException if the Pff cannot be created
     * @design <TABLE FRAME=ALL RULES=ALL>
     *         <TR><TH>Precondition</TH> <TD>The <CODE>Pff_name</CODE> is a valid
     *         Pff name</TD>
     *         </TR>
     *         <TR><TH>Postcondition</TH> <TD>A new Pff type Dataset exists</TD>
     *         </TR>
     *         </TABLE>
     */

    public IMANComponentPff create(String uid,
                                      String comp_name,
                                      String pff_name,
                                      String comp_context) throws IMANException
	{
		if(Journal.assertActive())
		{
	    	Journal.startMethod("IMANComponentPffType.create");
			Journal.parameterIn(uid);
			Journal.parameterIn(comp_name);
			Journal.parameterIn(pff_name);
			Journal.parameterIn(comp_context);
			Journal.endParameter();
		}

        // These holders are out-parameters the server fills with the new dataset's uid and class;
        // together they are the key used below to look up the client-side component.
        byteSeq_tHolder pffUid = new byteSeq_tHolder();
        byteSeq_tHolder pffClass = new byteSeq_tHolder();
		stringValue_u comp_value = new stringValue_u();
        // When comp_name is null the union is sent without string_value being set; otherwise the
        // name is encoded in the server's encoding, and an encoding failure is wrapped in
        // IMANException.
        if(comp_name != null)
            try {
                comp_value.string_value(comp_name.getBytes(getServerEncodingName()));
            }
            catch(Exception e)
            {
                throw new IMANException(e);
            }

        ICCTPff stub = (ICCTPff) getStub();
        try
        {
            // Each string is encoded with getServerEncodingName before sending; a null uid,
            // pff_name or comp_context throws NullPointerException inside this try, so it reaches
            // the caller wrapped in IMANException.
            stub.create(uid.getBytes(getServerEncodingName()),
                    comp_value,
                    pff_name.getBytes(getServerEncodingName()),
                    comp_context.getBytes(getServerEncodingName()),
                    pffUid,
                    pffClass);
        }catch(Exception e)
        {
            if(Journal.assertActive())
                 Journal.printStackTrace(e);
            throw new IMANException(e);
        }
        // The manager resolves the returned uid and class into a component, and the cast assumes
        // the server reported a Pff class; the create event is fired on that resolved component.
        IMANComponentPff pff = (IMANComponentPff)getIMANComponentManager().getIMANComponent(pffUid,pffClass);
        pff.fireComponentCreateEvent();
        if(Journal.assertActive())
        {
          Journal.returnValue("IMANComponentPff",pff);
          Journal.endMethod();
        }
        return pff;
	}

    public IMANComponent find(String value)throws IMANException
     {
         if(Journal.assertActive())
         {
             Journal.startMethod("IMANComponentPffType.find");
             Journal.parameterIn(value);
             Journal.endParameter();
         }
         // The server fills puid and compClass for the given value, and the manager resolves them,
         // so the result is typed as whatever class the server reports rather than being cast to
         // IMANComponentPff.
         uidValue_uHolder puid = new uidValue_uHolder();
         uidValue_uHolder compClass = new uidValue_uHolder();

         ICCTPff stub = (ICCTPff) getStub();
         try
         {
             stub.find( value.getBytes(getServerEncodingName()),
                     puid,
                     compClass);
         }catch(Exception e)
         {
             if(Journal.assertActive())
                  Journal.printStackTrace(e);
             throw new IMANException(e);
         }

         IMANComponent	imanComponent  = getIMANComponentManager().getIMANComponent(puid,compClass);
         if(Journal.assertActive())
         {
             Journal.returnValue("IMANComponent",imanComponent);
             Journal.endMethod();
         }
         return imanComponent;
    }

/**
     * This method reinitializes the ICCT stub
     */
    void reinitialize()throws IMANException
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTPff Stub");
         try {
             // The type factory registered for this type's uid supplies the factory stub through
             // getFactoryStub2, its getComponent fills the holder, and the new stub replaces
             // componentTypeStub so later getStub calls use it.
             ICCTPffHolder stubHolder = new ICCTPffHolder();
        ((ICCTPffFactory)
         (
          (IMANComponentTypeFactory)session.getComponentFactory(uid)
         ).getFactoryStub2(session.getSessionStub())
        )
        .getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
        componentTypeStub = stubHolder.value;
         }
        catch(Exception e)
                {
            throw new IMANException(e);
         }
    }

    public File write_xml (IMANComponentPff pffObj,int totalDatasets, int startDatasetIndex,int clauseIds[]) throws IMANException
    {
        // convert the tags to uids through the session stub
        ICCTSession sessionstub = session.getSessionStub();        
    	// uids stays null when the session has no stub, and the String[] overload then sends the
    	// uid union without a value; otherwise the server converts each tag id to a uid.
    	String[] uids = null;
    	try{
    		if(sessionstub != null)
    		{
    			uidSeqValue_uHolder seq = new uidSeqValue_uHolder();                
    			sessionstub.convertTagsToUids(clauseIds,seq);                 
    			uids = SequenceHelper.toUidArray(seq.value,getServerEncodingName());
    		} 
    	}
    	catch(Exception e)
            {           
                throw new IMANException(e);
            }
    	return write_xml(pffObj,totalDatasets,startDatasetIndex,uids);
    }

  
    public File write_xml (IMANComponentPff pffObj,int totalDatasets,int  startDatasetIndex,String[] UIDSeq) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPffType.write_xml");
            Journal.parameterIn(pffObj);
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(UIDSeq);
            Journal.endParameter();
        }
        
        // The union is sent even when UIDSeq is null, in which case seqValue is never set.
        uidSeqValue_u seq = new uidSeqValue_u();
        File file = null;
        String               filename;
        ICCTPff stub = (ICCTPff) getStub();
        
        try{   
        	if(UIDSeq !=null)
        	{
        		seq.seqValue(SequenceHelper.toByteSequenceArray(UIDSeq,session.getServerEncodingName())); 
        	}
 
        	byteSeq_tHolder xmlfile = new byteSeq_tHolder();
        	//pff_write_xml
        	stub.write_xml(pffObj.getUid().getBytes(getServerEncodingName()),totalDatasets,startDatasetIndex,seq,xmlfile);

               // The server reply is the path of the xml file it wrote, decoded from bytes in the
               // server encoding; it is not yet a local file.
               filename = SequenceHelper.toString(xmlfile,getServerEncodingName());

                // register the file ticket in the FCC  if Transient   
                String fileName = null;
                // Without the file cache the transient file cannot be fetched, so the extract
                // stops with the registry's noFCC message; because it is thrown inside the try,
                // the catch below wraps it once more in IMANException.
                if (!com.velnerix.iman.kernel.FmsFileCacheProxy.isFccEnabled()) {
                    final Registry registry = 
                            Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                    final IMANException e =
                            new IMANException(registry.getString("noFCC"));
                    if (Journal.assertActive()) Journal.printStackTrace(e);
                    throw e;
                }
                // One read ticket is requested for the server path, with fileName passed as null,
                // and only the first returned ticket is registered with the file cache.
                TransientTicketInfo[] m_transientTicketInfoArray = new TransientTicketInfo[1];
                m_transientTicketInfoArray[0] = new TransientTicketInfo(SS_READ, SS_TEXT,
                        FmsFileCacheProxy.getTransientServerMode(), true, filename, fileName);

                String[] imanFiles = IMANComponentImanFileType.
                    getTransientFileTickets(session, m_transientTicketInfoArray);
                String file_ticket = com.velnerix.iman.kernel.FmsFileCacheProxy.RegisterTicket(imanFiles[0]);
                // Only the last path element names the download; for example, a server path of
                // /tmp/pff/out.xml gives compName out.xml.
                String compName = new File(filename).getName();
                // The returned File is the local copy the cache produces, and it is what
                // IMANComponentPff.write_xml hands back to its caller.
                file = FmsFileCacheProxy.DownLoadTransientFile("IMD",null,null,file_ticket, null, compName);
            }
            catch(Exception e)
            {
                if(Journal.assertActive())
                    Journal.printStackTrace(e);
                   throw new IMANException(e);
            }
            if(Journal.assertActive())
            {
                Journal.returnValue("xml  file",file);
                Journal.endMethod();
            }

             return file;
    }

 /**
  * Uses the same tag-to-uid conversion as write_xml, then calls the String[] overload with the
  * clause tags passed through unchanged.
  */
 public File write_xml_with_clauses (IMANComponentPff pffObj,int totalDatasets, int startDatasetIndex,int clauseIds[],String[] clauseTag) throws IMANException
    {
        // convert the tags to uids through the session stub
        ICCTSession sessionstub = session.getSessionStub();        
    	String[] uids = null;
    	try{
    		if(sessionstub != null)
    		{
    			uidSeqValue_uHolder seq = new uidSeqValue_uHolder();                
    			sessionstub.convertTagsToUids(clauseIds,seq);                 
    			uids = SequenceHelper.toUidArray(seq.value,getServerEncodingName());
    		} 
    	}
    	catch(Exception e)
            {           
                throw new IMANException(e);
            }
    	return write_xml_with_clauses(pffObj,totalDatasets,startDatasetIndex,uids,clauseTag);
    }


public File write_xml_with_clauses (IMANComponentPff pffObj,int totalDatasets,int  startDatasetIndex,String[] UIDSeq, String[] clauseTag) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPffType.write_xml");
            Journal.parameterIn(pffObj);
            Journal.parameterIn(totalDatasets);
            Journal.parameterIn(startDatasetIndex);
            Journal.parameterArrayIn(UIDSeq);
            Journal.endParameter();
        }
        
        // Unlike UIDSeq, clauseTag is converted without a null check; a failure in either
        // conversion is wrapped in IMANException before the server is called.
        uidSeqValue_u seq = new uidSeqValue_u();
        stringSeqValue_u seq1 = new stringSeqValue_u();
        try{   
            if(UIDSeq !=null)
            {
                    seq.seqValue(SequenceHelper.toByteSequenceArray(UIDSeq,session.getServerEncodingName())); 
            }
            seq1.seqValue(SequenceHelper.toByteSequenceArray(clauseTag,getServerEncodingName()));            
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }

        ICCTPff stub = (ICCTPff) getStub();
        File file = null;
        String               filename;
        // From here the path matches write_xml: the server writes the file and returns its path, a
        // read ticket is requested and registered, and the path's base name names the local
        // download.
        try{   
            byteSeq_tHolder xmlfile = new byteSeq_tHolder();
            //pff_write_xml
            stub.write_xml_with_clauses(pffObj.getUid().getBytes(getServerEncodingName()),totalDatasets,startDatasetIndex,seq,seq1,xmlfile);

               filename = SequenceHelper.toString(xmlfile,getServerEncodingName());

                // register the file ticket in the FCC  if Transient   
                String fileName = null;
                if (!com.velnerix.iman.kernel.FmsFileCacheProxy.isFccEnabled()) {
                    final Registry registry = 
                            Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                    final IMANException e =
                            new IMANException(registry.getString("noFCC"));
                    if (Journal.assertActive()) Journal.printStackTrace(e);
                    throw e;
                }
                TransientTicketInfo[] m_transientTicketInfoArray = new TransientTicketInfo[1];
                m_transientTicketInfoArray[0] = new TransientTicketInfo(SS_READ, SS_TEXT,
                        FmsFileCacheProxy.getTransientServerMode(), true, filename, fileName);

                String[] imanFiles = IMANComponentImanFileType.
                    getTransientFileTickets(session, m_transientTicketInfoArray);
                String file_ticket = com.velnerix.iman.kernel.FmsFileCacheProxy.RegisterTicket(imanFiles[0]);
                String compName = new File(filename).getName();
                file = FmsFileCacheProxy.DownLoadTransientFile("IMD",null,null,file_ticket, null, compName);
            }
            catch(Exception e)
            {
                if(Journal.assertActive())
                    Journal.printStackTrace(e);
                   throw new IMANException(e);
            }
            if(Journal.assertActive())
            {
                Journal.returnValue("xml  file",file);
                Journal.endMethod();
            }

             return file;
    }
      public void describe(IMANComponentPff  pffObj, ArrayList columnNames, ArrayList relations)throws IMANException
     {      

    	  if(Journal.assertActive())
    	  {
    		  Journal.startMethod("IMANComponentPffType.describe");
    		  Journal.parameterIn(pffObj);
    		  Journal.endParameter();
    	  }
    	  // The server fills two parallel string sequences, column names and relations; their
    	  // entries are appended to the caller's lists, not swapped in for what those lists
    	  // already hold.
    	  stringValueSeq_tHolder names =  new stringValueSeq_tHolder();
    	  stringValueSeq_tHolder rels =  new stringValueSeq_tHolder();
    	  ICCTPff stub = (ICCTPff) getStub();
    	  try
    	  {
    		  stub.details(pffObj.getUid().getBytes(getServerEncodingName()),
    				  names,
    				  rels
    		  );
    	  }
    	  catch(Exception e)
    	  {
    		  if(Journal.assertActive())
    			  Journal.printStackTrace(e);
    		  throw new IMANException(e);
    	  }

    	  String[]  columnNamesArray = null;
    	  String[]  relationsArray = null;

    	  try
    	  {
    		  columnNamesArray = SequenceHelper.toStringArray(names,getServerEncodingName());
    		  relationsArray = SequenceHelper.toStringArray(rels,getServerEncodingName());
    	  }
    	  catch(Exception e)
    	  {
    		  throw new IMANException(e);
    	  }

    	  // The loop runs over the column names' length and reads relations at the same index, so
    	  // each appended name is paired with the relation at its position and both lists grow by
    	  // the same count.
    	  for(int i=0;i<columnNamesArray.length;i++)
    	  {
    		  columnNames.add(columnNamesArray[i]);
    		  relations.add(relationsArray[i]);
    	  }

    	  if(Journal.assertActive())
    	  {
    		  Journal.returnValueArray("IMANPff column names", columnNamesArray);
    		  Journal.returnValueArray("IMANPff relations ", relationsArray);
    		  Journal.endMethod();
    	  }

	}

}
