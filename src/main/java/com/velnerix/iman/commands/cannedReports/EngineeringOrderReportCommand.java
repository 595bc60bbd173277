/*
 * Prepares a PLM XML export and HTML report for an Eng_Order item. The constructor first resolves
 * the item and its item id from the selected items, revisions or BOM lines, then asks for a change
 * notice number. It copies a stylesheet whose path comes from the server configuration and the
 * registry, and inserts a notice line into the copy. Finally it installs an
 * EngineeringOrderReportOperation that exports to the item id plus ".xml" using that copy. A null
 * selection, an empty or cancelled notice, a non-Eng_Order item or a failed copy ends the
 * constructor without a runnable.
 */
package com.velnerix.iman.commands.cannedReports;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/** This class creates an AIFCommand to export an Eng_Order to PLM XML.
 *  It uses the item id of the selected object as name for the PLM XML.
 *  The change notice number entered by the user is written into the report stylesheet.
 */
public class EngineeringOrderReportCommand extends AbstractAIFCommand {

	//member data
	private IMANSession session = null;
	/**
	 * Item id of the last selected target that resolves to an item; later given the ".xml" suffix.
	 */
	private String fileName = null;
	private Registry r = null;

	/**
	 * Creates an AIF Command to export the Eng_Order BOM structure in PLM XML format.
	 * @param frame the parent frame
	 * @param target the target
	 * @param sess the session
	 */
	public EngineeringOrderReportCommand(Frame frame, InterfaceAIFComponent[] target, IMANSession sess) {
		session = sess;
		r = Registry.getRegistry(this);
		if(target == null) {
			MessageBox msgBox = new MessageBox(frame, r.getString("noObjectsSelected"), r.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return;
		}
			// Holds each selected component unchanged after the cast; the whole selection is what
			// the operation exports.
			InterfaceAIFComponent[] persistentTarget = new InterfaceAIFComponent[target.length];
			try {
				int count = target.length;
				IMANComponent imanComponent = null;
				IMANComponentItem item = null;
				IMANComponentItemRevision itemRev = null;
				IMANComponentBOMLine line = null;
				// When several targets resolve to items, the last one sets both item and fileName:
				// selecting a revision of item A, then a BOM line of item B, gives item B and B's
				// id. Targets of other types leave both unchanged.
				for(int i = 0; i < count; i++)
				{
					imanComponent = (IMANComponent)target[i];
					persistentTarget[i] = imanComponent;
	
					// the item id is used as name of the exported file
					if (imanComponent instanceof IMANComponentItem)
					{
							item = (IMANComponentItem) imanComponent;
							fileName = ((IMANComponentItem) imanComponent).getProperty("item_id");
					}
					else if (imanComponent instanceof IMANComponentItemRevision)
					{
							itemRev = (IMANComponentItemRevision) imanComponent;
							item = itemRev.getItem();
							fileName = item.getProperty("item_id");
					}
					else if (imanComponent instanceof IMANComponentBOMLine)
					{
							line = (IMANComponentBOMLine) imanComponent;
							item = line.getItem();
							fileName = item.getProperty("item_id");
					}
				}
				// Only the last resolved item's type is checked; if no target resolved, item is
				// null and the warning below is posted.
				if(item != null && (item.getType()).equals("Eng_Order"))
				{
					String note = JOptionPane.showInputDialog(null,"Enter Change Notice No.");
					// An empty entry is an error; a cancelled prompt returns null and skips the
					// export without any message.
					if("".equals(note))
					{
						MessageBox.post(r.getString("Change_Notice"), r.getString("Error"), MessageBox.ERROR);
						return;
					}
					if(note!=null)
					{
							String[] serverConfig = this.session.getServerConfigInfo();
							String remoteFile1 = "";
			        	    String remoteFile2 = "";
			        	    String remoteFile3 = "";
			        	    
			        	    // Entries 2 and 3 of the server configuration are used, so the array
			        	    // needs at least four elements. Only the text after the first '@' is
			        	    // kept: "a@b" gives "b", and with no '@' indexOf returns -1, so the
			        	    // whole string is kept.
			        	    if(serverConfig[2] != null)
							{
								remoteFile1 = serverConfig[2].substring(serverConfig[2].indexOf("@") + 1, serverConfig[2].length());
							}
			            	if(serverConfig[2] != null)
			            	{
			            		remoteFile2 = serverConfig[2].substring(serverConfig[2].indexOf("@") + 1, serverConfig[2].length());
			            	}
			            	
			            	if(serverConfig[3] != null)
							{
								remoteFile3 = serverConfig[3].substring(serverConfig[3].indexOf("@") +1,serverConfig[3].length());
							}
			            	
			            	// A null entry 2 leaves both prefixes empty, so the source and copy
			            	// paths consist of their registry parts alone.
			            	String innerFileName = remoteFile1 + "\\report_writer"+ r.getString("EngineeringOrderReport");
			            	String outerFileName = remoteFile2 + r.getString("EngineeringOrderReport1");
			            	
			            	File source =null;
			            	File target_temp =null;
			                try {
			                    
			                    source = new File(innerFileName);
			                    target_temp = new File(outerFileName);
			                    
			                    
			                    // The stylesheet is copied one character at a time; the nested
			                    // finally blocks close both streams even if reading or writing
			                    // fails, and any failure ends the constructor without a runnable.
			                    FileReader in = new FileReader(source);
			                    try {
			                    FileWriter out = new FileWriter(target_temp);
			                    try {
			                    
			                    
			                    int c;
			                    
			                    while ((c = in.read()) != -1)
			                      out.write(c);
			                    
			                    } finally {
			                    out.close();
			                    }
			                    } finally {
			                    in.close();
			                    }
			                  }
			                  catch (Exception e) {
			                	  System.out.println("Exception in FILE COPY");
			                	  MessageBox.post(e.toString(), r.getString("Error"), MessageBox.ERROR);
			                	  return;
			                  }
			                  
			                  source = new File(innerFileName);
			                  	
			                	try {
			            			// The notice line goes into the copy before its 45th line; a
			            			// failure here is only printed, so the export still runs with
			            			// the unmodified copy.
			            			insertStringInFile(target_temp, 45, note);
			            		} catch (Exception e) {
			            			System.out.println("Exception in Inserting a string"+e); 
			            		}
			            		
					
						IMANComponentRevisionRule.listAllRules(session);
						
						// For example, an item id of EO100 gives EO100.xml.
						fileName = new StringBuffer().append(fileName).append(".xml").toString();
						// Format 3 equals the operation's PLM_XML_FORMAT. Comments and revision
						// rule are empty, the context comes from the registry, and the edited copy
						// is the stylesheet the operation applies and then deletes.
						setRunnable(new EngineeringOrderReportOperation(persistentTarget, 3, r.getString("directory"), fileName, "",
								r.getString("exportStatusMsg"), r.getString("TCXReportsMode"), "",target_temp));
					}
				}
				else
				{
					MessageBox.post(r.getString("message1"),r.getString("message2"),MessageBox.WARNING);
				}
			}
			catch(IMANException ex)
			{
				// Failures while reading item properties are shown modally and leave the command
				// without a runnable.
				MessageBox msgBox = new MessageBox(ex);
				msgBox.setModal(true);
				msgBox.setVisible(true);
			}
		}
	
	/**
	 * Inserts the change notice line before the given line of the file.
	 */
	private void insertStringInFile(File inFile, int lineno, String  noteNo) throws Exception 
	{
	    // temp file
	    File outFile = new File("$$$$$$$$.tmp");

	    // input
	    FileInputStream fis  = new FileInputStream(inFile);
	    try {
	    BufferedReader in = new BufferedReader(new InputStreamReader(fis));

	    // output
	    FileOutputStream fos = new FileOutputStream(outFile);
	    try {
	    PrintWriter out = new PrintWriter(fos);

	    // The notice is placed between the registry strings input1 and input2.
	    String noteLine = r.getString("input1")+noteNo+r.getString("input2");
	    String thisLine;
	    int i =1;
	    while ((thisLine = in.readLine()) != null) {
	        if(i == lineno) out.println(noteLine);
	        out.println(thisLine);
	        i++;
	    }

	    out.flush();
	    out.close();
	    in.close();
	    } finally {
	    fos.close();
	    }
	    } finally {
	    fis.close();
	    }

	    // The original is deleted and the temporary file, created relative to the working
	    // directory, is renamed to take its place.
	    inFile.delete();
	    outFile.renameTo(inFile);
	} 
	}
