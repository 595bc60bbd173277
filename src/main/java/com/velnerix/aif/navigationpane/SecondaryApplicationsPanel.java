/*
 * Builds a horizontal strip of application buttons from a registry string list, followed by an
 * icon whose mouse release opens a popup for changing which applications are shown. Buttons are
 * kept in an ApplicationListHelper keyed by action command, and load and reload rebuild the
 * content panel from that list after each add or remove. Two listed class names are shown only
 * when the session user's group full name equals the site preference manufacturingGroup. The list
 * key comes from getKey, so a subclass can take its buttons from another registry entry.
 */
package com.velnerix.aif.navigationpane;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the Applications portion of the NavigationPane.
 */
public class SecondaryApplicationsPanel extends JPanel
{
    /**
     * Registry key of the string array of controller class names that loadApplications turns into
     * buttons.
     */
    public static final String SECONDARY_APPLICATIONS_KEY = "NavPaneSecondaryApplications";

    private AIFDesktopNavigationPane navigationPane = null;
    private ApplicationListHelper applications = null;
    private Registry registry = null;
    private JPanel contentArea = null;

    public SecondaryApplicationsPanel(AIFDesktopNavigationPane pane)
    {
        super(new HorizontalLayout(0, 0, 2, 0, 0));
        this.navigationPane = pane;
        // init reads navigationPane, so the field must be assigned first.
        init();
    }

    public void loadApplications(IMANSession newSession)
    {
        // Stays false when there is no logged-in session or when the group lookup throws, which
        // leaves out the two restricted applications.
        boolean isMfg = false;
        //Add apps for the specific group, if appropriate
        try
        {
            if((newSession != null) && (newSession.isLoggedIn()))
            {
                String mfgGroup = newSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "manufacturingGroup");
                String userGroup = newSession.getGroup().getFullName();
                isMfg = userGroup.equals(mfgGroup);
            }
        }
        catch(Exception ex) { ex.printStackTrace(); }

        // getKey is reached from the constructor through init, so an override must not rely on
        // subclass fields, which are not yet initialised then.
        String[] applicationClassNames = registry.getStringArray(getKey());
        if (applicationClassNames!=null && applicationClassNames.length>0)
        {
            for (int i=0; i<applicationClassNames.length; i++)
            {
                // These two class names are added only for manufacturing group users; every other
                // name is added for all users, in registry order.
                if (applicationClassNames[i].equals("com.velnerix.cme.mrm.MRMApplication") || applicationClassNames[i].equals("com.velnerix.cme.pmp.PMPApplication"))
                {
                    if(isMfg)
                    {
                        ApplicationNavigationButton aB = new ApplicationNavigationButton(applicationClassNames[i], navigationPane.getDesktop()
                                                                                         ,2);
                        // Makes the button a drop target that accepts copy or move, with the
                        // desktop as the drop listener.
                        new DropTarget(aB, DnDConstants.ACTION_COPY_OR_MOVE, navigationPane.getDesktop());
                        applications.addPair(aB.getActionCommand(), aB);
                    }
                }
                else
                {
                    ApplicationNavigationButton aB = new ApplicationNavigationButton(applicationClassNames[i], navigationPane.getDesktop()
                                                                                     ,2);
                    new DropTarget(aB, DnDConstants.ACTION_COPY_OR_MOVE, navigationPane.getDesktop());
                    applications.addPair(aB.getActionCommand(), aB);
                }
            }
        }
        // On the first call, from init, the content panel is still empty, so no removeAll is
        // needed before this.
        load();
    }

    public void load()
    {
        // Walks the list from last to first and adds each button with the right-bound constraint.
        // load only appends, so calling it on a filled panel adds the buttons again; reload clears
        // first.
        for (int i=applications.size()-1;i>=0;i--)
        {
            contentArea.add("right.bind", applications.get(i));
        }
        // validate lays out the new children and repaint shows them.
        this.validate();
        this.repaint();
    }

    public void reload()
    {
        contentArea.removeAll();
        load();
    }

    public void addApplication(String controllerClass)
    {
        addApplication(controllerClass, 2);
    }

    public void addApplication(String controllerClass, int position)
    {
        // A name already present is ignored, so each application appears once.
        if (!applications.containsKey(controllerClass))
        {
            ApplicationNavigationButton button = new ApplicationNavigationButton(controllerClass, 
                                                    navigationPane.getDesktop()
                                                    ,2);
            // position is the list index; the one-argument overload passes 2.
            applications.addPair(button.getActionCommand(), button, position);
            reload();
        }
    }

    public void removeApplication(String controllerClass)
    {
        if (applications.containsKey(controllerClass))
        {
            applications.remove(controllerClass);
        }
        // The panel is rebuilt even when the name was not present.
        reload();
    }

    public String[] getApplications()
    {
        // Keys are the buttons' action commands, in list order.
        return applications.getKeys();
    }

    // action command name of first component added
    public String popApplication()
    {
        // Reads index 0, so at least one application must be loaded.
        return (applications.get(0)).getActionCommand();
    }

    protected void postTertiaryPopup(Component c, Point p)
    {
        postTertiaryPopup(c, p.x, p.y);
    }

    protected void postTertiaryPopup(Component c, int x, int y)
    {
        // A new popup is built on every request; nothing is kept between requests.
        new TertiaryApplicationsPopupMenu(navigationPane).show(c, x, y);
    }

    protected String getKey()
    {
        return SECONDARY_APPLICATIONS_KEY;
    }

    public void paint(Graphics g)
    {
        // The gradient is drawn before the children, and because init makes the panel non-opaque,
        // super.paint does not fill the background over it.
        Painter.paintVerticalGradient(this, 
                                      g,
                                      RACColors.getColor("RAC.SecondaryApplicationPanelGradientStart"),
                                      RACColors.getColor("RAC.SecondaryApplicationPanelGradientEnd"));
        super.paint(g);
    }

    private void init()
    {
        super.setOpaque(false);
        applications = new ApplicationListHelper();
        // Must be set before loadApplications, which reads the application list from it.
        registry = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");

        JLabel icon = new JLabel(registry.getImageIcon("right.ICON"));
        icon.setToolTipText(registry.getString("configureApplications.TITLE"));
        icon.setOpaque(false);
        icon.addMouseListener(new MouseAdapter(){
                public void mouseReleased(MouseEvent e)
                {
                    postTertiaryPopup((Component)e.getSource(), e.getPoint());
                }
            });
        // The icon goes in first with the right-bound constraint; the content panel follows with
        // the unbound constraint.
        this.add("right.bind", icon);

        contentArea = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        contentArea.setOpaque(false);
        this.add("unbound.bind", contentArea);
        // Runs last because it needs registry, applications and contentArea set up above.
        loadApplications(navigationPane.getSession());
    }
}
