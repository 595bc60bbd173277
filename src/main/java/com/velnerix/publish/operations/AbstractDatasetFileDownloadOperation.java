/*
 * Downloads a dataset's named-reference files into a local cache folder and reports the result to
 * registered listeners. downloadFile returns the path of the first file, or null when there is no
 * dataset, no file or an error. Listeners get the file array on success and null when nothing was
 * found.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.publish.common.InterfaceFilesLoadedListener;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.File;
import java.util.Vector;

public abstract class AbstractDatasetFileDownloadOperation extends AbstractAIFOperation
{
    protected IMANComponentDataset dataset;
    protected String namedReferenceName;
    protected Vector listeners;

    public AbstractDatasetFileDownloadOperation(IMANComponentDataset dataset, String namedReferenceName)
    {
        super();
        this.dataset = dataset;
        this.namedReferenceName = namedReferenceName;
    }

    public String downloadFile()
    {
        if(dataset == null)
        	return null;

        Registry registry = Registry.getRegistry(this);

        dataset.getSession().setStatus(registry.getString("downloadingData"));
        String fname = null;
        try
        {
            String folder = registry.getString("PortalViewer_Cache", System.getProperty("java.io.tmpdir"));
            File[] files = null;
            try
            {
            	// A NullPointerException from getFiles is swallowed, so it is treated the same as
            	// finding no files.
            	files = dataset.getFiles(namedReferenceName, folder);
            }
            catch(NullPointerException npe)
            {
            }

            // Only the first file's existence is checked and only its path is returned, though
            // listeners receive the whole array.
            if(files != null && files.length > 0 && files[0].exists())
			{
            	fname = files[0].getPath();
				informListeners(files);
            }
			else
				informListeners(null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
		catch (UnsatisfiedLinkError ule)
		{
		   // Native-library errors are posted as well; on either error path the listeners are not
		   // told.
		   MessageBox.post(ule.getMessage(), registry.getString("ERROR", "Error"), MessageBox.ERROR);
		}

        dataset.getSession().setStatus(null);

        return fname;
    }

	public void addFilesLoadedListener(InterfaceFilesLoadedListener l)
	{
		// The listener list is created lazily, and a listener added twice is kept once.
		if(listeners == null)
			listeners = new Vector();
		if(!listeners.contains(l))
			listeners.add(l);
	}

	private void informListeners(File[] sourceFiles)
	{
		if(listeners != null)
			for(int i = 0; i < listeners.size(); i++)
				((InterfaceFilesLoadedListener) listeners.elementAt(i)).filesLoaded(sourceFiles);
	}
}
