package com.velnerix.iman.pse.genealogy;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANComponentSupercedureType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.IMANComponentPopupMenuManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * One class serves both kinds of box: top and bottom boxes get labelBOMChange, while central boxes
 * get labelEC. Which label exists depends on the constructor used, so methods that touch one label
 * must only be called on the matching kind of node.
 */
public class SupercedureNode extends AbstractNodeComponent
{
	/**
	 * Mouse and motion listener attached to this node's label; it is also handed to every child
	 * node this node creates, so they report to the same manager.
	 */
	private NodeManagerListener listener;
    
	/**
	 * Source of icons, tooltip texts, the display font name and size, and flags such as
	 * usingModel.
	 */
	private Registry registry;
    
    private IMANSession session;

	/**
	 * Owns the panel that every node is added to and supplies the pure add and pure cancel
	 * vectors.
	 */
	private GenealogyDisplayer displayer;

    /**
     * In the BOM change constructor this selects the cancel (top) layout; createCentralForPureNode
     * also passes it as the bomChangeType of central nodes made for pure adds.
     */
    public static final int ITEM_NODE = 0;

    /**
     * Selects the add (bottom) layout in the BOM change constructor and is passed as bomChangeType
     * for central nodes made for pure cancels.
     */
    public static final int SUPERSEDURE_NODE = 1;
	  // Pure Add or Cancel
    public static final int PURE_NODE = 2;

    /**
     * Name of the site preference whose value is the release status name that isDelivered compares
     * against.
     */
    public static final String ECM_DELIVERED_ENGINE_STATUS = "ECM_delivered_engine_status";

	/**
	 * Created only by initializeEC, so it stays null on top and bottom nodes.
	 */
	public JLabel labelEC = null;

	/**
	 * Created by initializeCancel or initializeAdd; its icon is swapped by the setIcon methods to
	 * show the expand state.
	 */
	public JLabel labelBOMChange = null;
    /**
     * Text built by loadProperties, made of one "name = value" line per property.
     */
    public String properties = null;
	// the icons associated to the Nodes
	public ImageIcon expandeble;

	public ImageIcon expanded;

	/**
	 * Shown in dontRepeatMode when expansion starts; nodeDoubleClick replaces it with the expanded
	 * icon only if at least one new structure was drawn.
	 */
	public ImageIcon alreadyDisplayed;

	// the node has not been expanded
	public boolean isExpandeble = false;

	// it's a Delivered Supercedure (Engine Delivered status whose of the revision being
	// replaced)
	public boolean isDeliveredSupercedure = false;

	/**
	 * Set by initializeEC only when isECofQuantitySup is true and none of the earlier icon cases
	 * matched.
	 */
	public boolean isQuantitySupersedure = false;
    
    /**
     * Maps a BOM view revision id (as Long) to a quantity (as Double); it is created lazily by
     * addQuantityValue, so isQuantityNode and getQuantityValue need at least one prior
     * addQuantityValue call.
     */
    private Hashtable quantityValuesTable = null;
    
	// The data of this class
	public IMANComponentSupercedure supercedure;

	public IMANComponentEngineeringChange engChange;

	public IMANComponentBomChange bomChange;

	/**
	 * The session's "Supercedure" type; supType is filled only when that type is an
	 * IMANComponentSupercedureType.
	 */
	public IMANComponentType ct1;

	public IMANComponentSupercedureType supType;

	/**
	 * Item passed down to every structure built by expansion, so redLinesCheck compares each new
	 * box against the same item.
	 */
	public IMANComponentItem itemForRedLine;

	// Top (cancel) or bottom (add) node for a BOM Change
	public SupercedureNode(int typeNode, IMANComponentBomChange bc,
			IMANComponentSupercedure supercedure, GenealogyDisplayer displayer, 
            NodeManagerListener listener, IMANSession session)
	{
		super(typeNode, displayer);
		// A null supercedure flags this node as first; createCentralForPureNode hands that flag to
		// the first central node it builds and then clears it here.
		if (supercedure == null)
			isFirst = true;
		this.supercedure = supercedure;
		this.listener = listener;
		this.displayer = displayer;
        this.session = session; 
        bomChange = bc;
        registry = Registry.getRegistry(this);
        // Only IMANException is caught, so a quantity that Double.parseDouble rejects propagates
        // out of the constructor. Because ct1 is looked up in the same try, a failure reading the
        // quantity also leaves supType null.
        String quantity = "";
        try
        {
        	quantity = bc.getProperty("bomchange_qty");
            quantity = getFormattedDouble(quantity);
            quantityChangeValue = new Double(quantity).doubleValue();
            ct1 = session.getTypeComponent("Supercedure");
        }
        catch (IMANException ime)
		{
        }
        // The real quantity is kept while the displayed one is forced to 1. For example, "2.50000"
        // is formatted to "2.5", so actualQtyChangeValue becomes 2.5 and quantityChangeValue
        // becomes 1.0.
        actualQtyChangeValue = quantityChangeValue;
        quantityChangeValue = 1.0; //The value used for the display 
        if (ct1 != null && (ct1 instanceof IMANComponentSupercedureType))
        	supType = (IMANComponentSupercedureType) ct1;
		expandeble = registry.getImageIcon("bomexpandeble.ICON");
		this.expanded = registry.getImageIcon("bomexpanded.ICON");
		this.alreadyDisplayed = registry.getImageIcon("alreadyDisplayed.ICON");
		String strItemName = null;

		try
		{
            // The label text is the item's string form; it stays null if the item lookup fails.
            strItemName = bc.getItem().toString();
		}
		catch (IMANException e)
		{}
		// Only ITEM_NODE or SUPERSEDURE_NODE may be passed here, because any other value leaves
		// labelBOMChange null and the listener registration below then throws.
		if (typeNode == ITEM_NODE)
			initializeCancel(strItemName);
		else if (typeNode == SUPERSEDURE_NODE)
			initializeAdd(strItemName);
		labelBOMChange.addMouseListener(listener);
		labelBOMChange.addMouseMotionListener(listener);
        
        // This runs after the label exists, so isFirst and the pure vectors are consulted only
        // once the box is fully built.
        createCentralForPureNode();
	}

	public SupercedureNode(IMANComponentSupercedure supercedure,
			AbstractNodeComponent base, boolean bUp, GenealogyDisplayer displayer, 
            NodeManagerListener listener, IMANSession session,
			IMANComponentItem iCANontMoveItem)
	{
		super(supercedure, base, bUp, displayer, listener, session);
		this.supercedure = supercedure;
		this.displayer = displayer;
		this.listener = listener;
		registry = Registry.getRegistry(this);
		this.session = session;
		// Kept so that expansions started from this central node's boxes use the same item for
		// their red-line checks.
		itemForRedLine = iCANontMoveItem;

		try
		{
			ct1 = session.getTypeComponent("Supercedure");
		}
		catch (IMANException ime)
		{}
		if (ct1 != null && (ct1 instanceof IMANComponentSupercedureType))
			supType = (IMANComponentSupercedureType) ct1;
		try
		{
			// The supercedure's EC supplies the label text; passing false makes initializeEC read
			// properties from the supercedure itself. If getEC or getIR throws, labelEC stays null
			// and the listener registration is skipped.
			engChange = supercedure.getEC();
			initializeEC(engChange.getIR().toString(), false);
		}
		catch (IMANException e)
		{}
		if (labelEC != null)
		{
			labelEC.addMouseListener(listener);
			labelEC.addMouseMotionListener(listener);
		}
		// NO redline for the components in the middle
		redLinesCheck(itemForRedLine);

		displayer.panel.add(this);
	}

	public SupercedureNode(IMANComponentEngineeringChange eng,
			AbstractNodeComponent base, GenealogyDisplayer displayer, 
            NodeManagerListener listener, IMANSession session, 
            int bomChangeType, double qtyChange)
	{
		super(eng, base, displayer, listener, session, bomChangeType, qtyChange);
		this.displayer = displayer;
        // No supercedure is supplied for a pure node, so one is created with the flag true.
        // initializeEC and loadProperties then locate the pure BOM change by the EC label instead
        // of asking the supercedure.
        supercedure = new IMANComponentSupercedure(true);
		this.listener = listener;
		registry = Registry.getRegistry(this);
		this.session = session;

		try
		{
            engChange = eng;
			// Passing true makes loadProperties read the supercedure type's watch box properties
			// for the matching pure BOM change.
			initializeEC(engChange.getIR().toString(), true);
		}
		catch (IMANException e)
		{}
		labelEC.addMouseListener(listener);
		labelEC.addMouseMotionListener(listener);

		displayer.panel.add(this);
		// Recording it here lets notAlreadyDisplayed find it when later expansions scan the shared
		// vector.
		displayer.displayedSupercedures.addElement(supercedure);
	}

	public IMANSession getIMANSession()
	{
		return session;
	}
    
    //collects the not yet displayed pure BOM Changes of the Vector that
    //belong to the same item as the target BOM Change, each one with quantity 1
    private EngChangeQuantity[] getECPureComponent(
        Vector generalPureAddCancel, IMANComponentBomChange targetBomChange)
        throws IMANException
    {
        // Returns null, not an empty array, for a null vector; createCentralForPureNode checks for
        // both.
        if (generalPureAddCancel == null)
            return null;

        Vector pureAddCancel = new Vector();
        for (int i = 0; i < generalPureAddCancel.size(); i++)
        {
            IMANComponentBomChange bomChangeTemp = (IMANComponentBomChange) generalPureAddCancel.elementAt(i);

// Each BOM change should appear only one time. BOMChanges related with different
// ECs can have different quantities because many unknown/unusual situations can
// happen.
            if (!GenealogyDisplayer.pureAddCancelDisplayed.contains(bomChangeTemp) &&
                targetBomChange.getItem().toString().equals(
                    bomChangeTemp.getItem().toString()))
						{
                // The per-entry quantity is always 1.0; as a side effect this node's own
                // quantityChangeValue is also overwritten.
                quantityChangeValue = 1.0; // Reset quantityChangeValue
                
                // The entry is marked as shown before its node exists, so a later top or bottom
                // box for the same item gets nothing from this vector.
                GenealogyDisplayer.pureAddCancelDisplayed.addElement(bomChangeTemp);
                
                pureAddCancel.addElement(new
                    EngChangeQuantity(bomChangeTemp.getEC(), quantityChangeValue,
                    bomChangeTemp));
						}
					}
					
        return (EngChangeQuantity[]) pureAddCancel.toArray(new
            EngChangeQuantity[pureAddCancel.size()]);
    }
    
	// The central node is always last and it is the same for both expansions
	// And it will be created just in case the BOM line has been pure Added or
	// pure Cancelled
    // 
	public void createCentralForPureNode()
	{
        //pure add and cancel corresponding to the current BOMChange
        EngChangeQuantity[] ecCompAdd = null;
        EngChangeQuantity[] ecCompCancel = null;

        // If the add lookup throws, the cancel lookup is skipped as well, so neither kind of
        // central node is made.
        try
		{
            ecCompAdd = getECPureComponent(displayer.getPureAdds(), bomChange);
            ecCompCancel = getECPureComponent(displayer.getPureCancels(), bomChange);
        }
		catch (IMANException ime)
		{}

        if (ecCompAdd != null && ecCompAdd.length > 0)
        {
            for (int j = 0; j < ecCompAdd.length; j++)
            {
                if (ecCompAdd[j] != null)
                {
                    // Pure adds are created with ITEM_NODE as bomChangeType and pure cancels with
                    // SUPERSEDURE_NODE; the central constructor already adds the node to the
                    // panel.
                    final SupercedureNode centralNode = new SupercedureNode(ecCompAdd[j].ec
                        , this
                        , displayer, listener, session, SupercedureNode.ITEM_NODE
                        , ecCompAdd[j].quantityChange);
                    String quantity = "";
                    try
                    {
                        // The node was built with quantity 1.0, so its true quantity is re-read
                        // from the BOM change and rounded by getFormattedDouble.
                        quantity = ecCompAdd[j].bc.getProperty("bomchange_qty");
                        quantity = getFormattedDouble(quantity);
                        centralNode.actualQtyChangeValue = new Double(quantity).doubleValue();
                    }
		    catch (IMANException ime)
		    {
                    }
                    
			// isFirst is cleared after its first use, so across both loops only the very first
			// central node created receives it.
			if (isFirst) // only for the first BOM Change
                    {
                        centralNode.isFirst = true;
				isFirst = false;
			}
            
                    displayer.panel.add(centralNode);
			}
        }
        }
        
        if (ecCompCancel != null && ecCompCancel.length > 0)
        {
            for (int j = 0; j < ecCompCancel.length; j++)
            {
                if (ecCompCancel[j] != null)
                {
                    final SupercedureNode centralNode = new SupercedureNode(ecCompCancel[j].ec
                        , this
                        , displayer, listener, session, SupercedureNode.SUPERSEDURE_NODE
                        , ecCompCancel[j].quantityChange);
                    String quantity = "";
                    try
                    {
                        quantity = ecCompCancel[j].bc.getProperty("bomchange_qty");
                        quantity = getFormattedDouble(quantity);
                        centralNode.actualQtyChangeValue = new Double(quantity).doubleValue();
                    }
                    catch (IMANException ime)
                    {
                    }
                    
                    if (isFirst) // only for the first BOM Change
                    { 
                        centralNode.isFirst = true;
                        isFirst = false; 
                    }
                    
                    displayer.panel.add(centralNode);
                }
            }
        }
	}

	// Each Top Node first Triggering
    //
    //Retrieves the BOM Change associated with current Supercedure, this structure 
    //is shown in the Top part (TOP -X- Supercedure -X- EC (central))
	public AbstractNodeComponent[] retrieveTopComponents(IMANComponent comp,
            AbstractGraphDisplayer displayer, NodeManagerListener listener, 
            IMANSession session)
	{
		// comp must be a supercedure, otherwise the cast throws; a null comp returns null rather
		// than an empty array.
		IMANComponentSupercedure sCTop = (IMANComponentSupercedure) comp;
        if (sCTop == null) return null;
		final AbstractNodeComponent[] nodes;
		IMANComponentBomChange[] bomCh = null;
		try
		{
			// A failed lookup is treated like no cancels, so an empty node array is returned.
			bomCh = sCTop.getBomCancels();
		}
		catch (IMANException ime)
		{
			bomCh = new IMANComponentBomChange[0];
		}
		nodes = new AbstractNodeComponent[bomCh.length];
		// Each BOM stands for the Item of the final Node that it is
		// going to be displayed.
		for (int i = 0; i < bomCh.length; i++)
		{
			// Each cancel becomes an ITEM_NODE box, and that constructor also creates central
			// boxes for pure changes of the same item. For example, three cancels give an array of
			// three top nodes.
			final SupercedureNode topNode = new SupercedureNode(
					SupercedureNode.ITEM_NODE, bomCh[i], sCTop,
					(GenealogyDisplayer) displayer, listener, session);
			nodes[i] = topNode;
			displayer.panel.add(topNode);
		}
		return nodes;
	}

	// Each Bottom Node first Triggering
    //
    //Retrieves the BOM Change associated with current Supercedure, this structure 
    //is shown in the Bottom part (EC (central) -X- Supercedure -X- BOM Line)
	public AbstractNodeComponent[] retrieveBottomComponents(
            IMANComponent comp, AbstractGraphDisplayer displayer, NodeManagerListener listener, 
            IMANSession session)
	{
        IMANComponentSupercedure sCBottom = (IMANComponentSupercedure) comp;
        if (sCBottom == null) return null;

		final AbstractNodeComponent[] nodes;

		IMANComponentBomChange[] bomCh = null;
		try
		{
			// A failed lookup is treated like no adds, so an empty node array is returned.
			bomCh = sCBottom.getBomAdds();
		}
		catch (IMANException ime)
		{
			bomCh = new IMANComponentBomChange[0];
		}
		nodes = new AbstractNodeComponent[bomCh.length];
		// Each BOM stands for the Item of the final Node that it is
		// going to be displayed.
		for (int i = 0; i < bomCh.length; i++)
		{
			// Each add becomes a SUPERSEDURE_NODE box, and that constructor also creates central
			// boxes for pure changes of the same item.
			final SupercedureNode bottomNode = new SupercedureNode(
					SupercedureNode.SUPERSEDURE_NODE, bomCh[i], sCBottom,
					(GenealogyDisplayer) displayer, listener, session);
			nodes[i] = bottomNode;
			displayer.panel.add(bottomNode);
		}

		return nodes;
	}

	public String getId()
	{
		try
		{
			// Top and bottom boxes are identified by their item's string and central boxes by
			// their EC revision's string; isECofQuantitySup compares these strings.
			if (isTop || isBottom)
				return bomChange.getItem().toString();
			else if (isCentral)
				return engChange.getIR().toString();
			else
				return null;
		}
		catch (IMANException ime)
		{
			ime.printStackTrace();
		}
		return null;
	}

	// 0: not expanded, 1: expanded, 2: toggle
	public void changeStatus(int iNewStatus)
	{
		// Values other than 0, 1 and 2 change nothing. All branches swap icons on labelBOMChange,
		// so this applies to top and bottom nodes only.
		switch (iNewStatus)
		{
		case 0:
			setIconNotExpanded();
			isExpanded = false;
			break;
		case 1:
			setIconExpanded();
			isExpanded = true;
			break;
		case 2:
			if (isExpanded)
			{
				setIconNotExpanded();
				isExpanded = false;
			}
			else
			{
				setIconExpanded();
				isExpanded = true;
			}
		}
		return;
	}

	public boolean centralNodeSingleClick(AbstractNodeComponent last,
			MouseEvent e)
	{

		// Each click flips the selection. A newly selected central label turns green and the
		// method returns true, while deselection restores the label color and returns false.
		isSelected = !isSelected;
		if (isSelected)
		{
			labelEC.setForeground(Color.green);
            
			// The popup opens only when the modifiers are exactly the right button, so a right
			// click together with a modifier key shows no menu.
			if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
			{
				Point p = new Point(e.getX(), e.getY());
				try
				{
					// retrieving the equivalent AIFComponentContext
					// to the selected IMANComponentItemRevision in order to open
					// a popup menu, in case we select the 3 mouse button.
					IMANComponentItemRevision ir = engChange.getIR();
                    // The menu is built for the EC's item revision, wrapped in a context that has
                    // no parent and no relation.
                    AIFComponentContext[] tcContext = {
						new AIFComponentContext(null, ir, null) };
					IMANComponentPopupMenuManager.post((Component) e
							.getSource(), p, tcContext);
				}
				catch (IMANException ime)
				{}
			}
			// Restores the look of the previously selected node by kind: top gets a white
			// background, bottom also gets a black label, and central gets the add color for
			// position 0, the cancel color for 1, and black otherwise.
			if (last == null)
			{}
			else if (last.isTop)
			{
				((SupercedureNode) last).setBackground(Color.white);
				last.isSelected = false;

			}
			else if (last.isBottom)
			{
				((SupercedureNode) last).setBackground(Color.white);
				((SupercedureNode) last).labelBOMChange.setForeground(Color.black);
				last.isSelected = false;
			}
			else if (last.isCentral)
			{
				if (((SupercedureNode) last).centralPurePosition == 0)
					((SupercedureNode) last).labelEC.setForeground(GenealogyDisplayer.colorAdd);
				else if (((SupercedureNode) last).centralPurePosition == 1)
					((SupercedureNode) last).labelEC.setForeground(GenealogyDisplayer.colorCancel);
				else
					((SupercedureNode) last).labelEC.setForeground(Color.black);
				last.isSelected = false;
			}
			return true;
		}
		else
		{
			// central keeps its color
			if (centralPurePosition == 0)
				labelEC.setForeground(GenealogyDisplayer.colorAdd);
			else if (centralPurePosition == 1)
				labelEC.setForeground(GenealogyDisplayer.colorCancel);
			else
				labelEC.setForeground(Color.black);
			return false;
		}
	}

	public boolean topNodeSingleClick(AbstractNodeComponent last, MouseEvent ev)
	{
		isSelected = !isSelected;
		if (isSelected)
		{
			// Selection is shown by a red background on the whole box.
			setBackground(Color.red);
			if (ev.getModifiers() == MouseEvent.BUTTON3_MASK)
			{
				Point p = new Point(ev.getX(), ev.getY());
				try
				{
					// The popup opens on the item's first released revision, or on its first
					// working revision when none is released; if neither exists, no menu appears.
					IMANComponentItem item = bomChange.getItem();
					IMANComponentItemRevision[] iAllIRevision = item
							.getReleasedItemRevisions();
					IMANComponentItemRevision irToOpen = null;
					if (iAllIRevision != null && iAllIRevision.length > 0)
						irToOpen = iAllIRevision[0];
					else
					{
						iAllIRevision = item.getWorkingItemRevisions();
						if (iAllIRevision != null && iAllIRevision.length > 0)
							irToOpen = iAllIRevision[0];
					}
					if (irToOpen != null)
					{
						AIFComponentContext[] tcContext = {
								new AIFComponentContext(null, irToOpen, null) };
						IMANComponentPopupMenuManager.post((Component) ev
								.getSource(), p, tcContext);
					}
				}
				catch (IMANException ime)
				{}

			}
			if (last == null)
			{}
			else if (last.isTop)
			{
				((SupercedureNode) last).setBackground(Color.white);
				last.isSelected = false;
			}
			else if (last.isBottom)
			{
				((SupercedureNode) last).setBackground(Color.white);
				((SupercedureNode) last).labelBOMChange.setForeground(Color.black);
				last.isSelected = false;

			}
			else if (last.isCentral)
			{
				if (((SupercedureNode) last).centralPurePosition == 0)
					((SupercedureNode) last).labelEC.setForeground(GenealogyDisplayer.colorAdd);
				else if (((SupercedureNode) last).centralPurePosition == 1)
					((SupercedureNode) last).labelEC.setForeground(GenealogyDisplayer.colorCancel);
				else
					((SupercedureNode) last).labelEC.setForeground(Color.black);
				last.isSelected = false;
			}
			return true;
		}
		else
		{
			setBackground(Color.white);
			return false;
		}
	}
    
    /**
     * The result has no grouping separators, at most three fraction digits and no trailing zeros,
     * with a point as the decimal separator. For example, "1234.5678" becomes "1234.568" and "3.00049" becomes
     * "3". A null or non-numeric input throws.
     */
    public static String getFormattedDouble(String sAVal)
    {
        double aDouble = Double.parseDouble(sAVal);
        // Locale.US fixes the point as the decimal separator, so the constructors can parse the
        // result back with new Double.
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(3);
        return formatter.format(aDouble);
    }

	public boolean bottomNodeSingleClick(AbstractNodeComponent last, MouseEvent ev)
	{
		isSelected = !isSelected;
		if (isSelected)
		{
			setBackground(Color.red);
			// The label turns white so that it stays readable on the red selected background.
			labelBOMChange.setForeground(Color.white);

			if (ev.getModifiers() == MouseEvent.BUTTON3_MASK)
			{
				Point p = new Point(ev.getX(), ev.getY());
				try
				{
					// The same revision choice as in topNodeSingleClick applies: first released
					// revision, otherwise first working revision.
					IMANComponentItem item = bomChange.getItem();
					IMANComponentItemRevision[] iAllIRevision = item
							.getReleasedItemRevisions();
					IMANComponentItemRevision irToOpen = null;
					if (iAllIRevision != null && iAllIRevision.length > 0)
						irToOpen = iAllIRevision[0];
					else
					{
						iAllIRevision = item.getWorkingItemRevisions();
						if (iAllIRevision != null && iAllIRevision.length > 0)
							irToOpen = iAllIRevision[0];
					}
					if (irToOpen != null)
					{
						AIFComponentContext[] tcContext = {
								new AIFComponentContext(null, irToOpen, null) };
						IMANComponentPopupMenuManager.post((Component) ev
								.getSource(), p, tcContext);
					}
				}
				catch (IMANException ime)
				{}

			}
			if (last == null)
			{}
			else if (last.isTop)
			{
				((SupercedureNode) last).setBackground(Color.white);
				last.isSelected = false;
			}
			else if (last.isBottom)
			{
				((SupercedureNode) last).setBackground(Color.white);
				((SupercedureNode) last).labelBOMChange.setForeground(Color.black);
				last.isSelected = false;
			}
			else if (last.isCentral)
			{
				if (((SupercedureNode) last).centralPurePosition == 0)
					((SupercedureNode) last).labelEC.setForeground(GenealogyDisplayer.colorAdd);
				else if (((SupercedureNode) last).centralPurePosition == 1)
					((SupercedureNode) last).labelEC.setForeground(GenealogyDisplayer.colorCancel);
				else
					((SupercedureNode) last).labelEC.setForeground(Color.black);
				last.isSelected = false;
			}
			return true;
		}
		else
		{
			// On deselection both the background and the label color go back to their unselected
			// values.
			setBackground(Color.white);
			labelBOMChange.setForeground(Color.black);
			return false;
		}
	}

	//Collapses the node's secondary structures or expands the supercedures
	//related with its BOM Change
	public void nodeDoubleClick(boolean repeatedScenario)
	{
		// this node has to be collapsed
		if (isExpandeble && isExpanded)
		{
			// Collapsing removes the structures hung below this node and returns the removed
			// non-central repeats, whose supercedures are dropped from the shared list so that a
			// later expansion can draw them again.
			setIconNotExpanded();
			Vector vAllNonCentralRepeted = new Vector();
			// We'll use a vector to collect all the 
			//non central node repetitions in the next 
			//BOM Change struture, to represent a extension
			//of the current node
			vAllNonCentralRepeted = 
                removeSecondaryStructures(vAllNonCentralRepeted);
			if(vAllNonCentralRepeted != null && vAllNonCentralRepeted.size()>0)
			{
				for(int i=0; i<vAllNonCentralRepeted.size();i++)
				{
					final SupercedureNode removedCompanion = 
                        (SupercedureNode)vAllNonCentralRepeted.elementAt(i);
					//Remove from displayed Vector
					final IMANComponentSupercedure superceDisplayed = 
                        removedCompanion.supercedure;
					GenealogyDisplayer.displayedSupercedures.removeElement(
                        superceDisplayed);
				}
			}
			isExpanded = false;
			// Relays out the panel after the removed boxes are gone.
			displayer.updateDisplay();
		}
		// this node has to be expanded
		else
		{
			if (isExpandeble && !isExpanded)
			{
				// In dontRepeatMode the icon starts as already displayed and changes to expanded
				// at the end only if this expansion drew at least one new supercedure.
				boolean repeatedDraw = false;
				if (GenealogyPanel.dontRepeatMode)
					setIconAlreadyDisplayed();
				else
					setIconExpanded();
				isExpanded = true;

				// Rebuilds the pure central boxes; entries already recorded in
				// pureAddCancelDisplayed are skipped by getECPureComponent.
				if(repeatedScenario)
					createCentralForPureNode();
				// For a top node, upward supercedures are attached with false and downward ones
				// with true; for a bottom node the flags are swapped. For example, a top node with
				// one up and two down supercedures gets three new structures, the first built with
				// false and the other two with true.
				if (isTop)
				{
					IMANComponentSupercedure[] superceUp = 
						displayer.getGenealogyPanel().getSups(bomChange, true);
					IMANComponentSupercedure[] superceDown = 
						displayer.getGenealogyPanel().getSups(bomChange, false);

					if (superceUp != null && superceUp.length > 0)
					{
						for (int j = 0; j < superceUp.length; j++)
						{
							// Outside dontRepeatMode nothing is recorded, so the same supercedure
							// can be drawn again from another node.
							if (!GenealogyPanel.dontRepeatMode)
							{
								addAnotherStructure(this, superceUp[j],
										false, itemForRedLine);
							}
							else if (notAlreadyDisplayed(superceUp[j]))
							{
								addAnotherStructure(this, superceUp[j],
									false, itemForRedLine);
								repeatedDraw = true;
								displayer.displayedSupercedures
										.addElement(superceUp[j]);
							}
						}
					}
					if (superceDown != null && superceDown.length > 0)
					{
						for (int j = 0; j < superceDown.length; j++)
						{
							if (!GenealogyPanel.dontRepeatMode)
							{
								addAnotherStructure(this, superceDown[j], true,
										itemForRedLine);
							}
							else if (notAlreadyDisplayed(superceDown[j]))
							{
								addAnotherStructure(this, superceDown[j], true,
										itemForRedLine);
								repeatedDraw = true;
								displayer.displayedSupercedures
										.addElement(superceDown[j]);
							}
						}
					}
				}
				else if (isBottom)
				{
					IMANComponentSupercedure[] superceUp = 
						displayer.getGenealogyPanel().getSups(bomChange, true);
					IMANComponentSupercedure[] superceDown = 
						displayer.getGenealogyPanel().getSups(bomChange, false);

					if (superceUp != null && superceUp.length > 0)
					{
						for (int j = 0; j < superceUp.length; j++)
						{
							if (!GenealogyPanel.dontRepeatMode)
							{
								addAnotherStructure(this, superceUp[j], true,
										itemForRedLine);
							}
							else if (notAlreadyDisplayed(superceUp[j]))
							{
								addAnotherStructure(this, superceUp[j], true,
										itemForRedLine);
								repeatedDraw = true;
								displayer.displayedSupercedures
										.addElement(superceUp[j]);
							}
						}
					}
					if (superceDown != null && superceDown.length > 0)
					{
						for (int j = 0; j < superceDown.length; j++)
						{
							if (!GenealogyPanel.dontRepeatMode)
							{
								addAnotherStructure(this, superceDown[j],
										false, itemForRedLine);
							}
							else if (notAlreadyDisplayed(superceDown[j]))
							{
								addAnotherStructure(this, superceDown[j],
									false, itemForRedLine);
								repeatedDraw = true;
								displayer.displayedSupercedures
										.addElement(superceDown[j]);
							}
						}
					}
				}
				// Being in dontRepeatMode with nothing new drawn leaves the already-displayed icon
				// in place.
				if (GenealogyPanel.dontRepeatMode && repeatedDraw)
					setIconExpanded();
			}

		}
	}

	public void addAnotherStructure(SupercedureNode parentNode,
		IMANComponentSupercedure extendedSuperc, 
        boolean bRetrieveTopBomChanges, IMANComponentItem iCANontMoveItem)
	{

		final SupercedureNode extendedNode;

		// The central constructor adds the new node to the panel and runs redLinesCheck against
		// the same item.
		extendedNode = new SupercedureNode(extendedSuperc, parentNode,
											bRetrieveTopBomChanges, 
                                            displayer, listener, session , iCANontMoveItem);
        
		// With a null BOM line this only marks the new structure's unexpanded boxes that have
		// supercedures as expandable.
		extendedNode.checkExpandebleNodes(null);
		if (parentNode != null && !displayer.getAutomaticLayout())
		{
			// With manual layout the new structure is placed next to the parent's central area,
			// and then all panel components are shifted into positive coordinates; a null parent
			// or automatic layout triggers a full relayout instead.
			LayoutDisposer.setInitialPosition(parentNode, extendedNode, parentNode
					.getCentralNode().getOccupiedArea());
			LayoutDisposer.shiftOnPositiveDisplay(displayer.panel
					.getComponents());

		}
		else
		{
			displayer.updateDisplay();
		}
	}

	private void initializeEC(String sText, boolean exceptionInit) 
        throws IMANException
	{

		// Central boxes are always yellow, unlike the white top and bottom boxes.
		setBackground(Color.yellow);
        IMANComponentBOMViewRevision irAff = null;
        boolean rsoPresent = false;
		// Icon precedence is transfer, then delivered (real supercedures only), then pure add
		// (position 0), then pure cancel (position 1), then quantity supersedure, and finally the
		// default EC revision icon.
		if (supercedure != null && !supercedure.isVirtual())
		{
			rsoPresent = supercedure.isTransfer();
		}
		ImageIcon iconEC = null;
		if (rsoPresent)
		{
			iconEC = registry.getImageIcon("transfer.ICON");
		}
		else if (isDelivered() && !supercedure.isVirtual())
		{
			iconEC = registry.getImageIcon("deliveredengine.ICON");
			isDeliveredSupercedure = true;
		}
		else if (centralPurePosition == 0)
			iconEC = registry.getImageIcon("added.ICON");
		else if (centralPurePosition == 1)
			iconEC = registry.getImageIcon("cancelled.ICON");
		else if (isECofQuantitySup())
		{
			iconEC = registry.getImageIcon("quantity.ICON");
			isQuantitySupersedure = true;
		}
		else
			iconEC = registry.getImageIcon("ecmitemrev.ICON");

		//Every node triggered by a Supercedure belongs affects one BVR
        //For Normal Supercedure is taken from a global supercedure, different from
        //pure, which is captured in the constructor
        if (supercedure != null && !supercedure.isVirtual())
	    	irAff = supercedure.getAffectedBvr();
		else if (supercedure != null && supercedure.isVirtual())
		{
			IMANComponentBomChange pureBomChange = this.getAssociatedPureComponent(sText);
			irAff = pureBomChange.getAffectedBvr();
		}
        

		// Tooltip example: the yes-BVR text followed by the BVR name and "  ,  ", then either the
		// effectivity text plus the effectivity list or the no-effectivity text.
		String sAffected = "";
		if (irAff != null)
		{
			sAffected = registry.getString("yesbvr.TIP");
			sAffected += irAff.toString() + "  ,  ";
		}
		else
			sAffected = registry.getString("nobvr.TIP") + "    ";

		String sEndItemQtiesQtty = null;
        
        // getAffBvrEffectivity is only reached with a non-null BVR.
        if (irAff != null)
        {
            sEndItemQtiesQtty = getAffBvrEffectivity(irAff);
        }
		if (sEndItemQtiesQtty != null)
		{
			sEndItemQtiesQtty = registry.getString("effectivity.TIP") + sEndItemQtiesQtty;
			sAffected += sEndItemQtiesQtty;
		}
		else
			sAffected += registry.getString("noeffectivity.TIP");

		labelEC = new JLabel(sText, iconEC, SwingConstants.LEFT);
        // The font name and size come from the registry with defaults of Times New Roman and 10; a
        // null result from validateFont keeps the label's default font.
        Font newFont = Utilities.validateFont(
            registry.getString("DisplayNodeFont.NAME", "Times New Roman")
            , Font.PLAIN , registry.getInt("DisplayNodeFont.SIZE", 10), sText);
        if (newFont != null)
            labelEC.setFont(newFont);
		if (centralPurePosition == 0)
			labelEC.setForeground(GenealogyDisplayer.colorAdd);
		else if (centralPurePosition == 1)
			labelEC.setForeground(GenealogyDisplayer.colorCancel);
		else
			labelEC.setForeground(Color.black);

		labelEC.setToolTipText(sAffected);
        if (exceptionInit)
        {
            // The label is assigned above, which loadProperties(2) needs because it reads
            // labelEC's text to find the pure BOM change.
            properties = loadProperties(2);
        }
        else
        {
            properties = loadProperties(1);
        }
		add("Center", labelEC);
	}

    // Test if the same Engineering Change: Engineering Changes that superceedes and
    // that is superceeded appear on the First Level of the Genealogy string.
    public boolean isECofQuantitySup()
    {
	    	// It is true if an Engineering Change belonging to a Supercedure appears at
	    	// the top part in one BOM Line and at the bottom part in an extension of
	    	// some peer BOMLine. In this case, the engineering changes icons will be
	    	// displayed with this type of icon (double Quantity Supersedures).
    	boolean ans = false;
	// The loops stop at the first top id equal to a bottom id. For example, top ids {A, B} and
	// bottom ids {C, B} give true at i=1, j=1, while an empty list on either side gives false.
	for (int i = 0; i < listTop.length && !ans; i++)
	{
	    SupercedureNode topNode = (SupercedureNode)listTop[i];
		for (int j = 0; j < listBottom.length  && !ans; j++)
		{
		   SupercedureNode bottomNode = (SupercedureNode)listBottom[j];
		   ans = topNode.getId().equals(bottomNode.getId());
		}
	}					
		
		
	return ans;
}
	private String getAffBvrEffectivity(IMANComponentBOMViewRevision
        irAffected)
	{
		IMANComponentItemRevision[] engChangeList = null;
        IMANComponentItemRevision engChangeComp = null;
        IMANComponent compBomV = null;
        IMANComponent parIt = null;
        String revId = "";
		try
		{
            // The match below is done on this string, not on object identity.
            revId = irAffected.toString();
			if (irAffected != null)
			{
				//This Legacy Supercedure's revision has a associated BVR
				// (could be multiple BVRs). The effectivity of the supercedure 
                //could come from the item revision which owns in its structure_revisions
                //the BV associated with the supercedure. Starting from the BVR, the BV
                //is taken, then the Item, then the released Revisions, and finally the BVRs
				IMANProperty prope = irAffected.getIMANProperty("bom_view");
				if (prope != null)
					compBomV = prope.getReferenceValue();
			}
		}
		catch (IMANException ime)
		{
		}
		try
		{
			if (compBomV != null)
			{
				IMANProperty prop = ((IMANComponentBOMView)compBomV).getIMANProperty(
                    "parent_item");
				if (prop != null)
					parIt = prop.getReferenceValue();
				if (parIt != null && (parIt instanceof IMANComponentItem))
                {
					engChangeList = ((IMANComponentItem)parIt).getReleasedItemRevisions();
				}
			}
			for (int i =0; engChangeList != null && i<engChangeList.length ; i++)
			{
				IMANComponent[] bvrList = null;
				try { bvrList = engChangeList[i].getIMANProperty("structure_revisions").getReferenceValueArray();
				   }
				catch (IMANException ime)
				{
				} 	

				for (int j=0; bvrList != null && j<bvrList.length ; j++)
				{
					if (irAffected != null && bvrList[j] instanceof IMANComponentBOMViewRevision)
					{
						// Matching compares display strings, so a different BVR with the same
						// string also counts as a match.
						if ( ((IMANComponentBOMViewRevision)bvrList[j]).toString().
                            equals(revId))
						{
							engChangeComp = engChangeList[i];
							break;
						}
					}
				}
				// The first released revision whose structure revisions contain the BVR is used;
				// if none matches, getIREffectivity receives null and returns null.
				if (engChangeComp != null)
					break;
			}
		}
		catch (IMANException ime)
		{
		}

		return getIREffectivity(engChangeComp);
	}

	private boolean isDelivered()
	{
		IMANComponentBOMViewRevision irAffected = null;
        IMANComponent[] releasedStatusComps = null;
        IMANPreferenceService tcPreference = null;
        IMANComponent iR = null;
        String enginedeliveredStId = null;
		if (supercedure != null && !supercedure.isVirtual())
		{
			try
			{
				irAffected = supercedure.getAffectedBvr();
	            // When exactly one object references the BVR and it is an item revision, that
	            // revision is checked; otherwise the BVR itself is checked.
	            AIFComponentContext[] lastBVRContext = irAffected.whereReferenced();
	
	            if (lastBVRContext != null && lastBVRContext.length == 1)
	            {
                IMANComponent lstIr = (IMANComponent) lastBVRContext[0].getComponent();
		                if (lstIr instanceof IMANComponentItemRevision)
	                iR = lstIr; 
	            }
	            if (iR == null)
	                iR = irAffected;
			}
			catch (IMANException ime)
			{}
		}
		try
		{
	        if(session != null)
	            tcPreference = session.getPreferenceService();
	        // The status name is read at site scope; if there is no session or no value, the
	        // method returns false.
	        if (tcPreference != null)
	            enginedeliveredStId = tcPreference.getString(
	                                IMANPreferenceService.IMAN_preference_site, 
	                                ECM_DELIVERED_ENGINE_STATUS);
		}
		catch (IMANException ime)
		{}

		if (enginedeliveredStId != null && iR != null)
		{
			try
			{
		        IMANProperty aProp = iR.getIMANProperty("release_status_list");
		        if (aProp != null)
	        		releasedStatusComps = aProp.getReferenceValueArray();
			}
			catch (IMANException ime)
			{}
	        // Returns true as soon as any release status's string equals the preference value. A
	        // null or virtual supercedure leaves iR null and gives false.
	        for (int i = 0; releasedStatusComps != null && i < releasedStatusComps.length; i++)
	        {
	            if (releasedStatusComps[i] instanceof IMANComponentReleaseStatus)
	            {
	                String tempsComp = releasedStatusComps[i].toString();
	                if (tempsComp.equals(enginedeliveredStId))
	                    return true;
	            }
	        }
		}
		return false;
	}

	private void initializeCancel(String sText)
	{
		// Top boxes get a two-pixel border and a white background; initializeAdd sets up bottom
		// boxes the same way.
		setBorder(new LineBorder(borderColor, 2));
		setBackground(Color.white);
        ImageIcon iconEC = registry.getImageIcon("bomchange.ICON");

		labelBOMChange = new JLabel(sText, iconEC, SwingConstants.LEFT);
        Font newFont = Utilities.validateFont(
            registry.getString("DisplayNodeFont.NAME", "Times New Roman")
            , Font.PLAIN , registry.getInt("DisplayNodeFont.SIZE", 10), sText);
        if (newFont != null)
            labelBOMChange.setFont(newFont);
		labelBOMChange.setForeground(Color.black);
		// Properties come from the BOM change's watch box.
		properties = loadProperties(0);
        add("top.nobind", labelBOMChange);

		Dimension size = getPreferredSize();
		// Only the size is settled here; the origin is left at 0,0 for the layout code to move.
		setBounds(0, 0, size.width, size.height);
	}

	private void initializeAdd(String sText)
	{
		setBorder(new LineBorder(borderColor, 2));
		setBackground(Color.white);
        ImageIcon iconEC = registry.getImageIcon("bomchange.ICON");
		labelBOMChange = new JLabel(sText, iconEC, SwingConstants.LEFT);
        Font newFont = Utilities.validateFont(
            registry.getString("DisplayNodeFont.NAME", "Times New Roman")
            , Font.PLAIN , registry.getInt("DisplayNodeFont.SIZE", 10), sText);
        if (newFont != null)
            labelBOMChange.setFont(newFont);
		labelBOMChange.setForeground(Color.black);
		properties = loadProperties(0);
        add("top.nobind", labelBOMChange);

		Dimension size = getPreferredSize();
		setBounds(0, 0, size.width, size.height);
	}

	private void redLinesCheck(IMANComponentItem iCANontMoveItem)
	{
        IMANComponentItem iRelated = null;

        AbstractNodeComponent[] topNodes = listTop;
        String strFontName = registry.getString("DisplayNodeFont.NAME", "Times New Roman");
        int intFontSize = registry.getInt("DisplayNodeFont.SIZE", 10);

        // Each top box is red-lined when its BOM change item has a never-used relation with the
        // given item.
        for (int i = 0; i < topNodes.length; i++)
        {
            SupercedureNode supNodeTop = (SupercedureNode) topNodes[i];
            IMANComponentBomChange bc = supNodeTop.bomChange;
            try
            {
                iRelated = bc.getItem();
            }
            catch (IMANException ime)
            {
                MessageBox.post(ime);
            }
            boolean bRedLine = isRedLine(iRelated, iCANontMoveItem);
            String sConfigtedItems = "";
            // When that test fails and usingModel is set, the item's related model items, found
            // through the registry relation and type names, are tested as well. Every model that
            // matches adds its item_id, giving for example "M1, M2".
            if (bRedLine == false && iCANontMoveItem != null &&
                registry.getBoolean("usingModel", false))
            {
                try
                {
                    IMANComponent[] relComps = iCANontMoveItem.getRelatedComponents(
                        registry.getString("ProductToModelRelation", "IMAN_reference"));
                    for (int j =0; relComps != null && j < relComps.length; j++)
                    {
                        if (relComps[j] instanceof IMANComponentItem)
                        {
                            if (relComps[j].getType().equals(registry.getString(
                                "ModelItemType", "Item")) &&
                                isRedLine(iRelated, (IMANComponentItem)relComps[j]))
                            {
                                bRedLine = true;
                                if (sConfigtedItems.length() > 0)
                                    sConfigtedItems = sConfigtedItems.concat(", ");
                                sConfigtedItems = 
                                    sConfigtedItems.concat(relComps[j].getProperty("item_id"));
                            }
                        }
                    }
                }
                catch (IMANException ime)
                {
                    MessageBox.post(ime);
                }
            }
            // Only the flag is set here; a red id label is added only when the match came through
            // model items, and the box is then resized to fit it.
            if (bRedLine == true)
            {
                supNodeTop.isRedLine = true;
                if (sConfigtedItems.length() > 0)
                {
                    JLabel labelRedId = new JLabel(sConfigtedItems);
                    Font newFont = Utilities.validateFont(strFontName, Font.PLAIN
                        , intFontSize, sConfigtedItems);
                    if (newFont != null)
                        labelRedId.setFont(newFont);
                    labelRedId.setForeground(Color.red);
                    labelRedId.setBackground(Color.white);
                    supNodeTop.add("top.nobind", labelRedId);
                    Dimension size = supNodeTop.getPreferredSize();
                    supNodeTop.setBounds(0, 0, size.width, size.height);
                }
            }
        }
        
        // Bottom boxes get the same red-line treatment as the top boxes above.
        AbstractNodeComponent[] bottomNodes = listBottom;
        for (int i = 0; i < bottomNodes.length; i++)
        {
            SupercedureNode supNodeBottom = (SupercedureNode) bottomNodes[i];
            IMANComponentBomChange bc = supNodeBottom.bomChange;
            try
            {
                iRelated = bc.getItem();
            }
            catch (IMANException ime)
            {
                MessageBox.post(ime);
            }
            boolean bRedLine = isRedLine(iRelated, iCANontMoveItem);
            String sConfigtedItems = "";
            if (bRedLine == false && iCANontMoveItem != null &&
                registry.getBoolean("usingModel", false))
            {
                try
                {
                    IMANComponent[] relComps = iCANontMoveItem.getRelatedComponents(
                        registry.getString("ProductToModelRelation", "IMAN_reference"));
                    for (int j =0; relComps != null && j < relComps.length; j++)
                    {
                        if (relComps[j] instanceof IMANComponentItem)
                        {
                            if (relComps[j].getType().equals(registry.getString(
                                "ModelItemType", "Item")) &&
                                isRedLine(iRelated, (IMANComponentItem)relComps[j]))
                            {
                            bRedLine = true;
                                if (sConfigtedItems.length() > 0)
                                    sConfigtedItems = sConfigtedItems.concat(", ");
                                sConfigtedItems = 
                                    sConfigtedItems.concat(relComps[j].getProperty("item_id"));
                            }
                        }
                    }
                }
                catch (IMANException ime)
                {
                    MessageBox.post(ime);
                }
            }
            if (bRedLine == true)
            {
                supNodeBottom.isRedLine = true;
                if (sConfigtedItems.length() > 0)
                {
                    JLabel labelRedId = new JLabel(sConfigtedItems);
                    Font newFont = Utilities.validateFont(strFontName, Font.PLAIN
                        , intFontSize, sConfigtedItems);
                    if (newFont != null)
                        labelRedId.setFont(newFont);
                    labelRedId.setForeground(Color.red);
                    labelRedId.setBackground(Color.white);
                    supNodeBottom.add("top.nobind", labelRedId);
                    Dimension size = supNodeBottom.getPreferredSize();
                    supNodeBottom.setBounds(0, 0, size.width, size.height);
                }
            }
        }
    }    
    
    private boolean isRedLine(IMANComponentItem composedItem, IMANComponentItem nonMoveItem)
    {
        boolean bRedLine = false;    
        // A null on either side, or a failed lookup, gives false.
        if (composedItem == null || nonMoveItem == null)
            return bRedLine;
        
        try
        {
            if (composedItem.isNeverUsedRelation(nonMoveItem))
            {
                bRedLine = true;
            }
        }
        catch (IMANException ime)
        {
            bRedLine = false;
        }    
        return bRedLine;
    }

	private String loadProperties (int loadFrom)
	{
		String csAllProperties = "";
		
		// 0 --> IMANComponentBomChange
		// 1 --> IMANComponentSupercedure
		// 2 --> IMANComponentSupercedureType (this one is real, the other virtual)
		// Vector --> Vector of Vectors --> Vector 0 --> property names
		// Vector of Vectors --> Vector 1 --> property values
		Vector vExtensibleProp = null;
				
		// Each source returns early with an empty string when its object is missing, or in case 1
		// when the supercedure is virtual.
		if (loadFrom == 0)
		{
			if (bomChange == null )
				return csAllProperties;
			try
			{
				 vExtensibleProp = bomChange.getWatchBoxProperties();	
			}
			catch (IMANException ime)
			{
			}
		}
		else if (loadFrom == 1)
		{
			if (supercedure == null || supercedure.isVirtual())
				return csAllProperties;
			try
			{
				 vExtensibleProp = supercedure.getWatchBoxProperties();	
			}
			catch (IMANException ime)
			{
			}
		}
		// Retrieve the Virtual BOM Change
		else if (loadFrom == 2)
		{
            IMANComponentBomChange refSup = null;
    		if (labelEC != null)
    			refSup = getAssociatedPureComponent(labelEC.getText());
			if (refSup != null)
			{
				IMANComponentType ct = null;
				IMANComponentSupercedureType srtType = null;
				try
				{
					ct = session.getTypeComponent("Supercedure");
					if (ct != null && (ct instanceof IMANComponentSupercedureType))
						srtType = (IMANComponentSupercedureType) ct;
					if (srtType != null)
						vExtensibleProp = srtType.getWatchBoxProperties(refSup);
				}
				catch (IMANException ime)
				{
				}
			}
		}
		
		if (vExtensibleProp == null)
			return csAllProperties;
	
		// Names and values are paired by index, and a null name is skipped. For example, names
		// [status, owner] with values [Released, null] give "status = Released\nowner = \n".
		Vector vPropsToDisplay = (Vector) vExtensibleProp.elementAt(0);
	
		Vector vAllPropsAtCompLevel = (Vector) vExtensibleProp.elementAt(1);
		
		int iSize = vPropsToDisplay.size();
		String[] cPropList = new String[iSize];
		String[] cPropValues = new String[iSize];
		
		for (int i = 0; i < iSize; i++)
		{
			cPropList[i] = (String) vPropsToDisplay.elementAt(i);
			if (cPropList[i] == null)
				continue;				
			csAllProperties += cPropList[i];
			csAllProperties += " = ";
			cPropValues[i] = (String) vAllPropsAtCompLevel.elementAt(i);
			if (cPropValues[i] == null)
			{
				csAllProperties += "\n";
			}
			else csAllProperties += cPropValues[i] + "\n";				
		}
		return csAllProperties;		
	}

    /**
     * Walks from the BVR to its owning item the same way as getAffBvrEffectivity, but returns the
     * revision itself and falls back to working revisions when no released one matches.
     */
    protected IMANComponentItemRevision getIRComponent (IMANComponentBOMViewRevision
        irAffected) 
	{
        IMANComponent compBomV = null;
        IMANComponent parIt = null;
        IMANComponentItemRevision engChangeComp = null;
        IMANComponentItemRevision[] engChangeList = null;
        IMANComponentItemRevision[] engChangeListWorking = null;
		try
		{
			if (irAffected != null)
			{
				if (irAffected != null)
				{
					//This Legacy Supercedure's revision has a associated BVR
					// (could be multiple BVRs). The effectivity of the supercedure 
                    //could come from the item revision which owns in its structure_revisions
                    //the BV associated with the supercedure. Starting from the BVR, the BV
                    //is taken, then the Item, then the released Revisions, and finally the BVRs
					IMANProperty prope = irAffected.getIMANProperty("bom_view");
					if (prope != null)
						compBomV = prope.getReferenceValue();
				}
			}
		}
		catch (IMANException ime)
		{
		}
		try
		{
			if (compBomV != null)
			{
				IMANProperty prop = ((IMANComponentBOMView)compBomV).getIMANProperty(
                    "parent_item");
				if (prop != null)
					parIt = prop.getReferenceValue();
				if (parIt != null && (parIt instanceof IMANComponentItem))
                {
					engChangeList = ((IMANComponentItem)parIt).getReleasedItemRevisions();
                    engChangeListWorking = ((IMANComponentItem)parIt).getWorkingItemRevisions();
                }
			}
			for (int i =0; i<engChangeList.length ; i++)
			{
				IMANComponent[] bvrList = null;
				try { bvrList = engChangeList[i].getIMANProperty("structure_revisions").getReferenceValueArray();
				   }
				catch (IMANException ime)
				{
				} 	

				for (int j=0; j<bvrList.length ; j++)
				{
					if (irAffected != null && bvrList[j] instanceof IMANComponentBOMViewRevision)
					{
						if ( ((IMANComponentBOMViewRevision)bvrList[j]).toString().
                            equals(irAffected.toString()))
						{
							engChangeComp = engChangeList[i];
								break;
						}
					}
				}
				if (engChangeComp != null)
					break;
			}
            if (engChangeComp == null)
            {
                // In the working revisions the first match is returned immediately.
                for (int i =0; i<engChangeListWorking.length ; i++)
                {
                    IMANComponent[] bvrList = null;
                    try { bvrList = engChangeListWorking[i].getIMANProperty("structure_revisions").getReferenceValueArray();
                       }
                    catch (IMANException ime)
                    {
                    } 	
    
                    for (int j=0; j<bvrList.length ; j++)
                    {
                        if (irAffected != null && bvrList[j] instanceof IMANComponentBOMViewRevision)
                        {
                            if ( ((IMANComponentBOMViewRevision)bvrList[j]).toString().
                                equals(irAffected.toString()))
                            {
                                engChangeComp = engChangeListWorking[i];
                                    break;
                            }
                        }
                    }
                    if (engChangeComp != null)
                        return engChangeComp;
                }
            }
		}
		catch (IMANException ime)
		{
		}
        
		return engChangeComp;      
	}
	
	// Builds the effectivity text from the first release status of the revision
	private String getIREffectivity (IMANComponentItemRevision iR)
	{
        IMANComponentReleaseStatus aStatus = null;
        String csEff = "";
        IMANComponent[] irReleasedStatus = null;
        IMANComponentEffectivity[] effList = null;
		try
		{
	        // Only the first entry of the revision's release status list is used.
	        IMANProperty prop = null;
	        if (iR != null)
	        {
	        	prop = iR.getIMANProperty("release_status_list");
	            if (prop != null)
                irReleasedStatus = prop.getReferenceValueArray();
            }
		} 
        catch (IMANException ime){}
		
        if (irReleasedStatus != null && irReleasedStatus.length > 0)
        {	
          if (irReleasedStatus[0] instanceof IMANComponentReleaseStatus)
  		{
            aStatus = (IMANComponentReleaseStatus)irReleasedStatus[0];
  		} 
	}
        
        if (aStatus != null)
        {
            try
            {
                effList = aStatus.getEffectivities();
            }
            catch (IMANException ime)
            {}
	
        if (effList != null && effList.length > 0)
        {            
                String unitRange = null;
                String dateRange = null;
                int iArrayStep = 0;
                String[] dateArray = new String[effList.length];
                IMANComponentItem[] endItemArray = new 
                	IMANComponentItem[effList.length];
		// Each effectivity contributes its unit range, or its date range when the unit range is
		// empty, together with its end item; entries are packed from index 0 by iArrayStep.
		for (int i = 0; i < effList.length; i++)
		{
                    if (effList[i] != null)
                    {
                        try
                        {
                            unitRange = effList[i].askUnitRange();
                            if (unitRange == null || unitRange.length() == 0)
		    				{
                                dateRange = effList[i].askDateRange();
                                if (dateRange != null && 
                                    dateRange.length() > 0)			    		
                                    dateArray[iArrayStep] = dateRange;
                            }
                            else 
                                dateArray[iArrayStep] = unitRange;
                            if (unitRange != null || dateRange != null)
                            {
                                endItemArray[iArrayStep] = effList[i].askEndItem();
                                iArrayStep++;
                            }
                        }
                        catch (IMANException ime){}
                    }
                }
                // Example: end item E with unit range "1-10" gives "E  :  1-10    ". An empty
                // result becomes null so that callers show the no-effectivity text.
                for (int i = 0; i < iArrayStep; i++)
		{
                    if (endItemArray[i] != null)
                        csEff = csEff + endItemArray[i] + "  :  ";
                    if (dateArray != null)
                    	csEff = csEff + dateArray[i] + "    ";
                    
                }		
            }
        }
        if (csEff.length() == 0)
    		return null;
	return csEff;
}

	private boolean notAlreadyDisplayed(IMANComponentSupercedure supercedure)
	{
		boolean notDisplayed = true;
		// This is a linear scan using equals that stops at the first match; an empty list gives
		// true.
		for (int i = 0; notDisplayed
                && i < GenealogyDisplayer.displayedSupercedures.size(); i++)
		{
	    		final IMANComponentSupercedure superRep = (IMANComponentSupercedure)
                GenealogyDisplayer.displayedSupercedures.elementAt(i);
	    		notDisplayed = !superRep.equals(supercedure);
		}

	return notDisplayed;
	}

    //Finds the pure add (or else pure cancel) BOM Change whose EC revision
    //has the given label
	private IMANComponentBomChange getAssociatedPureComponent(String ecLabel)
	{
        boolean equalRev = false;
		IMANComponentBomChange ancBomChg = null;
        Vector adds = displayer.getPureAdds();
        IMANComponentBomChange comp = null;
        String compRevId = null;
        if (adds != null && adds.size() > 0)
        {
            for (int j = 0; j < adds.size(); j++)
            {
        		comp = (IMANComponentBomChange)adds.elementAt(j);
                compRevId = null;
                try
                {
                    compRevId = comp.getEC().getIR().toString();
                } 
                catch (IMANException ime)
                {}
                // Matching compares the EC revision's string with the label. The first match among
                // adds wins over any cancel, and BOM changes whose EC lookup fails are skipped.
                equalRev = compRevId != null && compRevId.equals(ecLabel);
                if (equalRev)
                {
                    ancBomChg = comp;
                    break;
    }
            }
        }
        if (ancBomChg != null)
        	return ancBomChg;
        
        Vector canc = displayer.getPureCancels();
        if (canc != null && canc.size() > 0)
        {
            for (int j = 0; j < canc.size(); j++)
            {
                comp = (IMANComponentBomChange)canc.elementAt(j);
                compRevId = null;
                try
                {
                    compRevId = comp.getEC().getIR().toString();
                } 
                catch (IMANException ime)
                {}
                equalRev = compRevId != null && compRevId.equals(ecLabel);
                if (equalRev)
                {
					return comp;
                }
            }
        }
        return null;
    }

    public void setIconNotExpanded()
    {
        // The box is resized to the new preferred size while keeping its current position.
        labelBOMChange.setIcon(expandeble);
        // Reset Size
        Dimension size = getPreferredSize();
        setBounds(getBounds().x, getBounds().y, size.width, size.height);
        updateUI();
    }    
    
    public void setIconExpanded()
    {
        labelBOMChange.setIcon(expanded);
        // Reset size
        Dimension size = getPreferredSize();
        setBounds(getBounds().x, getBounds().y, size.width, size.height);
        updateUI();
    }
    
    public void setIconAlreadyDisplayed()
    {
        // Unlike the other two icon setters, this one does not call updateUI.
        labelBOMChange.setIcon(alreadyDisplayed);
        // Reset size
        Dimension size = getPreferredSize();
        setBounds(getBounds().x, getBounds().y, size.width, size.height);
    }
    
    // Marks the not expanded top and bottom nodes that have supercedures as
    // expandable and returns the one matching the item of the BOM line
 	public SupercedureNode checkExpandebleNodes(IMANComponentBOMLine bomLine)
	{
        SupercedureNode aBomLine = null;
        for (int i = 0; i < listTop.length; i++)
        {
            SupercedureNode bct = (SupercedureNode) listTop[i];
            // Nodes that are already expanded are left as they are.
            if (!bct.isExpanded)
            {
                try
                {
                    IMANComponentSupercedure[] superceUp = displayer.getGenealogyPanel().
                        getSups(bct.bomChange, true);
                    IMANComponentSupercedure[] superceDown = displayer.getGenealogyPanel().
                    getSups(bct.bomChange, false);
                    
                    if ((superceUp != null && superceUp.length > 0) || 
                        (superceDown != null && superceDown.length > 0))
                    {
                        bct.setIconNotExpanded();
                        bct.isExpandeble = true;
                        // Matching compares the label text with the BOM line item's string; when
                        // several boxes match, the last one checked wins, and bottom boxes come
                        // after top boxes.
                        if (bomLine != null && bct.labelBOMChange.getText().equals(bomLine.
                            getItem().toString()))
                            aBomLine = bct;
                    }
                }
                catch (IMANException ime)
                {}
            }
        }
        
        for (int i = 0; i < listBottom.length; i++)
        {
            SupercedureNode sup2 = (SupercedureNode) listBottom[i];
            if (!sup2.isExpanded)
            {
                try
                {
                    IMANComponentSupercedure[] superceUp = displayer.getGenealogyPanel().
                        getSups(sup2.bomChange, true);
                    IMANComponentSupercedure[] superceDown = displayer.getGenealogyPanel().
                        getSups(sup2.bomChange, false);
                    
                    if ((superceUp != null && superceUp.length > 0) || 
                        (superceDown != null && superceDown.length > 0))
                    {
                        sup2.setIconNotExpanded();
                        sup2.isExpandeble = true;
                        if (bomLine!= null && sup2.labelBOMChange.getText().equals(bomLine.
                            getItem().toString()))
                            aBomLine = sup2;
                    }
                }
                catch (IMANException ime)
                {}
            }
        }
        return aBomLine;
    }
    

    public void addQuantityValue(long bomViewRevId, double quantityChangeValue)
    {
    	if (quantityValuesTable == null)
       		quantityValuesTable = new Hashtable();
        // A second value for the same id replaces the first.
        quantityValuesTable.put(new Long(bomViewRevId), new Double(quantityChangeValue));
    }
    
	public boolean isQuantityNode()
	{
	    	// It is true if any of the stored quantity values is greater than 1.
    	boolean bIsQty = false;
    	Collection values = quantityValuesTable.values();
    	Double[] qtyValues = (Double[]) values.toArray(new Double[values.size()]);
    	for (int i = 0; i < qtyValues.length && !bIsQty; i++)
    	{
    		// The comparison is strictly greater than 1, so {1.0, 2.0} gives true and {1.0} gives
    		// false.
    		bIsQty = qtyValues[i].doubleValue() > 1;
    	}    	
		return bIsQty;
	}

    public Double getQuantityValue(long bomViewRevId)
    {    
    	// Returns null for an id that was never added.
    	return (Double) quantityValuesTable.get(new Long(bomViewRevId));
	}
    
    /**
     * Bundles an EC, the quantity shown for it and its source BOM change, so
     * createCentralForPureNode can build a central node and then re-read the real bomchange_qty.
     */
    private class EngChangeQuantity
    {
        public IMANComponentEngineeringChange ec = null;
        public double quantityChange = 0;
		public IMANComponentBomChange bc = null;
		
		public EngChangeQuantity(IMANComponentEngineeringChange ec, double quantityChange, IMANComponentBomChange bc)
		{
			this.ec = ec;
			this.quantityChange = quantityChange;
			this.bc = bc;
		}
    }    
}
