package com.velnerix.iman.mgc;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.util.MessageBox;

/**
 * Initializes and establishes the IMAN-MGC connection.
 * 
 * <ul>
 * <li>If IMAN_MGC_Enable pref is set to Yes, call get_port_name US and attempt to connect to a socket</li>
 * <li>If connection is successfull, setup a thread to continously read from socket</li>
 * </ul>
 */
public class ImanMgcInitialize
{
	private IMANUserService userService;

	/**
	 * Constructor.
	 * 
	 * @param session the IMAN session
	 */
	public ImanMgcInitialize(IMANSession session)
	{
	
		try
		{
			IMANPreferenceService prefService = session.getPreferenceService();
			// Only a case-insensitive "Yes" enables the connection; any other value skips it
			// silently.
			String enable = prefService.getString(IMANPreferenceService.IMAN_preference_site, "IMAN_MGC_Enable");
			if (enable.equalsIgnoreCase("Yes"))
			{
				userService = session.getUserService();
				Object args[] = new Object[1];
				args[0] = " ";

				String cnxPortName = (String) userService.call("iman_mgc_us_get_port_name", args);
				setupConnection conn = new setupConnection(userService, cnxPortName);
				int retValue = conn.getStatus();
				// The server setup call is made only when the socket connected with status 0;
				// otherwise nothing further happens and no message is shown.
				if (retValue == 0)
				{
					// The same argument array is reused, now carrying the port name with "1"
					// appended.
					args[0] = cnxPortName + "1";
					userService.call("iman_mgc_us_server_connection_setup", args);
				}
			}
		}
		catch (IMANException ex)
		{
			// Only IMANException is caught and reported here.
			new MessageBox("IMAN-MGC initialization failed-contact your system admin.", "IMAN-MGC Integration", MessageBox.ERROR).setVisible(true);
		}
	}
}
