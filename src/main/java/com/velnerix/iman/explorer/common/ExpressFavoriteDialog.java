/*
 * A dialog for managing favourites, shown as a tree with a toolbar above it. The toolbar can add,
 * remove, create a folder and rename. Each toolbar button calls the matching action on an
 * `ExpressFavoriteTree`, then reloads the current application through the desktop dispatcher, so
 * other views show the change. Both constructors take the session and application from the
 * desktop's current application, so the frame must be an `AIFDesktop`. Only the constructor that
 * takes a name builds the user interface, through `initUI`; with the other one, `initUI` has to be
 * called separately. Closing through the close button detaches the tree from the session's
 * component events before disposing the dialog.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class ExpressFavoriteDialog extends AbstractAIFDialog
{
   
    public Frame parentFrame;
    public AIFDesktop desktop;
    public IMANSession session; 
    public AbstractAIFUIApplication app;
    
    protected JScrollPane scrollerForTree;
    protected ExpressFavoriteTree tree;
    private Registry registry;
    private JPanel favPanel;
    public JLabel dialogIcon;
    private String dialogName;
    /**
     * Sets up `desktop`, `app` and `session` but builds no content; call `initUI` before showing
     * the dialog.
     */
    public ExpressFavoriteDialog(Frame frame, boolean modal)
    {
        super(frame, modal);
         parentFrame = frame;
         centerToScreen();
        
        if (parentFrame instanceof AIFDesktop)
        {
           desktop = (AIFDesktop)parentFrame;
        }
            // Dereferences `desktop`, so a frame that is not an `AIFDesktop` fails here.
            app = desktop.getCurrentApplication();
            session = (IMANSession) app.getSession();
      
    }

    /**
     * The name selects the title key: "favorites" reads "favorites.TITLE" from the registry.
     */
    public ExpressFavoriteDialog(Frame frame , String name, boolean modal) {
      super(frame, modal);
      parentFrame = frame;
      centerToScreen();
      dialogName = name;
      if (parentFrame instanceof AIFDesktop)
      {
         desktop = (AIFDesktop)parentFrame;
      }
          app = desktop.getCurrentApplication();
          session = (IMANSession) app.getSession();
      
          initUI();
    }     

    public void initUI() 
    {
        registry = Registry.getRegistry(this);
        // With no name, as after the two-argument constructor, the title is left unset.
        if (dialogName != null)
        {
            setTitle(registry.getString(dialogName + ".TITLE"));
        }
        favPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 5));
        getContentPane().add(favPanel);
        
        javax.swing.JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        
        JButton addToFav = new JButton(registry.getString("addFavorite.NAME"),registry.getImageIcon("addButton.ICON"));
        JButton deleteFav = new JButton(registry.getString("remove.NAME"),registry.getImageIcon("deleteAccess.ICON"));
        JButton createFolder = new JButton(registry.getString("newFolder.NAME"),registry.getImageIcon("Folder.ICON"));
        JButton renameFav = new JButton(registry.getString("rename.NAME"),registry.getImageIcon("writeAccess.ICON"));
        
        addToFav.setForeground(Color.blue);
        deleteFav.setForeground(Color.blue);
        createFolder.setForeground(Color.blue);
        renameFav.setForeground(Color.blue);
        
        toolBar.add(addToFav);
        toolBar.add(deleteFav);
        toolBar.add(createFolder);
        toolBar.add(renameFav);
        JButton aButton = new JButton(registry.getString("closeButton"));
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout( new ButtonLayout());
        btnPanel.add(aButton);
        btnPanel.setOpaque(false);
        //Click close to remove the listener and Dispose the Dialog.
        aButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
               // The tree was registered as a listener elsewhere; removing it here stops session
               // events from reaching a disposed tree.
               session.removeAIFComponentEventListener(tree);
               dispose();
            }
        });
        
        // `getTree` builds a new tree every call, so calling `initUI` again replaces the tree used
        // by the buttons.
        tree = getTree();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(tree);
        // The tree area starts at 400 by 300 and scrolls 15 pixels per step in both directions.
        scrollPane.getViewport().setPreferredSize(new Dimension(400,300));
        scrollPane.getVerticalScrollBar().setUnitIncrement(15);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        
        //Add the components to the Panel.
        
        favPanel.add("top", toolBar);
        favPanel.add("top.bind", new Separator());
        favPanel.add("unbound.bind.left.top", scrollPane);
        favPanel.add("bottom.bind.center.top", btnPanel);
        favPanel.add("bottom.bind", new Separator());
        
        //addToFav action listener
        addToFav.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // The reload follows each tree action so the desktop shows the updated favourites.
                tree.addFavoriteAction();
                //Refresh the desktop
                desktop.getApplicationDispatcher().reload(session, app);
            }
        });
        //deleteFav action listener for removing Favorite
        deleteFav.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                tree.deleteFavoriteAction();
              //Refresh the desktop
                desktop.getApplicationDispatcher().reload(session, app);
            }
        });
        //createFolder action listener for creating Folder
        createFolder.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                tree.newFavoriteFolderNameAction();
              //Refresh the desktop
                desktop.getApplicationDispatcher().reload(session, app);
            }
        });
        //renameFav action listener for renaming the Folder Name
        renameFav.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                tree.renameFavoriteAction();
              //Refresh the desktop
                desktop.getApplicationDispatcher().reload(session, app);
            }
        });
        
        // Centred again after `pack`, because the first centring in the constructor ran before the
        // dialog had its final size.
        pack();
        centerToScreen();
        
      }
    /**
     * Creates the tree with its root hidden, so only the favourites beneath it appear, and stores
     * it in `tree` as well as returning it.
     */
    public  ExpressFavoriteTree getTree()
    {
        tree = new ExpressFavoriteTree(session, app, false);
        tree.setRootVisible(false);
        return tree;
    }
}
