/*
 * Queries an external application registry, whose URL comes from a site preference, and turns each
 * registered instance into an entry of NewObjectLinkCommand.appEntries, keyed by GUID, with its
 * choosers keyed by chooser URL. startLoadingAppRegInfo runs the whole sequence: it opens a
 * progress dialog (shown only when msgDialogVisible is true), sets the wait cursor and session
 * status, fetches the instances and then builds the map. Closing the dialog before
 * loadingAppRegInfoIsDone is set marks the load as interrupted. The loading code checks this flag
 * after the query and before each application, and callers can read it through
 * isLoadingAppRegInfoInterrupted. On a query or setup error, a message box is posted and
 * appEntries is left untouched.
 */
package com.velnerix.iman.commands.newobjectlink;

import COM.inovie.services.integration.applicationRegistry.client.ApplicationRegistryClient;
import COM.inovie.services.integration.applicationRegistry.common.ApplicationRegistryException;
import COM.inovie.services.integration.applicationRegistry.common.ContactInfoAggregate;
import COM.inovie.services.integration.common.TCParameterContainer;
import COM.inovie.services.integration.common.TCParameterContainerUtil;
import COM.inovie.services.integration.objectChooser.xml.ChooserInfo;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class GetRegistryInfo
{
    // application registry info per external server
    private ContactInfoAggregate [] contactInfoArr = null;
    /**
     * Created anew by every call to startLoadingAppRegInfo; its window listener is what sets the
     * interrupted flag.
     */
    private JDialog msgDialog = null;
    private Registry reg = Registry.getRegistry(this);
    /**
     * Set only at the very end of a full load, so any close event that comes before then counts as
     * an interruption.
     */
    private boolean loadingAppRegInfoIsDone = false;
    private boolean loadingAppRegInfoInterrupted = false;
    private Frame frame;
    private IMANSession session;

    private boolean msgDialogVisible;
    

    /**
     * The frame must be an AIFDesktop, because the session is taken from its current application
     * here.
     */
    public GetRegistryInfo(Frame frame, boolean msgDialogVisible) {
        this.frame=frame;
        this.msgDialogVisible=msgDialogVisible;
        session = (IMANSession) ((AIFDesktop)frame).getCurrentApplication().getSession();
    }

 
    public void startLoadingAppRegInfo()
    {
        // A non-null cause after the try block signals the finally block to report an error; the
        // success path and the interrupted path leave it null.
        String cause=null;
        String message = null;
        String appReg="";
        try {
            createMsgDialog(reg.getString("contactAppReg"),msgDialogVisible);
            session.setStatus(reg.getString("contactAppReg"));
            // Reset on each call so that a close event during this run counts as an interruption
            // even if an earlier run finished.
            loadingAppRegInfoIsDone = false;		        		
            if (frame!=null)
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            appReg = session.getPreferenceService().getString(
                IMANPreferenceService.IMAN_preference_site, "IMAN_external_app_reg_url");
            // A missing or empty preference becomes a plain Exception, handled by the generic
            // catch below, so its text "IMAN_external_app_reg_url preference not found" becomes
            // the cause and the message ends with an empty URL.
            if (appReg==null || appReg.length()==0) {
                throw new Exception("IMAN_external_app_reg_url preference not found");
            }

            // Query the application registry for all registered instances
		    URL url = new URL(appReg);
		    ApplicationRegistryClient  client = new ApplicationRegistryClient(url);
		    TCParameterContainer[] cont = null;	
		    cont = client.lookupAllInstances();
		    // One aggregate per returned instance, in the order the registry lists them.
		    contactInfoArr = new ContactInfoAggregate[cont.length];		
		    for (int i = 0; i < cont.length; i++)
		    {
			    contactInfoArr[i] = new ContactInfoAggregate(cont[i]);
			    // print
			    if (Debug.isOn("proxylink"))
			    {
    			    // The header is printed once, before the first application.
    			    if (i == 0)	{
	    		    	Debug.println("Registered applications:");
		    		}
		       
		       	    Debug.println("=================");
		            Debug.println("Application #" + (i+1));
		            Debug.println("=================");
		            Debug.println("Application GUID : " + contactInfoArr[i].getGUID());
		            Debug.println("Application Name : " + contactInfoArr[i].getName());
		            Debug.println("Time To Live     : " + contactInfoArr[i].getTimeToLive());
		            Debug.println("Launcher URL     : " + contactInfoArr[i].getLauncherURL());
		            Debug.println("Web Service URL  : " + contactInfoArr[i].getWebServiceURL());
		            Debug.println("Protocol         : " + contactInfoArr[i].getProtocol());
		            Debug.println("IP Address       : " + contactInfoArr[i].getIP());
		            Debug.println("Base URI         : " + contactInfoArr[i].getBaseURI());
		            Debug.println("Port Num.        : " + contactInfoArr[i].getPort());
		            Debug.println("Icon URL         : " + contactInfoArr[i].getIconURL());
		            Debug.println("Chooser count    : " + contactInfoArr[i].getChooserCount());
		            // Only the first chooser of each application is written to the debug log.
		            if (contactInfoArr[i].getChooserCount() > 0) {
		            	Debug.println("Chooser I Name   : " + contactInfoArr[i].getChooserName(0));
		                Debug.println("Chooser I URL    : " + contactInfoArr[i].getChooserURL(0));
		            }
		            Debug.println(" ");
			    }
	
		    }
            
            // The user closed the dialog while the query was running, so the map is not built at
            // all.
            if (loadingAppRegInfoInterrupted) {
                msgDialog.dispose();
                return;
            }
		}
        catch (ApplicationRegistryException e) {
            // Each catch returns early, but the finally block still runs first and posts the
            // error.
            cause=reg.getString("appRegExp");
            message = reg.getString("appRegUrl")+" "+appReg;
            return;
        }
        catch (MalformedURLException e) {
            cause=reg.getString("malformedUrl");
            message = reg.getString("noContactAppReg")+" "+appReg;
            return;
        }
    	catch (Exception e)
        {
            // Falls back from the exception message to its toString, and only then to a fixed
            // text, so the message box always has a cause.
            cause=e.getMessage();
            if (cause==null) {
                cause=e.toString();
                if (cause ==null) {
                    cause="An undefined error";
                }
            }
            message = reg.getString("appUrl")+" "+appReg;
              return;
        }
        finally {
            // When the dialog was shown, dispose fires windowClosed, which already resets the
            // cursor and status; only the hidden case needs the explicit reset here.
            if (cause!=null){
                msgDialog.dispose();
                if (!msgDialogVisible) {
                    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setReadyStatus();
                }
                MessageBox.post(cause,message,reg.getString("error.TITLE"),
                                MessageBox.ERROR);
            }
        }
		boolean onlyUseAllChoosers=false;
		File f= new File("\\java\\allChoosers");
		
		if (f.exists()) {
			onlyUseAllChoosers=true;
		}

		// Create the apphash data structure and populate its contents.
		onlyUseAllChoosers=true;
		// Replaces any map left by an earlier load, so only the applications from this query
		// remain.
		NewObjectLinkCommand.appEntries = new HashMap<String, NewObjectLinkCommand.AppEntry>();

		for (int appIdx=0; appIdx<contactInfoArr.length; appIdx++) 
		{		
            // Checked before each application; an interruption discards the partly built map by
            // setting it to null.
            if (loadingAppRegInfoInterrupted) {
                NewObjectLinkCommand.appEntries = null;
                msgDialog.dispose();
                return;
            }
		    // Built for every application, but stored only when it passes the acceptance test
		    // below.
		    NewObjectLinkCommand.AppEntry appEntry = new NewObjectLinkCommand.AppEntry();		    
	    	appEntry.appName = contactInfoArr[appIdx].getName();
	    	boolean found=false;
	    	if (!onlyUseAllChoosers) {
		    // Only the applications listed in extAppHashtable are accepted.
	    	    Enumeration e = NewObjectLinkCommand.extAppHashtable.elements();
		        while (e.hasMoreElements()) {
		        	String name = (String)e.nextElement();
		        	
		        	// Prefix match: a registered name such as "PortalX-2" is accepted when the
		        	// table holds "PortalX".
		        	if (appEntry.appName.startsWith(name)) {
		        		found=true;
		        		break;
		        	}
		        }
	    	}

	        // Only accepted applications are stored; the fields below are copied from the registry
	        // aggregate.
	        if (onlyUseAllChoosers || found) {
			    TCParameterContainer topLevelCont = contactInfoArr[appIdx].getTopLevelContainer();
			    // looks for the portal launcher URL
		        String launcher = TCParameterContainerUtil.findValue(topLevelCont, "ExtPortalLauncherURL");
			    appEntry.description = contactInfoArr[appIdx].getDescription();
			    appEntry.protocol = contactInfoArr[appIdx].getProtocol();
			    appEntry.IPAddress = contactInfoArr[appIdx].getIP();
			    appEntry.port = contactInfoArr[appIdx].getPort();
			    appEntry.baseURI = contactInfoArr[appIdx].getBaseURI();
			    // A time-to-live that is not numeric leaves timeToLive at 0.
			    try {
			        appEntry.timeToLive = Integer.parseInt(contactInfoArr[appIdx].getTimeToLive());
			    } catch (NumberFormatException nfe) {
			    }
			    appEntry.launcher = contactInfoArr[appIdx].getLauncherURL();
			    appEntry.guid = contactInfoArr[appIdx].getGUID();
			    appEntry.iconUrl = contactInfoArr[appIdx].getIconURL();
			    appEntry.webServiceUrl = contactInfoArr[appIdx].getWebServiceURL();
			    appEntry.iconFile = "default.icon";
			    appEntry.portalLauncher = launcher;
	    	
			    // Add the chooser list for all the chooser interfaces.
			    appEntry.choosers = new HashMap();
			
			    // Stored before its choosers are added; the entry holds the same choosers map, so
			    // later puts show through the stored entry. A repeated GUID replaces the earlier
			    // application.
			    NewObjectLinkCommand.appEntries.put(appEntry.guid, appEntry);

			    ChooserInfo[] chooserInfoArray = contactInfoArr[appIdx].getChooserInfoArray();
			    for (int iChooser=0; iChooser<chooserInfoArray.length; iChooser++) {
	    					
			    	NewObjectLinkCommand.ChooserEntry chooserEntry = new NewObjectLinkCommand.ChooserEntry();
			    	chooserEntry.chooserName = chooserInfoArray[iChooser].getChooserName();
			    	chooserEntry.chooserType = chooserInfoArray[iChooser].getChooserType();
			    	chooserEntry.chooserUrl = chooserInfoArray[iChooser].getChooserURL();
			    	// Choosers are keyed by URL, so two choosers with the same URL leave only the
			    	// last one.
			    	appEntry.choosers.put(chooserEntry.chooserUrl, chooserEntry);
			    }
	        }
	    }
		// The done flag must be set before dispose(). Disposing a shown dialog fires windowClosed,
		// which then computes interrupted as false; a never-shown one fires nothing.
		loadingAppRegInfoIsDone = true;
		// After a full load, this dispose does not mark the run as interrupted, because the done
		// flag is already true.
		msgDialog.dispose();
		if (!msgDialogVisible) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			session.setReadyStatus();
		}
    }

    
    /**
     * Package-private accessor that callers use after startLoadingAppRegInfo returns, to tell a
     * user cancel from a finished load.
     */
    boolean isLoadingAppRegInfoInterrupted () {
        return loadingAppRegInfoInterrupted;
    }

    
    /**
     * The msgDialogVisible parameter hides the field of the same name; callers pass the field's
     * value.
     */
    private void createMsgDialog(String title, boolean msgDialogVisible) {
        msgDialog = new JDialog();
        msgDialog.getContentPane().setLayout(new ButtonLayout());
        msgDialog.getContentPane().add(new JLabel(title));
        // Fixed screen position at x=370, y=270 with size 250x70, not placed relative to the
        // frame.
        msgDialog.setBounds(370, 270, 250, 70);
        msgDialog.addWindowListener(new WindowAdapter () {
            public void windowClosing(WindowEvent e) {
                // A close during loading gives true (done is false); a close caused by the final
                // dispose gives false.
                loadingAppRegInfoInterrupted = !loadingAppRegInfoIsDone;
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
                session.setReadyStatus();
            }		
            // Fires when dispose is called on a shown dialog, so the cursor and status are reset
            // there, matching the windowClosing handler.
            public void windowClosed(WindowEvent e) {
                loadingAppRegInfoInterrupted = !loadingAppRegInfoIsDone;
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                session.setReadyStatus();
            }
        });
        // When the dialog is never shown, closing events cannot occur, so the interrupted flag can
        // only stay false.
        if (msgDialogVisible)
            msgDialog.setVisible(true);   
        
    }
}//class
