/*
 * Checks two licenses for a session and caches the answers in static fields shared by every
 * instance. Each check first reads the installation level preference, then asks the license
 * service for a module only at qualifying levels. The overlay check needs the first check to pass,
 * and it calls checkTcAELicense to find out.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
  * It is used to check TcAE and GMOverlay licenses.
  */
public class CheckTcAEGMOLicense 
{
    private IMANSession session = null;
       
    private static final String TCAE_INSTALLATION_LEVEL = "TCAE_installation_level";
    
    /**
     * These flags are set before any work is done, so each check runs only on its first call, and
     * later calls from any instance return the cached result, even for another session.
     */
    private static boolean tcaeCalled = false;
    private static boolean gmoCalled = false;
    
    public static boolean hasTcAELicense = false;
    public static boolean hasGMOLicense = false;
           
	/**
	  * Constructor.
	  */
    public CheckTcAEGMOLicense(IMANSession session)
    {
		this.session = session;
    } //end CheckTcAEGMOLicense
    
	/**
	  * To check TcAE license.
	  */
    public boolean checkTcAELicense()
    {		
    	// If the preference read throws, the level stays "0", so no module is queried and the
    	// result stays false.
    	String installationLevel = "0";
    	
		if(tcaeCalled==false) {
			tcaeCalled = true;
			try {
				installationLevel = session.getPreferenceService().getString(4,TCAE_INSTALLATION_LEVEL);    	    
			} catch(IMANException iex) {
				//do nothing   	    		
			} //end catch
		    if(installationLevel.equals("2")||installationLevel.equals("3")) {
		      	try {    	    		
		      		hasTcAELicense = session.getFlexLMService().checkModule("tceng_auto_edition");
		      	} catch(IMANException iex1) {
					iex1.printStackTrace();
		      	} //end catch		    		    	    		
		    } //end if
        }

        return hasTcAELicense;
    } //end checkTcAELicense
    
    
	/**
	  * To check GMo license.
	  */
    public boolean checkGMOLicense()
    {		
    	String installationLevel = "0";
    	
		if(gmoCalled==false) {
			gmoCalled = true;
			try {
				installationLevel = session.getPreferenceService().getString(4,TCAE_INSTALLATION_LEVEL);    	    
			} catch(IMANException iex) {
				//do nothing   	    		
			} //end catch
		    
			// Only level "3" qualifies here, while the TcAE check accepts "2" or "3".
			if(installationLevel.equals("3")) {
				Registry registry = Registry.getRegistry("com.velnerix.iman.common.common");
				// If the TcAE check already ran, this call just returns its cached answer.
				if(checkTcAELicense()==true) {
					try {
						hasGMOLicense = session.getFlexLMService().checkModule("tceng_gm_overlay");
					} catch(IMANException iex1) {
						iex1.printStackTrace();
						MessageBox.post(registry.getString("noGMOLicence.MSG"), iex1.getError(), registry.getString("noGMOLicence.TITLE"), 2);
					} //end catch
				} else {
					// Without a TcAE license the overlay is never queried, and the user gets the
					// same message without error details.
					MessageBox.post(registry.getString("noGMOLicence.MSG"), registry.getString("noGMOLicence.TITLE"), 1);
				} //end else
		    } //end if
        }
        
        return hasGMOLicense;
    } //end checkGMOLicense

} //end CheckTcAEGMOLicense
