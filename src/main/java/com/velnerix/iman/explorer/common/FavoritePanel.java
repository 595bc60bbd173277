/*
 * Builds the explorer's favorites pane: a banner and Add and Organize buttons above a scrollable
 * FavoritesTree. The tree and both dialogs share the cookie folder named Favorites and the entry
 * key built by setPreferenceStr, and the tree is registered as a listener on each dialog so that
 * nodes added or deleted there reach it. Opening a node in the tree runs the session's open
 * command on its component. closeSignaled detaches the tree from the session's component events
 * when the panel closes.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.banner.SearchBanner;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Favorites panel for explorer.
 */

public class FavoritePanel extends JPanel
	implements InterfaceSignalOnClose
{


    /**
     * desktop.
     */
    private JFrame desktop = null;

    /**
     * The entry key is shared by the tree and both dialogs so that all of them read and write the
     * same favorites entries.
     */
    private String entryKey;

    /**
     * Session.
     */
    private IMANSession session;

	protected SearchBanner banner = null;
    protected JScrollPane 		scroller;

    protected ExplorerApplicationPanel appPanel;
    protected AbstractAIFUIApplication explorerApp;
    protected File                     favoritesRoot;
    protected FavoritesTree                 tree;
	protected JScrollPane              scrollerForTree;

    /**
     * Constructor.
     */
    public FavoritePanel(JFrame mydesktop, AbstractAIFUIApplication app)
    {
        // app is dereferenced here, so the constructor needs a non-null application.
        session = (IMANSession)app.getSession();
        desktop = mydesktop;
        explorerApp = app;
        setPreferenceStr();
        initializePanel();
    }

	public SearchBanner getBanner()
    {
        return banner;
    }

	public void setPreferenceStr()
	{
	   if(explorerApp !=null)
	   {
	   // The key is the class name followed by ".FavoritesEntries"; for example, an application
	   // class com.x.App gives "com.x.App.FavoritesEntries". Without an application, the session's
	   // class name is used, and if both are null the key stays null.
	   entryKey = new StringBuffer().append(explorerApp.getClass().getName()).append('.').append("FavoritesEntries").toString();
	   }
	   else if (session != null)
	   {
	   entryKey = new StringBuffer().append(session.getClass().getName()).append('.').append("FavoritesEntries").toString();

	   }
	}
	public void closeSignaled()
	{
        // Removes the tree from the session's component event listeners when the panel is closed.
        if (session != null)
		session.removeAIFComponentEventListener(tree);

	}


    private void initializePanel()
    {
        Registry r = Registry.getRegistry(this);
        setLayout(new BorderLayout());

        favoritesRoot = Cookie.createCookieFolder("Favorites",true);

		// Create the header
		banner =
              new SearchBanner(r.getImageIcon("favorite.ICON", 24, 24),
	                           r.getString("banner.TITLE"));

		JPanel northPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
		northPanel.add("top.bind", banner);

        JPanel buttonPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));

		iButton b = new iButton(r.getString("addButton"),
				  r.getImageIcon("addButton.ICON"));
		b.setHorizontalTextPosition(SwingConstants.RIGHT);
		b.setFlatLook(true);
        b.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
		  	    // Favorites are added from the components the application currently targets, so an
		  	    // empty target list gets a warning instead of opening the dialog.
		  	    InterfaceAIFComponent[] components = explorerApp.getTargetComponents();
		  	    if (components==null || components.length==0)
		  	    {
                  MessageBox.post(desktop,r.getString("noSelection"),
                          r.getString("error.TITLE"),MessageBox.WARNING);
			  	}
			    else
			    {
			  	  // The dialog receives the same folder and entry key as the tree, so the entries
			  	  // it creates are the ones the tree shows.
			  	  AddFavoritesDialog dialog = new AddFavoritesDialog(desktop,
							  components, session,favoritesRoot,entryKey);

				  // Add the tree as a listener to the AddFavorites dialog
				  dialog.addFavoritesNodeCreateListener(tree);

			  	  dialog.setVisible(true);
			    }
			}
        });

		iButton r1 = new iButton(r.getString("organizeButton"),
				  r.getImageIcon("removeButton.ICON"));
		r1.setHorizontalTextPosition(SwingConstants.RIGHT);
		r1.setFlatLook(true);
		r1.setMargin(new Insets(1, 1, 1, 1));
        r1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                    // The organize dialog works on the tree's own model, and the tree listens for
                    // the deletions it makes.
                    OrganizeFavoritesDialog dialog = new
				   OrganizeFavoritesDialog(desktop,session,
							       favoritesRoot,entryKey, tree.getModel());
                                        	    dialog.addFavoritesNodeDeleteListener(tree);
                    dialog.setVisible(true);
			    }
        });
		buttonPanel.add("left.bind", b);
		buttonPanel.add("left.bind", r1);

		northPanel.add("top.bind", buttonPanel);
        add("North", northPanel);

		// The tree is created after the button listeners are declared but before any click can
		// run, so the handlers find the tree field set.
		tree = new FavoritesTree(session, entryKey, favoritesRoot,true);

        scrollerForTree = new JScrollPane(tree);
        add("Center", scrollerForTree);

		tree.addTreeOpenListener(new IMANTreeOpenListener()
		{
            public void openTreeNode(IMANTreeOpenEvent tnoe)
            {
            	IMANComponent theComponent = tnoe.getComponentToOpen();

                try
                {
                    // The component opens modelessly with the desktop as its parent, and any
                    // failure is posted on the desktop.
                    session.getOpenCommand(
                        new Object[] { desktop, theComponent }).executeModeless();
                }
                catch (Exception e)
                {
                    MessageBox.post(desktop, e);
                }
            }
        });
    }


}
