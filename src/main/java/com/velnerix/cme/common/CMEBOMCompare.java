/*
 * Colors the lines of a structure comparison by how well each line's quantity and revision are
 * matched, and supplies the color table used to paint comparison views. The five match colors come
 * from this class's registry, with fixed AWT defaults, and each is looked up once and then held in
 * a static field. colorCompareResult totals the quantities of the matched lines and checks whether
 * any match points at another revision. It then picks one of the five colors and writes it to the
 * source line and to every match. getLineBgColorMap merges the preference-driven view colors with
 * the match colors into one table, built on the first call and reused afterwards.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.InterfaceComponentLine;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class CMEBOMCompare
{
	/**
	 * Obtained on the first getCustomColor call from the registry for this class, then shared by
	 * every color lookup.
	 */
	static Registry registry = null;
	/**
	 * Each of these five fields caches one match color; null means it has not been looked up yet,
	 * and once set it is not reloaded.
	 */
	private static Color noMatchColor = null;
	private static Color singleMatchColor = null;
	private static Color singleMatchDiffRevColor = null;
	private static Color multipleMatchColor = null;
	private static Color multipleMatchDiffRevColor = null;	
	
	/**
	 * Built by the first getLineBgColorMap call and returned unchanged afterwards, so the
	 * background and preferences of the first tree passed in are kept for all later trees.
	 */
	private static Hashtable lineBgColorMap = null;

	/**
     * Returns the color associated with the result of compare with no match
     * @return The color associated with the result of compare with no match
     */	
	public  static Color getNoMatchColor()
	{
		if ( noMatchColor == null )
		{		
			noMatchColor = getCustomColor("noMatchColor",Color.red);
		}
		return noMatchColor ;	
	}
	/**
     * Returns the color associated with the result of compare with one match
     * @return The color associated with the result of compare with one match
     */		
	public  static Color getSingleMatchColor()
	{
		
		if ( singleMatchColor == null )
		{	
			singleMatchColor = getCustomColor("singleMatchColor", Color.green);
		}
		return singleMatchColor ;	
	}
	/**
     * Returns the color associated with the result of compare with one match with different revision
     * @return The color associated with the result of compare with one match with different revision
     */		
	public  static Color getSingleMatchDiffRevColor()
	{
		if ( singleMatchDiffRevColor == null )
		{	
			singleMatchDiffRevColor = getCustomColor("singleMatchDiffRevColor", Color.yellow);
		}
		return singleMatchDiffRevColor ;		
	}
	/**
     * Returns the color associated with the result of compare with multiple match
     * @return The color associated with the result of compare with multiple match
     */		
	public  static Color getMultipleMatchColor()
	{
		if ( multipleMatchColor == null )
		{	
			multipleMatchColor = getCustomColor("multipleMatchColor", Color.orange);
		}
		return multipleMatchColor ;			
	}
	/**
     * Returns the color associated with the result of compare with multiple match with different revision
     * @return The color associated with the result of compare with multiple match with different revision
     */		
	public  static Color getMultipleMatchDiffRevColor()
	{
		if ( multipleMatchDiffRevColor == null )
		{	
			multipleMatchDiffRevColor = getCustomColor("multipleMatchDiffRevColor", Color.pink);
		}
		return multipleMatchDiffRevColor ;			
	}
	
	/**
	 * Passes null as the fallback, so unlike the five getters no fixed color stands behind an
	 * unknown key, and the result is not cached.
	 */
	public  static Color getColor(String colorKey)
	{
		return getCustomColor( colorKey, null) ;	
	}	
	
	private static Color getCustomColor( String colorPref, Color defaultColor )
	{
		// The default stands when no registry is found; otherwise it is handed to the registry
		// lookup as the fallback.
		Color retCol = defaultColor;

		if ( registry == null )
		{
			// The class object is resolved by name once and kept in cmeBOMCompareClass; if it
			// cannot be loaded, loadClass throws NoClassDefFoundError.
			registry = Registry.getRegistry(   cmeBOMCompareClass != null 
					? cmeBOMCompareClass 
							: (cmeBOMCompareClass = loadClass("com.velnerix.cme.common.CMEBOMCompare")));
		}

		if ( registry != null )
		{
			retCol = registry.getColor( colorPref, defaultColor );	
		}
		return retCol;
	}
	
	/**
	 * Maps a line to the revision it shows: the underlying component for a BOM line, the related
	 * me_vl_item_rev component for an ME configuration line, and null for any other type or when
	 * the lookup throws.
	 */
	private static IMANComponent getLineItemRevision(IMANComponent comp )
	{
		IMANComponent itemRev=null;
		
		try
		{
			if (comp instanceof IMANComponentBOMLine)
			{
				itemRev = ((IMANComponentBOMLine) comp).getUnderlyingComponent();
			}
			else if (comp instanceof IMANComponentMECfgLine)
			{
				itemRev = ((IMANComponentMECfgLine) comp).getRelatedComponent("me_vl_item_rev");
			}
		}
		catch (IMANException ex)
		{				
			ex.printStackTrace();
		}
		
		return itemRev;
	}	
	
	/**
	 * A null result leaves everything untouched, and an empty one paints only comp with the
	 * no-match color.
	 */
	public static void colorCompareResult(IMANComponent comp, Vector compResult)
	{
		double   qty			= 1.0;
		double   sumChildQty    = 0.0;	
		boolean  isDiffRev      = false;
		
		if ( compResult == null )
		{
			return;
		}
		
		int size = compResult.size();
		
		Color bgColor = null;
		
		if (size == 0)
		{
			setLineBackgroundColor(comp, getNoMatchColor() );
			return;
		}
		
		// The source quantity stays 1.0 unless the line reports a numeric quantity.
		if (comp instanceof InterfaceComponentLine)
		{
			Object oQty = ((InterfaceComponentLine)comp).getComponentQuantity();
			if ( oQty instanceof Number )
			{
				qty = ((Number)oQty).doubleValue();				
			}
		}	
		
		// Each match starts at 1 and then adds its own quantity minus one, so a match without a
		// numeric quantity counts as one unit; two matches with quantities 3 and 1 give 2 + 2 + 0
		// = 4.
		sumChildQty = size;
		for (int i=0; i < size; i++)
		{
			Object oSQty = compResult.elementAt(i);
			if (oSQty instanceof InterfaceComponentLine)
			{
				Object childQty = ((InterfaceComponentLine)oSQty).getComponentQuantity();
				if (childQty instanceof Number)
				{
					sumChildQty += ((Number)childQty).doubleValue() - 1.0;
				}
			}
		}	
		
		IMANComponent xRev = getLineItemRevision(comp);
		
		// One match whose revision object is not the same object as comp's marks the whole result
		// as a different-revision match; identity is compared, so two null revisions count as
		// equal.
		for (int i=0; i < compResult.size(); i++)
		{
			if ( xRev != getLineItemRevision( (IMANComponent) compResult.elementAt(i)) )
			{
				isDiffRev = true;
				break;
			}
		}
		
		// Equal totals pick a single-match color, a source quantity above the matched total picks
		// no-match, and a lower one picks a multiple-match color; with the total 4 from above,
		// source quantity 4 gives single, 5 gives no match and 2 gives multiple. The revision flag
		// only swaps in the diff-rev variants of the two match colors.
		if (isDiffRev)
		{
			if (qty == sumChildQty)
			{
				bgColor = getSingleMatchDiffRevColor();
			}
			else if (qty > sumChildQty)
			{
				bgColor = getNoMatchColor();
			}
			else
			{
				bgColor = getMultipleMatchDiffRevColor();			
			}
		}
		else
		{
			if (qty == sumChildQty)
			{
				bgColor =  getSingleMatchColor();
			}
			else if (qty > sumChildQty)
			{
				bgColor = getNoMatchColor();
			}
			else
			{
				bgColor = getMultipleMatchColor();				
			}
		}

		setLineBackgroundColor( comp, bgColor ); 
		
		// Matches get the same color as the source so paired rows read alike; each element is cast
		// to IMANComponent, so the vector must hold only those.
		for (int i=0; i < size; i++)
		{
			setLineBackgroundColor( (IMANComponent) compResult.elementAt(i), bgColor );
		}
		
		return ;
	}
	
	
	/**
	 * Only BOM lines and ME configuration lines can carry a default background; any other
	 * component is left unchanged.
	 */
	private static void setLineBackgroundColor( IMANComponent comp, Color bgCol)
	{
		if (comp instanceof IMANComponentBOMLine)
		{					
			((IMANComponentBOMLine)comp).setDefaultBackgroundColor(bgCol);
		}
		else if (comp instanceof IMANComponentMECfgLine)
		{
			((IMANComponentMECfgLine)comp).setDefaultBackgroundColor(bgCol);
		}		
		
		return ;
	}
	
    /** Returns a Hashtable mapping the PSE node types to corresponding colors.
    */
	public static Hashtable getLineBgColorMap( AbstractViewableTreeTable tree )
    { 
		if (lineBgColorMap != null )
		{
			return lineBgColorMap;
		}
		
    	// The five match colors are added under keys that none of the view-table entries use, so
    	// nothing is overwritten.
    	Hashtable colourMap = getPSECompareBgColourMap(tree);
        colourMap.put(Integer.toString(128),   getNoMatchColor());
        colourMap.put(Integer.toString(256),   getSingleMatchColor());
        colourMap.put(Integer.toString(512),   getMultipleMatchColor());
        colourMap.put(Integer.toString(1024),  getSingleMatchDiffRevColor());
        colourMap.put(Integer.toString(2048),  getMultipleMatchDiffRevColor());
        
        lineBgColorMap = colourMap;
        return colourMap;
    }	
    /**
     * Turns a preference string into a Color: null or empty gives the default, one of the thirteen
     * names gives that AWT constant, and anything else goes through Color.decode, which reads
     * decimal, octal and hex forms such as #FF0000. Names are matched case-sensitively, so Red
     * goes to decode, fails and yields the default.
     */
    private static Color getColour(String pref,Color defaultColour)
    {
        Color c = null;
        
        String[] coloursSet = new String[]{"black","white","lightGray","gray","darkGray",
                                           "red","pink","orange","yellow","green","magenta","cyan","blue"};
        
        if (pref == null || pref.equals(""))
        {
            c = defaultColour;
        }
        else if (pref.equals(coloursSet[0])){
            c =Color.black;
        }
        else if (pref.equals(coloursSet[1])){
            c =Color.white;
        }
        else if (pref.equals(coloursSet[2])){
            c =Color.lightGray;
        }
        else if (pref.equals(coloursSet[3])){
            c =Color.gray;
        }
        else if (pref.equals(coloursSet[4])){
            c =Color.darkGray;
        }
        else if (pref.equals(coloursSet[5])){
            c =Color.red;
        }
        else if (pref.equals(coloursSet[6])){
            c =Color.pink;
        }
        else if (pref.equals(coloursSet[7])){
            c =Color.orange;
        }
        else if (pref.equals(coloursSet[8])){
            c =Color.yellow;
        }
        else if (pref.equals(coloursSet[9])){
            c =Color.green;
        }
        else if (pref.equals(coloursSet[10])){
            c =Color.magenta;
        }
        else if (pref.equals(coloursSet[11])){
            c =Color.cyan;
        }
        else if (pref.equals(coloursSet[12])){
            c =Color.blue;
        }
        else
        {
        	try {
        		c = Color.decode(pref);
        	} catch (Exception e)
        	{
        		c = defaultColour;
        	}
        }
        return c;
    }
	   /**
	    * Key 0 always holds the tree background, and keys 1, 8, 16, 32 and 64 are filled only when
	    * a preference service is available, each with its own default used when the read throws.
	    * The remaining keys get fixed colors.
	    */
	   private static Hashtable getPSECompareBgColourMap( AbstractViewableTreeTable tree )
	   {
		        IMANPreferenceService preferenceService = null;	        
				Hashtable hm = new Hashtable(20);
		        Object user = null;
		        
		        try
		        {
		            // A failure to get the service is swallowed and leaves it null, which skips
		            // every preference-driven entry.
		            preferenceService = tree.getSession().getPreferenceService();
		        } catch(IMANException e) {}
		        
		        
		        // Add the colors seen in normal views too...
		        hm.put("0", tree.getBackground());
		        
		        if (preferenceService != null)
		        {
			            try
			            {
			                String otherColour = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAdditionColorPref");
			                hm.put(Integer.toString(1), getColour(otherColour,Color.green));
			            }
			            catch(IMANException e)
			            {
			                hm.put(Integer.toString(1), Color.green);
			            }

			            try
			            {
			                String otherColour = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEChangedColorPref");
			                hm.put(Integer.toString(8), getColour(otherColour,Color.yellow));
			            }
			            catch(IMANException e)
			            {
			                hm.put(Integer.toString(8), Color.yellow);
			            }

			            try
			            {
			                String otherColour = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAlternateColorPref");
			                hm.put(Integer.toString(16), getColour(otherColour,tree.getBackground()));
			            }
			            catch(IMANException e)
			            {
			                hm.put(Integer.toString(16), tree.getBackground());
			            }

			            try
			            {
			                String otherColour = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEPreciseColorPref");
			                hm.put(Integer.toString(32), getColour(otherColour,tree.getBackground()));
			            }
			            catch(IMANException e)
			            {
			                hm.put(Integer.toString(32), tree.getBackground());
			            }

			            try
			            {
			                String otherColour = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEImpreciseColorPref");
			                hm.put(Integer.toString(64), getColour(otherColour,tree.getBackground()));
			            }
			            catch(IMANException e)
			            {
			                hm.put(Integer.toString(64), tree.getBackground());
			            }
		        }    
		        // Add the colors seen in compare too...
		        hm.put(Integer.toString(2), Color.red);
		        hm.put(Integer.toString(4), Color.pink);
		        hm.put(Integer.toString(6), Color.yellow);
		        hm.put(Integer.toString(10), Color.red);
		        hm.put(Integer.toString(12), Color.pink);
		        hm.put(Integer.toString(14), Color.yellow);
		        
		        
		        return hm;
		    }	   
	/**
	 * Class object handed to the registry lookup; loaded by name on first need.
	 */
	static Class cmeBOMCompareClass;
	/**
	 * Attempt to load the named class.
	 * 
	 * @param a_className name of class.
	 * @return Class requested.
	 * @throws NoClassDefFoundError if the class cannot be found.
	 */
	static Class loadClass(String a_className)
	{					
		Class result;
		try
		{
			result = Class.forName(a_className);
		}
		catch (ClassNotFoundException cnfe)
		{
			// The checked exception is rethrown as an Error with the original kept as its cause,
			// so the static color lookups need no throws clause.
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(cnfe);
			throw ncdfe;			
		}	
		
		return result;		
	}   	
}
