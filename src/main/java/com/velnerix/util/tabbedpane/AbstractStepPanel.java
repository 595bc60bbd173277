package com.velnerix.util.tabbedpane;

import com.velnerix.util.Cookie;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * this abstract class is used to implement subwindows for 
 * a step panel manager, it includes stub methods for loading
 * and interacting with data
 */
public abstract class AbstractStepPanel extends JPanel
{
	/**
	 * Returned by toString; constructors without a title leave it empty.
	 */
	protected String title = "";
	protected String info = "";
	protected String toolTip = null;
	/**
	 * Set by loadingData and setLoaded, cleared by clear.
	 */
	protected boolean bLoaded = false;
    protected ImageIcon panelIcon = null;
    protected ImageIcon secondaryIcon = null;
    /**
     * Panels whose readiness gates this one; created on first add. Both null and empty mean always
     * selectable.
     */
    protected ArrayList selectableDependentPanels = null;

	/**
	 * While null, nextStep and previousStep return null.
	 */
	protected StepPanelManager manager = null;

    public AbstractStepPanel() 
    {
    }

    public AbstractStepPanel( LayoutManager layout, boolean isDoubleBuffered) 
    {
		super( layout, isDoubleBuffered );
    }

    public AbstractStepPanel( LayoutManager layout ) 
    {
		super( layout );
    }

	public AbstractStepPanel( String title, String info, String toolTip)
	{
		this( title, info, toolTip, null );
	}

    public AbstractStepPanel( LayoutManager layout, 
		String title, String info, String toolTip)
    {
		this( layout, title, info, toolTip, null );
    }

	public AbstractStepPanel( String title, String info,
					String toolTip, ImageIcon i )
	{		
		// Double-buffered JPanel with its default layout manager.
		super(true);

		this.title = title;
		this.info = info;
		this.toolTip = toolTip;
        this.panelIcon = i;
	}
	
    public AbstractStepPanel( LayoutManager layout, String title, 
        String info, String toolTip, ImageIcon i )
    {
		super( layout );

		this.title = title;
		this.info = info;
		this.toolTip = toolTip;
        this.panelIcon = i;
	}

    /**
     * Return the next step of this panel
     */
    public AbstractStepPanel nextStep()
    {
        if( manager != null )
            return manager.nextStep( this );

        return( null );
    }

    /**
     * Return the previous step of this panel
     */
    public AbstractStepPanel previousStep()
    {
        if( manager != null )
            return manager.previousStep( this );

        return( null );
    }

    /**
     * load data for this step
     */
    public void loadingData() throws Exception
    {
        // Only sets the loaded flag; no data is read here.
        if( !bLoaded )
            bLoaded = true;
    }
    
    /**
     * clear the step
     */
    public void clear()
    {
		bLoaded = false;
    }

    /**
     * This method is called just before the action is performed.
     */
    public void beforeAction( StepPanelManager mgr ) throws Exception
	{
        
    }

    /**
     * this stub method performs the main action of step
     *
     */
    public abstract void performAction( StepPanelManager mgr ) throws Exception;

    /**
     * This method is called after the action is performed.
     */
    public void afterAction( StepPanelManager mgr ) throws Exception
    {
    }

    /**
     * The selected status of this entity
     */
    public String selectedStatus( ) 
    {
        return null;
    }

    /**
     * whether this step is ready; panels depending on it
     * are selectable only when it is
     */
    public boolean isReady()
    {
        return( true );
    }

    /**
     * get optional comment on this step
     */
    public String getInfo()
    {
        return info;
    }
       
    /**
     * get tool tip for step's button
     */
    public String getToolTip()
    {
        return toolTip;
    }

    public String toString()
    {
        return title;
    }

    public boolean isLoaded()
    {
        return bLoaded;
    }

    public ImageIcon getPanelIcon()
    {
        return panelIcon;
    }

    public void setLoaded( boolean b )
    {
        bLoaded = b;
    }

    public void setInfo( String s )
    {
        info = s;
    }

    public void setPanelIcon( ImageIcon i )
    {
        panelIcon = i;
    }

    public void setTitle( String s )
    {
        title = s;
    }

    public void setToolTip( String s )
    {
        toolTip = s;
    }

    /**
     * Plain setEnabled leaves labels unchanged.
     */
    public void setEnabled( boolean b )
    {
        setEnabled( b, false );
    }

    /**
     * set all components on the panel to be disabled/enabled,
     * labels only when includeLabels is set
     */
    public void setEnabled( boolean b, boolean includeLabels )
    {
        super.setEnabled( b );
        setEnabled( b, this, includeLabels );
    }

    /**
     * The listed input types are toggled and not searched inside; any other container is searched
     * recursively. A null component is ignored.
     */
    private void setEnabled( boolean b, Component c, boolean includeLabels )
    {
        if( c == null )
            return;

        if( ( c instanceof JTextField ) ||
            ( c instanceof JTextArea ) ||
            ( c instanceof JTable ) ||
            ( c instanceof JList ) ||
            ( c instanceof JTree ) ||
            ( c instanceof AbstractButton ) ||
            ( includeLabels && (c instanceof JLabel) ) )
        {
            ((JComponent)c).setEnabled( b );
        }
        else if( c instanceof Container )
        {
            Container cont = (Container) c;

            int nComp = cont.getComponentCount();
            for( int n = 0; n < nComp; n++ )
                setEnabled( b, cont.getComponent( n ), includeLabels );          
        }
    }

    public void addSelectionDepedentPanel( AbstractStepPanel p )
    {
        if( p == null )
            return;

        if( selectableDependentPanels == null )
            selectableDependentPanels = new ArrayList();

        // Duplicates are kept; each remove call drops one occurrence.
        selectableDependentPanels.add( p );
    }

    public void removeSelectionDepedentPanel( AbstractStepPanel p )
    {
        if( p == null )
            return;

        if( selectableDependentPanels != null )
            selectableDependentPanels.remove( p );
    }

    /**
     * returns the availability of this step
     */
    public boolean isSelectable()
    {
        // True when there are no such panels; the loop stops at the first panel that is not ready.
        boolean selectable = true;
        int n = 0;
        while( selectable && ( selectableDependentPanels != null ) 
            && ( n < selectableDependentPanels.size() ) )
        {
            AbstractStepPanel p = (AbstractStepPanel) selectableDependentPanels.get(n);
            selectable = p.isReady();
            n++;
        }

        return selectable;
    }

    public ImageIcon getSecondaryIcon()
    {
        return secondaryIcon;
    }

    public void setSecondaryIcon( ImageIcon i)
    {
        secondaryIcon = i;
    }

    /**
     * save panel data to cookie
     */
    public void saveToCookie()
    {
    }

    /**
     * return the cookie object attached to this panel
     */
    public Cookie getCookie()
    {
        // Every panel returns the same static cookie.
        return( StepPanelManager.cookie );
    }

    /**
     * restore UI values from attached cookie.
     */
    public void restoreCookieValues()
    {
    }
}
