/*
 * Launches an external simulation application on a selected BOP line. After the selection passes
 * the utility check and the application-interface type is found, it creates a new AppInterface
 * object with an unused name and exports the line into it. It then builds nine "-name=value"
 * arguments from the session and passes them to a native launcher. Anything thrown by the native
 * launch is printed and shown in a message box rather than rethrown, while IMANExceptions from the
 * export steps propagate to the caller.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.NativeOpenWitheMPower;
import com.velnerix.cme.mpp.OpenWitheMPowerUtils;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.iman.kernel.TcServiceGatewayWebServiceConnection;
import com.velnerix.util.MessageBox;

public class OpenWithProcessSimulateOperation extends AbstractAIFOperation {
	IMANComponentBOPLine component;
	AbstractAIFUIApplication theApp;
	/**
	 * Used both as the AppInterface type name passed to create and as the base of the generated
	 * instance name.
	 */
	final String aiTypeName = "Process_Simulate";
	
	public OpenWithProcessSimulateOperation(AbstractAIFUIApplication theApp, IMANComponentBOPLine component){
		this.component = component;
		this.theApp = theApp;
	}
	
	@Override
	public void executeOperation() throws IMANException {
		if (OpenWitheMPowerUtils.isValidSelectionForOpenWithProcessSimulate(component)){
			openWitheSimulate();
		}
	}

	private void openWitheSimulate() throws IMANException{
		IMANComponentAIType appInterfaceType = OpenWitheMPowerUtils.getIMANComponentAITypeForeMPower(theApp, aiTypeName);
		
		// Open Process Simulate
		if (appInterfaceType != null){
			// The object has to exist before the arguments are built, because its uid becomes the
			// -aiInstanceUID argument.
			IMANComponentAppInterface aiObject = exportComponent();
			
			String[] params = getOpenWitheMPowerApplicationParams(aiObject);
	        
	        try {
	        	NativeOpenWitheMPower nativeApp = new NativeOpenWitheMPower();
	        	// The nine arguments are passed in the order getOpenWitheMPowerApplicationParams
	        	// fills them, index 0 through 8.
	        	nativeApp.openWithProcessSimulate(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]);
	        } catch (Throwable regEx) {
	        	regEx.printStackTrace();
	        	MessageBox.post(new IMANException(regEx.getMessage()));
	        }
		}
	}
	


    private IMANComponentAppInterface exportComponent() throws IMANException {
        IMANComponentAppInterfaceType aiType = (IMANComponentAppInterfaceType)((IMANSession)theApp.getSession()).getTypeComponent("AppInterface");
        // Created with an empty description and a name that no existing instance uses.
        IMANComponentAppInterface imancai = aiType.create(aiTypeName,
                                                        getAiInstanceName(aiType, aiTypeName), "");
        imancai.exportObjects(new IMANComponent[]{ component}, false);
        return imancai;
    }
	
    /**
     * Returns the first name of the form "<defaultName> N", counting N up from 1, that no existing
     * instance has as its object_name. For example, if "Process_Simulate 1" and "Process_Simulate
     * 2" exist, the first pass finds " 1" and moves to " 2" with i at 3, the second pass finds "
     * 2" and moves to " 3", and the third pass finds no match and returns " 3".
     */
    private String getAiInstanceName(IMANComponentAppInterfaceType aiType,
            String defaultName)
            throws IMANException {
        String nameToUse = defaultName + " 1";
        int i = 2;
        boolean notFound = false;

        // The instance list is fetched once and rescanned in full on every pass of the loop.
        IMANComponent[] existingInstances = aiType.extent(true);

        while (!notFound) {
        	notFound = true;

	        for (int index = 0; index < existingInstances.length; ++index) {
	            if (existingInstances[index].getProperty("object_name").equals(nameToUse)) {
	                notFound = false;
	                break;
	            }
	        }
	
	        if (!notFound) {
	            nameToUse = defaultName + " " + i++;
	        }
        }

        return nameToUse;
    }
    
	/**
	 * Builds the command line arguments passed to Process Simulate.
	 * @param aiObject
	 * @return
	 * @throws IMANException
	 */
	private String[] getOpenWitheMPowerApplicationParams(IMANComponentAppInterface aiObject) throws IMANException {
        // The nine slots follow a fixed order that the native call's nine parameters depend on.
        String[] params = new String[9];

        String user = null;
        String group = null;
        String cookie = null;
        String imanComponentAIObjectUid = null;
        String roleName = null;
        String context = null;
        String wcUid = null;
        String projectID = null;
        String discriminator = null;

        IMANSession session = (IMANSession) theApp.getSession();
        user = session.getUser().getUserId();
        group = session.getGroup().getFullName();
        // obfuscated session cookie
        cookie = getSessionCookie();

        imanComponentAIObjectUid = aiObject.getUid();
        // When the role, project or work context is null, its local stays null, and string
        // concatenation then produces text such as "-role=null".
        if (session.getRole() != null) {
             roleName = session.getRole().toString();
        }

        if (session.getCurrentProject() != null) {
             context = session.getCurrentProject().toString();
        }

        if (session.getCurrentWorkContext() != null) {
            wcUid = session.getCurrentWorkContext().getUid();
        }

        if (session.getCurrentProject() != null) {
            projectID = session.getCurrentProject().getStringProperty("project_id");
        }

        Object object = null;

        InterfaceServerConnection connection = session.getServerConnection();

        // Only this connection type supplies a VMID, so any other connection leaves the
        // discriminator null and its argument becomes "-discriminator=null".
        if (connection != null &&
                connection instanceof TcServiceGatewayWebServiceConnection) {

                object = ((TcServiceGatewayWebServiceConnection) connection).getVMID();
        }
        
        if (object != null) {
            discriminator = object.toString();
        }

        params[0] = "-u=" + user;
        params[1] = "-g=" + group;
        params[2] = "-cookie=" + cookie;
        params[3] = "-aiInstanceUID=" + imanComponentAIObjectUid;
        params[4] = "-role=" + roleName;
        params[5] = "-project=" + context;
        params[6] = "-workContextUID=" + wcUid;
        params[7] = "-projectID=" + projectID;
        params[8] = "-discriminator=" + discriminator;

        return params;
	}
	
    /**
     * Returns an empty string for a null or empty cookie. Otherwise it XORs each byte with a value
     * from a running int key: each step multiplies the key by 23 and adds 17 (wrapping on
     * overflow), XORs the key with itself shifted right by 14 bits, and keeps the low 8 bits.
     */
    private String getSessionCookie() throws IMANException {
        byte[] cookieByte = ((IMANSession)theApp.getSession()).getCookie();
        String encryStr = "";

        if ((cookieByte != null) && (cookieByte.length > 0)) {
            byte[] encrypBuf = new byte[cookieByte.length];
            int key = 19731111;

            for (int i = 0; i < cookieByte.length; ++i) {
                key *= 23;
                key += 17;
                encrypBuf[i] = (byte)(cookieByte[i] ^ (key ^ key >> 0xe) & 0xff);
            }
            // The bytes are turned into a String with the platform default charset.
            encryStr = new String(encrypBuf);
        }

        return encryStr;
    }    
}
