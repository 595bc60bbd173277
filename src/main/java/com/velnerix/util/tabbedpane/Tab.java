/*
 * A clickable label that acts as one tab of an iTabbedPane. The constructor adds the tab's
 * component to the pane's contents panel, hidden. Selecting the tab hides the previous tab's
 * component and shows this one. The pane records which tab is current, and tabs reach into each
 * other's public fields to deselect. Selected tabs paint a dithered background with a raised edge.
 */
package com.velnerix.util.tabbedpane;

import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/** 
 * notes:
 *  extend jlabel so users can specify icons for this component
 */
public class Tab extends JLabel
{
	public boolean selected = false;
	public Component panel = null;
	
	public iTabbedPane tabbedPane = null;

    /**
     * tabs are created by tabbed pane objects.
     */
	public Tab( String title, Icon i, Component c, 
        String toolTip, iTabbedPane pane )
	{
        this.tabbedPane = pane;

        setOpaque( false );
        setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        if( toolTip != null )
            setToolTipText( toolTip );

		panel = c;
		// The pane and the component must be non-null here; the component stays hidden until this
		// tab is selected.
		tabbedPane.getContentsPanel().add( "unbound", panel );
		panel.setVisible( false );
		setBorder( new EmptyBorder( 2, 20, 0, 20 ) );
		setText( title );

        if( i != null )
            setIcon( i );

		this.addMouseListener (new MouseAdapter ()
		{
			public void mousePressed( MouseEvent e )
			{
				// Exact equality means only a plain left press with no modifier keys held selects
				// the tab.
				if( e.getModifiers() == InputEvent.BUTTON1_MASK )
				{
					tabbedPane.eventTabSelected( Tab.this );
				}
			}

			public void mouseEntered( MouseEvent e )
			{
				setForeground( Color.blue );
				repaint();
			}

			public void mouseExited( MouseEvent e )
			{
				setForeground( Color.black );
				repaint();
			}
		});
	}

	public boolean isSelected()
	{
		return selected;
	}

	public iTabbedPane getTabbedPane(){
		return tabbedPane;
	}
	
	public Component getPanel(){
		return panel;
	}

	public void setSelected( boolean s )
	{
		// Passing false only clears this flag, leaving the component visible and the pane's
		// current tab unchanged.
		if( s )
		{
			// The previously current tab, which may be this one, is hidden and cleared before this
			// tab registers itself and shows its component.
			if( tabbedPane.getCurrentSelectedTab() != null )
			{
				tabbedPane.getCurrentSelectedTab().panel.setVisible( false );
				tabbedPane.getCurrentSelectedTab().selected = false;
				tabbedPane.getCurrentSelectedTab().repaint();
			}

			tabbedPane.setCurrentSelectedTab( this );
			selected = s;

			if( panel != null )
				panel.setVisible( true );

			doLayout();
			revalidate();
			validate();

			repaint();
		}
		else
			selected = s;
	}

	public void paint( Graphics g )
	{
		Dimension size = getSize();

		if( selected )
		{
			// Drawn before the label text and icon so they appear over it; the label is not
			// opaque, so super.paint leaves this background in place.
			Utilities.paintDitheredBackground( g, this );
		}

		super.paint( g );

		if( selected )
		{
			g.setColor( (Color)UIManager.get( "controlLtHighlight" ) );
			g.drawRect( 0, 0, size.width - 1, size.height - 1 );

			g.setColor( (Color)UIManager.get( "controlShadow" ) );
			g.drawLine( 2, size.height - 1, size.width - 1 , size.height - 1 );
		}
	}
}
