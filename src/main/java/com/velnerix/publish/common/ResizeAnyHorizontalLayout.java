package com.velnerix.publish.common;

import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.StringTokenizer;
import java.util.Vector;

public class ResizeAnyHorizontalLayout implements LayoutManager {
    //-----------------------------------------------------------------
    //ResizeAnyHorizontalLayout
    //-----------------------------------------------------------------
    //Lays components out in a single row, left to right, separated by
    //the horizontal gap.  Components attached LEFT come first, then
    //CENTER ones, then RIGHT ones.  Components bound with RESIZE share
    //the spare width equally (never shrinking below their minimum width)
    //and take the container's height, placed at the top; FIX components
    //keep their preferred size and are aligned vertically (TOP, BOTTOM
    //or CENTER).
    //Components must be added with a constraint string of the form
    //"ATTACHMENT.BINDING.VALIGNMENT", e.g. "LEFT.RESIZE.TOP".

    protected Vector attachmentData;
    private int horizontalGap,
	    topMargin,
	    bottomMargin,
	    leftMargin,
	    rightMargin;
    
    public static final int LEFT = 1,
                            RIGHT = 2,
						CENTER = 3;
	public static final int TOP = 1,
							BOTTOM = 2;
	//binding of a component: fixed preferred size or resizable.
	public static final int FIX = 1,
							RESIZE = 0;

	public static final int DEFAULTGAP = 5;
	
	//----------------------------------------
	//attachmentData subfields
	private static final int ATTACHMENT = 0;	//horizontal attachment side
	private static final int BINDING = 1;	//FIX or RESIZE
	private static final int VALIGNMENT = 2;//vertical alignment, used for FIX components
	private static final int COMPONENT = 3;	
    //----------------------------------------

    
    public ResizeAnyHorizontalLayout() {
        this(DEFAULTGAP);
     }


    public ResizeAnyHorizontalLayout(int horizontalGap)
	{
		this(horizontalGap,0,0,0,0);
	}

    
    public ResizeAnyHorizontalLayout(int horizontalGap,
									int leftMargin, int rightMargin,
									int topMargin, int bottomMargin) {
        // A negative gap falls back to DEFAULTGAP; zero is kept.
        if ( horizontalGap < 0 )
            this.horizontalGap = DEFAULTGAP;
        else
		    this.horizontalGap = horizontalGap;
            
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		
		attachmentData = new Vector();
    } 


	// Adds the specified component to the layout, using
	//the specified constraints string.
	public void addLayoutComponent(String definitionString,
									Component comp)
	{
		StringTokenizer lsetok =
					new StringTokenizer(definitionString, ".");
		Object[] attachment = new Object[7];
		int numtok = lsetok.countTokens();

		// Defaults are CENTER, FIX and CENTER alignment, so a missing or unrecognised word keeps
		// its default; "RIGHT" alone gives RIGHT.FIX.CENTER.
		attachment[ATTACHMENT] = new Integer(CENTER);
		attachment[BINDING] = new Integer(FIX);
		attachment[VALIGNMENT] = new Integer(CENTER);
		
		attachment[COMPONENT] = comp;

		// Words after the third are ignored.
		for ( int i = 0; i < numtok; i++ )
		{
			String nextToken = lsetok.nextToken();
			
			switch ( i )
			{
				case (ATTACHMENT): //ATTACHMENT first word
					if ( nextToken.equalsIgnoreCase("RIGHT") )
						attachment[ATTACHMENT] = new Integer(RIGHT);
					else if ( nextToken.equalsIgnoreCase("LEFT") )
						attachment[ATTACHMENT] = new Integer(LEFT);
					
					break;

				case (BINDING): 	//RESIZE or FIX second word
					if ( nextToken.equalsIgnoreCase("RESIZE") )
						attachment[BINDING] = new Integer( RESIZE );
					
					break;

				case (VALIGNMENT):	//TOP or BOTTOM third word optional
					if (nextToken.equalsIgnoreCase("TOP") )
					{
						attachment[VALIGNMENT] = new Integer( TOP );
					}
					else if (nextToken.equalsIgnoreCase("BOTTOM") )
					{
						attachment[VALIGNMENT] = new Integer( BOTTOM );
					}
						
					break;
					
				default:
					//nothing
			}
		}

		// Entries are looked up by the container's component index, so entry i must belong to
		// component i.
		attachmentData.addElement( attachment );
    }

	
    /**
     * Removes the specified component from the layout.
     * @param comp the component to remove
     * @see java.awt.Container#removeAll
     */
    public void removeLayoutComponent(Component comp) {
		// Only the last entry holding comp is removed.
		int compIndex = -1;
		for ( int i = 0; i < attachmentData.size(); i++ )
		{
			Object[] attachment = (Object[]) attachmentData.elementAt(i);
			if ( attachment[COMPONENT] == comp )	//pointers of components match
				compIndex = i;
		}
		if ( compIndex >= 0 )
		{
			attachmentData.removeElementAt(compIndex);
		}    
    }



    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified target container.
     * @param target the component which needs to be laid out
     * @see Container
     * @see #minimumLayoutSize
     * @see java.awt.Container#getPreferredSize
     */
    public Dimension preferredLayoutSize(Container target) {
        int ncomponents = target.getComponentCount();
		int width = 0;
        Dimension dim = new Dimension(0, 0);
        Insets insets = target.getInsets();

		int numvis = 0;
        for (int i = 0 ; i < ncomponents; i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = comp.getPreferredSize();
				width += d.width;
				dim.height = Math.max(dim.height, d.height);
				numvis++;
            }
        }
		// Gaps fall only between visible components: three of them with gap 5 add 10.
		if ( numvis > 1 )
			width += ((numvis - 1) * horizontalGap );
		
		width += (leftMargin + rightMargin);
			
		
		dim.width += insets.left + insets.right + width;
		dim.height += (insets.top + insets.bottom + topMargin + bottomMargin);
        return dim;
    }


    /**
     * Returns the minimum dimensions needed to layout the components
     * contained in the specified target container.
     * @param target the component which needs to be laid out
     * @see #preferredLayoutSize
     */
    public Dimension minimumLayoutSize(Container target) {
        int ncomponents = target.getComponentCount();
		int width = 0;
        Dimension dim = new Dimension(0, 0);
        Insets insets = target.getInsets();

		int numvis = 0;
        for (int i = 0 ; i < ncomponents; i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = comp.getMinimumSize();
				width += d.width;
				dim.height = Math.max(dim.height, d.height);
				numvis++;
            }
        }
		if ( numvis > 1 )
			width += ((numvis - 1) * horizontalGap );

		width += (leftMargin + rightMargin);
		
		dim.width += insets.left + insets.right + width;
		dim.height += (insets.top + insets.bottom + topMargin + bottomMargin);
        return dim;
    }



    /**
     * Lays out the container in the specified panel.
     * @param target the component which needs to be laid out
     * @see java.awt.Container
     */
    public void layoutContainer(Container target)
	{
        int ncomponents = target.getComponentCount();
		// Counts differ when a component was added without a constraint string; then nothing is
		// placed at all.
		if ( ncomponents != attachmentData.size() )
		{
			System.err.println("Mismatch of attachmentData in " +
								"ResizeAnyHorizontalLayout\n" +
								"developer used add() instead of add(String)");
			if ( Debug.isOn("layout") )
			{
				System.out.println("Layout manager is: " +  getClass().getName());
				System.out.println("Container is: " + target + "\n" +
					"Number of component in container is " + ncomponents +
					", number in the layout manager is " + attachmentData.size());
			}
			return;
		}

		//Size available to each RESIZE component.
		Dimension rsizeDim = getResizableComponentSizes(target);
		//returns null if no RESIZE component is visible.

		//Place the LEFT group, then CENTER, then RIGHT, each continuing
		//where the previous group ended.
		int fixNextLoc = locateComponents(target, LEFT, 0, rsizeDim);
		// CENTER and RIGHT groups continue after the previous group, so RIGHT components reach the
		// right edge only when RESIZE components take up the spare width.
		fixNextLoc = locateComponents(target, CENTER, fixNextLoc, rsizeDim);
		
		fixNextLoc = locateComponents(target, RIGHT, fixNextLoc, rsizeDim);
    }


	//Get and set the horizontalGap value
	public int getHorizontalGap()
	{
		return horizontalGap;
	}
	public void setHorizontalGap(int i)
	{
		horizontalGap = i;
	}
	
	//Get and set leftMargin
	public int getLeftMargin()
	{
		return leftMargin;
	}
	public void setLeftMargin(int i)
	{
		leftMargin = i;
	}

	//Get and set rightMargin
	public int getRightMargin()
	{
		return rightMargin;
	}
	public void setRightMargin(int i)
	{
		rightMargin = i;
	}

	//Get and set topMargin
	public int getTopMargin()
	{
		return topMargin;
	}
	public void setTopMargin(int i)
	{
		topMargin = i;
	}

	//Get and set bottomMargin
	public int getBottomMargin()
	{
		return bottomMargin;
	}
	public void setBottomMargin(int i)
	{
		bottomMargin = i;
	}




	//----------------------------------------
	//private methods

	private Dimension getResizableComponentSizes(Container target)
	{
	    Insets insets = target.getInsets();
		
		int barWidth = leftMargin + insets.left;
		int resizeCount = 0;
		int visCount = 0;
        
		int ncomponents = target.getComponentCount();
        for (int i = 0 ; i < ncomponents; i++) {
            Component comp = target.getComponent(i);
            if (comp.isVisible()) {
            	//gap between previous component and this one.  No gap at ends.
            	if ( visCount++ > 0 )
            		barWidth += horizontalGap;
                
				Dimension d = comp.getPreferredSize();
				barWidth += d.width;
				
				if ( askBinding(i) == RESIZE )
					resizeCount++;
            }
        }
		barWidth += (insets.right + rightMargin);

		//lets no divide by zero!
		if ( resizeCount == 0 )
			return null;

		// Spare width is split evenly and the remainder dropped: width 400, bar 301, two RESIZE
		// components gives 49 each. It is negative when the container is narrower than the
		// preferred row.
		int width = (target.getSize().width - barWidth)
						/ resizeCount;

		int height = target.getSize().height - (insets.top +
						insets.bottom +	topMargin + bottomMargin);

	    return (new Dimension(width, height));
	}

	//---------------

	private int locateComponents(Container target, int attachment_side, int startLocation,
								Dimension rcd) //r=resizecompdimension
	 {
        int ncomponents = target.getComponentCount();

		Insets insets = target.getInsets();
		int fixNextLocation = startLocation;
			
		// The LEFT group ignores startLocation and always starts at the left inset plus margin.
		if ( attachment_side == LEFT )
			fixNextLocation = insets.left + leftMargin;		

	   	int locY = insets.top + topMargin;
		Dimension layoutSize = target.getSize();
		
	    for ( int i = 0; i < ncomponents; i++) {
    	    if ( askAttachmentType(i) == attachment_side )
    	    {
				Component comp = target.getComponent(i);
			    if ( comp.isVisible())
			    {
					Dimension prefSize = comp.getPreferredSize();
					if ( askBinding(i) == FIX )
					{
						int alignBottom = askVerticalAlignment(i);
						if ( alignBottom == BOTTOM )
							locY = layoutSize.height - prefSize.height - insets.bottom - bottomMargin;
						else if ( alignBottom == CENTER )
							locY = insets.top + topMargin +
									((layoutSize.height - insets.top -
									insets.bottom - topMargin - bottomMargin -
									prefSize.height)/2);
						else
							locY = insets.top + topMargin;
					}
					else
					{	//resizable: add the share of spare width, but not below minimum width
						// rcd is non-null here, since a visible RESIZE component makes
						// getResizableComponentSizes return a size.
						prefSize.width += rcd.width;
						int minWidth = comp.getMinimumSize().width;
						if ( prefSize.width < minWidth )
							prefSize.width = minWidth;
						prefSize.height = rcd.height;
						locY = insets.top + topMargin;
					}

					comp.setBounds(fixNextLocation, locY, prefSize.width, prefSize.height);
					
					// Each visible component advances the next x by its width plus the gap.
					fixNextLocation += (prefSize.width + horizontalGap );
				}
			}
    	}
		return fixNextLocation;
	}


	//lookups into the attachment data of the component at an index:
	private int askAttachmentType(int which)
	{
		int atttype = 0;
		Object[] attdata = (Object[]) attachmentData.elementAt(which);
		if ( attdata != null )
			atttype = ((Integer) attdata[ATTACHMENT]).intValue();

		return atttype;
	}

	private int askVerticalAlignment(int which)
	{
		int talume = 0;
		Object[] attdata = (Object[]) attachmentData.elementAt(which);
		if ( attdata != null )
			talume = ((Integer) attdata[VALIGNMENT]).intValue();

		return talume;
	}

	private int askBinding(int which)
	{
		int binding = 0;
		Object[] attdata = (Object[]) attachmentData.elementAt(which);
		if ( attdata != null )
			binding = ((Integer) attdata[BINDING]).intValue();

		return binding;
	}
	
}
