/*
 * Exports the selected components to PLM XML and turns the export into an HTML part change history
 * report, which is then opened through AIFShell. The eight-argument constructor stores the export
 * settings. executeOperation takes the session from the first target, exports, reads two entries
 * of the server configuration and hands the exported path and a stylesheet path to
 * applyStylesheet. The resulting temporary .htm file is opened only when one is returned.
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
 * and shows the result as an HTML part change history report.
 */
public class PartChangeHistoryReportOperation extends AbstractAIFOperation {
	/**
	 * Selected objects, set only by the eight-argument constructor; executeOperation casts each to
	 * IMANComponent and reads the session from element 0, so at least one is needed.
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

	public PartChangeHistoryReportOperation(String userName) {
		this.userName = userName;
	}
	
	public PartChangeHistoryReportOperation(InterfaceAIFComponent[] exportObj,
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
			// Unless the format equals PLM_XML_FORMAT (3) and the session returned a PIE service,
			// the method ends without exporting or showing anything.
			if (exportFormat == PLM_XML_FORMAT && pieSvc != null) {
				File plmxmlFile = pieSvc.exportObjectsToPLMXML(context,
						directory, fileName, revisionRule, cmp);
				int pos = plmxmlFile.getPath().length();
				// Path of the exported file without its four-character extension.
				File plmxmxFile = new File(plmxmlFile.getPath().substring(0,
						pos - 4));
				// The transform reads this stripped path, not the returned file; for example
				// "out/P100.xml" (12 characters) becomes substring(0, 8), "out/P100".
				String fileloc = plmxmlFile.getPath().substring(0, pos - 4);
				String serverInfo[] = session.getServerConfigInfo();
				String xslname = "";
				// Keeps the text after the first "@"; with no "@" indexOf gives -1, so substring
				// starts at 0 and the whole entry is kept, e.g. "x@/opt/xsl" gives "/opt/xsl".
				if (serverInfo[2] != null)
					xslname = serverInfo[2].substring(serverInfo[2]
							.indexOf("@") + 1, serverInfo[2].length());
				String outhtmlname = "";
				if (serverInfo[3] != null)
					outhtmlname = serverInfo[3].substring(
							serverInfo[3].indexOf("@") + 1, serverInfo[3]
									.length());
				// The stylesheet path joins xslname, a backslash, the literal "report_writer" and
				// the registry's PartChangeHistoryReport value.
				File htmlFile = applyStylesheet(fileloc, xslname + "\\report_writer" + r.getString("PartChangeHistoryReport"));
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
			MessageBox mb = new MessageBox(ie);
			mb.setModal(true);
			mb.setVisible(true);
			throw ie;
		}

	}
	
	/**
	 * Transforms xmlFileName with the stylesheet xslFileName into a new temporary report*.htm
	 * file; failures are printed and shown in a modal box rather than thrown, so the file is
	 * returned whenever createTempFile succeeded, even after a failed transform.
	 */
	public static File applyStylesheet(String xmlFileName, String xslFileName) {
		File f = null;
		try {
			f = File.createTempFile("report", ".htm");
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(new StreamSource(
					xslFileName));
			FileOutputStream out = new FileOutputStream(f);
			try {
				transformer.transform(new StreamSource(xmlFileName),
						new StreamResult(out));
			} finally {
				// The stream is opened only after the transformer is built, and closing here
				// releases it even when transform throws.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox mb = new MessageBox(Utilities.getCurrentFrame(), e);
			mb.setModal(true);
			mb.setVisible(true);
		}
		return f;
	}

}
