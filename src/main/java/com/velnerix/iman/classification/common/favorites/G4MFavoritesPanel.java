/*
 * Panel that shows a favorites tree under a title bar and an Add button, with the tree rooted at a
 * cookie folder named from the registry. Each Add click opens a new G4MAddFavoriteDialog on the
 * same session, entry key and root, and registers the panel's tree as both its create and its
 * delete listener, so additions reach the tree. The tree subclass builds tooltips for non-folder
 * entries: it finds the node's entry in its parent folder's cookie and picks one of two registry
 * messages from the entry's second field.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * This class represents Favorites Panels for all the applications which can decorate this.
 */
public class G4MFavoritesPanel extends JPanel
{
    private AbstractG4MContext m_context;
    private G4MFavoritesTree m_jTree;
    private G4MFavoritesTitleBar m_titleBar;
    /**
     * First taken from the context; initializePanel then replaces it with the application's
     * session, which the tree and every add dialog receive.
     */
    private IMANSession session;    
    /**
     * Root of the favorites folders; the tooltip code also uses it as the cookie directory for
     * entries directly under the root node.
     */
    private File favoritesRoot;
    private G4MRegistry m_registry;
    private Registry appReg;    
    private AbstractG4MApplication m_g4mApp;
    /**
     * Key of the cookie string arrays read for tooltips; it is computed once, by setPreferenceStr.
     */
    private String entryKey;    
    private JScrollPane scrolltree;
    
    
    /**
    * Creates a new <code>G4MFavoritesPanel</code> instance.
    * @param context <code>AbstractG4MContext</code>
     */
    public G4MFavoritesPanel(AbstractG4MContext context)
    {
        this.m_context = context;
        session = m_context.getSession();
        // Runs before initializePanel, so m_g4mApp is still null and the key comes from the
        // session's runtime class. For example, an IMANSession gives
        // "com.velnerix.iman.kernel.IMANSession.G4MFavoritesEntries". With a null session,
        // entryKey stays null.
        setPreferenceStr();
        initializePanel();
    }
    
    /**
     * Builds the preference key under which the favorite entries are stored.
     */
    public void setPreferenceStr()
    {
        // The application's class name takes precedence over the session's; when both are null,
        // entryKey keeps its previous value.
        if ( m_g4mApp != null )
            entryKey = m_g4mApp.getClass().getName() + "."
                       + "G4MFavoritesEntries";
        else if( null != session )
            entryKey = session.getClass().getName() + "."
                       + "G4MFavoritesEntries";
        
    }
    
    private void initializePanel()
    {
        // The context's application must be an AbstractG4MApplication, or this cast throws
        // ClassCastException.
        m_g4mApp = (AbstractG4MApplication) m_context.getApplication();
        session = (IMANSession) m_g4mApp.getSession();
        m_registry = new G4MRegistry(m_context);
        appReg = m_registry.getRegistry();
        // The folder returned here is the root passed to the tree and to every add dialog.
        favoritesRoot=Cookie.createCookieFolder(appReg.getString(
                                                   "G4MFavorites"), true);
        
        m_titleBar = new G4MFavoritesTitleBar(m_context);
        setLayout(new BorderLayout());
        
        JPanel mainPanel= new JPanel(new VerticalLayout(2,0,0,0,0));
        mainPanel.add("top.bind",m_titleBar);
        
                
        JPanel mainSubPanel=new JPanel(new HorizontalLayout(0,0,0,0,0));

        JButton addFavoriteButton = new JButton(appReg.getString("addButton"),
                                            appReg.getImageIcon(
                                            "FavoriteaddButton.ICON")); 
        
        addFavoriteButton.setMargin(new Insets(2,1,2,1));
        mainSubPanel.add("left.bind", addFavoriteButton);
        mainPanel.add("top.bind",mainSubPanel);
        add( "North", mainPanel);
        
        addFavoriteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
        					// m_jTree is read when the button is clicked; it is assigned further
        					// down in this method, before any click can occur.
        					G4MAddFavoriteDialog addToFavorites=new G4MAddFavoriteDialog( m_context,session,entryKey,favoritesRoot,true );
                              addToFavorites.addFavoritesNodeCreateListener(m_jTree);
			                  addToFavorites.addFavoritesNodeDeleteListener(m_jTree);
        					  addToFavorites.pack();
                              UIUtilities.centerToScreen(addToFavorites);
							  // setSize runs after pack and centering, so the dialog is 400 by 200
							  // but is placed using its packed size.
							  addToFavorites.setSize(400,200);
                              addToFavorites.show(); 
        				   
                                
            }
        });
        
        m_jTree = new G4MFavoritesTree( m_context,session,entryKey,favoritesRoot,true )
        {
            public String getToolTipText(MouseEvent evt)
            {
                ToolTipManager.sharedInstance().registerComponent( m_jTree );
                
                AIFTreeNode node = null;
                File dir = null;
                String nodeName = null;
                String str = null;
                
                
                // Tooltips are null for a missing event, a point off any row, the root node and
                // folder nodes (File user objects).
                if(evt == null)
                    return null;
                TreePath selPath = m_jTree.getPathForLocation(evt.getX(), 
                                                              evt.getY());
                if(selPath == null)
                    return null;

                else
                {
                    node = (AIFTreeNode) selPath.getLastPathComponent();
                    if(node.isRoot())
                        return null;
                    else
                    {
                        nodeName = node.toString();
                        AIFTreeNode tnode = (AIFTreeNode)node.getParent();
                        
                        // A non-root parent must carry a File user object; top-level entries read
                        // the root folder's cookie.
                        if(!tnode.isRoot())
                            dir = (File)tnode.getUserObject();
                        else
                            dir = favoritesRoot;
                        
                        if(node.getUserObject() instanceof File)
                            return null;
                        else
                        {
                            Cookie cookie = Cookie.getCookie(dir.getName(), dir);
                            String keyStr = G4MFavoritesPanel.this.entryKey;
                            String containerList[] = cookie.getStringArray(keyStr);
                            // An entry is chosen when any of its "|"-separated tokens equals the
                            // node name, ignoring case. break leaves only the inner loop, so when
                            // several entries match, the last one wins.
                            for(int i=0; i<containerList.length; i++)
                            {
                                String userObjectStr = containerList[i];
                                StringTokenizer st = new StringTokenizer(userObjectStr, "|");
                                while(st.hasMoreTokens())
                                {
                                    if((st.nextToken()).equalsIgnoreCase(nodeName))
                                    {
                                        str = containerList[i];
                                        break;
                                    }
                                } 
                            }
                            StringTokenizer st = new StringTokenizer(str, "|");
                            String[] subStr = new String[st.countTokens()];
                           
                            // tokens are stored in reverse order
                            for(int i=subStr.length-1; i>=0; i--)
                            {
                                subStr[i] = st.nextToken();
                            }
                            
                            String toolTipMessage = null;
                            // subStr[length-2] always holds the entry's second token. For
                            // "Bolts|true|P", subStr is {P, true, Bolts}, index 1 is "true" and
                            // TIP1 is chosen; any other value gives TIP2.
                            if(subStr[subStr.length - 2].equalsIgnoreCase("true"))
                                toolTipMessage = G4MFavoritesPanel.this.appReg.getString("g4mFavorites.TIP1");
                            else
                                toolTipMessage = G4MFavoritesPanel.this.appReg.getString("g4mFavorites.TIP2");
                                
                            return toolTipMessage;
                        }
                    }       	
                }
            }
        };
        
        scrolltree = new JScrollPane(m_jTree);
        add("Center",scrolltree);
    }
}
