/*
 * Panel with a title bar across the top and one optional content component below it, plus a light
 * grey frame drawn around the content. The inner Header bar reads the outer panel's style, colours
 * and contents directly. Its paint uses the chosen style and colour scheme. Its expand button
 * calls the outer expand and collapse, which change both the button icon and the content's
 * visibility. setColorScheme fills the three colours that Header.paint and the title text use, so
 * the constructor sets the grey scheme before any painting.
 */
package com.velnerix.util.header;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeaderPanel extends JPanel{
					

	protected Header header;
	private JComponent contents;
	
	/**
	 * Colour scheme codes for setColorScheme; any value other than BLUE, GREEN or DARKBLUE gives
	 * the grey scheme.
	 */
	public static int BLUE = 0;
	public static int GREEN = 1;
	public static int GREY= 2;
	public static int DARKBLUE = 3;
	
	private Color shadowColor;
	private Color highlightColor;
	private Color textColor;
	
	/**
	 * Style codes read by Header.paint; a value matching none of them leaves the bar background
	 * unpainted, with only the title and bottom line drawn.
	 */
	public static int PINSTRIPE = 1;
	public static int VERTICALGRADIENT = 2;
	public static int HORIZONTALGRADIENT = 3;
	public static int SOLID = 4;
	
	private int style;
	
	public HeaderPanel(){
		
		setLayout(new VerticalLayout(2,0,0,0,0));
		header = new Header();
		add("top.bind", header);
		this.setOpaque(false);
		this.setBackground(Color.white);
		
		setColorScheme(GREY);        
		style = PINSTRIPE;
	}

	public HeaderPanel(String title){
		
		this();
		setTitle(title);
	}

	public HeaderPanel(String title, ImageIcon icon){
		
		this();
		header.setTitle(title, icon);
	}                
	
	public void setTitle(String title){
		
		header.setTitle(title);
	}
	
	public void setTitle(String title, ImageIcon icon){
		
		header.setTitle(title, icon);
	}

	/**
	 * Removes the previous component first, so replacing the contents does not leave the old one
	 * in the panel.
	 */
	public void setContents(JComponent component){

		if (contents != null)
			remove(contents);
		
		contents = component;        
		add("unbound", contents);
	}

	public JComponent getContents(){

		return contents;
	}

	public void setStyle(int i){
		
		style = i;
	}
	
	public void setColorScheme(int i){

		if ( i == BLUE){
			
			shadowColor = new Color(160,191,245);
			highlightColor = new Color(193,216,249);
			textColor = Color.black;
		}
		else if ( i == GREEN){
			
			shadowColor = new Color(76,134,91);
			highlightColor = new Color(234,239,232);
			textColor = new Color(76,134,91);
		}
		else if ( i == DARKBLUE){
			
			shadowColor = new Color(87,87,231);
			highlightColor = new Color(129,97,201);
			textColor = Color.black;
		}
		else{
			
			shadowColor = new Color(170,170,170);
			highlightColor = new Color(234,239,232);
			textColor = new Color(10,10,10);
		}
	}
	
	public void setExpandable(boolean b){

		header.setExpandable(b);
	}

	public void setHeaderVisible(boolean b){

		header.setVisible(b);
	}

	public void setCloseable(boolean b){
		
		header.setCloseable(b);
	}

	/**
	 * Only hides the contents and swaps the button icon; with no contents set it just changes the
	 * icon.
	 */
	public void collapse(){

		header.setExpanded(false);
		if (contents != null)
			contents.setVisible(false);
	}

	public void expand(){

		header.setExpanded(true);
		if (contents != null)
			contents.setVisible(true);
	}

	public void close(){}

	public void paint(Graphics g){
		
		        
		Dimension d = this.getSize();

		// The frame lines are drawn after super.paint, so they sit on top of the children.
		super.paint(g);                
		g.setColor(new Color(234,234,234));
		// border starts below the header, or at the top when the header is hidden
		int y = 20;
		if (!header.isVisible()){

			y = 1;
			g.drawLine(1, y, d.width - 2, y);
		}
		// Left, bottom and right edges in that order; x = d.width - 2 keeps the right edge inside
		// the panel.
		g.drawLine(1, y, 1, d.height - 1 );
		g.drawLine(1, d.height - 1, d.width - 2, d.height - 1);
		g.drawLine(d.width - 2, d.height - 1, d.width - 2, y);
	}

	public static void main(String args[]){

		JFrame window = new JFrame();
		HeaderPanel header = new HeaderPanel("Priority To Do List");
		window.getContentPane().add("Center", header);
		window.setSize(400, 300);
		window.setVisible(true);
	}


	/**
	 * Inner, non-static class: it uses the enclosing panel's style, colours, contents, expand and
	 * collapse.
	 */
	public class Header extends JPanel{
		
		private JLabel closeButton;    
		private JLabel expandButton;
		private JLabel titleIcon;
		private JLabel titleLabel;        
		private ImageIcon collapseIcon;
		private ImageIcon expandIcon;
		
		
		public Header(){
			
			init();
		}
		
		public Header(String title, boolean expandable, boolean closeable){
			
			this();
			setTitle(title);
			setExpandable(expandable);
			setCloseable(closeable);
		}
		
		public void setExpandable(boolean b){
			
			expandButton.setVisible(b);
		}

		/**
		 * The icon shows the opposite action: an expanded panel shows the collapse icon, a
		 * collapsed one the expand icon.
		 */
		public void setExpanded(boolean b){
			
			if (b)
				expandButton.setIcon(collapseIcon);
			else
				expandButton.setIcon(expandIcon);
		}
		
		public void setCloseable(boolean b){
			
			closeButton.setVisible(b);
		}
		
		public void setTitle(String title){
			
			titleLabel.setText(title);
		}
		
		public void setTitle(String title, ImageIcon icon){
			
			titleLabel.setText(title);
			titleIcon.setIcon(icon);
		}

		public void paint(Graphics g){
			
			Graphics2D g2d = (Graphics2D)g;
			Dimension d = getSize();
			
			if (style == PINSTRIPE){
				
				g2d.setPaint(new GradientPaint(0, d.height * 4, 
											   highlightColor, d.width, 0, shadowColor));
				g.fillRect(0,0,d.width, d.height);        
				g.setColor(highlightColor);
				// Stripe spacing is a sixth of the height: for a 24-pixel bar the step is 4, and
				// lines fall at y = 3, 7, 11, 15, 19 and 23.
				for (int i = d.height/6 - 1; i < d.height; i += d.height / 6)
					g.drawLine(0,i, d.width-2,i);
			}
			else if (style == VERTICALGRADIENT)
				Painter.paintVerticalGradient(this, g, highlightColor, shadowColor);
			else if (style == HORIZONTALGRADIENT)
				Painter.paintHorizontalGradient(this, g, highlightColor, shadowColor);
			else if (style == SOLID){
				
				g.setColor(highlightColor);
				g.fillRect(0,0,d.width, d.height);
			}
		
			// Set on every paint, so a later setColorScheme also recolours the title.
			titleLabel.setForeground(textColor);
			super.paint(g);
			g.setColor(shadowColor);        
			g.drawLine(0, d.height - 1, d.width, d.height - 1);        
		}

		private void init(){

		    Registry reg = Registry.getRegistry(this);
		    collapseIcon = reg.getImageIcon("collapse.ICON");
		    expandIcon = reg.getImageIcon("expand.ICON");
			titleIcon = new JLabel();
			titleLabel = new JLabel();
			
			closeButton = new JLabel(reg.getImageIcon("close7.ICON"));
			closeButton.setOpaque(false);
			closeButton.addMouseListener(new MouseAdapter(){
				
				public void mouseClicked(MouseEvent e){                
					
					close();
				}
			});

			// Starts with the collapse icon, matching the expanded state the panel shows at first.
			expandButton = new JLabel(collapseIcon);
			expandButton.setOpaque(false);
			expandButton.addMouseListener(new MouseAdapter(){
				
				public void mouseClicked(MouseEvent e){
					
					// Only a plain left click toggles; a click with a modifier key or another
					// button changes the modifier mask and is ignored.
					if (e.getModifiers() != InputEvent.BUTTON1_MASK)
						return;
					
					// Expands only when contents exist and are hidden; otherwise, including when
					// no contents are set, it collapses.
					if (contents != null && !contents.isVisible())
						expand();
					else
						collapse();
				}
		    });
			
			setLayout(new HorizontalLayout(5,2,5,3,3));
			
			add("left", titleIcon);
			add("left", titleLabel);
			add("right.nobind.center.center", closeButton);
			add("right.nobind.center.center", expandButton);            
			this.setOpaque(false);
		}

		public JLabel getCloseButton(){
			
			return closeButton;
		}
		
		public JLabel getExpandButton(){
			
			return expandButton;
		}
		
		public JLabel getTitleIconLabel(){
			
			return titleIcon;
		}                
	}
}
