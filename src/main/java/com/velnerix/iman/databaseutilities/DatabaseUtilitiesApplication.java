/*
 * Database utilities admin application: the constructor runs a license check and keeps the
 * application panel only when that check passes. initializeDisplay then lays out the panel,
 * records in bgmailStatus whether a mail server and user email are configured, and marks the
 * session ready.
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;

public class DatabaseUtilitiesApplication extends AbstractIMANApplication {
    
    private DatabaseUtilitiesApplicationPanel panel;
    protected boolean bgmailStatus=false;
    
    public DatabaseUtilitiesApplication(AIFDesktop desktop) throws Exception {
        super(desktop);
        CheckTcAEGMOLicense ck=new CheckTcAEGMOLicense((IMANSession)getSession());
        boolean lstatus=ck.checkTcAELicense();
    	// panel is assigned only when checkTcAELicense returns true.
    	if(lstatus)	
        	panel = (DatabaseUtilitiesApplicationPanel) getApplicationPanel();
    }
    
    public void initializeDisplay() {
    	panel.initializeDisplay();
    	// checkMailStatus may post error dialogs before returning false.
    	bgmailStatus=panel.checkMailStatus();
    	getSession().setReadyStatus();
    }
    
    public void sessionChanged(SessionChangedEvent evt) {
        super.sessionChanged(evt);
    }
    
    public boolean close() throws Exception {
        if(panel!=null)  ;
        return super.close();
    }
}
