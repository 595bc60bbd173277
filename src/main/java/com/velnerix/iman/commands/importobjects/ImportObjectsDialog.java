/*
 * Shows a modal dialog in which the user picks a source directory or file and imports objects from
 * it in one of five formats: the directory-based iMAN_FORMAT, STEP, PLM XML, a JT zip or a
 * Review_Pckg package. The toggle buttons route to actionPerformed, which sets importFormat and
 * the visible panels. The browse listener checks the chosen path against that format and, for a
 * directory, lists its contents into a check-box tree. OK and Apply call performImport, which
 * builds an ImportObjectsOperation and queues it with this dialog as listener. startOperation and
 * endOperation then lock and restore the controls, show report files and, after OK, dispose the
 * dialog.
 */
package com.velnerix.iman.commands.importobjects;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCheckRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.iman.pse.incrementalchange.AbstractICSelectorPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The import objects dialog lets the user select an iMAN directory from which
 * to import objects. The list of objects in the selected directory is presented
 * in a tree, and the user may select any or all of the objects to import.
 *
 */
public class ImportObjectsDialog
    extends AbstractAIFDialog
    implements InterfaceAIFOperationListener, ActionListener
{
    static final int DOUBLE_CLICK = 2;
    /**
     * Format codes held in importFormat. setStateForSelectedimportFormat sets them from the
     * pressed toggle button, and both the browse listener and performImport choose their extension
     * checks and the ImportObjectsOperation constructor by this value.
     */
    protected static final int iMAN_FORMAT = 0;
    protected static final int AP203_FORMAT = 1;
    protected static final int AP214_FORMAT = 2;
    protected static final int PLM_XML_FORMAT = 3;
    protected static final int JT_IMPORT_FORMAT = 4;
    protected static final int REVIEW_PCKG_FORMAT = 5;
    /**
     * Records which control queued the latest operation. OK and Apply set it just before
     * performImport, and the SetSelectionOperation constructor sets SELECT_BUTTON_CLICKED.
     * endOperation shows reports for anything but SELECT and disposes the dialog only for OK.
     */
    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    protected static final short SELECT_BUTTON_CLICKED = 2;
    protected short okOrApplyOrSelect = OK_BUTTON_CLICKED;

    /**
     * Preference keys that setReportPreferences writes as "true" or "false" under
     * IMAN_preference_all before each iMAN_FORMAT import, one for each of the three report option
     * check boxes.
     */
    public interface ReportKey
    {
    	/** Key used for import completion report preference */
        public static final String COMPLETION_REPORT =
            "IMAN_portal_import_completion_report";

        /** Key used for import preview report preference */
        public static final String PREVIEW_REPORT =
            "IMAN_portal_import_preview_report";

        /** Key used for import continue-on-error preference */
        public static final String CONTINUE_ON_ERROR =
            "IMAN_portal_import_continue_on_error";
    }

    private Frame parentFrame;
    /**
     * Every service lookup casts this to IMANSession; only the incremental change preference
     * lookup checks the type first.
     */
    private AbstractAIFSession session = null;
    /**
     * Only the first constructor sets this. performImport uses its component as the destination of
     * an iMAN_FORMAT import when that component is a folder, and null otherwise.
     */
    private AIFComponentContext target;
    /**
     * Reassigned on each performImport; endOperation removes this dialog from whichever operation
     * it holds at that moment.
     */
    private AbstractAIFOperation importOp; // The operation used to do the import
    private IMANTree objectTree;           // The tree used to display contents
    private JList stepList;
    private JTextField directory;          //Target dir to import objects from
    /**
     * Set by the second constructor and by each browse. validateVisiblePanel picks panels from its
     * extension, and the browse listener keeps the latest chosen file or directory here.
     */
    private File importFile;
    private JButton okButton;
    private JButton browseButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton selectAllButton;
    private JButton selectNoneButton;
    private JButton allButButton;
    private JCheckBox plmxmlLogFileCheckBox;
    private JLabel viewPlmxmlLogFileLabel;
    private JCheckBox jtImportLogFileCheckBox;
    private JLabel jtImportLogFileLabel;
    private iToggleButton plmxmlButton = null;
    private iToggleButton importButton = null;
    private iToggleButton stepButton = null;
    private iToggleButton jtImportButton = null;
    private iToggleButton review_pckgButton = null;
    private SplitPane mainPane = null;
    private JPanel infoPanel = null;
    private JPanel stepInfoPanel = null;
    private JPanel contextPanel = null;
    private JPanel jtImportPanel = null;
    private JPanel review_pckgPanel = null;
    /**
     * Feeds icRev through setICRev; the PLM XML import passes icRev to its operation.
     */
    private ICSelectorPanel icSelectorPanel;
    private IMANComponentItemRevision icRev = null;
    private JComboBox contextComboBox;
    /**
     * Filled by getSelectedContexts with the components of checked and unchecked tree nodes.
     * performImport clears both before each walk, so repeated Apply clicks do not accumulate
     * entries, then hands both to the iMAN_FORMAT operation.
     */
    private Vector vectorSelectedObjects = new Vector();
    private Vector vectorExcludedObjects = new Vector();
    private Registry r;
    /**
     * Starts as iMAN_FORMAT and changes through the toggle buttons; the browse listener also
     * resets it to iMAN_FORMAT whenever it accepts a directory.
     */
    private int importFormat = iMAN_FORMAT;
    private JLabel labelSelectedfile;
    private JTextField textSelectedComp;
    private JLabel directoryLabel;
    private JLabel directoryLabelRP;
    private JLabel icon;
    private JLabel iconRP;
    /**
     * Targets of the current application at construction. The first element fills textSelectedComp
     * and decides whether the dialog opens in Review_Pckg mode.
     */
    InterfaceAIFComponent[] selectedTargets = null;
    /**
     * True only when the ENABLE_JT_export_import preference reads yes or true, case ignored; it
     * controls whether the JT button is visible.
     */
    private boolean enableJTImport = false;
    private JCheckBox previewButton;
    private JCheckBox reportButton;
    private JCheckBox continueButton;
    private JPanel reportOptionsPanel;
    /**
     * Holds the last report file. The Runnable queued in endOperation reads this field when it
     * runs, not a copy taken when it was queued.
     */
    private File file = null;

    /**
     * Constructs an import objects dialog for the specified target in the
     * specfied session.
     *
     * @param parentFrame - The parent frame
     * @param session - The session
     * @param target - The target container node to import objects into.
     */
    public ImportObjectsDialog(
        Frame parentFrame, AbstractAIFSession session, AIFComponentContext target)
    {
        // importFile stays null on this path until the user browses, so performImport works from
        // the directory field text.
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.session = session;
        this.target = target;
        initializeDialog();
    }

    /**
    * Constructs an import objects dialog for the specified import file in the
    * specfied session.
    *
    * @param parentFrame - The parent frame
    * @param session - The session
    * @param importFile - import File selected by user when you right clicked on the file
    */
   public ImportObjectsDialog(
       Frame parentFrame, AbstractAIFSession session, File importFile)
   {
       // No target is stored on this path, so an iMAN_FORMAT import started from this dialog gets
       // a null target folder.
       super(parentFrame, true);
       this.parentFrame = parentFrame;
       this.session = session;
       this.importFile = importFile;
       initializeDialog();
   }
    /**
     * Initializes all elements of the dialog for presentation.
     *
     */
    private void initializeDialog()
    {
        // All labels, icons, messages and file filter extensions below come from this registry, so
        // it must be loaded before any other step of initializeDialog.
        r = Registry.getRegistry(this);
        this.setTitle(r.getString("command.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        // The split pane holds the format toggle buttons on the left and the panels for the active
        // format on the right.
        mainPane = new SplitPane(0);

        JPanel buttonPanel = new JPanel(new VerticalLayout());


        ImageIcon icon_import = r.getImageIcon("importButton.ICON");
        importButton = new iToggleButton(r.getString("import1"), icon_import);
        importButton.setHorizontalTextPosition( SwingConstants.CENTER );
        importButton.setVerticalTextPosition( SwingConstants.BOTTOM );
        importButton.setPreferredSize(new Dimension (60, 60));
        buttonPanel.add("top.bind", importButton);

        ImageIcon icon_step = r.getImageIcon("stepButton.ICON");
        stepButton = new iToggleButton(r.getString("stepexp"), icon_step);
        stepButton.setHorizontalTextPosition( SwingConstants.CENTER );
        stepButton.setVerticalTextPosition( SwingConstants.BOTTOM );
        stepButton.setPreferredSize(new Dimension (60, 60));
        buttonPanel.add("left.unbound", stepButton);

        ImageIcon icon_plmxml = r.getImageIcon("plmxmlButton.ICON");
        plmxmlButton = new iToggleButton(r.getString("plmxml"), icon_plmxml);
        plmxmlButton.setHorizontalTextPosition( SwingConstants.CENTER );
        plmxmlButton.setVerticalTextPosition( SwingConstants.BOTTOM );
        plmxmlButton.setPreferredSize(new Dimension (60, 60));
        buttonPanel.add("left.unbound", plmxmlButton);
        try
        {
            // The JT button is shown only when this preference reads yes or true, case ignored. A
            // missing value leaves enableJTImport false, and any failure is posted and also leaves
            // it false; a session that is not an IMANSession fails here through the cast.
            IMANPreferenceService prefs = ((IMANSession) session).getPreferenceService();
            String[] values = null;
            String value = prefs.getString(IMANPreferenceService.IMAN_preference_all, "ENABLE_JT_export_import");
            if(value != null && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
                enableJTImport = true;
        }
        catch(Exception e)
        {
            MessageBox.post(this, e);
        }

        ImageIcon icon_Review_Pckg = r.getImageIcon("importReview_PckgButton.ICON");
        review_pckgButton = new iToggleButton(r.getString("review_pckg"), icon_Review_Pckg);
        review_pckgButton.setHorizontalTextPosition(SwingConstants.CENTER);
        review_pckgButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        review_pckgButton.setPreferredSize(new Dimension (120, 60));
        // The Review_Pckg button is placed only for users for whom isExpressUser returns true,
        // though it still receives a listener below. The preselection at the end of this method
        // clicks it only under the same check.
        if(ExpressPreferenceCheck.getInstance().isExpressUser())
        {
        	buttonPanel.add("left.unbound", review_pckgButton);
        }

        ImageIcon icon_jt = r.getImageIcon("jtButton.ICON");
        jtImportButton = new iToggleButton(r.getString("jtImport"), icon_jt);
        jtImportButton.setToolTipText(r.getString("jtImport"));
        jtImportButton.setHorizontalTextPosition( SwingConstants.CENTER );
        jtImportButton.setVerticalTextPosition( SwingConstants.BOTTOM );
        jtImportButton.setPreferredSize(new Dimension (60, 60));
        // The JT button is always added to the panel but stays hidden unless enableJTImport is
        // true.
        jtImportButton.setVisible(enableJTImport);
        buttonPanel.add("left.unbound", jtImportButton);

        this.getContentPane().add(mainPane);
        mainPane.setLeftComponent(buttonPanel);
        JPanel subPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        mainPane.setRightComponent(subPanel);

        // This dialog handles all five format buttons. actionPerformed tells them apart by action
        // command, and any command that matches none of the specific cases selects iMAN_FORMAT.
        importButton.addActionListener(this);
        stepButton.addActionListener(this);
        plmxmlButton.addActionListener(this);
        review_pckgButton.addActionListener(this);
        jtImportButton.addActionListener(this);

        infoPanel = new JPanel(new HorizontalLayout(10, 10, 2, 5, 0));
        stepInfoPanel = new JPanel(new HorizontalLayout(10, 10, 2, 5, 0));
        contextPanel = new JPanel(new PropertyLayout());
        jtImportPanel = new JPanel(new PropertyLayout());
        reportOptionsPanel = new JPanel(new HorizontalLayout(2, 5, 5, 0, 0));
        JPanel directoryPanel = new JPanel(new HorizontalLayout());
        JPanel actionPanel = new JPanel(new ButtonLayout());
        // The root is a placeholder labelled Import. constructTree replaces only its children, and
        // getSelectedContexts skips it.
        objectTree =
            new IMANTree(new IMANTreeNode("Import"));

        DefaultListModel defaultListModel = new DefaultListModel();
        stepList = new JList(defaultListModel);

        // Associate a renderer with the tree
        final Dimension checkBoxSize =
            new IMANTreeCheckRenderer().getCheckBoxPreferredSize();
        objectTree.setCellRenderer(new IMANTreeCheckRenderer());

        // Create a scroll pane for the tree, and instantiate a listener
        // that toggles a node's check box when it is clicked.
        JScrollPane scrollPane = new JScrollPane(objectTree);
        // Toggles a node's check state only when the press lands inside the check box at the left
        // of its row. The row bounds keep their origin and are shrunk to the check box size: with
        // a row starting at x=40 and a 16-pixel box, only x from 40 to 55 toggles. A null client
        // value counts as unchecked, so the first hit sets TRUE.
        objectTree.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e)
                {

                    int x = e.getX();
                    int y = e.getY();
                    int row = objectTree.getRowForLocation(x, y);
                    TreePath path = objectTree.getPathForRow(row);
                    // A null path means the press hit no row, so nothing toggles.
                    if (path != null)
                    {
                        Rectangle rect = objectTree.getRowBounds(row);
                        if (rect == null)
                            return;
                        rect.setSize(checkBoxSize);
                        if (!rect.contains(x, y))
                            return;
                        IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
                        Boolean select = (Boolean) node.getClientData();
                        if (select != null && select.booleanValue())
                            select = Boolean.FALSE;
                        else
                            select = Boolean.TRUE;
                        node.setClientData(select);

                        // Re-expands from the root and repaints so that the changed check mark is
                        // drawn at once.
                        objectTree.expand(((IMANTreeNode) objectTree.getRootNode()).getTreePath());
                        objectTree.validate();
                        objectTree.repaint();
                    }
                }
        });
        objectTree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Incremental change support needs the site preference to be exactly "true" or "True".
        // Otherwise, or when the session is not an IMANSession or the lookup fails, the selector
        // panel is built with a null application.
        String sINCRTChangeEnable = "";
        if(session instanceof IMANSession){
			try {
				IMANPreferenceService prefs = ((IMANSession) session).getPreferenceService();
				sINCRTChangeEnable = prefs.getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");

    		} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
    	}
	    if(sINCRTChangeEnable.equals("true") || sINCRTChangeEnable.equals("True"))
			icSelectorPanel = new ICSelectorPanel((IMANSession)session);
		else
		  	icSelectorPanel = new ICSelectorPanel((AbstractAIFUIApplication)null);





        // Review_Pckg mode swaps directoryLabel for directoryLabelRP and icon for iconRP; every
        // other mode shows the first of each pair.
        directoryLabel  = new JLabel(r.getString("importDirectory"));
        directoryLabelRP = new JLabel(r.getString("importDirectoryReviewPckg"));
        directoryLabelRP.setVisible(false);


        // Read-only: only the browse listener changes this text, and performImport treats it as
        // the import source path.
        directory = new JTextField(32);
        directory.setEditable(false);
        // Opens where the filechooser cookie points. The browse listener rewrites that cookie
        // after each selection, so the next chooser opens in the same place.
        final JFileChooser fileDlg =
            new JFileChooser(Utilities.getCookie("filechooser", "ImportExportObject.DIR", true));
        
        final ImportObjectsFileFilter fileFilter =
            new ImportObjectsFileFilter(r.getString("fileChooserFileFilterExtensions"), r.getString("fileChooserFileFilterDescription"));
        final ImportObjectsFileFilter jtFileFilter =
            new ImportObjectsFileFilter(r.getString("fileChooserJTFileFilterExtensions"), r.getString("fileChooserJTFileFilterDescription"));
        // PLM XML files may carry either of two registry-supplied extensions, so this filter takes
        // an array.
        final ImportObjectsFileFilter plmxmlFileFilter =
            new ImportObjectsFileFilter(new String[] {r.getString("fileChooserXMLFileFilterExtensions"), r.getString("fileChooserPLMXMLFileFilterExtensions")}, r.getString("fileChooserPLMXMLFileFilterDescription"));
        final ImportObjectsDirFileFilter dirFileFilter =
            new ImportObjectsDirFileFilter(r.getString("fileChooserDirFilterDescription"));
        final ImportObjectsFileFilter review_pckgFileFilter;
    	String[] rp_FileExt = null;
        rp_FileExt = r.getStringArray("fileChooserReview_PckgFileFilterExtensions");
        review_pckgFileFilter=
            	new ImportObjectsFileFilter(rp_FileExt,r.getString("fileChooserReview_PckgFileFilterDescription"));


        fileDlg.addChoosableFileFilter(fileFilter);
        fileDlg.addChoosableFileFilter(plmxmlFileFilter);
        fileDlg.addChoosableFileFilter(jtFileFilter);
        fileDlg.addChoosableFileFilter(dirFileFilter);
        fileDlg.addChoosableFileFilter(review_pckgFileFilter);

        // The browse listener switches the active filter by importFormat but leaves it untouched
        // for iMAN_FORMAT, so that mode keeps whatever was last active, starting with this
        // directory filter.
        fileDlg.setFileFilter(dirFileFilter);
        fileDlg.setApproveButtonText(r.getString("fileChooserConfirmButton"));
        fileDlg.setDialogTitle(r.getString("fileChooser.TITLE"));
        // Files and directories are both selectable, so one chooser serves the directory-based
        // format and the single-file formats.
        fileDlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // By default the chosen directory would be the current directory
        final String bc_flag_path = fileDlg.getCurrentDirectory().toString();
        directory.setText(bc_flag_path);

        labelSelectedfile = new JLabel(r.getString("selectedFile"));
        textSelectedComp = new JTextField(20);
        review_pckgPanel = new JPanel(new PropertyLayout());
        review_pckgPanel.add("1.1.right.center.resizable.resizable", labelSelectedfile);
        review_pckgPanel.add("1.2.right.center", textSelectedComp);
        // Prefills the selected-component field with the object_string of the first target. Any
        // failure is only printed and may leave the field and selectedTargets unset. performImport
        // passes this text to create when it makes a Review_Pckg item.
        try{
        	if(session.getCurrentApplication().getTargetComponents()!=null && session.getCurrentApplication().getTargetComponents().length!=0){
        		selectedTargets=session.getCurrentApplication().getTargetComponents();
        		IMANComponent selTarget= (IMANComponent)selectedTargets[0];
        		String itemString= selTarget.getProperty("object_string");
        		textSelectedComp.setText(itemString);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}


        browseButton = new JButton(r.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(r.getString("browse.TIP"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setMnemonic(r.getString("browse.MNEMONIC").charAt(0));
        // Chooses the filter for the active format and opens the chooser at the path in the
        // directory field. It then validates the selection: a directory is listed into the tree
        // for iMAN_FORMAT, and a file is checked by extension before its path goes into the field.
        browseButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                String path;
                if(importFormat == PLM_XML_FORMAT)
                {
                    fileDlg.setFileFilter(plmxmlFileFilter);
                }
                if(importFormat == AP203_FORMAT)
                {
                    fileDlg.setFileFilter(fileFilter);
                }
                if(importFormat == JT_IMPORT_FORMAT)
                {
                    fileDlg.setFileFilter(jtFileFilter);
                }
                if(importFormat == REVIEW_PCKG_FORMAT)
                {
                	fileDlg.setFileFilter(review_pckgFileFilter);
                }
                path = directory.getText();
                fileDlg.setCurrentDirectory(new File(path));
                // Only a cancel result ends here; the rest of the listener works on
                // getSelectedFile.
                if (fileDlg.showOpenDialog(parentFrame) == JFileChooser.CANCEL_OPTION)
                    return;

                importFile = fileDlg.getSelectedFile();
                if (importFile != null)
                {
                    // The cookie stores a chosen directory itself, or a chosen file's parent, so
                    // the next browse opens in the folder that held the selection.
                    if(importFile.isDirectory())
                    {
                        Utilities.setCookie("filechooser",
                                true,
                                "ImportExportObject.DIR",
                                importFile.getAbsolutePath());

                    }else
                    {
                        Utilities.setCookie("filechooser",
                                true,
                                "ImportExportObject.DIR",
                                importFile.getParent());
                    }
                    fileDlg.setCurrentDirectory(importFile.getAbsoluteFile());
                    if(!importFile.canRead())
                    {
                        MessageBox.post(
                                parentFrame,
                            r.getString("selectionNoReadAccess") + " " +
                                importFile.getPath(), "Error", MessageBox.ERROR);
                        return;
                    }

                    // PLM XML, JT and Review_Pckg need a single file, so a directory is rejected
                    // and the field is cleared; performImport then rejects the empty text through
                    // its extension checks.
                    if( importFile.isDirectory() && (importFormat == PLM_XML_FORMAT || importFormat == JT_IMPORT_FORMAT || importFormat == REVIEW_PCKG_FORMAT)  )
                    {
                        MessageBox.post(
                                parentFrame,
                                r.getString("invalidFolderSelection"), "Error", MessageBox.ERROR);

                        directory.setText("");
                        return;
                    }

                    // A directory that passes the check above arrives in iMAN_FORMAT or
                    // AP203_FORMAT. Either way importFormat becomes iMAN_FORMAT, while the toggle
                    // buttons and visible panels stay as they were.
                    if(importFile.isDirectory())
                    {
                        importFormat = iMAN_FORMAT;
                        path = importFile.getAbsolutePath();
                        directory.setText(path);
                        // listFiles returns null when the directory cannot be listed. Both that
                        // case and an empty directory end with an error and leave the tree
                        // unchanged.
                        File[] files = importFile.listFiles();
                        if (files == null || files.length < 1)
                        {
                            MessageBox.post(parentFrame,
                            		r.getString("noFilesInDir") + " " +
                                    importFile.getPath(), "Error", MessageBox.ERROR);
                            return;
                        }
                        String[] names = new String[files.length];
                        String[] types = new String[files.length];
                        // One unreadable entry aborts the whole listing before any service call.
                        for (int i = 0; i < files.length; i++)
                        {
                            if(!files[i].canRead())
                            {
                                MessageBox.post(parentFrame,
                                	r.getString("selectionNoReadAccess") + " " +
                                        files[i].getPath(), "Error", MessageBox.ERROR);
                                return;
                            }
                            names[i] = files[i].getName();
                            types[i] = "binary";
                        }

                        try
                        {
                            // The import/export service lists the components for these file names
                            // in the chosen directory, and constructTree shows them as flat,
                            // unchecked nodes. A service failure is logged and shown in a modal
                            // box, and the earlier tree stays.
                            IMANComponent[] components =
                                ((IMANSession) session).getImportExportService().
                                    listContents(path, names);
                            constructTree(components);
                        }
                        catch(IMANException e)
                        {
                            Debug.printStackTrace("giman", e);
                            MessageBox box = new MessageBox(parentFrame, e);
                            box.setModal(true);
                            box.setVisible(true);
                        }
                    }else
                    if( importFile.isFile() )
                    {
                        // Extension tests look for the upper-cased suffix anywhere in the name
                        // with lastIndexOf, so both part.stp and part.stp.old pass for
                        // AP203_FORMAT. In iMAN_FORMAT a file matches none of these tests, and its
                        // path is stored like any accepted file.
                        if(importFormat == AP203_FORMAT && importFile.getName().toUpperCase().lastIndexOf(".STP") < 0)
                        {
                            MessageBox.post(parentFrame,
                                    r.getString("invalidStepFileSelection"), "Error", MessageBox.ERROR);

                            return;
                        }else
                        if(importFormat == JT_IMPORT_FORMAT && importFile.getName().toUpperCase().lastIndexOf(".ZIP") < 0)
                        {
                            MessageBox.post(parentFrame,
                                r.getString("invalidFileSelection") + " " +
                                        r.getString("jtImportObjects.TITLE"), "Error", MessageBox.ERROR);

                            return;
                        }else
                        if(importFormat == PLM_XML_FORMAT && importFile.getName().toUpperCase().lastIndexOf(".XML") < 0 && importFile.getName().toUpperCase().lastIndexOf(".PLMXML") < 0 )
                        {
                            MessageBox.post(parentFrame,
                                r.getString("invalidFileSelection") + " " +
                                        r.getString("plmXMLImportObjects.TITLE"), "Error", MessageBox.ERROR);

                            return;
                        }else
                        if(importFormat == REVIEW_PCKG_FORMAT && importFile.getName().toUpperCase().lastIndexOf(".ZIP") < 0
                        		&& importFile.getName().toUpperCase().lastIndexOf(".PCF") < 0)
                        {
                            MessageBox.post(parentFrame,
                                r.getString("invalidFileSelection") + " " +
                                        r.getString("review_pckgImport.TITLE"), "Error", MessageBox.ERROR);

                            return;
                        }else
                        {
                            // An accepted file's absolute path becomes the import source;
                            // importFormat is not changed here.
                            directory.setText(importFile.getAbsolutePath());
                        }
                    }
                }
                else
                    MessageBox.post(parentFrame,
                    		r.getString("invalidImportDir"), "Error", MessageBox.ERROR);
            }
        });

        // An action event on the field reopens the browser, which is the only place its text
        // changes.
        directory.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                browseButton.doClick();
            }
        });

        directoryPanel.add("left.bind", directoryLabel);
        directoryPanel.add("left.bind", directoryLabelRP);
        directoryPanel.add("right.nobind", browseButton);
        directoryPanel.add("unbound.bind", directory);


        // The three selection buttons queue a SetSelectionOperation on the session with TRUE,
        // FALSE or null to invert. This dialog listens, so startOperation and endOperation lock
        // and unlock the controls around each one.
        selectAllButton = new JButton(r.getString("selectAll"));
        selectAllButton.setMnemonic(r.getString("selectAll.MNEMONIC").charAt(0));
        selectAllButton.setToolTipText(r.getString("selectAll.TIP"));
        selectAllButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                SetSelectionOperation op = new SetSelectionOperation(
                    Boolean.TRUE, r.getString("selectAllStatusMsg"));
                op.addOperationListener(ImportObjectsDialog.this);
                session.queueOperation(op);
            }
        });

        selectNoneButton = new JButton(r.getString("selectNone"));
        selectNoneButton.setMnemonic(r.getString("selectNone.MNEMONIC").charAt(0));
        selectNoneButton.setToolTipText(r.getString("selectNone.TIP"));
        selectNoneButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                SetSelectionOperation op = new SetSelectionOperation(
                    Boolean.FALSE, r.getString("selectNoneStatusMsg"));
                op.addOperationListener(ImportObjectsDialog.this);
                session.queueOperation(op);
            }
        });

        allButButton = new JButton(r.getString("allBut"));
        allButButton.setMnemonic(r.getString("allBut.MNEMONIC").charAt(0));
        allButButton.setToolTipText(r.getString("allBut.TIP"));
        allButButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                SetSelectionOperation op = new SetSelectionOperation(
                    null, r.getString("selectAllButStatusMsg"));
                op.addOperationListener(ImportObjectsDialog.this);
                session.queueOperation(op);
            }
        });

        JPanel buttonPanel2 = new JPanel(new VerticalLayout());
        buttonPanel2.add("top.bind", selectAllButton);
        buttonPanel2.add("top.bind", selectNoneButton);
        buttonPanel2.add("top.bind", allButButton);

        // Holds the check-box tree; it is shown in iMAN_FORMAT and in the fallback branch of
        // validateVisiblePanel.
        infoPanel.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(),
                r.getString("importObject")));
        infoPanel.add("right.nobind.center.top", buttonPanel2);
        infoPanel.add("unbound.bind", scrollPane);

        // Shows the names that loadFileList puts in stepList; it is visible in AP203_FORMAT.
        stepInfoPanel.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(),
                r.getString("includeReference")));
        stepList.setVisibleRowCount(10);
        JScrollPane scrollPane2 = new JScrollPane(stepList);
        stepInfoPanel.add("unbound.bind", scrollPane2);

        JLabel labelImportCntx;
        contextComboBox = new JComboBox();
        // Saves the transfer mode under the ImportObjectPLMXML.TransferMode cookie when the
        // selection changes. JComboBox fires DESELECTED after its model already holds the new
        // item, so getSelectedItem returns the newly chosen mode. The PLM XML branch of
        // setStateForSelectedimportFormat restores it next time.
        contextComboBox.addItemListener( new ItemListener()
            {
                public void itemStateChanged(ItemEvent event)
                {
                    String selctedTransferMode = null;
                    selctedTransferMode = (String) contextComboBox.getSelectedItem();
                    if(event.getStateChange() == ItemEvent.DESELECTED)
                        Utilities.setCookie("ImportExportObject", true, "ImportObjectPLMXML.TransferMode", selctedTransferMode);
                }
            }
        );

        labelImportCntx =
        new JLabel (r.getString("importContext"));
        contextPanel.add("1.1.right.center.resizable.resizable", labelImportCntx);
        contextPanel.add("1.2.left.center", contextComboBox);
        // Each log check box is passed to its import operation as the log-file flag; the JT one
        // reuses the PLM XML label text.
        viewPlmxmlLogFileLabel = new JLabel(r.getString("viewPlmxmlLogFile"));
        viewPlmxmlLogFileLabel.setEnabled(true);
        plmxmlLogFileCheckBox = new JCheckBox();
        plmxmlLogFileCheckBox.setEnabled(true);

        contextPanel.add("2.1.left.center", viewPlmxmlLogFileLabel );
        contextPanel.add("2.2.left.center", plmxmlLogFileCheckBox );

        jtImportLogFileLabel = new JLabel(r.getString("viewPlmxmlLogFile"));
        jtImportLogFileLabel.setEnabled(true);
        jtImportLogFileCheckBox = new JCheckBox();
        jtImportLogFileCheckBox.setEnabled(true);
        jtImportPanel.add("1.1.right.center.resizable.resizable", jtImportLogFileLabel);
        jtImportPanel.add("1.2.left.center", jtImportLogFileCheckBox );

        // Fixes the report options panel at 50 pixels high and keeps the preferred width computed
        // so far.
        Dimension size = reportOptionsPanel.getPreferredSize();
        size.height = 50;
        reportOptionsPanel.setPreferredSize(size);

        reportButton = new JCheckBox(r.getString("Report"));
        previewButton = new JCheckBox(r.getString("Preview"));
        continueButton = new JCheckBox(r.getString("ContinueOnError"));

        reportOptionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("reportOptions")));
        reportOptionsPanel.add("unbound.bind", reportButton);
        reportOptionsPanel.add("unbound.bind", previewButton);
        reportOptionsPanel.add("unbound.bind", continueButton);
        // Preview and Report exclude each other: checking one clears the other. Continue on error
        // is independent, and endOperation reads all three to pick a report.
        previewButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if( previewButton.isSelected() )
                {
                    reportButton.setSelected(false);
                }
            }
        });
        reportButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if( reportButton.isSelected() )
                {
                    previewButton.setSelected(false);
                }
            }
        });


        // OK and Apply both run performImport; the flag set first tells endOperation whether to
        // dispose the dialog afterwards.
        okButton = new JButton(r.getString("ok"));
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                okOrApplyOrSelect = OK_BUTTON_CLICKED;
                performImport();
            }
        });


        applyButton = new JButton(r.getString("apply"));
        applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
        applyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                okOrApplyOrSelect = APPLY_BUTTON_CLICKED;
                performImport();
            }

        });

        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        actionPanel.add(okButton);
        actionPanel.add(applyButton);
        actionPanel.add(cancelButton);

        // iconRP replaces icon in Review_Pckg mode; both are added here, and
        // setStateForSelectedimportFormat toggles their visibility.
        icon = new JLabel(r.getImageIcon("importObjects.ICON"), SwingConstants.CENTER);
        iconRP = new JLabel(r.getImageIcon("importReview_PckgButton.ICON"), SwingConstants.CENTER);
        iconRP.setVisible(false);
        subPanel.add("top.nobind.left", icon);
        subPanel.add("top.nobind.left", iconRP);
        subPanel.add("top.nobind.left", icon);
        subPanel.add("top.bind", new Separator());
        subPanel.add("top.bind", directoryPanel);
        subPanel.add("bottom.bind.center.top", actionPanel);
        subPanel.add("bottom.bind", new Separator());
        subPanel.add("bottom", reportOptionsPanel); // Report button
        subPanel.add("unbound.bind.center.top", infoPanel);
        subPanel.add("unbound.bind.center.top", stepInfoPanel);
        subPanel.add("top.bind", contextPanel);
        subPanel.add("top.bind", jtImportPanel);
        subPanel.add("top.bind", icSelectorPanel);
        subPanel.add("top.bind", review_pckgPanel);

        // Review_Pckg mode is preselected only for users for whom isExpressUser is true and whose
        // first target is a Review_Pckg item, a Review_Pckg Revision, or a BOM line whose item has
        // that type. An exception while reading the BOM line's item is printed, and the native
        // mode is kept.
        boolean isREVIEW_PCKG= false;
        // Preselect the Review_Pckg format when a Review_Pckg object is selected
        if(ExpressPreferenceCheck.getInstance().isExpressUser()){
        	if(selectedTargets!=null && selectedTargets.length>0){
        		if(selectedTargets[0] instanceof IMANComponentItem){
        			IMANComponentItem selItem = (IMANComponentItem)selectedTargets[0];
        			if(selItem.getType().equals("Review_Pckg")){
        				isREVIEW_PCKG = true;
        			}
        		}else if(selectedTargets[0] instanceof IMANComponentItemRevision){
        			IMANComponentItemRevision selItemRev = (IMANComponentItemRevision)selectedTargets[0];
        			if(selItemRev.getType().equals("Review_Pckg Revision")){
        				isREVIEW_PCKG = true;
        			}
        		}else if(selectedTargets[0] instanceof IMANComponentBOMLine) {
        			IMANComponentBOMLine selBOMLine = (IMANComponentBOMLine) selectedTargets[0];
        			try {
        				if(selBOMLine.getItem().getType().equals("Review_Pckg")) {
        				isREVIEW_PCKG = true;
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        	}
        }


        // The programmatic click runs actionPerformed, which sets importFormat, the title and the
        // panel visibility for the first time; without it the layout would match no format.
        if (isREVIEW_PCKG)
		{
			review_pckgButton.doClick();
		}
		else
		{
			importButton.doClick();
		}
        centerToScreen(1.4, 1.0, 0.4, 0.4);
    }

    /**
     * Run and show the Import Objects dialog.
     *
     */
    public void run()
    {
        // The constructor has already run initializeDialog, so the format and panels are set
        // before the dialog appears.
        setVisible(true);
    }

    /**
     * ActionListener implementation, switches the dialog to the import
     * format of the pressed toggle button.
     *
     * @param event - The action event of the toggle button
     */
    public void actionPerformed(ActionEvent event)
    {
        setStateForSelectedimportFormat( event );
    }

    /**
     * Compares the action command, case ignored, with plmxml, JTImport, step and the Review_Pckg
     * registry label; anything else goes to the iMAN_FORMAT branch. Each branch sets the selected
     * state of all toggle buttons, the title, importFormat and the visibility of every format
     * panel, so the last button pressed defines the whole layout.
     */
    private void setStateForSelectedimportFormat( ActionEvent event )
    {
        if(event.getActionCommand().equalsIgnoreCase("plmxml"))
        {
            setTitle(r.getString("plmXMLImportObjects.TITLE"));
            stepInfoPanel.setVisible(false);
            reportOptionsPanel.setVisible(false);
            infoPanel.setVisible(false);
            contextPanel.setVisible(true);
            jtImportPanel.setVisible(false);
        	review_pckgButton.setSelected(false);
        	review_pckgPanel.setVisible(false);
            directoryLabel.setVisible(true);
            directoryLabelRP.setVisible(false);
            icon.setVisible(true);
            iconRP.setVisible(false);
            icSelectorPanel.setVisible(true);
            plmxmlButton.setSelected(true);
            stepButton.setSelected(false);
            importButton.setSelected(false);
            jtImportButton.setSelected(false);
            importFormat = PLM_XML_FORMAT;

            // Refills the context list with the import-direction transfer modes on each switch to
            // PLM XML, then restores the saved cookie choice. A non-editable combo box ignores a
            // saved name that is not in its list, which leaves the first entry selected. When no
            // modes come back, the previous list stays.
            String[] transferModeArray = getPLMXMLContexts((IMANSession)session);
            if(transferModeArray != null && transferModeArray.length != 0)
            {
                contextComboBox.removeAllItems();
                for(int modes = 0; modes < transferModeArray.length; modes++)
                    contextComboBox.addItem(transferModeArray[modes]);
                String importPlmXmlContext = null;
                importPlmXmlContext =
                    Utilities.getCookie("ImportExportObject", "ImportObjectPLMXML.TransferMode", true);
                if(importPlmXmlContext != null && importPlmXmlContext.length() > 0)
                    contextComboBox.setSelectedItem(importPlmXmlContext);
            }
        }
        else if(event.getActionCommand().equalsIgnoreCase("JTImport"))
        {
            plmxmlButton.setSelected(false);
            stepButton.setSelected(false);
            importButton.setSelected(false);
            jtImportButton.setSelected(true);
        	review_pckgButton.setSelected(false);
        	review_pckgPanel.setVisible(false);
            directoryLabel.setVisible(true);
            directoryLabelRP.setVisible(false);
            icon.setVisible(true);
            iconRP.setVisible(false);
            setTitle(r.getString("jtImportObjects.TITLE"));
            importFormat = JT_IMPORT_FORMAT;
            stepInfoPanel.setVisible(false);
            reportOptionsPanel.setVisible(false);
            infoPanel.setVisible(false);
            contextPanel.setVisible(false);
            jtImportPanel.setVisible(true);
            icSelectorPanel.setVisible(false);
        }
        else if(event.getActionCommand().equalsIgnoreCase("step"))
        {
            plmxmlButton.setSelected(false);
            stepButton.setSelected(true);
            importButton.setSelected(false);
            jtImportButton.setSelected(false);
        	review_pckgButton.setSelected(false);
        	review_pckgPanel.setVisible(false);
            directoryLabel.setVisible(true);
            directoryLabelRP.setVisible(false);
            icon.setVisible(true);
            iconRP.setVisible(false);
            setTitle(r.getString("stepImportObjects.TITLE"));
            importFormat = AP203_FORMAT;
            stepInfoPanel.setVisible(true);
            reportOptionsPanel.setVisible(false);
            infoPanel.setVisible(false);
            contextPanel.setVisible(false);
            jtImportPanel.setVisible(false);
            icSelectorPanel.setVisible(false);
		}
		else if(event.getActionCommand().equalsIgnoreCase(r.getString("review_pckg")))
		{
			// The Review_Pckg command is matched against the registry string review_pckg, the text
			// this button was created with, rather than a fixed word.
			plmxmlButton.setSelected(false);
			stepButton.setSelected(false);
			importButton.setSelected(false);
			jtImportButton.setSelected(false);
			review_pckgButton.setSelected(true);
			review_pckgPanel.setVisible(true);// Selected Component

			directoryLabel.setVisible(false);
			directoryLabelRP.setVisible(true);
			icon.setVisible(false);
			iconRP.setVisible(true);
			setTitle(r.getString("review_pckgImport.TITLE"));
			importFormat = REVIEW_PCKG_FORMAT;
			stepInfoPanel.setVisible(false);
			reportOptionsPanel.setVisible(false);
			infoPanel.setVisible(false);
			contextPanel.setVisible(false);
			jtImportPanel.setVisible(false);
			icSelectorPanel.setVisible(false);
		}
        else
        {
            plmxmlButton.setSelected(false);
            stepButton.setSelected(false);
            importButton.setSelected(true);
            jtImportButton.setSelected(false);
            review_pckgButton.setSelected(false);
            directoryLabel.setVisible(true);
            directoryLabelRP.setVisible(false);
            icon.setVisible(true);
            iconRP.setVisible(false);
            setTitle(r.getString("imanImportObjects.TITLE"));
            importFormat = iMAN_FORMAT;
            contextPanel.setVisible(false);
            jtImportPanel.setVisible(false);
            icSelectorPanel.setVisible(false);
            stepInfoPanel.setVisible(false);
            infoPanel.setVisible(true);
            reportOptionsPanel.setVisible(true);
            review_pckgPanel.setVisible(false);
        }
    }

    /**
     * Sets the root node in the given tree to a node representing the given context.
     *
     * @param tree - The tree to set the root of
     * @param root - The root component.
     */
    protected void setRoot(IMANTree tree, AIFComponentContext root)
    {
        // A null root leaves the tree as it is; otherwise the new root is expanded so its children
        // show.
        if (root != null)
        {
            IMANTreeNode node = new IMANTreeNode(root);
            tree.setRoot(node);
            tree.expand(node.getTreePath());
        }
    }

    /**
     * Picks panels from importFile's extension, tested in the order .STP, .XML, then .PCF or .ZIP,
     * and each matching branch refills stepList through loadFileList. It changes only visibility
     * and the context list, not importFormat or the toggle buttons. A null importFile or a
     * directory gets the native tree panels.
     */
    public void validateVisiblePanel()
    {
        if(importFile != null && importFile.isFile() &&
                importFile.getName().toUpperCase().lastIndexOf(".STP") >= 0)
        {
            loadFileList(importFile);
            stepInfoPanel.setVisible(true);
            reportOptionsPanel.setVisible(false);
            infoPanel.setVisible(false);
            contextPanel.setVisible(false);
            icSelectorPanel.setVisible(false);
            review_pckgPanel.setVisible(false);
        }
        else
        if(importFile != null && importFile.isFile() &&
                importFile.getName().toUpperCase().lastIndexOf(".XML") >= 0)
        {
            loadFileList(importFile);
            stepInfoPanel.setVisible(false);
            reportOptionsPanel.setVisible(false);
            infoPanel.setVisible(false);
            contextPanel.setVisible(true);
            icSelectorPanel.setVisible(true);
            review_pckgPanel.setVisible(false);

            String[] transferModeArray = getPLMXMLContexts((IMANSession)session);
            if(transferModeArray != null && transferModeArray.length != 0)
            {
                for(int modes = 0; modes < transferModeArray.length; modes++)
                    contextComboBox.addItem(transferModeArray[modes]);
            }
        }
         else
         if (importFile != null && importFile.isFile()
				&& (importFile.getName().toUpperCase().lastIndexOf(".PCF") >= 0
						|| importFile.getName().toUpperCase().lastIndexOf(".ZIP") >= 0)) {
			loadFileList(importFile);

			stepInfoPanel.setVisible(false);
			reportOptionsPanel.setVisible(false);
			infoPanel.setVisible(false);
			contextPanel.setVisible(false);
			icSelectorPanel.setVisible(false);
			review_pckgPanel.setVisible(true);
		} else {
            contextPanel.setVisible(false);
            icSelectorPanel.setVisible(false);
            stepInfoPanel.setVisible(false);
            infoPanel.setVisible(true);
            reportOptionsPanel.setVisible(true);
        }
    }

    /**
     * Shows the chosen file's name followed by a fixed list of names in stepList. The cast holds
     * because initializeDialog built the list on a DefaultListModel.
     */
    private void loadFileList(File importFile)
    {
        DefaultListModel listModel = (DefaultListModel) stepList.getModel();
        listModel.removeAllElements();
        listModel.addElement(importFile.getName());
        listModel.addElement("Altreps");
        listModel.addElement("CM_CR_approver_list ");
        listModel.addElement("CM_decision ");
        listModel.addElement("CM_list ");
        listModel.addElement("CM_state ");
        listModel.addElement("Change_Order ");
        listModel.addElement("DMI_markup ");
        listModel.addElement("iMAN_archive_library ");
        listModel.addElement("iMAN_document_sheet ");
        listModel.addElement("iMAN_formtype_rel ");
        listModel.addElement("iMAN_master_data ");
        stepList.validate();
        stepList.repaint();
    }
    /**
     * InterfaceAIFOperationListener implementation, this method is called
     * when the import operation starts.
     *
     * @param status - The status message at the start of the operation
     */
    public void startOperation(String status)
    {
        // Every queued operation, import or selection, disables all inputs including Cancel until
        // endOperation runs, so no button in the dialog can queue another operation meanwhile.
        session.setStatus(status);

        directory.setEnabled(false);
        browseButton.setEnabled(false);
        selectAllButton.setEnabled(false);
        selectNoneButton.setEnabled(false);
        allButButton.setEnabled(false);
        objectTree.setEnabled(false);
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        this.validate();
    }

    /**
     * InterfaceAIFOperationListener implementation, this method is called
     * when the import operation completes.
     *
     */
    public void endOperation()
    {
        // Report handling is skipped after select operations, which share this listener. Both
        // report getters call the same service method and store the result in the file field.
        if( okOrApplyOrSelect != SELECT_BUTTON_CLICKED )
        {
            try
            {
                boolean reportSelected = reportButton.isSelected();
                boolean continueSelected = continueButton.isSelected();
                boolean previewSelected = previewButton.isSelected();
                
                // Call the appropriate report method based on the UI choices..
                file = null;
                // Preview wins over the other options, and Report or Continue on error fetch the
                // completion report. When no file comes back, an error is posted only if Preview
                // or Report was checked; Continue on error alone stays silent.
                if( previewSelected )
                {
                    file = getPreviewReportFile();
                }
                else if( reportSelected || continueSelected )
                {
                    file = getCompletionReportFile();
                }
            
                // The viewer is built later on the event thread and is modeless, so it stays open
                // whether the dialog remains or is disposed below.
                if( file != null )
                {
                    // Launch a modeless report viewer dialog
                    SwingUtilities.invokeLater( new Runnable() 
                    {
                        public void run() 
                        {
                            StringViewerDialog dialog = new StringViewerDialog(file);
                            dialog.setModal( false );
                            dialog.setVisible( true );
                        }
                    } );
                } 
                else if( (previewSelected || reportSelected) )
                {
                    // File not found. So post error message
                    MessageBox.post( parentFrame, r.getString("fileGenError"), r
                            .getString("fileGenTitle"), MessageBox.ERROR );
                }
            }
            catch( Exception e )
            {
                Debug.printStackTrace("giman", e);
                MessageBox.post( parentFrame, e );
            }
        }

        // Controls come back after every kind of operation, including after a report failure,
        // because the try block above catches any exception.
        directory.setEnabled(true);
        browseButton.setEnabled(true);
        selectAllButton.setEnabled(true);
        selectNoneButton.setEnabled(true);
        allButButton.setEnabled(true);
        objectTree.setEnabled(true);
        okButton.setEnabled(true);
        applyButton.setEnabled(true);
        cancelButton.setEnabled(true);
        this.validate();
        session.setReadyStatus();
        /*
         * Remove the listener from the operation so that
         * the Garbage Collector will not hold
         */
        try
        {
            // importOp holds the latest import operation and stays null until the first import is
            // queued; any exception from this call, such as on null, is only logged.
            importOp.removeOperationListener(this);
        }
        catch(Exception e)
        {
            Debug.printStackTrace("giman", e);
        }
        // Only OK closes the dialog; Apply leaves it open for another import with the same
        // settings.
        if( okOrApplyOrSelect == OK_BUTTON_CLICKED )
        {
            disposeDialog();
        }
    }

    /**
     * Sets the object tree selection to the given value.
     *
     * @param node - The node being set
     * @param value - The selection
     */
    public void setSelection(IMANTreeNode node, Object value)
    {
        // Gives value to the node and every descendant, depth first. With TRUE on a root that
        // holds three component nodes, all four nodes end up TRUE.
        if (node == null)
            return;
        node.setClientData(value);
        Enumeration children = node.children();
        if (children == null)
            return;
        while (children.hasMoreElements())
        {
            setSelection((IMANTreeNode)children.nextElement(), value);
        }
    }

    /**
     * Inverts the object tree selection of the given node and its children.
     *
     * @param node - The node being set
     */
    public void setAllButSelection(IMANTreeNode node)
    {
        if (node == null)
            return;

        // Each node flips its own state, so a mixed tree stays mixed but reversed: TRUE becomes
        // FALSE, and FALSE or null becomes TRUE. The root is flipped too, though
        // getSelectedContexts ignores it.
        Boolean select = (Boolean) node.getClientData();
        if (select != null && select.booleanValue())
            select = Boolean.FALSE;
        else
            select = Boolean.TRUE;
        node.setClientData(select);

        Enumeration children = node.children();
        if (children == null)
            return;
        while (children.hasMoreElements())
        {
            setAllButSelection((IMANTreeNode)children.nextElement());
        }
    }

    /**
     * Constructs a tree of IMANTreeNode objects representing the given
     * set of iMAN components, rooted at the current root node.
     *
     * @param components - The iMAN components to build the tree from
     */
    private void constructTree(IMANComponent[] components)
    {
        // Rebuilds the root's children from components. nodeStructureChanged follows
        // removeAllChildren so that the view drops the old rows before the new inserts are
        // reported.
        IMANTreeNode rootNode =
            (IMANTreeNode) objectTree.getRootNode();
        DefaultTreeModel model = (DefaultTreeModel) objectTree.getModel();
        rootNode.removeAllChildren();
        model.nodeStructureChanged(rootNode);

        try
        {
            // Each node is inserted at index 0, so the tree lists the components in reverse: an
            // array of A, B, C shows as C, B, A. New nodes have no client data and so start
            // unchecked.
            for (int i = 0; i < components.length; i++)
            {
                IMANTreeNode tempNode = new IMANTreeNode(components[i]);
                 // object tree is going to be flat, so don't allow children
                tempNode.setAllowsChildren(false);
                 //insert the new node in the tree
                model.insertNodeInto(tempNode, rootNode, 0);
            }
        }
        catch(Exception e)
        {
            // A failure partway through keeps the nodes already inserted and shows the error in a
            // modal box before the tree is expanded and repainted.
            Debug.printStackTrace("giman", e);
            MessageBox box = new MessageBox(parentFrame, e);
            box.setModal(true);
            box.setVisible(true);
        }
        objectTree.expand(rootNode.getTreePath());
        objectTree.validate();
        objectTree.repaint();
    }


    /**
     * Gets a list of the selected contexts in the given tree.
     *
     * @param node - A node in the tree.
     */
    private void getSelectedContexts(IMANTreeNode node)
    {
        // Depth-first walk that puts every non-root node with a context into vectorSelectedObjects
        // when its client data is TRUE, and into vectorExcludedObjects otherwise, null included.
        // It appends without clearing, so performImport empties both vectors first.
        if (node == null)
            return;
        if (!node.isRoot())
        {
            // Check whether the object is checked or not.
            Boolean select = (Boolean) node.getClientData();
            AIFComponentContext context = node.getContextComponent();
            IMANComponent comp = null;
            if (context != null)
            {
                comp = (IMANComponent) context.getComponent();
                if( select != null && select.booleanValue())
                    vectorSelectedObjects.addElement(comp);
                else
                    vectorExcludedObjects.addElement(comp);
            }
        }

        Enumeration children = node.children();
        while (children.hasMoreElements())
        {
            getSelectedContexts((IMANTreeNode) children.nextElement());
        }
    }


    /**
     * Returns the names of transfer modes whose direction is 1, or null when the service returns
     * none, none match, or the call throws. For modes a (1), b (0) and c (1) the result is {a, c},
     * in service order.
     */
    public static String[] getPLMXMLContexts(IMANSession session)
    {
        String[] strTransferModes = null;
        TransferMode[] transferModeArray = null;
        try
        {
            transferModeArray = session.getIMANPIEService().extentTransferModes();
            if(transferModeArray == null || transferModeArray.length == 0)
                return strTransferModes;

            Vector contextVector = new Vector();
            for( int index = 0; index < transferModeArray.length; index++ )
            {
                // keep only the import direction transfer modes
                if( transferModeArray  [index].getDirection() == 1 )
                    contextVector.add( transferModeArray[index].getName() );
            }
            int contextSize = contextVector.size();
            if( contextSize > 0 )
            {
                strTransferModes = new String[ contextSize ];
                for(int j = 0; j < contextSize; j++ )
                {
                    strTransferModes[j] = (String)contextVector.elementAt(j);
                }
            }
            else
                strTransferModes = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return strTransferModes;
    }

    /**
     * Gets the import preview report file from the report service.
     *
     * @return The report file, or null if it could not be generated
     */
    public File getPreviewReportFile()
    {
        // Stores the report in the file field as well as returning it. Any failure is logged and
        // yields null, which endOperation reports as a generation error when Preview or Report was
        // checked.
        try
        {
            file = ((IMANSession) session).getReportService().importExportReport();
            return file;
        }
        catch(Exception e)
        {
            Debug.printStackTrace("giman", e);
            return null;
        }
    }

    /**
     * Gets the import completion report file from the report service.
     *
     * @return The report file, or null if it could not be generated
     */
    public File getCompletionReportFile()
    {
        // Uses the same report service call as getPreviewReportFile, so the two differ only in
        // which check box leads endOperation here.
        try
        {
            file = ((IMANSession) session).getReportService().importExportReport();
            return file;
        }
        catch(Exception e)
        {
            Debug.printStackTrace("giman", e);
            return null;
        }
    }

    /**
     * Stores the state of the report option check boxes as preferences.
     *
     */
    private void setReportPreferences()
    {
        // Writes all three keys on every call, so unchecked boxes overwrite earlier true values. A
        // failure shows a modal error box but does not stop performImport, which queues the import
        // anyway.
        try
        {
            IMANPreferenceService prefs = ((IMANSession) session).getPreferenceService();
            if( reportButton.isSelected() )
                prefs.setString(IMANPreferenceService.IMAN_preference_all, ReportKey.COMPLETION_REPORT, "true");
            else
                prefs.setString(IMANPreferenceService.IMAN_preference_all, ReportKey.COMPLETION_REPORT, "false");

            if( previewButton.isSelected() )
                prefs.setString(IMANPreferenceService.IMAN_preference_all, ReportKey.PREVIEW_REPORT, "true");
            else
                prefs.setString(IMANPreferenceService.IMAN_preference_all, ReportKey.PREVIEW_REPORT, "false");

            if( continueButton.isSelected() )
                prefs.setString(IMANPreferenceService.IMAN_preference_all, ReportKey.CONTINUE_ON_ERROR, "true");
            else
                prefs.setString(IMANPreferenceService.IMAN_preference_all, ReportKey.CONTINUE_ON_ERROR, "false");
        }
        catch(IMANException e)
        {
            Debug.printStackTrace("giman", e);
            MessageBox box = new MessageBox(parentFrame, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }

    /**
     * This file filter filters on file extensions.
     *
     */
    private class ImportObjectsFileFilter extends FileFilter
    {
        /**
         *  Table of filtered file types
         */
        private Hashtable filters = null;
        /**
         *  Description for file types that are accepted by this filter
         *  accept() method.
         */
        private String description = null;
        /**
         *  Full description of this filter.
         */
        private String fullDescription = null;
        /**
         *  Used in getDescription(), to decide whether to modify the description
         *  or not.
         */
        private boolean useExtensionsInDescription = true;

        /**
         * Creates a file filter. If no filters are added, then all files are
         * accepted.
         *
         * @see #addExtension
         */
        public ImportObjectsFileFilter()
        {
            // Starts with an empty table; until an extension is added, accept passes only
            // directories.
            this.filters = new Hashtable();
        }
        /**
         * Creates a file filter that accepts files with the given extension.
         * Example: new ExampleFileFilter("jpg");
         *
         * @see #addExtension
         * @param extension - The extension
         */
        public ImportObjectsFileFilter(String extension)
        {
            this(extension,null);
        }

        /**
         * Creates a file filter that accepts the given file type.
         * Example: new ExampleFileFilter("jpg", "JPEG Image Images");
         *
         * @see #addExtension
         * @param extension - The extension
         * @param description - The description
         */
        public ImportObjectsFileFilter(String extension, String description)
        {
            // extension and description may each be null; a null extension leaves the filter
            // passing only directories.
            this();
            if(extension!=null) addExtension(extension);
            if(description!=null) setDescription(description);
        }

        /**
         * Creates a file filter from the given string array.
         * Example: new ExampleFileFilter(new String {"jpg", "gif"});
         * Note that the "." before the extension is not needed.
         *
         * @param filters
         * @see #addExtension
         */
        public ImportObjectsFileFilter(String[] filters)
        {
            this(filters,null);
        }

        /**
         * Creates a file filter from the given string array and description.
         * Example: new ExampleFileFilter(new String {"jpg", "gif"}, "Image Files");
         * Note that the "." before the extension is not needed.
         *
         * @param filters
         * @param description
         * @see #addExtension
         */
        public ImportObjectsFileFilter(String[] filters, String description)
        {
            // The array itself must not be null, since the loop reads its length; addExtension
            // lowercases each entry.
            this();
            for (int i = 0; i < filters.length; i++) {
                // add filters one by one
                addExtension(filters[i]);
            }
            if(description!=null) setDescription(description);
        }

        /**
         * Return true if this file should be shown in the directory pane,
         * false if it shouldn't.
         * Directories are always shown.
         *
         * @see #getExtension
         * @see FileFilter#accept
         */
        public boolean accept(File f)
        {
            // Directories always pass, so the user can navigate. A file passes when its lowercased
            // extension is a key of filters, e.g. Part.STP matches a filter built with stp.
            if(f != null)
            {
                if(f.isDirectory())
                {
                    return true;
                }
                String extension = getExtension(f);
                if(extension != null && filters.get(getExtension(f)) != null)
                {
                    return true;
                }
            };
            return false;
        }

        /**
         * Return the extension portion of the file's name .
         *
         * @see #getExtension
         * @see FileFilter#accept
         */
        public String getExtension(File f)
        {
            // Returns the text after the last dot, lowercased, only when that dot is neither the
            // first nor the last character. Model.STP gives stp, while .profile and notes. give
            // null, and accept rejects them.
            if(f != null)
            {
                String filename = f.getName();
                int i = filename.lastIndexOf('.');
                if(i>0 && i<filename.length()-1)
                {
                    return filename.substring(i+1).toLowerCase();
                };
            }
            return null;
        }

        /**
         * Adds a filetype "dot" extension to filter against.
         * For example: the following code will create a filter that filters
         * out all files except those that end in ".jpg" and ".tif":
         *
         *   ExampleFileFilter filter = new ExampleFileFilter();
         *   filter.addExtension("jpg");
         *   filter.addExtension("tif");
         *
         * Note that the "." before the extension is not needed nor will be included
         * in the extension.
         *
         * @param extension - The filetype "dot" extension to filter against.
         */
        public void addExtension(String extension)
        {
            // Keys are lowercased, so matching ignores case. The stored value is the filter
            // itself, since only key presence is tested. Clearing fullDescription makes
            // getDescription rebuild its text.
            if(filters == null)
            {
                filters = new Hashtable(5);
            }
            filters.put(extension.toLowerCase(), this);
            fullDescription = null;
        }


        /**
         * Returns the human readable description of this filter. For
         * example: "JPEG and GIF Image Files (*.jpg, *.gif)"
         *
         * @see #setDescription
         * @see FileFilter#getDescription
         *
         * @return The description of this filter
         */
        public String getDescription()
        {
            // Builds and caches the description. With the extension list enabled, which is the
            // default, a description Files and the key stp give "Files (.stp)". Further keys
            // follow a comma without a dot, in hashtable order. The first key is read
            // unconditionally, so at least one extension must have been added.
            if(fullDescription == null)
            {
                if(description == null || isExtensionListInDescription())
                {
                    fullDescription = description==null ? "(" : description + " (";
                    // build the description from the extension list
                    Enumeration keys = filters.keys();
                    if(keys != null)
                    {
                        fullDescription += "." + (String) keys.nextElement();
                        while (keys.hasMoreElements())
                        {
                            fullDescription += ", " + (String) keys.nextElement();
                        }
                    };
                    fullDescription += ")";
                }
                else
                {
                    fullDescription = description;
                }
            }
            return fullDescription;
        }

        /**
         * Sets the human readable description of this filter. For
         * example: filter.setDescription("Gif and JPG Images");
         *
         * @see #setDescription
         * @see #setExtensionListInDescription
         * @see #isExtensionListInDescription
         */
        public void setDescription(String description)
        {
            // Clearing fullDescription forces getDescription to rebuild with the new text.
            this.description = description;
            fullDescription = null;
        }

        /**
         * Determines whether the extension list (.jpg, .gif, etc) should
         * show up in the human readable description.
         *
         * Only relevent if a description was provided in the constructor
         * or using setDescription();
         *
         * @see #getDescription
         * @see #setDescription
         * @see #isExtensionListInDescription
         */
        public void setExtensionListInDescription(boolean b)
        {
            // Clearing fullDescription makes the next getDescription apply the new setting.
            useExtensionsInDescription = b;
            fullDescription = null;
        }

        /**
         * Returns whether the extension list (.jpg, .gif, etc) should
         * show up in the human readable description.
         *
         * Only relevent if a description was provided in the constructor
         * or using setDescription();
         *
         * @see #getDescription
         * @see #setDescription
         * @see #setExtensionListInDescription
         */
        public boolean isExtensionListInDescription()
        {
            return useExtensionsInDescription;
        }
    }
    /**
     * Accepts only directories, so with it active the chooser shows no files. Its description is
     * the registry text, or null when none is given.
     */
    private class ImportObjectsDirFileFilter extends FileFilter
    {
        private String fullDescription = null;

        public boolean accept(File file)
        {
            if((file != null) && file.isDirectory())
            {
                return true;
            }
            return false;
        }

        public String getDescription()
        {
            return fullDescription;
        }

        public ImportObjectsDirFileFilter(String description)
        {
            if(description != null)
            {
                fullDescription = description;
            }
        }
    }

    /**
     * Defines an operation to set the selection state of all elements.
     *
     */
    private class SetSelectionOperation extends AbstractAIFOperation
    {
        /**
         * TRUE or FALSE sets every node, and null inverts each node.
         */
        private Object value;

        /**
         * Constructs a select/deselect all operation.
         *
         * @param value A boolean value representing whether to select or
         * deselect all elements, or null to invert the selection.
         * @param statusMessage The status message
         */
        public SetSelectionOperation(Object value, String statusMessage)
        {
            super(statusMessage);
            this.value = value;
            // Set at construction in the button's listener, before the operation is queued, so
            // endOperation for this operation skips reports and does not dispose the dialog.
            okOrApplyOrSelect = SELECT_BUTTON_CLICKED;
        }

        /**
         * AIF operation implementation, set the selection state as invoked
         * by the user.
         *
         */
        public void executeOperation()
        {
            // Works on the tree's current root, so it affects whatever constructTree last listed;
            // validate and repaint draw the new check marks.
            IMANTreeNode rootNode = (IMANTreeNode) objectTree.getRootNode();
            if (value == null)
            {
                setAllButSelection(rootNode);
            }
            else
            {
                setSelection(rootNode, value);
            }
            objectTree.validate();
            objectTree.repaint();
        }
    }

    /**
     * Runs an operation to import objects into a specified target
     * container in an iMAN session.
     *
     */
    private void performImport()
    {
        // iMAN_FORMAT collects the tree's check marks and imports from the last segment of the
        // directory path. Each file format checks the extension of the directory field text and
        // builds its own operation. Every failed check posts an error and returns before anything
        // is queued.
        if(importFormat == ImportObjectsDialog.iMAN_FORMAT)
        {
            IMANComponentFolder targetFolder = null;

            // Use the target as destination if it is a folder.
            if(target != null)
            {
                // A non-folder target, or no target at all, gives a null destination folder.
                IMANComponent root = (IMANComponent) target.getComponent();
                if (root instanceof IMANComponentFolder)
                    targetFolder = (IMANComponentFolder) root;
                else
                	targetFolder = null;
            }

            vectorSelectedObjects.clear();
            vectorExcludedObjects.clear();
            // Collect the checked and unchecked objects of the tree.
             getSelectedContexts((IMANTreeNode)objectTree.getRootNode());
            //Check if we have any object selected by user for import.
            if(vectorSelectedObjects.size() <= 0)
            {
            	MessageBox.post(parentFrame,
                r.getString("noSelection"), "Error", MessageBox.ERROR);
                return;
            }
            // Set the preferences for the report options
            setReportPreferences();

            // Only the last path segment is passed to the operation: /data/exports/run1 gives
            // run1. Text without a separator is passed whole, because lastIndexOf returns -1.
            String importPath = directory.getText();
            String relPath = importPath.substring(importPath.lastIndexOf(
                    File.separator) + 1);
            // The iMAN_FORMAT constructor takes the selected and excluded components and the
            // target folder, unlike the file-format constructors below.
            importOp = new ImportObjectsOperation(
                (IMANSession) session,
                relPath,
                vectorSelectedObjects,
                vectorExcludedObjects,
                importFormat,
                targetFolder,
                r.getString("importStatusMsg"));
        }
        else
        {
            if(importFormat == ImportObjectsDialog.PLM_XML_FORMAT)
            {
                // The check is needed here as well, because the field may still hold the starting
                // directory or be empty after a rejected folder.
                String fileName = directory.getText();
                if(fileName.toUpperCase().lastIndexOf(".XML") < 0 &&
                        fileName.toUpperCase().lastIndexOf(".PLMXML") < 0 )
                {
                    MessageBox.post(parentFrame,
                        r.getString("invalidFileSelection") + " " +
                                r.getString("plmXMLImportObjects.TITLE"), "Error", MessageBox.ERROR);

                    return;
                }
                // The transfer mode is whatever the combo box shows, or null when it holds no
                // entries; icRev comes from the incremental change selector panel.
                String selectedTransferMode = (String)contextComboBox.getSelectedItem();
                importOp = new ImportObjectsOperation(
                    (IMANSession) session,
                    fileName,
                    importFormat,
                    selectedTransferMode,
                    plmxmlLogFileCheckBox.isSelected(),
                    r.getString("importStatusMsg"), icRev);

            }else
            if(importFormat == ImportObjectsDialog.JT_IMPORT_FORMAT)
            {
                String fileName = directory.getText();
                if(fileName.toUpperCase().lastIndexOf(".ZIP") < 0 )
                {
                    MessageBox.post(parentFrame,
                        r.getString("invalidFileSelection") + " " +
                                r.getString("jtImportObjects.TITLE"), "Error", MessageBox.ERROR);

                    return;
                }
                // JT import uses a fixed transfer mode from the registry and passes no incremental
                // change revision.
                String selectedTransferMode = r.getString("jtImportTransferMode");
                importOp = new ImportObjectsOperation(
                    (IMANSession) session,
                    fileName,
                    importFormat,
                    selectedTransferMode,
                    jtImportLogFileCheckBox.isSelected(),
                    r.getString("importStatusMsg"), null);

            }else
            // Import the file as a Review_Pckg object.
            if( importFormat == ImportObjectsDialog.REVIEW_PCKG_FORMAT)
            {
            	// Review_Pckg import passes an item revision to its operation. That revision comes
            	// from the first application target, or from the folder returned by
            	// getNewStuffFolder when there is no target.
            	InterfaceAIFComponent[] selTargetArray = null;
                InterfaceAIFComponent itemRevision = null;
                InterfaceAIFComponent itemRevCheck = null;
                InterfaceAIFComponent checkObject = null;
                InterfaceAIFComponent selCompRelated = null;
                InterfaceAIFComponent selItem = null;

                // The current application's targets are used. Only when that call returns null
                // or an empty array does the New Stuff folder become the target.
                if(session.getCurrentApplication().getTargetComponents()!=null
                        && session.getCurrentApplication().getTargetComponents().length!=0)
                {
                    selTargetArray = session.getCurrentApplication().getTargetComponents();
                }
                else
                {
                    // No target selected: use the Newstuff folder.
                    try {
						IMANComponentFolder newstuff = IMANComponentFolder.getNewStuffFolder((IMANSession) session);
						InterfaceAIFComponent[] selectedTarget = new InterfaceAIFComponent[] {newstuff};
						selTargetArray = selectedTarget;
					} catch (Exception e) {
						e.printStackTrace();
						MessageBox.post(parentFrame, e);
						return;
					}
                }

                IMANComponent selTarget = null;
        		// Get the selected target
        		selTarget = (IMANComponent) selTargetArray[0];
        		// An item gets a warning, then its latest revision is used. A revision is used as
        		// is. A folder gets a new Review_Pckg item, created with textSelectedComp's text,
        		// which the registry pasteCommand pastes into the targets before its latest
        		// revision is used. Anything else is an error. Exceptions in the item and folder
        		// cases are only printed and may leave itemRevision null.
        		if (selTarget instanceof IMANComponentItem)

        		{
        			try {
        				MessageBox.post(parentFrame, r.getString("invalidSelection") + " ","Error", MessageBox.WARNING);
        				IMANComponentItem item = (IMANComponentItem)selTarget;
						itemRevision = (InterfaceAIFComponent) item.getLatestItemRevision();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
        			else
        			if (selTarget instanceof IMANComponentItemRevision)
        			{
        				itemRevision = selTarget; // user selection.
        			}
        			else
        			if (selTarget instanceof IMANComponentFolder)
        			{
        				// Create a new Review_Pckg item and paste it into the selected target.
        				IMANComponentItem cidNewItem = null;
        				IMANComponentItemType icit;
        				try {
        					icit = (IMANComponentItemType) ((IMANSession) session)
        							.getTypeComponent("Review_Pckg");

        					cidNewItem = icit.create(
        							icit.getNewID(),
        							icit.getNewRev(null),
        							"Review_Pckg",
        							this.textSelectedComp.getText(),
        							null,
        							null);

        					itemRevision = (InterfaceAIFComponent) cidNewItem.getLatestItemRevision();

        					IMANComponent itemRevComp[] = new IMANComponent[1];
        					itemRevComp[0] = cidNewItem;

        					AbstractAIFCommand cmd = (AbstractAIFCommand) r.newInstanceForEx(
        							"pasteCommand",
        							new Object[] {
        									itemRevComp,
        									selTargetArray,
        									session.getCurrentDestkop()
        							}
        					);
        					cmd.executeModal();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        			}
        			else
        			{
        				MessageBox.post(parentFrame, r.getString("invalidObjectSelection") + " "
        						, "Error", MessageBox.ERROR);
        				return;
        			}

                // The extension is checked only after the target handling above, so in the folder
                // case the new item already exists when a wrong file name is rejected here.
                String fileName = directory.getText();
                String strFormat = null;
                String strFileClass = null;
                if(fileName.toUpperCase().lastIndexOf(".PCF") < 0 &&
                        fileName.toUpperCase().lastIndexOf(".ZIP") < 0)
                {
                    MessageBox.post(parentFrame,
                        r.getString("invalidFileSelection") + " " +
                                r.getString("review_pckgImport.TITLE"), "Error", MessageBox.ERROR);
                    return;
                }
                // .PCF is tested first, so a name that holds both .PCF and .ZIP is imported with
                // format PCF and class PCF_File.
                if(fileName.toUpperCase().lastIndexOf(".PCF") >= 0){
                	strFormat = "PCF";
                	strFileClass = "PCF_File";
                }
                else if(fileName.toUpperCase().lastIndexOf(".ZIP") >= 0){
                	strFormat = "Zip";
                	strFileClass = "ZIPFILE";
                }
                importOp = new ImportObjectsOperation(
                    (IMANSession) session,
                    fileName,
                    importFormat,
                    r.getString("importStatusMsg"),
                    (IMANComponentItemRevision) itemRevision,
                    strFormat , strFileClass);
            }else
            {
                // The remaining branch is AP203_FORMAT; the file name must contain .STP before the
                // operation is built.
                String fileName = directory.getText();
                if(fileName.toUpperCase().lastIndexOf(".STP") < 0)
                {
                    MessageBox.post(parentFrame,
                        r.getString("invalidStepFileSelection"), "Error", MessageBox.ERROR);
                    return;
                }
                importOp = new ImportObjectsOperation(
                    (IMANSession) session,
                    fileName, importFormat, true,
                    r.getString("importStatusMsg"));
            }
        }
        // The listener is added before queueing, so the dialog is registered when the operation
        // starts.
        importOp.addOperationListener(this);
        session.queueOperation(importOp);
    }


    /**
     * Selector for the incremental change revision; its setICRev writes the dialog's icRev field,
     * which the PLM XML import passes on.
     */
    private class ICSelectorPanel extends AbstractICSelectorPanel
    {

		ICSelectorPanel(AbstractAIFUIApplication uiapp)
        {
            super(uiapp);
            setBorder(null); // don't need a second border
        }


        ICSelectorPanel(IMANSession session)
        {
        	// Uses the session's current application; the other constructor receives null when
        	// incremental change is off.
        	this(session.getCurrentApplication());
        }


		/**
		 * An item yields its latest revision, a revision yields itself, and null clears icRev. Any
		 * other component, or a failure reading the latest revision, restores the previous icRev
		 * and shows a modal error; wrong types get the invalidObject text from the incremental
		 * change registry.
		 */
		public void setICRev(IMANComponent imancomp)
        {
			IMANComponentItemRevision lastrev = icRev;
			IMANComponentItem itemcomp = null;
			Registry reg2=Registry.getRegistry("com.velnerix.iman.pse.incrementalchange.incrementalchange");
            if(imancomp instanceof IMANComponentItem)
				try
				{
					itemcomp = (IMANComponentItem)imancomp;
					icRev = itemcomp.getLatestItemRevision();
				}
				catch(Exception exc)
				{
					icRev = lastrev;
					MessageBox box = new MessageBox(exc);
					box.setModal(true);
					box.setVisible(true);
				}
			else
				if(imancomp instanceof IMANComponentItemRevision)
				{
					icRev = (IMANComponentItemRevision)imancomp;
				} else
					if(imancomp != null) {
						icRev = lastrev;
						MessageBox box= new MessageBox((new IMANException(reg2.getString("invalidObject"))));
						box.setModal(true);
						box.setVisible(true);
					} else {
						icRev = null;
					}
        }


		/**
		 * Returns the dialog's icRev as setICRev last left it.
		 */
		public IMANComponent getICRev()
        {
            return icRev;
        }
	}
}
