/*
 * Sends the attribute values of a BOM window's structure to an external system over HTTP.
 * executeOperation reads five site preferences, and if one is empty it shows a warning naming the
 * first such preference and sends nothing. Otherwise it asks the PIE service for the window's
 * attribute values, joins them with the configured separator, and posts them to the configured URL
 * as one name=value body. The session status shows an export message while this runs and is set
 * back to ready at the end. IMANExceptions are caught and posted in a message box.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <P>
 * This operation is used for export the bom structure to external system
 * </P>
 */
public class SendtoESOperation extends AbstractAIFOperation {

	/**
	 * The target is cast to a BOM line when the data is sent, and that line's window is the
	 * structure that gets exported.
	 */
	private InterfaceAIFComponent target = null;

	private PSEApplication pseapp;

	private IMANPreferenceService prefs;

	/**
	 * These are the names of the site preferences read in executeOperation. Each one must be
	 * non-empty before anything is sent.
	 */
	public final static String TC_ES_ITEM_TYPE = "TC_external_system_item_type";
	public final static String TC_ES_BOM_ATTRIBUTES = "TC_external_system_bom_attributes";
	public final static String TC_ES_ATTR_VALUE_SEPERATOR = "TC_external_system_attr_value_seperator";
	public final static String TC_ES_SYSTEM_URL = "TC_external_system_url";
	public final static String TC_ES_SYSTEM_URL_VALUE_NAME = "TC_external_system_url_value_name";

	/**
	 * <P>
	 * Constructor for the SendtoESOperation object
	 * </P>
	 * 
	 * @param pseapp
	 * @param target
	 * @param operationName
	 */
	public SendtoESOperation(
		PSEApplication pseapp,
		InterfaceAIFComponent target,
		String operationName) {
		super(operationName);
		this.target = target;
		this.pseapp = pseapp;
	}

	/**
	 * <P>
	 * Performs the actual operation.
	 * </P>
	 *
	 * @exception IMANException
	 * @exception IOException
	 */
	public void executeOperation() throws IMANException, IOException {

		String itemType = null;
		String bomAttributes = null;
		String valueSeparator = null;
		String url = null;
		String urlValueName = null;
		HttpURLConnection con = null;
		IMANSession session = (IMANSession) pseapp.getSession();
		Registry r = Registry.getRegistry(this);

		session.setStatus(r.getString("exportStatusMsg"));

		try {
			
			prefs = session.getPreferenceService();
			// Each value is read at the site preference scope.
			itemType = prefs.getString(IMANPreferenceService.IMAN_preference_site, TC_ES_ITEM_TYPE);
			bomAttributes = prefs.getString(IMANPreferenceService.IMAN_preference_site, TC_ES_BOM_ATTRIBUTES);
			valueSeparator = prefs.getString(IMANPreferenceService.IMAN_preference_site, TC_ES_ATTR_VALUE_SEPERATOR);
			url = prefs.getString(IMANPreferenceService.IMAN_preference_site, TC_ES_SYSTEM_URL);
			urlValueName = prefs.getString(IMANPreferenceService.IMAN_preference_site, TC_ES_SYSTEM_URL_VALUE_NAME);
			
			// The checks run in this order, and only the first empty preference is reported in a
			// modal warning. After any warning, nothing is sent.
			if("".equals(itemType)) {
				MessageBox box =
				    new MessageBox(
						TC_ES_ITEM_TYPE
									+ " "
									+ r.getString("prefNotSet"),
					    r.getString("prefNotSet.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
			} else if ("".equals(bomAttributes)) {
				MessageBox box =
				    new MessageBox(
						TC_ES_BOM_ATTRIBUTES
									+ " "
									+ r.getString("prefNotSet"),
					    r.getString("prefNotSet.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
			} else if ("".equals(valueSeparator)) {
				MessageBox box =
				    new MessageBox(
						TC_ES_ATTR_VALUE_SEPERATOR
									+ " "
									+ r.getString("prefNotSet"),
					    r.getString("prefNotSet.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
			} else if ("".equals(url)) {
				MessageBox box =
				    new MessageBox(
						TC_ES_SYSTEM_URL
									+ " "
									+ r.getString("prefNotSet"),
					    r.getString("prefNotSet.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
			} else if ("".equals(urlValueName)) {
				MessageBox box =
				    new MessageBox(
						TC_ES_SYSTEM_URL_VALUE_NAME
									+ " "
									+ r.getString("prefNotSet"),
					    r.getString("prefNotSet.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
			} else {
				
				IMANComponentBOMLine line = (IMANComponentBOMLine) target;
			
				// Post the attribute values of the structure to the external system
				if (line.window() != null) {
					IMANComponentBOMWindow window = line.window();
					
					String[] data = session.getIMANPIEService().getAttributesValues(window);			
					
					if (data != null && data.length != 0){
											
						String values = null;
						// This loop builds the value list. For example, data {"A","B"} with
						// separator "|" gives values "A|B".
						for (int i = 0; i < data.length; i++) {
							
							if (i == 0) {
								values = data[i];
							} else {
								values = values + valueSeparator + data[i];
							}
						}

						Integer sendcount = new Integer(data.length);
						// The number of values goes first, so the same example becomes "2|A|B".
						String bomValues = sendcount+valueSeparator+values;
						try {
							URL urlin = new URL(url);
							con = (HttpURLConnection) urlin.openConnection();

							// Enabling output makes HttpURLConnection send the body as a POST. The
							// body is urlValueName, then "=", then bomValues, written as they are.
							con.setDoOutput(true);
							PrintStream ps = new PrintStream(con.getOutputStream());				
							ps.print(urlValueName);
							ps.print("=");
							ps.print(bomValues);				
							// Closing the stream ends the request body before the response code is
							// read.
							ps.flush();
							ps.close();
							// Reading the response code completes the exchange. An error status is
							// reported instead of the success message.
							int code = con.getResponseCode();
							if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
								throw new IOException(code + " " + con.getResponseMessage());
							}
							MessageBox.post(
								r.getString("msgtoes"),
								r.getString("info.TITLE"),
								MessageBox.INFORMATION);
							
						} catch (Exception e) {
							// A malformed URL, a connection error or an error status all end up
							// here as a single message box. The finally block disconnects whether
							// or not the send succeeded.
							MessageBox.post(e);
						} finally {
							if (con != null) {
								con.disconnect();
							}
						}
					}else{
						// A null or empty attribute list shows an information message instead of
						// sending a request.
						MessageBox.post(
							r.getString("traversingbom"),
							r.getString("info.TITLE"),
							MessageBox.INFORMATION);
					}					
				}
			}
		} catch (IMANException e) {
			MessageBox.post(e);
		}
		

		// This line is reached after a successful send, a preference warning, or a caught
		// IMANException, and it returns the status bar to ready.
		session.setReadyStatus();
	}
}
