/*
 * Runs one export of the selected components and picks its path from the integer export format.
 * The paths are a native export to sites, a STEP export (AP203/AP214), a PLM XML or JT export
 * through the PIE service, an export through an application interface, or a review package built
 * on disk. The constructors only store options. executeOperation does all the work: it takes the
 * session from the first target, times the run with the System Monitor when that is enabled, and
 * shows dialogs for log files and errors. The review-package path exports one item revision's
 * datasets to a server folder and moves them into a local contents folder. writeToHtml then writes
 * a summary and updates the package forms, and the folder is packed with a zip or PCF tool and
 * deleted. openNewAI opens the application interface after a successful export when asked.
 */
package com.velnerix.iman.commands.exportobjects;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FileFilter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 *	Operation class for ExportObjectsCommand.
 */
public class ExportObjectsOperation extends AbstractAIFOperation {
    // These specify the format for export.
    protected static final int iMAN_FORMAT = 0;
    /**
     * Each constant selects one branch of executeOperation; AP203 and AP214 share the STEP branch,
     * and the value itself is passed on to stepExport as its format argument.
     */
    protected static final int AP203_FORMAT = 1;
    protected static final int AP214_FORMAT = 2;
    protected static final int PLM_XML_FORMAT = 3;
    protected static final int APP_INTERFACE_FORMAT = 4;
    /**
     * JT_EXPORT reads jtEditableTargets, which only the constructor taking a BOM-line array sets;
     * REVIEW_PCKG_FORMAT reads the package fields declared below.
     */
    protected static final int JT_EXPORT=5;
    protected static final int REVIEW_PCKG_FORMAT=6;

    // The target(s) of the export.
    private InterfaceAIFComponent[] target = null;    
    /**
     * BOM lines handed to exportObjectsToJT as a second list next to the targets; read only in the
     * JT branch.
     */
    private IMANComponentBOMLine[] jtEditableTargets = null;

	// The sites for export.
	private IMANComponent[] sites = null;

	// Name of the target directory to receive the output.
	private String directory = null;

	// Name of the target file.
	private String fileName = null;

	// Comments for the export.
	private String comments = null;

	// The reason for export.
	private String reason = null;

	// The revision rule to use for filtering out revisions.
	private String revisionRule = null;

	// The format for the export.
	private int exportFormat = iMAN_FORMAT;

	// Option to indicate if the export log files should be shown.
	private boolean viewLogFile = false;

	// Option to indicate if the exported PLM XML file should be shown.
	private boolean viewPLMXMLFile = false;

	// Option to indicate if the session preferences should be used.
	private boolean useSessionPrefs = false;

	// Option to indicate export should be done in the background.
	private boolean backgroundMode = false;

	// Option passed to the application interface for partial exports.
	private boolean partial = false;

	// Option to indicate if the application interface should be opened after export.
	private boolean openOnExport = false;

	//	The session.
	private IMANSession session = null;

	// The registry.
	private Registry registry;
      
	/**
	 * fileFilterTypes is a comma-delimited list of dataset types: the UG check looks for
	 * ",UGMASTER," and ",UGPart," with commas on both sides, and "DirectModel," is removed from it
	 * when a JT assembly is chosen. pcfOptionsList is split on whitespace into extra PCF tool
	 * arguments, and the e-mail address is written into the revision form.
	 */
	private String fileFilterTypes = "", pcfOptionsList="", recepientsEmailAddress = "";
	private String recepientsName = "";
        /**
         * When true, the package-building review export ends by opening urlName through openMail.
         */
        private boolean mailToOption= false;
	/**
	 * Makes the review export create a jtassy folder, drop DirectModel from the type filter, pass
	 * true to exportDatasets and delete that folder afterwards.
	 */
	private boolean jtAssemblySelected=false;
	private String urlName="";
	// The target application interface.
	private IMANComponentAppInterface ai = null;
	// The context for export.
	private String context = null;    
	/**
	 * Package type: compared with the registry's zip and pcf strings to choose the archive tool,
	 * and written into the HTML summary and the revision form.
	 */
	private String container=null;
	/**
	 * Item revision whose datasets the review-package branch exports and whose item and revision
	 * forms writeToHtml updates.
	 */
	private IMANComponentItemRevision itemRevision=null;   
    /**
     * When non-null, the review-package branch only fetches dataset files and uses this value,
     * lower-cased, as their file extension.
     */
    private String containerDS=null;
	
    /**
     * Passed to the application interface's exportObjects; it stays false unless the last
     * constructor sets it.
     */
    private boolean incrementalUpdate;

	/**
	 * Native-format export to a directory and a set of sites with a reason; useSessionPrefs and
	 * backgroundMode go straight to imanExport.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] target, int exportFormat, String directory, String reason, IMANComponent[] sites, String name, boolean useSessionPrefs, boolean backgroundMode) {
		super(name);
		this.target = target;
		this.exportFormat = exportFormat;
		this.sites = sites;
		this.directory = directory;
		this.reason = reason;
		this.useSessionPrefs = useSessionPrefs;
		this.backgroundMode = backgroundMode;
	}

	/**
	 * STEP export into directory and fileName with comments; viewLogFile is passed to stepExport
	 * as well.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] target, int exportFormat, String directory, String fileName, String comments, String name, boolean viewLogFile) {
		super(name);
		this.target = target;
		this.exportFormat = exportFormat;
		this.directory = directory;
		this.fileName = fileName;
		this.comments = comments;
		this.viewLogFile = viewLogFile;
	}

	/**
	 * JT export: jtEditableTargets are handed on together with the targets, the context and the
	 * revision rule.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] target, IMANComponentBOMLine[] jtEditableTargets, int exportFormat, String directory, String fileName, String name, String context, String revisionRule,boolean viewLogFile) {
		super(name);
		this.target = target;
		this.jtEditableTargets=jtEditableTargets;
		this.exportFormat = exportFormat;
		this.directory = directory;
		this.fileName = fileName;
		this.context = context;
		this.revisionRule = revisionRule;
		this.viewLogFile =viewLogFile;
	}

	/**
	 * PLM XML export without log viewing, since viewLogFile keeps its default of false.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] target, int exportFormat, String directory, String fileName, String comments, String name,String context, String revisionRule) {
		super(name);
		this.target = target;
		this.exportFormat = exportFormat;
		this.directory = directory;
		this.fileName = fileName;
		this.comments = comments;
		this.context = context;
		this.revisionRule = revisionRule;
	}

	/**
	 * PLM XML export that can offer the returned log file for viewing.
	 */
	public ExportObjectsOperation(InterfaceAIFComponent[] target, int exportFormat, String directory, String fileName, String comments, String name ,String context, String revisionRule, boolean viewLogFile) {
		super(name);
		this.target = target;
		this.exportFormat = exportFormat;
		this.directory = directory;
		this.fileName = fileName;
		this.comments = comments;
		this.context = context;
		this.revisionRule = revisionRule;
		this.viewLogFile = viewLogFile;
	}
	/**
	 * Review-package export that builds a zip or PCF archive from the revision's datasets; no
	 * operation name is passed to the superclass.
	 */
	public ExportObjectsOperation(InterfaceAIFComponent[] target, int exportFormat, String directory, String fileName,String container,IMANComponentItemRevision itemRevision,String fileFilterTypes,String pcfOptionsList,String recepientsName,String recepientsEmailAddress,boolean mailToOption,boolean jtAssemblySelected,String urlName) {
		this.target = target;
		this.exportFormat = exportFormat;
		this.directory = directory;
		this.fileName = fileName;
		this.container=container;
		this.itemRevision=itemRevision;
		this.fileFilterTypes  = fileFilterTypes;
		this.pcfOptionsList= pcfOptionsList;
		this.recepientsName=recepientsName;
		this.recepientsEmailAddress = recepientsEmailAddress;
		this.mailToOption= mailToOption;
		this.jtAssemblySelected=jtAssemblySelected;
		this.urlName = urlName; 
	}
        /**
         * Review-package variant that only copies the files of the revision's datasets into
         * directory, named after fileName with containerDS as the extension.
         */
        public ExportObjectsOperation(InterfaceAIFComponent[] target, int exportFormat, String directory, String fileName, String containerDS, 
		IMANComponentItemRevision itemRevision, String recepientsName, String recepientsEmailAddress, boolean mailToOption, String urlName) {
                this.target = target;
		this.exportFormat = exportFormat;
		this.directory = directory;
		this.fileName = fileName;
                this.containerDS=containerDS;
		this.itemRevision=itemRevision;
		this.recepientsName=recepientsName;
		this.recepientsEmailAddress = recepientsEmailAddress;
		this.mailToOption= mailToOption;
		this.urlName = urlName; 
	}


	/**
	 * Same as the nine-argument PLM XML constructor, adding the offer to open the written PLM XML
	 * file.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] components, int exportFormat,  String directory, String fileName, String comments, String name,String context, String revisionRule, boolean viewLogFile , boolean viewPLMXMLFile) {
		this(components, exportFormat, directory, fileName, comments, name, context, revisionRule, viewLogFile) ;
		this.viewPLMXMLFile = viewPLMXMLFile;
	}

	/**
	 * Passes a null revision rule to the nine-argument constructor.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] components, int exportFormat ,String directory, String fileName, String comments, String name,String context, boolean viewLogFile) {
		this(components, exportFormat, directory, fileName, comments, name, context, null, viewLogFile) ;
	}

	/**
	 * Export through an application interface; openOnExport and incrementalUpdate keep their false
	 * defaults.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] target, int exportFormat, IMANComponentAppInterface ai, String name, boolean partial) {
		super(name);
		this.target = target;
		this.ai = ai;
		this.exportFormat = exportFormat;
		this.partial = partial;
	}

	/**
	 * Delegates with incrementalUpdate set to false.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] components, int exportFormat, IMANComponentAppInterface ai, boolean openOnExport, String name, boolean partial) {
	        this(components, exportFormat, ai, openOnExport, name, partial, false);
	}
	
	/**
	 * Application-interface export; openOnExport makes executeOperation call openNewAI once the
	 * export has finished without an IMANException.
	 */
	public ExportObjectsOperation (InterfaceAIFComponent[] target, int exportFormat, IMANComponentAppInterface ai, boolean openOnExport, String name, boolean partial, boolean incrementalUpdate) {
		super(name);
		this.target = target;
		this.ai = ai;
		this.exportFormat = exportFormat;
		this.partial = partial;
		this.openOnExport = openOnExport;
		this.incrementalUpdate = incrementalUpdate;
	}

	/**
	 * Performs the actual operation by exporting the target objects.
	 */
	public void executeOperation() throws IMANException {
		//Put session status to Exporting
		session = (IMANSession)target[0].getSession();
		// The session comes from the first target, so target must hold at least one element; the
		// registry supplies the status text and the dialog titles and messages used below.
		registry = Registry.getRegistry(this);
		session.setStatus(registry.getString("exportStatusMsg"));

		// The message recorded with the System Monitor.
		String aoaMessage = "";
		// The service instance for the System Monitor.
		IMANSystemMonitorService atService = new IMANSystemMonitorService();
		// The System Monitor id used for this operation.
		int atMonitor = 19;
		// Flag indicating if System Monitor is on.
		boolean atOn = false;
		// The SystemMonitorInfo instance passed to the System Monitor.
		SystemMonitorInfo atInfo = new SystemMonitorInfo();

		// atInfo is filled and handed to stop only when the monitor id is enabled. stop is then
		// reached either at the end of this try with status 0 or in the IMANException handler with
		// status 1.
		try {
			atService = session.getIMANSystemMonitorService();
			if (atService != null) {
				atOn = atService.is_enabled(atMonitor);
				if (atOn) {
					atInfo = atService.start(atMonitor);
				}
			}

			IMANImportExportService ies = session.getImportExportService();
			IMANPIEService piService = session.getIMANPIEService();
			IMANComponent[] components = new IMANComponent[target.length];

			// Each target must be an IMANComponent for this cast; aoaMessage keeps only the string
			// of the last target, and that is what the monitor records.
			for(int i = 0; i < target.length; i++) {
				components[i] = (IMANComponent) target[i];
				aoaMessage = components[i].toString();
			}

			// Without an import/export service no branch runs, yet the monitor is still stopped
			// with the success status.
			if (ies != null) {
				if (exportFormat == iMAN_FORMAT) {
					//Export to IMAN File.
					ies.imanExport(components, directory, reason, sites, useSessionPrefs, backgroundMode);
				} else if (exportFormat == AP203_FORMAT || exportFormat == AP214_FORMAT) {
					//Export to STEP Format.
					File logFile = ies.stepExport(components, directory, fileName, exportFormat, 0, comments, viewLogFile);
					// The question is asked even when stepExport returned no log file, and a YES
					// then shows nothing; the viewer itself is created later on the Swing event
					// thread through invokeLater.
					if (ConfirmationDialog.post(registry.getString("viewLogFile.TITLE"), registry.getString("viewLogFile.MSG")) == ConfirmationDialog.YES) {
						if(logFile != null) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									new StringViewerDialog(logFile).setVisible(true);
								}
							});
						}
					}
				} else if (exportFormat == PLM_XML_FORMAT) { 
					// The PIE service is used only when no application interface was given; with
					// an interface the objects go to ai.exportObjects instead.
					if (piService != null && ai == null) {
						File logFile = piService.exportObjectsToPLMXML(context, directory, fileName, revisionRule, components);                         
						boolean bViewFile = viewPLMXMLFile;
						
						if(bViewFile) {
							if(ConfirmationDialog.post(registry.getString("viewPlmxmlFile.TITLE"), registry.getString("viewPlmxmlFile.MSG"))== ConfirmationDialog.YES){
								// The PLM XML output is expected at directory plus separator plus
								// fileName, e.g. "/out" and "a.xml" give "/out/a.xml" where the
								// separator is '/'.
								String plmXmlFile= directory + File.separator + fileName;
                                 //launch the plmxml output in a browser
                                String strCmd[] = new String[1];
                                String mtype = null;
                                
                                File fileDoc = new File(plmXmlFile);
                                
                                // isXMLFile returns false both for HTML content and for a file
                                // with no XML declaration, so such output is copied byte for byte
                                // into a temporary .html file; if the copy throws, strCmd[0] stays
                                // null.
                                if(!isXMLFile(fileDoc)){
                                    // Copy the output to a temporary .html file so it opens as HTML.
                                    try{
                                        File htmlFile = File.createTempFile("plmxmlexport_result",".html");
                                        FileInputStream fis = new FileInputStream(fileDoc);
                                        FileOutputStream fos = new FileOutputStream(htmlFile);

                                        // Copies in 1024-byte blocks; read returns -1 at the end
                                        // of the file and otherwise the count read, so only filled
                                        // bytes are written.
                                        byte[] buf = new byte[1024];
                                        int i = 0;
                                        while ((i = fis.read(buf)) != -1) {
                                            fos.write(buf, 0, i);
                                        }
                                        fis.close();
                                        fos.close();
                                        strCmd[0] = htmlFile.getPath();
                                        
                                    }catch(Exception ioe){
                                        ioe.printStackTrace();
                                    }
                                }else{
                                    strCmd[0] = fileDoc.getPath();
                                }
								
								// The shell opens the chosen path with the text/html MIME type, so
								// an XML file is handed to the same HTML handler.
								AIFShell aifShell = new AIFShell("");
									aifShell.setCommand(strCmd);
									aifShell.setMimeType("text/html");
								aifShell.start(); 
							}
						}
						boolean bViewLogFile = viewLogFile;
						// Log viewing is offered only when viewLogFile was set and the service
						// returned a file.
						if(bViewLogFile && logFile != null) {
							if(ConfirmationDialog.post(registry.getString("viewLogFile.TITLE"), registry.getString("viewLogFile.MSG"))== ConfirmationDialog.YES){
								SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											new StringViewerDialog(logFile).setVisible(true);
									}
								});
							}
						}
					} else if (ai != null){
                                            ai.exportObjects(components, partial, incrementalUpdate);
					}                    
				} else if(exportFormat == JT_EXPORT) {
					// With an application interface set, the JT branch exports nothing.
					if (piService != null && ai == null) {
						// The BOM lines are copied element by element into an IMANComponent array
						// for the call below.
						IMANComponent[] jtEditableComponents = new IMANComponent[jtEditableTargets.length];
						for(int i=0; i<jtEditableTargets.length; i++) {
							jtEditableComponents[i] = jtEditableTargets[i]; 
						}
						File logFile = piService.exportObjectsToJT(context, directory, fileName, revisionRule, components, jtEditableComponents);
						// Holds the collected warning and error lines of the log: null when no log
						// file exists and empty when it has none, so the warning box appears only
						// for non-empty text.
						String errList = checkForMessageInLogFile(logFile);
						if(errList!=null && !errList.equals("")) {
							Runnable r = new Runnable() {
								public void run() {
									MessageBox errMessage = new MessageBox(registry.getString("exportErrors.MSG"),errList,registry.getString("exportErrors.TITLE"),MessageBox.WARNING,false); 
									errMessage.setModal(true);
									errMessage.setVisible(true);
								}
							};
							try {
								// invokeAndWait blocks this thread until the modal box is closed,
								// so the log-view question below comes only after the warnings are
								// dismissed.
								SwingUtilities.invokeAndWait(r);
							} catch(Exception jex) {
								jex.printStackTrace();
							}                            
						}
						boolean bViewLogFile = viewLogFile;
						if(bViewLogFile && logFile != null) {
							if(ConfirmationDialog.post(registry.getString("viewLogFile.TITLE"), registry.getString("viewLogFile.MSG"))== ConfirmationDialog.YES){
								SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											new StringViewerDialog(logFile).setVisible(true);
									}
								});
							}
						}
					}
				}else if(exportFormat == APP_INTERFACE_FORMAT) {
					// Exports straight through the application interface passed to the
					// constructor, with the partial and incremental flags.
					ai.exportObjects(components, partial,incrementalUpdate);
				}else if(exportFormat == REVIEW_PCKG_FORMAT){
					
					// The review package has two modes: with containerDS, the dataset files of
					// itemRevision are fetched straight into directory; otherwise a package is
					// built in a contents folder under directory and archived.
					String revPckgLoc = directory; 
					if (containerDS!=null) {
                        AIFComponentContext[] itemRevChildren=itemRevision.getChildren();
                        // Only datasets directly under the revision are searched; an exception for
                        // one child is printed and the loop goes on to the next.
                        for(int i=0;i<itemRevision.getChildrenCount();i++){
							try{
                            if(itemRevChildren[i].getComponent() instanceof IMANComponentDataset){
								IMANComponent[] namedRefFile=((IMANComponentDataset)itemRevChildren[i].getComponent()).getNamedReferences();
								for(int j=0;j<namedRefFile.length;j++){
									if(namedRefFile[j] instanceof IMANComponentImanFile){
										IMANComponentImanFile imanFile=(IMANComponentImanFile)namedRefFile[j];		
										// Each file reference is fetched into directory under
										// fileName plus the lower-cased containerDS, e.g. "pkg"
										// and "JT" give "pkg.jt".
										String name = fileName.concat("." + containerDS.toLowerCase()); 
										File destFile = new File(revPckgLoc, name);
										imanFile.getFile(revPckgLoc,name);	
									}
								}                                
							}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					} else {
					boolean areUGFilesExported = false;
					boolean isTempExportFailed=false;
					// The server's IMAN_DATA folder plus revpckg is where exportDatasets writes;
					// the contents folder under directory collects the files to archive.
					String imanserverconfig=session.getServerEnvVariable("IMAN_DATA");
					String revPckgLocFolder=imanserverconfig+File.separator+"revpckg";
						File jtFilePath = null;
		
						String downRevPckgCnts= revPckgLoc+File.separator+"contents";
						File fdownRevPckgCnts = new File(downRevPckgCnts);
						// mkdir creates only this one folder, so directory must already exist.
						fdownRevPckgCnts.mkdir();

					String ugFilesPath= revPckgLocFolder+File.separator+"ugfiles";
					File ugFilesLoc = new File(ugFilesPath);
					// True when the filter names ",UGMASTER," or ",UGPart,"; e.g. ",UGPart,Text,"
					// matches, while "UGPart,Text" without a leading comma does not.
					if(!(fileFilterTypes.indexOf(",UGMASTER,")<0 && fileFilterTypes.indexOf(",UGPart,")<0)) {
						// UG parts are first exported to PLM XML into ugfiles, and the .prt files
						// found under ugfiles/fileName are then moved up into the revpckg folder.
						areUGFilesExported = checkAndExportUGData(itemRevision, ugFilesLoc, fileName);
						if(areUGFilesExported) {
							String ugFileName = ugFilesLoc + File.separator + fileName;
							File dir = new File(ugFileName);
							File[] files = dir.listFiles(new FileFilter("*.prt"));
    
							int len=files.length;
							for (int i=0;i<len;i++) {
								File srcFile = files[i];
								File destFile = new File(revPckgLocFolder+File.separator+files[i].getName());
								srcFile.renameTo(destFile);
							}
						}
					}

					// The jtassy folder is created for the assembly export and removed after
					// exportDatasets; replaceFirst removes only the first "DirectModel,", e.g.
					// ",DirectModel,Text," becomes ",Text,".
					if(jtAssemblySelected) {
						String jtFolder=revPckgLocFolder+File.separator+"jtassy";
						jtFilePath = new File(jtFolder);
						jtFilePath.mkdir();	
  						fileFilterTypes=fileFilterTypes.replaceFirst("DirectModel,","");
					}

					try { 
					session.getEXPRService().exportDatasets(itemRevision, revPckgLocFolder, fileFilterTypes, jtAssemblySelected);
					// The server path is the text after the first '@' of config entry 2: for
					// "abc@/data" it is "/data", and with no '@' indexOf gives -1, so the whole
					// entry is kept.
					String[] serverConfigInfo=session.getServerConfigInfo();
						String serverPath = "";
						if(serverConfigInfo[2]!=null) {
							serverPath = serverConfigInfo[2].substring(serverConfigInfo[2].indexOf("@")+1, serverConfigInfo[2].length());
						}
						// The exported revpckg folder is read back through this path, so it must
						// reach the same location exportDatasets wrote to.
						String revPckgLocNew=serverPath+File.separator+"revpckg";

					if(jtAssemblySelected) { 
							deleteDir(jtFilePath);
						} if(areUGFilesExported) {
							deleteDir(ugFilesLoc);
						}

						// Each exported entry is moved into contents: a subfolder's files go into
						// a folder of the same name under contents and the source folder is then
						// deleted, and each entry is also renamed into contents.
						File flocNew= new File(revPckgLocNew);
						String []fileList= null;
						File[] fileArray=null;
						fileList=flocNew.list();
						int filesCount=fileList.length;
						fileArray=flocNew.listFiles();        
						for(int i=0;i<filesCount;i++){
							if(fileArray[i].isDirectory()){
								File destPath= new File(downRevPckgCnts+File.separator+fileArray[i].getName()+File.separator);
								destPath.mkdir();
								File[] innerFileArray=fileArray[i].listFiles(); 
								int innerFilesCount=fileArray[i].list().length;
								for(int j=0;j<innerFilesCount;j++) {
									File srcFile = innerFileArray[j];
									File destFile = new File(destPath +File.separator+innerFileArray[j].getName());
									srcFile.renameTo(destFile);
							}
								deleteDir(fileArray[i]);
							}
							File srcFile = fileArray[i];
							File destFile = new File(downRevPckgCnts +File.separator+fileArray[i].getName());
							srcFile.renameTo(destFile);
						}
						// The summary is written after the move, so its file count and size cover
						// what was moved.
						writeToHtml(fdownRevPckgCnts);    
				}
				catch(Exception ex) {
						// Any failure while exporting or moving skips the archive step through
						// isTempExportFailed; this box is shown from the operation's own thread.
						MessageBox errMessage = new MessageBox(registry.getString("exportErrors.MSG"),ex,registry.getString("exportErrors.TITLE"),MessageBox.ERROR,false); 
						errMessage.setModal(true);
						errMessage.setVisible(true);
						isTempExportFailed = true;
					}
			   
					// container must be non-null here; it chooses zip or PCF by equality with the
					// registry's strings, and any other value builds no archive.
					if(container.equals(registry.getString("zip")) && !isTempExportFailed){
						try {							
					String [] serverConfigInfo =session.getServerConfigInfo();
							String serverPath = "";
							if(serverConfigInfo[3]!=null) {
								// The tool path uses the text after '@' in config entry 3, read
								// the same way as entry 2 above.
								serverPath = serverConfigInfo[3].substring(serverConfigInfo[3].indexOf("@")+1, serverConfigInfo[3].length());
							}
                            // zip runs with -rq on the contents pattern and writes
                            // directory/fileName.zip; waitFor holds the operation until the
                            // process ends.
                            String[] command = new String[] {
                                serverPath + File.separator + "bin" + File.separator + "zip.exe",
                                "-rq",
                                directory + File.separator + fileName + ".zip",
                                downRevPckgCnts + File.separator + "*.*"
                            };
                            Process zip =Runtime.getRuntime().exec(command);
                        zip.waitFor();
                        }catch(Exception e){
							e.printStackTrace();
							MessageBox errMessage = new MessageBox(registry.getString("exportErrors.MSG"),e,registry.getString("exportErrors.TITLE"),MessageBox.ERROR,false); 
							errMessage.setModal(true);
							errMessage.setVisible(true);
						} 
					}
					else if(container.equals(registry.getString("pcf")) && !isTempExportFailed){
						try {      
					String[] serverConfigInfo=session.getServerConfigInfo();
							String serverPath = "";
							if(serverConfigInfo[3]!=null) {
								serverPath = serverConfigInfo[3].substring(serverConfigInfo[3].indexOf("@")+1, serverConfigInfo[3].length());
							}
                            String pcfzip=downRevPckgCnts + File.separator;
                            ArrayList pcfFiles = new ArrayList();
							// Entries are added only if they are not directories. With 3 entries,
							// indices 0 and 1 are checked in the loop and index 2 after it.
							if(fdownRevPckgCnts.listFiles().length>0) {
								for(int i=0; i< fdownRevPckgCnts.listFiles().length-1; i++)
								{
									if(fdownRevPckgCnts.listFiles()[i].isDirectory()==false) 
										pcfFiles.add(pcfzip + fdownRevPckgCnts.list()[i]);
								}
								if(fdownRevPckgCnts.listFiles()[fdownRevPckgCnts.listFiles().length-1].isDirectory()==false)
									pcfFiles.add(pcfzip + fdownRevPckgCnts.list()[fdownRevPckgCnts.list().length-1]);
							}

                            ArrayList pcfCommand = new ArrayList();
                            // The command is PCFUtil.exe -c, then the options, then the target
                            // .pcf path, then the plain files listed in contents.
                            pcfCommand.add(serverPath + File.separator + "bin" + File.separator + "PCFUtil" + File.separator + "PCFUtil.exe");
                            pcfCommand.add("-c");
                            if (pcfOptionsList != null && pcfOptionsList.trim().length() > 0) {
                                // Options are split on runs of whitespace after trimming, so " -a
                                // -b " adds "-a" and "-b"; a null or blank list adds none.
                                String[] pcfOptions = pcfOptionsList.trim().split("\\s+");
                                for (int i = 0; i < pcfOptions.length; i++) {
                                    pcfCommand.add(pcfOptions[i]);
                                }
                            }
                            pcfCommand.add(directory + File.separator + fileName + ".pcf");
                            pcfCommand.addAll(pcfFiles);
                            String[] command = (String[]) pcfCommand.toArray(new String[pcfCommand.size()]);
                            Process zip =Runtime.getRuntime().exec(command);
                            zip.waitFor();                            
                        }catch(Exception e){
							e.printStackTrace();
							MessageBox errMessage = new MessageBox(registry.getString("exportErrors.MSG"),e,registry.getString("exportErrors.TITLE"),MessageBox.ERROR,false); 
							errMessage.setModal(true);
							errMessage.setVisible(true);
						} 
					}
					// The contents folder is removed after the archive step, whether or not an
					// archive was built.
					deleteDir(fdownRevPckgCnts);   
					// The mail link opens only in the package-building mode, after the archive
					// step.
					if(mailToOption) {
						openMail(urlName); 
					}               
			}
		}
            
	        }
			// Reached only when no IMANException escaped: the first metric is set to 0, the
			// message bytes are attached and the run is stopped with status 0.
			if (atOn) {
			  atInfo.getMetricvalues()[0].numericid32(0);
			  atInfo.getString32().string_value(aoaMessage.getBytes());
			  atService.stop(atMonitor, atInfo.getHandle(), 0, atInfo.getInfosize(), atInfo.getMetriccount(), atInfo.getMetrictypes(), atInfo.getString32(), atInfo.getMetricvalues());
			}
		} catch (IMANException e) {
		   // The error is shown modally, the monitor is stopped with status 1 and the exception's
		   // hash code as metric, and the exception is rethrown, so openOnExport is not acted on
		   // after a failure.
		   MessageBox errorBox = new MessageBox(e);
		   errorBox.setModal(true);
		   errorBox.setVisible(true);
		   if (atOn) {
			  atInfo.getMetricvalues()[0].numericid32(e.hashCode());
			  atInfo.getString32().string_value(aoaMessage.getBytes());
			  atService.stop(atMonitor, atInfo.getHandle(), 1, atInfo.getInfosize(), atInfo.getMetriccount(), atInfo.getMetrictypes(), atInfo.getString32(), atInfo.getMetricvalues());
		   }
		   throw e;
		}
		try{
			// Failures while opening the interface are printed and not rethrown, so the export
			// still counts as done.
			if(openOnExport) {
				openNewAI();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Deletes depth-first, because File.delete removes only empty folders, so children must go
	 * before their folder. The first failed child stops the walk and returns false, leaving the
	 * rest in place; a plain file is simply deleted.
	 */
	public boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}	
		return dir.delete();
	}
	/**
	 * Looks for UGMASTER or UGPart datasets, compared without case, directly under itemRevision
	 * and under its child revisions one level down. Each hit exports its owning revision to PLM
	 * XML as fileName.xml in ugFilesPath, with the ConfiguredDataFilesExportDefault setting and an
	 * empty revision rule. result becomes true after the first export that returns, and stays
	 * false when ai is set or the PIE service is missing.
	 */
	private boolean checkAndExportUGData(IMANComponentItemRevision itemRevision, File ugFilesPath, String fileName)
	{
		boolean result = false;

		try {
			AIFComponentContext[] itemRevChildren=itemRevision.getChildren();
			for(int i=0;i<itemRevision.getChildrenCount();i++) {
				if(itemRevChildren[i].getComponent() instanceof IMANComponentDataset){
					String type = ((IMANComponentDataset)itemRevChildren[i].getComponent()).getType();
					if(type.equalsIgnoreCase("UGMASTER") || type.equalsIgnoreCase("UGPart")) {
						ugFilesPath.mkdir();
						IMANComponent[] components = new IMANComponent[1];
						components[0] = (IMANComponent) itemRevision;
						String xmlExportFile = fileName + ".xml";
						try {
							IMANPIEService piService = session.getPIEService();
							if (piService != null && ai == null) {
								piService.exportObjectsToPLMXML("ConfiguredDataFilesExportDefault", ugFilesPath.getAbsolutePath(), xmlExportFile, "", components);
								result = true;
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else if(itemRevChildren[i].getComponent() instanceof IMANComponentItemRevision) {
					// Nested revisions are searched only one level deep, and a hit there exports
					// the nested revision rather than itemRevision.
					AIFComponentContext[] itemRevChildren1 = itemRevChildren[i].getComponent().getChildren();
					for(int j=0; j< itemRevChildren[i].getComponent().getChildrenCount();j++) {
						if(itemRevChildren1[j].getComponent() instanceof IMANComponentDataset){
							String type = ((IMANComponentDataset)itemRevChildren1[j].getComponent()).getType();
							if(type.equalsIgnoreCase("UGMASTER") || type.equalsIgnoreCase("UGPart")) {
								ugFilesPath.mkdir();
								IMANComponent[] components = new IMANComponent[1];
								components[0] = (IMANComponent) itemRevChildren[i].getComponent();
								String xmlExportFile = fileName + ".xml";
								try {
									IMANPIEService piService = session.getPIEService();
									if (piService != null && ai == null) {
										piService.exportObjectsToPLMXML("ConfiguredDataFilesExportDefault", ugFilesPath.getAbsolutePath(), xmlExportFile, "", components);
										result = true;
	                }
								} catch(Exception e) {
									e.printStackTrace();
								}
							}	
	        }
	        }
		}
	        }    
	        }
		 catch(Exception ex)
	    {
		 // An error outside the per-export handlers ends the scan, and result keeps whatever value
		 // it had reached.
		 ex.printStackTrace();
	    }
		return result;
	}   
	/**
	 * Writes fileName.html into the contents folder as a package summary, then updates the package
	 * forms.
	 */
	private void writeToHtml(File fdownRevPckgCnts) {

		// The FileWriter creates this file before the folder is listed, so the HTML file itself is
		// counted among the files below.
		File htmlPath = new File(fdownRevPckgCnts, fileName + ".html");
		try {
			FileWriter htmlWriter = new FileWriter(htmlPath);  
			DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			long fileSize = 0;
			String []fileList= null;
			fileList=fdownRevPckgCnts.list();
			// Sizes are summed over top-level entries only; a subfolder adds File.length of the
			// folder itself, not of its files.
			for(int i=0; i<fileList.length;i++) {
				File innerFile = new File(fdownRevPckgCnts, fileList[i]);
				long length = innerFile.length();
				fileSize=fileSize+length;
			}

			htmlWriter.write("<table>");  
			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("reference") + "</b>"+ "</td>" + "<td>"+
				itemRevision.getItem().getProperty("item_id")+itemRevision.getProperty("item_revision_id") + "</td>" + "</tr>");

			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("sendby") + "</b>" + "</td>" + "<td>"+ itemRevision.getItem().getProperty("owning_user"));

			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("shipdate") + "</b>" + "</td>" + "<td>"+ format.format(date) +"</td>" + "</tr>");
			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("pckgType") + "</b>" + "</td>" + "<td>"+ container +"</td>" + "</tr>");
			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("noofFiles") + "</b>" + "</td>" + "<td>"+ fdownRevPckgCnts.list().length +"</td>" + "</tr>");
			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("recName") + "</b>" + "</td>" + "<td>"+ recepientsName +"</td>" + "</tr>");  
			// Size is shown in units of 1000 bytes using integer division, e.g. 2,500 bytes show
			// as "2 KB".
			htmlWriter.write("<tr>"+"<td>"+ "<b>" +registry.getString("size") + "</b>" + "</td>" + "<td>"+ (fileSize/1000) +" KB" +"</td>" + "</tr>");  
			htmlWriter.write("</table>");
			htmlWriter.write("<br><br><br><br>");
			htmlWriter.write("<b>"+" <c> "+ "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp" + registry.getString("filecontents") +" </c> "+ "</b>"+" <br><br>");

			String []fileList1= null;
			fileList1=fdownRevPckgCnts.list();

				// Files are numbered from 0 in the order File.list returns them.
				for(int i=0; i<fileList1.length;i++) {
				htmlWriter.write("File" + "&nbsp&nbsp&nbsp " + i+":" + "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp" + fileList1[i]+"<br>");
				}
			htmlWriter.close();

			// The item's Review_Pckg Master form records the owning user; the revision's
			// Review_Pckg Revision Master form then gets the date, file count, size, package type
			// and recipient address.
			AIFComponentContext[] items=itemRevision.getItem().getChildren();

                        for(int i=0;i<items.length;i++) {
                                if(items[i].getComponent() instanceof IMANComponentForm) {
                                        IMANComponentForm itemForm=(IMANComponentForm)items[i].getComponent();
                                        if (itemForm.getType().equals("Review_Pckg Master")){
                                            itemForm.setProperty("TCX_RevPMaster_by",itemRevision.getItem().getProperty("owning_user"));
                                        }
                               }
                        }
			
			AIFComponentContext[] revChildren=itemRevision.getChildren();
			for(int i=0;i<revChildren.length;i++) {
				if(revChildren[i].getComponent() instanceof IMANComponentForm) {
					IMANComponentForm revForm=(IMANComponentForm)revChildren[i].getComponent();
					if (revForm.getType().equals("Review_Pckg Revision Master")){
						revForm.setDateProperty("TCX_RevPRMaster_Date", date);
						revForm.setProperty("TCX_RevPRMaster_NumFil", String.valueOf(fdownRevPckgCnts.list().length));
						revForm.setProperty("TCX_RevPRMaster_Size", String.valueOf(fileSize/1000)+"KB");
						revForm.setProperty("TCX_RevPRMaster_PType", container);
						revForm.setProperty("TCX_RevPRMaster_Mailto", recepientsEmailAddress);
	}
                            }
			}
            
		}       
           
		catch (Exception e){
	        // Any failure, including one in the form updates, is only printed, and by then the
	        // HTML may already have been written.
	        e.printStackTrace();
        }
	}

	/**
	 * Scans line by line, ignoring case: the first line containing an XML declaration gives true,
	 * the first containing "<html" gives false, and a file with neither, or a read error, gives
	 * false.
	 */
	private boolean isXMLFile(File file) {
        boolean retValue = false;
        BufferedReader bIn = null;
        try {
            String line = null;
            bIn = new BufferedReader(new FileReader(file));
            if (bIn != null) {
                while((line=bIn.readLine())!=null) {
                    if(line.toLowerCase().indexOf("<?xml version=")!=-1) {
                        retValue = true;
                        break;
                    } else if(line.toLowerCase().indexOf("<html")!=-1){
                        retValue = false;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally, so it is released whichever way the scan ended.
            if (bIn != null) {
                try {
                    bIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return retValue;
    }

	/**
	 * The OpenCommand is created through the registry's openCommand entry with the current desktop
	 * and ai, and runs without blocking; nothing happens when ai is null.
	 */
	public void openNewAI() throws Exception {
		if(ai != null) {
			((OpenCommand) registry.newInstanceForEx("openCommand", new Object[]{session.getCurrentApplication().getDesktop(), ai})).executeModeless();
		}
	}
	/**
	 * Returns a two-element list: lines starting with "WARNING:" first, then the errors. A line
	 * equal to "ERROR:" takes the following line as its message, prefixed with "Error: "; if that
	 * marker is the last line, the message reads "Error: null".
	 */
	private ArrayList ReadLogFile(File f)
	{
		ArrayList ErrWrngList = new ArrayList();
		ArrayList Errlst = new ArrayList();
		ArrayList Wrnglst = new ArrayList();
		BufferedReader in = null;
		String line = null;
		try{
			in = new BufferedReader(new FileReader(f));
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("WARNING:"))
					Wrnglst.add(line);
				else if (line.equals("ERROR:"))
					Errlst.add("Error: " + in.readLine());
			}           
			ErrWrngList.add(Wrnglst);
			ErrWrngList.add(Errlst);          
			in.close();
		}catch(Exception e){e.printStackTrace();}

		return ErrWrngList;
	}
	/**
	 * Joins both lists from ReadLogFile, each line ending in a newline; the first list holds the
	 * warnings, so they come before the error lines. Returns null when the file is null or
	 * missing, and an empty string when nothing matched.
	 */
	public String checkForMessageInLogFile(File file)
	{
		ArrayList lsterr,lstwrng;
		Object werr,wwrng;
		String errList=null;
		if(file!=null && file.exists()){
			ArrayList handle = ReadLogFile(file);
			werr = handle.get(0);
			wwrng = handle.get(1);
			lsterr = (ArrayList)werr;
			lstwrng = (ArrayList)wwrng;
			StringBuffer concatErrWrng = new StringBuffer();
			for(int i = 0; i < lsterr.size(); i++) {
				concatErrWrng =concatErrWrng.append((String)lsterr.get(i)).append("\n");
			}
			for(int i = 0; i < lstwrng.size(); i++) {
				concatErrWrng =concatErrWrng.append((String)lstwrng.get(i)).append("\n");
			}
			errList= concatErrWrng.toString();
			
					}
		return errList;
				}
	
	/**
	 * Opens urlName through the shell as HTML with the shell window hidden, then sleeps 500 ms
	 * after starting it.
	 */
	public void openMail(String urlName)
	{
		AIFShell aifShell=new AIFShell("text/html",urlName);
		aifShell.setFileExtension(".html");
		aifShell.setShellWindowVisible(new Boolean(false));
		aifShell.start();    
		try{
			Thread.sleep(500);
		}catch(Exception e){e.printStackTrace();}
	}
}
