package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;
import java.io.File;

/**
 Dataset Viewer
 */
public class DatasetViewer  extends AbstractViewPanel
{
	public DatasetViewer( IMANViewerPanel viewer )
	{
		super( viewer );
		setLayout(new BorderLayout());
	}
	
	/**
	 * Expects an IMANComponentDataset; the download is queued on its session.
	 */
	public void setComponent(Object object)
	{
		IMANComponentDataset dataset=(IMANComponentDataset)object;
		startDatasetComponentDownload (dataset);
	}

	/**
	 Queues the download of the dataset's viewable file
	 @param dataset the dataset to be viewed
	 */
	private void startDatasetComponentDownload(IMANComponentDataset dataset)
	{
		DatasetComponentDownloadOperation operation
			=new DatasetComponentDownloadOperation(dataset);
		dataset.getSession().queueOperation(operation);
	}

	/**
	Downloads the dataset component operation.
	*/
	public class DatasetComponentDownloadOperation extends AbstractAIFOperation
	{
		public IMANComponentDataset component = null;
		/**
		 Constructor
		 @param dataset the dataset to be loaded
		 */
		public DatasetComponentDownloadOperation(IMANComponentDataset dataset)
		{
			this.component = dataset;
		}
		/**
		the load operation
		 */
		public void executeOperation()
		{
		    // Stays true unless a file is fetched and displayed, and in that case the generic view
		    // panel is shown.
		    boolean noFileFound=true;
		    Registry registry = Registry.getRegistry(this);
			component.getSession().setStatus(registry.getString("downloadingViewData"));
			try
			{
				//clear the display while loading
		        getViewer().setLoadingDisplay();
			    String namedRef;
			    String origFileName;
			    // Ordered list of dataset ref names, defined by the registry
			    String[] searchOrder = registry.getStringArray(
			        ( component.getType() + ".VIEWSEARCHORDER" ), ",",
		            registry.getString( "DatasetViewer.VIEWSEARCHORDER" ) );
			    // Named references defined for this dataset type
			    String[] datasetDefNames =
			        component.getDatasetDefinitionComponent().getNamedReferences();
		        // The first search-order name that is a named reference of this dataset and has at
		        // least one file wins. A matching name with no files only ends the inner loop, and
		        // the search goes on with the next name.
		        int i = 0;
		        namedRef = null;
		        origFileName = null;
		        // loop through the search order
			    while ( i < searchOrder.length )
			    {
			        int j = 0;
			        // loop through the dataset definition names to see if we
			       	// have a named reference match
			        while ( j < datasetDefNames.length )
			        {
			            if ( searchOrder[i].equals( datasetDefNames[j] ) )
			            {
			                String[] tmpFileNames = component.getFileNames(
			                    datasetDefNames[j] );
			                if ( tmpFileNames.length > 0 )
			                {
				                // We want to view the first file in the list
			                    namedRef = datasetDefNames[j];
			                    origFileName = tmpFileNames[0];
			                }
			                // Set our while counter so we can get out of here
			                j = datasetDefNames.length;
			            }
			            j++;
			        }
			        if ( origFileName != null )
			        {
			            // A file was found, stop searching
			            break;
			        }
				    i++;
			    }
				if ( namedRef != null )
				{
					// get the file of the specific named reference
				    File fNameFromDBCache =
				        component.getFile( namedRef, origFileName, null );
					//if file is not null, send it to be set as display
					if( fNameFromDBCache != null )
					{
					   	// Display the available file
						getViewer().setComponent( ( Object)fNameFromDBCache );
					    getViewer().setViewPanel( DatasetViewer.this );
						noFileFound=false;
					}
				}
				//failover when no viewable file was found
				if( noFileFound )
				{
					getViewer().setGenericViewPanel();
				}
			}
			catch(Exception ex)
			{
				// Any exception, including one from the lookups above, shows the no-license
				// display. The status line is cleared afterwards in both cases.
				getViewer().setNoPortalViewerLicense();
			}
			component.getSession().setStatus(null);
		}
	}
}
