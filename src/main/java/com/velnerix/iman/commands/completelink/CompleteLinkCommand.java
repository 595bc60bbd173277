package com.velnerix.iman.commands.completelink;

import COM.inovie.services.integration.applicationRegistry.client.ApplicationRegistryClient;
import COM.inovie.services.integration.applicationRegistry.xml.ContactInfo;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkDialog;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkOperation;
import com.velnerix.iman.kernel.IMANComponentWolfObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;

/**
 * Posts a link to the selected object back to the external application and,
 * when requested, creates the bi-directional link as well.
 */

public class CompleteLinkCommand extends AbstractAIFCommand{
	AIFDesktop desktop = null;
    InterfaceAIFComponent[] targets = null;
	public static String extAppName = null;
	public static Hashtable extAppParams = null;
	private static Registry reg = null;
	private IMANPreferenceService prefService = null;
	private IMANSession session = null;
	public String replyToUrl = null;
    public String redirectUrl = null;
    
    public CompleteLinkCommand(AIFDesktop desktopId, InterfaceAIFComponent[] targetAppl){
		super();
		desktop = desktopId;
		targets = targetAppl; 
	}
	
	public CompleteLinkCommand(Frame desktopId, InterfaceAIFComponent[] targetAppl){
		super();
		desktop = (AIFDesktop)desktopId;
		targets = targetAppl; 
	}
	
	
	protected void executeCommand() throws java.lang.Exception
	{
		//Initialize which also gets hold of the REPLY_TO_URL
		initialize(desktop, targets);
		
		super.executeCommand();
		
		if (session == null){
			//This implies no context application is running
			return;
		}
		String objectId = null;
		String objectName = null;
		if (targets.length > 0){
		    objectId = session.componentToString(targets[0]).substring(0,14);
			objectName = targets[0].toString();
		}

		if (prefService == null){
			try{
				prefService = session.getPreferenceService();
			}catch(IMANException e){
				System.out.println("IMANException: "+e.getMessage());
				//Without the preference there is no GUID to fall back to
				if(getExtAppParam(extAppParams, "EXT_APP_GUID") == null){
					MessageBox.post(desktop, e);
					return;
				}
			}
		}
		if (reg == null){
			reg = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");		
		}
	    
	    //Get the GUID of the external application, falling back to the
		//IMAN_external_local_app_guid preference
		String WOLF_GUID_PARAM = getExtAppParam(extAppParams, "EXT_APP_GUID");
		if(WOLF_GUID_PARAM == null){
			WOLF_GUID_PARAM = prefService.getString(IMANPreferenceService.IMAN_preference_site, "IMAN_external_local_app_guid");
		}
		
		//The redirect URL for the newobject link web service
		String WOLF_REDIRECT_PARAM = redirectUrl;
		
		//The icon to use for the ObjectLink
		String WOLF_OBJECT_ICON_URI_PARAM = "icons/chooser.gif";
		
		String LINK_DESCRIPTION = new Date().toString()+ "" + session.getUserName();
		
		//The link description encoded.
		String EXT_LINK_DESCRIPTION_PARAM = URLEncoder.encode(LINK_DESCRIPTION, "UTF-8");
		
		//The reply to url has to have the appropriate
		//url-encoded parameters, that the external
		//application will use to send this information
		//back to us
		String replyToUrlquery = "?WOLF_GUID_PARAM="+WOLF_GUID_PARAM+
								 "&WOLF_OBJECT_ID_PARAM="+objectId+
								 "&WOLF_OBJECT_NAME_PARAM="+(objectName == null ? null : URLEncoder.encode(objectName, "UTF-8"))+
								 "&WOLF_LINK_DESCRIPTION_PARAM="+EXT_LINK_DESCRIPTION_PARAM+
								 "&WOLF_REDIRECT_PARAM="+(WOLF_REDIRECT_PARAM == null ? null : URLEncoder.encode(WOLF_REDIRECT_PARAM, "UTF-8"))+
								 "&WOLF_OBJECT_ICON_URI_PARAM="+WOLF_OBJECT_ICON_URI_PARAM; 

		URL url;
		try{
			String replyToUrlquery2 = replyToUrl+replyToUrlquery;
			url = new URL(replyToUrlquery2);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
				//Then we will check if a bi-directional link has been requested.
				boolean isCreationSucceeded = true;
				if("true".equals(getExtAppParam(extAppParams, "WOLF_BI_DIRECTIONAL_REQUESTED_PARAM"))){
					//Bi-Directional linking was requested so we need to invoke the
					//external application linking as well, using the data passed
					//back to us by the external application.
					String wolf_bidir_guid_param = URLDecoder.decode(getExtAppParam(extAppParams, "WOLF_BIDIR_GUID_PARAM"), "UTF-8");
					String wolf_bidir_obj_id_param = URLDecoder.decode(getExtAppParam(extAppParams, "WOLF_BIDIR_OBJECT_ID_PARAM"), "UTF-8");
					String wolf_bidir_obj_name_param = URLDecoder.decode(getExtAppParam(extAppParams, "WOLF_BIDIR_OBJECT_NAME_PARAM"), "UTF-8");
					String wolf_bidir_link_desc_param = getExtAppParam(extAppParams, "WOLF_BIDIR_OBJECT_DESC_PARAM");
					String wolf_bidir_icon_uri_param = URLDecoder.decode(getExtAppParam(extAppParams, "WOLF_BIDIR_OBJECT_ICON_URI_PARAM"), "UTF-8");
					
					String registryurl = reg.getString("ExtLinkAppRegUrl");
					String wolfAppUrlPart1 = null, wolfAppUrlPart2 = null, wolfAppName = null;
					try{
							URL regUrl = new URL(registryurl);
							ApplicationRegistryClient client = new ApplicationRegistryClient(regUrl);
							String contextAppGUID = wolf_bidir_guid_param;
							//Map a portal GUID to the corresponding web GUID
							if(contextAppGUID.indexOf(NewObjectLinkDialog.TCENG_PORTAL) != -1){
								contextAppGUID = contextAppGUID.replaceAll(NewObjectLinkDialog.TCENG_PORTAL, NewObjectLinkDialog.TCENG_WEB);
							}
							wolf_bidir_guid_param = contextAppGUID;
							
							ContactInfo contactInfo = client.lookupApplicationByGUID(contextAppGUID);
							wolfAppUrlPart1 = contactInfo.getExtAppLauncherURL();
							wolfAppUrlPart2 = (contactInfo.getExtAppProtocol() + "://")+
							contactInfo.getExtAppIP() + ":" + contactInfo.getExtAppPort() + contactInfo.getExtAppBaseURI()
							+wolf_bidir_icon_uri_param;
							wolfAppName = contactInfo.getExtAppName();
						} catch (Exception e) {
							isCreationSucceeded = false;
						}
							
						//The object id is send into the URL. Therefore, the encoding.
						String bidiObjectId=null;
						try{
							bidiObjectId = URLEncoder.encode(wolf_bidir_obj_id_param,"ISO8859_1");
						}catch (Exception e){
							String message = reg.getString("failToCreate");
							isCreationSucceeded = false;
							MessageBox.post(message, e.getMessage(),
								reg.getString("error.TITLE"), MessageBox.ERROR);
						}
						String newObjectUrl = wolfAppUrlPart1 + "?wolf_objectid=" + bidiObjectId;
						NewObjectLinkCommand.extAppName = wolfAppName;
						if(NewObjectLinkCommand.extAppName != null){
							NewObjectLinkCommand.extAppName = NewObjectLinkCommand.extAppName.trim();
						}
						//Fall back to the link description of the first call
						//so that no empty link description is created.
						if(wolf_bidir_link_desc_param==null){
							wolf_bidir_link_desc_param=LINK_DESCRIPTION;
						}
						NewObjectLinkOperation bidirLinkOp = new NewObjectLinkOperation(session, desktop, wolf_bidir_guid_param,
								                                            wolf_bidir_obj_id_param, newObjectUrl, wolf_bidir_obj_name_param,
								                                            wolf_bidir_link_desc_param, wolfAppUrlPart2, NewObjectLinkCommand.extAppName, false, targets);
						try{
							bidirLinkOp.executeOperation();
						}catch(Exception e){
							isCreationSucceeded = false;
						}
						String wolfAppIconUrl = wolfAppUrlPart2;
						if(wolf_bidir_icon_uri_param != null && wolf_bidir_icon_uri_param.length()!= 0){
							if (NewObjectLinkDialog.fetchRemoteObjIcon(wolfAppIconUrl,
									wolf_bidir_guid_param, null) == null) {
								IMANComponentWolfObject bidir = (IMANComponentWolfObject)bidirLinkOp.getNewObjectLink();
								if (bidir == null){
									isCreationSucceeded = false;
								}else{
									try{
										bidir.setProperty("ext_obj_icon_url", new String());
									}catch(IMANException e){
										MessageBox.post(desktop, e, true);
									}
								}
							} 
						}
						if(isCreationSucceeded){
							MessageBox.post(reg.getString("bidirectCreate"), reg.getString("createLink.TITLE"), MessageBox.INFORMATION );
						}else{
							MessageBox.post(reg.getString("failedLink"), reg.getString("createLink.TITLE"), MessageBox.INFORMATION );
						}
				}else{
					MessageBox.post(reg.getString("createdLink"), reg.getString("createLink.TITLE"), MessageBox.INFORMATION );
				}
			 }else{
	            	//Should not happen
	            	MessageBox.post(reg.getString("failedLink"), reg.getString("error.TITLE"), MessageBox.ERROR );
	             }
             
           } catch (MalformedURLException e) {
        	   String message = reg.getString("malFormedUrl")+replyToUrl;
        	   String message2 = reg.getString("noLinkCreatedMessage");
        	   System.out.println("Exception: "+e.getMessage());
        	   MessageBox.post(message2, message, reg.getString("error.TITLE"), MessageBox.ERROR );
           }catch(IOException e){
        	   String message = reg.getString("commErr")+replyToUrl;
        	   String message2 = reg.getString("noLinkCreatedMessage");
        	   System.out.println("Exception: "+e.getMessage());
        	   MessageBox.post(message2, message, reg.getString("error.TITLE"), MessageBox.ERROR );
           }  
	}

	/**
	 * Initialize certain parameters required to carry out operation
	 * @param desktopId
	 * @param targetAppl
	 */
	private void initialize(AIFDesktop desktopId, InterfaceAIFComponent[] targetAppl){
		session = (IMANSession) desktopId.getCurrentApplication().getSession();
		
		//The reply to url of the external application
		replyToUrl = getExtAppParam(extAppParams, "WOLF_REPLY_TO_URL");
		
		//The redirect URL is built from the local host address
		try{
		String ip_addr = InetAddress.getLocalHost().getHostAddress();
		
		redirectUrl = "http://" + ip_addr + ":" + Integer.toString(NewObjectLinkDialog.portNumber);
			
		}catch (UnknownHostException e){
			if (reg == null){
				reg = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");
			}
			String noLinkMessage = reg.getString("noLinkCreatedMessage");
			MessageBox.post(reg.getString("noHostName")+noLinkMessage, reg.getString("error.TITLE"), MessageBox.ERROR );
		}
		
	}
	
	public static void setExtAppParams(Hashtable extAppDynamicParams) {
		extAppParams = extAppDynamicParams;
	}

	public String getExtAppParam(Hashtable extAppParams, String key){
		String value = null;
		if (extAppParams!=null){
			value = (String)extAppParams.get(key);
		}
		return value;
	}
}
