/*
 * Lets the user pick a watermark stamp, either typed text or a file path, then exports the files
 * referenced by the selected datasets into an export directory and launches pvprint.exe on them
 * with a -stamp argument. The constructor stores the session and selection and reads the export
 * directory, then initializeDialog builds and shows the window. The radio button listeners switch
 * which input is active and call validateEntries, which gates the print button. The print listener
 * finds the executable, gathers and orders the files, and runs the process through
 * buildPrintCommand.
 */
package com.velnerix.iman.commands.visprintwatermark;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.visprint.VisPrintCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * This dialog prints the files of the selected datasets with pvprint.exe and a watermark stamp.
 * The stamp is either a text or the path of a file.
 *
 */

//*****************************************************************************
//*****************************************************************************

public class PrintWatermarkDialog extends AbstractAIFDialog  {   
	   
	  
	/**
	 * Enabled only by validateEntries or by an approved choice in the import file chooser.
	 */
	protected JButton printButton;
	
	private JButton cancelButton;
	private JButton importButton;
	private JRadioButton stringButton;
	private JRadioButton fileButton;
	private JFileChooser fileChooser; 
	private JTextField userStamp;
	private JTextField filePath;
	
	
	protected Frame parent = null;
	
  	protected IMANSession session = null;
  	
  	private Registry r = null;
  	
  	/**
  	 * Selection passed by the caller; when null the dataset lookup is skipped and the print action
  	 * reports that nothing is selected.
  	 */
  	private InterfaceAIFComponent[] comps = null;
  	
  	private String imanRoot = null;
  	
  	/**
  	 * Install folder tried first; the print action overwrites it with the fallback name when the
  	 * executable is not found here, and that change persists for later presses.
  	 */
  	private String visPath = "ExpressVisualization";
  	
  	/**
  	 * Read from the registry key IMANExportDir; exported files are written here and their printed
  	 * paths are this value followed directly by the file name.
  	 */
  	private String tmpDir = null;
  	
  	/**
  	 * Set by the print action only when the executable exists; if it is still null after both
  	 * folders are tried, a FileNotFoundException is thrown.
  	 */
  	private String pvprintExe = null;
  	
 
  
//*****************************************************************************

 /**
  * Creates and shows the PrintWatermarkDialog window.
  * 
  * @param compsPassed is the array of selected objects in workspace browser or subscription browser.
  */
    
/**************/	
  public PrintWatermarkDialog(Frame frame, InterfaceAIFComponent[] compsPassed, 
		IMANSession session)
  {
	// Created modal, but initializeDialog switches it to non-modal before it is shown.
	super(frame,true);
	  
		this.session = session;
		
		this.comps  = compsPassed;
		
		this.r = Registry.getRegistry(this);
		
		
		this.tmpDir = r.getString("IMANExportDir");
		
		// Initialize the dialog window
		
		initializeDialog();
		
    }	

/**************/	

  private void initializeDialog()
  {
	  
	  		this.r = Registry.getRegistry(this);
	  
			setTitle(r.getString("command.TITLE"));
			
		
			// create panels
	
			JPanel p = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
			
			this.getContentPane().add(p);
			
			this.setModal(false);
						
			JPanel stampPanel = new JPanel(new PropertyLayout());
						
			JPanel bp = new JPanel(new ButtonLayout());
						
			JLabel image = new JLabel(r.getImageIcon("visprint.ICON"),
					SwingConstants.CENTER);
			
			String serverencoding = IMANSession.getServerEncodingName(session);
			
			new FilterDocument(240, serverencoding);
			
			new FilterDocument(240, serverencoding);
			
			FilterDocument filter = new FilterDocument(32, serverencoding); // for stamp
			
			// super.paint runs first so the required-field marking drawn by
			// Painter.paintIsRequired lands on top of the field.
			this.userStamp = new JTextField(filter,"",20)
			{
				public void paint( Graphics g )
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
			};
					
			this.userStamp.setBorder(new EtchedBorder());
			
			// Each key release re-evaluates the print button, so it follows the text as the user
			// types.
			this.userStamp.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					validateEntries();
				}
			});
			
			this.filePath = new JTextField(20)
			{
				public void paint( Graphics g )
				{
					super.paint(g);
					Painter.paintIsRequired(this, g);
				}
			};
			
			this.filePath.setBorder(new EtchedBorder());
			
			this.filePath.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					validateEntries();				
				}
			});
			
			// Starting state matches the text option being selected: the stamp field is active,
			// and the path field and import button are disabled.
			this.filePath.setEnabled(false);
			
			this.userStamp.setEnabled(true);
			
			
			// importButton
			
			this.importButton = new JButton(r.getImageIcon("importButton.ICON"));
			this.importButton.setMargin(new Insets(0,0,0,0));
			this.importButton.setToolTipText(r.getString("importButton.TIP"));
			this.importButton.setFocusPainted(true);
			this.importButton.setEnabled(false);
			
			this.importButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A new chooser is made on every press; on approval the path is filled in and
					// printing is enabled directly, since the field is then non-empty.
					fileChooser = new JFileChooser();
					int rVal = fileChooser.showDialog(
						session.getCurrentDestkop(), null);
						
					if ( rVal == JFileChooser.APPROVE_OPTION )
					{
						filePath.setText(fileChooser.getSelectedFile().getAbsolutePath());
						printButton.setEnabled(true);
					}
				}
			});
			
			
			this.stringButton = new JRadioButton(r.getString("text"));
			
			this.stringButton.setSelected(true);
			
			this.fileButton = new JRadioButton(r.getString("path"));
			
			// The group keeps the two options exclusive, and one is selected from the start, so
			// exactly one of the isSelected checks below holds.
			ButtonGroup designation = new ButtonGroup();
			
			designation.add(this.stringButton);
			
			designation.add(this.fileButton);
			
			this.stringButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Action events also fire when an already selected option is clicked again;
					// the guard keeps the state changes tied to the current selection.
					if (stringButton.isSelected())
					{
						importButton.setEnabled(false);
						
						filePath.setEnabled(false);
						
						userStamp.setEnabled(true);
						
						validateEntries();
					
					}
				}
			});
			
			this.fileButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (fileButton.isSelected())
					{
						filePath.setEnabled(true);
						
						importButton.setEnabled(true);
						
						userStamp.setEnabled(false);
						
						validateEntries();
					
					}
				}
			});
			

				
			this.printButton = new JButton(r.getString("printCommand.TITLE"));
	
			// Uses the first character of the registry string, so an empty mnemonic string would
			// throw StringIndexOutOfBoundsException.
			this.printButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
			
			this.printButton.setEnabled(false);
			
			this.printButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String stamp = null;
					
					if (stringButton.isSelected())
					{
						stamp  = userStamp.getText();
					
					} else if (fileButton.isSelected())
					{
						stamp = filePath.getText();
						
						File fileStamp = new File(stamp);
						
						// Only an error box is posted here; the action continues and the path is
						// still passed to the print command.
						if (!fileStamp.exists())
							MessageBox.post(parent, r.getString("noFile"), r.getString("Title"), MessageBox.ERROR);
						
					}
					
					try
					{
						
						// Locate pvprint.exe below the installation root
						
						imanRoot = r.getString("runnerCommand");
						
						
						// The installation root is whatever precedes "/portal" in the runner
						// command, e.g. "C:/app/portal/run.bat" gives "C:/app"; if "/portal" is
						// absent, indexOf returns -1, substring throws, and the catch below shows
						// the error.
						int path = imanRoot.indexOf("/portal");
						
						imanRoot = imanRoot.substring(0,path);
						
						File visExe = new File(imanRoot + "\\" + visPath + "\\VVCP\\pvprint.exe");
						
						if (visExe.exists())
						{
							pvprintExe = imanRoot + "\\" + visPath + "\\VVCP\\pvprint.exe";
						
						} else {
							
							// Fallback install folder name, tried only when the first location has
							// no executable.
							visPath = "expvis";
				
							visExe = new File(imanRoot + "\\" + visPath + "\\VVCP\\pvprint.exe");
							
							if (visExe.exists())
								pvprintExe = imanRoot + "\\" + visPath + "\\VVCP\\pvprint.exe";
						
						}
						
						
						if (pvprintExe == null)
							throw new FileNotFoundException(imanRoot + "\\" + visPath + "\\VVCP\\pvprint.exe");
						
						IMANComponentDataset[] viewDatasets = null;
					
						if (comps != null) 
						{					
							viewDatasets = VisPrintCommand.getDatasets(comps);
						} 						
						
						ArrayList files = new ArrayList();
						
						if ((viewDatasets != null) && (viewDatasets.length > 0)) 
						{ 			    
							for (int i = 0; i < viewDatasets.length; i++) 
							{
								
								// Only named references that are IMANComponentImanFile instances
								// are exported; other reference types are ignored.
								IMANComponent[] imanFiles = viewDatasets[i].getNamedReferences();
								
								for (int j = 0; j < imanFiles.length; j++) 
								{
									
									if (imanFiles[j] instanceof IMANComponentImanFile) 
									{ // Export referenced files to the temporary directory.
									
										IMANComponentImanFile iFile = (IMANComponentImanFile) imanFiles[j];
										
										String tempDir = tmpDir;
										
										String filePathName = iFile.getPath();
										
										// The name keeps its leading backslash, e.g. path
										// "D:\vol\part.pdf" gives "\part.pdf", so tempDir +
										// filename below forms a full path without adding a
										// separator.
										String filename = filePathName.substring(filePathName.lastIndexOf("\\"),filePathName.length());
										
										File sourceFile = new File(tempDir, filename);
										
										iFile.getFile(tempDir, filename);
										
										files.add(tempDir + filename);
										
									} 
									
								}
							}
							
							
							ArrayList fileParm = new ArrayList();
							
							ArrayList pdfFiles = new ArrayList();
							
							ArrayList otherFiles = new ArrayList();
							
							// PDF files are passed before all other files
							for (int z = 0; z < files.size(); z++)
							{
								
								// Classification is a case-sensitive substring test on the whole
								// path: "a.PDF" goes to otherFiles, while "x.pdf.txt" counts as a
								// PDF.
								if (files.get(z).toString().indexOf(".pdf") >= 0)
								{
									
									pdfFiles.add(files.get(z).toString());
								
								}  else
								{
									
									otherFiles.add(files.get(z).toString());
								
								}
								
							}
							
							// Relative order within each group is kept, giving all PDFs in export
							// order followed by all other files.
							fileParm.addAll(pdfFiles);
							
							fileParm.addAll(otherFiles);
							
							Runtime runExe = Runtime.getRuntime();
							
							Process procCreate;
							
							// Both branches build the same argument array; exec with an array
							// passes the stamp as one argument even when it contains spaces.
							if (( stamp != null ) && (stringButton.isSelected()) )
							{	
								
							procCreate = runExe.exec(buildPrintCommand(pvprintExe, stamp, fileParm));
								
							} else if ( ( stamp != null ) && (fileButton.isSelected()) )
							{
								
								procCreate = runExe.exec(buildPrintCommand(pvprintExe, stamp, fileParm));
							}
						
							// Disposes right after launching, without waiting for the process or
							// reading its exit status.
							dispose();
							
						} else 
						{
							
							// Reached when there is no selection or no datasets; the dialog stays
							// open so the user can cancel.
							MessageBox.post(parent, r.getString("noSelection"), r.getString("printCommand.TITLE"), MessageBox.INFORMATION);;
						
						}
						
					}  catch (Exception ex)
					{
								// On any failure the dialog stays open and the error is printed to
								// the console and shown to the user.
								ex.printStackTrace();
								MessageBox.post(parent, ex.toString(), r.getString("printCommand.TITLE"), MessageBox.INFORMATION);
					}
					
				}

				
			});
			
				
			this.cancelButton = new JButton(r.getString("cancel"));
			
			this.cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
			
			// Cancel closes the dialog through the library's dispose listener.
			this.cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
			
			p.add("top.nobind.left", image);
			
			p.add("top.bind", new Separator());
			
			stampPanel.add("1.1.right.top.preferred.preferred", this.stringButton);
			
			stampPanel.add("1.2.center.center.preferred.preferred", this.userStamp);
		
			stampPanel.add("2.1.left.top.preferred.preferred", this.fileButton);
			
			stampPanel.add("2.2.right.top.preferred.preferred", this.filePath);
			
			stampPanel.add("2.3.center.center.preferred.preferred", this.importButton);
			
			
			bp.add(printButton);
						
			bp.add(cancelButton);
						
			JPanel p2 = new JPanel(new VerticalLayout());
						
			p2.add("unbound.bind.center.top", stampPanel);
			
			JPanel p3 = new JPanel(new HorizontalLayout());
		
			p3.add("unbound.bind.left.top",p2);
		
			p.add("unbound.bind.left.top", p3);
			
			
			p.add("bottom.bind.center.top", bp);
						
			p.add("bottom.bind", new Separator());
			
			// Packing first gives the window its final size, which centerToScreen needs before it
			// is made visible.
			this.pack();
			
			this.centerToScreen(1.00,0.75);
			
			this.setVisible(true);
			
  }
  
//*****************************************************************************  
  
  
	private String[] buildPrintCommand(String exe, String stamp, ArrayList fileArgs)
	{
		// Produces exe, "-stamp", stamp, then the files in order; e.g. stamp "DRAFT" with two
		// files gives a five-element array. With no exported files only the first three elements
		// remain.
		ArrayList command = new ArrayList();
		command.add(exe);
		command.add("-stamp");
		command.add(stamp);
		command.addAll(fileArgs);
		return (String[]) command.toArray(new String[command.size()]);
	}
  
//***************************************************************************** 
  
	protected void validateEntries()
	{
		
		// Enables printing when the field of the selected radio button has text; text left in the
		// inactive field does not count.
		if( (stringButton.isSelected() && userStamp.getText().length() > 0) || (fileButton.isSelected() && filePath.getText().length() > 0) )
		{
			this.printButton.setEnabled(true);
		} else
		{
			this.printButton.setEnabled(false);
		}
		
	}
  
  
//***************************************************************************** 
  
}
//*****************************************************************************

// End of file
