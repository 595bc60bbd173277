/*
 * Final step of an item-type attribute wizard. When the user confirms, it rebuilds the stored list
 * of custom attributes and saves it as a text dataset. The yes button queues a ProcessThread on
 * the session, and that thread runs startProcess. startProcess merges the existing attribute lines
 * with the add or delete step's list and writes them to a temp file through createFile, print and
 * closeFile. It then finds or creates a shared folder with createFolder, and createDataset
 * attaches the file. createFile sets the import path, type and working directory fields, and
 * createDataset and the cleanup read them, so createFile must run first.
 */
package com.velnerix.iman.types.itemtypewizard;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ItemTypeWizardFinalPanel extends AbstractWizardStepPanel
{

    private JButton yesButton;
    private JLabel confirmLabel;
    
    private IMANComponentItemType targetItemType;
    private IMANSession theSession;

    private ProgressIndicator pi;

    /**
     * Reset to null at the start of each createFile call; createDataset imports a file only when
     * this is non-null and non-empty.
     */
    private String importFileName   = null;    // fully pathed import file Name
    private String importFileType   = null;    // import file type
    private String importRefType    = null;    // import reference type    
    /**
     * Working directory taken from the wizard panel; startProcess removes it after the dataset is
     * updated.
     */
    private String writeFileDir     = "";      // fully pathed tmp directory

    private ItemTypeWizardPanel panel;
    /**
     * Merged attribute lines for one run; filled by startProcess and emptied again at the end of
     * that run.
     */
    private Vector finalAttrVec;
    /**
     * Existing attribute lines, in which each item type's block starts with a "<Type>" line and
     * ends with a "</Type>" line.
     */
    private Vector attrVec;    

    protected AIFDesktop desktop = null;
    
    private Registry registry;
    
    /**
       Creates a new ItemTypeWizardFinalPanel.
    */
    public ItemTypeWizardFinalPanel(AbstractWizardPanel wizardPanel)
    {
        super(wizardPanel);
    }

    
    /**
     * Must be called before the panel is shown, because it builds every component and field that
     * addNotify, setPanelDisplay and startProcess use.
     */
    public void setFinalPanel(IMANSession session, IMANComponentItemType itemType, Vector attrVec)
    {
        this.targetItemType = itemType;
        this.attrVec        = attrVec;

        theSession  = session;
        registry    = Registry.getRegistry(this);
        finalAttrVec = new Vector();

        // The owning wizard must be an ItemTypeWizardPanel; its getPanel indexes 0, 1 and 2 are
        // read as the home, add and delete steps.
        panel = (ItemTypeWizardPanel) wizardPanel;

        yesButton = new JButton(registry.getString("yes"));
        confirmLabel = new JLabel(registry.getString("confirmCreateAttr"));
        pi = new ProgressIndicator();

        JPanel buttonsPanel = new JPanel(new HorizontalLayout());
        
        buttonsPanel.add("left.bind.left.center", confirmLabel);
        buttonsPanel.add("left.nobind.left.center", yesButton);
        
        JPanel mainPanel = new JPanel(new VerticalLayout());
        mainPanel.add("top.nobind.left.center",buttonsPanel);
        mainPanel.add("unbound.bind.left.top",pi);
        
        JPanel stepHeaderPanel = new JPanel(new HorizontalLayout());
        stepHeaderPanel.add("left.bind.left.center", new JLabel(
                             registry.getOverlayImageIcon(
                             "stepBackground.ICON", "finish32.ICON",
                              ImageUtilities.TOP)));
        stepHeaderPanel.add("unbound.bind.center.top", mainPanel);
        
        this.setLayout(new VerticalLayout());
        this.add("top.nobind.left.top", 
            new JLabel(registry.getString("itemTypeAttrFinalHeader"), 
            JLabel.CENTER));
        this.add("top.bind", new Separator());
        this.add("unbound.nobind.left.center", stepHeaderPanel);
        
        yesButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The work is queued as a session operation instead of running in the
                    // listener, so file and server calls stay off the Swing event thread; that is
                    // why every dialog later goes through invokeAndWait.
                    ProcessThread processThread         = new ProcessThread(registry.getString("processingInputs.MESSAGE"));        
                    theSession.queueOperation(processThread);                    
                }
            }
        );
    }

    public void setPanelDisplay(boolean isDisplayed)
    {
        yesButton.setEnabled(isDisplayed);
    }

    public void setAttrVec(Vector attrVec)
    {
        this.attrVec = attrVec;
    }
    
    /**
     * Runs each time the panel is added to a container, so button states and the progress label
     * are refreshed on every visit to this step.
     */
    public void addNotify()
    {
        super.addNotify();
        this.setButtons();
    }

    /**
     * Next and Finish stay disabled until startProcess finishes and re-enables Next. The single
     * progress step label depends on whether the home step chose add or delete.
     */
    private void setButtons()
    {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        
        String[] strArray;
        if(((ItemTypeWizardHomePanel)panel.getPanel((short) 0)).isAddAttrSelected() == true)
            strArray  = new String[]{registry.getString("creatingAttr")};
        else
            strArray  = new String[]{registry.getString("deletingAttr")};            
        
        pi.setSteps(strArray);
    }

    /**
     * Writes the merged attribute list to a file and stores it in the custom attribute dataset.
     */
    private void startProcess()
    {
        FileOutputStream fileOutputStream   = null;
        PrintWriter out                     = null;

        // Copies the field into a local, so a setAttrVec call during a run does not change the
        // list being merged.
        Vector attrVec = this.attrVec;
        registry = Registry.getRegistry(this);
        int size        = 0;
        int attrVecSize = 0;
        String successMessage = "";
        String failMessage    = "";
        String msgTitle       = "";
        int error                           = 0;

        // Navigation is locked while the run is in progress; Home, Next and Close are re-enabled
        // after all steps.
        yesButton.setEnabled(false);
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);

        ItemTypeWizardHomePanel home = (ItemTypeWizardHomePanel)panel.getPanel((short) 0);
        ItemTypeWizardAddNewAttrPanel add = (ItemTypeWizardAddNewAttrPanel)panel.getPanel((short) 1);
        ItemTypeWizardDeleteAttrPanel delete = (ItemTypeWizardDeleteAttrPanel)panel.getPanel((short) 2);

        Vector vec = null;

        // The home step's choice picks both the source list (added or deleted attributes) and the
        // three message strings used by every dialog below.
        if(home.isAddAttrSelected()== true){
            vec = add.getAttributesAdded();
            successMessage = registry.getString("attrAdded.MESSAGE");
            failMessage = registry.getString("attrNotAdded.MESSAGE");
            msgTitle = registry.getString("attrAdded.TITLE");
        }
        else{
            vec = delete.getAttributesDeleted();
            successMessage = registry.getString("attrDeleted.MESSAGE");
            failMessage = registry.getString("attrNotDeleted.MESSAGE");
            msgTitle = registry.getString("attrDeleted.TITLE");
        }

        // A null list gives size 0, so only the kept existing lines are written.
        if(vec != null)
            size = vec.size();

        // Example: a target type whose toString is "Part" gives the markers "<Part>" and
        // "</Part>".
        String searchStr1 = "<".concat(this.targetItemType.toString()).concat(">");
        String searchStr2 = "</".concat(this.targetItemType.toString()).concat(">");

        boolean found = false;

        if(attrVec != null)
            attrVecSize = attrVec.size();

        // Drops the target type's whole block, markers included, and keeps everything else in
        // order. Example: [<A>, x, </A>, <Part>, y, </Part>] with target Part keeps [<A>, x,
        // </A>]. If the closing marker never appears, every line after the opening one is dropped.
        for(int i=0; i<attrVecSize; i++)
        {
            String attrName = attrVec.elementAt(i).toString();
            if(attrName.equals(searchStr1))
            {
                found = true;
                continue;
            }
            else if(found == true)
            {
                if(attrName.equals(searchStr2))
                {
                    found = false;
                    continue;
                }
            }
            else{
                finalAttrVec.addElement(attrName);
            }
        }

        // The add or delete step's lines are appended after the kept lines, so the target type's
        // content always ends up at the end of the file.
        for(int i=0; i<size; i++)
        {
            String attrName = vec.elementAt(i).toString();
            finalAttrVec.addElement(attrName);
        }

        // attrVecSize is reused here as the merged count that drives the write loop.
        if(finalAttrVec != null)
            attrVecSize = finalAttrVec.size();

        try
        {
                // If this throws, out stays null, so print writes nothing and closeFile skips it;
                // later steps still run and error is set to 1.
                fileOutputStream = createFile();
                out = new PrintWriter(fileOutputStream, true);
        }
        catch (IMANException ex)
        {
            try
            {
                // Type 3 makes MessageBoxPost show an error box with the exception text as detail.
                SwingUtilities.invokeAndWait(new MessageBoxPost(failMessage, ex.toString(), msgTitle,
                                                         3, null));
            }
            catch(Exception e)
            {
            }
            
            error = 1;
        }
        catch (IOException ex)
        {
            try
            {
                SwingUtilities.invokeAndWait(new MessageBoxPost(failMessage, ex.toString(), msgTitle,
                                                         3, null));
            }
            catch(Exception e)
            {
            }
            
            error = 1;
        }

        // Each merged entry becomes one line; the PrintWriter was built with auto-flush, so every
        // println is flushed.
        for(int i=0; i<attrVecSize; i++)
        {
             String attrStr = finalAttrVec.elementAt(i).toString();
             print(out, attrStr);
        }

        // The stream is closed before createDataset imports the file from disk.
        closeFile(fileOutputStream, out);

        IMANComponentFolder folderComp = null;
        try
        {
            folderComp = createFolder();
        }
        catch(IMANException ex)
        {
            try
            {
                SwingUtilities.invokeAndWait(new MessageBoxPost(failMessage, ex.toString(), msgTitle,
                                                         3, null));
            }
            catch(Exception e)
            {
            }
            error = 1;
        }

        try
        {
            // Receives null here if createFolder failed above.
            createDataset(folderComp);
        }
        catch(IMANException ex)
        {
            try
            {
                SwingUtilities.invokeAndWait(new MessageBoxPost(failMessage, ex.toString(), msgTitle,
                                                         3, null));
            }
            catch(Exception e)
            {
            }
            error = 1;
        }

        try
        {
            // Deletes the temp directory only after the dataset has imported the file.
            panel.removeWorkingDir(writeFileDir);
        }
        catch(IMANException ex)
        {
            try
            {
                SwingUtilities.invokeAndWait(new MessageBoxPost(failMessage, ex.toString(), msgTitle,
                                                         3, null));
            }
            catch(Exception e)
            {
            }
            error = 1;
        }

        pi.setNextStep();
        wizardPanel.getNextButton().setEnabled(true);
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getCloseButton().setEnabled(true);

        // The field outlives a run, so it is cleared to keep the next run from appending to this
        // one's lines.
        this.finalAttrVec.removeAllElements();

        //show a dialog
        if(error == 0)
        {
            try
            {
                // Shown only when no step set error; type 1 makes MessageBoxPost show an
                // information box.
                SwingUtilities.invokeAndWait(new MessageBoxPost(successMessage, null, msgTitle,
                                                         1, null));
            }
            catch(Exception e)
            {
            }
        }
        // Returns the wizard to the home step (index 0).
        panel.setPanel(0);
    }

   /**
    * Accepts nulls, so it can be called after a failed createFile; an IOException is shown through
    * the exception variant of MessageBoxPost.
    */
   void closeFile(FileOutputStream fileOutputStream, PrintWriter out)
   {
        try
        {
            if (fileOutputStream != null)
                fileOutputStream.close();
            if (out != null)
                out.close();
        }
        catch (IOException ex)
        {
            try
            {
                SwingUtilities.invokeAndWait(new MessageBoxPost(null, null, null, 3, ex));
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Does nothing when out is null, which lets the write loop run even when the file could not be
     * opened.
     */
    public void print(PrintWriter out, String label)
    {
        if (out != null)
            out.println(label);
    }

    /**
     * Clears importFileName first, so a failure here leaves it null and createDataset skips the
     * import. The working directory must already exist, or an IMANException naming it is thrown.
     * Each run overwrites the same fixed file name in that directory.
     */
    public FileOutputStream createFile() throws IOException, IMANException
    {
        FileOutputStream fileOutputStream = null;
        File file = null;
        importFileName = null;
        writeFileDir = panel.getWorkingDir();
        if (!((new File(writeFileDir)).isDirectory()))
        {
            // error!
            String errorMessage = theSession.getRegistry()
                                            .getString("createDirFailed");
            throw new IMANException(errorMessage + " " + writeFileDir);
        }

        String tmpFileName = "ItemAdditionalAttributes.txt";
        
        // The path is joined with "/", and createDataset later imports the file by this string.
        importFileName     = writeFileDir.concat("/").concat(tmpFileName);
        importFileType     = "Text";
        importRefType      = "Text";

        file = new File(writeFileDir, tmpFileName);
        fileOutputStream = new FileOutputStream(file);
        return fileOutputStream;
    }
    
    /**
     * Looks up the "Text" dataset type and reuses the dataset the wizard panel holds. If the panel
     * holds none, it creates one owned by user "infodba" and pastes it into folderComp. It then
     * replaces the dataset's files with the file written by createFile.
     */
    public void createDataset(IMANComponentFolder folderComp) throws IMANException
    {
        String name                         = null;
        String description                  = null;
        int size                            = 0;
        registry = Registry.getRegistry(this);        
        IMANComponentDatasetType dsType     = null;
        IMANComponentDataset dataset        = null;
        name        = "Item Type Custom Data";
        description = "This dataset stores all the Custom Attributes required for the creation of an Item";
        size        = 0;
        try
        {
             dsType =  (IMANComponentDatasetType)theSession.getTypeComponent("Text");
        }
        catch(IMANException ex)
        {
            throw ex;
        }
        
        // A null return means no custom-data dataset exists yet, which selects the
        // create-and-paste branch.
        dataset = panel.getDatasetComponent();

        boolean datasetExist =  false;
        if (dataset == null)
            datasetExist = false;
        else
            datasetExist = true;

        try
        {
            IMANComponentUserType userTypeComp =
                (IMANComponentUserType) theSession.getTypeService().getTypeComponent("User");
            IMANComponentUser userComp = userTypeComp.find("infodba");

            if (datasetExist == false)
            {                    
                dataset     = dsType.create(name, description, "CustomAttr", "A",
                                                                        "Text");
                // Ownership is reassigned only when the creating user is not "infodba".
                if(((IMANComponentUser)dataset.getReferenceProperty("owning_user")).getUserId().equals("infodba") == false)
                    dataset.setReferenceProperty("owning_user", userComp);   // set to infodba

                try
                {                                
                    IMANComponent[] comps               = new IMANComponent[]{dataset};
                    Boolean linkOption                  = Boolean.FALSE;
                    IMANComponent[] targets             = new IMANComponent[]{folderComp};

                    // The paste command is built through the registry key "pasteCommand" with the
                    // dataset, target folder and a false link flag; executeModal blocks until the
                    // paste completes.
                    PasteCommand pasteCommand =
                        (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{comps, targets, linkOption});
                    pasteCommand.setFailBackFlag(true);
                    pasteCommand.executeModal();
                }
                catch (Exception e)
                {
                    // Any other exception is wrapped, so callers only handle IMANException.
                    if (e instanceof IMANException)
                        throw (IMANException) e;
                    throw new IMANException(e.toString());
                }
            }

            if (importFileName != null && importFileName.length() > 0)
            {
                theSession.setStatus(registry.getString("importingFile"));

                try
                {
                    String[] importFileNames   = new String[]{importFileName};
                    String[] importReferences  = new String[]{importRefType};
                    String[] importFileTypes   = new String[]{importFileType};
                    String[] importFileFormats = new String[]{"Plain"};

                    // The unlock sits in the finally block, so the dataset is released even if
                    // removing or setting files fails.
                    dataset.lock();
                    try
                    {
                    // For an existing dataset, every file under the "Text" reference is removed
                    // first, so the dataset ends up holding only the new file; the type array has
                    // one "Text" entry per file name.
                    if (datasetExist == true)
                    {
                        String[] fileNames  = dataset.getFileNames("Text");
                        size = 0;
                        if(fileNames != null)
                            size = fileNames.length;
                        String[] fileType   = new String[size];
                        for(int i=0; i<size; i++){
                            fileType[i]   = "Text";
                        }
                        dataset.removeFiles(fileNames, fileType);
                    }
                    // Imports one file: the written path, type "Text", format "Plain", reference
                    // "Text".
                    dataset.setFiles(importFileNames, importFileTypes, importFileFormats,
                                     importReferences);
                    }
                    finally
                    {
                        dataset.unlock();
                    }
                }
                catch (Exception e)
                {
                    if (e instanceof IMANException)
                        throw (IMANException) e;
                    throw new IMANException(e.toString());
                }
            }
        }
        catch (IMANException e)
        {
            throw e;
        }
    }

    /**
     * Scans the children of user "infodba"'s home folder for a folder whose object_name is exactly
     * "Item Types Custom Attributes" and returns the first match. If there is none, it creates
     * that folder, makes "infodba" its owner and pastes it into the home folder. Any failure is
     * rethrown as an IMANException.
     */
    public IMANComponentFolder createFolder() throws IMANException
    {
        IMANComponentFolder folderComp = null;
        registry = Registry.getRegistry(this);        
        try
        {
                IMANComponentUserType userTypeComp =
                    (IMANComponentUserType) theSession.getTypeService().getTypeComponent("User");
                IMANComponentUser userComp = userTypeComp.find("infodba");
                IMANComponentFolder homeFolder = userComp.getHomeFolder();
                AIFComponentContext[] comp = homeFolder.getChildren();
                int iLen = comp.length;
                boolean found = false;
                for(int i=0; i<iLen; i++){
                    InterfaceAIFComponent icomp = comp[i].getComponent();
                    if(icomp instanceof IMANComponentFolder){
                        IMANComponent ich = (IMANComponent)icomp;
                        if(ich.getIMANProperty("object_name").getStringValue().equals("Item Types Custom Attributes")){
                             found = true;
                             folderComp = (IMANComponentFolder)ich;
                             break;
                        }
                    }
                }
                if(found == false)
                {
                    String folderType       = "Folder";
                    String folderName       = "Item Types Custom Attributes";
                    String folderDesc       = "This folder stores all the Custom Attributes required for the creation of an Item";                
                    IMANComponentFolderType folderCompType = (IMANComponentFolderType) theSession.getTypeComponent(folderType);
                    folderComp = folderCompType.create(folderName, folderDesc, folderType);
                    if(((IMANComponentUser)folderComp.getReferenceProperty("owning_user")).getUserId().equals("infodba") == false)                
                        folderComp.setReferenceProperty("owning_user", userComp);   // set to infodba

                    IMANComponent[] comps = new IMANComponent[]{folderComp};
                    IMANComponent[] targets = new IMANComponent[]{homeFolder};

                    PasteCommand pasteCommand =
                        (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{comps, targets, desktop});
                        pasteCommand.setFailBackFlag(true);           
                    pasteCommand.executeModal();            
                }
        }
        catch(Exception ex)
        {
            if (ex instanceof IMANException)
                throw (IMANException)ex;
            throw new IMANException(ex.toString());
        }
        return folderComp;
    }

    /**
     * Session operation whose executeOperation runs startProcess when the session executes the
     * queued item.
     */
    private class ProcessThread extends AbstractAIFOperation
    {
        public ProcessThread(String name)
        {
            super(name);
        }

        public void executeOperation()
        {
            startProcess();
        }
    }

    /**
     * Runnable passed to invokeAndWait so message boxes open on the event thread. A non-null ex
     * posts the exception itself. Otherwise type 3 shows an error box with detail text, and any
     * other type shows an information box without the detail text.
     */
    private class MessageBoxPost implements Runnable
    {
        String detailMsg = null;
        String msg = null;
        String title = null;
        int type;
        IOException ex;


        public MessageBoxPost(String msg, String detailMsg, String title, int type, IOException ex)
        {
            this.detailMsg = detailMsg;
            this.msg = msg;
            this.title = title;
            this.type = type;
            this.ex = ex;
        }
        public void run()
        {
            if(ex == null)
            {
                if(type == 3)
                    MessageBox.post(msg, detailMsg, title, MessageBox.ERROR);
                else
                    MessageBox.post(msg, title, MessageBox.INFORMATION);
            }
            else
            {
                MessageBox.post(ex);
            }
        }
    }
    
}
