/*
 * Builds the pert chart editing panel and serves as the entry point other code uses to reach the
 * graph engine. Construction registers the default actions by name, binds them to this panel,
 * builds the menu bar and toolbars through the bar factory, and places the desktop pane inside the
 * main panel. It then takes the first registered graph model provider and opens one default
 * document in a maximized internal frame. Each document lives in an internal frame on the desktop,
 * and doc2InternalFrame maps it to that frame so that removal can find it. The selected frame
 * decides the current document, graph and provider, and update refreshes every action's enabled
 * state from that choice. Node and flow creation requests are forwarded to the single marquee
 * handler shared by every graph this panel creates.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mpp.pertchart.utils.Utilities;
import com.velnerix.cme.mpp.pertchart.utils.gui.TXPFrame;
import com.velnerix.cme.mpp.uigraphengine.GraphModelProvider;
import com.velnerix.cme.mpp.uigraphengine.GraphModelProviderRegistry;
import com.velnerix.cme.mpp.uigraphengine.TXPBarFactory;
import com.velnerix.cme.mpp.uigraphengine.TXPDocument;
import com.velnerix.cme.mpp.uigraphengine.TXPFileExport;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPGraphTools;
import com.velnerix.cme.mpp.uigraphengine.TXPInternalFrame;
import com.velnerix.cme.mpp.uigraphengine.TXPMarqueeHandler;
import com.velnerix.cme.mpp.uigraphengine.actions.AbstractActionDefault;
import com.velnerix.cme.mpp.uigraphengine.actions.EditDelete;
import com.velnerix.cme.mpp.uigraphengine.actions.FormatSizeAuto;
import com.velnerix.cme.mpp.uigraphengine.actions.LaunchTCProperties;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jgraph.graph.GraphModel;
import org.jgraph.graph.GraphUndoManager;

/**
 * Main principal UI class. Build the menu bar, tool bars, and set the
 * desktop pane. This class is also a facade of graph engine.
 */
public class TXPUIPertGraph extends JPanel
{

	private static boolean bInitialized = false;

	/**
	 * Records whether the desktop sits inside the toolbar panel (true) or directly in the main
	 * panel (false). Change it only through setToolBarsVisible so that it keeps matching the real
	 * layout.
	 */
	protected boolean toolBarsVisible = true;
	/**
	 * Data model of the most recently added document. Each addDocument call overwrites it, and
	 * selecting another frame does not change it.
	 */
	protected TXPPertDataModel pertDataModel;
	protected int selectionType = 0;

	private static int BOXES_ONLY_SELECTED = 1;
	private static int FLOWS_ONLY_SELECTED = 2;
	private static int MIX_SELECTED = 3;

	public boolean isAutoSize = false;

	/**
	 * Component context supplied from outside through setContext. It stays null until that call.
	 */
	private AIFComponentContext context = null;

	/**
	 * Static, so every instance of this panel shares one TXPGraphTools object.
	 */
	protected static TXPGraphTools graphTools = new TXPGraphTools();

	/** Default graph desktop pane. */
	protected JDesktopPane desktop = new JDesktopPane();

	/**
	 * Internal frame reference; not assigned by this class.
	 */
	protected TXPInternalFrame txpInternalFrame;

	/**
	 * Maps the documents to internal frames.
	 */
	protected Hashtable doc2InternalFrame = new Hashtable();

	/**
	 * Plain flag read and written through getModifiable and setModifiable; it defaults to false.
	 */
	protected boolean modifiable = false;
	/**
	 * Set through setIsActivity and read back by isActivityPanel.
	 */
	protected boolean isActivityPanel = false;

	/**
	 * The bar factory builds the menubar, toolbars.
	 */
	protected TXPBarFactory barFactory = new TXPBarFactory(this);

	/**
	 * Default tool bars panel.
	 */
	protected JPanel toolBarMainPanel = new JPanel(new BorderLayout());

	/**
	 * The available application icon.
	 */
	public static ImageIcon applicationIcon = null;

	/**
	 * The logo icon.
	 */
	protected static ImageIcon logoIcon = null;

	/**
	 * The application name, used as the title of error dialogs.
	 */
	protected static String appTitle;

	/** protected/private main tool bar panel. */
	protected JPanel toolBarInnerPanel;

	/**
	 * Built by the bar factory in initGraph and added to this panel as a direct child.
	 */
	protected JMenuBar menuBar;

	/**
	 * This action map contains all the default actions.
	 */
	protected ActionMap defaultActionMap = new ActionMap();

	/**
	 * This handles the highlighting of cells by the dragging the cursor mouse.
	 */
	protected TXPMarqueeHandler marqueeHandler = new TXPMarqueeHandler(this);
	/**
	 * Sits at CENTER of this panel and holds either toolBarMainPanel or the desktop itself,
	 * depending on toolBarsVisible.
	 */
	protected JPanel mainPanel = new JPanel(new BorderLayout());

	/** Actions instantiation. */
	protected Action[] defaultActions = {
		new com.velnerix.cme.mpp.uigraphengine.actions.EditCell(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.EditFind(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.EditUndo(this),
		new TXPFileExport(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileExportGIF(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileExportGXL(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileExportJPG(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FilePageFormat(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileSave(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatFillColorList(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatLineColorList(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatShapeImage(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatSizeManual(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphApplyLayoutAlgorithm(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphBackgroundColor(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphBackgroundNoImage(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphDropEnabled(this), new LaunchTCProperties(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectAll(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectEdges(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectVerticesClear(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ShapeAlignment(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxEllipse(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxLine(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxSelect(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxZoomArea(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewFitWindow(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewLayout(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewScaleZoomIn(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.EditDelete(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.EditFindAgain(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.EditRedo(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileExportGraphviz(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileExportImageMap(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileExportPNG(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileNewView(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FilePrint(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FileSaveAs(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatFillColor(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatLineColor(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.FormatSizeAuto(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphBackgroundImage(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphDragEnabled(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphEditable(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.GraphLayout(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.newMEProcess(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectAllClear(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectEdgesClear(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectVertices(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectInverse(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectShortestPath(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.SelectMinimalSpanTree(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxEdge(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxIcon(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxRectangle(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolBoxText(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolsShowToolbar(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ToolsTooltips(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewActualSize(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewFit(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewGrid(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.ViewScaleZoomOut(this),
		new com.velnerix.cme.mpp.uigraphengine.actions.Resequence(this) };

	/** This current action map, set by the current jgraph/document. */
	protected ActionMap currentActionMap = defaultActionMap;

	/**
	 * The graph model provider used to create new documents.
	 */
	protected GraphModelProvider graphModelProvider;

	/**
	 * Class objects cached on first use by the matching get...Action accessors through loadClass;
	 * each is null until that accessor runs. They are static, so all instances share the cache.
	 */
	static Class class$com$velnerix$cme$mpp$uigraphengine$actions$EditUndo;
	static Class class$com$velnerix$cme$mpp$uigraphengine$actions$EditRedo;
	static Class class$com$velnerix$cme$mpp$uigraphengine$actions$FormatSizeAuto;
	static Class class$com$velnerix$cme$mpp$uigraphengine$actions$EditDelete;

	/**
	 * Builds the whole UI immediately, so a panel ends up with a document only if a graph model
	 * provider is already registered when it is constructed.
	 */
	public TXPUIPertGraph()
	{
		initGraph();
	}

	/**
	 * Runs the setup steps in a fixed order inside one try block. The first Exception from any
	 * step skips all later steps. That exception is printed and shown in a message box instead of
	 * being thrown, so the constructor does not fail because of it.
	 */
	public void initGraph()
	{
		try
		{
			setBorder(BorderFactory.createEtchedBorder());

			// BorderLayout lets mainPanel be placed at CENTER below.
			setLayout(new BorderLayout());

			// Fill default action map
			fillDefaultActionMap();

			// Provide the main panel with more useful actions
			setMe4Actions();

			// A failure while adding the menu bar is reported in its own message box and does not
			// stop the rest of the setup.
			menuBar = barFactory.createMenubar();

			try
			{
				add(menuBar);
			}
			catch (Exception mnbar)
			{
				MessageBox.post("Error", "Could not initialize Pert Accelerator keys.", 0);
			}

			// Build the toolbars, toolbar main panel sets the default tool bars :
			toolBarInnerPanel = barFactory.createToolBars(toolBarMainPanel);

			// Depends on toolBarInnerPanel from the previous line, because
			// setToolBarsVisible(true) adds the desktop into it. Reversing these two lines would
			// dereference a null panel.
			setToolBarsVisible(true);

			// Build the main panel.
			add(BorderLayout.CENTER, mainPanel);

			// With no provider registered, the throw jumps to the outer catch. The panel is left
			// with its bars and an empty desktop.
			if (GraphModelProviderRegistry.getGraphModelProviders().length == 0)
				throw new Exception("No Registered pert data model.");

			// get the first registered data model.
			graphModelProvider = GraphModelProviderRegistry.getGraphModelProviders()[0];
			// A null first entry ends setup without a message. No document is added and update is
			// not called.
			if (graphModelProvider == null) return;

			// Add a default document.
			addDocument();

			// Update the ui.
			update();

		}
		catch (Exception err)
		{
			err.printStackTrace();
			MessageBox.post(err);
		}
	}

	/**
	 * Stores the context reference as given. getContext returns it unchanged.
	 */
	public void setContext(AIFComponentContext componentContext)
	{
		context = componentContext;
	}

	public AIFComponentContext getContext()
	{
		return context;
	}

	/**
	 * Creates a frame to house the app.
	 */
	protected JFrame createFrame()
	{
		// Returns a new TXPFrame named MainUIPertGraph. It is neither shown nor attached to this
		// panel here.
		TXPFrame frame = new TXPFrame();
		frame.setName("MainUIPertGraph");

		return frame;
	}

	/**
	 * Fill the default action map with the default actions, keyed by name.
	 */
	public void fillDefaultActionMap()
	{
		// Keys each action by its Action.NAME value. If two actions share a name, the later one in
		// defaultActions replaces the earlier one in the map.
		for (int i = 0; i < defaultActions.length; i++)
			defaultActionMap.put((defaultActions[i]).getValue(Action.NAME), defaultActions[i]);

	}

	/**
	 * Attach this panel to every action that has no panel yet.
	 */
	protected void setMe4Actions()
	{
		// allKeys also returns keys inherited from a parent map set through setParentActionMap.
		// Parent actions that extend AbstractActionDefault are therefore bound to this panel as
		// well.
		Object[] allKeys = defaultActionMap.allKeys();

		for (int i = 0; i < allKeys.length; i++)
		{
			Action action = defaultActionMap.get(allKeys[i]);

			if (action instanceof AbstractActionDefault)
			{
				AbstractActionDefault ad = (AbstractActionDefault) action;

				// Binds only actions that have no panel yet, so an action already tied to another
				// panel keeps that panel.
				if (ad.getUIPertChart() == null)
					ad.setUIPertChart(this);

			}
		}

		// currentActionMap starts as the same object as defaultActionMap. In that case a second
		// pass would repeat the first, so it is skipped.
		if (currentActionMap == defaultActionMap)
			return;

		allKeys = currentActionMap.allKeys();

		for (int i = 0; i < allKeys.length; i++)
		{
			Action action = currentActionMap.get(allKeys[i]);

			if (action instanceof AbstractActionDefault)
			{
				AbstractActionDefault ad = (AbstractActionDefault) action;

				if (ad.getUIPertChart() == null)
					ad.setUIPertChart(this);

			}
		}
	}

	public ActionMap getCurrentActionMap()
	{
		return currentActionMap;
	}

	/**
	 * Return a reference to the containing frame.
	 */
	public Frame getFrame()
	{
		// Walks up the container chain and returns the first AWT Frame found. It returns null
		// while the panel is not placed inside any frame.
		Container parent = getParent();

		while (parent != null)
		{
			if (parent instanceof Frame) { return (Frame) parent; }
			parent = parent.getParent();
		}

		return null;
	}

	/**
	 * Return current graph.
	 */
	public TXPGraph getCurrentGraph()
	{
		TXPDocument doc = getCurrentDocument();
		if (doc == null)
			return null;

		return doc.getGraph();
	}

	/**
	 * Return the current graph model provider.
	 */
	public GraphModelProvider getCurrentGraphModelProvider()
	{
		TXPDocument doc = getCurrentDocument();
		if (doc == null)
			return null;

		return doc.getGraphModelProvider();
	}

	/**
	 * Return current internal frame.
	 */
	public JInternalFrame getCurrentInternalFrame()
	{
		// When nothing is selected, this selects the first desktop frame as a side effect and
		// returns it. A vetoed selection returns null, and so does an empty desktop.
		TXPInternalFrame frame = (TXPInternalFrame) desktop.getSelectedFrame();

		if (frame == null)
		{
			JInternalFrame[] frames = desktop.getAllFrames();

			if (frames.length > 0)
			{
				try
				{
					frames[0].setSelected(true);
					frame = (TXPInternalFrame) frames[0];
				}
				catch (PropertyVetoException exPropertyVeto)
				{
					return null;
				}
			}
		}

		if (frame == null) return null;

		return frame;
	}

	/**
	 * Return the document of the selected frame; selects the first frame if
	 * none is selected.
	 */
	public TXPDocument getCurrentDocument()
	{
		// Uses the same fallback as getCurrentInternalFrame, so even this lookup can change which
		// frame is selected. It returns null on an empty desktop or on a vetoed selection.
		TXPInternalFrame frame = (TXPInternalFrame) desktop.getSelectedFrame();

		if (frame == null)
		{
			JInternalFrame[] frames = desktop.getAllFrames();

			if (frames.length > 0)
			{
				try
				{
					frames[0].setSelected(true);
					frame = (TXPInternalFrame) frames[0];
				}
				catch (PropertyVetoException exPropertyVeto)
				{
					return null;
				}
			}
		}

		if (frame == null) return null;

		return frame.getDocument();
	}

	/**
	 * Return an array of all the opened documents.
	 */
	public TXPDocument[] getAllDocuments()
	{
		// Returns null rather than an empty array when no frames are open, so callers must check
		// for null. Frames that are not TXPInternalFrame are skipped, so the result can be shorter
		// than getAllFrames.
		JInternalFrame[] frames = desktop.getAllFrames();

		if (frames == null) return null;
		if (frames.length <= 0) return null;

		ArrayList al = new ArrayList();

		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof TXPInternalFrame)
				al.add(((TXPInternalFrame) frames[i]).getDocument());

		return (TXPDocument[]) al.toArray(new TXPDocument[al.size()]);
	}

	public static TXPGraphTools getGraphTools()
	{
		return graphTools;
	}

	public AbstractActionDefault getEditUndoAction()
	{
		// Looks up the current map under the key that Utilities derives from the EditUndo class;
		// the class is loaded once and cached. The lookup succeeds only if that key equals the
		// action's NAME value, because fillDefaultActionMap keys by NAME. ActionMap.get also
		// searches parent maps, and the method returns null when nothing matches.
		return (AbstractActionDefault) currentActionMap.get(Utilities
				.getClassNameWithoutPackage(class$com$velnerix$cme$mpp$uigraphengine$actions$EditUndo == null
						? (class$com$velnerix$cme$mpp$uigraphengine$actions$EditUndo = loadClass(
								"com.velnerix.cme.mpp.uigraphengine.actions.EditUndo"))
						: class$com$velnerix$cme$mpp$uigraphengine$actions$EditUndo));
	}

	public AbstractActionDefault getEditRedoAction()
	{
		// Same lookup scheme as getEditUndoAction, applied to the EditRedo class with its own
		// cached Class field.
		return (AbstractActionDefault) currentActionMap.get(Utilities
				.getClassNameWithoutPackage(class$com$velnerix$cme$mpp$uigraphengine$actions$EditRedo == null
						? (class$com$velnerix$cme$mpp$uigraphengine$actions$EditRedo = loadClass(
								"com.velnerix.cme.mpp.uigraphengine.actions.EditRedo"))
						: class$com$velnerix$cme$mpp$uigraphengine$actions$EditRedo));
	}

	public boolean isToolBarsVisible()
	{
		return toolBarsVisible;
	}

	/**
	 * Moves the single desktop instance between the two possible holders. It is detached from its
	 * current holder before it is added to the other, so it never has two parents. For example,
	 * passing false pulls toolBarMainPanel out of mainPanel and puts the desktop there directly.
	 */
	public void setToolBarsVisible(boolean value)
	{
		toolBarsVisible = value;

		if (toolBarsVisible)
		{
			mainPanel.remove(desktop);
			toolBarInnerPanel.add(BorderLayout.CENTER, desktop);
			mainPanel.add(BorderLayout.CENTER, toolBarMainPanel);
		}
		else
		{
			mainPanel.remove(toolBarMainPanel);
			toolBarInnerPanel.remove(desktop);
			mainPanel.add(BorderLayout.CENTER, desktop);
		}

		// Repaints the desktop so it is drawn in its new container.
		desktop.repaint();
	}

	/**
	 * Add an internal frame to desktop.
	 */
	public void addTXPInternalFrame(TXPInternalFrame frame)
	{
		// Adds the frame, then selects and shows it. Any exception from selection or display is
		// swallowed, so the frame stays on the desktop even if it cannot be selected.
		desktop.add(frame);

		try
		{
			frame.setSelected(true);
			frame.show();
		}
		catch (Exception selerror)
		{

		}

		// Store the frame in the hashtable for later reference.
		doc2InternalFrame.put(frame.getDocument(), frame);
	}

	/**
	 * Remove an internal frame from desktop.
	 */
	public void removeTXPInternalFrame(TXPInternalFrame frame)
	{

		// A null frame is ignored. This is what makes removeDocument a no-op for a document with
		// no registered frame.
		if (frame == null) return;
		frame.setVisible(false);

		// The frame leaves both the desktop and the document-to-frame map, so later lookups for
		// its document return null.
		desktop.remove(frame);
		doc2InternalFrame.remove(frame.getDocument());

		// Select another document if it exists.
		JInternalFrame[] frames = desktop.getAllFrames();

		// Selects the first remaining frame so that getCurrentDocument keeps a target, and ignores
		// a veto. When no frames remain, the selection is cleared.
		if (frames.length > 0)
		{
			try
			{
				frames[0].setSelected(true);
			}
			catch (PropertyVetoException vetoexception)
			{

			}
		}
		else
			desktop.setSelectedFrame(null);

	}

	/**
	 * Returns true if the application is running in an applet.
	 */
	public boolean isApplet()
	{
		// Always returns false.
		return false;
	}

	/**
	 * Adds a new default document; the arguments are ignored.
	 */
	public void addDocument(URL file, GraphModelProvider provider, TXPGraph graph, GraphModel graphModel,
			GraphUndoManager undoManager)
	{
		// Ignores every argument. Each call builds a clean document from the stored provider,
		// exactly like addDocument().
		addDocument();
	}

	/**
	 * Adds a new document built from the current graph model provider.
	 */
	public void addDocument()
	{
		// Without a provider there is nothing to build from, so no document is added.
		if (graphModelProvider == null) return;

		// Build a clean data model and its graph.
		pertDataModel = graphModelProvider.createCleanPertDataModel();
		// The new graph is built on the data model just created. It is then tied to this panel and
		// to the shared marquee handler, so every document's graph uses the same handler.
		TXPGraph graph = graphModelProvider.createCleanGraph(pertDataModel);
		graph.SetPertPanel(this);
		// JGraph settings: newly inserted cells become selected, and an interrupted cell edit is
		// committed through stopCellEditing rather than cancelled.
		graph.setSelectNewCells(true);
		graph.setInvokesStopCellEditing(true);
		graph.setMarqueeHandler(getMarqueeHandler());

		try
		{
			TXPDocument doc = new TXPDocument(this, null, graphModelProvider, graph, pertDataModel, null);

			TXPInternalFrame txpInternalFrame = new TXPInternalFrame(doc);

			// addTXPInternalFrame registers the document-to-frame mapping before setMaximum runs.
			// If maximizing is vetoed, the catch below reports the exception and the frame stays
			// open at its normal size.
			addTXPInternalFrame(txpInternalFrame);
			txpInternalFrame.show();
			txpInternalFrame.setMaximum(true);
		}
		catch (Exception ex2)
		{
			// Shows the exception to the user first, then prints its stack trace.
			MessageBox.post(ex2);
			ex2.printStackTrace();
		}

	}

	/**
	 * Remove a document from the internal frame.
	 *
	 * @param doc
	 *           The document to remove from the-UI pert graph.
	 */
	public void removeDocument(TXPDocument doc)
	{
		// A document with no registered frame gives null here, which removeTXPInternalFrame
		// ignores.
		removeTXPInternalFrame((TXPInternalFrame) doc2InternalFrame.get(doc));
	}

	/**
	 * This causes all actions to be updated. This also causes all objects derived
	 * from AbstractActionDefault to be updated.
	 */
	public void update()
	{
		// Fetched once before the loop. The call may select the first frame as a side effect.
		TXPDocument doc = getCurrentDocument();

		// keys() returns only the map's own keys, not inherited ones, so parent actions are not
		// refreshed here. Actions that do not extend AbstractActionDefault are enabled exactly
		// when a current document exists.
		Object[] allKeys = currentActionMap.keys();

		for (int i = 0; i < allKeys.length; i++)
		{
			Action action = currentActionMap.get(allKeys[i]);

			if (action instanceof AbstractActionDefault)
				((AbstractActionDefault) action).update();

			else
			{
				if (doc == null)
					action.setEnabled(false);
				else
					action.setEnabled(true);
			}

		}

		// When the current map differs from the default one, the default map gets a second pass.
		// That pass refreshes only its AbstractActionDefault actions, and plain actions in it keep
		// their enabled state.
		if (currentActionMap == defaultActionMap)
			return;

		allKeys = defaultActionMap.keys();

		for (int i = 0; i < allKeys.length; i++)
		{
			Action action = defaultActionMap.get(allKeys[i]);

			if (action instanceof AbstractActionDefault)
				((AbstractActionDefault) action).update();
		}
	}

	public TXPBarFactory getBarFactory()
	{
		return barFactory;
	}

	public void setBarFactory(TXPBarFactory barFactory)
	{
		// Replacing the factory does not rebuild the menu bar or toolbars that initGraph already
		// created.
		this.barFactory = barFactory;
	}

	/**
	 * Gets all the internal frames opened.
	 */
	public JInternalFrame[] getAllFrames()
	{
		return desktop.getAllFrames();
	}

	/**
	 * Define the parent action map to the default common actions.
	 */
	public void setParentActionMap(ActionMap parent)
	{
		// Sets the parent map that ActionMap.get falls back to when defaultActionMap has no entry
		// for a key. Keys inherited this way are visited by setMe4Actions through allKeys but not
		// by update, which uses keys().
		defaultActionMap.setParent(parent);
	}

	/**
	 * Returns the application icon.
	 */
	public static ImageIcon getApplicationIcon()
	{
		return applicationIcon;
	}

	/**
	 * Sets the application icon.
	 */
	public static void setApplicationIcon(ImageIcon icon)
	{
		// Static field, so the icon is shared by every instance of the panel.
		TXPUIPertGraph.applicationIcon = icon;
	}

	/**
	 * To be able to choose from outside a desktop Container Listener
	 */
	public void addDesktopContainerListener(ContainerListener layoutHandler)
	{
		// Listeners added here receive the desktop's component events, such as internal frames
		// being added or removed.
		desktop.addContainerListener(layoutHandler);
	}

	/**
	 * To be able to choose from outside a desktop Container Listener
	 */
	public void removeDesktopContainerListener(ContainerListener layoutHandler)
	{
		desktop.removeContainerListener(layoutHandler);
	}

	public void error(String msg)
	{
		// Shows a modal error dialog positioned relative to this panel. Its title comes from the
		// static appTitle field.
		JOptionPane.showMessageDialog(this, msg, appTitle, JOptionPane.ERROR_MESSAGE);
		return;
	}

	public TXPMarqueeHandler getMarqueeHandler()
	{
		return marqueeHandler;
	}

	public void AddBox(Object obj)
	{
		// Delegates to the shared marquee handler, which is the same object set on every graph
		// this panel creates.
		marqueeHandler.addPertNode(obj);
	}

	public void addActivityBox(Object obj)
	{
		marqueeHandler.addActivityPertNode(obj);
	}

	/**
	 * The two AddFlow overloads are chosen at compile time from the declared types of the
	 * arguments. A TXPPertNode pair and a TXPActivityPertNode pair each reach a different connect
	 * call on the handler.
	 */
	public void AddFlow(TXPPertNode ptxNodeIn, TXPPertNode ptxNodeOut)
	{
		marqueeHandler.connect(ptxNodeIn, ptxNodeOut);
	}

	public void AddFlow(TXPActivityPertNode ptxNodeIn, TXPActivityPertNode ptxNodeOut)
	{
		marqueeHandler.connect(ptxNodeIn, ptxNodeOut);
	}

	/**
	 * Replaces the current document with a fresh, empty one. Other open documents stay untouched.
	 * Because getCurrentDocument falls back to the first frame, the first frame is the one
	 * replaced when nothing is selected.
	 */
	public void cleanGraph()
	{
		// The current document, if any, is removed before a new one is added.
		TXPDocument doc = getCurrentDocument();
		if (doc != null)
			removeDocument(doc);
		addDocument();
	}

	public boolean getModifiable()
	{
		return modifiable;
	}

	public void setModifiable(boolean value)
	{
		this.modifiable = value;
	}

	public void setIsActivity(boolean isActivity)
	{
		isActivityPanel = isActivity;
	}

	public boolean isActivityPanel()
	{
		return isActivityPanel;
	}

	public FormatSizeAuto getFormatSizeAutoAction()
	{
		// Same lookup scheme as getEditUndoAction, but the result is cast to FormatSizeAuto so
		// callers can reach that class's own members.
		return (FormatSizeAuto) currentActionMap.get(Utilities
				.getClassNameWithoutPackage(class$com$velnerix$cme$mpp$uigraphengine$actions$FormatSizeAuto == null
						? (class$com$velnerix$cme$mpp$uigraphengine$actions$FormatSizeAuto = loadClass(
								"com.velnerix.cme.mpp.uigraphengine.actions.FormatSizeAuto"))
						: class$com$velnerix$cme$mpp$uigraphengine$actions$FormatSizeAuto));
	}

	public EditDelete getEditDeleteAction()
	{
		// Same lookup scheme, cast to EditDelete and backed by its own cached Class field.
		return (EditDelete) currentActionMap.get(Utilities
				.getClassNameWithoutPackage(class$com$velnerix$cme$mpp$uigraphengine$actions$EditDelete == null
						? (class$com$velnerix$cme$mpp$uigraphengine$actions$EditDelete = loadClass(
								"com.velnerix.cme.mpp.uigraphengine.actions.EditDelete"))
						: class$com$velnerix$cme$mpp$uigraphengine$actions$EditDelete));
	}

	/** Window listener for the application frame; closing does nothing. */
	protected final class AppCloser extends WindowAdapter
	{
		Frame frame;

		AppCloser(Frame frame)
		{
			this.frame = frame;
		}

		public void windowClosing(WindowEvent e)
		{
		}
	}

	/**
	 * Loads the class with Class.forName. A ClassNotFoundException is rethrown as a
	 * NoClassDefFoundError with the original exception attached as its cause. Because that error
	 * is unchecked, the accessors above need no throws clause.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
