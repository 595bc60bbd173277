package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel.DataSourceTree;
import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel.EintDataSource;
import com.velnerix.util.MessageBox;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Operation that loads the data sources into the data source tree.
 */
class DataSourceLoadOperation extends AbstractAIFOperation
{
    private final DataSourceTree tree;

    /**
     * Constructor.
     *
     * @param tree          tree displaying data sources
     * @param messageString a descriptive name for this operation
     */
    DataSourceLoadOperation( DataSourceTree tree, String messageString )
    {
        super( messageString );
        this.tree = tree;
    }
    
    @SuppressWarnings("unchecked")
    public void executeOperation()
    {
        // Retrieve the data sources and add them to the tree
        
        try
        {
	    	// Counts only the nodes actually inserted, so skipped sources leave no gaps. For
	    	// example, with A (SQLNetAdapter) and B, B goes in at index 0.
	    	int indexInTree = 0;
	        Vector<EintDataSource> allSources = tree.transServer.getDataSources();
	        // A null or empty list leaves the tree untouched and the root collapsed.
	        if ( allSources != null && allSources.size() > 0 )
	        {
	            int maxNum = allSources.size();
	            EintDataSource[] allSourcesArray = 
	            			allSources.toArray(new EintDataSource[maxNum]);
	            
	            // Sorted by display name ignoring case, so "alpha" comes before "Beta".
	            Arrays.sort( allSourcesArray, new DataSourceNameComparator(this) );
	            
	            // Load the Data Sources into the tree
	            for( int i = 0; i < maxNum; i++ )
	            {
	            	// Get the data source adapter name
	            	String adapterName = allSourcesArray[i].getExternalDataSource().getAdapterName();
	            	// The adapter name is compared ignoring case, so "sqlnetadapter" is skipped
	            	// too.
	            	if( adapterName.compareToIgnoreCase( "SQLNetAdapter") == 0 )
            		{
	            		continue;	// Skip data sources using the SQLNetAdapter
	            	}

	                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(allSourcesArray[i]);
	                tree.treeModel.insertNodeInto(newNode, tree.root, indexInTree);
	                indexInTree++;
	            }
	            
	            // Expand the root node
	            tree.expandRow(0);
	        }
        }
        catch (Exception e)
        {
            // Falls back to toString when the exception has no message.
            String errorMessage = e.getMessage();
            MessageBox.post(tree.transServer.desktop, 
            	(errorMessage != null) ? errorMessage : e.toString(), 
            	tree.registry.getString("messageBox.TITLE"), MessageBox.ERROR);
        }
    }
}
