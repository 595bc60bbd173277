/*
 * A label styled as a bevelled button, with a pulldown arrow in its rightmost 14 pixels; pressing
 * that strip shows a popup that lists application groups as flat buttons. Groups are kept in a
 * table that maps each group name to its button, and each button carries its group as the "group"
 * client property. The popup's panel holds those same buttons. Choosing one hides the popup,
 * removes that group from both panel and table, and hands it to the dispatcher. addGroup needs the
 * registry and popup panel that the constructor builds, so it must come after construction.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationDispatcher;
import com.velnerix.aif.AIFUIApplicationGroup;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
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
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GroupSelectionButton extends JLabel {
	protected AIFDesktop aifDesktop;
	protected AIFUIApplicationDispatcher dispatcher = null;
	protected String text;
	protected BrowserButtonListener listener;
	private ImageIcon pulldown;
	/**
	 * These flags pick the painted border: hover alone gives a raised look and selection a pressed
	 * look; setEnabled clears both.
	 */
	private boolean mouseInside, selected;
	/**
	 * The x of the last press or release in this label's coordinates; paint compares it with width
	 * - 14 to tell the text part from the arrow strip.
	 */
	private int xCoor;
	private JPopupMenu pm;
	private Registry registry = null;
	protected JPanel mainPanel;
	/**
	 * Keyed by group name, so addGroup ignores a second group with the same name; the values are
	 * the JButtons in mainPanel, not the groups.
	 */
	private Hashtable groups = new Hashtable();
/**
 *  constructor and save the AIF desktop
 **/

	public GroupSelectionButton(AIFDesktop desktop, AIFUIApplicationDispatcher disp, String string) {
		super();

		aifDesktop = desktop;
		dispatcher = disp;
		text = string;

		initialize();
	}

	/**
	 * The popup opens against the button's right edge, top-aligned, in the parent's coordinates: a
	 * 66-wide button at (10, 5) opens it at (76, 5).
	 */
	protected void showPopup()
	{
		Dimension size = getSize();
		Point p = getLocation();
		int xPos = p.x + size.width;
		int yPos = p.y;

		pm.show(getParent(), xPos, yPos);

		pm.revalidate();
		pm.repaint();
	}

    public void setSelected(boolean flag)
    {
	    selected = flag;
	    repaint();
	}

    /**
     * Sizes come from getPreferredSize rather than the current size, so the bevel and arrow assume
     * the 66 by 22 set in initialize; the shadow fill comes first so the label text draws over it.
     */
    public void paint(Graphics graphics)
    {
		Graphics2D  graphics2D = (Graphics2D)graphics;
		Dimension dimension = getPreferredSize();

    	graphics2D.setColor((Color)UIManager.get( "controlShadow" ));
    	graphics2D.fillRect(0, 0, dimension.width, dimension.height);

        super.paint(graphics);
		Color black = Color.black;

	    // White top and left edges with black bottom and right look raised; the white and black
	    // lines at width - 14 and width - 15 (x 52 and 51 at width 66) split off the arrow strip.
	    if ((mouseInside) && (!selected))
	    {
			graphics2D.setColor(Color.white);
			graphics2D.drawLine(0, 0, dimension.width - 1, 0);
			graphics2D.drawLine(0, 0, 0, dimension.height - 1);
			graphics2D.drawLine((dimension.width - 14), 0, (dimension.width - 14), (dimension.height - 2));
			graphics2D.setColor(black);

			graphics2D.drawLine((dimension.width - 1), (dimension.height - 1), (dimension.width - 1), 0);
			graphics2D.drawLine((dimension.width - 1), (dimension.height - 1), 0, (dimension.height - 1));
			graphics2D.drawLine((dimension.width - 15), 0, (dimension.width - 15), (dimension.height - 1));
	    }
	    else if (selected)
	    {
   			Color white = Color.white;
			graphics2D.setColor(white);
			graphics2D.drawLine(0, 0, dimension.width - 15, 0);
			graphics2D.drawLine(0, 0, 0, dimension.height - 1);
			graphics2D.setColor(black);
			graphics2D.drawLine((dimension.width - 15), 1, (dimension.width - 15), (dimension.height - 1));
			graphics2D.drawLine((dimension.width - 15), (dimension.height - 1), 1, (dimension.height - 1));
			graphics2D.drawLine((dimension.width - 15), 0, (dimension.width - 1), 0);
			graphics2D.drawLine((dimension.width - 14), 0, (dimension.width - 14), (dimension.height - 1));

			graphics2D.setColor(white);

			graphics2D.drawLine((dimension.width - 1), (dimension.height - 1), (dimension.width - 1), 0);
			graphics2D.drawLine((dimension.width - 1), (dimension.height - 1), (dimension.width - 14), (dimension.height - 1));

			// The press landed on the text part, so that part is redrawn sunken: black top and
			// left, white bottom.
			if (xCoor < (dimension.width - 14))
			{
	    	    graphics2D.setColor(white);

	    	    graphics2D.drawLine(0, (dimension.height - 1), (dimension.width - 15), (dimension.height - 1));
	    	    graphics2D.drawLine((dimension.width - 15), (dimension.height - 1), (dimension.width - 1), (dimension.height - 1));
	    	    graphics2D.drawLine((dimension.width - 15), 0, (dimension.width - 15), (dimension.height - 1));

	    	    graphics2D.setColor(black);

	    	    graphics2D.drawLine(0, 0, (dimension.width - 16), 0);
	    	    graphics2D.drawLine(0, 0, 0, (dimension.height - 2));
	    	    graphics2D.drawLine((dimension.width - 14), 0, (dimension.width - 14), (dimension.height - 2));
			}

			graphics2D.setColor(black);
	    }
	    // The icon starts 12 pixels from the right edge and is centred vertically at (22 - icon
	    // height) / 2 for a 22-high button.
	    graphics2D.drawImage(pulldown.getImage(), dimension.width - 12, (dimension.height-pulldown.getIconHeight())/2, this);
	}

	/**
	 * The caption is the registry string under the group name plus ".TITLE"; mainPanel and the
	 * registry field must already exist.
	 */
	public void addGroup(AIFUIApplicationGroup group)
	{
		if (groups.containsKey(group.getGroupName()))
		{
			return;
		}

		JButton b = new JButton(registry.getString(group.getGroupName() + ".TITLE"));

		b.putClientProperty("group", group);
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setBorderPainted(false);
		b.setFocusPainted(false);
		b.setHorizontalAlignment(SwingConstants.LEFT);
		b.setHorizontalTextPosition(SwingConstants.RIGHT);
		// Captured once so mouseExited can restore the original text color after the hover colors.
		final Color foreground = b.getForeground();

		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AIFUIApplicationGroup g = (AIFUIApplicationGroup)(((JButton)(e.getSource())).getClientProperty("group"));
					// Hiding the popup also clears this label's selected look through the popup's
					// setVisible override.
					pm.setVisible(false);

					mainPanel.remove((Component)groups.get(g.getGroupName()));
					groups.remove(g.getGroupName());
					// Once removed, the group is no longer listed here, so a later addGroup with
					// the same name adds it again.
					dispatcher.addGroup(g);
				}
			}
		);

		b.addMouseListener(
			new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					JButton b = (JButton)(e.getSource());
					b.setForeground(SystemColor.activeCaptionText);
					b.setBackground(SystemColor.activeCaption);
					b.repaint();
				}

				public void mouseExited(MouseEvent e)
				{
					JButton b = (JButton)(e.getSource());
					b.setForeground(foreground);
					// getBackground resolves to the enclosing label, not the JButton, so on exit
					// the button takes the label's background.
					b.setBackground(getBackground());
					b.repaint();
				}
			}
		);

		mainPanel.add("bottom.bind.left", b);
		groups.put(group.getGroupName(), b);
	}

	public int getGroupsCount()
	{
		return groups.size();
	}

	/**
	 * The array order follows the Hashtable's iteration order, which need not match the order of
	 * addGroup calls.
	 */
	public AIFUIApplicationGroup[] getGroups()
	{
		AIFUIApplicationGroup[] result = new AIFUIApplicationGroup[groups.size()];

		Iterator iter = groups.values().iterator();
		int pos = 0;

		AIFUIApplicationGroup group = null;

		while (iter.hasNext())
		{
			result[pos] = (AIFUIApplicationGroup)((JButton)(iter.next())).getClientProperty("group");
			pos++;
		}

		return result;
	}

    private class BrowserButtonListener extends MouseAdapter
    {
        public void mouseEntered(MouseEvent mouseevent)
        {
            mouseInside = true;
            repaint();
        }

        public void mouseExited(MouseEvent mouseevent)
        {
            mouseInside = false;
			repaint();
        }

        /**
         * Any press selects the button; only a press in the arrow strip opens the popup.
         */
        public void mousePressed(MouseEvent mouseevent)
    	{
			xCoor = mouseevent.getX();
	    	Dimension d = getPreferredSize();
	    	setSelected(true);

	    	// the rightmost 14 pixels hold the pulldown arrow
	    	if (xCoor >= d.width - 14)
	    	{
				postPopup();
			}
			repaint();
	    }

    	public void mouseReleased(MouseEvent mouseevent)
    	{
			xCoor = mouseevent.getX();

	    	Dimension d = getPreferredSize();
	    	// Released over the text, the selection drops at once; released over the arrow, it
	    	// stays until the popup hides.
	    	if(xCoor < d.width - 14)
	    	{
				mouseInside = false;
				selected = false;
			}
			repaint();
	    }
    }

	/**
	 * Removing before re-adding keeps the listener registered at most once across repeated calls;
	 * while disabled the label gives no mouse feedback.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		removeMouseListener(listener);

		if(enabled)
		{
			addMouseListener(listener);
		}
		mouseInside = false;
		selected  = false;
		repaint();
    }

	private void initializePopupMenu()
    {
		mainPanel = new JPanel();
		mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));

		// This local registry, found from the component, shadows the field loaded by name in
		// initialize and supplies only the popup title.
		Registry registry = Registry.getRegistry(this);
		JLabel nameLabel = new JLabel(registry.getString("groupSelectionButton" + ".TITLE")){
			public void paint(Graphics g)
			{
	    		Dimension d = getSize();

		    	g.setColor(SystemColor.controlShadow);
		    	g.fillRect(0, 0, d.width, d.height);
				super.paint(g);
			}
		};
		Font f = nameLabel.getFont();
		nameLabel.setFont(new Font(f.getName(), Font.ITALIC, f.getSize() - 1));
		nameLabel.setForeground(SystemColor.activeCaptionText);

		JPanel header = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		header.add("top", nameLabel);
		header.add("top", new com.velnerix.util.Separator());
		header.add("unbound", mainPanel);
		pm.add("Center", header);

		pm.pack();
	}

    private void initialize()
    {
		mouseInside = false;
		selected  = false;

		listener = new BrowserButtonListener();

        // The 14-pixel arrow strip used by paint and the mouse listener is measured from this
        // width.
        setPreferredSize(new Dimension(66, 22));

		registry = Registry.getRegistry("com.velnerix.aif.common.common");
        pulldown = registry.getImageIcon("down.ICON");

        setForeground( (Color)UIManager.get( "controlLtHighlight" ) );

        setToolTipText(registry.getString("groupSelectionButton" + ".TIP"));
        setText(text);
		setHorizontalAlignment(SwingConstants.CENTER);

        // pm must exist before initializePopupMenu, which adds the header panel to it.
        pm = new JPopupMenu(){
        	public void paint(Graphics g)
			{
				g.drawLine(0,0,100,100);
				super.paint(g);
			}

			// Every hide, whether from a group choice or the popup closing by itself, resets the
			// label's selected look.
			public void setVisible(boolean v)
			{
				super.setVisible(v);
				if (!v)
				{
					GroupSelectionButton.this.setSelected(false);
				}
			}
		};

        setEnabled(true);
		initializePopupMenu();
    }

    private void postPopup()
    {
		showPopup();
	}

	/**
	 * Every group button is rebuilt so it takes the current look; the table is cloned and cleared
	 * first because addGroup skips names already present and writes to the table being read.
	 */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		mainPanel.removeAll();
		Hashtable old = (Hashtable)groups.clone();
		groups.clear();

		Collection values = old.values();
		Iterator iter = values.iterator();

		AIFUIApplicationGroup group = null;

		while (iter.hasNext())
		{
			// the table holds the group buttons; each carries its group as a client property
			group = (AIFUIApplicationGroup)((JButton)iter.next()).getClientProperty("group");
			addGroup(group);
		}
		this.validate();
		this.repaint();
	}
}
