/*
 * A queued operation that runs the XML classification import through the session's classification
 * service. The dialog builds it with an input path, update and related-object flags and an
 * object-type mask, then queues it. executeOperation derives a schema file name from the input
 * file and passes everything to xmlImport. An IMANException produces an error box showing its
 * error stack and is then rethrown. The success flag, read by the dialog's endOperation, turns
 * true only when execution finishes without an exception.
 */
package com.velnerix.iman.classification.icadmin.xmlutil;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class  ICAdminXmlImportOperation  extends  AbstractAIFOperation
{
    private   IMANSession        m_session      = null;
    private   AIFDesktop         m_desktop      = null;
    private   Registry           m_appReg;
    /**
     * Stays false whenever executeOperation exits by any exception, including ones thrown while
     * the schema name is derived.
     */
    private   boolean            successFlag    = false;

	private   String             inputFileName  = null;
	private   boolean            bUpdFlag       = false;
	private   boolean            bRelObjFlag    = false;
	private   int                nObjTypes      = 0;

	public ICAdminXmlImportOperation( IMANSession session, 
	                                  String inputFileName, 
	                                  boolean bUpdFlag, 
	                                  boolean bRelObjFlag, 
	                                  int nObjTypes )
	{
		super();
		m_session = session;
		this.inputFileName = inputFileName;
		this.bUpdFlag = bUpdFlag;
		this.bRelObjFlag = bRelObjFlag;
		this.nObjTypes = nObjTypes;
        m_appReg = Registry.getRegistry(this);
	}

	public boolean getSuccessFlag()
	{
		return successFlag;
	}

	/**
	 * Sets the owner of the error message box; the dialog passes null when its parent is not an
	 * AIFDesktop.
	 */
	public void setDesktop(AIFDesktop desktop)
	{
		m_desktop = desktop;
	}

	public void executeOperation () throws Exception
    {

		IMANClassificationService  m_classService = m_session.getClassificationService();

	    try
	    {
			ICAdminXmlICOSchema xmlICOSchema = null;
			xmlICOSchema = new ICAdminXmlICOSchema();

			String schemaFileName = 
			         xmlICOSchema.getSchemaFileName( inputFileName );

	    	m_classService.xmlImport (inputFileName, 
	    	                          nObjTypes, 
	    	                          bUpdFlag, 
	    	                          bRelObjFlag, 
	    	                          schemaFileName);	    	
		}
	    catch (IMANException e)
	    {
		    String[] errStack = e.getErrorStack();
			StringBuffer mbMessage = new StringBuffer();
			// Stack entries are joined with no separator, so ["A", "B"] becomes "AB".
			for ( int i=0; i < errStack.length; i++ )
			{
				mbMessage.append( errStack[i] );
			}
		    MessageBox.post( m_desktop,
		                     m_appReg.getString("icaXmlImport.ERROR.MSG1")
		                       +"\n"
		                       +m_appReg.getString("icaXmlImport.ERROR.MSG2"),
		                       mbMessage,
		                      m_appReg.getString("icaXmlImportDialog.TITLE"), 
                              MessageBox.ERROR );  
			
			// Rethrowing after the message also skips setting successFlag below.
			throw e;
	    }

		successFlag = true;		
    }   
}
