package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTImportExportService;
import com.velnerix.iman.kernel.icctstubs.ICCTImportExportServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.StringHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.tagSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * IMANImportExportService remotely imports and export IMANComponent objects
 * from/to Teamcenter using methods like remoteExport, remoteImport,
 * imanExport etc..
 *
 */
public class IMANImportExportService implements InterfaceIMANService 
{
    /**
     * All three fields are set only by initialize, which must run before any other method.
     * sessionSuspended nulls the stub and sessionResumed sets it again.
     */
    private IMANSession session = null;
    private ICCTImportExportService importexportServiceStub = null;
    private IMANComponentManager componentManager = null;

    /**
     * SS_READ or SS_WRITE is passed first to TransientTicketInfo and SS_TEXT or SS_BINARY second.
     * In this class, read tickets pass true as the fourth argument and write tickets pass false.
     */
    private static final int    SS_READ  = 0x4;
    private static final int    SS_WRITE = 0x2;
    private static final int    SS_TEXT = 0x1000;
    private static final int    SS_BINARY = 0x2000;

    /**
     * sessionResumed looks the stub up by this name, not by the service_name given to initialize.
     */
    final static String KEY = "IMPORT_EXPORT_SERVICE";

    /**
     * default constructor
     */
    public IMANImportExportService() 
    {
    }

    /**
     * Remotely imports the passed in .xml file on the component
     * @param comp an IMANComponent to import 
     * @param xml the full path of the source xml file
     * @param err_corr error correction flag
     * @return the entire import statement 
     */
    public String remoteImport( 
            IMANComponent 	comp, 
            String 			xml, 
            boolean 		err_corr ) throws IMANException
    {
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.remoteImport");
			Journal.parameterIn(comp);
			Journal.parameterIn(xml);
			Journal.parameterIn(err_corr);
			Journal.endParameter();
		}
    	
        stringValue_u fileName = new stringValue_u();
        stringValue_uHolder s_out = null;

        try 	
        {
            if( fileName != null )
            {
                // Strings and uids go to the server as bytes in the server's encoding, not the
                // local default.
                fileName.string_value( xml.getBytes( session.getServerEncodingName() ) );
            }

            s_out = new stringValue_uHolder();

            importexportServiceStub.remoteImport( 
                    comp.getUid().getBytes( session.getServerEncodingName() ),
                    fileName,
                    null,
                    err_corr,
                    s_out);
        } 
        catch( Exception e ) 
        {
            IMANException exp = new IMANException( e );
            if(Journal.assertActive())
            	Journal.printStackTrace(exp);
            throw exp;
        }        
		
		if(Journal.assertActive()) {
			Journal.endMethod();
		}
        return new String( s_out.value.string_value() );
    }

    /**
     * Remotely exports the components using the passed in .xml file with custom options
     * @param comp Teamcenter comp to export 
     * @param xml the xml file used for the export
     * @param objs_to_exp Teamcenter objects to export
	 * @param err_corr error correction
	 * @param cust_opts custom options
	 * @param is_override carries custom override option
     */
    public void remoteExport( 
            IMANComponent[]	comp, 
            String xml, 
            IMANComponent[]	objs_to_exp,
            boolean err_corr,
            String cust_opts, 
            boolean is_override ) throws IMANException
    {
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.remoteExport");
			Journal.parameterArrayIn(comp);
			Journal.parameterIn(xml);
			Journal.parameterArrayIn(objs_to_exp);
			Journal.parameterIn(err_corr);
			Journal.parameterIn(cust_opts);
			Journal.parameterIn(is_override);
			Journal.endParameter();
		}
    	
        stringValue_u fileName = new stringValue_u();
        stringValue_u cust_opts_sv = new stringValue_u();

        // Null arrays throw NullPointerException here, outside the try, so it is not wrapped into
        // IMANException.
        int	nComps = comp.length;
        int nObjs = objs_to_exp.length;
        String uids[] = null;
        String exp_uids[] = null;
        uids = new String[nComps];
        for( int i=0; i<nComps; i++ )
        {
            uids[i] = comp[i].getUid();
        }
        exp_uids = new String[nObjs];
        for( int i=0; i<nObjs; i++ )
        {
            exp_uids[i] = objs_to_exp[i].getUid();
        }

            try 	
        {
            // A null cust_opts or xml leaves the matching value as constructed.
            if( cust_opts != null )
            {
                cust_opts_sv.string_value( cust_opts.getBytes( session.getServerEncodingName() ) );
            }
            if( xml != null )
            {
                fileName.string_value( xml.getBytes( session.getServerEncodingName() ) );
            }

            importexportServiceStub.remoteExport( 
                    SequenceHelper.toByteSequenceArray( uids, session.getServerEncodingName() ),
                    fileName,
                    SequenceHelper.toByteSequenceArray( exp_uids, session.getServerEncodingName() ),
                    err_corr,
                    cust_opts_sv,
                    null,
                    is_override);
        } 
        catch( Exception e ) 
        {
            IMANException exp = new IMANException( e );
            if(Journal.assertActive())
            	Journal.printStackTrace(exp);
            throw exp;
        }
		
		if(Journal.assertActive()) {
			Journal.endMethod();
		}
    }

    /**
     * Locates the component on the local machine, using tags for the file and root.
     * The tags are converted to uids before the lookup.
     * @param comp the component to locate
     * @param is_local set to whether the object is local
     * @param is_modifiable set to whether the object is modifiable
     * @param file_id tag of the file
     * @param root_id tag of the root
     * @throws IMANException
     */
    public void locateObjectLocal( 
            IMANComponent comp, 
            BooleanHolder is_local, 
            BooleanHolder is_modifiable, 
            IntHolder file_id,
            IntHolder root_id ) throws IMANException
    {

    	byteSeq_tHolder uid = null;
    	byteSeq_tHolder file_uid = null;

		try 
		{
			// Each tag is converted in its own call, and only the first uid of each result is
			// used.
			int[] file_ids = new int[1];
			file_ids[0] = file_id.value;

			tagSeq_tHolder in_tags = new tagSeq_tHolder( file_ids );
			uidSeqValue_uHolder out_uids = new uidSeqValue_uHolder();

			session.getSessionStub().convertTagsToUids( in_tags.value, out_uids );

			String file_uids[] = null;
			file_uids = SequenceHelper.toUidArray( out_uids.value, session.getServerEncodingName() );
			file_uid = new byteSeq_tHolder(file_uids[0].getBytes() );

			int[] root_ids = new int[1];
			root_ids[0] = root_id.value;
			in_tags = new tagSeq_tHolder( root_ids );
			out_uids = new uidSeqValue_uHolder();

			session.getSessionStub().convertTagsToUids( in_tags.value, out_uids );

			String root_uids[] = null;
			root_uids = SequenceHelper.toUidArray( out_uids.value, session.getServerEncodingName() );
			uid = new byteSeq_tHolder( root_uids[0].getBytes() );

			// now call locateObjectLocal with uids (not tags)
			locateObjectLocal(comp, is_local, is_modifiable, file_uid, uid );

		} catch( Exception e ) {
			// An IMANException thrown by the uid overload is caught here too and wrapped once
			// more.
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

	}
	
    /**
     * Locates the component on the local machine.
     * @param comp the component to locate
     * @param is_local set to whether the object is local
     * @param is_modifiable set to whether the object is modifiable
     * @param file_id uid of the file
     * @param root uid of the root
     * @throws IMANException
     */
    public void locateObjectLocal( 
            IMANComponent comp, 
            BooleanHolder is_local, 
            BooleanHolder is_modifiable, 
            byteSeq_tHolder file_id,
            byteSeq_tHolder root ) throws IMANException
    {    
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.locateObjectLocal");
			Journal.parameterIn(comp);
			Journal.endParameter();
		}
    	
        try 
        {
            importexportServiceStub.locateObjectLocal( 
                    comp.getUid().getBytes(session.getServerEncodingName()),
                    is_local,
                    is_modifiable,
                    file_id,
                    root);
        } 
        catch( Exception e ) 
        {
            IMANException exp = new IMANException( e );
            if(Journal.assertActive())
            	Journal.printStackTrace(exp);
            throw exp;
        }
		
		if(Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
     * Returns the local object if it can be located on the local machine, null otherwise.
     * 
     * @param comp The IMANComponent should be a file component.
     * @return the local component, or null
     * 
     */
	public IMANComponent getObjectIfLocal( IMANComponent comp ) throws IMANException
	{
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.locateObjectLocal");
			Journal.parameterIn(comp);
			Journal.endParameter();
		}
    	
		byteSeq_tHolder file_id = new byteSeq_tHolder();
	  	byteSeq_tHolder root = new byteSeq_tHolder();
	  	BooleanHolder is_local = new BooleanHolder();
	  	BooleanHolder is_modifiable = new BooleanHolder();
	      try 
	      {
	          importexportServiceStub.locateObjectLocal( 
	                  comp.getUid().getBytes(session.getServerEncodingName()),
	                  is_local,
	                  is_modifiable,
	                  file_id,
	                  root);
	      } 
	      catch( Exception e ) 
	      {
	          IMANException exp = new IMANException( e );
	          if(Journal.assertActive())
	          	Journal.printStackTrace(exp);
	          throw exp;
	      }

		IMANComponent file = null;
		// file_id and root are read only when the server reports the object as local. Otherwise
		// this returns null.
		if( is_local.value )
		{
			file = comp.getIMANComponentManager().getIMANComponent(file_id, root);
		}

		if(Journal.assertActive()) {
			Journal.endMethod();
		}
		return file;
	}


	/**
     * Exports the Teamcenter objects using .xml template and downloads the
     * resulting files into the given directory.
	 * @param comp Teamcenter comps to export 
	 * @param to_dir local directory for the exported files
	 * @param xml name of the xml file
	 * @param objs_to_exp Teamcenter objects to export
	 * @param err_corr error correction flag
	 * @param is_override if true, the directory is not created
	 * @throws IMANException
	 */
	public void imanExport( 
			IMANComponent[] comp, 
            String to_dir, 
            String xml, 
			IMANComponent[] objs_to_exp,
			boolean err_corr,
			boolean is_override ) throws IMANException
	{
		String[] inBinaryFtypes = null;
		String[] inBinaryFnames = null;
		String inBinaryFdirPath = null;
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.imanExport");
			Journal.parameterArrayIn(comp);
			Journal.parameterIn(to_dir);
			Journal.parameterIn(xml);
			Journal.parameterArrayIn(objs_to_exp);
			Journal.parameterIn(err_corr);
			Journal.endParameter();
			}

		// The directory is created only when to_dir is given and is_override is false. mkdir
		// creates only the last level, so parent directories must already exist.
		if (to_dir != null)
			{
			if (!is_override )
				assertDirectoryExists(to_dir);

			inBinaryFdirPath = to_dir;
			}
	

		// Only the last path segment is sent to the server. For example, with '/' as separator,
		// "/tmp/exp/job1" sends "job1". A path without a separator is sent whole, since
		// lastIndexOf gives -1 and the substring starts at 0.
		String to_dir2 = ( to_dir == null ) ? "" : to_dir.substring( to_dir.lastIndexOf( File.separator ) + 1 );
	
		stringValue_u inFdir = new stringValue_u();
		stringValue_u inFname = new stringValue_u();

		int	nComps = comp.length;
		int nObjs = objs_to_exp.length;
		String uids[] = null;
		String exp_uids[] = null;
		uids = new String[nComps];
		for( int i=0; i<nComps; i++ )
		{
			uids[i] = comp[i].getUid();
		}
		exp_uids = new String[nObjs];
		for( int i=0; i<nObjs; i++ )
		{
			exp_uids[i] = objs_to_exp[i].getUid();
		}

		// The server fills two parallel sequences. The AsObj holder becomes the file references
		// and the AsStr holder their types, and element i of each describes the same file.
		stringSeqValue_uHolder inBinaryFnamesAsObj = new stringSeqValue_uHolder();
		stringSeqValue_uHolder inBinaryFnamesAsStr = new stringSeqValue_uHolder();
		try 	
			{
			if( inFdir != null )
			{
				inFdir.string_value( to_dir2.getBytes( session.getServerEncodingName() ) );
			}

			if( inFname != null )
			{
				inFname.string_value( xml.getBytes( session.getServerEncodingName() ) );
			}

			importexportServiceStub.imanExport( 
				SequenceHelper.toByteSequenceArray( uids, session.getServerEncodingName() ),
				inFdir,
				inFname,
				SequenceHelper.toByteSequenceArray( exp_uids, session.getServerEncodingName() ),
                                inBinaryFnamesAsObj,
				inBinaryFnamesAsStr,
				err_corr);
			
		    inBinaryFtypes = SequenceHelper.toStringArray( inBinaryFnamesAsStr, session.getServerEncodingName() );
		    inBinaryFnames = SequenceHelper.toStringArray( inBinaryFnamesAsObj, session.getServerEncodingName() );
			}
		catch( Exception e ) 
			{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
			}

		try
			{
				// Each exported file is downloaded into to_dir, or into the registry's
				// IMANExportDir when to_dir is null or empty. A failed download ends the loop, and
				// the remaining files are not fetched.
				File[]  outFiles = new File[inBinaryFnames.length];

				for( int i=0; i<inBinaryFnames.length; i++ ){
				outFiles[i] = readSecuredFile( inBinaryFtypes[i], inBinaryFnames[i], inBinaryFdirPath);
				}
		}
		catch( Exception e ) {
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

		if(Journal.assertActive()) {
			Journal.endMethod();
			}
		}

	/**
	 * Remotely imports the passed in .xml file on the component.
	 * Nothing is done if no components are given.
	 * @param xml the full path of the source xml file
	 * @param comp IMANComponents to import 
	 * @param objs_to_imp objects to import
	 * @throws IMANException
	 */
	public void imanImport( 
		String 			xml, 
		IMANComponent[] comp, 
		IMANComponent[] objs_to_imp ) throws IMANException
	{
		int size = 0;
		String[] uids = null;
		int objs_size = 0;
		String[] objs_uids = null;
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.imanImport");
			Journal.parameterIn(xml);
			Journal.parameterArrayIn(comp);
			Journal.parameterArrayIn(objs_to_imp);
			Journal.endParameter();
			}

		// A null or empty comp makes no server call and returns without error.
		if(comp!= null && comp.length > 0 ){
			size = comp.length;
			uids = new String[size];
			for( int i=0; i<size; i++ ){
				uids[i] = comp[i].uid;
				}

			uidSeqValue_u fileObjs = new uidSeqValue_u();
			// This selects the union's default branch, so a null or empty objs_to_imp still sends
			// a valid value.
			fileObjs.__default();
			
	
			if(objs_to_imp!= null && objs_to_imp.length > 0 ) {
				objs_size = objs_to_imp.length;
				objs_uids = new String[objs_size];
				for( int i=0; i<objs_size; i++ ){
					objs_uids[i] = objs_to_imp[i].uid;
					}
				try{
					fileObjs.seqValue( SequenceHelper.toByteSequenceArray( objs_uids, session.getServerEncodingName() ) );
				} catch (UnsupportedEncodingException e) {
					throw new IMANException(e);
				}
			}



			stringValue_u fname = new stringValue_u();


			try {
				if( fname != null )
				{
					fname.string_value( xml.getBytes( session.getServerEncodingName() ) );
				}

				importexportServiceStub.imanImport( 
					fname,
					SequenceHelper.toByteSequenceArray( uids, session.getServerEncodingName() ),
					fileObjs);
				} 
			catch( Exception e ) 
				{
				IMANException exp = new IMANException( e );
				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw exp;
				}        

			if(Journal.assertActive()) {
				Journal.endMethod();
				}
			}
		}

	/**
     * This method fetches the list of all the IMANComponents contained in the file.
	 * @param filepath The path of the directory containing the file.
	 * @param filename The name of the file.
	 * @return The arrays of IMANComponents 
	 * @throws IMANException
	 */
	public IMANComponent[] listContents(String filepath, String[] filename) throws IMANException
	{

		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.listContents");
			Journal.parameterIn(filepath);
			Journal.parameterArrayIn(filename);
			Journal.endParameter();
		}

		// The same last-segment rule as imanExport applies. contentDir names the server directory
		// both for the uploads and for the final listing.
		String contentDir = filepath.substring( filepath.lastIndexOf( File.separator ) + 1 );

		byteSeq_tHolder transFileUid=new byteSeq_tHolder();
		try
		{
			// For each name: create a server file, get a write ticket for its uid and upload the
			// local file. All uploads finish before listContents is asked for the directory. An
			// empty array uploads nothing but still lists.
			for(int i=0;i<filename.length;i++)
			{

				// transFileUid is reused, and each call overwrites its value.
				importexportServiceStub.getNewFile(contentDir.getBytes( session.getServerEncodingName() ),filename[i].getBytes( session.getServerEncodingName()),transFileUid);
				String uid_string = new String( transFileUid.value ,session.getServerEncodingName() );
					// This check runs after getNewFile, so when the cache is unavailable, one
					// server file has already been created before the exception.
					if( !FmsFileCacheProxy.isFccEnabled() )
						{
                            Registry reg = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
                            IMANException exp = new IMANException( reg.getString( "noFCC" ) );
                            if(Journal.assertActive())
                                    Journal.printStackTrace(exp);
                            throw  exp;
						}

					TransientTicketInfo[] inTickets=new TransientTicketInfo[1];

					inTickets[0] = new TransientTicketInfo( SS_WRITE,SS_BINARY,
							FmsFileCacheProxy.getTransientServerMode(),false,uid_string,null);

					String[] outFFileComps = 
							IMANComponentImanFileType.getTransientFileTickets(session, inTickets);

					String ticket_ = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	

					String servrer_info = null;
					String local_properties = null;
					// The local source is filepath joined with filename[i].
					File fileToUpload = new File(filepath,filename[i]);
					String p=fileToUpload.getPath();
						FmsFileCacheProxy.uploadFileToPlm( ticket_ , 
	                                                                                null, 
	                                                                                local_properties, 
	                                                                                p);
							
			}//end for
		}//end try block
		catch( Exception e )
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

		uidSeqValue_uHolder out_drawFUids = new uidSeqValue_uHolder();
		uidSeqValue_uHolder out_imanFUids = new uidSeqValue_uHolder();

		stringValue_u inp_contentDir=new stringValue_u();


		try 
		{
			if( inp_contentDir != null ){
				inp_contentDir.string_value( contentDir.getBytes( session.getServerEncodingName() ) );
			}
			importexportServiceStub.listContents(inp_contentDir,out_drawFUids,out_imanFUids);
		}//end try block 
		catch( Exception e ) {
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}        
		
		IMANComponent[] outComptag;

		try 
		{
			// The two uid sequences from the server go to getIMANComponents together, as its two
			// arrays.
			outComptag = componentManager.getIMANComponents(
			SequenceHelper.toUidArray(out_drawFUids.value, session.getServerEncodingName()),
			SequenceHelper.toUidArray(out_imanFUids.value, session.getServerEncodingName()));
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new IMANException(e);
		}

		if(Journal.assertActive()){
			Journal.returnValueArray("contents", outComptag);
			Journal.endMethod();
		}
		return outComptag;
	}//end listcontents
	


	/**
     * Read a .ss secured file and the binary file object.
     * 
     * @param filetype the type of the file ("text" or "binary")
     * @param fileref the file reference in the .ss file
     * @param user_dir a String representing the directory to where the file
     *               should be read. If null or empty, the directory specified in
     *               the registry is used.
     * @return an instance of File that represents the newly read file.
     * 
     */
	private File readSecuredFile (String filetype, String fileref, String user_dir) throws IMANException 
	{
		Registry reg = 	Registry.getRegistry( this );
		String desired_dir;
		// A null or empty user_dir falls back to the registry value.
		if (null != user_dir && 0 != user_dir.length())
		{
			desired_dir = user_dir;
		}
		else
			desired_dir = reg.getString("IMANExportDir");	// default

		try 
		{
		// Only the last segment of the server reference is kept. For example, fileref
		// "/srv/tmp/a.bin" with desired_dir "/home/u/out" gives "/home/u/out/a.bin".
		String path =new File(fileref).getName();
		String filename=desired_dir.concat(File.separator);
		String targetfilename =filename.concat(path);
		TransientTicketInfo[] inTickets = null;
		// The FCC check runs before any ticket is requested, because every transfer here goes
		// through the file cache.
		if( !FmsFileCacheProxy.isFccEnabled() )
			{
                        Registry reg1 = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
                        IMANException exp = new IMANException( reg1.getString( "noFCC" ) );
                        if(Journal.assertActive())
                        Journal.printStackTrace(exp);						
                        throw  exp;
			}

		inTickets=new TransientTicketInfo[1];
		// Only "text", in any case, selects SS_TEXT. Any other value, including "binary", selects
		// SS_BINARY. A null filetype throws and is wrapped below.
		int ss_mode = ( filetype.equalsIgnoreCase("text")) ? SS_TEXT : SS_BINARY;
		inTickets[0] = new TransientTicketInfo( SS_READ,ss_mode,
				FmsFileCacheProxy.getTransientServerMode(),true,fileref,null);
		// Order matters: build the ticket info, obtain the file ticket, register it with the
		// cache, then transfer. The same sequence is used throughout this class.
		String[] outFFileComps = 
			IMANComponentImanFileType.getTransientFileTickets(session, inTickets);
		String transientticket = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	

			File downLoadedFile =null;
		//Downloading file
		downLoadedFile =FmsFileCacheProxy.DownLoadTransientFile(
                "IMD",
                null,	
                    null,
                    transientticket,
                    targetfilename);

		return downLoadedFile;
		}
	catch (Exception e) {
		throw new IMANException(e);
		}

	}


	/**
	 * Asserts that a directory exists.  If it doesn't, then one is created.
	 * <br>
	 * @param name the name of the directory to check
	 */
	private void assertDirectoryExists( String name ) throws SecurityException 
	{
		File chdir = new File(name);
		if (!chdir.isDirectory()) 
		{
			chdir.mkdir();
		}
	}

	/**
	 * Removes a server temp dir, ignoring any failure.
	 * @param tmpDir the server temp dir
	 */
	private void removeStepTempDirQuietly( String tmpDir )
	{
		try
		{
			importexportServiceStub.stepRemoveTempDir(tmpDir);
		}
		catch(Exception e)
		{
		}
	}

	/**
     * Performs the step export on the passed in components.
	 * @param comps an array of components for step export.
	 * @param tmp_dir local directory to which the step files are downloaded. 
	 * @param out_file name of the out put step file.
	 * @param det_fl detail flag
	 * @param attach_const_fl attachment flag
	 * @param ini_file full path on Teamcenter server of ini file
	 * @param override override flag
	 * @return the logfile of the stepExport
	 * @throws IMANException
	 */
	public File stepExport(  
		IMANComponent[] comps,
		String tmp_dir,
		String out_file,
		int det_fl,
		int attach_const_fl,
		String ini_file,
		boolean override) throws IMANException 
	{
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.stepExport");
			Journal.parameterArrayIn(comps);
			Journal.parameterIn(tmp_dir);
			Journal.parameterIn(out_file);
			Journal.parameterIn(det_fl);
			Journal.parameterIn(attach_const_fl);
			Journal.parameterIn(ini_file);
			Journal.parameterIn(override);
			Journal.endParameter();
			}
	
		byteSeq_tHolder outlogfile = new byteSeq_tHolder();

		StringHolder serTmpPath = new StringHolder(); 
		try {  
			// The server temp dir is made first. The export writes its step files there and
			// stepGetFiles lists them.
			importexportServiceStub.stepMakeTempDir(serTmpPath);
		}
		catch( Exception e )
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

		String[] uids = new String[comps.length];
		for( int i = 0; i < comps.length; i++ )
			uids[i] = comps[i].getUid();

		stringValue_u tmpDirPath = new stringValue_u();
		stringValue_u outFname = new stringValue_u();
		stringValue_u iniFileFname = new stringValue_u();
		File logFile = null;

		try 
		{
			if( tmpDirPath != null )
				tmpDirPath.string_value( serTmpPath.value.getBytes( session.getServerEncodingName() ) );
			if( outFname != null )
				outFname.string_value( out_file.getBytes( session.getServerEncodingName() ) );
			if( iniFileFname != null )
				iniFileFname.string_value( ini_file.getBytes( session.getServerEncodingName() ) );

			importexportServiceStub.stepExport( 
					SequenceHelper.toByteSequenceArray( uids, session.getServerEncodingName() ),
					tmpDirPath,
					outFname,
					det_fl,
					attach_const_fl,
					iniFileFname,
					override,
					outlogfile);

			// The server returns its log file path. Only the last segment of that path is passed
			// to the download below.
			String cacheDownLogFileName = SequenceHelper.toString( outlogfile.value, session.getServerEncodingName() );   
			logFile=null;  
			if( !FmsFileCacheProxy.isFccEnabled() )
				{
                                Registry reg1 = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
                                IMANException exp = new IMANException( reg1.getString( "noFCC" ) );
                                if(Journal.assertActive())
				Journal.printStackTrace(exp);						
				throw  exp;
				}
	
			TransientTicketInfo[] inTickets=new TransientTicketInfo[1];							
			inTickets[0] = new TransientTicketInfo( SS_READ,SS_TEXT,
									FmsFileCacheProxy.getTransientServerMode(),true,cacheDownLogFileName,
									null);
			String[] outFFileComps = 
															IMANComponentImanFileType.getTransientFileTickets(session, inTickets);
	
			String regTicket = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	

			logFile = FmsFileCacheProxy.DownLoadTransientFile( 
										"IMD",
										null,	
										null,
										regTicket,
										null, (new File(cacheDownLogFileName)).getName());
		}
		catch( Exception e )
		{
			IMANException exp = new IMANException( e );
			removeStepTempDirQuietly(serTmpPath.value);
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

		stringSeqValue_uHolder outfiles_path = new stringSeqValue_uHolder();
		stringSeqValue_uHolder outfiles_type = new stringSeqValue_uHolder();

		try
		{			
			importexportServiceStub.stepGetFiles(serTmpPath.value,outfiles_path,outfiles_type);
		}
		catch( Exception e )
		{
			IMANException exp = new IMANException( e );
			removeStepTempDirQuietly(serTmpPath.value);
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

		try
		{

			String types[] = SequenceHelper.toStringArray( outfiles_type, session.getServerEncodingName() );
			String paths[] = SequenceHelper.toStringArray( outfiles_path, session.getServerEncodingName() );

			// types[i] and paths[i] describe the same file, and stepTickets[i] below matches
			// paths[i] because tickets are registered in the same order.
			int nofiles = paths.length;
			TransientTicketInfo[] stepInTickets = new TransientTicketInfo[nofiles];

			for( int i = 0; i < nofiles; i++ ) {
				int ss_mode = ( types[i].equalsIgnoreCase("text")) ? SS_TEXT : SS_BINARY;
				stepInTickets[i] = new TransientTicketInfo( SS_READ,ss_mode,
											FmsFileCacheProxy.getTransientServerMode(),
											true,paths[i],null);
				}

			String[] stepTickets = null;
			// With no files, no tickets are requested. stepTickets stays null and the download
			// loop does not run.
			if( nofiles > 0 )
			{
				String[] stepOutFFileComps = 
				IMANComponentImanFileType.getTransientFileTickets(session, stepInTickets);
	
				stepTickets = FmsFileCacheProxy.RegisterTickets( stepOutFFileComps );
			}


			File[] strpFiles = new File[paths.length];

			for( int i = 0; i < paths.length; i++ )
			{
				try
				{
					String targetname="";
					try{
						targetname = (new File(paths[i] )).getName();			
					}
					catch( Exception e )
					{
						IMANException exp = new IMANException( e );
						if(Journal.assertActive())
							Journal.printStackTrace(exp);
						throw exp;
					}
					
					// The target is tmp_dir plus separator plus the server file name. For example,
					// tmp_dir "/tmp/s" and path "/srv/t/a.stp" give "/tmp/s/a.stp".
					targetname = (new StringBuffer(tmp_dir).append(File.separator).append(targetname)).toString();
					strpFiles[i] = FmsFileCacheProxy.DownLoadTransientFile( 
	                                                            "IMD",	 
	                                                            null,	
	                                                            null,
																stepTickets[i],
	                                                            targetname);
				}
				catch( Exception e )
				{
					IMANException exp = new IMANException( e );
					if(Journal.assertActive())
						Journal.printStackTrace(exp);
					throw exp;
				}
			}

		}
		catch( Exception e )

			{
			IMANException exp = new IMANException( e );
			removeStepTempDirQuietly(serTmpPath.value);
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
			}

		try
		{
			// Failure to remove the temp dir is ignored, so a completed export still returns its
			// log.
			importexportServiceStub.stepRemoveTempDir(serTmpPath.value);
		}
		catch(Exception e)

		{}

		if(Journal.assertActive())
			{
			Journal.returnValue("logFile", logFile);
			Journal.endMethod();
			}

		return logFile;

		}

	/**
     * Performs the step import on the passed in file.
	 * @param filename name of the import step file.
	 * @param det_fl detail flag
	 * @param override override flag
	 * @return the logfile of the stepImport, or null if the file cannot be read
	 * @throws IMANException
	 */
	public File stepImport(
		String filename,
		int det_fl,					 
		boolean override ) throws IMANException 
				{

		if(Journal.assertActive())
			{
			Journal.startMethod("IMANImportExportService.stepImport");
			Journal.parameterIn(filename);
			Journal.parameterIn(det_fl);
			Journal.parameterIn(override);
			Journal.endParameter();
			}


		File fl = new File(filename);

		// A missing, unreadable or non-regular file returns null without contacting the server.
		if (fl.exists() && fl.isFile() && fl.canRead()) 
		{

			String parent_path = fl.getParent();
			String fileName = fl.getName();

			StringHolder serTmpPath = new StringHolder();
			try	
			{
				importexportServiceStub.stepMakeTempDir(serTmpPath); 
			}
			catch( Exception e )
			{
				IMANException exp = new IMANException( e );
				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw exp;
			}
			// The step file and the files it references are uploaded into the server temp dir
			// before stepImport is called.
			try
			{
				putStepFiles( fl, parent_path, fileName, serTmpPath.value );
			}
			catch( IMANException e )
			{
				removeStepTempDirQuietly(serTmpPath.value);
				throw e;
			}
			stringValue_u filepath = new stringValue_u();

			try 
			{
				if( filepath != null ){
					// Only the bare name is sent, because the file now lives inside serTmpPath on
					// the server.
					filepath.string_value( fileName.getBytes( session.getServerEncodingName() ) );
					}

				byteSeq_tHolder outlogfile = new byteSeq_tHolder() ;
				File logFile= null;
				String cacheDownLogFileName = null;

				importexportServiceStub.stepImport(	filepath,  
					serTmpPath.value, det_fl, override,	 outlogfile );

				cacheDownLogFileName = new String( outlogfile.value, session.getServerEncodingName() );   
		
				if( !FmsFileCacheProxy.isFccEnabled() ){
					Registry reg = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
					IMANException exp = new IMANException( reg.getString( "noFCC" ) );
					if(Journal.assertActive())
						Journal.printStackTrace(exp);
						throw  exp;
				}
			
				TransientTicketInfo[] inTickets=new TransientTicketInfo[1];							
				inTickets[0] = new TransientTicketInfo( 
					SS_READ,SS_TEXT,
					FmsFileCacheProxy.getTransientServerMode(),
					true,cacheDownLogFileName,null);

				String[] outFFileComps = 
				IMANComponentImanFileType.getTransientFileTickets(session, inTickets);
			
				String regTicket = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	
	
				logFile = FmsFileCacheProxy.DownLoadTransientFile( 
					"IMD",
					null,	
					null,
					regTicket,
					null, (new File(cacheDownLogFileName)).getName());
	
				try
				{
					// Failure to remove the temp dir is ignored, so a completed import still
					// returns its log.
					importexportServiceStub.stepRemoveTempDir(serTmpPath.value);
				}
				catch(Exception e){}

				if(Journal.assertActive())
					{
					Journal.returnValue("logFile", logFile);
					Journal.endMethod();
					}
				return logFile;
			}//end try
			catch( Exception e )
			{
				IMANException exp = new IMANException( e );
				removeStepTempDirQuietly(serTmpPath.value);
				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw exp;
			}
		}//end if file.exits

		else
		{
			return null;
		}
	}  // end method


	/**
     * Uploads the step file and the files it references to the server temp dir.
	 * @param fl the step file.
	 * @param parent_path Path of the parent directory.
	 * @param fileName Name of the file.
	 * @param outputfilepath the server temp dir.
	 * 
	 * @throws IMANException
	 */
	private void putStepFiles( File fl, String parent_path, String fileName, String outputfilepath) throws IMANException
	{
		// The main step file is uploaded outside the try, so a failure there propagates as
		// IMANException. A failure while scanning or uploading a referenced file only prints and
		// ends the scan.
		putStepFile ( parent_path, fileName, outputfilepath );
		BufferedReader in = null;
		try
		{
			// FileReader decodes with the platform default charset. The keywords matched are plain
			// ASCII.
			FileReader fileReader = new FileReader(fl);
			in = new BufferedReader(fileReader);
			// The scan is a character state machine over the step text. Matching ignores case. It
			// recognises "#<digits>=DOCUMENT(" or "#<digits>=DOCUMENT_" (state 12) followed by a
			// quoted name, and "#<digits>=DOCUMENT_FILE(" (state 17) followed by a quoted name.
			int ia_nextChar = 0;         
			// Holds the characters of the quoted name being read. It is emptied at every quote,
			// whether the quote opens a name, closes one or resets the state.
			String s_tag = "";
			// True while state 13 was entered by a quote and is collecting a DOCUMENT name.
			boolean inDocName = false;
			// States 1 and 2 follow '#' and the digits, 3 follows '=', 4 to 11 follow
			// D-O-C-U-M-E-N-T, and 12 follows '(' or '_'. 13 collects a DOCUMENT name. 14 to 17
			// follow F-I-L-E and '(', and 18 collects a DOCUMENT_FILE name.
			int iState = 0; 
			// Worked example: "#42 = DOCUMENT_FILE('part.stp'" goes '#' to 1, "42" to 2, '=' to 3,
			// DOCUMENT to 11, '_' to 12, FILE to 16 and '(' to 17. The quote then moves it to 18,
			// and part.stp is collected until the closing quote.
			while((ia_nextChar = in.read()) !=  -1) 
			{                                         
				char ca_nextChar = (char) ia_nextChar;    //read next char
                                // A quote opens a name (12 to 13, 17 to 18) or closes one (13 or
                                // 18, then back to 0). In any other state it resets to 0.
                                if(ca_nextChar == '\''){
				   if(iState == 12)
                                         iState++;
				   else if(iState == 13){
					
					 // DOCUMENT names are uploaded only when they resolve inside the step file's
					 // directory. Unlike the DOCUMENT_FILE branch, there is no check here that the
					 // file exists locally.
					 if (isWithinDirectory(parent_path, s_tag))
						 putStepFile ( parent_path, s_tag, outputfilepath );
                                         iState = 0;
                                   }else if(iState == 17)
                                         iState++;
				   else if(iState == 18){
                                         // The name is taken relative to parent_path. A reference
                                         // that is missing locally, or that resolves outside that
                                         // directory, is skipped without error.
                                         String file = new File(parent_path, s_tag).getPath();
                                         // Only upload referenced files that exist locally
                                         if ((new File(file)).exists() && isWithinDirectory(parent_path, s_tag))
                                                 putStepFile(parent_path, s_tag, outputfilepath);
                                         iState = 0;
                                   }else {
					iState = 0;
				    }
				   s_tag = "";
				   inDocName = (iState == 13);
				   continue;
				}

                                if(iState == 13 && (inDocName || ca_nextChar != 'I')){
					s_tag+=ca_nextChar;
					continue;
				   }

                                // In state 18 every character, including 'I', belongs to the name
                                // until the closing quote.
                                if(iState == 18 ){
					s_tag+=ca_nextChar;
					  continue;
				}


                                // Each letter advances the state only from the state just before
                                // it in the keyword; parsePhase returns 0 otherwise. Letters out
                                // of order, and letters in the wrong keyword, restart the match.
                                switch(ca_nextChar){


						case 'C':
						case 'c':
						iState = parsePhase( iState, 5 );
						break;

						case 'O':
						case 'o':
						iState = parsePhase( iState, 4 );
						break;

						case 'D':
						case 'd':
						iState = parsePhase( iState, 3 );
						break;

						case 'M':
						case 'm':
						iState = parsePhase( iState, 7 );
						break;

						case 'U':
						case 'u':
						iState = parsePhase( iState, 6 );
						break;



						// '(' completes DOCUMENT( from state 11 and FILE( from state 16. In any
						// other state it resets to 0.
						case '(':
						if(iState == 11)
                                                        iState = parsePhase( iState, 11 );
                                                else iState = parsePhase( iState, 16 );
						break;

						case 'N':
						case 'n':
						iState = parsePhase( iState, 9 );
						break;

						// 'E' occurs in both DOCUMENT (8 to 9) and FILE (15 to 16), so the current
						// state decides which check applies.
						case 'E':
						case 'e':
						if(iState == 15)
							iState = parsePhase( iState, 15 );
						else iState = parsePhase( iState, 8 );
							break;

						case 'T':
						case 't':
						iState = parsePhase( iState, 10 );
						break;

						case 'I':
						case 'i':
						iState = parsePhase( iState, 13 );
						break;

						case 'F':
						case 'f':
						iState = parsePhase( iState, 12 );
						break;

						case 'L':
						case 'l':
						iState = parsePhase( iState, 14 );
						break;

						// '#' starts a match only from state 0. A '#' in any other state resets to
						// 0, so "##12=" does not match.
						case '#':
						iState = parsePhase( iState, 0 );
						break;

						case '=':
						iState = parsePhase( iState, 2 );
						break;

						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
						// Digits keep the entity number going in states 1 and 2 and reset any
						// other state. For example, "#" then "1207" then "=" reaches state 3.
						if( (iState != 1) && (iState != 2) )
						{
							iState = 0;
						}
						else iState = 2;
						break;

						case '_':
						iState = parsePhase( iState, 11 );
						break;

						// Spaces and tabs keep the current state, so "#12 = DOCUMENT (" still
						// matches. Newlines fall to the default branch and reset, so a keyword
						// cannot span lines.
						case '\t':
						case ' ':
						break;

						default:
						iState = 0;
						break;

					}//end switch

				}// end while
			in.close();
	
		}//end try
		catch (Exception e) 
		{
				// Not rethrown: the caller goes on to import with whatever referenced files were
				// uploaded before the error.
				System.out.println(e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}

	}//end putStepFiles

	/**
     * Tells whether the named file resolves to a location inside the given directory.
	 * @param dir the directory, or null for the current directory.
	 * @param name the file name relative to the directory.
	 * @return true if the file lies inside the directory
	 */
	private boolean isWithinDirectory( String dir, String name ) throws IOException
	{
		// A null directory means the current working directory. new File(null, name) below then
		// resolves the name on its own, which is consistent with that.
		File base = ( dir == null ) ? new File("").getAbsoluteFile() : new File( dir );
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps sibling prefixes out: with base /a/b, /a/bc/x.stp does not
		// start with "/a/b/". The directory itself, e.g. name ".", is rejected too.
		if( !basePath.endsWith( File.separator ) )
			basePath = basePath + File.separator;
		// Canonical paths resolve ".." and symbolic links. With base /a/b, the name "../x.stp"
		// becomes /a/x.stp and is rejected.
		String target = new File( dir, name ).getCanonicalPath();
		return target.startsWith( basePath );
	}

	/**
     * Advances the parser state if it equals the expected state, otherwise resets it.
	 * @param iState the current state.
	 * @param iCheck the expected state.
	 * @return the next state
	 */
	private int parsePhase( int iState, int iCheck )
	{
		// On a match this returns iCheck + 1, the state expecting the next keyword character.
		if( iState == iCheck ){
			return ++iState;

		}else{
			return 0;

		}
	}

	/**
     *This method is used to upload local file to cache and register the path to the server for step export and step import.
	 * @param user_dir local directory containing the file.
	 * @param filename Name of the file.
	 * @param tmpDir the server temp dir.
	 * 
	 * @throws IMANException
	 */
	private void putStepFile( String user_dir, String filename, String tmpDir ) throws IMANException
	{
		File fle = new File( user_dir, filename );

		byteSeq_tHolder outuid = new byteSeq_tHolder();
	
		try
		{
			importexportServiceStub.stepGetNewFile ( 
				fle.getName() ,tmpDir, outuid );

			String outputfileuid = new String( outuid.value, session.getServerEncodingName() );

			if( !FmsFileCacheProxy.isFccEnabled() )
				{
				Registry reg = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
				IMANException exp = new IMANException( reg.getString( "noFCC" ) );
				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw  exp;
				}
				
			TransientTicketInfo[] inTickets=new TransientTicketInfo[1];
			inTickets[0] = new TransientTicketInfo( 
							SS_WRITE,
							SS_BINARY,
							FmsFileCacheProxy.getTransientServerMode(),
							false,
							outputfileuid,
							null);
			String[] outFFileComps = IMANComponentImanFileType.getTransientFileTickets(session, inTickets);

			String regTicket = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	
		
			String servrer_info = null;
			String local_properties = null;

			FmsFileCacheProxy.uploadFileToPlm( regTicket , 
													null, 
													local_properties, 
													fle.getPath());
		}
		catch( Exception e )
		{
			throw new IMANException( e );
		}
	}

	/**
	 * Initialize with session and service name
	 * @param session which this service provide services to
	 * @param service_name 
	 */
	public void initialize(
		IMANSession session,
		String service_name) throws IMANException 
	{
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.initialize");
			Journal.parameterIn(session);
			Journal.parameterIn(service_name);
			Journal.endParameter();
		}

		this.session = session;
		this.componentManager = this.session.getIMANComponentManager();

		// A stub cached on the session is reused. Otherwise it is fetched from the session stub by
		// name.
		ObjectReference serStub = this.session.getCachedServiceStub( service_name );
		if( serStub != null )
			importexportServiceStub = ICCTImportExportServiceHelper.narrow (
										this.session, serStub );
		else
		{
			try {
				ObjectReferenceHolder holder = new ObjectReferenceHolder();
				this.session.getSessionStub().getService( service_name, holder );
				this.importexportServiceStub = ICCTImportExportServiceHelper.narrow ( holder.value );
			} 
			catch( Exception e ) 
			{
				IMANException exp =  new IMANException( e );

				if(Journal.assertActive())
					Journal.printStackTrace(exp);

				throw exp;
			}
		}
		if(Journal.assertActive()) {
			Journal.endMethod();
		}
	}

	/**
     * imports the file into Business rules defined at Server
	 * @param filePath Path of the source file containing Business rules.
	 * @return the logfile, or null if the file cannot be read   
	 */
    public File importBusinessRules( String filePath ) throws IMANException  
	{
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.importBusinessRules");
			Journal.parameterIn(filePath);
			Journal.endParameter();
		}
        File src = new File( filePath );
		if (src.exists() && src.isFile() && src.canRead())
        {
			File logFile = null;
			
            String fname = src.getName();
            String fpath = src.getParent();
			String fileName = fname.toString();

			StringHolder serTmpPath = new StringHolder();
			try
			{
				importexportServiceStub.stepMakeTempDir(serTmpPath);

				IMANFileTransferService fileAdapt = session.getFileTransferService();
				// The rules file goes up through the file transfer service in TEXT mode, not
				// through an FCC write ticket. The target name is the same as the local name.
				fileAdapt.putFile(fpath, fname, serTmpPath.value, fileName, "TEXT");

				byteSeq_tHolder out_log_file = new byteSeq_tHolder();
				importexportServiceStub.importBusinessRules(fileName.getBytes(session.getServerEncodingName()),
										serTmpPath.value.getBytes(session.getServerEncodingName()),	out_log_file);
				
				// The server returns the path of its log file, which is then downloaded through a
				// read ticket.
				String cacheDownLogFileName = SequenceHelper.toString( out_log_file, session.getServerEncodingName() );                           
				if( !FmsFileCacheProxy.isFccEnabled() )
				{
                            Registry reg = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
                            IMANException exp = new IMANException( reg.getString( "noFCC" ) );
                            if(Journal.assertActive())
					Journal.printStackTrace(exp);
					throw  exp;
				}
							
				TransientTicketInfo[] inTickets=new TransientTicketInfo[1];
				// "TEXT".equalsIgnoreCase("text") is always true, so this ticket is always
				// SS_TEXT.
				inTickets[0] = new TransientTicketInfo(SS_READ, (("TEXT".equalsIgnoreCase("text") ? SS_TEXT : SS_BINARY)),
					FmsFileCacheProxy.getTransientServerMode(),
					true,cacheDownLogFileName,
					null);

				String[] outFFileComps = IMANComponentImanFileType.getTransientFileTickets(session, inTickets);
				String regTicket = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	

				logFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, regTicket,
									null, (new File(cacheDownLogFileName)).getName());
				// notify listeners on POM_object that the business rules have changed
				IMANComponentType type = session.getTypeComponent("POM_object");
				// Fired only after the log download succeeds. Any earlier failure throws, so no
				// event is sent.
				type.fireComponentChangeEvent();
			}
	        catch( Exception e )
		    {
				IMANException exp = new IMANException( e );
 				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw exp;
			}

			try
			{
				// Failure to remove the temp dir is ignored, so a completed import still returns
				// its log.
				importexportServiceStub.stepRemoveTempDir(serTmpPath.value);
			}
			catch(Exception e)
			{
			}

			if(Journal.assertActive())
			{
				Journal.returnValue("backupFile", logFile);
				Journal.endMethod();
			}
            return logFile;
        }
        return null;
    }

 	/**
     * exports the business rules defined at Server to a file 
	 * @param langArr values passed to the server to select the rules; may be null.
	 * @param filePath path and filename of the output file.
	 * @return the downloaded file   
	 */
    public File exportBusinessRules( String[] langArr, String filePath ) throws IMANException  
	{
		if(Journal.assertActive()) {
			Journal.startMethod("IMANImportExportService.exportBusinessRules");
			Journal.parameterIn(langArr);
			Journal.endParameter();
		}
        File logFile = null;
		byteSeq_tHolder seq_val_hold = null;

		stringSeqValue_u str_seq_val = new stringSeqValue_u();    
		
		// A null or empty langArr, or an encoding failure, leaves str_seq_val as constructed and
		// sends it as is.
		if (langArr != null && langArr.length > 0)
		{
			try
			{
				str_seq_val.seqValue(SequenceHelper.toByteSequenceArray(langArr, session.getServerEncodingName()));
			}
			catch( UnsupportedEncodingException uee ){}
		}
	
		try
		{
			seq_val_hold = new byteSeq_tHolder();
			importexportServiceStub.exportBusinessRules(str_seq_val, seq_val_hold);
			
			String cacheDownLogFileName = SequenceHelper.toString( seq_val_hold, session.getServerEncodingName() );   
			logFile = null;   
			if( !FmsFileCacheProxy.isFccEnabled() )
			{
                            Registry reg = Registry.getRegistry( "com.velnerix.iman.kernel.kernel" );
                            IMANException exp = new IMANException( reg.getString( "noFCC" ) );
                            if(Journal.assertActive())
					Journal.printStackTrace(exp);
					throw  exp;
			}
							
			TransientTicketInfo[] inTickets=new TransientTicketInfo[1];
			inTickets[0] = new TransientTicketInfo(SS_READ, SS_TEXT,
				FmsFileCacheProxy.getTransientServerMode(),
				true,cacheDownLogFileName,
				null);

			String[] outFFileComps = IMANComponentImanFileType.getTransientFileTickets(session, inTickets);

			String regTicket = FmsFileCacheProxy.RegisterTicket( outFFileComps[0] );	
	
			// The rules file is downloaded straight to filePath.
			logFile = FmsFileCacheProxy.DownLoadTransientFile(
								"IMD",
								null,
								null,
								regTicket,
								filePath);
		}
        catch( Exception e )
        {
            IMANException exp = new IMANException( e );
 			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
        }       

        
		if(Journal.assertActive())
		{
			Journal.returnValue("businessRuleFile", logFile);
			Journal.endMethod();
		}
        return logFile;
    }

    /**
     * Gets progress information from the flag set corresponding to the 
     * passed in operation key.
     */
	public ReturnedProgressData getProgressData( String oper_key ) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANImportExportService.getProgressData");
		}

		IntHolder ooutPID = new IntHolder();
		IntHolder operHolder = new IntHolder();
		IntHolder counterHolder = new IntHolder();
		stringValue_uHolder uData = new stringValue_uHolder();
		stringValue_uHolder compRep = new stringValue_uHolder();
		stringValue_uHolder errRep = new stringValue_uHolder();
		ReturnedProgressData prd = new ReturnedProgressData();
        try 
        {
            stringValue_u key = new stringValue_u();
			// A null oper_key throws here, and it is wrapped as IMANException below.
			key.string_value	( oper_key.getBytes( session.getServerEncodingName() ) );
            importexportServiceStub.getProgressData (
                            key,ooutPID,operHolder,counterHolder,
							uData,compRep,errRep);

			prd.pid = ooutPID.value;
			prd.oper = operHolder.value;
			prd.counter = counterHolder.value;
			prd.userData = new String(uData.value.string_value());
			prd.compReport = new String(compRep.value.string_value());
			prd.errReport = new String(errRep.value.string_value());
			return prd;
 		}
        catch( Exception e )
        {
            IMANException exp = new IMANException( e );
 			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
        }       
	}

    /**
	*
	 * Tells if the session is suspendable, which the service class should find out.
	 * @return true
	 */
	public boolean isSessionSuspendable()
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANImportExportService.isSessionSuspendable");
			Journal.endParameter();
		}
		if(Journal.assertActive()) {
			Journal.endMethod();
		}
		return true;
	}


	/**
     * Tells the service class that the session has been resumed.
     * 
     * If the service is candidate for persistance, then the corresponding
     * server stub should be restored here. If other intervention has to be
     * done once the server is resumed, do it here.
	 * @throws IMANException
	 */
	public void sessionResumed() throws Exception
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANImportExportService.sessionResumed");
			Journal.endParameter();
		}
		try 
		{
			// The stub is looked up by KEY, whatever service_name initialize received.
			ObjectReference serStub = session.getCachedServiceStub(KEY);

			if (serStub != null) 
			{
				importexportServiceStub = ICCTImportExportServiceHelper.narrow(
					session, serStub);
				} 
			else 
			{
				// get the service stub
				ObjectReferenceHolder holder = new ObjectReferenceHolder();
				session.getSessionStub().getService(KEY, holder);
				importexportServiceStub = ICCTImportExportServiceHelper.narrow(
					holder.value);
				}
			} 
		catch (Exception exp) 
			{
    		IMANException e = new IMANException(exp);
			if (Journal.assertActive())
				Journal.printStackTrace(e);
			throw e;
			}
		if (Journal.assertActive()) 
			{
			Journal.endMethod();
		}
	}

    /**
    * Tells the service class that the session will be suspended shortly.
    * 
    * If there is something server specific that should be done before
    * the session becomes suspended, do it here.
    * If there is any problem in carrying out the request, throw an
    * IMANException.
     *
	 * @throws IMANException
	 */
	public void sessionSuspended() throws Exception
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANImportExportService.sessionSuspended");
			Journal.endParameter();
		}
		// cleanup the service stubs for persistance
		importexportServiceStub = null;
		
		if(Journal.assertActive())
			Journal.endMethod();
	}

	public void sessionBeingSuspended()
	{
		return;
	}

	/**
     * Makes a temp dir on the server
     * @return The path of the temp dir made.
     * @exception IMANException
     */
	public String makeServerTempDir() throws IMANException
	{
		// The caller owns the returned directory and should remove it with removeServerTempDir.
		StringHolder serTmpPath = new StringHolder(); 
		try
		{	
			importexportServiceStub.stepMakeTempDir(serTmpPath);
		}
		catch( Exception e )
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive()){
				Journal.printStackTrace(exp);
			}
			throw exp;
		}
		return serTmpPath.value;
	}

	/**
     * Removes a temp dir on the server
     * @param tempDir The temp dir that needs to be removed
     * @exception IMANException
     */
	public void removeServerTempDir(String tempDir) throws IMANException
	{
		try
		{
			importexportServiceStub.stepRemoveTempDir(tempDir);
		}
		catch(Exception e)
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive()){
				Journal.printStackTrace(exp);
			}
			throw exp;
		}
	}

/*	--------------------------------------------------------------------------------
	() Fetches the sync information of remote components (non BOMLine) corresponding to local comps.
	(i/p) loc_comps - An array of local comps for which remote comps need to be found.
	(i/p) tmpndent_file - The name of the file from which the sync information is to be retrieved. 
	(i/p) mode		-	sync mode passed to the server.
	(i/p) is_compact- 	compact flag passed to the server.
	(o/p) The array of equivalent remote components, or null if no local comps are given.
	-------------------------------------------------------------------------------- */
	public IMANComponentRemoteObject[] askComponentSyncInfo( 
		IMANComponent[] loc_comps, String tmpndent_file, 
		int mode, boolean is_compact ) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANImportExportService.askComponentSyncInfo");
			Journal.parameterIn(loc_comps);
			Journal.parameterIn(tmpndent_file);
			Journal.parameterIn(mode);
			Journal.parameterIn(is_compact);
			Journal.endParameter();
		}
		// A null or empty loc_comps returns null without calling the server.
		if(loc_comps!= null && loc_comps.length > 0 ) 
		{
			int size = loc_comps.length;
			String[] loc_comps_uid = new String[size];
			for( int i=0; i<size; i++ )
			{
				loc_comps_uid[i] = loc_comps[i].uid;
			}
			stringValue_u t_file = new stringValue_u();
			uidSeqValue_uHolder remote_comps_uid_holder = new uidSeqValue_uHolder();
			uidSeqValue_uHolder invalid_uids_holder  = new uidSeqValue_uHolder();
			try 
			{
				if( t_file != null )
				{
					t_file.string_value( tmpndent_file.getBytes( session.getServerEncodingName() ) );

					importexportServiceStub.askComponentSyncInfo(
						SequenceHelper.toByteSequenceArray( loc_comps_uid, session.getServerEncodingName() ),
						t_file, mode, is_compact, remote_comps_uid_holder, invalid_uids_holder );

				}
			}
			catch( Exception e ) 
			{
				IMANException exp = new IMANException( e );
				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw exp;
			}        
			// Convert the returned uids to components
			IMANComponent[] out_rem_comps_i = null;
			IMANComponentRemoteObject out_rem_comps[] = null;

			try 
			{
				out_rem_comps_i = componentManager.getIMANComponents(
					SequenceHelper.toUidArray( 
						remote_comps_uid_holder.value, session.getServerEncodingName()),
						SequenceHelper.toUidArray( 
							invalid_uids_holder.value, session.getServerEncodingName()) );
				out_rem_comps = new IMANComponentRemoteObject[out_rem_comps_i.length];
				for(int i=0; i< out_rem_comps_i.length; i++) 
				{
					// Every returned component must be a remote object. A ClassCastException is
					// not caught here, since only UnsupportedEncodingException is, so it
					// propagates unwrapped.
					out_rem_comps[i] = (IMANComponentRemoteObject)(out_rem_comps_i[i]);

				}
			}
			catch (UnsupportedEncodingException e) 
			{
				throw new IMANException(e);
			}
			if(Journal.assertActive())
			{
				Journal.returnValueArray("remoteComps", out_rem_comps);
				Journal.endMethod();
			}
			return out_rem_comps;	
		}
		return null;
	}


/*	--------------------------------------------------------------------------------
	() PerformComponentSync is
	(i/p) loc_comps - An array of local comps for which remote comps need to be found.
	(i/p) tmpndent_file - The name of the file passed to the server.
	(i/p) mode		-	sync mode passed to the server.
	(i/p) is_compact- 	compact flag passed to the server.
	(o/p) message string from the server.
	-------------------------------------------------------------------------------- */
	public String performComponentSync(
		IMANComponent[] loc_comps, String tmpndent_file, 
		int mode, boolean is_compact ) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANImportExportService.performComponentSync");
			Journal.parameterIn(loc_comps);
			Journal.parameterIn(tmpndent_file);
			Journal.parameterIn(mode);
			Journal.parameterIn(is_compact);
			Journal.endParameter();
		}
		int size = 0;
		String[] loc_comps_uid =null; 
		if(loc_comps!= null && loc_comps.length > 0 )
		{
			size = loc_comps.length;
			loc_comps_uid = new String[size];
			for( int i=0; i<size; i++ )
			{
				loc_comps_uid[i] = loc_comps[i].uid;
			}
		}
		stringValue_u t_file = new stringValue_u();

		stringValue_uHolder info_msg_holder = new stringValue_uHolder();
		try 
		{
			if( t_file != null )
			{
				t_file.string_value( tmpndent_file.getBytes( session.getServerEncodingName() ) );
				importexportServiceStub.performComponentSync(
					SequenceHelper.toByteSequenceArray( loc_comps_uid, session.getServerEncodingName() ),
					t_file, mode, is_compact, info_msg_holder);
			}
		}
		catch( Exception e ) 
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
		return new String (info_msg_holder.value.string_value());
	}



/*	--------------------------------------------------------------------------------
	() Fetches the sync information of remote BOMLine corresponding to the local BOMLine being synced.
	(i/p) loc_comps - An array of local bomlines for which remote BOMLines need to be found.
	(i/p) tmpndent_file - The name of the file from which the sync information is to be retrieved. 
	(i/p) inculude_non_sync_flgs - flag passed to the server.
	(i/p) comp_fl   -	Component flag
	(i/p) is_compact- 	compact flag passed to the server.
	(o/p) The array of equivalent remote BOMLines, or null if no local comps are given.
	-------------------------------------------------------------------------------- */
	public IMANComponentRemoteBOMLine[] askAssemblySyncInfo( 
		IMANComponent[] loc_comps, String tmpndent_file, 
		int inculude_non_sync_flgs, int comp_fl, boolean is_compact ) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod( "IMANImportExportService.askBOMLineSyncInfo" );
			Journal.parameterIn( loc_comps );
			Journal.parameterIn( tmpndent_file );
			Journal.parameterIn( inculude_non_sync_flgs );
			Journal.parameterIn( is_compact );
			Journal.endParameter();
		}
		// A null or empty loc_comps returns null without calling the server.
		if( loc_comps != null && loc_comps.length > 0 ) 
		{
			int size = loc_comps.length;
			String[] loc_comps_uid = new String[size];
			for( int i=0; i<size; i++ )
			{
				loc_comps_uid[i] = loc_comps[i].uid;
			}
			stringValue_u t_file = new stringValue_u();
			uidSeqValue_uHolder remote_comps_uid_holder = new uidSeqValue_uHolder();
			uidSeqValue_uHolder invalid_uids_holder = new uidSeqValue_uHolder();
			try 
			{
				if( t_file != null )
				{
					t_file.string_value( tmpndent_file.getBytes( session.getServerEncodingName() ) );
					importexportServiceStub.askAssemblySyncInfo(
						SequenceHelper.toByteSequenceArray( loc_comps_uid, session.getServerEncodingName() ),
						t_file, inculude_non_sync_flgs, comp_fl, is_compact, remote_comps_uid_holder, 
						invalid_uids_holder );
				}
			}
			catch( Exception e ) 
			{
				IMANException exp = new IMANException( e );
				if(Journal.assertActive())
					Journal.printStackTrace(exp);
				throw exp;
			}
			// Convert the returned uids to components
			IMANComponent[] out_rem_comps_i = null;
			IMANComponentRemoteBOMLine out_rem_comps[] = null;
			try 
			{
				out_rem_comps_i = componentManager.getIMANComponents(
					SequenceHelper.toUidArray(remote_comps_uid_holder.value,
					session.getServerEncodingName()),
					SequenceHelper.toUidArray( 
						invalid_uids_holder.value, session.getServerEncodingName()) );
				out_rem_comps = new IMANComponentRemoteBOMLine[out_rem_comps_i.length];
				for( int i=0; i< out_rem_comps_i.length; i++ ) 
				{
					// Every returned component must be a remote BOMLine. A ClassCastException
					// propagates unwrapped.
					out_rem_comps[i] = (IMANComponentRemoteBOMLine)(out_rem_comps_i[i]);
				}
			}
			catch (UnsupportedEncodingException e) 
			{
				throw new IMANException(e);
			}

			if(Journal.assertActive())
			{
				Journal.returnValueArray("remoteComps", out_rem_comps);
				Journal.endMethod();
			}
			return out_rem_comps;	
		}
		return null;
	}


/*	--------------------------------------------------------------------------------
	() PerformAssemblySync is
	(i/p) loc_comps - An array of local comps for which remote comps need to be found.
	(i/p) tmpndent_file - The name of the file passed to the server.
	(i/p) inculude_non_sync_flgs - flag passed to the server.
	(i/p) comp_fl   -	Component flag
	(i/p) is_compact- 	compact flag passed to the server.
	(o/p) message string from the server.
	-------------------------------------------------------------------------------- */
	public String performAssemblySync( 
		IMANComponent loc_comps[], String tmpndent_file, 
		int inculude_non_sync_flgs, int comp_fl, boolean is_compact ) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod( "IMANImportExportService.performAssemblySync" );
			Journal.parameterIn( loc_comps );
			Journal.parameterIn( tmpndent_file );
			Journal.parameterIn( inculude_non_sync_flgs );
			Journal.parameterIn( comp_fl );
			Journal.parameterIn( is_compact );
			Journal.endParameter();
		}
		int size = 0;
		String[] loc_comps_uid = null;
		if( loc_comps != null && loc_comps.length > 0 )
		{
			size = loc_comps.length;
			loc_comps_uid = new String[size];
			for( int i=0; i<size; i++ )
			{
				loc_comps_uid[i] = loc_comps[i].uid;
			}
		}
		stringValue_u t_file = new stringValue_u();

		stringValue_uHolder info_msg_holder = new stringValue_uHolder();
		try 
		{
			if( t_file != null )
			{
				t_file.string_value( tmpndent_file.getBytes( session.getServerEncodingName() ) );
				importexportServiceStub.performAssemblySync(
					SequenceHelper.toByteSequenceArray( loc_comps_uid, session.getServerEncodingName() ),
					t_file, inculude_non_sync_flgs, comp_fl, is_compact, info_msg_holder );
			}
		}
		catch( Exception e ) 
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
		return new String (info_msg_holder.value.string_value());
	}

/*	--------------------------------------------------------------------------------
	() CheckObjectSyncStatus is
	(i/p) loc_comps - An array of local comps whose sync status is called for.
	(o/p) The array of synced status.
	-------------------------------------------------------------------------------- */
	public int[] checkObjectSyncStatus( 
						IMANComponent loc_comps[] ) throws IMANException
	{
		int size = 0;
		String[] loc_comps_uid = null;
		longSeq_tHolder synced_status = new longSeq_tHolder();

		if(Journal.assertActive())
		{
			Journal.startMethod( "IMANImportExportService.checkObjectSyncStatus" );
			Journal.parameterIn( loc_comps );
			Journal.endParameter();
		}

		if( loc_comps != null && loc_comps.length > 0 )
		{
			size = loc_comps.length;
			loc_comps_uid = new String[size];
			for( int i=0; i<size; i++ )
			{
				loc_comps_uid[i] = loc_comps[i].uid;
			}
		}

		try 
		{
			importexportServiceStub.checkObjectSyncStatus( 
				SequenceHelper.toByteSequenceArray( loc_comps_uid, session.getServerEncodingName() ),
				synced_status );
		}
		catch( Exception e ) 
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
				Journal.printStackTrace(exp);
			throw exp;
		}

		if(Journal.assertActive())
		{
			Journal.endMethod();
		}

		return synced_status.value;
	}

	/**
	 * Remotely imports the passed in .xml file on the multiple component file
	 * @param comps IMANComponent references to multiple components 
	 * @param xml the full path of the source xml file
	 * @param err_corr error correction flag
	 * @return the entire import statement 
	 */
	public String multipleObjRemoteImport( IMANComponent[] comps, 
											   String xml, 
											   boolean err_corr) throws IMANException
	{
		if(Journal.assertActive()) 
		{
			Journal.startMethod("IMANImportExportService.remoteImport");
			Journal.parameterIn(comps);
			Journal.parameterIn(xml);
			Journal.parameterIn(err_corr);
			Journal.endParameter();
		}
		String uids[] 				= null;
		stringValue_u fname 		= new stringValue_u();
		int size 					= 0;
		stringValue_uHolder s_out 	= null;
		if( comps!= null && comps.length > 0 ) 
		{
			size = comps.length;
			uids = new String[size];
			
			for( int i=0; i<size; i++ )
			{
				uids[i] = comps[i].uid;
			}
		}
		try 	
		{
			s_out = new stringValue_uHolder();
			if( fname != null )
			{
				fname.string_value( xml.getBytes( session.getServerEncodingName() ) );
			}

			importexportServiceStub.multipleObjRemoteImport( 
					SequenceHelper.toByteSequenceArray( uids, session.getServerEncodingName() ),
					fname,
					null,
					err_corr,
					s_out);
		} 
		catch( Exception e ) 
		{
			IMANException exp = new IMANException( e );
			if(Journal.assertActive())
					Journal.printStackTrace(exp);
			throw exp;
		}        
		if(Journal.assertActive()) 
		{
			Journal.endMethod();
		}
		return new String( s_out.value.string_value() );
	}

	/**
	 * A plain holder filled by getProgressData. The strings are decoded from the server's byte
	 * values.
	 */
	public static class ReturnedProgressData
	{
		public int pid;
		public int oper;
		public int counter;
		public String userData;
		public String compReport;
		public String errReport;
	}
        
}
