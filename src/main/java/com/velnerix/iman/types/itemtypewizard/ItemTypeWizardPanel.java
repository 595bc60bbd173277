/*
 * Runs a four-step wizard (home, add attribute, delete attribute, final) that edits the custom
 * attributes of one item type. The attribute data comes from a text dataset named "Item Type
 * Custom Data". getAttrDataFile copies its file into a fresh working directory, and readAttrFile
 * loads it into attrVec, one element per line. attrVec is then handed to the add, delete and final
 * step panels. next() rereads the file each time it leaves the home step, and back() retraces the
 * forward path using the home panel's choice. Every working directory is recorded in tmpDirVector
 * so that close() can remove them before disposing the dialog.
 */
package com.velnerix.iman.types.itemtypewizard;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class act as a parent panel for all step Panels It handles to move from
 * one step to other All the panels are added to the
 * stepPanels vector
 */

public class ItemTypeWizardPanel extends AbstractWizardPanel
{
	private IMANSession				theSession						= null;

	private Frame					parentFrame						= null;

	private boolean					addNewAttrFlag					= false;

	private IMANComponentItemType	targetItemType					= null;

	private ItemTypeWizardDialog	wizardDlg						= null;

	public static final int			NOT_CHECKED_OUT					= 0;

	public static final int			SHORT_TERM_CHECKED_OUT			= 1;

	public static final int			LONG_TERM_CHECKED_OUT			= 2;

	/**
	 * Copy of the dataset file; null when the dataset is not found or the copy fails.
	 */
	File							attrFile						= null;

	/**
	 * One element per line of the attributes file, tag lines included; stays null until a file is
	 * read successfully.
	 */
	private Vector					attrVec							= null;

	/**
	 * Directory used by the latest getAttrDataFile call; readAttrFile deletes it after reading.
	 */
	private String					readFileDir						= "";

	/**
	 * Every working directory created so far, so close() can delete any that remain.
	 */
	private Vector					tmpDirVector					= null;

	private IMANComponentDataset	dsComp;

	private Registry				registry;

	protected InterfaceAIFComponent[]	pasteTargets		= null;
	
	private ItemTypeWizardHomePanel			  homePanel;
    private ItemTypeWizardAddNewAttrPanel	  addNewItemTypeAttrPanel;
    private ItemTypeWizardDeleteAttrPanel	  deleteItemTypeAttrPanel;
    private ItemTypeWizardFinalPanel		  finalPanel;  
	
    //These constants defined  for each panel in the wizard 
    public static final short ITEM_TYPE_WIZARD_HOME_PANEL        = 0;
    public static final short ITEM_TYPE_WIZARD_ADDNEWATTR_PANEL  = 1;
    public static final short ITEM_TYPE_WIZARD_DELETEATTR_PANEL  = 2;
    public static final short ITEM_TYPE_WIZARD_FINAL_PANEL       = 3;
	/**
	 * Constructor for ItemTypeWizardPanel
	 * 
	 * @param theSession
	 *            session connection
	 * @param parentFrame
	 *            parent frame
	 * @param targetItemType
	 *            item type being edited
	 * @param wizardDlg
	 *            owning wizard dialog
	 */
	public ItemTypeWizardPanel(IMANSession theSession, Frame parentFrame,IMANComponentItemType targetItemType,ItemTypeWizardDialog wizardDlg) 
	{
		super(Boolean.TRUE);
		this.parentFrame	 = parentFrame; 
		this.theSession	     = theSession;
		this.targetItemType  = targetItemType;
		this.wizardDlg		 = wizardDlg;
		tmpDirVector = new Vector();		
		attrFile	   = getAttrDataFile();
		if (attrFile != null)
			attrVec 	= readAttrFile(attrFile);
	
		// These calls need the step panels to be non-null, and only loadPanels creates them.
		addNewItemTypeAttrPanel.setItemTypeAttrPanel(theSession,targetItemType,attrVec);
		deleteItemTypeAttrPanel.setItemTypeAttrPanel(theSession,targetItemType,attrVec);   
		finalPanel.setFinalPanel(theSession,targetItemType,attrVec);
     	
	}

	public void loadPanels()
	{
		if (null == stepPanels)
		{
			stepPanels = new java.util.Vector();
		}

		// The add order fixes each index: home 0, add 1, delete 2, final 3. getPanel and the step
		// constants rely on it.
		homePanel          		 = new ItemTypeWizardHomePanel(this);
		stepPanels.addElement(homePanel);

		addNewItemTypeAttrPanel  = new ItemTypeWizardAddNewAttrPanel(this);
	    stepPanels.addElement(addNewItemTypeAttrPanel);

	    deleteItemTypeAttrPanel   = new ItemTypeWizardDeleteAttrPanel(this); 
	    stepPanels.addElement(deleteItemTypeAttrPanel);
	 
	    finalPanel				  = new ItemTypeWizardFinalPanel(this);
		stepPanels.addElement(finalPanel);    	
		
	}

	public IMANSession getSession() 
	{
		return theSession;
	}
	
	public Vector getAttrVector() 
	{
		return attrVec;
	}
	
   public IMANComponentItemType getTargetItem()
   {
	  return targetItemType;  	
   }
   
	/**
	 * Returns the parentFrame.
	 * 
	 * @return Frame
	 */
	public Frame getParentFrame() 
	{
		return parentFrame;
	}
 
   	/**
	 * Gets the panel for the step.
	 * 
	 * @param index
	 *            the step whose panel is to be returned
	 * @return the step panel
	 */
	protected JPanel getPanel(short index)
	{
		// The step number is used directly as a Vector index, so a step without a panel throws
		// ArrayIndexOutOfBoundsException.
		return (JPanel) stepPanels.elementAt(index);
	}

	/**
	 * Handles the next button being pushed.
	 */
	public void next()
	{
		short newStep = 0;
		registry = Registry.getRegistry(this);
		switch (step)
		{

		case ITEM_TYPE_WIZARD_HOME_PANEL:		 
			    // Each pass through home creates a new working directory and rereads the file. If
			    // the file cannot be fetched, attrVec keeps its previous contents.
			    attrFile      = getAttrDataFile();
				if (attrFile != null) 
				    attrVec	  = readAttrFile(attrFile);

				addNewItemTypeAttrPanel.getItemTypeAttrPanel().updateTable(attrVec);
				deleteItemTypeAttrPanel.getItemTypeAttrPanel().updateTable(attrVec);
				finalPanel.setAttrVec(attrVec);
			    if(homePanel.isAddAttrSelected())
			    newStep = ITEM_TYPE_WIZARD_ADDNEWATTR_PANEL;
			    else
			    if(getCurrentItemTypeAttrs().size() == 0)
				 {
					// Breaking here leaves newStep at 0, so setPanel keeps the home panel showing.
					MessageBox.post(targetItemType.toString()+" "+ registry.getString("noAttributesToDelete"),
				                       registry.getString("noAttrToDelete.TITLE"),MessageBox.ERROR);
					break;
				 }
			    else
			    newStep = ITEM_TYPE_WIZARD_DELETEATTR_PANEL;
				break;

		case ITEM_TYPE_WIZARD_ADDNEWATTR_PANEL:
			
			// Validation failure keeps the user on the add step.
			if(addNewItemTypeAttrPanel.getItemTypeAttrPanel().validateFields(true))
			{
			  newStep = ITEM_TYPE_WIZARD_FINAL_PANEL;
			}
			else
			{
			   newStep = ITEM_TYPE_WIZARD_ADDNEWATTR_PANEL;
			}
			
		break;
		case ITEM_TYPE_WIZARD_DELETEATTR_PANEL:
			newStep = ITEM_TYPE_WIZARD_FINAL_PANEL;
			break;
		// Steps with no case, such as the final panel, leave newStep at 0, so next() goes back to
		// home.
		default:
		}
		setPanel(newStep);
	}

	/**
	 * Handles the back button being pushed.
	 */
	public void back()
	{
		short newStep = 0;
		switch (step)
		{
		case ITEM_TYPE_WIZARD_ADDNEWATTR_PANEL:
		case ITEM_TYPE_WIZARD_DELETEATTR_PANEL:
			newStep = ITEM_TYPE_WIZARD_HOME_PANEL;
			break;
		case ITEM_TYPE_WIZARD_FINAL_PANEL:
			// Uses the same home-panel choice as next() so that back retraces the forward path.
			if (homePanel.isAddAttrSelected()) 
			{
				newStep = ITEM_TYPE_WIZARD_ADDNEWATTR_PANEL;
			} 
			else 
			{
				newStep = ITEM_TYPE_WIZARD_DELETEATTR_PANEL;
			}
			break;
		default:
		}
		setPanel(newStep);
	}
	
	/**
	* Handles the finish button by showing the final panel.
	*/
 	public void finish()
	{
		setPanel(ITEM_TYPE_WIZARD_FINAL_PANEL);
	}

 	public void close()
 	{
		if (wizardDlg != null)
		{
			try
			{
				// The first removal that throws ends the loop, leaving later directories in place,
				// but the dialog is still disposed.
				for (int i=0; i < tmpDirVector.size(); i++)
					removeWorkingDir((String)tmpDirVector.elementAt(i));
			}
			catch (IMANException iex)
			{
				MessageBox.post(iex);
			}
			wizardDlg.disposeDialog();
		}
	}
 	
	protected boolean getAddNewAttrFlag() 
	{
		return addNewAttrFlag;
	}

	protected void setAddNewAttrFlag(boolean addNewAttrFlag) 
	{
		this.addNewAttrFlag = addNewAttrFlag;
	}
    
	public Vector readAttrFile(File fl)
	{
		FileReader fr = null;
		BufferedReader br = null;
		Vector rowVec = new Vector();

		
		try
		{
			String absFileName = fl.getAbsolutePath();
			
			fr = new FileReader(absFileName);
			br = new BufferedReader(fr);
			
			String line = "";
			int n = 0;
			// n counts the lines but is never returned; the caller uses rowVec.size() instead.
			while ((line = br.readLine()) != null)
			{
				rowVec.addElement(line);
				n++;
			}
			
		}
		catch (FileNotFoundException fileEx)
		{
			MessageBox.post(fileEx);
		}
		catch (IOException ioEx)
		{
			MessageBox.post(ioEx);
		}
		// This cleanup runs on success and on failure. It removes the working directory, so the
		// File passed in no longer exists afterwards.
		try 
		{
			if (fr != null)
				fr.close();
			removeWorkingDir(readFileDir);
			
		} 
		catch (IMANException drmEx)
		{
			MessageBox.post(drmEx);
		} 
		catch (IOException ioEx)
		{
			MessageBox.post(ioEx);
		}
		
		

	
		return rowVec;
	}
	
	

	/**
	 * Returns null if the dataset is not found or getFile throws. Both exceptions are shown to the user.
	 */
	public File getAttrDataFile() 
	{
		File fl = null;
		registry = Registry.getRegistry(this);
		String dsType = "Text";
		boolean isDatasetFound = false;
		String dsDataFile = "ItemAdditionalAttributes.txt";

		
			// A directory is created and recorded even when no dataset is found, so close() can
			// still clean it up.
			readFileDir = getWorkingDir();
			tmpDirVector.addElement(readFileDir);

		dsComp = getDatasetComponent();

		if (dsComp != null) 
		{
			isDatasetFound = true;
		}
		if (isDatasetFound == true)
		{
			try
			{
				// Copies the "Text" reference named ItemAdditionalAttributes.txt into readFileDir
				// and returns the local file.
				fl	  = dsComp.getFile(dsType,dsDataFile, readFileDir);
			} 
			catch (IMANException dex)
			{
				MessageBox.post(dex);
			} 
			catch (IOException dex)
			{
				MessageBox.post(dex);
			}

		}
		return fl;
	}
	
	public IMANComponentDataset getDatasetComponent() 
	{
		IMANComponentDataset itemTypeDS = null;
		String DatasetName = "Item Type Custom Data";		
		String type = "Text";
		IMANComponentDatasetType fcType = null;
		try 
		{					
			// Any IMANException from the type lookup or the find gives null, which getAttrDataFile
			// treats as no data.
			fcType = (IMANComponentDatasetType) theSession.getTypeComponent(type);
			itemTypeDS = fcType.find(DatasetName);
		} 
		catch (IMANException ie)
		{
			itemTypeDS = null;
		}
	return itemTypeDS;
	}
	
	String getWorkingDir() 
	{
		// The name joins the user name, the shell manager count and the current millis. For
		// example, user u1, count 2 and millis 1000 give "<IMANExportDir or /tmp>/iman_u1_2_1000".
		// An existing directory with that path is reused.
		long millis = (new Date()).getTime();
		String workingDir = Registry.getRegistry(this).getString("IMANExportDir","/tmp");
		String userName = theSession.getUserName();
		int initcnt = theSession.getAEShellManager().size();
		String path = System.getProperty("file.separator");
		String workingdir = "iman_" + userName+"_"+initcnt+"_"+millis;
		workingDir += path + workingdir;

		File dirFile = new File(workingDir);
		if (!dirFile.exists())
			dirFile.mkdir();

		return workingDir;
	}	
	
	void removeWorkingDir(String dirName) throws IMANException 
	{
		File workingDir = new File(dirName);
		String[] tmpFiles = workingDir.list();
		int numFiles = 0;

		if (tmpFiles != null)
			numFiles = tmpFiles.length;

		// Only direct entries are deleted, and delete results are ignored; only a
		// SecurityException is reported, wrapped in an IMANException.
		for (int i = 0; i < numFiles; i++) 
		{
			File tmpFile = new File(workingDir, tmpFiles[i]);
			try 
			{
				tmpFile.delete();
			} 
			catch (SecurityException ex) 
			{
				throw new IMANException(ex);
			}
		}

		workingDir.delete();
	}
	 
	public Vector getCurrentItemTypeAttrs()
	{
		Vector currItemTypeAttrs = new Vector();
		boolean startFlag = false;
		
		if(attrVec != null)
		{
		 // A type's attributes are the lines between the exact lines <Type> and </Type>. For
		 // example, "<Part>", "a1", "a2", "</Part>" yields [a1, a2] for type Part. Only the first
		 // block counts, and a block with no end tag runs to the end of the file.
		 String strStart = "<"+targetItemType.toString()+">";
		 String strEnd   = "</"+targetItemType.toString()+">";
		 
		 for(int i= 0; i < attrVec.size(); i++)
		 {
			String rowData = attrVec.elementAt(i).toString();
			
			if(rowData.equals(strStart))
			{				
				startFlag = true;
			}
			else if(rowData.equals(strEnd))
			{				
				break;
			}
			else if(startFlag == true)
				currItemTypeAttrs.addElement(rowData);
		  
		 }
		}
	 return currItemTypeAttrs;
}
}
