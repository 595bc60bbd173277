/*
 * A Swing tree node that stands for one markup layer, or for the root of a layer list, and ties
 * that layer to a viewer panel and a markup dataset. For 3D nodes it drives the JT viewer directly
 * by layer index to load, show, hide, activate and remove layers. Saving and renaming both remove
 * the layer's file from the dataset and the disk, then write a fresh file from the viewer into the
 * working directory, wait for it to appear, and attach it to the dataset. 2D nodes skip the viewer
 * calls but still go through the file and dataset steps.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.IMANTwoDViewer;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.JTViewer;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * MarkupLayerTreeNode is the DefaultMutableTreeNode representing a markup layer
 * in the markup layer tree.
 */

public class MarkupLayerTreeNode extends DefaultMutableTreeNode
{
    /**
     * Receives all layer calls: the embedded JT viewer when a BOMLineViewer is passed in,
     * otherwise the panel itself. 3D paths cast it to JTViewer, so a 3D node needs one here.
     */
    protected AbstractViewPanel viewer = null;
    /**
     * Set only for a BOMLineViewer; used to bracket file writing with the anchor-part calls.
     */
    protected AbstractViewPanel treeViewer = null;
    
    /**
     * deleteLayerFile skips a null dataset, but createNewMarkupLayer calls getType on it without a
     * check.
     */
    protected IMANComponentDataset mkDataSet = null;

    protected File layerFile = null;
    protected String workingDir = null;
    protected String layerName;
    /**
     * Viewer index of this layer; -1 while not loaded.
     */
    protected int layerIndex;

    public static int VIEWER_3D_TYPE = 1;
    public static int VIEWER_2D_TYPE = 0;

    private boolean checked = false;
    private boolean isLayerLoaded = false;
    private boolean isRoot = false;
    private boolean isActiveLayer = false;
    private int nodeType;

    private Registry reg = null;

    /**
     * The constructor creates a layer node in the tree.
     * layerIndex denotes the layers index. layerFile holds the
     * file for this layer.
     * @param nodeType - 0 Viewer_2D_TYPE or 1 Viewer_3D_TYPE
     */
    
    public MarkupLayerTreeNode(AbstractViewPanel aTreeViewer,
									IMANComponentDataset inDataSet, 
									String initWorkingDir ,
									String initName,
									File initFile,
									int initIndex, 
									int nodeType )
    {
		if( aTreeViewer instanceof BOMLineViewer  )
		{
			treeViewer = aTreeViewer;
			viewer = ((BOMLineViewer)aTreeViewer ).getJtViewer();
		}
		else
		{
			viewer = aTreeViewer;
		}
		mkDataSet = inDataSet;
        reg = Registry.getRegistry(this);
        workingDir = initWorkingDir;
        this.nodeType = nodeType;
        // Any index below -1, such as -2, marks the root; -1 and above are layer nodes.
        if( initIndex < -1 )
        {
            isRoot = true;
        }
        layerFile = initFile;
        layerIndex = initIndex;
        layerName = initName;
        setUserObject(layerName);
    }

    /**
     * The model is stored as the user object of an ancestor: the parent for the root, the
     * grandparent for a layer node. A missing ancestor gives a NullPointerException.
     */
    public TreeModel getTreeModel()
    {
        if(isRoot)
            return (TreeModel)((DefaultMutableTreeNode)getParent()).getUserObject();
        else
            return (TreeModel)((DefaultMutableTreeNode)getParent().getParent()).getUserObject();
    }

    /**
     * Only the field changes; the user object, the viewer layer and the file keep the old name.
     */
    public void setNodeName( String name )
    {
        layerName = name;
    }

    /**
     * The viewer's layer name is changed only when the 3D layer has no unsaved changes. When the
     * old file is removed from the dataset, a new file is saved under the new name.
     */
    public void renameLayerName(String newName)
    {
        // A dirty 3D layer keeps its viewer name, yet its file is still replaced. The node name
        // changes only if the old file was removed.
        boolean updatedLayer = false;
        if(nodeType == VIEWER_3D_TYPE)
                updatedLayer = ((JTViewer)viewer).getDirtyLayer(layerIndex);

        if(!updatedLayer)
        {
            if(nodeType == VIEWER_3D_TYPE)
                ((JTViewer)viewer).setLayerName(layerIndex, newName);
        }
        deleteLayerFile();
        // deleteLayerFile clears layerFile only on success, so a non-null value means removal
        // failed and was already reported; the old name is kept.
        if(layerFile != null)
            return;
        createNewMarkupLayer(newName);

        layerName = newName;
    }

    
    public boolean isNodeDirty()
    {
        if(nodeType == VIEWER_3D_TYPE)
            return ((JTViewer)viewer).getDirtyLayer(layerIndex);
        return false;
    }

    /**
     * A 2D node, or a viewer with no active layer, counts as active; otherwise names are compared,
     * e.g. active "A" and layerName "B" gives false.
     */
    public boolean isNodeActive()
    {
        String activeLayerName = null;
        if(nodeType == VIEWER_3D_TYPE)
            activeLayerName = ((JTViewer)viewer).getActiveLayer();

        if(activeLayerName == null)
            isActiveLayer = true;
        else if(layerName.equals(activeLayerName))
            isActiveLayer = true;
        else
            isActiveLayer = false;
        return isActiveLayer;
    }

    public void setNodeActive(boolean aActive)
    {
		// Only a loaded 3D layer is pushed to the viewer; passing false just clears the flag.
		if( aActive && nodeType == VIEWER_3D_TYPE && layerIndex > -1 )
		{
			((JTViewer)viewer ).setActiveLayer(layerIndex);
		}
		isActiveLayer = aActive;
    }

    public TreePath getTreePath()
    {
        return new TreePath(this.getPath());
    }


    public String getLayerName()
    {
        return layerName;
    }

    public File getLayerFile()
    {
        return layerFile;
    }

    /**
     * Get node layer index
     * @return layer index, -1 if not loaded, -2 if Root
     */
    public int getLayerIndex()
    {
        return layerIndex;
    }

    public void setLayerIndex( int aIndex )
    {
        layerIndex = aIndex;
    }


    /**
     * Does nothing without a file. The type string picks the dataset reference to remove.
     */
    public void deleteLayerFile()
    {
        if( layerFile == null )
        {
          return;
        }
        Object markups = null;
        String types [] = null;

        if( nodeType == VIEWER_3D_TYPE )
        {
           types = new String[1];
           types[0] = "3DMarkup";
        }
        else if( nodeType == VIEWER_2D_TYPE )
        {
            types = new String[1];
            types[0] = "Markup";
        }

        String sFileName = layerFile.getName();
        String  names[] = new String[1];
        names[0] = sFileName;

        try
        {
            // With no dataset the removal is skipped but the local file is still deleted.
            if( mkDataSet != null )
                mkDataSet.removeFiles(names, types);
        }
        catch(IMANException imanexception)
        {
            imanexception.printStackTrace();
            MessageBox.post(imanexception);
            // On failure the file stays on disk and layerFile stays set, which callers test.
            return;
        }
        // The local file is deleted only after it was removed from the dataset.
        layerFile.delete();
        layerFile = null;
    }


    /**
     * Saves the viewer layer to a file in the working directory and waits
     * until the file has been written.
     *
     * @param  layer             Specified layer name.
     * @return                   the layer file
     */
    public File createNewMarkupLayerFile( String layer )
    {
        // Shadows the field; the caller decides whether to store the result.
        File layerFile = null;

        String newLayerFileName = null;
        if(nodeType == VIEWER_3D_TYPE)
            newLayerFileName = JTViewer.modifyFileNameExt(layer);
        else if(nodeType == VIEWER_2D_TYPE)
            newLayerFileName = IMANTwoDViewer.modifyFileNameExt(layer);

		// The anchor string is replaced before the write and restored by reloadAnchorParts
		// afterwards.
		if( treeViewer != null && treeViewer instanceof BOMLineViewer )
		{

			((BOMLineViewer)treeViewer ).replaceAnchorPartString();
		}

        // workingDir is joined without a separator, so it must end with one.
        String filePath = new StringBuffer(100).append(workingDir).append(newLayerFileName).toString();

        layerFile = new File( filePath );
        // Removing an old file lets the wait loop see only the new write; deleteOnExit is set only
        // in that case.
        if (layerFile.exists())
        {
            layerFile.delete();
            layerFile = null;
        }

        // Only 3D writes through the viewer; for 2D nothing here writes the file, so the loop
        // waits until it appears or times out.
        if(nodeType == VIEWER_3D_TYPE)
            ((JTViewer)viewer).saveLayer(layerIndex, filePath);

        // Timeout in milliseconds: 30000 ms polled every 250 ms is about 120 checks.
        int i = 30000;

        // Wait for file
        long startTime = System.currentTimeMillis();

        long waitStart = startTime;

        if(layerFile == null)
        {
            layerFile = new File(filePath);
            layerFile.deleteOnExit();
        }
        // Check the file size to verify creation
        do
        {
            try
            {
                // A file counts as written once it holds at least one byte.
                if(layerFile.exists() && layerFile.length() >= 1L)
                    break;
                Thread.sleep(250L);
            }
            catch(Exception e)
            {
                if (Debug.isOn("JTViewer")) System.out.println("Timing Error - Can not create temporary file" + filePath);
                // An interrupt or other exception ends the wait with no message unless debug
                // output is on.
                break;
            }
            if(System.currentTimeMillis() - waitStart > i)
            {
                // On timeout the File is still returned even if it was never written.
                MessageBox.post(reg.getString("Time_out_for_create_dataset"),
                        reg.getString("Error"), MessageBox.ERROR);
                break;
            }
        } while (true);
		// Pairs with replaceAnchorPartString above.
		if( treeViewer != null && treeViewer instanceof BOMLineViewer )
		{

			((BOMLineViewer)treeViewer ).reloadAnchorParts();
		}

        return layerFile;
    }

    public void saveLayer()
    {
        // A clean 3D layer only gets a warning; the file is still rewritten.
        if( nodeType == VIEWER_3D_TYPE )
        {
            boolean isNewLayer = ((JTViewer)viewer).getDirtyLayer(layerIndex);
            if(!isNewLayer)
                MessageBox.post(reg.getString("There_is_no_new_markup_to_save"),
                        reg.getString("Warning"),
                        MessageBox.WARNING);
        }
        deleteLayerFile();
        if(layerFile != null)
            return;
        createNewMarkupLayer(layerName);
    }
    
    public void createNewMarkupLayer(String layer)
    {
        // The new file is stored on the node before it is attached to the dataset.
        layerFile = createNewMarkupLayerFile(layer);
        if(layerFile == null)
            return;

        String layerFileName = layerFile.getPath();

        String[] fileNames = { layerFileName };
        // The file keeps the dataset's own type, with "Plain" and a 3DMarkup or Markup reference.
        // Errors are shown, not thrown, and layerFile stays set.
        String[] fileImanTypes = { mkDataSet.getType() };
        String[] fileDatasetTypes = null;

        if(nodeType == VIEWER_3D_TYPE)
            fileDatasetTypes = new String[]{ "Plain" };
        else if(nodeType == VIEWER_2D_TYPE)
            fileDatasetTypes = new String[]{ "Plain" };

        try
        {
            String[] fileTypes = null;
            if(nodeType == VIEWER_3D_TYPE)
                fileTypes = new String[] { "3DMarkup" };
            else if(nodeType == VIEWER_2D_TYPE)
                fileTypes = new String[] { "Markup" };

			mkDataSet.setFiles( fileNames, fileImanTypes, fileDatasetTypes, fileTypes );
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * Loads and shows the JT markup layer if addToParent == true,
     * otherwise hides and unloads it.
     */
    
    public void loadMarkupLayer(boolean addToParent )
    {
		if( addToParent )
		{
			// A loaded layer is only made visible again.
			if( isLayerLoaded )
			{
				if( layerIndex > -1 && nodeType == VIEWER_3D_TYPE )
				{
					((JTViewer)viewer ).setLayerVisibility(layerIndex, addToParent );
				}
			}
			else
			{
				if( layerFile != null && nodeType == VIEWER_3D_TYPE )
				{
					((JTViewer)viewer ).loadLayerFile3D( layerFile.getAbsoluteFile().getAbsolutePath() );
				}
				if( nodeType == VIEWER_3D_TYPE )
				{
					// Assumes the load left the new layer active, and takes its name and index
					// from the viewer.
					layerName = ((JTViewer)viewer ).getActiveLayer();
					layerIndex = ((JTViewer)viewer ).getLayerIndex( layerName );
					((JTViewer)viewer ).setLayerVisibility(layerIndex, true );
				}
				// 2D nodes are marked loaded without any viewer call.
				isLayerLoaded = true;
			}
		}
		else	// remove layer
		{
			// Unloading needs a valid index; the index is reset to -1 so later viewer calls skip
			// this node.
			if( isLayerLoaded && layerIndex > -1 )
			{
				if( nodeType == VIEWER_3D_TYPE )
				{
					((JTViewer)viewer ).setLayerVisibility( layerIndex, false );
					((JTViewer)viewer ).removeLayer( layerName );
				}
				layerIndex = -1;
				isLayerLoaded = false;
			} 
		}
    }

    public void setLayerVisible(boolean b)
    {
		// Loading shows the layer, so setLayerVisible(false) on an unloaded node first loads it
		// and then hides it.
		if( !isLoaded() )
		{
			loadMarkupLayer(true);
		}
		if( layerIndex > -1 && nodeType == VIEWER_3D_TYPE )
		{
			((JTViewer)viewer ).setLayerVisibility(layerIndex, b );
		}
    }

    /**
	 * Is markup layer loaded
     * @return true - loaded, false otherwise
     */
    public boolean isLoaded()
    {
        return isLayerLoaded;
    }

    public void setLayerLoaded( boolean aLoaded )
    {
        isLayerLoaded = aLoaded;
    }

    public boolean getChecked()
    {
        return checked;
    }

    public void setChecked(boolean b)
    {
        checked = b;
    }

    public boolean isRoot()
    {
        return isRoot;
    }

    public String toString()
    {
	
        // The tree shows this text, with a registry label before the name that differs for the
        // root.
        return isRoot ? reg.getString("Markup_layers_for") + layerName : reg.getString("Layer_name") + layerName;
    }
}
