package com.velnerix.iman.kernel;

import java.io.File;

/** 
 * The <code>IMANComponentAIEPersistentConnection</code> class extends 
 * <code>IMANComponentConnection</code> and represents a connection to a PLM XML AE Persistent Server.
 */
 
public class IMANComponentAIEPersistentConnection extends IMANComponentConnection
{
    /**
     * The POM class name of this connection type.
     */
    public static final String POM_CLASS_NAME = "AIEPersistentConnection";    
/**
 * Destroys the PLM XML AE persistent server corresponding to this <code>IMANComponentAIEPersistentConnection</code>.
 * @throws IMANException
 */
public void delete() throws IMANException
{  
    // The type component is looked up by POM_CLASS_NAME. The cast assumes the session maps that
    // name to an IMANComponentAIEPersistentConnectionType.
    IMANComponentAIEPersistentConnectionType imanCompAIEPersistentConnType = 
                            (IMANComponentAIEPersistentConnectionType) 
                            getIMANSession().getTypeComponent(
                            POM_CLASS_NAME);
    try 
    {
        imanCompAIEPersistentConnType.destroy(this, true);
    } 
    catch (IMANException e) 
    {
        // The caught IMANException is passed to a new IMANException, which is then thrown.
        throw new IMANException(e);
    }
}

/**
 * Retrieves the handle to a transaction log file via the given <code>IMANComponentAIEPersistentConnection</code>.
 * @param tcFilePath not used
 * @return The transaction log file
 * @throws Exception
 */
public File getTransactionLogFile(String tcFilePath) throws Exception
{
    // tcFilePath is never read. The log file is resolved from this connection alone.
    IMANComponentAIEPersistentConnectionType imanCompAIEPersistentConnType = 
        (IMANComponentAIEPersistentConnectionType) getIMANSession().getTypeComponent(
        POM_CLASS_NAME);

    try {
        return imanCompAIEPersistentConnType.getTransactionLogFile(this);
    } 
    catch (IMANException e)
    {
        // As in delete, the caught IMANException is wrapped in a new IMANException.
        throw new IMANException(e);
    }
}

}
