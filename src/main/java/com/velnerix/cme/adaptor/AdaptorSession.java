package com.velnerix.cme.adaptor;

/**
* Every Adaptor which wishes to support multiple Session should implement this interface.
* The methods defined are to be used by Adaptor for implementing Multiple Session.
*/
interface AdaptorSession
{
    /**
     * Package-private, so only types in this package can see or implement it.
     */
    public void setCurrentDir( String currentDirectory );
    public String getCurrentDir( );
    public void setRootFiles( String[] rootFileList );
    public String[] getRootFiles( );
    public String  saveSession( boolean modSession );
    public boolean restoreSession( String session, boolean openCWDFlag );
}
