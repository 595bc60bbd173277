/*
 * Adapts the AV browser for the CAE main panels. It builds each base tree table with a shared
 * popup trigger and four colour maps keyed by line colour properties, and queues expand operations
 * on the first view's tree table. On refresh it refreshes the session and the base BOM window,
 * then fires a property-change event for each BOM line node. It closes the base BOM window when a
 * close is signalled.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.CMEBOMCompare;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.operations.ExpandBelowOperation;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.InterfaceSignalOnClose;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Adapter class to protect so much of the AVBrowser
 */

public class AVBrowserAdapter extends AVBrowser implements InterfaceSignalOnClose {
	private IMANComponentBOMWindow bomWindow = null;
	/**
	 * Looked up from the session's "BOMWindow" type each time a base tree table is created; the
	 * new table is added to it as a BOM event listener.
	 */
	private IMANComponentBOMWindowType BOMwt;
	private AbstractIMANApplication app;
	/**
	 * Created on the first createBaseBOMTreeTable call and then reused as the mouse listener of
	 * every later table.
	 */
	private AVBrowser.AVBrowserPopupTriggerAdapter popupTriggerAdapter = null;

	public AVBrowserAdapter(AbstractIMANApplication app, int initialViewableCount, JPanel parent) {
		super((AbstractBOMLineViewerApplication) app, initialViewableCount, parent);
		
		// Removes this instance as an AV change listener right after the superclass constructor
		// has run.
		this.removeAVChangeListener(this);
		
		this.app = app;
	}
	
	/**
	 * Do nothing
	 */
	public void updateBOMSaveEnable() {
	}
	
	/**
	 * Only the first view pane is used, so views must hold at least one ViewPane or get(0) throws.
	 * Its tree table must be a BOMTreeTable for the cast, and the expansion is queued on the
	 * session rather than run here.
	 */
	public void expandBelow(Vector views)
	{
		AbstractViewableTreeTable viewableTreeTable = ((ViewPane)views.get(0)).getViewableTreeTable();
		
		if (viewableTreeTable == null)
			return;
		
		session.queueOperation(new ExpandBelowOperation((BOMTreeTable)viewableTreeTable));
	}
	
	public void expand(Vector views)
	{
		AbstractViewableTreeTable viewableTreeTable = ((ViewPane)views.get(0)).getViewableTreeTable();
		
		if (viewableTreeTable == null)
			return;
		
		// Same as expandBelow except that false is passed to the operation.
		session.queueOperation(new ExpandBelowOperation((BOMTreeTable)viewableTreeTable, false));
	}
	
	/**
	 * refreshes the bom and any active revision rule
	 * @throws IMANException
	 */
	public void refreshBOM() throws IMANException
	{
		// Without a base window the session is not refreshed either.
		if (this.getBaseBOMWindow()==null)
			return;
		
		IMANSession session = (IMANSession)app.getSession();
		
		// The changed flag from the session refresh decides whether lines get change events; the
		// base window is refreshed in either case.
		boolean changed = session.refresh();
		
		this.getBaseBOMWindow().refresh();
		
		if (changed)
		{
			AbstractViewableTreeTable theTable = getSelectedTreeTable();
			// The BOMLineNode class is loaded by name once and cached in the static field for
			// later refreshes.
			TreeTableNode nodes[] = theTable.getAllNodes(bomLineNodeClass!=null ?
					bomLineNodeClass : (bomLineNodeClass=classForName("com.velnerix.iman.pse.common.BOMLineNode")));
			
			if (nodes.length==0)
				return;
			
			IMANComponentBOMLine bomLine;
			IMANComponentManager compMan = session.getIMANComponentManager();
		
			// One property-change event per BOM line node, walked from the last node back to the
			// first, with this browser as the source.
			for (int i=nodes.length-1; i >= 0; i--)
			{
				bomLine = ((BOMLineNode)nodes[i]).getBOMLine();
				
				compMan.fireAIFComponentEvent(new AIFComponentPropertyChangeEvent(this,bomLine));
			}
		}
	}
	
	/**
	 * Signature for com.velnerix.util.InterfaceSignalOnClose
	 */
	public void closeSignaled() {
		bomWindow = getBaseBOMWindow();
		if (bomWindow == null) {
			return;
		}
		try {
			// On IMANException the field keeps the window reference and the exception is dropped.
			bomWindow.close();
			bomWindow = null;
		} catch (IMANException ie) {
		}
	}
	
	/**
	 * Can be overridden with user specific BOMTreeTable
	 */
	protected BOMTreeTable createBaseBOMTreeTable()
	{
		BOMTreeTable theTable = null;
		theTable = new CAEBOMTreeTable (session);
		try {
			BOMwt = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
		} catch (IMANException ie) {
			ie.printStackTrace();
		}
		BOMwt.addBOMEventListener(theTable);
		if (popupTriggerAdapter==null)
		{
			popupTriggerAdapter = createPopupTriggerAdapter();
		}
		theTable.addMouseListener(popupTriggerAdapter);
		// Each map is keyed by the string value of the line's colour property. "0" gets the
		// table's own colour and "1" a contrasted one, except the plain background map, which
		// comes from CMEBOMCompare.
		theTable.setFgColourMap("bl_fg_colour_int_as_str", getFgColourMap(theTable));
		theTable.setFgColourWhenSelectedMap("bl_fg_colour_int_as_str", getFgColourWhenSelectedMap(theTable));
		theTable.setBgColourMap("bl_bg_colour_int_as_str", getBgColourMap(theTable));
		theTable.setBgColourWhenSelectedMap("bl_bg_colour_int_as_str", getBgColourWhenSelectedMap(theTable));
		return theTable;
	}
	
	private Hashtable getFgColourMap(AbstractViewableTreeTable treeTable)
	{
		Hashtable table = new Hashtable(10);
		
		// create default fg colour map
		Color fgColour = treeTable.getForeground();
		table.put("0",fgColour);
		table.put("1",alterColour(fgColour,128));
		
		return table;
	}
	
	private Hashtable getFgColourWhenSelectedMap(AbstractViewableTreeTable treeTable)
	{
		Hashtable table = new Hashtable(10);
		
		// create default fg colour map
		Color fgColour = treeTable.getSelectionForeground();
		table.put("0",fgColour);
		table.put("1",alterColour(fgColour,128));
		
		return table;
	}
	
	private Hashtable getBgColourMap(AbstractViewableTreeTable treeTable)
	{
		return CMEBOMCompare.getLineBgColorMap(treeTable);
	}
	
	private Hashtable getBgColourWhenSelectedMap(AbstractViewableTreeTable treeTable)
	{
		Hashtable table = new Hashtable(10);
		
		// create default bg colour map
		Color bgColour = treeTable.getSelectionBackground();
		table.put("0",bgColour);
		table.put("1",alterColour(bgColour,128));
		
		return table;
	}
	
	private Color alterColour(Color colour, int factor)
	{
		int r = colour.getRed();
		int g = colour.getGreen();
		int b = colour.getBlue();
		
		// A channel sum above 384 counts as light. White (255,255,255) becomes (127,127,127) and
		// black (0,0,0) becomes (128,128,128); each channel is clamped to 0..255, so (200,200,0)
		// darkens to (72,72,0).
		if (r+g+b > 384) // light colour: darken instead of lighten
			factor = -factor;
		
		return new Color(Math.max(0,Math.min(255,r+factor)),
						 Math.max(0,Math.min(255,g+factor)),
						 Math.max(0,Math.min(255,b+factor)));
	}
	
	static Class bomLineNodeClass;
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// A missing class surfaces as an unchecked NoClassDefFoundError carrying the
			// ClassNotFoundException as its cause.
			throw (NoClassDefFoundError)
				new NoClassDefFoundError().initCause(ex);
		}
	}
}
