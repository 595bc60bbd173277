/*
 * Provides a popup button for picking an IMAN component type or an IMANICSClass from an
 * IMANTypesTree. The popup content is built by an operation queued on the session, which creates
 * the tree, its listeners, a find row and a status label. Selecting a non-root node,
 * double-clicking a selectable one, or stepping through search results all end in setSelectedType,
 * which shows the choice on the button. The search keeps its matches in nodes with the total count
 * appended last. bNewFind decides whether the next search rebuilds that list or advances through
 * it.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class IMANTypeSelectionButton extends AbstractPopupButton
{
    /**
     * Holds an IMANICSClass taken from a node, or the IMANComponentType looked up by node name; it
     * is null while the button shows the placeholder text.
     */
    private Object selectedType = null;
    private IMANSession session;
    private IMANTypesTree typeTree = null;
    private AbstractAIFUIApplication application;
    // Matching nodes of the current search; the last element holds the total match count.
    private Vector nodes = new Vector();
    private JTextField findTextField = null;
    /**
     * True when the find text has changed since the match list was built. Typing any key but Enter
     * sets it, and so does Clear; a search that rebuilds the list clears it.
     */
    private boolean bNewFind = true;
    private JLabel msgLabel = new JLabel(" ");
    private Registry r;
    /**
     * Passed unchanged to the IMANTypesTree constructor; the constructors without this argument
     * leave it at 0.
     */
    private int addICSClass = 0;

    /**
     * Construct an IMANTypeSelectionButton for the current session.
     * By default <code>IMANTypesTree</code> does not add IMANICSClasses to
     * the tree
     * 
     */
    public IMANTypeSelectionButton(IMANSession session)
    {
        super();
        this.session = session;
        r = Registry.getRegistry("com.velnerix.iman.common.pomclasstree.pomclasstree");
        init();
    }

    /**
     * Construct an <code>IMANTypeSelectionButton</code> for the current session.
     * Specify if <code>IMANICSClass</code>'s are added to the tree.
     * @see com.velnerix.iman.common.IMANTypesTree
     * 
     */
    public IMANTypeSelectionButton(IMANSession session, int addICSClass)
    {
        super();
        this.session = session;
        r = Registry.getRegistry("com.velnerix.iman.common.pomclasstree.pomclasstree");
        this.addICSClass = addICSClass;
        init();
    }

    /**
     * Construct an IMANTypeSelectionButton for the current session
     * and current application. By default <code>IMANTypesTree</code> does not add
     * IMANICSClasses to the tree.
     */
    public IMANTypeSelectionButton(IMANSession session, AbstractAIFUIApplication app)
    {
        super();
        this.session = session;
        application = app;
        r = Registry.getRegistry("com.velnerix.iman.common.pomclasstree.pomclasstree");
        init();
    }

    /**
     * Construct an <code>IMANTypeSelectionButton</code> for the current session
     * and current application. Specify if <code>IMANICSClass</code>'s are
     * added to the tree.
     * 
     * @see com.velnerix.iman.common.IMANTypesTree
     */
    public IMANTypeSelectionButton(IMANSession session, AbstractAIFUIApplication app, int addICSClass)
    {
        super();
        this.session = session;
        application = app;
        r = Registry.getRegistry("com.velnerix.iman.common.pomclasstree.pomclasstree");
        this.addICSClass = addICSClass;
        init();
    }

    /**
     * Shared by all four constructors; r must be set before this runs, because the icon and
     * tooltip come from it. The placeholder text is reused by Clear and setSelectedType(null) to
     * mean no selection.
     */
    private void init()
    {
        setIcon(r.getImageIcon("class.ICON"));
        setMargin( new Insets(0,0,0,0) );
        setSize(200,150);
        setToolTipText(r.getString("POMClassSelectionButton.TIP"));
        setText("    ?    ");
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    public void initPopupWindow()
    {
        // The tree and find panel are built in an operation queued on the session, not here, so
        // findTextField and typeTree stay null until that operation has run; the focus methods
        // below check for that.
        session.queueOperation(new AbstractAIFOperation(r.getString("loadingPopupWindow"))
        {
            public void executeOperation()
            {
                loadPopupWindow();
            }
        });
    }


    public  void asPopupWindowComesUp()
    {
        if(findTextField != null)
            findTextField.requestFocus();
    }



    public void postUp()
    {
        super.postUp();
        if(findTextField != null)
            findTextField.requestFocus();
    }


    private void loadPopupWindow()
    {

        JPanel  pnlMain = getPanel();

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setPopupTitle(r.getString("POMClassSelectionButton.TITLE"));

        JPanel pnl = new JPanel(new VerticalLayout());

        // Listeners are attached before the tree is placed in the popup, and addICSClass decides
        // whether ICS classes appear in it.
        typeTree = new IMANTypesTree(session,false,addICSClass);
        
        addIMANTypesTreeListeners();

        JPanel pnlFind = new JPanel( new HorizontalLayout(5,2,10,7,3) );

        findTextField = new JTextField(32);
        findTextField.addKeyListener(
                new KeyAdapter()
                {
                    public void keyTyped(KeyEvent ke)
                    {
                        // Enter is excluded because it fires the action listener below, which must
                        // step to the next match rather than restart the search.
                        if (ke.getKeyChar() != KeyEvent.VK_ENTER)
                        {
                            bNewFind = true;
                        }
                    }
                }
        );
        findTextField.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        String findText = findTextField.getText();
                        // Blank or whitespace-only text is ignored on Enter; the find button has
                        // no such check and relies on the operation's own empty-string test.
                        if(findText != null  &&  findText.trim().length() > 0)
                        {
                            startSearchOperation();
                        }
                    }
                }
        );

        JButton btnFind = new JButton(r.getImageIcon("findInDisplay.ICON"));
        btnFind.setToolTipText(r.getString("findInDisplayButton.TIP"));
        btnFind.setMargin( new Insets(0,0,0,0) );
        btnFind.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startSearchOperation();
            }
        });

        JButton btnClear = new JButton(r.getImageIcon("clearButton.ICON"));
        btnClear.setToolTipText(r.getString("clearButton.TIP"));
        btnClear.setMargin( new Insets(0,0,0,0));
        btnClear.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clear resets the button, the tree selection and the chosen type, and forces the
                // next search to rebuild its match list.
                setText("    ?    ");
                typeTree.clearSelection();
                selectedType = null;
                bNewFind = true;
                if(findTextField != null)
                    findTextField.requestFocus();
            }
        });

        pnlFind.add("left",findTextField);
        pnlFind.add("left",btnFind);
        pnlFind.add("left",btnClear);

        JScrollPane scrollPane = new JScrollPane(typeTree);

        pnl.add("top",pnlFind);
        pnl.add("top",scrollPane);
        pnl.add("bottom.bind",msgLabel);

        pnlMain.add("Center",pnl);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        this.doClick();
        this.doClick();

        findTextField.requestFocus();
    }

    //Accessors
    public  Object getSelectedType()
    {
        return selectedType;
    }



    /**
     * Shows the type's toString on the button, or for null the placeholder plus a cleared tree
     * selection, then revalidates the parent. The button must already be in a container because
     * getParent() is used unchecked. The field is assigned last, after the display update.
     */
    public  void setSelectedType(Object type)
    {
        if (type != null)
        {
            setText(type.toString());
        }
        else
        {
            setText("    ?    ");

            if(typeTree != null)
                typeTree.clearSelection();
        }
        this.getParent().validate();
        this.getParent().repaint();
        selectedType = type;
    }


    public  AbstractAIFUIApplication getApplication()
    {
        return application;
    }

    /**
     * Formats as index/total followed by the registry's findMsg text, for example 2/5 for the
     * second of five matches.
     */
    private void setFoundMessage(final Integer total, final int index)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(index).append("/").append(total).append(" ").append(r.getString("findMsg"));
        msgLabel.setText(sb.toString());
        msgLabel.validate();
        msgLabel.repaint();
    }

    /**
     * Reports zero matches with the same findMsg suffix.
     */
    private void setNoFoundMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("0 ").append(r.getString("findMsg"));
        msgLabel.setText(sb.toString());
        msgLabel.validate();
        msgLabel.repaint();
    }


    public  void setReadyMessage()
    {
        msgLabel.setText(r.getString("ready"));
        msgLabel.validate();
        msgLabel.repaint();
    }

    public void setStatus( String status )
    {
        msgLabel.setText(status);
        msgLabel.validate();
        msgLabel.repaint();
    }

    public   void setFindTextField(String txt)
    {
        findTextField.setText(txt);
    }


    public  String getFindTextField()
    {
        return findTextField.getText();
    }

    public IMANTypesTree getIMANTypesTree()
    {
    	return typeTree;
    }

    private void addIMANTypesTreeListeners()
    {
        typeTree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent me)
            {
                // Only double-clicks act, and only on a leaf or on an IMANICSClass that
                // canBeQueried; other inner nodes are ignored here.
                if(me.getClickCount() > 1)
                {
                    IMANTypesTree aTree = (IMANTypesTree)me.getSource();
                    TreePath tp = aTree.getSelectionPath();
                    if (tp != null)
                    {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
                        Object userObject = node.getUserObject();
                        if (node.isLeaf() || (userObject != null && (userObject instanceof IMANICSClass) && (((IMANICSClass) userObject).canBeQueried())))
                        {
                            try
                            {
                                // ICS classes are used as stored in the node; any other node is
                                // resolved to a type from its display text through the session,
                                // and a failure is shown in a message box. The popup is posted
                                // down even when that lookup failed.
                                if (userObject != null && userObject instanceof IMANICSClass)
                                {
                                	IMANICSClass anICS = (IMANICSClass)userObject;
                                    setSelectedType(anICS);
                                }else{
                                IMANComponentType aType = session.getTypeComponent(node.toString());
                                setSelectedType(aType);
                                }
                            }
                            catch(Exception ex)
                            {
                                MessageBox.post(ex);
                            }
                            postDown();
                        }
                    }
                }
            }
        });

        typeTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent tse)
            {
                try
                {
                    // A null lead path, meaning the selection was cleared, and the root node are
                    // both treated as no selection.
                    TreePath tp = tse.getNewLeadSelectionPath();
                    DefaultMutableTreeNode node = null;
                    if (tp != null)
                    {
                        node = (DefaultMutableTreeNode)tp.getLastPathComponent();
                    }
                    if (node != null && !(node.isRoot()))
                    {
                        Object userObject = node.getUserObject();
                        if (userObject != null && (userObject instanceof IMANICSClass))
                        {
                        	IMANICSClass anICS = (IMANICSClass)userObject;
                            setSelectedType(anICS);
                        }else{
                        // Unlike the double-click handler, this accepts any non-root node, so
                        // single-selecting an inner node also looks up and sets a type.
                        IMANComponentType aType = session.getTypeComponent(node.toString());
                        setSelectedType(aType);
                        }                            
                    }
                    else
                    {
                      // Resets the fields directly instead of calling setSelectedType(null), which
                      // would also clear the tree selection from inside this selection listener.
                      selectedType = null;
                      setText("    ?    ");
                      getParent().validate();
                      getParent().repaint();
                    }
                }
                catch(Exception ex)
                {
                    MessageBox.post(ex);
                }
            }
        });
    }

    /**
     * Pre-order, depth-first walk that appends every node whose lower-cased text starts with
     * findString, including the starting node itself. The caller lower-cases findString, so the
     * match is a case-insensitive prefix test.
     */
    private void createSearchList(DefaultMutableTreeNode node, String findString)
    {
        if(node.toString().toLowerCase().startsWith(findString))
        {
            nodes.addElement(node);
        }

        for(Enumeration e=node.children(); e.hasMoreElements();)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
            createSearchList(child,findString);
        }
    }

    private void startSearchOperation()
    {
        // The title includes the find text as it was when the operation was queued; the text is
        // read again when the operation runs.
        session.queueOperation(new AbstractAIFOperation(r.getString("findStatus") + " " + findTextField.getText() + "...")
        {
            public void executeOperation() throws Exception
            {
                setStatus(startMessage);
                String findString = findTextField.getText();

                if (bNewFind)
                {
                    // An empty string only stops a fresh search; with an existing list the search
                    // advances even if the field is now empty.
                    if (findString == null || findString.length() == 0)
                    {
                        return;
                    }
                    typeTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    nodes.removeAllElements();
                    createSearchList((DefaultMutableTreeNode)typeTree.getModel().getRoot(), findString.toLowerCase());
                    // The total is appended after the walk, so it counts only matching nodes; for
                    // example three hits give [A, B, C, 3].
                    nodes.addElement(new Integer(nodes.size()));
                    bNewFind = false;
                    typeTree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                // Size 1 means only the count is left: either nothing matched or every match has
                // already been visited. The message then reads zero until a new search rebuilds
                // the list.
                if(nodes.size() <= 1)
                {
                    setNoFoundMessage();
                    session.setReadyStatus();
                    return;
                }

                DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.firstElement();
                TreePath tp = new TreePath(node.getPath());
                typeTree.expandPath(tp);
                // Changing the selection normally also fires the tree selection listener, which
                // sets the type; the explicit setSelectedType below repeats that for the same
                // node.
                typeTree.setSelectionPath(tp);

                Runnable scrollIt = new Runnable()
                {
                    public void run()
                    {
                        typeTree.scrollPathToVisible(typeTree.getSelectionPath());
                    }
                };

                // Scrolling is posted to the Swing event thread with invokeLater rather than done
                // on this operation's thread.
                SwingUtilities.invokeLater(scrollIt);

                Object userObject = node.getUserObject();
                if (userObject != null &&(userObject instanceof IMANICSClass))
                {
                	IMANICSClass anICS = (IMANICSClass)userObject;
                    setSelectedType(anICS);
                }else{
	                IMANComponentType aType = session.getTypeComponent(node.toString());
	                setSelectedType(aType);
                }
                // Removing the head makes the next search select the following match. With [A, B,
                // C, 3], after A is removed pos = 3 - 3 + 1 = 1, after B it is 3 - 2 + 1 = 2, and
                // after C it is 3 - 1 + 1 = 3.
                nodes.removeElementAt(0);
                Integer size = (Integer)nodes.lastElement();
                int pos = size.intValue() - nodes.size() + 1;
                setFoundMessage(size,pos);
                session.setReadyStatus();
            }
        });
    }
}
