/*
 * Builds the right-click menu for an explorer tab that holds a NavigatorPanel, offering closing,
 * renaming, refreshing, comparing, moving, saving, printing and project actions. Each call to show
 * records the clicked tab and its tabbed pane in fields, and validateMenus then enables items and
 * rebuilds the compare submenu from the current tabs. Action handlers read those shared fields
 * when they run, not when the menu was built. Many listeners start a new thread that posts its
 * Swing work back with SwingUtilities.invokeLater, while refresh and compare queue an
 * AbstractAIFOperation on a panel's session.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.TextPrinter;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One instance can be shown many times; every show rebinds tab and tabPane, so all actions work on
 * whichever tab was clicked most recently.
 */
public class ExplorerPopupMenu extends AbstractIMANComponentPopupMenu
{
    /**
     * Items are kept as fields so validateMenus can switch them on and off again each time the
     * menu is shown.
     */
    protected javax.swing.JMenuItem close         = null;
    protected javax.swing.JMenuItem closeAll      = null;
    protected javax.swing.JMenuItem rename        = null;
    protected javax.swing.JMenuItem refresh       = null;
    protected javax.swing.JMenuItem saveSearch    = null;
    protected javax.swing.JMenuItem printSearch   = null;
    protected javax.swing.JMenuItem moveLeft      = null;
    protected javax.swing.JMenuItem moveRight     = null;
    protected javax.swing.JMenuItem moveFirst     = null;
    protected javax.swing.JMenuItem moveLast      = null;
    protected javax.swing.JMenu     moveMenu;
    protected javax.swing.JMenu     compareToMenu;

    /**
     * Both are null until show is first called with a Tab, and every action method dereferences
     * them.
     */
    protected iTabbedPane tabPane;
    public    Tab         tab;
    /**
     * May be null when the no-argument constructor is used; only doProjectAction substitutes the
     * panel's frame, while the other dialogs receive parent as it is.
     */
    protected Frame       parent;
    /**
     * Registry for this class, the source of every label, icon and mnemonic used below.
     */
    protected Registry    r;
    protected JMenu       projMenu;

    public ExplorerPopupMenu()
    {
        this(null);
    }

    /**
     * Creates every item once; the add calls at the end of the constructor fix the order in which
     * they appear.
     */
    public ExplorerPopupMenu(Frame jf)
    {
        parent = jf;
        r      = Registry.getRegistry(this);

        addPopupHeader(r.getString("explorer.POPUP_TITLE"));

        // close tab
        close = new JMenuItem(r.getString("close"),
                              r.getImageIcon("close.ICON"));
        // The listener only starts a thread, and closeAction then hands the actual removal back to
        // the event thread.
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        closeAction();
                    }
                }
                ).start();
            }
        });

        // close all
        closeAll = new JMenuItem(r.getString("closeAll"),
                                 r.getImageIcon("closeAll.ICON"));
        closeAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        closeAllAction();
                    }
                }
                ).start();
            }
        });

        // rename
        rename = new JMenuItem(r.getString("rename"),
                               r.getImageIcon("rename.ICON"));
        // Rename and refresh are called directly on the event thread because each of these methods
        // starts its own background thread.
        rename.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                renameAction();
            }
        });

        // refresh
        refresh = new JMenuItem(r.getString("refresh"),
                                r.getImageIcon("refreshButton.ICON"));
        refresh.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshAction();
            }
        });

        // compare to menu
        compareToMenu = new JMenu(r.getString("compareTo"));

        // move menu
        moveMenu = new JMenu(r.getString("moveTo"));

        // move left
        moveLeft = new JMenuItem(r.getString("moveLeft"),
                                 r.getImageIcon("left.ICON", 12, 12));
        moveLeft.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        moveLeftAction();
                    }
                }
                ).start();
            }
        });

        // move right
        moveRight = new JMenuItem(r.getString("moveRight"),
                                  r.getImageIcon("right.ICON", 12, 12));
        moveRight.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        moveRightAction();
                    }
                }
                ).start();
            }
        });

        // move first
        moveFirst = new JMenuItem(r.getString("moveFirst"),
                                  r.getImageIcon("first.ICON", 12, 12));
        moveFirst.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        moveFirstAction();
                    }
                }
                ).start();
            }
        });

        // move last
        moveLast = new JMenuItem(r.getString("moveLast"),
                                 r.getImageIcon("last.ICON", 12, 12));
        moveLast.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        moveLastAction();
                    }
                }
                ).start();
            }
        });

        // Order of the move submenu: left, right, first, last.
        moveMenu.add(moveLeft);
        moveMenu.add(moveRight);
        moveMenu.add(moveFirst);
        moveMenu.add(moveLast);

        // save search
        saveSearch = new JMenuItem(r.getString("saveSearch"),
                                   r.getImageIcon("save.ICON"));
        saveSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveSearchAction();
            }
        });

        // print search
        printSearch = new JMenuItem(r.getString("print"),
                                    r.getImageIcon("print.ICON"));
        printSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        printSearchAction();
                    }
                }
                ).start();
            }
        });

        // project menu
        projMenu = new JMenu(r.getString("project.NAME"));
        // 'P' is passed as the fallback character for the mnemonic lookup.
        projMenu.setMnemonic(r.getChar("project.MNEMONIC", 'P'));
        projMenu.setActionCommand("projMenu");
        add(projMenu);

        // assign to project
        addMenuItem(projMenu, "assignToProjectAction").
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The code string is handed unchanged to ProjectDialog, which chooses between
                // assigning to and removing from a project.
                doProjectAction("AssignToProject");
            }
        });

        // remove from project
        addMenuItem(projMenu, "removeFromProjectAction").
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doProjectAction("RemoveFromProject");
            }
        });

        // projMenu was added once already; Swing moves a component that is added to the same
        // container a second time, so it ends up after the print separator.
        add(close);
        add(closeAll);
        add(rename);
        add(refresh);
        addSeparator();

        add(compareToMenu);

        add(moveMenu);


        addSeparator();

        add(saveSearch);
        addSeparator();

        add(printSearch);
        addSeparator();

        add(projMenu);
        addSeparator();
    }

    /**
     * Any component that is not a Tab returns without showing the menu; otherwise tab and tabPane
     * must be set before validateMenus, which reads both.
     */
    public void show(Component comp, int x, int y)
    {
        if (!(comp instanceof Tab))
        {
            return;
        }

        tab     = (Tab)comp;
        tabPane = tab.getTabbedPane();

        validateMenus();
        super.show(comp, x, y);
    }

    /**
     * Called on its own thread from the menu listener; the close runs on the event thread. The
     * panel is told it is closing before its tab is removed.
     */
    protected void closeAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Component tabc = iTabbedPane.getTabComponent(tab);

                // Only a NavigatorPanel is told it is closing; content of any other type is
                // removed without notice.
                if (tabc instanceof NavigatorPanel)
                {
                    ((NavigatorPanel)tabc).closeSignaled();
                }

                tabPane.remove(tab);
            }
        });
    }

    /**
     * Expects every tab to hold a NavigatorPanel; each is cast and signaled first, then
     * removeAllViews clears the pane in a single step.
     */
    protected void closeAllAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The count is read once, which is sound because nothing is removed until the loop
                // has finished.
                int n = tabPane.getTabCount();

                for (int i = 0 ; i < n ; i++)
                {
                    ((NavigatorPanel)tabPane.getComponentAt(i)).closeSignaled();
                }

                tabPane.removeAllViews();
            }
        });
    }

    /**
     * The panel is captured at call time, so a later show for another tab does not change what
     * gets refreshed; the thread only queues the operation, and the session runs np.refresh later
     * under the label refresh followed by " ...".
     */
    protected void refreshAction()
    {
        final NavigatorPanel np = (NavigatorPanel)tab.getPanel();

        new Thread()
        {
            public void run()
            {
                np.getSession().queueOperation(
                    new AbstractAIFOperation(r.getString("refresh") + " ...")
                    {
                        public void executeOperation()
                            throws Exception
                        {
                            np.refresh();
                        }
                    }
                );
            }
        }.start();
    }

    /**
     * The tab is read inside the thread; the SaveFolderDialog is constructed off the event thread
     * and passed to invokeLater, so it is itself the Runnable that runs there, here with the
     * panel's name and an empty string.
     */
    protected void saveSearchAction()
    {
        new Thread()
        {
            public void run()
            {
                NavigatorPanel np =
                    (NavigatorPanel)tab.getPanel();
                SwingUtilities.invokeLater
                    ( new com.velnerix.iman.explorer.savefolder.
                      SaveFolderDialog( parent, np,
                                        np.toString(  ), ""));
            }
        }.start();
    }

    /**
     * Follows the same pattern as saving a search, but falls back to the frame that contains the
     * panel when no parent frame was supplied.
     */
    private void doProjectAction( final String actionCode)
    {
        new Thread()
        {
            public void run()
            {
                NavigatorPanel np = (NavigatorPanel)tab.getPanel();
                Frame theParent = parent != null ? parent : Utilities.getParentFrame(np);
                SwingUtilities.invokeLater
                    ( new com.velnerix.iman.commands.project.
                      ProjectDialog( theParent, np, actionCode));
            }
        }.start();
    }

    /**
     * Called on its own thread from the listener; a null or empty list of loading objects prints
     * nothing.
     */
    protected void printSearchAction()
    {
        NavigatorPanel np       = (NavigatorPanel)tab.getPanel();
        Vector         contents = np.getCurrentLoadingObjects();

        if ((contents != null) && (contents.size() > 0))
        {
            int    n   = contents.size();
            String txt = "";

            // Joins the items with newlines and no trailing newline, so [A, B, C] gives "A\nB\nC";
            // the panel's toString becomes the print title.
            for (int i = 0 ; i < n ; i++)
            {
                txt += ((i == 0)
                        ? ""
                        : "\n") + contents.elementAt(i);
            }

            TextPrinter.print(txt, np.toString());
        }
    }

    /**
     * Each move runs on the event thread, then validate and repaint refresh the tab strip; which
     * move items are enabled at the ends is recomputed on the next show.
     */
    protected void moveLeftAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tabPane.moveLeft(tab);
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    protected void moveRightAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tabPane.moveRight(tab);
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    protected void moveFirstAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tabPane.moveFirst(tab);
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    protected void moveLastAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                tabPane.moveLast(tab);
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    /**
     * The dialog is built on a background thread and queued with invokeLater, which requires
     * AbstractAIFDialog to be a Runnable.
     */
    protected void renameAction()
    {
        new Thread()
        {
            public void run()
            {
                NavigatorPanel np =
                    (NavigatorPanel)tab.getPanel();
                NewNameDialog dialog = new NewNameDialog(parent, np);

                SwingUtilities.invokeLater(dialog);
            }
        }.start();
    }

    /**
     * Runs inside a session operation queued by CompareMenuItem; a panel that is not yet loaded is
     * preloaded before the report is built, and only exceptions from the QueryCompareReport
     * constructor are shown in a message box here.
     */
    protected void compareToAction( NavigatorPanel sourceNP,
                                    NavigatorPanel destNP    )
    {
        if (!sourceNP.isLoaded())
        {
            sourceNP.preLoad();
        }

        if (!destNP.isLoaded())
        {
            destNP.preLoad();
        }

        try
        {
            new QueryCompareReport(parent, sourceNP, destNP);
        }
        catch (Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }

    /**
     * Example with three tabs and idx 0: left and first are disabled, right and last are enabled,
     * and the move submenu stays enabled; with a single tab both tests fail, so the whole move
     * submenu is disabled.
     */
    protected void validateMenus()
    {
        int            idx      = tabPane.indexOfTab(tab);

        moveLeft.setEnabled (idx != 0);
        moveFirst.setEnabled(idx != 0);

        // The clicked tab belongs to tabPane, so in practice the count is at least one when show
        // reaches this point.
        close.setEnabled   (tabPane.getTabCount() > 0);
        closeAll.setEnabled(tabPane.getTabCount() > 0);

        boolean canMove = (idx != (tabPane.getTabCount() - 1));

        moveRight.setEnabled(canMove);
        moveLast.setEnabled (canMove);
        moveMenu.setEnabled( (idx != 0) || canMove);

        NavigatorPanel np = ((NavigatorPanel)tab.getPanel());
        // Saving, printing and project actions require a panel whose query has already been
        // executed.
        boolean bAvail = np != null && np.isExecutedQueryPanel();

        saveSearch.setEnabled   (bAvail);
        printSearch.setEnabled  (bAvail);
        projMenu.setEnabled (bAvail);
        // Renaming and refreshing are offered only for query panels.
        rename.setEnabled(np.isQueryPanel());
        refresh.setEnabled(np.isQueryPanel());
        // Rebuilt from scratch each time so it matches the current tabs, leaving out the panel of
        // the clicked tab itself.
        compareToMenu.removeAll();

        int n = tabPane.getTabCount();

        for (int i = 0 ; i < n ; i++)
        {
            Component tbc = tabPane.getComponentAt(i);

            if ((tbc instanceof NavigatorPanel) && (tbc != np))
            {
                compareToMenu.add(new CompareMenuItem(((NavigatorPanel)tbc)));
            }
        }
        // With no other navigator tab the submenu stays empty and is disabled.
        compareToMenu.setEnabled(compareToMenu.getMenuComponentCount() > 0);
    }

//*****************************************************************************
//* inner class: CompareMenuItem
//*****************************************************************************

    protected class CompareMenuItem extends JMenuItem
    {
        /**
         * The target of the comparison; the item's label is the panel's name followed by " ...".
         */
        NavigatorPanel navigatorPanel;

        public CompareMenuItem(final NavigatorPanel np)
        {
            super(np.toString() + " ...", np.getPanelIcon());
            navigatorPanel = np;
            addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    final NavigatorPanel navPanel = np;
                    final NavigatorPanel srcPanel = (NavigatorPanel)tab.getPanel();

                    // The operation is queued on the target panel's session, not the source's, and
                    // the comparison runs when the session executes it.
                    navigatorPanel.getSession().queueOperation(
                        new AbstractAIFOperation(
                            r.getString("comparing")) //$NON-NLS-1$
                        {
                            public void executeOperation()
                            {
                                // The source is read from tab when the item is picked, so it is
                                // the tab this popup was shown for.
                                compareToAction(srcPanel,
                                                navPanel);
                            }
                        }
                    );
                }
            });
        }
    }


//*****************************************************************************
//* inner class: NewNameDialog
//*****************************************************************************

    protected class NewNameDialog extends AbstractAIFDialog
    {
        /**
         * bOk becomes true only through the OK button, whether clicked or triggered by pressing
         * Enter in the field.
         */
        protected boolean       bOk        = false;
        protected JTextField    inputField = null;
        protected NavigatorPanel panel;

        public NewNameDialog( Frame jf, final NavigatorPanel panel)
        {
            super(jf, true);
            this.panel = panel;
            setTitle(r.getString("rename") + " " + panel.toString());

            JPanel content = new JPanel( new VerticalLayout(10, 10, 10,
                                                                 10, 10));

            getContentPane().add(content);

            final JButton ok = new JButton(r.getString("ok"));

            ok.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            ok.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    bOk = true;
                    // Applies the field text as the panel's new name with setName and then closes
                    // the dialog.
                    NewNameDialog.this.panel.setName(getInput());
                    disposeDialog();
                }
            });

            inputField = new JTextField(panel.toString(), 15);
            // Pressing Enter in the field clicks OK, so both routes share a single rename path.
            inputField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ok.doClick();
                }
            });

            //
            // do the buttons
            //

            JButton cancel = new JButton(r.getString("cancel"));

            cancel.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
            // Cancel only disposes the dialog; bOk stays false and the panel keeps its name.
            cancel.addActionListener(new IC_DisposeActionListener());

            //
            // do the button panel
            //

            JPanel bp = new JPanel(new ButtonLayout());

            bp.add(ok);
            bp.add(cancel);
            content.add("unbound.bind.center.center", inputField);
            content.add("bottom.bind", bp);
            pack();
            centerToScreen();
            inputField.requestFocus();
        }

        /**
         * After super.setVisible(true) the field is reloaded from the panel's current name, so a
         * reused dialog never shows an old name.
         */
        public void setVisible(boolean b)
        {
            super.setVisible(b);
            if(b)
            {
                inputField.setText(panel.toString());
            }                            
        }

        /**
         * Returns true only once OK has been pressed.
         */
        public boolean isValid()
        {
            return bOk;
        }

        /**
         * Returns the field text as typed, with no trimming or checks.
         */
        public String getInput()
        {
            return inputField.getText();
        }
    }    // End NewNameDialog
}    // End ExplorerPopupMenu
