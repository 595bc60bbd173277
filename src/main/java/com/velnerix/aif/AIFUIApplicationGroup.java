/*
 * Builds one collapsible group of the application launcher: a clickable header, a vertical stack
 * of application buttons inside a scrolling viewport, up and down scroll buttons, and, when
 * adaptive display is on, a "more" button that collects applications not recently used or added.
 * The application names come from the registry key groupName.APPLICATIONS.
 * verifyApplicationForDisplay decides which names go into usedApplicationsCache,
 * loadGroupApplications turns those names into buttons and hands the rest to the more button, and
 * reload rebuilds everything from scratch. The inner ScrollPanel moves the button panel one button
 * height at a time and, after every move or resize, re-enables the scroll buttons and calls
 * updateScrollPanel, which shows or hides the button strips. Clicking the header asks the
 * dispatcher to expand this group.
 */
package com.velnerix.aif;

import com.velnerix.aif.common.ApplicationSelectionButton;
import com.velnerix.util.ColorUtilities;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class AIFUIApplicationGroup extends JPanel
{
    /**
     * Told to expand this group when the header is clicked, and handed to the group's right-click
     * popup menu.
     */
    private AIFUIApplicationDispatcher applicationManager;
    /**
     * Supplies the registry, the authenticator and the adaptive display flag, loads an application
     * when its button is clicked, and acts as the drop listener for every button.
     */
    private AIFDesktop desktop;
    private JPanel applicationPanel;
    private String groupName;
    private HyperLink groupHeader;
    private JPanel scrollButtonPanel;
    private JButton upButton;
    private JButton downButton;
    private ScrollPanel scrollPanel;
    private JPanel moreButtonPanel;
    /**
     * Stays null unless adaptive display is enabled when createMoreButtonPanel runs; once created
     * it is reused across reloads.
     */
    private ApplicationSelectionButton moreButton = null;
    // The following cache is for caching the application names
    private Vector usedApplicationsCache = null;
    /**
     * Top and bottom colors of the header's vertical gradient, read by the header's paint on every
     * repaint.
     */
    private Color start;
    private Color end;
	

    /**
     * createMoreButtonPanel must run before loadGroupApplications, because with adaptive display
     * on the loader hands unused names to moreButton, which would otherwise still be null. The
     * application panel starts hidden, so the group stays collapsed until setExpanded(true).
     */
    public AIFUIApplicationGroup(
                                 AIFDesktop dt,
                                 AIFUIApplicationDispatcher applicationManager,
                                 String groupName)
	{
		super(new VerticalLayout(0, 0, 0, 0, 0));
        Registry registry = dt.getRegistry();
        setBackground(Color.white);
        this.desktop = dt;
        this.applicationManager = applicationManager;
        this.groupName = groupName;
        usedApplicationsCache = new Vector();
        // Create the group header
        
        end = ColorUtilities.contrast(SystemColor.activeCaption, 0.1D);
        // start is derived from the already adjusted end, so the order of these calls matters;
        // each later call replaces the previous value.
        start = ColorUtilities.lighten(end, 0.45D);
        start = ColorUtilities.contrast(start, -0.5D);
        end = ColorUtilities.contrast(end, -0.3D);
        start = ColorUtilities.lighten(start, 0.1D);
        end = ColorUtilities.lighten(end, 0.05D);
        groupHeader = new HyperLink(registry.getString(groupName + "." + "TITLE"))
        {
            // Paints the gradient first so that the link text drawn by super.paint lands on top of
            // it.
            public void paint(Graphics g)
            {
                Painter.paintVerticalGradient(groupHeader, g, start, end);
                super.paint(g);
            }
        };
        groupHeader.setArmWithUnderline(false);
        groupHeader.setForeground(Color.white);
		
        Dimension d = groupHeader.getPreferredSize();
        // Adds 6 pixels of vertical room around the title, so a 16-pixel-high label becomes 22.
        d.height += 6;
        groupHeader.setPreferredSize(d);
        groupHeader.setOpaque(false);
        groupHeader.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{
									// Only the group name is passed on; this panel's own state is
									// not changed here.
									applicationManager.
										 expandApplicationGroup(groupName);
								}
							});
        groupHeader.addMouseListener(new MouseAdapter()
		   {
			   public void mousePressed(MouseEvent e)
			   {
				   // Only a single right press opens the group popup; a double right-click does
				   // nothing here.
				   if ((e.getClickCount() == 1) && SwingUtilities.isRightMouseButton(e))
				   {
					   new AIFUIApplicationGroupPopupMenu(applicationManager, AIFUIApplicationGroup.this).show((JComponent)e.getSource(),e.getX(), e.getY());
				   }
			   }
		   });
        // Children are added in display order: header, separator, scroll viewport, scroll strip,
        // then the more panel.
        add("top", groupHeader);
		
        Separator s = new Separator();
        s.setStyle(Separator.LINE);
        add("top", s);
		
        // Add an etched line about the group
		
        // Set up the application panel
        // It is used inside a ScrollPanel for vertical text stacking to allow
        // for scrolling.
        applicationPanel =
            new JPanel(new VerticalLayout(8, 5, 0, 5, 5));
		
        // Hidden until setExpanded(true); while it is hidden, loadGroupApplications and
        // updateScrollPanel skip their visibility updates.
        applicationPanel.setVisible(false);

        applicationPanel.setOpaque(false);
        setColorScheme(applicationPanel);
		
        scrollButtonPanel =
            new JPanel(new HorizontalLayout(0, 1, 1, 1, 1));

        setColorScheme(scrollButtonPanel);
		
        scrollPanel = new ScrollPanel();
        scrollPanel.setOpaque(false);
        
        setColorScheme(scrollPanel);
        // Set up the scrolling buttons
        upButton = new JButton(registry.getImageIcon("up.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setFocusPainted(false);
        // Both scroll buttons start disabled; ScrollPanel.setScrollButtons enables them once the
        // viewport has a size and the content overflows it.
        upButton.setEnabled(false);
        upButton.addActionListener(new ActionListener()
						   {
							   public void actionPerformed(ActionEvent e)
							   {
								   scrollPanel.scrollUp();
							   }
						   });
        downButton = new JButton(registry.getImageIcon("down.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setFocusPainted(false);
        downButton.setEnabled(false);
        downButton.addActionListener(new ActionListener()
						   {
							   public void actionPerformed(ActionEvent e)
							   {
								   scrollPanel.scrollDown();
							   }
						   });
        // Down sits on the left and up on the right; the strip stays hidden until
        // updateScrollPanel finds one of the buttons enabled.
        scrollButtonPanel.add("left", downButton);
        scrollButtonPanel.add("right", upButton);
        scrollButtonPanel.setVisible(false);
        createMoreButtonPanel();
        loadGroupApplications();
        // ScrollPanel.add sizes the application panel to its preferred size and takes the first
        // button's height as the scroll step, so the buttons must already be loaded at this point.
        scrollPanel.add(applicationPanel);
        add("unbound", scrollPanel);
        add("bottom", scrollButtonPanel);
        // Added last so it sits below the scroll strip, and only when adaptive display is on.
        addMoreButtonPanel();
    }
    /**
     * Rebuilds the buttons before showing or hiding them. The scroll strip and the more panel are
     * hidden first; when expanding, updateScrollPanel shows them again only if there is overflow
     * or there are hidden applications. Header colors come from the look and feel's menu selection
     * color when expanded and its control shadow color when collapsed.
     */
    public void setExpanded(boolean expanded)
    {
        reload();
        applicationPanel.setVisible(expanded);
        scrollPanel.setVisible(expanded);
        scrollButtonPanel.setVisible(false);
        if(moreButtonPanel != null)
            moreButtonPanel.setVisible(false);
        if(expanded)
            updateScrollPanel();
        if(expanded)
        {
            groupHeader.setForeground(Color.white);
            groupHeader.setBackground((Color)UIManager.get("Menu.selectionBackground"));
            return;
        } else
        {
            groupHeader.setForeground((Color)UIManager.get("controlLtHighlight"));
            groupHeader.setBackground((Color)UIManager.get("controlShadow"));
            return;
        }
    }
	
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Reads the title again from the registry found for this component, for example after
     * renameGroup has written a new one, and lays out the header again.
     */
    public void updateGroupName()
    {
        Registry r = Registry.getRegistry(this);
        groupHeader.setText(r.getString(groupName + "." + "TITLE"));
        validate();
        repaint();
        return;
    }
    /**
     * Writes name as the groupName.TITLE property of the user's portal properties file, then
     * refreshes the header. The file is looked up in this order: the one already stored on
     * AIFPortal, then portal_user.properties under the IMAN_PORTAL_ROOT system property, then
     * PropertyFile.checkExistence. A file found by one of the fallbacks is stored back on
     * AIFPortal for later calls. If no file is found, a warning is shown and nothing is written;
     * any exception is reported in a message box.
     */
    public void renameGroup(String name)
    {
        try
        {
            String propertyFileName = "portal_user.properties";
            File portalFile = AIFPortal.getPortalUserPropertyFile();
		
            if (portalFile == null)
            {
                String parent =
                    System.getProperty("IMAN_PORTAL_ROOT", "");
                // An unset system property yields the empty default, which skips this path.
                if ((parent != null) && (parent.length() > 0))
                {
                    portalFile =
                        new File(parent + File.separator + propertyFileName);
                }
                if ((portalFile == null) || !(portalFile.exists()))
                {
                    portalFile =
                        PropertyFile.checkExistence(propertyFileName, true, desktop);
                    if (portalFile == null)
                    {
                        Registry r = Registry.getRegistry(this);
                        MessageBox.post(
                            desktop,
                            r.getString("propertyFileNotFound.MSG") + " " +
                            propertyFileName + ".",
                            r.getString("propertyFileNotFound.TITLE"),
                            MessageBox.WARNING);
                        return;
                    }
                }
                AIFPortal.setPortalUserPropertyFile(portalFile);
            }
            PropertyFile portalProperties =
                new PropertyFile(portalFile.getAbsolutePath());
            portalProperties.setString(groupName + ".TITLE", name);

            // The file is closed before updateGroupName reads the title again.
            portalProperties.close();
		
            updateGroupName();
        } catch (Exception e)
        {
            MessageBox.post(desktop, e);
        }
        return;
    }
    /**
     * Removes only the application buttons and leaves the panel's other children. It then clears
     * the cache and reloads the names from the registry, so changes to the group's list or to the
     * usage timestamps show up.
     */
    public void reload()
    {
        // Buttons are collected first and removed afterwards, because removing them while walking
        // by index would shift later components and skip buttons.
        LinkedList linkedlist = new LinkedList();
        for(int i = 0; i < applicationPanel.getComponentCount(); i++)
        {
            Component component = applicationPanel.getComponent(i);
            if(component instanceof AIFUIApplicationButton)
                linkedlist.add(component);
        }

        for(ListIterator listiterator = linkedlist.listIterator(); listiterator.hasNext();)
        {
            Component component1 = (Component)listiterator.next();
            applicationPanel.remove(component1);
        }

        usedApplicationsCache.removeAllElements();
        createMoreButtonPanel();
        loadGroupApplications();
        setBounds(0, 0, getPreferredSize().width, getPreferredSize().height);
        applicationPanel.validate();
        // ScrollPanel has no layout manager, so the application panel's size must be set here by
        // hand; this also resets its location to the top.
        applicationPanel.setBounds(0, 0, applicationPanel.getPreferredSize().width, applicationPanel.getPreferredSize().height);
        scrollPanel.revalidate();
        scrollPanel.repaint();
        // Adds the more panel only if it has no parent yet, so repeated reloads do not add it
        // twice.
        addMoreButtonPanel();
        updateScrollPanel();
        validate();
        repaint();
        return;
    }
    
    /**
     * Counts only application buttons, including buttons hidden because the user is not authorized
     * for that application.
     */
    public int getApplicationCount()
    {
        int count = 0;
        Component component = null;
        Component c = null;
        for(int i = 0; i < applicationPanel.getComponentCount(); i++)
        {
            c = applicationPanel.getComponent(i);
            if(c instanceof AIFUIApplicationButton)
                count++;
        }
        return count;
    }
    /**
     * Each name in groupName.APPLICATIONS that is in usedApplicationsCache becomes a button, and
     * the rest go into the more button's list. A missing list gives zero iterations. Buttons for
     * applications the authenticator rejects are still created but hidden.
     */
    private void loadGroupApplications()
    {
        AIFAuthenticator authenticator = desktop.getAuthenticator();
        int applicationCount = 0;
        Registry r = Registry.getRegistry(this);
        String[] applicationList = r.getStringArray(groupName + "." + "APPLICATIONS");
        if(applicationList != null)
            applicationCount = applicationList.length;

        verifyApplicationForDisplay(applicationList);
        for(int i = 0; i < applicationCount; i++)
        {
            // If the application is not used just keep it in the hidden button panel
            if(!usedApplicationsCache.contains(applicationList[i]))
            {
                // Reached only with adaptive display on, since otherwise every name is in the
                // cache; moreButton exists then because createMoreButtonPanel ran first.
                moreButton.addApplication(applicationList[i]);
            } else
            {
                AIFUIApplicationButton button = new AIFUIApplicationButton(applicationList[i]);
                setColorScheme(button);
                if(!authenticator.isApplicationAuthorized(desktop, applicationList[i]))
                    button.setVisible(false);
                // add mouse adapter
                button.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent e)
                    {
                        // A single left press loads the application named by the button's action
                        // command, and a single right press opens its popup; double presses do
                        // nothing.
                        if((e.getClickCount() == 1) && SwingUtilities.isLeftMouseButton(e))
                        {
                            String strApplicationName = ((AIFUIApplicationButton)e.getSource()).getActionCommand();
                            desktop.loadApplication(strApplicationName, null);
                        } else
                        if((e.getClickCount() == 1) && SwingUtilities.isRightMouseButton(e))
                            new AIFUIApplicationPopupMenu((AIFUIApplicationButton)e.getSource()).show((AIFUIApplicationButton)e.getSource(), e.getX(), e.getY());
                    }
                });
                // Drag and Drop support
                new DropTarget(button, DnDConstants.ACTION_COPY_OR_MOVE, desktop);
                applicationPanel.add("top", button);
            }
        }

        // During construction the panel is still hidden, so this block is skipped and
        // updateScrollPanel decides later.
        if(applicationPanel.isVisible())
        {
            if(moreButton != null)
            {
                if(moreButton.getApplicationCount() == 0)
                    moreButtonPanel.setVisible(false);
                else
                    moreButtonPanel.setVisible(true);
            }
        }
    }
    /**
     * Adds one button outside the registry list, wired the same way as in loadGroupApplications,
     * and lays out the scroll area again. The name is not put into usedApplicationsCache, and
     * reload rebuilds only from the registry list, so the button survives the next reload only if
     * that list includes it.
     */
    public void addApplication(String applicationName)
    {
        AIFAuthenticator authenticator = desktop.getAuthenticator();
        AIFUIApplicationButton button = new AIFUIApplicationButton(applicationName);
        setColorScheme(button);
        if(!authenticator.isApplicationAuthorized(desktop, applicationName))
            button.setVisible(false);
        button.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if((e.getClickCount() == 1) && SwingUtilities.isLeftMouseButton(e))
                {
                    String strApplicationName = ((AIFUIApplicationButton)e.getSource()).getActionCommand();
                    desktop.loadApplication(strApplicationName, null);
                } else
                if((e.getClickCount() == 1) && SwingUtilities.isRightMouseButton(e))
                    new AIFUIApplicationPopupMenu((AIFUIApplicationButton)e.getSource()).show((AIFUIApplicationButton)e.getSource(), e.getX(), e.getY());
            }
        });
        // Drag and Drop support
        new DropTarget(button, DnDConstants.ACTION_COPY_OR_MOVE, desktop);
        applicationPanel.add("top", button);
        setBounds(0, 0, getPreferredSize().width, getPreferredSize().height);
        applicationPanel.validate();
        applicationPanel.setBounds(0, 0, applicationPanel.getPreferredSize().width, applicationPanel.getPreferredSize().height);
        scrollPanel.revalidate();
        scrollPanel.repaint();
        updateScrollPanel();
        validate();
        repaint();
    }

    /**
     * Fills usedApplicationsCache with the names to show as buttons. Without adaptive display
     * every name is added. With it, each name is checked against timestamps in the ApplicationList
     * cookie: first its last-used time, then its last-added time if the used time is missing or
     * too old. A name with neither timestamp falls back to the time the feature was turned on, and
     * is shown if even that is missing. The window is AdaptiveApplicationDisplayDuration days, or
     * 7 if that is unset.
     */
    private void verifyApplicationForDisplay(String[] applicationList)
    {
        if(!desktop.isAdaptiveApplicationDisplayEnabled())
        {
            for(int j = 0;(applicationList != null) && (j < applicationList.length); j++)
                usedApplicationsCache.addElement(applicationList[j]);
        } else
        {
            boolean displayable = false;
            Cookie cookie = Cookie.getCookie("ApplicationList", true);
            String st = cookie.getString(AIFDesktop.ADAPTIVE_APPLICATION_FEATURE_TURNED_ON);
            StringBuffer tmpStBuffer = null;
            Registry r = Registry.getRegistry(this);
            long days = r.getLong("AdaptiveApplicationDisplayDuration", 7L);
            long diff = -1L;
            Long timestamp = null;
            Date compareDate = null;
            Long nowMillis = new Long(System.currentTimeMillis());
            Date now = new Date(nowMillis.longValue());
            Date then = null;
            for(int i = 0;(applicationList != null) && (i < applicationList.length); i++)
            {
                String usedApplicationTimeString = cookie.getString(applicationList[i] + AIFDesktop.APPLICATION_LAST_USED_ON);
                String addedApplicationTimeString = cookie.getString(applicationList[i] + AIFDesktop.APPLICATION_LAST_ADDED_ON);
                try
                {
                    if((usedApplicationTimeString == null) && (addedApplicationTimeString == null))
                    {
                        if((st != null) && (st.length() > 0))
                        {
                            timestamp = new Long(st);
                            then = new Date(timestamp.longValue());
                            displayable = isApplicationDisplayable(now, then, days);
                        } else
                        {
                            displayable = true;
                        }
                    } else
                    {
                        if(usedApplicationTimeString != null)
                        {
                            timestamp = new Long(usedApplicationTimeString);
                            then = new Date(timestamp.longValue());
                            displayable = isApplicationDisplayable(now, then, days);
                        }
                        if(!displayable && (addedApplicationTimeString != null))
                        {
                            timestamp = new Long(addedApplicationTimeString);
                            then = new Date(timestamp.longValue());
                            displayable = isApplicationDisplayable(now, then, days);
                        }
                    }
                }
                catch(Exception e)
                {
                    // A timestamp that fails to parse resets both of this application's timestamps
                    // to now and shows the application, so the next check counts it as freshly
                    // used; failures while writing the cookie are ignored.
                    try
                    {
                        cookie.setString(applicationList[i] + AIFDesktop.APPLICATION_LAST_ADDED_ON, nowMillis.toString());
                        cookie.setString(applicationList[i] + AIFDesktop.APPLICATION_LAST_USED_ON, nowMillis.toString());
                        cookie.close();
                    }
                    catch(Exception e1)
                    {
                    }
                    displayable = true;
                }
                if(displayable && !usedApplicationsCache.contains(applicationList[i]))
                    usedApplicationsCache.addElement(applicationList[i]);
                // Reset so the next name starts as not displayable; the used and added branch
                // relies on this when only an added time exists.
                displayable = false;
            }
        }
    }
    /**
     * Takes the whole days between the two dates, rounded down, and compares them with maxDays.
     * With maxDays 7, dates 6 days 23 hours apart give 6 and are displayable, while exactly 7 days
     * gives 7 and is not. Because the difference is absolute, a timestamp in the future is counted
     * the same way.
     */
    private boolean isApplicationDisplayable(Date date1, Date date2, long maxDays)
    {
        boolean displayable = false;
        long daysApart = -1L;
        daysApart = Math.abs(date1.getTime() - date2.getTime()) / 1000L / 60L / 60L / 24L;
        if(daysApart < maxDays)
            displayable = true;
        return displayable;
    }
    /**
     * Creates the more button and its panel at most once, and only when adaptive display is
     * enabled; the panel starts hidden and transparent.
     */
    private void createMoreButtonPanel()
    {
        if((desktop.isAdaptiveApplicationDisplayEnabled()) && (moreButton == null))
        {
            moreButtonPanel = new JPanel(new HorizontalLayout());
            moreButton = new ApplicationSelectionButton(desktop);
            moreButtonPanel.add("unbound.bind", moreButton);
            moreButtonPanel.setVisible(false);
            moreButtonPanel.setOpaque(false);
        }
    }
    private void addMoreButtonPanel()
    {
        if(desktop.isAdaptiveApplicationDisplayEnabled() && (moreButtonPanel != null) && moreButtonPanel.getParent() == null)
            add("bottom.bind", moreButtonPanel);
    }
    public ApplicationSelectionButton getMoreButton()
    {
        return moreButton;
    }
    private void setColorScheme(Component component)
    {
    }
    /**
     * Acts only while the group is expanded. It shows the more panel when adaptive display is on
     * and the more button holds at least one application. It shows the scroll strip when either
     * scroll button is enabled and hides it when both are disabled, laying out again only when the
     * strip's visibility actually changes.
     */
    private void updateScrollPanel()
    {
        if(applicationPanel.isVisible())
        {
            if(moreButtonPanel != null)
            {
                // moreButton is non-null here because createMoreButtonPanel creates it together
                // with moreButtonPanel.
                if(desktop.isAdaptiveApplicationDisplayEnabled() && moreButton.getApplicationCount() > 0)
                    moreButtonPanel.setVisible(true);
                else
                    moreButtonPanel.setVisible(false);
            }
            if((downButton.isEnabled() || upButton.isEnabled()) && !scrollButtonPanel.isVisible())
            {
                scrollButtonPanel.setVisible(true);
                validate();
                repaint();
            } else
            if(!downButton.isEnabled() && !upButton.isEnabled() && scrollButtonPanel.isVisible())
            {
                scrollButtonPanel.setVisible(false);
                validate();
                repaint();
            }
        }
    }
	
    /**
     * A viewport with no layout manager that shows one child, the scrollable, and scrolls it by
     * moving its location vertically; a negative y means some content is hidden above the top
     * edge.
     */
    public class ScrollPanel extends JPanel
    {
        private Component scrollable;
        /**
         * Pixels per scroll step; add replaces it with the first child's preferred height, for
         * example 24 for 24-pixel buttons.
         */
        private int scrollingIncrement = 15;
		
        public ScrollPanel()
        {
            setLayout(null);
        }
		
        /**
         * Reports the content's preferred size, so the group's layout gives the viewport room for
         * all buttons when space allows; add must have been called first.
         */
        public Dimension getPreferredSize()
        {
            return scrollable.getPreferredSize();
        }
		
        /**
         * After the parent layout resizes the viewport, the scroll buttons are recomputed and the
         * content is centered horizontally, keeping its vertical offset; content wider than the
         * viewport is pinned at x 0.
         */
        public void setBounds(int x, int y, int width, int height)
        {
            super.setBounds(x, y, width, height);
            setScrollButtons();

            // Center the scrollable in this panel.
            Dimension parentSize = getSize();
            Dimension childSize = scrollable.getSize();
            Point pt = scrollable.getLocation();
			
            scrollable.setLocation(Math.max(0, (parentSize.width - childSize.width) / 2),
                                   pt.y);
        }
        /**
         * Only one scrollable is tracked, and a later add replaces it. The catch keeps the step at
         * 15 when the component is not a Container or has no children.
         */
        public Component add(Component component)
        {
            super.add(component);
            component.setSize(component.getPreferredSize());
            this.scrollable = component;
            // Attempt to determine the scrolling increment by examining the first
            // component of the scrollable.  If we can't, then just set the increment
            // to 15.
            try
            {
                Component firstChild = ((Container)scrollable).getComponent(0);
                Dimension size = firstChild.getPreferredSize();
				
                if(size.height > 0)
                    scrollingIncrement = size.height;
            }
            catch(Exception e)
            {
            }
            return component;
        }
		
        /**
         * Moves the content up to reveal lower buttons, clamped so its bottom does not rise above
         * the viewport bottom. With a 100-pixel viewport, 250-pixel content at y -140 and a step
         * of 15, y becomes -155; 100 - (-155) = 255 exceeds 250, so y is clamped to -150.
         */
        public void scrollUp()
        {
            // Scroll the app panel UP by scrollingIncrement pixels.
            Point pt = scrollable.getLocation();
            Dimension panelSize = getSize();
            Dimension appSize = scrollable.getSize();
			
            pt.y -= scrollingIncrement;
			
            if((panelSize.height - pt.y) > appSize.height)
               pt.y = panelSize.height - appSize.height;
            scrollable.setLocation(pt.x, pt.y);
			
            setScrollButtons();
        }

        /**
         * Moves the content down one step to reveal upper buttons, never past y 0; from -10 with a
         * step of 15 it stops at 0 rather than 5.
         */
        public void scrollDown()
        {
            // Scroll the app panel DOWN by scrollingIncrement pixels.
            Point pt = scrollable.getLocation();
			
            pt.y += scrollingIncrement;

            if(pt.y > 0)
                pt.y = 0;
				
            scrollable.setLocation(pt.x, pt.y);
			
            setScrollButtons();
        }
		
        /**
         * Down is enabled while content is hidden above (y below 0), and up while content extends
         * past the bottom edge. With a 100-pixel viewport and 250-pixel content at y 0, down is
         * off and up is on, since 0 + 250 > 100. If the content fits, a leftover negative offset
         * is first reset to 0, for example after the window grows.
         */
        public void setScrollButtons()
        {
            // Enable or disable the up and down scrolling buttons depending
            // on the location in the scroll panel.

            Point pt = scrollable.getLocation();
            Dimension panelSize = getSize();
            Dimension appSize = scrollable.getSize();
			
            // If appsize is <= panelsize then force it back to the top.
            if((panelSize.height >= appSize.height) && (pt.y < 0))
            {
               scrollable.setLocation(pt.x, 0);
               pt.y = 0;
            }

            if(pt.y >= 0)
                downButton.setEnabled(false);
            else
                downButton.setEnabled(true);
            if(panelSize.height < (pt.y + appSize.height))
                upButton.setEnabled(true);
            else
                upButton.setEnabled(false);
				
            // Lets the outer group show or hide the scroll strip to match the new button states.
            updateScrollPanel();
        }
    }
}
