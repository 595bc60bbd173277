/*
 * Searches a RelationRulePanel type tree for the static RelationRulePanel.typename pattern. It
 * collects the matches into the panel's search results vector, then selects, expands and scrolls
 * to the first match. It also records that match's text and user object on the panel and notifies
 * listeners of the selection. Any exception is shown in a message box on the owner's desktop.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.util.MessageBox;

import java.awt.Cursor;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TypeSearchOperation extends AbstractAIFOperation 
{
    final RelationRulePanel.TypeTreePanel panel;
  
    TypeSearchOperation( RelationRulePanel.TypeTreePanel panel)
    {
	super();
	this.panel = panel;
    }
    
    /**
     * Searches the type tree for the current type name and selects the first match.
     */
    public void executeOperation() 
    {
        try 
        {
	  String pattern = RelationRulePanel.typename;

	  // A null or empty pattern returns before the cursor or the results are touched.
	  if (pattern == null || pattern.length() == 0) return;

	  panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	  // The results are cleared, then filled with the matches found from the root, and finally a
	  // trailing Integer count is appended; with three matches the vector becomes [m1, m2, m3, 3],
	  // of size four.
	  RelationRulePanel.TypeTreePanel.getSearchResults(panel).removeAllElements();
	  panel.createSearchList((DefaultMutableTreeNode) RelationRulePanel.TypeTreePanel.getTree(panel).getModel().getRoot(), pattern);
	  RelationRulePanel.TypeTreePanel.getSearchResults(panel).addElement(new Integer(RelationRulePanel.TypeTreePanel.getSearchResults(panel).size()));

	  panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	  if (RelationRulePanel.TypeTreePanel.getTree(panel).isSelectionEmpty()) 
	  {
	    panel.startSearchOperation();
	  }

	  // A size of one or less means the vector holds only the count entry, so there is nothing to
	  // select.
	  if (RelationRulePanel.TypeTreePanel.getSearchResults(panel).size() <= 1) return;
	  DefaultMutableTreeNode cmpNode = (DefaultMutableTreeNode) RelationRulePanel.TypeTreePanel.getSearchResults(panel).firstElement();
	  TreePath path = new TreePath(cmpNode.getPath());

	  // expand and show selection of search result
      
	  RelationRulePanel.TypeTreePanel.getTree(panel).expandPath(path);
	  RelationRulePanel.TypeTreePanel.getTree(panel).setSelectionPath(path);
	  // Scrolling is deferred to the event thread and reads the selection again after the expand
	  // and select calls.
	  SwingUtilities.invokeLater(
		new Runnable()
		{
		  public void run()
		  {
		    TreePath path = RelationRulePanel.TypeTreePanel.getTree(panel).getSelectionPath();
		    RelationRulePanel.TypeTreePanel.getTree(panel).scrollPathToVisible(path);
		  }
		});
          
          RelationRulePanel.TypeTreePanel.setSelectedText(panel, cmpNode.toString());
          RelationRulePanel.TypeTreePanel.setSelectedValue(panel, cmpNode.getUserObject());
      
          panel.notifySelection(true);
      
	  // The first match is removed from the front, so three matches leave [m2, m3, 3].
	  RelationRulePanel.TypeTreePanel.getSearchResults(panel).removeElementAt(0);
        }	  
        catch (Exception ex) 
        {
	  MessageBox.post(RelationRulePanel.TypeTreePanel.getOwner(panel).app.getDesktop(), ex);
        }
        
    }
           
}
