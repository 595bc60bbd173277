package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/** Holds the modular variant option data of a BOM line and of the
 * modules found below it.
 */
public class ModularOptionModel
{
	private Registry					reg							= Registry.getRegistry(this);
	
	IMANSession session = null;
	
	// bom specific data:
	IMANComponentBOMLine bomLine = null; // the block-bomline for the current bom window
	IMANVariantService varService = null;
	IMANComponentBOMWindow win = null;
	BOMTreeTableModel bomTTModel = null;
	BOMLineNode myNode = null;
	
	// item specific data (same for all bom windows showing this item):
	public String itemID = null;
	
	// caching of options from and for this item
	private HashMap	options	= new HashMap();			// t<Integer:opt.id>p<OVEOption>
	/**
	 * Shared by all instances and replaced by every constructor call with a non-null line. It must
	 * be set before any option is loaded or any logical is localised.
	 */
	public static String[] logicals;
	/**
	 * Indexed by TRUE_INDEX and FALSE_INDEX, in the same order as logicals.
	 */
	public static final String[] mvlLogicals = { "true", "false" };
	public static final int TRUE_INDEX = 0;
	public static final int FALSE_INDEX = 1;
	public static String truestr = null;
	public static String falsestr;
	
		
	// these arrays are created by the load routines.
	// under no circumstance should someone reassign them. 
	public int[] publicOptions = null;
	public int[] privateOptions = null;
	public int[] childOptions = null;
	
	
	
	/**
	 * Stays null until doChildLoad has run.
	 */
	private Vector childBomNodes = null;
	/**
	 * Maps a module item id to the set of occurrence path prefixes of all its occurrences below
	 * myNode.
	 */
	private HashMap modIds = null;
	
	
	
	public ModularOptionModel( BOMTreeTable bomTreeTable,
									IMANComponentBOMLine bomLine ) throws Exception
	{
		this( bomTreeTable, bomLine, true );
	}
	
	
	/**
	 * With a null line the constructor returns at once and every field stays null. doMainLoad must
	 * run before doChildLoad because the child load uses myNode, win and varService.
	 */
	public ModularOptionModel( BOMTreeTable bomTreeTable,
									IMANComponentBOMLine bomLine,
									boolean doChildren ) throws Exception 
	{		
		super();
		
		if ( bomLine == null )
			return;
		
		// Set first because loadOption stores these strings as combo values and defaults of
		// logical options.
		logicals = new String[2];
		logicals[TRUE_INDEX] = new String( reg.getString( "ovetrue.TEXT" ) );
		logicals[FALSE_INDEX] = new String( reg.getString( "ovefalse.TEXT" ) );
	
		bomTTModel = (BOMTreeTableModel) bomTreeTable.getTreeTableModel();
		
		myNode = (BOMLineNode) bomTTModel.getNode( bomLine );
		
		this.bomLine = bomLine;
		this.session = bomLine.getIMANSession();
		this.varService = this.session.getVariantService();
		win = this.bomLine.window();
		
		doMainLoad();
		
		if( doChildren )
			doChildLoad();
		
		
		
	}
	
	
	/**
	 * Splits this line's module options by visibility: 0 is public, anything else is private. A
	 * line without a module gets two empty arrays. A GDE line only triggers a message box and
	 * leaves both arrays null.
	 */
	private void doMainLoad() throws IMANException
	{
		if ( bomLine != null
				&& bomLine instanceof IMANComponentGDELine )
		{
			MessageBox.post( reg.getString( "notAItemBOMLine" ),
					reg.getString( "error.TITLE" ),
					MessageBox.ERROR );
			return;	
		}
		
		if ( Debug.isOn( "BOM" ) )
		{
			Debug
					.println( "ModularOptionModel.doMainLoad() for BOMLine ["
							+ bomLine + "]" );
		}
		
		// itemID stays null when the line has no item, and that null is passed to
		// listModuleOptions.
		IMANComponentItem item = bomLine.getItem();
		if( item != null )
		{
			// the line may have no item, in which case itemID stays null
			this.itemID = item.getProperty( "item_id" );
		}
		Vector pubs = new Vector();
		Vector privs = new Vector();
		if ( bomLine.hasModule() )
		{
			int[] modOpts = varService.listModuleOptions( win, itemID );
			for ( int i = 0; i < modOpts.length; i++ )
			{
				if ( loadCachedOption( modOpts[i] ).option.visibility == 0 )
					pubs.add( new Integer( modOpts[i] ) );
				else
					privs.add( new Integer( modOpts[i] ) );
			}
		}
		publicOptions = vecToIntArray( pubs );
		privateOptions = vecToIntArray( privs );
	}


	/**
	 * Only valid after doChildLoad; before that childBomNodes is null.
	 */
	public BOMLineNode[] getChildNodes()
	{
		BOMLineNode[] childNodes = new BOMLineNode[childBomNodes.size()];
		int ind = 0;
		for( Iterator it = childBomNodes.iterator() ; it.hasNext() ; )
		{
			childNodes[ind++] = (BOMLineNode) it.next();
		}
		return childNodes;	
	}
	
	public int[] getOptionsForModule( BOMLineNode node ) throws IMANException
	{
		String id = node.getProperty( "bl_item_item_id" );
		return varService.listModuleOptions( win, id );
	}
	
	/**
	 * Collects the nearest module lines below myNode and groups their occurrence paths by item id.
	 * It then lists every public option of those items in childOptions. The order follows HashMap
	 * iteration, so it is not stable across runs.
	 */
	public void doChildLoad() throws IMANException
	{
		childBomNodes = new Vector();
		findChildModules( myNode, childBomNodes );
		
		modIds = new HashMap();
		for ( Iterator itC = childBomNodes.iterator(); itC.hasNext(); )
		{
			BOMLineNode childNode = (BOMLineNode) itC.next();
			
			String id = childNode.getProperty( "bl_item_item_id" );
			String myPath = getOccPath( myNode, childNode );
			
			HashSet hs = (HashSet) modIds.get( id );			
			if ( hs == null )
			{
				hs = new HashSet();
				modIds.put( id, hs );
			}
			addAllPaths( hs, myPath );
		}
		Iterator it = modIds.keySet().iterator();
		Vector visibleOpts = new Vector();
		while ( it.hasNext() )
		{
			String modId = (String) it.next();
			HashSet hs = (HashSet) modIds.get( modId );
			int[] optList = varService.listModuleOptions( win, modId );
			
			for ( int i = 0; i < optList.length; i++ )
			{
				OVEOption tmpOpt = loadCachedOption( optList[i] );
				if ( tmpOpt.option.visibility == 0 )
				{
					// The cached option shares this set, and a later module with the same option
					// replaces it.
					tmpOpt.paths = hs;
					visibleOpts.add( new Integer( optList[i] ) );
				}
			}
		}
		childOptions = vecToIntArray( visibleOpts );
		
	}

	/**
	 * Public options come first, then private. For example, 2 public and 3 private give length 5,
	 * with the private ones at indexes 2 to 4. doMainLoad sets both arrays together, so they are
	 * either both null or both present.
	 */
	public int[] getAllModuleOptions()
	{
		int[] allOptions = new int[
		                  ( publicOptions == null
		                		  ?
		                				  0
		                				  :
		                					  publicOptions.length )
		                					  	+
		                					  		( privateOptions == null
		                		? 0
		                		: privateOptions.length ) ];		
		if ( allOptions.length > 0 )
		{
			System.arraycopy( publicOptions, 0, allOptions, 0, publicOptions.length );
			System.arraycopy( privateOptions, 0, allOptions, publicOptions.length,
								privateOptions.length );
		}
		return allOptions;
	}
	
	/*
	 * 
	 * A helper routine that accepts a dot seperated path and adds to the set
	 * the empty root path, every single segment of the path and every
	 * leading portion of the path.
	 * 
	 * ex: the path a.b.c adds "", a, b, a.b, c and a.b.c
	 */

	private void addAllPaths( HashSet hs, String myPath )
	{
		// A null path adds nothing, not even the root path "".
		if ( myPath == null )
			return;
		
		if ( !hs.contains( "" ) )
			hs.add( "" );
		
		// StringTokenizer skips empty segments, so "a..b" is treated like "a.b".
		StringTokenizer st = new StringTokenizer( myPath, "." );
		String running = "";
		while ( st.hasMoreTokens() )
		{
			String segment = st.nextToken();
			hs.add( segment );
			if ( running.length() > 0 )
			{
				running = running + "." + segment;
				hs.add( running );
			}
			else
			{
				running = segment;
			}
			
		}
	}
	
	/**
	 * Lookup and load both run under the lock on options, so concurrent callers wait for one load.
	 * On failure the error is printed and null is returned. Nothing is cached, so the next call
	 * tries again.
	 */
	public OVEOption getOption( int oid )
	{
		synchronized ( options )
		{
			try
			{
				return loadCachedOption( oid );
			}
			catch ( IMANException e )
			{
				/* Not far to go - things just ain't going to work */
				System.err.println( "Failed to load option " + oid );
				e.printStackTrace();
				
				return null;
			}
		}
	}
	
	/**
	 * Like getOption, but a failed load is passed to the caller instead of returning null.
	 */
	private OVEOption loadCachedOption( int oid ) throws IMANException
	{
		synchronized ( options )
		{
			OVEOption option = (OVEOption) options.get( new Integer( oid ) );
			if ( option != null )
				return option;
			return loadOption( oid );
		}
	}
	
	public String optionFullName( int oid )
	{
		/* loads the option if it is not cached yet; null if it cannot be loaded */
		OVEOption option = getOption( oid );
		return option == null ? null : option.toString();
	}
	
	/**
	 * Produces "option:item", with each part quoted by MVLLexer.
	 */
	public static String fullOptionName( String opt, String itemID )
	{
		return MVLLexer.mvlQuoteId( opt, true ) + ":"
				+ MVLLexer.mvlQuoteId( itemID, false );
	}
	
	/** utility routine for localizing logicals
	 * @param value - mvl-style text representation of logical value (e.g. "true/false")
	 * @return locale-aware text representation of this value
	 */
	public String localizeBool(String value)
	{
		// Anything other than exactly "true" maps to the localised false. Requires logicals to be
		// set by a constructor.
		if (value.equals(mvlLogicals[TRUE_INDEX]))
			return logicals[TRUE_INDEX];
		else return logicals[FALSE_INDEX];
	}
	
	/** utility routine for de-localizing logicals
	 * @param value - locale-aware text representation of logical value
	 * @return mvl-style text representation of this value (e.g. "true/false")
	 */
	public String delocalizeBool(String value)
	{
		// Anything other than the localised true maps to "false".
		if (value.equals(logicals[TRUE_INDEX]))
			return mvlLogicals[TRUE_INDEX];
		else return mvlLogicals[FALSE_INDEX];
	}

	/**
	 * Value types handled: 1 logical, 2 integer, 3 real, 4 string. Presented options (type 1) also
	 * get their path. Combo values exist only when every allowed entry is a single value. For
	 * integer and real options, an empty list leaves an empty combo array but marks the option as
	 * not fully enumerated.
	 */
	private OVEOption loadOption( int oid ) throws IMANException
	{
		OVEOption optionRec = new OVEOption();
		
		optionRec.option = varService.describeOption( oid );
		optionRec.id = oid;
		if ( optionRec.option.optionType == 1 )
		{
			optionRec.presentsPath = varService.askOptionPath( oid );
		}
		
		String[] comboVals = null;
		optionRec.isFullyEnumerated = true; // Optimistic
		
		switch ( optionRec.option.valueType )
		{
			case 1:
				comboVals = logicals;
				if ( optionRec.option.hasDefault )
				{
					if ( varService.askOptionDefaultLogical( oid ) )
						optionRec.defaultValue = logicals[TRUE_INDEX];
					else
						optionRec.defaultValue = logicals[FALSE_INDEX];
				}
				break;
			case 2:
				optionRec.intVals = varService.askOptionAllowedInts( oid );
				
				if ( optionRec.option.hasDefault )
					optionRec.defaultValue = Integer
							.toString( optionRec.intVals.defaultValue );
				
				// If 0-length, must be infinite set
				comboVals = new String[optionRec.intVals.type.length];
				for ( int t = 0; t < comboVals.length; t++ )
				{
					if ( optionRec.intVals.type[t] != 1 )
					{
						// Has range of values
						optionRec.isFullyEnumerated = false;
						comboVals = null;
						break;
					}
					
					// A single value is stored in min. For example, types {1,1} with min {5,10}
					// give the combos "5" and "10", while types {1,2} give none.
					comboVals[t] = Integer.toString( optionRec.intVals.min[t] );
				}
				
				if ( optionRec.intVals.type.length == 0 )
				{
					optionRec.isFullyEnumerated = false;
				}
				break;
			case 3:
				optionRec.realVals = varService.askOptionAllowedReals( oid );
				
				if ( optionRec.option.hasDefault )
					optionRec.defaultValue = Double
							.toString( optionRec.realVals.defaultValue );
				
				comboVals = new String[optionRec.realVals.type.length];
				for ( int t = 0; t < comboVals.length; t++ )
				{
					if ( optionRec.realVals.type[t] != 1 )
					{
						// Has range of values
						optionRec.isFullyEnumerated = false;
						comboVals = null;
						break;
					}
					
					comboVals[t] = Double.toString( optionRec.realVals.min[t] );
				}
				
				if ( optionRec.realVals.type.length == 0 )
				{
					optionRec.isFullyEnumerated = false;
				}
				break;
			case 4:
				optionRec.stringVals = varService.askOptionAllowedStrings( oid );
				
				if ( optionRec.option.hasDefault )
					optionRec.defaultValue = optionRec.stringVals.defaultValue;
				
				optionRec.hasStringValues = true;
				
				if ( optionRec.stringVals.values.length == 0 )
					optionRec.isFullyEnumerated = false;
				else
					comboVals = optionRec.stringVals.values;
				break;
		}
		
		// only options without a full list of values get a value tool-tip
		if ( !optionRec.isFullyEnumerated )
			optionRec.buildOptionValueToolTip();
		
		optionRec.comboValues = comboVals;
		
		// getOption already holds this lock; Java monitors are re-entrant, so this does not block.
		synchronized ( options )
		{
			options.put( new Integer( oid ), optionRec );
		}
		return optionRec;
	}
	
	/**
	 * Depth-first search that stops descending at the first module line on each branch. It returns
	 * false when a leaf of the displayed tree has children in the BOM that are not shown.
	 */
	private boolean findChildModules( BOMLineNode rootNode, Vector found )
	{
		// Check whether all leaf nodes are actually modules or not-
		// i.e. are "back-door occurrences"
		boolean	allModules	= true;
		
		if ( rootNode.getChildCount() > 0 )
		{
			Iterator i = rootNode.childIterator();
			
			while ( i.hasNext() )
			{
				BOMLineNode child = (BOMLineNode) i.next();
				
				if ( ( (IMANComponentBOMLine) child.getComponent() ).hasModule() )
				{
					found.add( child );
				}
				else
				{
					allModules = findChildModules( child, found ) && allModules;
				}
			}
		}
		else
		{
			/* Could be a NO_MODULES ... but then again could be a back door */
			if ( ( (IMANComponentBOMLine) rootNode.getComponent() ).hasChildren() )
				allModules = false; // Back-door occurrence present
		}
		
		return allModules;
	}
	
	private int[] vecToIntArray( Vector opts )
	{
		int[] optionIds = new int[opts.size()];
		for ( int i = 0; i < optionIds.length; i++ )
		{
			optionIds[i] = ( (Integer) opts.get( i ) ).intValue();
		}
		return optionIds;
	}
	
	/**
	 * botNode must lie below topNode. Empty occurrence names are skipped. Names are collected
	 * bottom-up, then joined top-down. For example, names "a", "" and "c" from the top down give
	 * "a.c", and botNode equal to topNode gives "".
	 */
	private String getOccPath( BOMLineNode topNode, BOMLineNode botNode )
	{
		Vector names = new Vector();
		
		while ( botNode != topNode )
		{
			String occName = botNode.getProperty( "bl_occurrence_name" );
			if ( occName.length() != 0 )
				names.add( occName );
			
			botNode = (BOMLineNode) botNode.getParent();
		}
		
		StringBuffer path = new StringBuffer();
		for ( int i = names.size() - 1; i >= 0; i-- )
		{
			if ( path.length() > 0 )
				path.append( '.' );
			path.append( (String) names.get( i ) );
		}
		
		return path.toString();
	}
}
