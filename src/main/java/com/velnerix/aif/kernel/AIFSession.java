/*
 * Minimal session that is logged in from construction and on login, reports one active client and
 * returns false from isNXManagerRunning.
 */
package com.velnerix.aif.kernel;

public class AIFSession extends AbstractAIFSession 
{
    public AIFSession() 
    {
        super();
        this.setLogin( true );
    }
    
    public void login()
    {
        setLogin( true );
    }
    
    public int getActiveClients() throws Exception
    {
        return 1;
    }
    
    public boolean isNXManagerRunning() throws Exception
    {
    	return false;
    }
}
