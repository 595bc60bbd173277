/*
 * Implements a split label button whose left area runs a default application and whose rightmost
 * 14 pixels open a popup listing applications. BrowserButtonListener records the press x, toggles
 * selection and dispatches either to postApplication() or to postPopup. postPopup clears
 * mainPanel, lets the subclass refill it through addApplications, and shows the popup below the
 * button. Choosing an entry hides the popup, which clears the selection, and passes the
 * application's class name to postApplication(String). paint draws bevel lines from the shared
 * mouseInside, selected and xCoor state, then the pull-down arrow.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.HyperLink;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class AbstractBrowserButton extends JLabel
{
    protected AIFDesktop   aifDesktop;
    protected String       text;
	protected BrowserButtonListener listener;
	protected JPanel   mainPanel;
	protected ImageIcon icon;
	protected ImageIcon pulldown;
	protected ImageIcon pulldowndisabled;

 	private boolean mouseInside;
 	private boolean selected;
 	private JPopupMenu pm;
	/**
	 * X of the last press or release, read by paint to tell whether the text area or the arrow
	 * area was hit.
	 */
	private int xCoor;

	/**
	 * Constructor
	 */
	public AbstractBrowserButton(AIFDesktop aifDesktop, ImageIcon icon, String text){
		this.aifDesktop = aifDesktop;
		this.icon = icon;
		this.text = text;

		// initialize runs after text and icon are assigned because it applies them to the label.
		initialize();
	}


	/**
	 * Set selected state of button.
	 */
	public void setSelected(boolean select){
		this.selected = select;
		this.repaint();
	}


	/**
	 * Overriden method.
	 * Paint button based on its selected or not state.
	 */
	@Override
	public void paint(Graphics g)
	{
	    super.paint(g);

	    Graphics2D g2 = (Graphics2D)g;
		// Drawing and the hit test both use the preferred size, not the actual bounds. For a
		// preferred width of 100, the text area is x < 86 and the arrow zone is 86 to 99.
		Dimension size = this.getPreferredSize();

		Color midcol = Color.black;

		//clearing area
		g2.setColor(this.getBackground());
		// Paints background starting at the preferred width, to the right of the drawn button.
		g2.fillRect(size.width, 1, size.width, size.height-1);

		// Hover without selection draws a raised bevel: white top and left, black bottom and
		// right, and a divider at width-14 with its shadow at width-15.
		if(mouseInside && !selected){
			g2.setColor(Color.white);
			g2.drawLine(0, 0, size.width-1, 0);

			g2.drawLine(0, 0, 0, size.height-1);

			//line separating text area from +
			g2.drawLine(size.width-14, 0, size.width-14, size.height-2);

			g2.setColor(midcol);
			g2.drawLine(size.width-1, size.height-1, size.width-1, 0);

			g2.drawLine(size.width-1, size.height-1, 0, size.height-1);

			//shadow for + shape
			g2.drawLine(size.width-15, 0, size.width-15, size.height-1);

		}else if(selected){
			//static effect on the edge of the button

			Color midcolor = Color.white;

			// Selected state keeps the text part raised and draws the arrow part with dark top and
			// left and light right and bottom edges.
			g2.setColor(midcolor);
			//upside line
			g2.drawLine(0, 0, size.width-15, 0);

			//left side line
			g2.drawLine(0, 0, 0, size.height-1);

			//shadow line
			g2.setColor(midcol);
			g2.drawLine(size.width-15, 1, size.width-15, size.height-1);
			g2.drawLine(size.width-15, size.height-1, 1, size.height-1);

            g2.drawLine(size.width-15, 0, size.width-1, 0);
			g2.drawLine(size.width-14, 0, size.width-14, size.height-1);

			g2.setColor(midcolor);
			g2.drawLine(size.width-1, size.height-1, size.width-1, 0);

			g2.drawLine(size.width-1, size.height-1, size.width-14, size.height-1);

			//state change if + is selected
			if(xCoor < size.width-14){
				//bottom line
				g2.setColor(midcolor);
				// When the press was in the text area, the text part is redrawn sunken, with light
				// bottom and right and dark top and left.
				g2.drawLine(0, size.height-1, size.width-15, size.height-1);

				//shadow line
				g2.drawLine(size.width-15, size.height-1,
							size.width-1, size.height-1);

				g2.drawLine(size.width-15, 0,
							size.width-15, size.height-1);

				//left side line
				g2.setColor(midcol);
				g2.drawLine(0, 0, size.width-16, 0);

				g2.drawLine(0, 0, 0, size.height-2);

				//line separating text area from +
	    			g2.drawLine(size.width-14, 0, size.width-14, size.height-2);

			}

			g2.setColor(midcol);
		}

        // The arrow is drawn 10 px from the right and centred vertically with a 1 px offset; for a
        // height of 20 and an icon 3 high, y = 1 + 17/2 = 9.
        if(isEnabled())
            g2.drawImage(pulldown.getImage(), size.width-10, 1+(size.height-pulldown.getIconHeight())/2, this);
        else
            g2.drawImage(pulldowndisabled.getImage(), size.width-10, 1+(size.height-pulldown.getIconHeight())/2, this);
	}


	/**
	 * This method defines and add a linking button on the
	 * pull down menu.
	 * A default button is create based on the application given
	 * and added to the button on a specific panel.
	 */
	public void addApplication(AbstractAIFUIApplication app){

		//Create button based on application given
		ImageIcon icon = app.getIcon();
		JButton button = new JButton(app.getTitle(), icon);

		Insets margin = new Insets(0,0,0,0);
		button.setMargin(margin);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setHorizontalAlignment(JButton.LEFT);
		button.setHorizontalTextPosition(JButton.RIGHT);

		// The application class name becomes the action command, which menuItemActionPerformed
		// forwards to postApplication(String).
		button.setActionCommand(app.getClass().getName());
		button.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                    menuItemActionPerformed(evt);
                }
            });

		// Hover colours are set on entry and restored from mainPanel's colours on exit.
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt){
				JButton btn = (JButton)evt.getSource();
				btn.setForeground(HyperLink.LINKING_FOREGROUND);
				btn.setBackground(java.awt.SystemColor.activeCaption);
				btn.repaint();
			}

			@Override
			public void mouseExited(MouseEvent evt){
				JButton btn = (JButton)evt.getSource();
				btn.setForeground(mainPanel.getForeground());
				btn.setBackground(mainPanel.getBackground());
				btn.repaint();
			}
		});

		// Entries accumulate in mainPanel until the next postPopup clears it.
		mainPanel.add("bottom.bind.left", button);
	}


	/**
	 * Enable or disable the linking button.
	 */
	@Override
	public void setEnabled(boolean b){
		super.setEnabled(b);
		// Removing before the conditional add keeps repeated setEnabled(true) calls from
		// registering the listener twice; a disabled button gets no mouse handling.
		this.removeMouseListener(listener);
		if(b)
			addMouseListener(listener);

		// Resets hover and selection so a button that has just been disabled or enabled does not
		// keep its pressed look.
		this.mouseInside = false;
		this.selected = false;
		this.repaint();
	}


	public abstract void postApplication();

	/**
	 * Default posting required from any specific implementation of the
	 * AbstractBrowserButton class.
	 */
	public abstract void postApplication(String applicationClassname);


	public abstract void addApplications();


	/**
	 * Places the popup in parent coordinates below the button's left edge: at location (x, y) with
	 * height h it opens at (x, y + h).
	 */
	protected void showPopup(){
		Dimension size = this.getSize();
		Point point = this.getLocation();
		int x = point.x;
		int y = point.y + size.height;

		pm.show(this.getParent(), x, y);

		// The popup was packed once in initializePopupMenu, so it is laid out again to take in the
		// entries added since.
		pm.revalidate();
		pm.repaint();
	}


	/**
	 * Needs pm to exist already; the popup holds the title, a separator and mainPanel, which
	 * receives the application entries.
	 */
	private void initializePopupMenu(){

		mainPanel = new JPanel();
		mainPanel.setLayout(new com.velnerix.util.VerticalLayout(1, 0, 0, 0, 0));

		//Popup title
		Registry registry = Registry.getRegistry(this);
		JLabel title = new JLabel(registry.getString("applicationList.POPUPTITLE")){
			@Override
			public void paint(Graphics g){
				Dimension size = this.getSize();
				g.setColor(SystemColor.controlShadow);
				g.fillRect(0, 0, size.width, size.height);
				super.paint(g);
			}
		};

		Font font = title.getFont();
		// Title uses the same font family, plain, two points smaller.
		font = new Font(font.getName(), Font.PLAIN, font.getSize()-2);

		title.setFont(font);
		title.setForeground(SystemColor.activeCaptionText);

        JPanel panel = new JPanel(new com.velnerix.util.VerticalLayout(2, 2, 2, 2, 2));
        panel.add("top", title);
        panel.add("top", new com.velnerix.util.Separator());
        panel.add("unbound", mainPanel);

		pm.add("Center", panel);

		pm.pack();
	}


	/**
	 * Rebuild the application list and show the popup.
	 */
	private void postPopup(){
		// Clearing first keeps entries from piling up each time the popup opens.
		if(mainPanel.getComponentCount() > 0){
			mainPanel.removeAll();
		}

		addApplications();

		showPopup();
	}


    /**
     * This method is called to use the desired application
     * associated with the button for a specified command.
     *
     * @param ae Action that calls this method.
     */
	private void menuItemActionPerformed(ActionEvent ae){

		JButton btn = (JButton)ae.getSource();
		btn.setForeground(this.getForeground());
		btn.setBackground(this.getBackground());
		btn.repaint();
		// Hiding runs the overridden setVisible, which deselects the button before the application
		// is posted.
		pm.setVisible(false);

		postApplication(ae.getActionCommand());
	}

	private void initialize(){

		mouseInside = false;
		selected = false;
		// The listener is created here but registered only by setEnabled(true).
		listener = new BrowserButtonListener();

		//Create pull down icon
		pulldown = Registry.getRegistry(this).getImageIcon("down.ICON", 5, 3);
        pulldowndisabled = ImageUtilities.createGrayscaleImageIcon(pulldown);

		//Other small initialization
		this.setText(text);
		this.setIcon(icon);

		// The setVisible override ties popup dismissal to the button: hiding the popup always
		// clears the selected state.
		pm = new JPopupMenu()
		{
			@Override
			public void paint(Graphics g)
			{
				g.drawLine(0, 0, 100, 100);
				super.paint(g);
			}
			@Override
			public void setVisible(boolean visible)
			{
				super.setVisible(visible);
				if(!visible){
					AbstractBrowserButton.this.setSelected(false);
				}
			}
		};

		// Must follow the creation of pm, since initializePopupMenu adds its panel to it and packs
		// it.
		initializePopupMenu();
	}


	/**
	 * Inner listener class
	 * Use for mouse events
	 */
	private class BrowserButtonListener extends MouseAdapter
	{
		@Override
		public void mouseEntered(MouseEvent evt)
		{
			mouseInside = true;
			repaint();
		}

		@Override
		public void mouseExited(MouseEvent evt)
		{
			mouseInside = false;
			repaint();
		}

		@Override
		public void mousePressed(MouseEvent evt){
			// The press toggles selection, and the stored x chooses the action: left of width-14
			// posts the default application, otherwise the popup opens.
			xCoor = evt.getX();
			Dimension size = AbstractBrowserButton.this.getPreferredSize();
			AbstractBrowserButton.this.setSelected(!selected);

			if(xCoor < size.width-14){
				postApplication();
			}else{
				postPopup();
			}

            repaint();
		}

		@Override
		public void mouseReleased(MouseEvent evt){
			xCoor = evt.getX();
			Dimension size = AbstractBrowserButton.this.getPreferredSize();

			// A release over the text area clears hover and selection directly, so a text click
			// only flashes pressed. A release over the arrow, for example x = 90 at width 100,
			// keeps the selection until the popup hides.
			if(xCoor < size.width -14){
				AbstractBrowserButton.this.mouseInside = false;
				AbstractBrowserButton.this.selected = false;
			}
            repaint();
		}
	}
}
