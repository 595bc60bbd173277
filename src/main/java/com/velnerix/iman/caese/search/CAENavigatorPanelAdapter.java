/*
 * Navigator panel for the CAE search dialog that, in valueChanged, records identifiers of the
 * selected components in two public vectors. CAESearchDialogPanel's add button reads these vectors
 * back and pairs their entries by index. Each constructor turns off the tree popup menu and
 * switches the tree to single-row selection when asked to.
 */
package com.velnerix.iman.caese.search;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;

import java.util.Vector;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeSelectionModel;

public class CAENavigatorPanelAdapter
    extends NavigatorPanel
{
    /**
     * Holds item IDs for item revisions and items, and object names for datasets, in selection
     * order.
     */
    public Vector vecSelectedIDs;
    /**
     * Holds revision IDs for item revisions and revision numbers for datasets. Plain items add
     * nothing here, so this vector can be shorter than vecSelectedIDs.
     */
    public Vector vecSelectedRevIDs;

	public static final Integer SINGLE_SELECTION = new Integer(1);
	public static final Integer MULTIPLE_SELECTION = new Integer(-1);

    public CAENavigatorPanelAdapter( AbstractAIFUIApplication application, SearchCriteriaPanel metaPanel, Integer selection ) {
        super( application, metaPanel );

        navigatorTree.setPopupMenuEnabled(false);
		// The selection argument is compared by reference, so single selection is set only when
		// the caller passes the SINGLE_SELECTION constant itself. Any other value leaves the
		// tree's default mode.
		if (selection == SINGLE_SELECTION) {
			navigatorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
    }

    public CAENavigatorPanelAdapter( AbstractAIFUIApplication application,
                                     IMANComponent component,
                                     String[] displayPropertyNames,
                                     String[] searchCriteriaNames, 
									 Integer selection) {
        super( application, component, displayPropertyNames, searchCriteriaNames );
        navigatorTree.setPopupMenuEnabled(false);
        if (selection == SINGLE_SELECTION) {
            navigatorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}    
    }

    public CAENavigatorPanelAdapter( AbstractAIFUIApplication application, IMANComponent component, Integer selection ) {
        super( application, component );
        navigatorTree.setPopupMenuEnabled(false);
		if (selection == SINGLE_SELECTION) {
			navigatorTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		}    
    }

    public void valueChanged( TreeSelectionEvent e ) {
        super.valueChanged( e );
        // Any exception while reading properties is logged and empties both vectors, so no partly
        // filled selection is kept.
        try
        {
            AIFComponentContext[] aryCmpContxs = navigatorTree.getSelectedContexts();
            // Falls back to the item revision tree when the navigator tree reports no selection.
            if(aryCmpContxs == null && itemRevisionTree != null)
                aryCmpContxs = itemRevisionTree.getSelectedContexts();
            // With no selected contexts the vectors are not rebuilt, so they keep the IDs from the
            // previous selection.
            if( aryCmpContxs != null && aryCmpContxs.length>=1 )
            {
                vecSelectedIDs = new Vector();
                vecSelectedRevIDs = new Vector();
                for( int inx=0; inx<aryCmpContxs.length; inx++ )
                {
                    // Revisions are checked before IMANComponentItem, so a revision adds both its
                    // item ID and its revision ID. Example: revision A/1 and a dataset D at
                    // revision number 2 give IDs [A, D] and revision IDs [1, 2]. Component types
                    // other than these three are skipped.
                    if(aryCmpContxs[inx].getComponent() instanceof IMANComponentItemRevision)
                    {
                        vecSelectedIDs.add( ( ( IMANComponentItemRevision )
                                         aryCmpContxs[inx].getComponent() ).
                                         getProperty( "item_id" ) );
                        vecSelectedRevIDs.add( ( ( IMANComponentItemRevision )
                                         aryCmpContxs[inx].getComponent() ).
                                         getProperty( "item_revision_id" ) );
                    }
                    else if(aryCmpContxs[inx].getComponent() instanceof IMANComponentItem)
                    {
                        // A plain item makes the two vectors differ in size, which the add button
                        // treats as nothing to add.
                        vecSelectedIDs.add( ( ( IMANComponentItem )
                                         aryCmpContxs[inx].getComponent() ).
                                         getProperty( "item_id" ) );
                    }

                    else if(aryCmpContxs[inx].getComponent() instanceof IMANComponentDataset)
                    {
                        vecSelectedIDs.add( ( ( IMANComponentDataset )
                                        aryCmpContxs[inx].getComponent() ).
                                        getProperty( "object_name" ) );
                        vecSelectedRevIDs.add( ( ( IMANComponentDataset )
                                        aryCmpContxs[inx].getComponent() ).
                                        getProperty( "revision_number" ) );

                    }
                }
            }

        } catch(Exception ex) {
            vecSelectedIDs = new Vector();
            vecSelectedRevIDs = new Vector();
            ex.printStackTrace();
        }
    }

}
