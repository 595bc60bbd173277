/*
 * Opens the selected dataset's ".h3d" file with its "HyperViewPlayer" tool, doing all the work in
 * the constructor. convertArray reduces the selection to its first element that is an
 * IMANComponent; if that isn't a dataset, a message asks for a Hypermesh dataset. Otherwise the
 * dataset definition's tools are scanned for the player, the "Bitmap" file names for the first
 * ending in ".h3d", and the file is opened from the dataset's working directory. Exceptions are
 * caught and posted in a message box. As a PropertyChangeListener, the command forwards any
 * received change to its own listeners as an "iMAN Stop Operation" event.
 */
package com.velnerix.iman.commands.hyperview;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class HyperViewPlayerCommand extends AbstractAIFCommand implements PropertyChangeListener
{
	
    /**
     * Holds the listeners added through addPropertyChangeListener; propertyChange notifies them.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private IMANComponent toolSelected;

    public HyperViewPlayerCommand(Frame frame, IMANSession session)
    {
        // Without a selection, convertArray returns null, which isn't a dataset, so this form of
        // the constructor only posts the Hypermesh dataset message.
        this(frame, session, null);
    }	

    public HyperViewPlayerCommand(Frame frame, IMANSession session, InterfaceAIFComponent[] selComponents)
    {
    	try
        {
            IMANComponent targets = convertArray(selComponents);
            if(targets instanceof IMANComponentDataset)
            {			
                IMANComponentDataset dsrec = (IMANComponentDataset)targets;
                IMANComponent[] datasetTools = dsrec.getDatasetDefinitionComponent().getTools();
             
              // loop thru the tools and get the "HyperViewPlayer" component
                for(int i = 0; i < datasetTools.length; i++)
                {
                	String toolName = datasetTools[i].toString();
                	// Matching ignores case, and the first matching tool wins.
                	if(toolName.equalsIgnoreCase("HyperViewPlayer"))
                	{
                		toolSelected = datasetTools [i];
                		break;
                	}  		
                }
                      
              //get the .h3d file from the Bitmap references
                String exportedFilePath = null;
                String[] bitmapFiles = dsrec.getFileNames("Bitmap");
                if(bitmapFiles.length > 0)
                {
                   	for(int i = 0; i < bitmapFiles.length; i++)
                   	{
                   		String fileName = bitmapFiles[i];		
                		// endsWith is case-sensitive, so only a lowercase ".h3d" suffix is found.
                		if(fileName.endsWith(".h3d"))
                		{	
                			exportedFilePath = bitmapFiles[i];
                            break;
                		}	
                    }
                } 	
                if(exportedFilePath == null)
                {
                    MessageBox.post(".h3d file not found", "Error", MessageBox.ERROR);
                    return;
                }	
                String workingDir= null;
                workingDir = dsrec.getWorkingDir();
               dsrec.open(toolSelected , workingDir, exportedFilePath , false); // open the file
            }
            else
           	    MessageBox.post("Please select a Hypermesh dataset", "Error", MessageBox.ERROR);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Old and new values are both null; PropertyChangeSupport still fires such events, since
        // it only drops those whose values are equal and non-null.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

	
/**
 * utility method to convert an array of aif targets to an imanComponent
 */
 
	private IMANComponent convertArray(InterfaceAIFComponent[] components)
	{
		
		IMANComponent returnComponent =null;
	
		// if no selected components
		if(components ==null)
			return returnComponent;
		
		// if the selected component length is zero
		if(components.length == 0)
			return returnComponent;

		//vector of imancomponent
		Vector vctImanComponents = new Vector();
		
		// get the selected component and add if it is of the type
		// IMANComponent
		for(int i=0; i< components.length; i++)
		{	
			// Entries that aren't IMANComponents are skipped and order is kept, so a selection of
			// [other, A, B] yields A.
			if (components[i] instanceof IMANComponent)
				vctImanComponents.addElement(components[i]);		
		}
	
		//get the number of iman components found
		int n = vctImanComponents.size();
		// A non-empty selection without any IMANComponent gives null, as the null and empty checks
		// above do.
		if( n == 0 ) return null;
		
		// obtain the array of iman components
		IMANComponent[] imanComponents = new IMANComponent[n];
		for(int i=0; i< n; i++)
		{
			imanComponents[i] = (IMANComponent)vctImanComponents.elementAt(i);		
		}
	
		//get the first component from the array of components
		returnComponent = imanComponents[0] ;		
		return returnComponent;
	}
	
}
