/*
 * Exports the selected components to PLM XML and shows them as an HTML stock list report opened
 * through AIFShell. The eight-argument constructor stores the settings that executeOperation uses:
 * the session comes from the first target, exportObjectsToPLMXML writes the XML file, and two
 * server configuration entries supply the stylesheet location. applyStylesheet transforms the
 * export into a temporary .htm file, and a non-null result is handed to the shell with MIME type
 * text/html.
 */
package com.velnerix.iman.commands.cannedReports;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Exports the selected objects to PLM XML with IMANPIEService.exportObjectsToPLMXML()
 * and shows the result as an HTML stock list report.
 */
public class StockListReportOperation extends AbstractAIFOperation {
	/**
	 * Only the eight-argument constructor fills this; executeOperation needs it non-empty because
	 * it takes the session from element 0 and casts every element to IMANComponent.
	 */
	private InterfaceAIFComponent[] target = null;
	private String directory = null, fileName = null, comments = null,
			revisionRule = null;
	
	private int exportFormat = 0;
	private String context = null;
	private IMANSession session = null;

	protected static final int PLM_XML_FORMAT = 3;
	private static Document document;
	private Registry r;
	private boolean viewPLMXMLFile = false;
	private String userName = null;

	public StockListReportOperation(String userName) {
		this.userName = userName;
	}
	
	public StockListReportOperation(InterfaceAIFComponent[] exportObj,
			int Format, String Directory, String FileName, String Comments,
			String opName, String context, String revisionRule) {
		super(opName);
		this.target = exportObj;
		this.exportFormat = Format;
		this.directory = Directory;
		this.fileName = FileName;
		this.comments = Comments;
		this.context = context;
		
		this.revisionRule = revisionRule;
		viewPLMXMLFile = true;
	}

	public void executeOperation() throws IMANException, IOException, Exception {
		session = (IMANSession) target[0].getSession();
		r = Registry.getRegistry(this);
		session.setStatus(r.getString("exportStatusMsg"));
		try {
			session.getImportExportService();
			IMANPIEService pieSvc = session.getIMANPIEService();
			IMANComponent cmp[] = new IMANComponent[target.length];
			for (int i = 0; i < target.length; i++) {
				cmp[i] = (IMANComponent) target[i];
			}
			// With a format other than 3 or no PIE service, no export happens and no message is
			// shown.
			if (exportFormat == PLM_XML_FORMAT && pieSvc != null) {
				File plmxmlFile = pieSvc.exportObjectsToPLMXML(context,
						directory, fileName, revisionRule, cmp);
				int pos = plmxmlFile.getPath().length();
				// Path of the exported file without its four-character extension.
				File plmxmxFile = new File(plmxmlFile.getPath().substring(0,
						pos - 4));
				// The transform is given this path, e.g. "out/S7.xml" (10 characters) becomes
				// substring(0, 6), "out/S7".
				String fileloc = plmxmlFile.getPath().substring(0, pos - 4);
				String serverInfo[] = session.getServerConfigInfo();
				String xslname = "";
				// Text after the first "@" is kept; without "@" indexOf returns -1 and the whole
				// entry survives. A null entry 2 leaves xslname empty, so the stylesheet path
				// starts with the separator.
				if (serverInfo[2] != null)
					xslname = serverInfo[2].substring(serverInfo[2]
							.indexOf("@") + 1, serverInfo[2].length());
				String outhtmlname = "";
				if (serverInfo[3] != null)
					outhtmlname = serverInfo[3].substring(
							serverInfo[3].indexOf("@") + 1, serverInfo[3]
									.length());
				// xslname is joined with the platform's separator, so it must be a directory path with
				// no trailing separator.
				File htmlFile = applyStylesheet(fileloc, xslname + File.separator + "report_writer" + r.getString("StockListReport"));
				// A non-null file may still be empty or partial, because applyStylesheet returns
				// the temporary file even after a failed transform.
				if (htmlFile != null) {
					String[] theCommand = new String[] { htmlFile.getPath() };

					AIFShell shl = new AIFShell("");
					shl.setCommand(theCommand);
					shl.setMimeType("text/html");
					shl.start();
				}
			}
		}
		catch (IMANException ie) {
			// Only IMANException is shown in a modal box before being rethrown; other exceptions
			// leave the method with no message.
			MessageBox mb = new MessageBox(ie);
			mb.setModal(true);
			mb.setVisible(true);
			throw ie;
		}

	}
	
	/**
	 * Writes the XSLT result of xmlFileName through xslFileName into a new temporary report*.htm
	 * file and returns it. Errors are printed and shown instead of thrown, so null is returned
	 * only when the temporary file itself could not be created.
	 */
	public static File applyStylesheet(String xmlFileName, String xslFileName) {
		File f = null;
		FileOutputStream out = null;
		try {
			f = File.createTempFile("report", ".htm");
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(
					xslFileName));
			out = new FileOutputStream(f);
			transformer.transform(new StreamSource(xmlFileName),
					new StreamResult(out));
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox mb = new MessageBox(Utilities.getCurrentFrame(), e);
			mb.setModal(true);
			mb.setVisible(true);
		} finally {
			// out stays null if creating the file or transformer failed, so close is attempted
			// only on an opened stream; a failed close is only printed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return f;
	}

}
