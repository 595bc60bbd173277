/*
 * Shows a horizontal strip of clickable page names, each tied to a component, and switches which
 * of those components is visible. Clicking a name or calling setActivePage hides the current
 * page's component, underlines the new label and shows its component. Before showing it, the first
 * InterfacePagePanel found inside is asked to load its content if it reports it is not loaded. The
 * bar adds only labels and separators to itself; page components are toggled, not placed.
 * currentPage indexes the pages list and is -1 until a page is activated.
 */
package com.velnerix.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PageBar extends JPanel
{
	// pages contains a bunch of labels with MouseListeners that switch pages on click events
	private LinkedList pages;
	private int currentPage;

	public PageBar()
	{
		super(new HorizontalLayout(10, 2, 2, 5, 5));
		pages = new LinkedList();
		setBackground(ColorUtilities.contrast(ColorUtilities.darken(SystemColor.activeCaption,0.2),0.4));
		currentPage = -1;
	}

	/**
	 * Force pages visibility to be set correctly
	 */
	public void addNotify() {
		// Activates page 0 once the bar becomes displayable, so at least one page must have been
		// added by then or the list lookup throws.
		super.addNotify();
		setActivePage(0);
	}

	public void addPage(String pageName, JComponent c)
	{
		// The component stays hidden until its page is activated. The page's index is its list
		// position at add time, and a vertical white separator precedes every label but the first.
		Page p = new Page(pageName, c);
		c.setVisible(false);
		pages.add(p);
		p.setIndex(pages.size()-1);
		if (getComponentCount() > 0) {
			Separator separator = new Separator();
			separator.setStyle(Separator.LINE);
			separator.setForeground(Color.white);
			separator.setOrientation(Separator.VERTICAL);
			separator.setOpaque(false);
			add("left", separator);
		}
		add("left", p);
	}

	public void removePage(int i)
	{
		// Only the list entry is removed; the page's label stays in the bar.
		pages.remove(i);
	}

	public void setActivePage(int i)
	{
		pageActivated(i);
	}

	public void pageActivated(int index)
	{
		// The first activation skips hiding because currentPage is still -1.
		if(currentPage >= 0)
		{
			((Page)pages.get(currentPage)).setSelected(false);
			((Page)pages.get(currentPage)).getPageComponent().setVisible(false);
		}
		Page p = (Page)pages.get(index);
		p.setSelected(true);
		JComponent c = p.getPageComponent();
		currentPage = index;

		// Check to see if we need to lazy load the page
		ArrayList pagePanels = new ArrayList();
		findPagePanel(c, pagePanels);
		// Lazy loading runs only while the panel reports it is unloaded, with a wait cursor shown
		// during loadPage. Any loaded content replaces c's layout with BorderLayout and fills its
		// center.
		if (pagePanels.size() > 0) {
			InterfacePagePanel ppp = (InterfacePagePanel)pagePanels.get(0);
			if (!ppp.isPageLoaded()) {
				c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				JPanel iPageContent = ppp.loadPage();

				if (iPageContent != null) {
					c.setLayout(new BorderLayout());
					c.add(BorderLayout.CENTER, iPageContent);
				}
				c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		c.setVisible(true);
		validate();
		repaint();
	}

	public int getCurrentPage()
	{
		return currentPage;
	}

	public JComponent getCurrentComponent()
	{
		if(currentPage >= 0)
			return ((Page)pages.get(currentPage)).getPageComponent();
		else
			return null;
	}

	public JComponent getCompAt(int i)
	{
		return ((Page)pages.get(i)).getPageComponent();
	}
	/** Recursively searches the container and its child containers for the first InterfacePagePanel
	 * and adds it to the list.
	 */
	public void findPagePanel(Container container, ArrayList pagePanels) {
		// Only the first page panel found is needed, so stop once one is in the list
		if (pagePanels.size() > 0)
			return;
		// Searches depth-first: a direct child that is a page panel ends this level, and the early
		// return stops deeper searches once one is found.
		for (int i = 0; i < container.getComponentCount(); i++) {
			Component comp = container.getComponent(i);
			if (comp instanceof InterfacePagePanel) {
				pagePanels.add(comp);
				break;
			}
			if (comp instanceof Container) {
				findPagePanel((Container)comp, pagePanels);
			}
		}
	}

	private class Page extends JLabel
	{
		private int index;
		private boolean selected;
		private String pageName;
		private JComponent pageComponent;

		public Page(String name, JComponent component)
		{
			super(name);
			pageName = name;
			pageComponent = component;
			selected = false;
			setOpaque(false);
			setFont(new Font("times", Font.PLAIN, 10));
			setForeground(Color.white);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// The handler reads index at click time, so setIndex must run before clicks can
			// happen.
			addMouseListener(new MouseAdapter()
				{
					public void mouseClicked(MouseEvent me)
					{
						setActivePage(index);
					}
				}
										);
		}

		public void setIndex(int i)
		{
			index = i;
		}

		public String getPageName()
		{
			return pageName;
		}

		public JComponent getPageComponent()
		{
			return pageComponent;
		}

		public void setSelected(boolean b)
		{
			selected = b;
		}

		/**
		 * When selected, draws a white line along the bottom pixel row, then lets the label paint
		 * its text over it.
		 */
		public void paint(Graphics g)
		{
			if(selected)
			{
				Dimension size = getSize();
				g.setColor(Color.white);
				g.drawLine(0,size.height-1,size.width-1,size.height-1);
			}
			super.paint(g);
		}
	}
}
