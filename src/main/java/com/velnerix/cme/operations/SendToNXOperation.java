package com.velnerix.cme.operations;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.iman.kernel.TcServiceGatewayWebServiceConnection;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** 
 * Sends the selected top lines to NX through an application interface.
 */
public class SendToNXOperation extends AbstractAIFOperation
{
	/**
	 * Associated application.
	 */
	protected AbstractAIFApplication application = null;

	protected final String NX_AI_TYPE = "NX_AI";
	protected final String TC_WEB_SERVER_NAME = "portalWebServer";
    protected final String TC_AIWEB_SERVER_NAME = "aiws/aiwebservice";

	Registry registry = null;

	/** 
	 * Creates a new instance of SendToNXOperation
	 * @param app The parent application.
	 */
	public SendToNXOperation(AbstractAIFApplication app)
	{
		super();
		application = app;
	}

	/**
	 * Finds the NX_AI type, checks the change context and the selection, creates a uniquely named
	 * application interface, exports the targets into it and starts NX over two or four tiers. Any
	 * exception thrown inside the try ends in the OperationFailure message and does not leave this
	 * method.
	 */
	public void executeOperation() throws Exception
    {

		// well-known strings
		String AI_TYPE_NAME = NX_AI_TYPE;

		IMANComponentAIType aiType = null;
		Registry registry = Registry.getRegistry(this);
		String title = registry.getString("InvalidSelection.Msg");
		String msg2 = null;

		try
		{
			IMANSession session = (IMANSession)application.getSession();
			IMANComponentAppInterfaceType aiTypeComp =
				(IMANComponentAppInterfaceType)session.getTypeComponent("AppInterface");

			// find the NX application interface type
			IMANComponent[] types = 
				((IMANSession) application.getSession()).getTypeComponent("AppInterfaceType").extent();

			// Type names are compared ignoring case; if several types match, the last one wins.
			if (types != null)
			{
				int numTypes = types.length;
				for (int i=0; i < numTypes; i++)
				{
					IMANComponentAIType type = (IMANComponentAIType)types[i];
					String typeName = type.getName();
					if (typeName.equalsIgnoreCase(AI_TYPE_NAME))
					{
						aiType = type;
					}
				}
			}

			// Verify that the application interface type fits the current change context
			if (!isApplicationICAITypeCompatible(aiType))
			{
				// An NX type that uses incremental change needs an active change, otherwise the
				// send stops here.
				MessageBox mb = new MessageBox(title, registry.getString("IncompatibleType.Detail"), MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			// verify that the target is top line

			InterfaceAIFComponent[] targets = application.getTargetComponents();
			
			IMANComponent[] components = new IMANComponent[targets.length];
			// isTopLine ends up reflecting the last BOM, ME config or appearance group line
			// examined. Targets of other types leave it unchanged, and an empty selection leaves
			// it false.
			boolean isTopLine = false;

			// check the targets: a line without a window cancels, a line without a parent is a top line
			for (int i=0; i < targets.length; i++)
			{
				components[i] = (IMANComponent) targets[i];
				try
				{
					if(components[i] instanceof IMANComponentBOMLine)
					{
						IMANComponentBOMLine bomLine = (IMANComponentBOMLine)components[i];
						// A line with no window forces false and ends the scan, whatever the
						// earlier targets were.
						if (bomLine != null && bomLine.window() == null)
						{
							isTopLine = false;
							break;
						}
						else if (bomLine.parent() == null)
						{
							isTopLine = true;
						}
					}
					else if (components[i] instanceof IMANComponentMECfgLine)
					{
						IMANComponentMECfgLine mecfgLine = (IMANComponentMECfgLine)components[i];
						if (mecfgLine != null && mecfgLine.window() == null)
						{
							isTopLine = false;
							break;
						}
						else if (mecfgLine.parent() == null)
						{
							isTopLine = true;
						}
					}
					else if (components[i] instanceof IMANComponentMEAppearanceGroupLine)
					{
						IMANComponentMEAppearanceGroupLine apgp_Line = (IMANComponentMEAppearanceGroupLine)components[i];
						if (apgp_Line != null && apgp_Line.window() == null)
						{
							isTopLine = false;
							break;
						}
						else if (apgp_Line.parent() == null)
						{
							isTopLine = true;
						}
					}
				}
				catch (Exception e)
				{
					// An exception on one target shows a message, but the scan goes on with the
					// next target.
					MessageBox mb = new MessageBox(title, registry.getString("InvalidSelection.Detail"), MessageBox.WARNING);
					mb.setModal(true);
					mb.setVisible(true);
				}
			}

			// verify valid target(s) selected, i.e. top lines of open BOM windows
			if (!isTopLine)
			{
				MessageBox mb = new MessageBox(title, registry.getString("NotTopLine.Detail"), MessageBox.ERROR);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			// create the name for the application interface.
			String instanceName = AI_TYPE_NAME + " 1";
			int iteration = 2;
			// Names run "NX_AI 1", "NX_AI 2", ... and the first one not held by an existing
			// instance is taken. For example, if "NX_AI 1" and "NX_AI 2" exist the name is "NX_AI
			// 3"; if only "NX_AI 2" exists it is "NX_AI 1".
			IMANComponent[] instances = aiTypeComp.extent(true);;
			boolean isUnique = false;

			// keep trying to find a unique name until success
			while (!isUnique)
			{
				// Each pass rescans the full list for the current candidate.
				isUnique = true;

				// look for a duplicate name... if there is one then this name fails
				for (int j = 0; j < instances.length; j++)
				{
					if (instances[j].getProperty("object_name").equals(instanceName))
					{
						isUnique = false;
						break;
					}
				}

				// if we found a duplicate, add an iteration to the name and try again
				if (!isUnique)
				{
					instanceName = AI_TYPE_NAME + " " + iteration;
					iteration++;
				}
			}

			// create the application interface
			IMANComponentAppInterface aiComp = aiTypeComp.create(AI_TYPE_NAME, instanceName, "");

			String login = session.getUser().getUserId();
			String group = session.getGroup().getFullName();

			String cookie = getSessionCookie(session);
			// Stays empty when no change is active; the empty value keeps -ic_instance out of the
			// shell arguments.
			String appChangeUID = new String();
			IMANComponent appChangeComp = getApplicationChangeComponent();

			// if a valid change context element is found, associate it with the application interface.
			if (appChangeComp != null)
			{
				appChangeUID = appChangeComp.getUid();
				IMANProperty changeRefProperty = aiComp.getIMANProperty("incremental_change");
				// The change reference is written under a lock and saved before the targets are
				// exported.
				aiComp.lock();
				changeRefProperty.setReferenceValue(appChangeComp);
				aiComp.save();
				aiComp.unlock();
			}

			// export the targets into the application interface
			aiComp.exportObjects(components, false);

			// get the site classification from the tool of the NX AI type
			String siteClassification = aiType.getTool().getProperty("site_classification");

			// choose four-tier (HTTP) or two-tier (CORBA IOR) mode
			String scheme = session.getPDIServerIOR();

			// An "http" transport in the session registry wins even when an IOR is present.
			// Otherwise a non-empty IOR selects two-tier, and neither gives the communication
			// failure message.
			String communicationTransport = Registry.getRegistry(IMANSession.class).getString("portalCommunicationTransport");

			if (communicationTransport != null && communicationTransport.equalsIgnoreCase("http"))
			{
				processFourTier(login, group, cookie, aiComp.getUid(), appChangeUID, siteClassification);
			}
			else if (scheme != null && scheme.length() > 0)
			{
				processTwoTier(login, group, cookie, aiComp.getUid(), appChangeUID, scheme, siteClassification);
			}
			else
			{
				// set up the message box
				MessageBox mb = new MessageBox(title, registry.getString("CommunicationFailure.Detail"), MessageBox.ERROR);
				mb.setModal(true);
				mb.setVisible(true);
			}
		}
		catch (Exception e)
		{
			// set up the message box
			msg2 = registry.getString("OperationFailure.Detail");
			MessageBox mb = new MessageBox(title, msg2, MessageBox.ERROR);
			mb.setModal(true);
			mb.setVisible(true);
		}

    }

	// Start the AIF shell in two-tier mode, passing the server IOR in a temporary file
	protected void processTwoTier(String login, String group, String cookie, String bomTag, String appChangeUID,
								  String scheme, String siteClassification)
	{
		String suffix = ".ior";
		String prefix = "";
		Registry resource = Registry.getRegistry(this);

		// File.createTempFile needs a prefix of at least three characters, so short user names are
		// padded; for example "ab" becomes "abxxx". prefix is empty, so only the user name counts.
		String userID = System.getProperty("user.name");
		if (userID.length()+prefix.length() < 3)
		{
			userID = userID.concat("xxx");
		}

		// This OS-based path is used only when java.io.tmpdir is unset.
		String tmpDirPath = null;
		if (System.getProperty("os.name").startsWith("Windows"))
		{
			tmpDirPath = new String("C:")+File.separator+new String("temp")+File.separator;
		}
		else
		{
			tmpDirPath = File.separator+new String("tmp")+File.separator;
		}
		tmpDirPath = System.getProperty("java.io.tmpdir", tmpDirPath);
		File tmpDir = new File(tmpDirPath);
		try
		{
			if (!tmpDir.exists())
			{
				// If the directory cannot be created, the temporary file goes to the working
				// directory instead.
				if (!tmpDir.mkdir())
				{
					System.err.println("===> Unable to create temporary directory " + tmpDirPath);
					System.err.println("     Will use current working directory for temporary files.");
					tmpDir = new File(System.getProperty("user.dir"));
				}
			}
		}
		catch (Exception e)
		{
			System.err.println ("===> Unable to use temporary directroy " + tmpDirPath);
			System.err.println ("     Will use current working directory for temporary files.");
			tmpDir = new File(System.getProperty("user.dir"));
		}
		File tmpFile = null;
		try
		{
			tmpFile = File.createTempFile(userID.concat(prefix), suffix, tmpDir);
		}
		catch (Exception e)
		{
			if (tmpFile != null)
			{
				tmpFile.deleteOnExit();
			}

			System.err.println ("Error creating temporary files.");
			return;
		}

		// Make the temp files delete on exit. 
		tmpFile.deleteOnExit();

		PrintWriter iorPrintWriter = null;
		try
		{
			iorPrintWriter = new PrintWriter(new BufferedWriter(new FileWriter(tmpFile)));
		}
		catch (Exception writeException)
		{
			System.err.println("Error writing to temporary files.");
			return;
		}

		// The IOR is written on one line and the writer closed before the shell is started, so the
		// file is complete by then.
		String filename = tmpFile.getAbsolutePath();
		iorPrintWriter.println(scheme);
		iorPrintWriter.close();

		// build string with reference to pointer file
		String iorFileReference = new String("\"-corba_ior_file=" + filename + "\"");

		AIFShell aifShell = null;
		IMANSession session = (IMANSession) application.getSession();
			
		// base argument count
		int argumentCount = 7;
		// if an IC change is included, increase argument count by one
		if (appChangeUID != null && appChangeUID.length() > 0)
		{
			// The count must equal the number of slots filled below. The base 7 covers
			// -passthrough, -u, -g, -cookie, -ai_instance, -opts and the IOR file reference.
			argumentCount++;
		}

		try
		{
			String argumentsToPass[] = null;
			IMANPreferenceService prefService = session.getPreferenceService();

			// get Web server URL from preference
			String tcWebServer = prefService.getString(IMANPreferenceService.IMAN_preference_site, "Web_default_site_server");
			// An empty preference value falls back to the registry entry.
			if ((tcWebServer == null) || (tcWebServer.length() <= 0))
			{
				// nothing in preference, try registry
				tcWebServer = resource.getString(TC_WEB_SERVER_NAME);
			}

			// increase argument count if Web URL exists
			if (tcWebServer != null)
			{
				// A non-null server adds the -ai_server slot.
				argumentCount++;
			}

			// get server name from preference
			String serverName = prefService.getString(IMANPreferenceService.IMAN_preference_site, "WEB_default_site_deployed_app_name");
			// if no value, default to 'tc'
			if (serverName == null)
			{
				// Only a null preference gets "tc"; an empty value is kept.
				serverName = "tc";
			}


			// build argument array
			argumentsToPass = new String[argumentCount];

			// count for array elements
			int currentElement = 0 ;

			// pass the session information
			argumentsToPass[currentElement++] = "-passthrough";
			argumentsToPass[currentElement++] = "-u=" + login;
			argumentsToPass[currentElement++] = "-g=" + group;

			if (tcWebServer != null)
			{
				// Joins without doubling the slash: with the default name, both "srv" and "srv/"
				// give "srv/tc/aiws/aiwebservice".
				if (tcWebServer.charAt(tcWebServer.length()-1) != '/')
				{
					argumentsToPass[currentElement++] = "-ai_server=" + tcWebServer + "/" + serverName + "/" + "aiws/aiwebservice";
				}
				else
				{
					argumentsToPass[currentElement++] = "-ai_server=" + tcWebServer + serverName + "/" + "aiws/aiwebservice";
				}
			}

			argumentsToPass[currentElement++] = "-cookie=" + cookie;
			argumentsToPass[currentElement++] = "-ai_instance=" + bomTag;

			// add IC context parameter if IC changes are in use
			if (appChangeUID != null && appChangeUID.length() > 0)
			{
				argumentsToPass[currentElement++] = "-ic_instance=" + appChangeUID;
			}

			argumentsToPass[currentElement++] = "-opts";
			argumentsToPass[currentElement++] = iorFileReference;

			// start the AIF shell
			aifShell = new AIFShell(siteClassification, argumentsToPass);
			aifShell.start();

		}
		catch (Exception aifException)
		{
			// A failure while reading preferences or starting the shell shows the TwoTierError
			// message. The IOR file is still removed when the JVM exits.
			String title = resource.getString("InvalidSelection.Msg");
			String msg   = resource.getString("TwoTierError.Detail");

			// set up the message box
			MessageBox mb  = new MessageBox(title, msg, MessageBox.ERROR);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

	/**
	 * Starts the shell over HTTP: the web service URL, the cookie and, when available, the
	 * connection VMID go in the arguments instead of an IOR file.
	 */
	protected void processFourTier(String login, String group, String cookie, String bomTag, String appChangeUID,
								   String siteClassification)
	{
		// get the resource bundle
        Registry resource = Registry.getRegistry(this);

		IMANSession session = (IMANSession) application.getSession();
		InterfaceServerConnection interfaceServerConnection = null;
		String vmidString = null;

		// manage the number of arguments
		int argumentCount = 8;
		// if an IC change is included, increase argument count by one
		if (appChangeUID != null && appChangeUID.length() > 0)
		{
			// The count grows by one for a change, by one for a non-empty registry web server and
			// by two for a VMID, and it must equal the slots filled below.
			argumentCount++;
		}

		// Unlike the two-tier path, the web server comes only from the registry, not from the
		// preference.
		String tcWebServer = resource.getString(TC_WEB_SERVER_NAME);
		if (tcWebServer != null && tcWebServer.length() > 0)
		{
			argumentCount++;
		}

		// get the VMID of the HTTP server connection
		Object vmid = null;
        interfaceServerConnection = session.getServerConnection();
        if (interfaceServerConnection != null)
        {
            // Only a TcServiceGatewayWebServiceConnection supplies a VMID; other connections add
            // no -http_vmid arguments.
            if (interfaceServerConnection instanceof TcServiceGatewayWebServiceConnection)
            {
                vmid = ((TcServiceGatewayWebServiceConnection) interfaceServerConnection).getVMID();
            }
        }
		vmidString = null;

		// if valid vmid, increase argument count by two
		if (vmid != null)
		{
			vmidString = vmid.toString();
			// Two slots, because -http_vmid is passed both before -opts and after the HTTP
			// options.
			argumentCount = argumentCount + 2;
		}

		// allocate array for arguments to pass
		String[] argumentsToPass = new String[argumentCount];

		// initialize appropriate file separator character
        int fileSeparator = 0;
		// fileSeparator holds '/' only when the server value lacks a trailing slash, and it is
		// cast to char only in that case.
		if (tcWebServer != null && tcWebServer.length() > 0 && tcWebServer.charAt (tcWebServer.length() - 1) != '/')
		{
			fileSeparator = '/';
		}

		// create http parameter string(s)
		String httpUrl = null;
		String httpCookie = null;
		try
		{
			IMANPreferenceService prefService = session.getPreferenceService();
			String siteName = prefService.getString(IMANPreferenceService.IMAN_preference_site, "WEB_default_site_deployed_app_name");
			// Only a null preference gets "tc".
			if(siteName == null)
				siteName = "tc";

			// Both HTTP options carry their double quotes inside the argument string.
			httpUrl = null;
			if (tcWebServer.charAt(tcWebServer.length()-1) != '/')
			{
				httpUrl = new String("\"-http_url=" + tcWebServer  + (char)fileSeparator + siteName + "/" + "aiws/aiwebservice" + "\"");
			}
			else
			{
				httpUrl = new String("\"-http_url=" + tcWebServer  + siteName + "/" + "aiws/aiwebservice" + "\"");
			}

			httpCookie = new String("\"-http_cookie=" + cookie + "\"");

			int currentElement = 0;

			// passthrough
			argumentsToPass[currentElement++] = "-passthrough";
			argumentsToPass[currentElement++] = "-u=" + login;
			argumentsToPass[currentElement++] = "-g=" + group;
			if (tcWebServer != null)
			{

				if (tcWebServer.charAt(tcWebServer.length()-1) != '/')
				{
					argumentsToPass[currentElement++] = "-ai_server=" + tcWebServer + "/" + siteName +  "/" + "aiws/aiwebservice";
				}
				else
				{
					argumentsToPass[currentElement++] = "-ai_server=" + tcWebServer + siteName + "/" + "aiws/aiwebservice";
				}

			}
			argumentsToPass[currentElement++] = "-cookie=" + cookie;
			argumentsToPass[currentElement++] = "-ai_instance=" + bomTag;

			// add IC context parameter if IC changes are in use
			if (appChangeUID != null && appChangeUID.length() > 0)
			{
				argumentsToPass[currentElement++] = "-ic_instance=" + appChangeUID;
			}
			
			
			// pass the vmid for the http connection
			if (vmidString != null)
			{
				argumentsToPass[currentElement++] = "-http_vmid=" + vmidString;
			}

			argumentsToPass[currentElement++] = "-opts";
			argumentsToPass[currentElement++] = httpUrl;
			argumentsToPass[currentElement++] = httpCookie;

			if (vmidString != null)
			{
				argumentsToPass[currentElement++] = "-http_vmid=" + vmidString;
			}
			// start the AIF shell
			AIFShell aifShell = new AIFShell(siteClassification, argumentsToPass);
			aifShell.start();

		}
		catch (Exception aifException)
		{
			// Any failure building the arguments or starting the shell shows the FourTierError
			// message.
			String title = resource.getString("InvalidSelection.Msg");
			String msg   = resource.getString("FourTierError.Detail");

			// set up the message box
			MessageBox mb  = new MessageBox(title, msg, MessageBox.ERROR);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

	/**
	 * Returns the active change only for a BOM line viewer application that has an effectivity
	 * change control; otherwise it returns null.
	 */
	protected IMANComponent getApplicationChangeComponent()
	{
		if (application instanceof AbstractBOMLineViewerApplication)
		{
			AbstractBOMLineViewerApplication mainPanel = (AbstractBOMLineViewerApplication)application;
			EffectivityChangeControl ecc = mainPanel.getEffectivityChangeControl();
			if (ecc != null)
			{
				return ecc.getActiveChangeComponent();
			}
		}
		return null;
	}
	
	// Scrambles the session cookie with a pseudo-random XOR stream
	protected String getSessionCookie(IMANSession session) throws IMANException
	{
		byte byteCookie[] = session.getCookie();
		int r1 = 17;
		int r3 = 19731111;

		if (byteCookie != null && byteCookie.length > 0)
		{
			byte cycledPW[] = new byte[byteCookie.length];

			//calc modified key
			for (int i = 0; i < byteCookie.length; i++)
			{
				r3 = (r3 * 23) + r1;
				int r5 = ((r3 >> 14) ^ r3) & 0xff;
				cycledPW[i] = (byte)(byteCookie[i] ^ (byte)r5);
			}
			return new String(cycledPW);
		} 
		else
		{
			return "";
		}
	}
	
	/**
     * Verify that application ic context is compatible with ai type ic context.
     * @param aiType
     * @return boolean indicating compatibility
     * @exception IMANException 
     */
	protected boolean isApplicationICAITypeCompatible(IMANComponentAIType aiType) throws IMANException
	{
		if (!aiType.getICFlag())
		{
			// AI Type doesn't use Incremental Change
			return true;
		}

		// An IC type is compatible only while the application has an active change component.
		IMANComponent changeComp = getApplicationChangeComponent();
		
		if (changeComp == null)
		{
			// no active change component
			return false;
		}

		return true;
	}
}
