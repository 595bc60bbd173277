/*
 * Extends a scroll pane with a column of three icon buttons (page up, page down, load all) that
 * sits below the vertical scroll bar in the lower right corner. The buttons get no actions here,
 * so callers fetch them through the getters and attach their own listeners. setUpDownVisible shows
 * or hides the column and keeps the vertical bar on while the column is shown. The doLayout
 * override then shortens that bar to make room for the column.
 */
package com.velnerix.util.scrollpage;

import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * overrides standard scrollpane to provide page buttons
 */
public class ScrollPagePane extends JScrollPane
{
	private JPanel pagingPanel;
	private JButton pageUp;
	private JButton pageDown;
	private JButton loadAll;
	/**
	 * Holds the last value passed to setUpDownVisible; starting as false keeps the button column
	 * hidden until that method is called.
	 */
	private boolean bUpDownShow = false;

    /**
     * primary constructor
     */
	public ScrollPagePane()
	{
        super();

        Registry r = Registry.getRegistry( this );
                
        // Each add below uses the "top" constraint, stacking buttons and separators downward in
        // one column.
        pagingPanel = new JPanel( new VerticalLayout(1,0,0,0,0));
        pagingPanel.setBorder( BorderFactory.createEtchedBorder() );
     
		pageUp = new JButton ( r.getImageIcon("pageUp.ICON", 7, 9) );
		pageUp.setMargin( new Insets( 0, 0, 0, 0 ) );
		pageUp.setFocusPainted( false );
		pageUp.setBorderPainted( false );
    
		pageDown = new JButton ( r.getImageIcon("pageDown.ICON", 7, 9) );
		pageDown.setMargin( new Insets( 0, 0, 0, 0 ) );
		pageDown.setFocusPainted( false );
		pageDown.setBorderPainted( false );

		loadAll = new JButton ( r.getImageIcon("loadAll.ICON", 7, 9) );
		loadAll.setMargin( new Insets( 0, 0, 0, 0 ) );
		loadAll.setFocusPainted( false );
		loadAll.setBorderPainted( false );

		pagingPanel.add( "top", pageUp );
		pagingPanel.add( "top", new Separator() );
		pagingPanel.add( "top", pageDown );
		pagingPanel.add( "top", new Separator() );
		pagingPanel.add( "top", loadAll );

        pagingPanel.setVisible( bUpDownShow );
        setCorner( "LOWER_RIGHT_CORNER", pagingPanel ); 
	}

    /**
     * constructor
     */
	public ScrollPagePane( Component comp)
	{
        this();
		setViewportView( comp );
	}

    /**
     * show page up/down/load all buttons
     */
    public void setUpDownVisible( boolean bShow )
    {
        bUpDownShow = bShow;

        // Keeping the vertical bar always present while the column shows gives doLayout a bar to
        // shorten and a strip of width to place the column in.
        if( bShow )
        {
            setVerticalScrollBarPolicy( 
                ScrollPagePane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        else
        {
            setVerticalScrollBarPolicy( 
                ScrollPagePane.VERTICAL_SCROLLBAR_AS_NEEDED);
        }

        pagingPanel.setVisible( bShow );
    }

	public JButton getPageUp()
	{
		return( pageUp );
	}
	
	public JButton getPageDown()
	{
		return( pageDown );
	}

	public JButton getLoadAll()
	{
		return( loadAll );
	}

    public JPanel getPagingPanel()
    {
        return( pagingPanel );
    }

    public void doLayout()
    {
        // The standard layout places the bar first, then space is taken from its bottom. Example:
        // a bar 300 high and a column preferring 40 give a bar of 258 and a column at bar top plus
        // 257, 40 high, overlapping the bar by one pixel and two pixels wider than it.
        super.doLayout();

        if( pagingPanel.isVisible() )
        {
            Dimension dimPaging = pagingPanel.getPreferredSize();
            JScrollBar vertScroll = getVerticalScrollBar();
            Rectangle r = vertScroll.getBounds();

            vertScroll.setBounds( vertScroll.getX(),  vertScroll.getY(),  
                vertScroll.getWidth() , (r.height-dimPaging.height-2)  ) ;

            pagingPanel.setBounds( vertScroll.getX(), 
                vertScroll.getY()+vertScroll.getHeight()-1, vertScroll.getWidth()+2, 
                r.height-vertScroll.getHeight()-2);
        }
    }

	public static void main( String[] args )
	{
		// Demo: a 600 by 600 label in a 400 by 300 frame forces scroll bars, and the button column
		// stays hidden since setUpDownVisible is never called.
		JLabel comp = new JLabel("testing 1,2,3");
		comp.setPreferredSize( new Dimension( 600, 600 ) );
		ScrollPagePane scroll = new ScrollPagePane( comp  );
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add( "Center", scroll );
		frame.pack();
		frame.validate();
		frame.setSize( 400, 300 );
		frame.setVisible(true);
	}
}
