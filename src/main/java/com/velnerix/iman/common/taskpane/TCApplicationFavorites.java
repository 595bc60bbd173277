/*
 * Fills a task pane section with favorites when the pane's session is an IMANSession: a tree shown
 * inline, plus a "view all" link that opens a resizable popup holding a second favorites tree.
 * load() checks the session and calls loadFavorites, which builds both trees, the link and the
 * popup, and wires their listeners. In either tree, a plain single left click on a non-root node
 * whose user object is an IMANComponent fires that tree's open-favorite action. The popup tree
 * also hides the popup afterwards. The popup, its tree and its scroller are held in fields so the
 * anonymous listeners share them.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.ExpressResizeJPopupMenu;
import com.velnerix.iman.explorer.common.ExpressFavoriteTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HyperLink;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TCApplicationFavorites extends ApplicationTaskPaneSection
{

    /**
     * Set only by load, and only when the pane's session is an IMANSession; otherwise it stays
     * null.
     */
    private IMANSession theSession;

    private ExpressResizeJPopupMenu favoriteViewAll;

    private ExpressFavoriteTree tree;

    private JScrollPane scrollerForTree;

    public TCApplicationFavorites(ApplicationTaskPane applicationTaskPane)
    {
        super(applicationTaskPane);
    }

    public TCApplicationFavorites(ApplicationTaskPane applicationTaskPane, String title)
    {
        super(applicationTaskPane, title);
    }

    public TCApplicationFavorites(ApplicationTaskPane applicationTaskPane, String title, HyperLink expandLink)
    {
        super(applicationTaskPane, title, expandLink);
    }

    public void load()
    {

        // The instanceof test already rejects null, so loadFavorites is reached only with a
        // non-null session.
        if (appTaskPane.getSession() != null && appTaskPane.getSession() instanceof IMANSession)
        {

            theSession = (IMANSession) appTaskPane.getSession();
            loadFavorites(theSession);

        }

        // The height is fixed at 70 whatever the tree holds, while the width follows the pane's
        // width at load time.
        this.taskPaneSectionContents.setPreferredSize(new Dimension(appTaskPane.getWidth(), 70));
    }

    /**
     * This method load favorites and set the view all link and popup menu
     * for favorites.
     * @param theSession the session the favorites are loaded from
     */

    public void loadFavorites(IMANSession theSession)
    {

        //Favorites tree initialization
        if (theSession != null)
        {
            // The application is read from the pane's session rather than the parameter; when
            // called from load both are the same object.
            final ExpressFavoriteTree panelTree = new ExpressFavoriteTree(theSession, appTaskPane.getSession().getCurrentApplication(), true);
            panelTree.setRootVisible(false);

            //Added tree to the task pane
            taskPaneSectionContents.add("top.nobind.left.center", panelTree);

            //Create mouse adapter and add that adapter to the tree
            panelTree.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {

                    int modifier = e.getModifiers();

                    // Modifiers must equal BUTTON1_MASK exactly, so only a plain
                    // single left click opens a favorite; a click with Ctrl, Shift, Alt or another
                    // button is ignored.
                    if (e.getClickCount() == 1 && modifier == InputEvent.BUTTON1_MASK)
                    {

                        // Reads the tree's current selection rather than the clicked point, so the
                        // click must already have selected the node; null means nothing is
                        // selected.
                        AIFTreeNode lastPath = (AIFTreeNode) panelTree.getLastSelectedPathComponent();
                        if (lastPath != null && !lastPath.isRoot())
                        {
                            if (lastPath.getUserObject() instanceof IMANComponent)
                            {

                                IMANComponent selItem = (IMANComponent) lastPath.getComponent();
                                try
                                {

                                    panelTree.fireOpenFavoriteAction(selItem);

                                }
                                catch (Exception ex)
                                {
                                    // Failures are only printed, so an error opening one favorite
                                    // never escapes the mouse handler.
                                    ex.printStackTrace();
                                }

                            }
                        }

                    }
                }
            });
        }

        //Create view all link in the task pane
        HyperLink viewAll = new HyperLink(registry.getString("viewAll.TITLE"));
        viewAll.setVisible(true);
        viewAll.setEnabled(true);
        viewAll.setUnderLine(false);
        // The view all link is added even when the session is null and no inline tree was built.
        taskPaneSectionContents.add("bottom.nobind.right.right", viewAll);

        //Below code to create favorites section
        //creating panel an added it to another panel.
        final JPanel favMorepanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
        // A non-opaque panel does not paint its own background, so the white set next does not
        // show unless opacity changes.
        favMorepanel.setOpaque(false);
        favMorepanel.setBackground(Color.WHITE);

        //Popup menu initialized.
        favoriteViewAll = new ExpressResizeJPopupMenu(theSession);
        favoriteViewAll.setBorder(null);
        favoriteViewAll.setOpaque(false);
        favoriteViewAll.setBackground(Color.WHITE);
        favoriteViewAll.setLayout(new VerticalLayout(2, 0, 0, 0, 0));

        //Added panels to the popup menu
        favoriteViewAll.add("top", getBanner(registry.getImageIcon("favorites.ICON"), registry.getString("favorites.TITLE"),
            favoriteViewAll));
        // This panel stays empty until the link is first clicked, when the tree's scroller is put
        // into it.
        favoriteViewAll.add("unbound", favMorepanel);

        JLabel resizeLabel = new JLabel(registry.getImageIcon("resize.ICON"));
        favoriteViewAll.add("bottom.nobind.right.right", resizeLabel);

        //Favorites tree shown in the view all popup
        tree = new ExpressFavoriteTree(theSession, theSession.getCurrentApplication(), false);
        scrollerForTree = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollerForTree.getViewport().setBackground(Color.WHITE);
        // The scroller asks for 150x150 inside a popup sized 150x200 when shown, leaving room for
        // the banner and resize label.
        scrollerForTree.setPreferredSize(new Dimension(150, 150));
        scrollerForTree.setBorder(BorderFactory.createLineBorder(Color.WHITE));
        tree.setRootVisible(false);

        //Opens the favorite clicked in the view all tree; added once, with the tree
        tree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {

                int modifier = e.getModifiers();

                // 16 is the value of InputEvent.BUTTON1_MASK, so this is the same plain single
                // left click test as the inline tree.
                if (e.getClickCount() == 1 && modifier == 16)
                {

                    AIFTreeNode lastPath = (AIFTreeNode) tree.getLastSelectedPathComponent();
                    if (lastPath != null && !lastPath.isRoot())
                    {
                        if (lastPath.getUserObject() instanceof IMANComponent)
                        {

                            IMANComponent selItem = (IMANComponent) lastPath.getComponent();
                            try
                            {

                                // If this throws, control jumps to the catch and the popup stays
                                // open.
                                tree.fireOpenFavoriteAction(selItem);

                                //Set the visibility false of the popup menu
                                favoriteViewAll.setVisible(false);

                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }
                    }

                }
            }
        });

        //To show the popup menu for view al link
        viewAll.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {

                // The popup size is reset to 150x200 on every click of the link.
                favoriteViewAll.setPreferredSize(new Dimension(150, 200));
                // Re-adding a component already inside the same container first removes it there,
                // so repeated clicks do not duplicate the scroller.
                favMorepanel.add("unbound", scrollerForTree);

                JComponent target = (JComponent) e.getSource();
                Dimension size = target.getSize();
                // The popup opens at the link's right edge, level with its top; for a link 60
                // pixels wide it appears at (60, 0) in the link's coordinates.
                favoriteViewAll.show((JComponent) e.getSource(), (int) size.getWidth(), 0);
            }

        });

    }
}
