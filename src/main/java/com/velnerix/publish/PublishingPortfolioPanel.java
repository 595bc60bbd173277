package com.velnerix.publish;

import com.eai.visweb.components.EmbeddedPageLaunchEvent;
import com.eai.visweb.components.EmbeddedPageLaunchListener;
import com.eai.visweb.components.FileLoadEvent;
import com.eai.visweb.components.FileLoadListener;
import com.eai.visweb.components.PageLaunchEvent;
import com.eai.visweb.components.PageLaunchListener;
import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.components.PutFileEvent;
import com.eai.visweb.components.PutFileListener;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;
import com.velnerix.publish.commandmgt.common.VisViewerUIUpdateTask;
import com.velnerix.publish.common.ComponentDisplayWindow;
import com.velnerix.publish.dialogs.SavePortfolioChangesDialog;
import com.velnerix.publish.operations.AbstractDatasetFileDownloadOperation;
import com.velnerix.publish.operations.LoadPortfolioFileOperation;
import com.velnerix.publish.viscomponents.FocusManagingPortfolioViewer;
import com.velnerix.publish.viscomponents.VisFocusManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.JTViewer;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PublishingPortfolioPanel extends JPanel implements com.velnerix.util.InterfaceSignalOnClose, InterfaceVisPublishCommandManagee, PageLaunchListener, EmbeddedPageLaunchListener, PrimaryViewerReadyListener, FileLoadListener, HierarchyListener, PutFileListener, com.velnerix.aif.kernel.InterfaceAIFComponentEventListener {
	protected Registry reg;
	protected IMANSession session;
	protected IMANComponentDataset portfolioDataset;
	protected VisPublishCommandManager commandManager;
	protected PortfolioPanelMenuBar menuBar;
	protected PortfolioPanelToolBarPanel toolBar;
	private boolean licenseAndOSOK;
	private boolean panelInitialized = false;
	private boolean beanInitialized = false;
	/**
	 * True from loadPortfolioFile until fileLoaded. While it is set, isOperationEnabled and
	 * isOperationPressed report false for every ID.
	 */
	private boolean beanLoadingAPortfolio = false;
	/**
	 * Null means no load is pending. An empty string means a new portfolio is pending. Any other
	 * value is a file to open once the viewer is ready and showing.
	 */
	private String initialFileToLoad;
	private ViewerPanel viewerPanel = null;
	private String loadedFile = null;
	private FocusManagingPortfolioViewer vpViewer = null;
	/**
	 * Holds the download result for loadFile.
	 */
	String loadAnyFileOperationResult;
	public final static String EXTENSION_NAME = ".vtp";
	public String currentPublishDir;
	public int insertPageType;
	public boolean publishOverrideOK = false;
	private final int BUFFER_SIZE = 512;

	private Vector launchedPageWindowVector = new Vector();
	private Vector launchedPagePanelVector = new Vector();

	private boolean viewerClosed = false, portfolioDeleted = false;
	private Object closureSyncObject = new Object();

	/**
	 * Set by the put-file operation's listener when the operation ends.
	 */
	boolean gotFile;
	/** This is the reference name for the named reference */
	private static final String NAMED_REFERENCE_NAME = "PORTFOLIO";

	/** 
	 * Constructor.
	 */
	public PublishingPortfolioPanel(IMANSession session) {
		this.session = session;
		this.initialize();
	}

	/** 
	 * Constructor taking the viewer panel that hosts this panel.
	 */
	public PublishingPortfolioPanel(IMANViewerPanel vp) {
		this.viewerPanel = vp;
		this.session = (IMANSession) vp.getApplication().getSession();
		this.initialize();
	}

	/**
	 * Perform panel startup intialization.
	 */
	private void initialize() {
		this.reg = Registry.getRegistry(this);
		this.setLayout(new BorderLayout());
		// When false, vpViewer is never created and the panel shows only the message label.
		licenseAndOSOK = this.isPanelValid();

		if (licenseAndOSOK == false)
			return;

		portfolioDeleted = false;

		//be sure and add the viewer features.
		JTViewer.addViewerDefaultFeatures();

		//create the portfolio viewer.
		vpViewer = new FocusManagingPortfolioViewer() {
			// The UI update task is registered with the focus manager when the viewer is added to
			// a displayable hierarchy.
			public void addNotify() {
				super.addNotify();
				VisFocusManager.getInstance().addVisViewFocusListener(VisViewerUIUpdateTask.getInstance());
			}

			public JPanel getContainingPanel() {
				return PublishingPortfolioPanel.this;
			}
		};

		vpViewer.addPrimaryViewerReadyListener(this);
		vpViewer.addFileLoadListener(this);
		vpViewer.addHierarchyListener(this);
		if (session != null)
			session.addAIFComponentEventListener(this);
		// The registry value "PortalViewer_Cache" is used, falling back to the JVM temp directory.
		currentPublishDir = reg.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));
		insertPageType = 0;
	}

	/** 
	 * Sets the portfolio dataset and loads the viewer.
	 */
	public void setPortfolioDataset(IMANComponentDataset portfolio) {
		this.initializePanel();

		if (licenseAndOSOK == false)
			return;

		// Compared by reference, so setting the same dataset again does not reload it.
		if (portfolio == portfolioDataset)
			return; // no change

		// The open document is closed only after the viewer has reported ready.
		if (beanInitialized)
			vpViewer.closeDoc();

		portfolioDataset = portfolio;

		if (portfolio == null) {
			// set the portfolio to null
			if (beanInitialized) {
				// With no dataset, the viewer is given a new empty portfolio, but only if it is
				// ready.
				loadPortfolioFile(null, null);
			}
		} else {
			AbstractAIFOperation oper = new LoadPortfolioFileOperation(this, portfolioDataset);
			executeTCEOperation(oper, session);
		}
	}

	/** 
	 * Returns the portfolio dataset associated with this panel.
	 */
	public IMANComponentDataset getPortfolioDataset() {
		return portfolioDataset;
	}

	public boolean getPortfolioDeleted() {
		return portfolioDeleted;
	}

	/** 
	 * Closes the launched page windows and asks the user to save the
	 * portfolio if it has been modified.
	 */
	public void checkToSavePortfolio() {
		// The loop ends only once each closed window has been removed from
		// launchedPageWindowVector. The two launched-page vectors are index-parallel, so entry i
		// of each belongs to the same page.
		while (launchedPageWindowVector.size() > 0) {
			((ComponentDisplayWindow) launchedPageWindowVector.elementAt(0)).closeAndDispose();
			//When the last one is closed, the launchedPageWindowVector element should be removed. 
		}

		// check if the portfolio has changed
		if (portfolioDataset != null && portfolioModified()) {
			// portfolio changed, ask about saving
			SavePortfolioChangesDialog d = new SavePortfolioChangesDialog(portfolioDataset, this);
			d.run();
			// after running, there is no dataset
			portfolioDataset = null;
		}
	}

	/** 
	 * Do what you can to closeout items such that the viewer can be safely
	 * unloaded/destroyed.
	 */
	public void closePortfolio() {
		// nothing to do
	}

	/** 
	 * Return true if the portfolio has been modified and needs to be saved.
	 */
	protected boolean portfolioModified() {
		return vpViewer != null && vpViewer.isModified();
	}

	/** 
	 * Handle close signal. This routine should clean up any memory that has
	 * been used.
	 */
	public void closeSignaled() {

		if (!licenseAndOSOK || viewerClosed) {
			return;
		}
		// Must run before the viewer is shut down. portfolioModified reads vpViewer, and once
		// vpViewer is null it always reports false.
		checkToSavePortfolio();
		session.removeAIFComponentEventListener(this);
		vpViewer.unregisterEmbeddedPageLaunchListener(this);
		vpViewer.unregisterPageLaunchListener(this);
		vpViewer.unregisterPutFile(this);
		vpViewer.removePrimaryViewerReadyListener(this);
		vpViewer.removeFileLoadListener(this);
		vpViewer.removeHierarchyListener(this);
		// commandManager is created only in initializePanel, which setPortfolioDataset runs first.
		commandManager.close();
		vpViewer.closeDoc();
		vpViewer.shutdown();
		vpViewer = null;
		// Only after this flag is set does a second close signal return at once.
		synchronized (closureSyncObject) {
			viewerClosed = true;
		}
	}

	/** 
	 * Returns session associated with this panel.
	 @return session - session associated with this panel.
	 */
	public IMANSession getSession() {
		return session;
	}

	public Vector launchedPageWindowVector() {
		return launchedPageWindowVector;
	}

	public Vector getLaunchedPagePanelVector() {
		return launchedPagePanelVector;
	}

	/** 
	 * Save the portfolio. If no file name is given, the loaded file is used,
	 * or else a file in the cache directory named after the portfolio dataset.
	 * The saved file is then set on the portfolio dataset.
	 */
	public void savePortfolio(String filename) {
		try {
			String f = filename;
			if (f == null) {
				if (getLoadedFile() != null) {
					// A null name makes the viewer write to the file it already has open.
					vpViewer.savePortfolio(null); // save to loadedFile
					f = getLoadedFile();
				} else {
					// no file name specified and none available locally, so
					// build one in the cache directory from the portfolio dataset
					String prefDir = reg.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));
					// For example, cache "C:\cache" and dataset "Brochure" give
					// "C:\cache\Brochure.vtp".
					f = new File(prefDir + File.separator + portfolioDataset.toString() + 
						PublishingPortfolioPanel.EXTENSION_NAME).getPath();
					vpViewer.savePortfolio(f);
				}
			} else {
				vpViewer.savePortfolio(f);
			}
			loadedFile = f;
			String[] newFileSet = { f };
			String[] newRefSet = { NAMED_REFERENCE_NAME };
			// Replaces the dataset's files with this single file under the "PORTFOLIO" reference.
			portfolioDataset.setFiles(newFileSet, newRefSet);
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/** 
	 * Publishes the viewed portfolio. 
	 */
	public void publishPortfolio(String filename) {
		vpViewer.publishPortfolio(filename);
	}

	public void loadPortfolioFile(String file, IMANComponentDataset ds) {
		//wait until no other portfolio load is in progress
		try {
			// Blocks the caller, polling every 100 ms, while an earlier load is still running. The
			// flag is set just below and cleared only in fileLoaded once this panel's viewer
			// reports that the file has loaded.
			while (beanLoadingAPortfolio) { Thread.sleep(100); }
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		beanLoadingAPortfolio = true;
		loadThePortfolio(file);
	}

	/** 
	 * Loads a portfolio into the viewer.
	 */
	private void loadThePortfolio(String file) {
		try {
			// wait until we are able to load this...
			if (beanInitialized && this.isShowing()) {
				// Cleared first so that hierarchyChanged does not start the same load again.
				initialFileToLoad = null;
				// Page launch and put-file callbacks stay off while the viewer swaps documents.
				// They are registered again after the open or create.
				vpViewer.unregisterEmbeddedPageLaunchListener(this);
				vpViewer.unregisterPageLaunchListener(this);
				vpViewer.unregisterPutFile(this);
				if (file == null || (file != null && file.equals(""))) {
					loadedFile = null;
					vpViewer.createNewPortfolio();

					// The new portfolio is saved on the session's operation thread so it gets a
					// file. That file then becomes the pending file for the next hierarchy change.
					AbstractAIFOperation op = new AbstractAIFOperation() {
						public void executeOperation() {
							savePortfolio(null);
							initialFileToLoad = getLoadedFile();
						}
					};
					session.queueOperation(op);

				} else {
					loadedFile = file;
					vpViewer.openPortfolio(loadedFile);
				}
				vpViewer.registerEmbeddedPageLaunchListener(this);
				vpViewer.registerPageLaunchListener(this);
				vpViewer.registerPutFile(this);
			} else {
				// set initialFileToLoad to any non-null thing to indicate we need to do this later
				initialFileToLoad = file == null ? "" : file;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	/** 
	 * Returns the viewer panel.
	 */
	public com.velnerix.util.viewer.ViewerPanel getViewerPanel() {
		return viewerPanel;
	}

	/** 
	 * Returns true if the panel is considered valid, else false. If the panel
	 * is invalid, then a message is added to the panel to inform the user of 
	 * the error.
	 @return valid - boolean, true if the panel is valid, else false.
	 */
	private boolean isPanelValid() {
		String osName = System.getProperty( "os.name" );
		if (osName == null || !osName.startsWith("Windows") ){
			this.add("Center", new JLabel( reg.getString("badOperatingSystem") ));
			return false;
		}
		return true;
	}

	protected void initializePanel() {
		// check for initialization
		if (panelInitialized)
			return;

		panelInitialized = true;

		commandManager = new VisPublishCommandManager(this, this, session.getCurrentApplication());
		menuBar = new PortfolioPanelMenuBar(commandManager, this, vpViewer);
		toolBar = new PortfolioPanelToolBarPanel(commandManager);

		// add the buttons to the menu bar
		menuBar.addToolBarMenu(toolBar.getMenuBarMenus());

		// build up the panel
		JPanel viewerPanel = new JPanel(new BorderLayout());
		viewerPanel.add("North", toolBar);
		viewerPanel.add("Center", vpViewer);
		this.add("North", menuBar);
		this.add("Center", viewerPanel);
	}

	/**
	 * Runs the operation inline when already on the session's operation thread and queues it
	 * otherwise. Either way it executes on that thread.
	 */
	private void executeTCEOperation(AbstractAIFOperation op, AbstractAIFSession session) {
		// execute immediately if in operation thread, otherwise queue it
		if (session.isOperationThread(Thread.currentThread())) {
			try {
				op.executeOperation();
			} catch (Exception ex) {
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		} else {
			session.queueOperation(op);
		}
	}

	/** 
	 * Retrieves a file. This method returns null if the file could not be
	 * correctly retrieved.
	 */
	public synchronized String loadFile(String objectID, String targetPath) {
		// Reset so that a missing dataset or an exception returns null rather than an earlier
		// call's result. The method is synchronized so two calls cannot share this field at once.
		loadAnyFileOperationResult = null;
		try {
			// find the referenced component
			IMANComponent comp = (IMANComponent) session.stringToComponent(objectID);

			// A null lookup result also fails this test.
			if (!(comp instanceof IMANComponentDataset)) {
				MessageBox.post(reg.getString("cannotFindReferencedDataset.ERROR"), reg.getString("cannotFindReferencedDataset.TITLE"), MessageBox.ERROR);
				return null;
			} else {
				IMANComponentDataset dataset = (IMANComponentDataset) comp;
				AbstractDatasetFileDownloadOperation dfdo = new AbstractDatasetFileDownloadOperation(dataset, targetPath) {
					public void executeOperation() throws Exception {
						if (getViewerPanel() != null)
							getViewerPanel().setLoadingDisplay();
						loadAnyFileOperationResult = downloadFile();
						session.setReadyStatus();
					}
				};
				session.performOperation(dfdo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
		return loadAnyFileOperationResult;
	}

	/**
	 * Invoke an operation from the viewer.
	 */
	public void invokeOperation(int operationID) {
		vpViewer.invokeOperation(operationID);
	}

	/**
	 * Returns true if the operation indicated by operationID is enabled.
	 */
	public boolean isOperationEnabled(int operationID) {
		synchronized (closureSyncObject) {
			// Nothing is enabled until the viewer has reported ready, or while a load is in
			// progress. The lock is the one closeSignaled uses for viewerClosed.
			if (!beanInitialized || beanLoadingAPortfolio)
				return false;
			// negative IDs are handled here rather than by the viewer
			if (operationID < 0)
				return true;
			return vpViewer.isOperationEnabled(operationID);
		}
	}

	/**
	 * Returns true if the operation indicated by operationID is pressed.
	 */
	public boolean isOperationPressed(int operationID) {
		if (!beanInitialized || beanLoadingAPortfolio)
			return false;
		// negative IDs are handled here rather than by the viewer
		if (operationID < 0)
			return false;
		return vpViewer.isOperationPressed(operationID);
	}

	/** 
	 * Invoke an operation that is not handled by the viewer, but handled by this
	 * panel.
	 */
	public boolean performCustomCommand(int commandID) {
		boolean valid = true; // assume we will find a valid command
		// -999 is returned when the registry key is missing, so a missing key matches only a
		// commandID of -999.
		if (commandID == reg.getInt("printPreview.COMMAND_ID", -999)) {
			vpViewer.printPreview();
		} else if (commandID == reg.getInt("print.COMMAND_ID", -999)) {
			vpViewer.print();
		} else {
			valid = false;
		}
		return valid;
	}

	/**
	 * Update the non-vis based menus from the modified state of the portfolio.
	 */
	public void updateNonVisMenus() {
		boolean modified = portfolioModified();
		if (menuBar != null)
			menuBar.updateMenus(modified);
		if (toolBar != null)
			toolBar.updateMenus(modified);
	}

	/**
	 * Returns the viewer.
	 */
	public com.velnerix.publish.viscomponents.InterfaceFocusableVisViewer getViewer() {
		return vpViewer;
	}

	/**
	 * Handle the Primary viewer ready event.
	 */
	public void PrimaryViewerReady(PrimaryViewerReadyEvent event) {
		session.setStatus("Primary viewer ready. Loading portfolio ...");
		// Events from any other source only change the status text. The pending file is loaded
		// once the viewer is ready.
		if (event.getSource() == vpViewer) {
			vpViewer.registerEmbeddedPageLaunchListener(this);
			vpViewer.registerPageLaunchListener(this);
			vpViewer.registerPutFile(this);
			beanInitialized = true;
			loadThePortfolio(initialFileToLoad);
		}
		session.setReadyStatus();
	}

	/** 
	 * Handle the file load event.
	 */
	public void fileLoaded(FileLoadEvent event) {
		if (event.getSource() == vpViewer) {
			// Releases loadPortfolioFile. The dataset sync is queued on the session's operation
			// thread.
			beanLoadingAPortfolio = false;
			AbstractAIFOperation AIFOp = new AbstractAIFOperation() {
				public void executeOperation() {
					syncDatasetToViewer(portfolioDataset);
				}
			};
			session.queueOperation(AIFOp);
		}
	}

	public void hierarchyChanged(HierarchyEvent event) {
		// Retries a deferred load once the panel is showing.
		if (beanInitialized && this.isShowing() && initialFileToLoad != null) {
			loadThePortfolio(initialFileToLoad);
		}
	}

	/** 
	 * Handle WVNRC embedded page editing complete, accordingly we need to close the doc
	 */
	public void embeddedPageEditComplete(String filename, boolean isModified, PublishingPagePanel panel) {
		vpViewer.embeddedPageEditDone(filename, isModified);
		// The page panel and its window share an index, so both are removed at the same position.
		// Only the first match is removed.
		for (int i = 0; i < launchedPagePanelVector.size(); i++) {
			if (launchedPagePanelVector.elementAt(i) == panel) {
				launchedPagePanelVector.removeElementAt(i);
				launchedPageWindowVector.removeElementAt(i);
				break;
			}
		}
	}

	/** 
	 * Handle WVNRC embedded page editing save, accordingly we need to save the file
	 */
	public void embeddedPageEditSave(String filename) {
		vpViewer.embeddedPageEditSave(filename);
	}

	/** 
	 * Handle page editing complete, accordingly we need to go close the doc
	 */
	public void pageEditComplete(String appID, PublishingPagePanel panel) {
		vpViewer.AppIDRefClose(appID);
		for (int i = 0; i < launchedPagePanelVector.size(); i++) {
			if (launchedPagePanelVector.elementAt(i) == panel) {
				launchedPagePanelVector.removeElementAt(i);
				launchedPageWindowVector.removeElementAt(i);
				break;
			}
		}
	}

	/** 
	 * Handle embedded page launch.
	 */
	public void embeddedPageLaunched(EmbeddedPageLaunchEvent event) {
		if (event.getSource() != vpViewer)
			return;

		// The viewer stays disabled until the page window has loaded its file. It is re-enabled on
		// both the success path and the failure path.
		vpViewer.setEnabled(false);
		String fileName = event.getFile();

		try {
			final PortfolioLaunchPublishingPagePanel page = new PortfolioLaunchPublishingPagePanel(session, this, true);
			page.setStateFileName(fileName);
			final com.velnerix.publish.common.ComponentDisplayWindow d = new ComponentDisplayWindow(session, null, "");
			d.setContents(reg.getString("page.editing") + " " + getFilePrefix(fileName), page);
			launchedPagePanelVector.add(page);
			launchedPageWindowVector.add(d);
			// The window is shown on the Swing event thread. This thread then polls every 25 ms
			// until the page reports its file load complete.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					d.run();
				}
			});
			while (!page.isFileLoadComplete()) {
				Thread.sleep(25);
			}
			vpViewer.setEnabled(true);
			// The second argument is 0 here, with a file name, and 1 in LaunchPageWindowOperation,
			// with an object ID.
			vpViewer.docOpened(fileName, 0);
		} catch (Exception ex) {
			vpViewer.setEnabled(true);
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	/** 
	 * Handle non-embedded page launch.
	 */
	public void pageLaunched(PageLaunchEvent event) {
		if (event.getSource() != vpViewer)
			return;

		vpViewer.setEnabled(false);
		String objectID = event.getAppID();
		// The viewer disabled above is re-enabled by LaunchPageWindowOperation.
		LaunchPageWindowOperation theOperation = new LaunchPageWindowOperation(this, objectID);
		session.queueOperation(theOperation);
	}

	/** 
	 * Remove spaces from a name and replace ':', '/' and '\' with '_'.
	 */
	public String stripSpaceInString(String nameWithSpace) {
		// Spaces are dropped and ':', '/' and '\' become '_'. For example, "a b:c/d" gives
		// "ab_c_d".
		String nameWithoutSpace = new String("");
		for (int i = 0; i < nameWithSpace.length(); i++) {
			if (nameWithSpace.charAt(i) != ' ') //if not space
				if ((nameWithSpace.charAt(i) == ':') || (nameWithSpace.charAt(i) == '/') || (nameWithSpace.charAt(i) == '\\')) //if ":" or "/" or "\"
					nameWithoutSpace = nameWithoutSpace + '_';
				else
					nameWithoutSpace = nameWithoutSpace + nameWithSpace.charAt(i);
		}
		return nameWithoutSpace;
	}

	/** 
	 * Return the position of the last file separator index .
	 */
	public int getLastFileSeparatorIndex(String fileName) {
		// Returns -1 when no separator is found. With "\" as the separator, "C:\tmp\a.vtp" gives
		// 6.
		int j = 0;
		for (int i = 0; i < fileName.length(); i++) {
			if (fileName.charAt(i) == File.separator.charAt(0)) {
				j = i;
			}
		}
		if (j == 0)
			j = -1;
		return j;
	}

	/** 
	 * Return the position of the last '.'.
	 */
	public int getLastDotIndex(String fileName) {
		// Returns the string length when there is no dot, so the prefix runs to the end and the
		// suffix is empty. "C:\tmp\a.vtp" gives 8.
		int j = 0;
		for (int i = 0; i < fileName.length(); i++) {
			if (fileName.charAt(i) == '.') {
				j = i;
			}
		}
		if (j == 0)
			j = fileName.length();
		return j;
	}

	/** 
	 * Get directory from a full path name.
	 */
	public String getDirFromPath(String fileName) {
		String dir = new String("");
		// Includes the trailing separator, so "C:\tmp\a.vtp" gives "C:\tmp\". A name without a
		// separator gives "".
		for (int i = 0; i <= getLastFileSeparatorIndex(fileName); i++) {
			dir = dir + fileName.charAt(i);
		}
		return dir;
	}

	/** 
	 * Get prefix from a full path name.
	 */
	public String getFilePrefix(String fileName) {
		String prefix = new String("");
		// Takes the text between the last separator and the last dot, so "C:\tmp\a.vtp" gives "a".
		for (int i = getLastFileSeparatorIndex(fileName) + 1; i < getLastDotIndex(fileName); i++) {
			prefix = prefix + fileName.charAt(i);
		}
		return prefix;
	}

	/** 
	 * Get suffix from a full path name.
	 */
	public String getFileSuffix(String fileName) {
		String suffix = new String("");
		// Keeps the dot, so "C:\tmp\a.vtp" gives ".vtp".
		for (int i = getLastDotIndex(fileName); i < fileName.length(); i++) {
			suffix = suffix + fileName.charAt(i);
		}
		return suffix;
	}

	/** 
	 * Get class name without path, i.e. the part after the last '.'.
	 */
	public String getClassNameWithoutPath(String fullClassName) {
		String suffix = new String("");
		suffix = getFileSuffix(fullClassName);
		String className = new String("");
		// Drops the leading dot of the suffix, so "com.x.Foo" gives "Foo". A name without a dot
		// gives "".
		for (int i = 0; i < suffix.length() - 1; i++) {
			className = className + suffix.charAt(i + 1);
		}
		return className;
	}

	/** 
	 * Copy a file to another file.
	 */
	public void copyFile(File sourceFile, File newFile) {
		try {
			// Copies in 512-byte chunks and overwrites newFile. Errors are printed and not
			// rethrown.
			FileInputStream fin = new FileInputStream(sourceFile);
			BufferedInputStream bin = new BufferedInputStream(fin, BUFFER_SIZE);
			FileOutputStream fout = new FileOutputStream(newFile);
			BufferedOutputStream bout = new BufferedOutputStream(fout, BUFFER_SIZE);
			int ibytes = 0;
			byte[] buff = new byte[BUFFER_SIZE];
			while ((ibytes = bin.read(buff, 0, buff.length)) != -1) {
				bout.write(buff, 0, ibytes);
			}
			bout.flush();
			fin.close();
			bin.close();
			fout.close();
			bout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 
	 * Handle put file request.
	 */
	public void PutFile(PutFileEvent event) {
		if (event.getSource() != vpViewer)
			return;

		final String appID = event.getAppID();
		final String filePath = event.getFile();
		AbstractAIFOperation theOperation = new AbstractAIFOperation() {
			public void executeOperation() {
				try {
					IMANComponentDataset ds = (IMANComponentDataset) session.stringToComponent(appID);
					String objType = ds.getProperty("object_type");
					if (objType.equals("TCPublishingPage")) {
						// Only the first file of the "PAGE" reference is copied, and it is fetched
						// into the directory of the requested path.
						File[] f = ds.getFiles("PAGE", getDirFromPath(filePath));
						File newFile = new File(filePath);
						if (f != null) {
							copyFile(f[0], newFile);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					MessageBox.post(ex);
				}
			}
		};

		theOperation.addOperationListener(new InterfaceAIFOperationListener() {
			public void startOperation(String opName) {
			}

			public void endOperation() {
				gotFile = true;
			}
		});
		// Reset before queueing, so a flag left from an earlier request cannot end this wait
		// early.
		gotFile = false;

		session.queueOperation(theOperation);
		try {
			// Blocks the viewer's calling thread, polling every 100 ms, until endOperation reports
			// that the copy operation finished. The viewer is told the put is done only after
			// that.
			while (!gotFile) {
				Thread.sleep(100);
			}
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		vpViewer.setPutFileFinished(true);
	}

	/** 
	 * Insert a Page into the portfolio.
	 */
	public void insertTIPage(IMANComponentDataset ds) {
		try {
			if (ds != null) {
				vpViewer.addPage(getInsertPageType(), ds.toString(), ds.getObjectString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	/** 
	 * Checks the viewer for pages it contains and updates the portfolioDataset
	 * to have the same portfolio rules as the viewer.
	 */
	public void syncViewerToDataset() {

		try {
			//ok first get the children of the portfolio dataset
			AIFComponentContext[] components = portfolioDataset.getChildren();
			String[] pages = vpViewer.getPages();
			//Specify the dataset for REMOVAL
			for (int i = 0; i < components.length; i++) {
				if (components[i].getComponent() instanceof IMANComponentDataset) {
					IMANComponentDataset ds = (IMANComponentDataset) components[i].getComponent();
					if (!ds.getProperty("object_type").equals("TCPublishingPage"))
						continue;

					boolean onPortfolio = false;
					for (int j = 0; (pages != null) && (j < pages.length); j++) {

						if (ds.getObjectString().equals(pages[j])) {
							onPortfolio = true;
							break;
						}

					}
					//remove the dataset
					if (!onPortfolio)
						portfolioDataset.remove(components[i].getContext().toString(), ds);
				}
			}

			//specify the Datasets for ADDITION
			for (int i = 0; (pages != null) && (i < pages.length); i++) {
				boolean onPortfolio = false;
				IMANComponent ds = null;
				for (int j = 0; j < components.length; j++) {
					if (!(components[j].getComponent() instanceof IMANComponentDataset))
						continue;
					if (((IMANComponentDataset) components[j].getComponent()).getObjectString().equals(pages[i])) {
						onPortfolio = true;
						break;
					}
				}

				if (!onPortfolio) {
					// A viewer page string is both compared with getObjectString and resolved with
					// stringToComponent. Pages that resolve to null are skipped.
					ds = (IMANComponent) session.stringToComponent(pages[i]);
					if (ds != null) {
						portfolioDataset.add("IMAN_PortfolioPage", ds);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	/** 
	 * Checks the dataset for page relationships and sync the viewer to
	 * its contents.
	 * 1. If there is no Portfolio rev on the print dataset then just 
	 * check the print dataset contents.
	 * 2. If there is a Portfolio Rev then use the getPortfolioChildPages call 
	 * to find the visible pages of the current portfolio rev.
	 * @param ds - the print dataset.
	 */
	public void syncDatasetToViewer(IMANComponentDataset ds) {
		try {
			String[] pages = vpViewer.getPages();

			AIFComponentContext[] components = ds.getChildren();

			IMANComponentDataset[] dataSets = new IMANComponentDataset[components.length];
			for (int i = 0; i < components.length; i++) {
				dataSets[i] = (IMANComponentDataset) components[i].getComponent();
			}

			//now find the portfolio revision of the print dataset.
			IMANComponentAppInterface portPrimary = null;
			// The first primary whose object_type is "IDCTechnicalPortfolio" is taken as the
			// portfolio revision.
			AIFComponentContext[] primary = ds.getPrimary();
			for (int i = 0; i < primary.length; i++) {
				if (primary[i].getComponent().getProperty("object_type").equals(
					"IDCTechnicalPortfolio")) {
					//this is the portfolio rev.
					portPrimary = (IMANComponentAppInterface) primary[i].getComponent();
					break;
				}
			}

			if (portPrimary != null) {
				//ok the dataset has a portfolio, use the getPorfolioChildPages call to find the
				//correct dataset for the pages.
				IMANComponentDataset[] pageComps = portPrimary.getPortfolioChildPages(ds);
				for (int i = 0; i < pageComps.length; i++) {

					if (pageComps[i] == null)
						continue;

					boolean validComp = false;
					IMANComponentDataset pDataset = pageComps[i];
					// Membership is by reference identity. A page of the portfolio revision is
					// used only if it is also a child of this dataset.
					for (int j = 0; j < dataSets.length; j++) {
						if (pDataset == dataSets[j]) {
							validComp = true;
							break;
						}
					}

					if (!validComp)
						//then this child of ths portfolio is not a child of the print dataset.
						continue;

					if (!pDataset.getProperty("object_type").equals("TCPublishingPage"))
						continue;

					boolean onViewer = false;
					for (int j = 0; (pages != null) && (j < pages.length); j++) {
						if (pDataset.getObjectString().equals(pages[j])) {
							onViewer = true;
							break;
						}
					}
					//if the page is not on the viewer, then add it.
					if (!onViewer)
						vpViewer.addPage(0, pDataset.toString(), pDataset.getObjectString());

				}
			} else {
				//ok we did not find a portfolio rev so assume that this dataset is the print dataset.
				for (int i = 0; i < dataSets.length; i++) {

					if (dataSets[i] == null)
						continue;

					IMANComponentDataset pDataset = dataSets[i];
					if (!pDataset.getProperty("object_type").equals("TCPublishingPage"))
						continue;

					boolean onViewer = false;
					for (int j = 0; (pages != null) && (j < pages.length); j++) {
						if (pDataset.getObjectString().equals(pages[j])) {
							onViewer = true;
							break;
						}
					}
					//if the page is not on the viewer, then add it.
					if (!onViewer)
						vpViewer.addPage(0, pDataset.toString(), pDataset.getObjectString());

				}
			}
			//delete any pages from the viewer not in the dataset
			for (int i = 0; (pages != null) && (i < pages.length); i++) {
				boolean onDataset = false;
				for (int j = 0; j < dataSets.length; j++) {

					if (dataSets[j] == null)
						continue;

					if (dataSets[j].getObjectString().equals(pages[i])) {
						onDataset = true;
						break;
					}
				}

				if (!onDataset) {
					vpViewer.deletePage(pages[i]);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	/**
	 * Method to intercept events and apply appropriate viewer functionality.
	 @param comps - list of component events
	 */
	public void processComponentEvents(AIFComponentEvent[] comps) {
		try {
			for (int i = 0; i < comps.length; i++) {
				InterfaceAIFComponent aifcomp = comps[i].getComponent();
				// undate the viewer if the print dataset section changes
				if (aifcomp == portfolioDataset && comps[i] instanceof AIFComponentChildCountChangeEvent) {
					IMANComponentDataset ds = (IMANComponentDataset) aifcomp;
					if (ds.getProperty("object_type").equals("TCPublishingTechnicalPortfolio"))
						syncDatasetToViewer(ds);
				} else if (comps[i] instanceof AIFComponentDeleteEvent && aifcomp == portfolioDataset) {
					// portfolioDeleted reads true only while the page windows are being hidden and
					// the viewer is hidden. The loop ends only once each disposed window has left
					// the vector.
					portfolioDeleted = true;
					while (launchedPageWindowVector.size() > 0) {
						((ComponentDisplayWindow) launchedPageWindowVector.elementAt(0)).setVisible(false);
						((ComponentDisplayWindow) launchedPageWindowVector.elementAt(0)).dispose();
					}
					vpViewer.setVisible(false);
					portfolioDeleted = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	/**
	 * Runs on the session's operation thread and opens an edit window only for TCPublishingPage
	 * datasets. It waits for the page to finish loading its file before re-enabling the viewer.
	 */
	private class LaunchPageWindowOperation extends AbstractAIFOperation {
		private PublishingPortfolioPanel portfolioPanel;
		private String appID;

		public LaunchPageWindowOperation(PublishingPortfolioPanel portfolioPanel, String appID) {
			this.portfolioPanel = portfolioPanel;
			this.appID = appID;
		}

		public void executeOperation() {
			try {
				IMANComponentDataset ds = (IMANComponentDataset) session.stringToComponent(appID);
				String objType = ds.getProperty("object_type");
				if (objType.equals("TCPublishingPage")) {
					final PortfolioLaunchPublishingPagePanel page = new PortfolioLaunchPublishingPagePanel(session, portfolioPanel, false);
					page.setPageDataset(ds);
					final com.velnerix.publish.common.ComponentDisplayWindow d = new ComponentDisplayWindow(session, null, "");
					d.setContents(reg.getString("page.editing"), page);
					final String datasetName = ds.getStringProperty("object_name");
					//This label also needs to be set...
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							d.setTitle(reg.getString("page.editing") + " " + datasetName);
						}
					});
					launchedPagePanelVector.add(page);
					launchedPageWindowVector.add(d);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							d.run();
						}
					});
					while (!page.isFileLoadComplete()) {
						Thread.sleep(25);
					}
					vpViewer.setEnabled(true);
					vpViewer.docOpened(appID, 1);
				}
			}
			catch (Exception ex) {
				vpViewer.setEnabled(true);
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
	}

	/**
	 * Returns the name of the file that was loaded in the viewer.  This is
	 * usually a vtp file.
	 @return loadedFile - name of vtp file loaded in the viewer
	 */
	public String getLoadedFile() {
		return loadedFile;
	}

	/**
	 * Specify the name of the file that was loaded in the viewer.  This is
	 * usually a vtp file.
	 @param loadedFile - name of vtp file loaded in the viewer
	 */
	public void setLoadedFile(String loadedFile) {
		this.loadedFile = loadedFile;
	}

	/** 
	 * Returns the current directory where publish is performed.
	 */
	public String getCurrentPublishDir() {
		return currentPublishDir;
	}

	/** 
	 * Sets the current directory where publish is performed.
	 */
	public void setCurrentPublishDir(String currentPublishDir) {
		this.currentPublishDir = currentPublishDir;
	}

	/** 
	 * Returns the current insert page type.
	 */
	public int getInsertPageType() {
		return insertPageType;
	}

	/** 
	 * Sets the current insert page type.
	 */
	public void setInsertPageType(int insertPageType) {
		this.insertPageType = insertPageType;
	}

	/** 
	 * Returns the publishOverrideOK flag.
	 */
	public boolean getPublishOverride() {
		return publishOverrideOK;
	}

	/** 
	 * Sets the publishOverrideOK flag.
	 */
	public void setPublishOverride(boolean publishOverrideOK) {
		this.publishOverrideOK = publishOverrideOK;
	}
}
