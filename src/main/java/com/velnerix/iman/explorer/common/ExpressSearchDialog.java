/*
 * Builds a dialog that shows the saved express-search folder tree in a scroll pane. A toolbar
 * above it has add, remove and rename buttons that call into that tree, and a close button sits at
 * the bottom. Both constructors store the parent frame, keep it as the desktop when it is an
 * AIFDesktop, and then call initUI, which reads the title and labels from the registry and lays
 * everything out. initUI creates the ExpressSearchTree through loadSavedSearches before it
 * attaches the toolbar listeners, so a click finds the searchTree field already set.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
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
import javax.swing.tree.TreePath;

/**
* Express Search Dialog class brings dialog box with Saved ExpressSearch Folder Tree
* to show savedSearchentries and saved searches
*/

public class ExpressSearchDialog extends AbstractAIFDialog
{
    public Frame                  parentFrame;
    public AIFDesktop             desktop;
    public AbstractAIFUIApplication app = null;
    public IMANSession            session;
    protected JScrollPane         scrollerForTree;
    private Registry              registry;
    private String                title;
    public JPanel                 parentPanel;
    public JLabel                 dialogIcon;
    private String                dialogName;
    public JPanel                 searchFolderPanel;
    private JPanel                mainPanel;
    private ExpressSearchTree     searchTree;

    public ExpressSearchDialog(Frame parentFrame, boolean includeHelp)
    {
        super(parentFrame, includeHelp);
        this.parentFrame = parentFrame;
        // This centering runs before the dialog has a size; initUI centers it again after pack.
        centerToScreen();
        if(this.parentFrame instanceof AIFDesktop)
        {
            desktop = (AIFDesktop) this.parentFrame;
        }
        initUI();
    }

    /**
     * Unlike the two-argument constructor, this one sets dialogName, which initUI uses as the
     * prefix of the title key. It also reads the session that the tree is built with.
     */
    public ExpressSearchDialog(Frame parentFrame, String name, boolean includeHelp,
                               AbstractAIFUIApplication app)
    {
        super(parentFrame, includeHelp);
        this.parentFrame     = parentFrame;
        this.dialogName      = name;

        centerToScreen();

        if(this.parentFrame instanceof AIFDesktop)
        {
            desktop = (AIFDesktop) this.parentFrame;
        }

        this.app = app;
        // desktop is dereferenced here, so this constructor needs a parentFrame that is an
        // AIFDesktop. The session comes from the desktop's current application, not from the app
        // argument.
        session  = (IMANSession)desktop.getCurrentApplication().getSession();

        initUI();
    }

    public void initUI()
    {
        registry = Registry.getRegistry(this);
        // The key is dialogName followed by ".TITLE"; for example, a name of "expressSearch" reads
        // the key "expressSearch.TITLE".
        title    = registry.getString(this.dialogName + ".TITLE");
        setTitle(title);
        // This panel is given a layout and a white background, but it is not added to mainPanel;
        // the tree is shown in the separate panel that loadSavedSearches returns.
        searchFolderPanel = new JPanel();
        mainPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 0));
        getContentPane().add(mainPanel);

        JToolBar toolBar = new JToolBar();
        searchFolderPanel.setLayout(new VerticalLayout(0, 0, 0, 0, 0));
        searchFolderPanel.setBackground(Color.WHITE);
        toolBar.setRollover(true);
        toolBar.setOpaque(true);
        toolBar.setFloatable(false);

        JButton newFolder     = new JButton(registry.getString("addFolder.TITLE"),
                                            registry.getImageIcon("addButton.ICON"));
        JButton deleteFolder  = new JButton(registry.getString("remove.NAME"),
                                            registry.getImageIcon("deleteAccess.ICON"));
        JButton renameFolder  = new JButton(registry.getString("rename.TITLE"),
                                            registry.getImageIcon("writeAccess.ICON"));

        newFolder.setForeground(Color.BLUE);
        deleteFolder.setForeground(Color.BLUE);
        renameFolder.setForeground(Color.BLUE);

        JScrollPane scroll = new JScrollPane();
        // Each click on a scroll arrow moves the view 15 pixels.
        scroll.getVerticalScrollBar().setUnitIncrement(15);
        scroll.getHorizontalScrollBar().setUnitIncrement(15);
        // loadSavedSearches also assigns the searchTree field as a side effect, and the button
        // listeners below rely on it.
        scroll.getViewport().add(loadSavedSearches());
        // The 400x300 viewport is what pack sizes the middle of the dialog around.
        scroll.getViewport().setPreferredSize( new Dimension(400, 300));
        scroll.getViewport().setBackground(Color.WHITE);

        newFolder.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                searchTree.newFolderNameAction();
            }
        });

        deleteFolder.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                searchTree.deleteFolderAction();
            }
        });

        renameFolder.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AIFTreeNode node = null;

                if(searchTree.getSelectedNode() != null)
                {
                    // The parent is captured before renameFolderAction so that, after the rename,
                    // the tree can be scrolled to show the branch that holds the renamed folder.
                    node = (AIFTreeNode)searchTree.getSelectedNode().
                                        getParent();
                    searchTree.renameFolderAction();
                    searchTree.scrollPathToVisible(new TreePath( node.getPath() ));
                }
                else
                {
                    // With no node selected there is nothing to rename, so a warning is posted on
                    // the desktop instead.
                    MessageBox.post(desktop,registry.getString("selectToRename"),
                          registry.getString("error.TITLE"),MessageBox.WARNING);
                }
            }
        });

        toolBar.add(newFolder);
        toolBar.add(deleteFolder);
        toolBar.add(renameFolder);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JButton closeButton = new JButton(registry.getString("closeButton"));
        buttonPanel.add(closeButton);

        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Closing only disposes the dialog; no tree state is written here.
                dispose();
            }
        });

        // The constraint strings put the toolbar and a separator at the top, the button panel and
        // a separator at the bottom, and the scroll pane between them.
        mainPanel.add("top", toolBar);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind.left.top", scroll);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());

        // pack comes first so that centerToScreen works with the final, packed size.
        pack();
        centerToScreen();
    }


    public JPanel getSearchFolderPanel()
    {
        return searchFolderPanel;
    }


    /**
     * Only the field is reassigned; the components already added to the dialog are left as they
     * are.
     */
    public void setSearchFolderPanel(JPanel panel)
    {
        this.searchFolderPanel = panel;
    }

    /**
     * The local panel shadows the searchFolderPanel field, so the field is not the panel that
     * holds the tree.
     */
    private JPanel loadSavedSearches()
    {
        JPanel searchFolderPanel = new JPanel(new VerticalLayout(4, 0, 0, 0, 0));
        searchFolderPanel.setBackground(Color.WHITE);
        searchFolderPanel.setOpaque(false);

        // Each call replaces searchTree, and the toolbar listeners read that field when they are
        // clicked, not when they are created.
        searchTree = new ExpressSearchTree(session, app, false);
        searchFolderPanel.add("top",searchTree);
        return searchFolderPanel;
    }
}
