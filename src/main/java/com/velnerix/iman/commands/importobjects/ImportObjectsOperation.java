/*
 * Runs one object import in a format chosen by an integer code, and reports the result through
 * message boxes, optional log viewers and a system monitor. Each constructor fills only the fields
 * its format reads. executeOperation branches on importFormat to the import/export service, the
 * PIE service, or the dataset and paste calls for review packages. Monitoring starts before the
 * branch and stops after it, carrying the last selected component name. Afterwards getSuccessFlag
 * reports the outcome, while checkForMessageInLogFile and ReadLogFile turn a JT import log into
 * warning text.
 */
package com.velnerix.iman.commands.importobjects;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ImportObjectsOperation extends AbstractAIFOperation
{

    /**
     * These are the codes executeOperation compares with importFormat; a value outside 0 to 5
     * matches no branch.
     */
    protected static final int iMAN_FORMAT = 0;
    protected static final int AP203_FORMAT = 1;
    protected static final int AP214_FORMAT = 2;
    protected static final int PLM_XML_FORMAT = 3;
    protected static final int JT_IMPORT_FORMAT = 4;
    protected static final int REVIEW_PCKG_FORMAT = 5;

    private Registry registry;
    private IMANSession session;
    private IMANComponentFolder targetFolder;

    /**
     * These hold the selected and excluded components for the iMAN_FORMAT import; the other
     * constructors leave them null.
     */
    private Vector vectorSelectedObjects;
    private Vector vectorExcludedObjects;

    private String directory;
    private String importFileName;
    private String importContext;
    private boolean viewLogFile;
    private int importFormat;
    /**
     * importIcRev goes to the PLM XML and JT imports, while importItemRev is the revision a review
     * package dataset is named after and pasted into.
     */
    private IMANComponentItemRevision importIcRev;
    private IMANComponentItemRevision importItemRev;

    private boolean successFlag = false;
    private String dsType = null;
    private String namedRef = null;

    /**
     * iMAN Object Import
     **/
    public ImportObjectsOperation(IMANSession session, String directory,
            Vector vectorSelectedObjects, Vector vectorExcludedObjects,
            int importFormat, IMANComponentFolder targetFolder, String name)
    {
        super(name);
        this.session = session;
        this.vectorSelectedObjects = vectorSelectedObjects;
        this.vectorExcludedObjects = vectorExcludedObjects;
        this.directory = directory;
        this.importFormat = importFormat;
        this.targetFolder = targetFolder;
    }

    /**
     * Step AP203/AP214 Import
     **/
    public ImportObjectsOperation(IMANSession session, String importFileName,
            int importFormat, boolean viewLogFile, String name)
    {
        super(name);
        this.session = session;
        this.importFileName = importFileName;
        this.viewLogFile = viewLogFile;
        this.importFormat = importFormat;
    }

    /**
     * PLM XML Import
     **/
    public ImportObjectsOperation(IMANSession session, String importFileName,
            int importFormat, String importContext, String name,
            IMANComponentItemRevision plmxmlimportIcRev)
    {
        super(name);
        this.session = session;
        this.importFileName = importFileName;
        this.importFormat = importFormat;
        this.importContext = importContext;
        this.importIcRev = plmxmlimportIcRev;
    }

    /**
     * JT Import
     **/
    public ImportObjectsOperation(IMANSession session, String importFileName,
            int importFormat, String importContext, boolean viewLogFile,
            String name, IMANComponentItemRevision importIcRev)
    {
        super(name);
        this.session = session;
        this.importFileName = importFileName;
        this.importFormat = importFormat;
        this.importContext = importContext;
        this.viewLogFile = viewLogFile;
        this.importIcRev = importIcRev;
    }

    /**
     * Import a review package dataset
     */
    public ImportObjectsOperation(IMANSession session, String importFileName,
            int importFormat, String name,
            IMANComponentItemRevision importItemRev, String dsType,
            String namedRef)
    {
        super(name);
        this.session = session;
        this.importFileName = importFileName;
        this.importFormat = importFormat;
        this.importItemRev = importItemRev;
        this.dsType = dsType;
        this.namedRef = namedRef;
    }

    /**
     * Overridden inherited method
     *
     * @exception Exception cuando ocurre un error.
     */
    public void executeOperation() throws Exception, IMANException
    {
        // lastComponentName stays empty unless the iMAN_FORMAT branch fills it, and isOn stays
        // false when the monitor is absent or disabled, which skips both stop calls.
        int monitorId = 18;
        String lastComponentName = "";
        boolean isOn = false;
        boolean reviewImportFailed = false;
        // Both placeholders are replaced once the service is found and start succeeds; if the
        // session returns no service, monitorService becomes null, but isOn is then still false,
        // so it is never used.
        SystemMonitorInfo info = new SystemMonitorInfo();
        IMANSystemMonitorService monitorService = new IMANSystemMonitorService();
        try
        {
            monitorService = session.getIMANSystemMonitorService();
            if ((monitorService != null))
            {
                isOn = monitorService.is_enabled(monitorId);
                if (isOn == true)
                {
                    info = monitorService.start(monitorId);
                }
            }
            registry = Registry.getRegistry(this);
            IMANImportExportService importExportService = session.getImportExportService();
            IMANPIEService pieService = session.getIMANPIEService();
            if (importFormat == AP203_FORMAT || importFormat == AP214_FORMAT)
            {
                // STEP import of importFileName; viewLogFile is forwarded to the service, yet the
                // confirmation below is posted whether or not it is set.
                File logFileName = importExportService.stepImport(
                        importFileName, 0, viewLogFile);
                // The question comes before the null check, so answering yes when no log was
                // returned shows nothing.
                if (ConfirmationDialog.post(
                        registry.getString("viewLogFile.TITLE"), registry
                                .getString("viewStepLogFile.MSG")) == ConfirmationDialog.YES)
                {
                    if (logFileName != null)
                    {
                        final File logFile = logFileName;
                        // The viewer is queued on the Swing event thread, and this method
                        // continues without waiting for it.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                StringViewerDialog vd = new StringViewerDialog(
                                        logFile);
                                vd.setVisible(true);
                            }
                        });
                    }
                }
            }
            else if (importFormat == PLM_XML_FORMAT || importFormat == JT_IMPORT_FORMAT)
            {
                // PLM XML and JT share this PIE call with the same file, context and revision;
                // only JT then scans the log.
                File logFile = pieService.importObjectsFromPLMXML(
                        importFileName, importContext, importIcRev);
                if( importFormat == JT_IMPORT_FORMAT )
				{
                    // The result is null for a missing log and an empty string when the log has no
                    // matches; both skip the message box.
                    String errString = checkForMessageInLogFile(logFile);
                    if( errString != null && !errString.equals("") )
                    {
                        final String errStr = errString;
                        Runnable r = new Runnable()
				        {
								public void run()
                                {
                                    MessageBox mb = new MessageBox( 
                                            registry.getString( "importErrors.MSG" ),
                                            errStr, registry.getString( "importErrors.TITLE" ),
                                            MessageBox.WARNING, false);
                                    mb.setModal( true );
                                    mb.setVisible( true );
                                }
                            };
                        try
                        {
                            // invokeAndWait blocks this thread until the modal box is closed, so
                            // the log-viewer question below comes only after the warnings are
                            // dismissed; a failure while waiting is printed and the import
                            // continues.
                            SwingUtilities.invokeAndWait(r);
                        }
                        catch( Exception exp )
                        {
                            exp.printStackTrace();
                        }
                    }
                }
				
                // Unlike the STEP branch, the user is asked only when viewLogFile is set and a log
                // exists, because && stops at the first false operand.
                if (viewLogFile == true && logFile != null
                        && ConfirmationDialog.post(registry.getString(
                                "viewLogFile.TITLE"), registry
                                .getString("viewLogFile.MSG")) == ConfirmationDialog.YES)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            StringViewerDialog vd = new StringViewerDialog(
                                    logFile);
                            vd.setVisible(true);
                        }
                    });
                }
            }
            else if (importFormat == iMAN_FORMAT)
            {
                IMANComponent[] selected = null;
                IMANComponent[] excluded = null;
                // Both vectors are read through size(), so this format needs non-null vectors.
                int v1Size = vectorSelectedObjects.size();
                int v2Size = vectorExcludedObjects.size();
                // An empty vector leaves its array null, so imanImport receives null rather than a
                // zero-length array.
                if (v1Size > 0)
                {
                    selected = new IMANComponent[v1Size];
                    for (int i = 0; i < v1Size; i++)
                    {
                        selected[i] = (IMANComponent) vectorSelectedObjects.elementAt(i);
                        // After the loop this holds the text of the last selected component, which
                        // the monitor records; for example, selecting A, B and C leaves C's
                        // toString().
                        lastComponentName = selected[i].toString();
                    }
                }
                if (v2Size > 0)
                {
                    excluded = new IMANComponent[v2Size];
                    for (int i = 0; i < v2Size; i++)
                        excluded[i] = (IMANComponent) vectorExcludedObjects.elementAt(i);
                }
                importExportService.imanImport(directory, selected, excluded);
                // Without a given folder, the objects go to the user's new stuff folder; the field
                // is overwritten, so a second run reuses that folder.
                if (targetFolder == null)
                    targetFolder = session.getUser().getNewStuffFolder();
                targetFolder.insertRelated("contents",
                        vectorSelectedObjects, -1);
            }
			else if( importFormat == REVIEW_PCKG_FORMAT ) 
			{
                IMANComponentDataset dataset = null;
                try
                {
                    // The dataset name is the item id, a slash and the revision id; for example,
                    // item 1000 revision A gives 1000/A.
                    String dsName = importItemRev.getItem().getProperty("item_id") + "/"
                            + importItemRev.getProperty("item_revision_id" );
                    // dsType selects the type component and is also the third argument to create,
                    // while the second argument is dsType followed by Dataset; for example, PCF
                    // gives PCFDataset.
                    dataset = ((IMANComponentDatasetType)session.getTypeComponent(dsType)).create(
                            dsName, dsType + "Dataset", dsType );
                    // paste the dataset into the item revision
                    InterfaceAIFComponent[] targetComps = new InterfaceAIFComponent[] {importItemRev};
                    IMANComponent[] componentsToPaste = new IMANComponent[] {dataset};
                    // The paste command class is looked up in the registry under pasteCommand and
                    // built with the dataset, the revision and the current desktop; executeModal
                    // runs it before the files are attached.
                    AbstractAIFCommand pasteCommand = (AbstractAIFCommand)registry.newInstanceForEx("pasteCommand", new Object[] {
                        componentsToPaste, targetComps, session.getCurrentDestkop() });
                    pasteCommand.executeModal();
                    String[] import_files =  {importFileName};
                    String[] format = {"pcf", "zip"};
                    String[] version = {"Plain"};
                    String[] fileNamedRefs = {namedRef};
                    // The import file is attached under namedRef with the format and version
                    // arrays above.
                    dataset.setFiles( import_files, format, version, fileNamedRefs );
                }
                catch (Exception e)
                {
                    // Failures in this branch are shown here and do not reach the IMANException
                    // handler below.
                    MessageBox mb = new MessageBox(e);
                    mb.setModal(true);
                    mb.setVisible(true);
                    reviewImportFailed = true;
                }
            }
            // This is reached after whichever branch ran, or after none for an unknown code, so an
            // unknown code still stops the monitor and sets successFlag to true.
            if (isOn == true)
            {
                info.getMetricvalues()[0].numericid32(0);
                info.getString32().string_value(lastComponentName.getBytes());
                monitorService.stop(monitorId, info.getHandle(), 0, info
                        .getInfosize(), info.getMetriccount(), info
                        .getMetrictypes(), info.getString32(), info
                        .getMetricvalues());
            }
            // Reached only when no exception escaped the try. An IMANException leaves this false,
            // and so does a failed review package import.
            successFlag = !reviewImportFailed;
        }
        catch (IMANException imanException)
        {
            // Only IMANException is caught here; other exceptions leave through the throws clause
            // with successFlag still false. The box is modal, so the monitor stops only after the
            // user closes it.
            MessageBox mb = new MessageBox(imanException);
            mb.setModal(true);
            mb.setVisible(true);
            if (isOn == true)
            {
                // Here the metric carries the exception's hash code instead of 0, and 1 takes the
                // place of the 0 that the success path passes to stop.
                info.getMetricvalues()[0]
                        .numericid32(imanException.hashCode());
                info.getString32().string_value(lastComponentName.getBytes());
                monitorService.stop(monitorId, info.getHandle(), 1, info
                        .getInfosize(), info.getMetriccount(), info
                        .getMetrictypes(), info.getString32(), info
                        .getMetricvalues());
            }
        }
    }

    /**
     * True only after executeOperation finished without an IMANException or a failed review
     * package import.
     */
    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    /**
     * Returns a two-element list: index 0 holds the WARNING: lines and index 1 the ERROR: entries.
     * A read failure is printed, and whatever was gathered so far is returned.
     */
    private ArrayList ReadLogFile(File logFile)
    {
        ArrayList errNWarList = new ArrayList();
        ArrayList errList = new ArrayList();
        ArrayList warList = new ArrayList();
        String errorStr = null;
        String warningStr = null;
        String objIdTitle = null;
        BufferedReader reader = null;
        errNWarList.add(warList);
        errNWarList.add(errList);
        try
        {
            String buffer;
            reader = new BufferedReader(new FileReader(logFile));
            while ((buffer = reader.readLine()) != null)
            {
                if (buffer.startsWith("WARNING:"))
                {
                    warningStr = buffer;
                    warList.add(warningStr);
                }
                // A line with " Id " after its first character sets the current title from its
                // last Id onward; for example, Object Id 42 gives Id 42, which stays in effect
                // until the next such line.
                if (buffer != null && buffer.lastIndexOf(" Id ") > 0)
                {
                    objIdTitle = buffer.substring(buffer.lastIndexOf("Id"));
                }
                
                // Only a line that is exactly ERROR: counts; the line after it is consumed as its
                // message and is not checked for a warning or an Id.
                if (buffer.equals("ERROR:"))
                {
                    String errorString = reader.readLine();
                    // Before any Id line the title is null, giving For null Error: followed by the
                    // message, and an ERROR: on the last line gives a null message.
                    errorStr = "For " + objIdTitle + " Error: " + errorString;
                    errList.add(errorStr);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception closeEx)
                {
                }
            }
        }
        return errNWarList;
    }
    /**
     * Joins a log's entries into one newline-separated text for the JT warning box; the result is
     * null for a null or missing file and empty when nothing matched.
     */
    public String checkForMessageInLogFile( File logFile )
    {
        String errString = null;
        if( logFile != null )
		{
            if( logFile.exists() )
            {
                ArrayList errNWarList = ReadLogFile(logFile);
                // errList receives index 0, which ReadLogFile fills with WARNING: lines, and
                // warList receives index 1, its ERROR: entries, so warnings come first; for
                // example, one of each gives the warning line, a newline, For Id 42 Error: y and a
                // newline.
                ArrayList errList = (ArrayList) errNWarList.get(0);
                ArrayList warList = (ArrayList) errNWarList.get(1);
                StringBuffer errorbuf = new StringBuffer();
                
                for (int k = 0; k < errList.size(); k++)
                {
                    errorbuf = errorbuf.append((String) errList.get(k))
                            .append("\n");
                }
                for (int l = 0; l < warList.size(); l++)
                {
                    errorbuf = errorbuf.append((String) warList.get(l))
                            .append("\n");
                }
                errString = errorbuf.toString();
            }
        }
        return errString;
    }

    

}
