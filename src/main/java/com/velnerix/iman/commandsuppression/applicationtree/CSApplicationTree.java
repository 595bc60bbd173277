/*
 * Shows a tree whose root is titled from the registry, with one child node per application class
 * name that the registry lists. Express users get the express list instead. The Database Utilities
 * application is added only when the authenticator authorizes it, and the root is then expanded so
 * the children show.
 */
package com.velnerix.iman.commandsuppression.applicationtree;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Registry;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CSApplicationTree
    extends JTree
{
    private IMANSession    session;
    private Registry       appReg;

    public CSApplicationTree(IMANSession session_i)
    {
        session = session_i;
        
        // Initialize the tree

        setCellRenderer(new CSApplicationTreeCellRenderer());
        setRootVisible(true);
        setRoot();
        // A negative row height lets each row take its height from the renderer.
        setRowHeight(-1);
    }

    private void setRoot()
    {
        AIFAuthenticator    authenticator = session.getAuthenticator();
        appReg = Registry.getRegistry(this);

        CSApplicationTreeNode rootNode = new CSApplicationTreeNode(
                                 appReg.getString("APPLICATIONTREE.TITLE"));
        setModel(new DefaultTreeModel(rootNode));

        String[] names = appReg.getStringArray("IMAN_CS.APPLICATIONS");
        //run express version if user is express customer
        if (ExpressPreferenceCheck.getInstance().isExpressUser())
        {
	        names = appReg.getStringArray("IMAN_CS.EXPRESS_APPLICATIONS");
        }
        
        // index counts only the nodes actually inserted, so a skipped entry leaves no gap. For [A,
        // DB, C] with DB not authorized, A goes in at 0 and C at 1.
        int i, count, index = 0;
        for (i = 0, count = names.length; i < count; i++)
        {
          // Only this one application is checked for authorization; every other listed name is
          // added without a check.
          if (names[i].equals("com.velnerix.iman.databaseutilities.DatabaseUtilitiesApplication"))
          {
            if (authenticator.isApplicationAuthorized(null, names[i]) == false)
            {
    	              continue;
            }
          }

		  rootNode.insert(new CSApplicationTreeNode(names[i]), index++);
        }

        TreePath rootPath = new TreePath(rootNode.getPath());

        if (isCollapsed(rootPath) == true)
        {
            expandPath(rootPath);
        }
    }
}
