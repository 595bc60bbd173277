package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.AIFTable;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTableLine;
import com.velnerix.iman.designcontext.contextobject.StructureContextObjectStorageObject;
import com.velnerix.iman.designcontext.contextobject.StructureContextRetrievedContents;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.search.AbstractPSESearchEngineFactory;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 *  Application to fully support Design Context operation.
 */
public class DesignContextApplication extends AbstractIMANApplication implements
		InterfaceDesignContext
{
	private Registry designContextRegistry;

	private IMANSession session;
	private AbstractPSESearchEngineFactory searchEngineFactory;

	private IMANPreferenceService prefService = null;
	/**
	 *  Object that is supposed to be passed to all methods that require a
	 *  desktop.
	 */
	private AIFDesktop desktop;
	/**
	 *  Debugging is on/off
	 */
	private boolean debug;

	private String contextDefinitionPanelMRUEntryKey;
	private String filterConfigurationPanelMRUEntryKey;
	
	private String contextDefinitionPanelMRUEntryNumberKey;
	private String filterConfigurationPanelMRUEntryNumberKey;

	private boolean mruStateChanged = false;

	public DesignContextApplicationPanel appPanel;

	protected ContextDefinitionPanel contextDefinitionPanel; // Top Panel
	protected ContextConfigurationPanel contextConfigurationPanel; // Middle Panel
	protected FilterConfigurationPanel filterConfigurationPanel; // Bottom Panel

	/**
	 *  Cache of the installation assemblies so that they can be re-used.
	 */
	private Hashtable iaTable = null;

	/**
	 *  Custom installation assembly check method named in the preferences.
	 */
	private Method getInstallationAssemblyMethod = null;

	/**
	 a reference of the RDVService to use
	 */
	private IMANRDVService rdvService = null;

	private JPanel currentPanel;

	protected boolean multipleSCOPasted;
	
	private RDVUtilities rdvUtil = null;
	
	protected StructureContextRetrievedContents scRetrievedContents = null;
	protected boolean syncDCPSEPref = false;

	static Class bomLineClass;
	
	/**
	 *@param  desktop            The AIFDesktop instance for this application
	 */
	public DesignContextApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);

		this.desktop = desktop;
		this.session = (IMANSession) getSession();
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		rdvUtil = new RDVUtilities(this, (IMANSession) getSession());

		// Get reference to application panel provided by super class constructor
		rdvService = session.getRDVService();
		appPanel = (com.velnerix.iman.designcontext.DesignContextApplicationPanel) getApplicationPanel();
		// Levels 1 to 3 switch on cumulatively wider category lists, and the sign is ignored. Any
		// other value leaves the Debug state as it was.
		switch (designContextRegistry.getInt("designContextDebug", 0))
		{
			case 3:
			case -3:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
				break;
			case 2:
			case -2:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
				break;
			case 1:
			case -1:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
				break;
		}
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");

		
		String iaPrefVar = rdvUtil.getPreferenceString("PortalDesignContextIsgetInstallationAssemblyMethod", "transformsComponents");
		String ia = designContextRegistry.getString("CustomInstallationAssemblyMethod", "ITK");
		// The RDV service path is used when the preference names one of the three built-in checks,
		// or when the registry entry is "ITK" (its default). Only otherwise is a method looked up
		// by reflection.
		if ( iaPrefVar.equals("hasIRType") || iaPrefVar.equals("transformsComponents") || iaPrefVar.equals("isPrecise") 
				|| ia.equals("ITK") )
			getInstallationAssemblyMethod = null;
		else
		{
			// The named method must be public, visible through getClass(), and take a single
			// IMANComponentBOMLine. Otherwise getMethod throws and the constructor fails. The
			// class object is cached in the static field for all instances.
			Class[] arg = new Class[] {(bomLineClass == null) ? (bomLineClass = classForName("com.velnerix.iman.kernel.IMANComponentBOMLine")) : bomLineClass };  //single argument, BOMLine
			getInstallationAssemblyMethod = getClass().getMethod(iaPrefVar,arg);
		} 
		// The MRU keys must be set before readMRUEntries or saveMRUEntries run. They are built
		// from getClass().getName(), so a subclass stores under its own names.
		this.setPreferenceStr();
		
		String val = rdvUtil.getPreferenceString("DesignContext_PSE_Synchronization", "DesignContext_PSE_Synchronization");
		// Accepts "1" or "true" in any letter case. Every other value leaves synchronization off.
		if (null != val && val.length() > 0 && (val.equals("1") || val.equalsIgnoreCase("true")))
			syncDCPSEPref = true;
	}

	/**
	 *  This open method is called from the desktop for a single object
	 */
	public boolean open(InterfaceAIFComponent novice)
	{
		InterfaceAIFComponent[] novices = new InterfaceAIFComponent[1];
		novices[0] = novice;
		return open(novices);
	}


	/**
	 *  This open method is called from the desktop for a group of objects
	 */
	public boolean open(InterfaceAIFComponent[] novices)
	{
		boolean bErrorsExist = false;
		for (int i = 0; i < novices.length; i++)
		{
			// sendOrPasteComponent returns true on error. The loop still handles the remaining
			// objects, and each must be an IMANComponent for the cast.
			if (appPanel.sendOrPasteComponent((IMANComponent) novices[i]))
				// error case, send the message
				bErrorsExist = true;
		}
		
		// display proper message to the user on drag and drop of items
		ProductContextPanel pdp;
		// A failure here is only printed and does not change the return value.
		try {
			pdp = new ProductContextPanel(this,appPanel);
			pdp.displayNoSEMsgForIROperation((IMANSession) getSession());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bErrorsExist)
		{
			MessageBox.post(
				desktop,
				designContextRegistry.getString("invalidObjectsSentMsg"),
				designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("dsnctxtAppLabel.TITLE"),
				MessageBox.INFORMATION);
			return false;
		}
		else
			return true;
	}

	/**
	 * Interface method used to open the application. Cmd line args are to be sent in via
	 * this method.
	 */
	public void initialize(InterfaceAIFComponent novice)
	{
		if (novice != null)
		{
			open(novice);
		}
	}

	/**
	 * Interface method used to open the application. Cmd line args are to be sent in via
	 * this method.
	 */
	public void initialize(InterfaceAIFComponent[] novices)
	{
		// Only the first element is checked for null.
		if (novices != null && novices.length > 0 && novices[0] != null)
		{
			open(novices);
		}
	}

	/**
	 * @return whether WIP is active (false if uninitialized).
	 */
	public final boolean isWIPActive()
	{
		if (this.filterConfigurationPanel != null)
			return this.filterConfigurationPanel.isWIPActive();
		else
			return false;
	}


	/**
	 *  Returns the PSEApplication.
	 *
	 *@return    The pSEApp value
	 */
	public final PSEApplication getPSEApp()
	{
		/**
		 *  Use the instance already held by ContextConfigurationPanel (if it
		 *  exists) instead of calling .askApplication(...).
		 */

		PSEApplication pse = null;
		// An instance already held by the configuration panel is reused. Otherwise a loaded PSE
		// application is asked for, or a new one is created and registered. null comes back only
		// when creation throws.
		if (contextConfigurationPanel != null && contextConfigurationPanel.pseApplication != null)
			pse = contextConfigurationPanel.pseApplication;
		else
		{
			if (desktop.getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication"))
				pse = (com.velnerix.iman.pse.PSEApplication) desktop.getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
			else
			{
				try
				{
					pse = new PSEApplication(desktop);
					desktop.addApplication(pse);
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}

		return pse;
	}

	/**
	 * @return the BOMWindow.
	 */
	protected final IMANComponentBOMWindow getBOMWindow()
	{
		if (this.filterConfigurationPanel != null)
			return this.filterConfigurationPanel.getBOMWindow();
		else
			return null;
	}


	/**
	 *  Returns the top level target Product BOMLines of interest (cannot be
	 *  null).
	 */
	protected final IMANComponentBOMLine[] getTargetBOMLines()
	{
		if (this.filterConfigurationPanel != null)
			return this.filterConfigurationPanel.getTargetBOMLines();
		else
			return new IMANComponentBOMLine[0];
	}


	/**
	 * @return the top level target Background BOMLine
	 */
	protected final IMANComponentBOMLine[] getBackgroundBOMLines()
	{
		if (this.filterConfigurationPanel != null)
			return this.filterConfigurationPanel.getBackgroundBOMLines();
		else
			return new IMANComponentBOMLine[0];
	}

	/**
	 *  Returns the PSE BOMLines of interest (cannot be null).
	 */
	protected final IMANComponentBOMLine[] getBOMLines()
	{
		if (this.filterConfigurationPanel != null)
			return this.filterConfigurationPanel.getBOMLines();
		else
			return new IMANComponentBOMLine[0];
	}


	/**
	 * @return an application-specific PSE search engine factory for PSE
	 * searches.
	 */
	protected final AbstractPSESearchEngineFactory getPSESearchEngineFactory()
			 throws Exception
	{
		if (this.searchEngineFactory == null)
			this.searchEngineFactory = AbstractPSESearchEngineFactory.getPSESearchEngineFactory(this);
		return this.searchEngineFactory;
	}


	public Vector getInstallationAssemblies(IMANComponentBOMLine[] bomLines)
	{
		if (bomLines == null || bomLines.length <= 0)
			return null;
		// Pre-filling with nulls makes position i of the result match bomLines[i]. Lines with no
		// assembly then stay null.
		Vector returnVector = new Vector(bomLines.length);
		for (int i = 0; i < bomLines.length; i++)
		{
			returnVector.addElement(null);
		}

		try
		{
			if (iaTable == null)
				iaTable = new Hashtable(400);
			Vector remainingBOMLines = new Vector(1, 1);
			IMANComponentBOMLine currentBOMLine = null;
			if (bomLines == null || bomLines.length <= 0)
				return null;
			// array of indexes so that the values are returned in the right positions
			int remVectorCnt = 0;
			int[] indexArray = new int[bomLines.length];
			for (int i = 0; i < bomLines.length; i++)
			{
				// The cache is keyed by BOMLine. Only non-null results are stored (see below), so
				// lines without an assembly are asked again on every call.
				if (iaTable.containsKey(bomLines[i]))
				{
					// Inserting at i and removing i+1 replaces the null placeholder in place.
					returnVector.insertElementAt(iaTable.get(bomLines[i]), i);
					returnVector.removeElementAt(i + 1);
				}
				else
				{
					remainingBOMLines.addElement(bomLines[i]);
					// indexArray maps each position in remainingBOMLines back to its index in
					// bomLines. For [a, b, c] with b cached, remaining is [a, c] and indexArray
					// starts [0, 2].
					indexArray[remVectorCnt++] = i;
				}
			}
			if (remainingBOMLines.size() < 1)
				return returnVector;

			if (getInstallationAssemblyMethod == null)
			{
				if (rdvService == null)
					rdvService = session.getRDVService();
				if (rdvService != null)
				{
					// The result is read as parallel to the array passed in. A null or empty
					// result leaves every uncached slot null.
					Vector ias = rdvService.getInstallationAssemblies((IMANComponentBOMLine[]) remainingBOMLines.toArray(new IMANComponentBOMLine[remainingBOMLines.size()]));
					if (ias != null && ias.size() > 0)
					{
						IMANComponentBOMLine currentBl = null;
						for (int i = 0; i < remainingBOMLines.size(); i++)
						{
							currentBl = (IMANComponentBOMLine) remainingBOMLines.elementAt(i);
							if (currentBl != null)
							{
								returnVector.insertElementAt(ias.elementAt(i), indexArray[i]);
								returnVector.removeElementAt(indexArray[i] + 1);
								if (ias.elementAt(i) != null)
									iaTable.put(currentBl, ias.elementAt(i));
							}
						}
					}
				}

				return returnVector;
			}
			// Ensure that array contains only BOMLine objects
			IMANComponentBOMLine[] remainingBomline = (IMANComponentBOMLine[]) remainingBOMLines.toArray(new IMANComponentBOMLine[remainingBOMLines.size()]);

			//Use Installation Assembly validation method set as described in the preferences
			for (int i = 0; i < remainingBomline.length; i++)
			{
				currentBOMLine = remainingBomline[i];

				Vector bolTraverse = new Vector();
				IMANComponentBOMLine currentBLine = currentBOMLine;
				IMANComponentBOMLine parentLine = currentBLine.parent();
				bolTraverse.add(currentBLine);
				while (parentLine != null)
				{
					bolTraverse.add(parentLine);
					parentLine = parentLine.parent();
				}
				int bolTravSize = bolTraverse.size();

				// Any positive preference value walks down (+1). Zero, negative or unset walks up
				// (-1). A non-numeric value throws and ends in the catch below.
				int iAssyIterateInt = Integer.parseInt(rdvUtil.getPreferenceString("PortalDesignContextFindInstallationTreeWalkIncrement", "-1"));
				iAssyIterateInt = iAssyIterateInt > 0 ? 1 : -1;
				int start, end;
				if (iAssyIterateInt == -1)//Walking up so start at the end and go until BOM Top Line
				{
					// Index 0 of bolTraverse is the line itself and the last index is the top
					// line. With three entries, -1 visits 2, 1, 0 and +1 visits 0, 1, 2.
					start = bolTravSize - 1;
					end = -1;
				}
				else // Walking down so start at BOM Top Line and work down to lowest level of the stucture, i.e. currentBOMLine 
				{
					start = 0;
					end = bolTravSize;
				}

				for (int iaLineCnt = start; iaLineCnt != end; iaLineCnt += iAssyIterateInt)
				{
					currentBLine = (IMANComponentBOMLine) bolTraverse.elementAt(iaLineCnt);
					Object[] primArg = new Object[] { currentBLine };
					boolean isInstallAsy = false;
					// The preference-named method must return a Boolean. Every ancestor it accepts
					// is recorded, so the cache keeps the last match in walk order.
					isInstallAsy = ((Boolean) getInstallationAssemblyMethod.invoke(this, primArg)).booleanValue();
					if (isInstallAsy)
					{
						returnVector.setElementAt(currentBLine, indexArray[i]);
						iaTable.put(currentBOMLine, currentBLine);

					}
				}
			}

			return returnVector;
		}
		catch (Exception e)
		{
			// Any failure, including one from the reflective call, posts a message and returns
			// null rather than a partial vector.
			RDVUtilities.dumpObject(e);
			String exception = designContextRegistry.getString("failedWhileGettingInstallationAssembly", "Failed While getting InstallationAssembly for the given BOMLine");
			MessageBox.post(desktop, exception, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("dsnctxtAppLabel.TITLE") + (debug ? "[" + getClass() + ".getInstallationAssembly()]" : ""), MessageBox.ERROR);
			return null;
		}
	}

	/**
	 * @param modelObjects - String[] or IMANComponent[] that represents the Model in a particular context
	 * @param panel - panel in which MRU Entries are stored
	 * @param numberOfRecentItem - number of most recent Model in a particular Context
	 */
	public void saveMRUEntries(Vector modelObjects, JPanel panel, int numberOfRecentItem)
	{
		String mruEntriesKey = null;
		String numberOfMRUEntriesKey = null;
		if (panel instanceof com.velnerix.iman.designcontext.ContextDefinitionPanel)
		{
			numberOfMRUEntriesKey = this.contextDefinitionPanelMRUEntryNumberKey;
			mruEntriesKey = this.contextDefinitionPanelMRUEntryKey;
		}
		else if (panel instanceof com.velnerix.iman.designcontext.FilterConfigurationPanel)
		{
			numberOfMRUEntriesKey = this.filterConfigurationPanelMRUEntryNumberKey;
			mruEntriesKey = this.filterConfigurationPanelMRUEntryKey;
		}
		else
		{
			//no entries to save
			return;
		}

		// A slot stays null when its element is neither a component nor a String, or when
		// conversion fails. A failed conversion posts a message and the loop continues.
		String[] storedEntries = new String[modelObjects.size()];
		try
		{
			for (int j = 0; j < modelObjects.size(); j++)
			{
				try
				{
					if (modelObjects.elementAt(j) instanceof IMANComponent)
						storedEntries[j] = session.componentToString((IMANComponent) modelObjects.elementAt(j));
					else if (modelObjects.elementAt(j) instanceof String)
						storedEntries[j] = (String) modelObjects.elementAt(j);
				}
				catch (IMANException e)
				{
					RDVUtilities.dumpObject(e);
					String exception = designContextRegistry.getString("failedWhileSavingMRUEntries", "Failed While Saving MRUEntries");
					MessageBox.post(desktop, exception, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("dsnctxtAppLabel.TITLE") + (debug ? "[" + getClass() + ".saveMRUEntries()]" : ""), MessageBox.ERROR);
				}
			}
			
			prefService = session.getPreferenceService();
			// The count is stored as a decimal string next to the entries themselves.
			prefService.setString(IMANPreferenceService.IMAN_preference_all, numberOfMRUEntriesKey, numberOfRecentItem + "");
			
			prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, mruEntriesKey, storedEntries);
			
		}
		catch (IMANException e)
		{
			RDVUtilities.dumpObject(e);
			String exception = designContextRegistry.getString("failedWhileSavingMRUEntries", "Failed While Saving MRUEntries");
			MessageBox.post(desktop, exception, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("dsnctxtAppLabel.TITLE") + (debug ? "[" + getClass() + ".saveMRUEntries()]" : ""), MessageBox.ERROR);
		}
	}


	protected DesignContextMRUObject readMRUEntries(IMANSession session, JPanel panel)
	{
		String mruEntriesKey = null;
		String numberOfMRUEntriesKey = null;
		if (panel instanceof com.velnerix.iman.designcontext.ContextDefinitionPanel)
		{
			numberOfMRUEntriesKey = this.contextDefinitionPanelMRUEntryNumberKey;
			mruEntriesKey = this.contextDefinitionPanelMRUEntryKey;
		}
		else if (panel instanceof com.velnerix.iman.designcontext.FilterConfigurationPanel)
		{
			numberOfMRUEntriesKey = this.filterConfigurationPanelMRUEntryNumberKey;
			mruEntriesKey = this.filterConfigurationPanelMRUEntryKey;
		}
		else
		{
			//no entries to read
			return null;
		}
	
		if (rdvUtil == null)
			rdvUtil = new RDVUtilities(this, (IMANSession) getSession());
		String[] storedEntries = new String[0];
		IMANComponent[] storedEntryObjects = new IMANComponent[0];
		// Defaults to 5 when unset. A non-numeric value throws NumberFormatException, which is not
		// caught here.
		int numberOfMRUEntries = Integer.parseInt(rdvUtil.getPreferenceString(numberOfMRUEntriesKey, "5"));
		
		storedEntries = rdvUtil.getPreferenceStringArray(mruEntriesKey);
		storedEntryObjects = new IMANComponent[storedEntries.length]; 
		DesignContextMRUObject mruObject = null;
		if (panel instanceof com.velnerix.iman.designcontext.ContextDefinitionPanel)
		{
			for (int j = 0; j < storedEntries.length; j++)
			{
				try
				{
					// A string that cannot be resolved leaves a null slot and posts one message
					// per failure.
					storedEntryObjects[j] = (IMANComponent) session.stringToComponent(storedEntries[j]);
				}
				catch (IMANException e)
				{
					RDVUtilities.dumpObject(e);
					String exception = designContextRegistry.getString("failedWhileReadingMRUEntries", "Failed While Reading MRUEntries");
					MessageBox.post(desktop, exception, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("dsnctxtAppLabel.TITLE") + (debug ? "[" + getClass() + ".readMRUEntries()]" : ""), MessageBox.ERROR);
				}
			}
			mruObject = new DesignContextMRUObject(storedEntryObjects, numberOfMRUEntries);
		}
		else //only for FilterConfigurationPanel
		{
			// The filter panel keeps the raw strings and does not resolve them to components.
			mruObject = new DesignContextMRUObject(storedEntries, numberOfMRUEntries);
		}
		return mruObject;
	}

	/**
	 * This method defines the preference name values to read/write from/to the environment preferences.
	 */
	private void setPreferenceStr()
	{
		contextDefinitionPanelMRUEntryKey = getClass().getName() + "." + "FirstScreenMRUEntries";
		filterConfigurationPanelMRUEntryKey = getClass().getName() + "." + "ThirdScreenMRUEntries";
		contextDefinitionPanelMRUEntryNumberKey = getClass().getName() + "." + "FirstScreenNumberOfMRUEntries";
		filterConfigurationPanelMRUEntryNumberKey = getClass().getName() + "." + "ThirdScreenNumberOfMRUEntries";
	}

	/**
	 *  method closes this application
	 *
	 *@return                true if the applications are ok to close
	 */
	public boolean close() throws Exception
	{
		if (debug) Debug.println("DesignContextApplication.close(): ");
		// When the user cancels and the PSE application has meanwhile gone, the configuration
		// panel is reset and its screen update started again.
		if (!confirmClose())
		{
			if (debug) Debug.println("DesignContextApplication.close(): contextConfigurationPanel=" + contextConfigurationPanel);
			if (contextConfigurationPanel != null)
			{
				if (debug) Debug.println("DesignContextApplication.close(): contextConfigurationPanel.pseApplication=" + contextConfigurationPanel.pseApplication);
				
				if (null == contextConfigurationPanel.pseApplication)
				{
					contextConfigurationPanel.resetPSEApplicationClosed();
					contextConfigurationPanel.startUpdateScreenOperation(session);
				}
			}
			return false;
		}
		if (debug) Debug.println("DesignContextApplication.close(): continues");
		if (contextConfigurationPanel != null)
		{
			// Listeners are detached before super.close() so the panel gets no further open or
			// close events.
			if (contextConfigurationPanel.pseApplication != null)
				contextConfigurationPanel.pseApplication.removeApplicationOpenListener(contextConfigurationPanel);
			getDesktop().removeCloseListener(contextConfigurationPanel);
		}
		return super.close();
	}

	public boolean confirmClose()
	{
		try
		{
			if (mruStateChanged)
			{
				// YES saves every panel's entries and closes, NO closes without saving,
				// and anything else cancels. The ad hoc variant map is cleared whatever the
				// answer.
				int button = ConfirmationDialog.post(getDesktop(), designContextRegistry.getString("unsavedChangesExist"), designContextRegistry.getString("saveUnsavedChangesQuestion"), true);
				if (appPanel.isAdhocVariantObjGenerated())
				{
					rdvService = session.getRDVService();
					rdvService.clearHashMap();
				}
				if (button == ConfirmationDialog.YES)
				{
					//saving all the values of MRU panles into cache even if some MRU is not passed over here.
					if (contextDefinitionPanel != null)
						contextDefinitionPanel.saveEntriesToMRU();
					if (contextConfigurationPanel != null)
						contextConfigurationPanel.saveEntriesToMRU();
					if (filterConfigurationPanel != null)
						filterConfigurationPanel.saveEntriesToMRU();
					return true;
				}
				else if (button == ConfirmationDialog.NO)
					return true;
				else
					//do nothing
					return false;
			}
			else
				return true;
		}
		catch (java.lang.Exception ex)
		{
			RDVUtilities.dumpObject(ex);
			String exception = designContextRegistry.getString("failedWhileConfirmingToSaveMRUEntries", "Failed Whie Confirming To Save MRUEntries into Cache");
			MessageBox.post(desktop, exception, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("dsnctxtAppLabel.TITLE") + (debug ? "[" + getClass() + ".confirmClose()]" : ""), MessageBox.ERROR);
			return false;
		}
	}

	/**
	 * @param targetELPBOMLine
	 * @param paramInt
	 * @param paramDouble
	 */
	public void setPreselectedProximityValue( IMANComponentBOMLine[] targetELPBOMLine, int paramInt, double paramDouble) 
	{
		// intentionally empty
	}
	
	/**
	 *  Gets the variant rules of the Components
	 * @param  bomlines             The Components for which the Variant Rule info must be gotten
	 * @return                      An array of VariantRule objects
	 * @exception  IMANException    base IMAN Exception
	 */
	protected IMANComponentVariantRule[] getVariantRules(IMANComponentBOMLine[] bomlines) throws IMANException
	{
		if (bomlines != null && bomlines.length != 0)
		{
			// While PSE shows unconfigured items, no variant rules are fetched and an empty array
			// is returned.
			if (!this.getPSEApp().getMenuItem("showUnconfiguredItemsAction").isSelected())
			{
				if (rdvService == null)
					rdvService = session.getRDVService();
				if (rdvService != null)
				{
					IMANComponentVariantRule[] varRule = rdvService.getVariantRules(bomlines); // send BOMLines for Options fetch
					if (varRule != null && varRule.length > 0)
						return varRule;
				}
			}
		}
		return new IMANComponentVariantRule[0];
	}

	/**
	*  Gets the variant oprions of the Components based on VariantRule
	* @param  bomlines             The Components for which the Variant Option info must be gotten
	* @param  variantRule          The VariantRule to use
	* @return                      An array of VariantOption objects
	* @exception  IMANException    base IMAN Exception
	*/
	protected IMANComponentVariantOption[] getVariantOptions(IMANComponentBOMLine[] bomlines, IMANComponentVariantRule variantRule) throws IMANException
	{
		if (bomlines == null || bomlines.length == 0 || variantRule == null)
			return new IMANComponentVariantOption[0];
		if (rdvService == null)
			rdvService = session.getRDVService();
		if (rdvService != null)
		{
			IMANComponentVariantOption[] varOptions = rdvService.getVariableVariantOptions(bomlines, variantRule);
			if (varOptions != null && varOptions.length > 0)
				return varOptions;
		}
		return new IMANComponentVariantOption[0];
	}

	/**
	 * Gets the available IMANComponents related with the component
	 * 
	 * @param  component            The IMANComponent
	 * @return                      An array of IMANComponent objects
	 * @exception  IMANException    base IMAN Exception
	 */
	protected IMANComponent[] getRelatedObjectsInContext(IMANComponent component) throws IMANException
	{
		if (rdvService == null)
			rdvService = session.getRDVService();
		if (rdvService != null)
		{
			IMANComponent[] resultObjects = rdvService.addObjectToContext(component);
			if (resultObjects != null && resultObjects.length > 0)
				return resultObjects;
		}
		return new IMANComponent[0];
	}

	protected void setMRUState(boolean state)
	{
		this.mruStateChanged = state;
		return;
	}

	protected boolean getMRUState()
	{
		return this.mruStateChanged;
	}

	static public boolean areRevisionRulesEqual(IMANComponentRevisionRule revRule, String[] strArray)
	{
		boolean areEqual = true;
		RevisionRuleEntry[] firstEntries;
		try
		{
			// A null rule or a null or empty array counts as unequal. So does any exception.
			if (revRule != null && (strArray != null && strArray.length >= 1))
			{
				firstEntries = revRule.getEntries();
				// Different lengths give false without comparing entries. The comparison is
				// order-sensitive and uses each entry's toString().
				areEqual = firstEntries.length == strArray.length;
				int count = 0;
				while ((count < firstEntries.length) && (areEqual))
				{
					areEqual = (firstEntries[count].toString()).equals(strArray[count]);
					count++;
				}
			}
			else
				areEqual = false;
		}
		catch (java.lang.Exception ex)
		{
			areEqual = false;
		}
		return areEqual;
	}

	static public String[] getRevisionRuleEntryStrings(IMANComponentRevisionRule revRule)
	{
		RevisionRuleEntry[] entries = null;
		String[] returnvals = null;
		try
		{
			// A null rule or no entries yields null, not an empty array.
			entries = revRule.getEntries();
			if (entries != null && entries.length > 0)
			{
				returnvals = new String[entries.length];
				for (int i = 0; i < entries.length; i++)
					returnvals[i] = entries[i].toString();
			}
		}
		catch (java.lang.Exception ex)
		{
			return null;
		}
		return returnvals;
	}

	public void executeEndItemEffectivityAdditionOperation()
	{
		DesignContextApplicationPanel appPanel = (DesignContextApplicationPanel) getApplicationPanel();
		// The panel action runs once for each ContextConfigurationPanel child. It is skipped when
		// none is present or the field is unset.
		for (int i = 0; i < appPanel.getComponentCount(); i++)
		{
			if (appPanel.getComponent(i) instanceof com.velnerix.iman.designcontext.ContextConfigurationPanel)
			{
				if (this.contextConfigurationPanel != null)
					this.contextConfigurationPanel.startEndItemEffectivityAdditionSynchronizationOperation(session);
			}
		}
		return;
	}

	public void startShowUnconfiguredItemsAction()
	{

		DesignContextApplicationPanel appPanel = (DesignContextApplicationPanel) getApplicationPanel();
		for (int i = 0; i < appPanel.getComponentCount(); i++)
		{
			if (appPanel.getComponent(i) instanceof com.velnerix.iman.designcontext.ContextConfigurationPanel)
			{
				if (this.contextConfigurationPanel != null)
					this.contextConfigurationPanel.startShowUnconfiguredItemsAction(session);
			}
		}
		return;
	}
		
	public void startShowUnconfiguredOccsAction()
	{

		DesignContextApplicationPanel appPanel = (DesignContextApplicationPanel) getApplicationPanel();
		for (int i = 0; i < appPanel.getComponentCount(); i++)
		{
			if (appPanel.getComponent(i) instanceof com.velnerix.iman.designcontext.ContextConfigurationPanel)
			{
				if (this.contextConfigurationPanel != null)
					this.contextConfigurationPanel.startShowUnconfiguredOccsAction(session);
			}
		}
		return;
	}

    /**
     *  This method listens for Selections and gets the references for all the
     *  selections
     * @param targetCompArray              The Interface AIFComponent array
     * @exception Exception
     */
    public void selectComponents(InterfaceAIFComponent[] targetCompArray) throws Exception
    {
		DesignContextApplicationPanel appPanel = (DesignContextApplicationPanel) getApplicationPanel();
		for (int i = 0; i < appPanel.getComponentCount(); i++)
		{
			// Each panel type receives the selection only while it is a child of the application
			// panel.
			if(appPanel.getComponent(i) instanceof com.velnerix.iman.designcontext.ContextDefinitionPanel) // contextDefinitionPanel
			{
				if(contextDefinitionPanel != null)
					this.contextDefinitionPanel.selectComponents(targetCompArray);
			}
			else if (appPanel.getComponent(i) instanceof com.velnerix.iman.designcontext.ContextConfigurationPanel) // contextConfigurationPanel
			{
				if(this.contextConfigurationPanel != null)
					this.contextConfigurationPanel.selectComponents(targetCompArray);
			} 
			else if (appPanel.getComponent(i) instanceof com.velnerix.iman.designcontext.FilterConfigurationPanel) // filterConfigurationPanel
			{
				if(filterConfigurationPanel != null)
					this.filterConfigurationPanel.selectComponents(targetCompArray);
			} 
		}		
    }

	/**
	 * @return the effective old revision rule
	 */
	public String getCurrentRevisionRule()
	{
		return filterConfigurationPanel.getCurrentRevisionRule();
	}

	/**
	 * @param v the Vector of IMANComponentBOMLines that is to be searched
	 * @param isIgnoreDateEffectivity whether Date Effectivity is to be ignored
	 * @param isIgnoreVariantCondition whether the Variant is to be ignored
	 * @return an array of integers representing the indexes of the IMANComponentBOMLines that are unconfigured as per the above parameter settings
	 */
	final static protected int [] getIndexesOfUnconfiguredBOMLines(Vector v, boolean isIgnoreDateEffectivity, boolean isIgnoreVariantCondition) throws IMANException
	{
		if(v == null || v.size() == 0)
			return new int[0];
		return DesignContextApplication.getIndexesOfUnconfiguredBOMLines((IMANComponentBOMLine[]) v.toArray(new IMANComponentBOMLine[v.size()]), isIgnoreDateEffectivity, isIgnoreVariantCondition);
	}

	/**
	 * @param bomLines the array of IMANComponentBOMLines that is to be searched
	 * @param isIgnoreDateEffectivity whether Date Effectivity is to be ignored
	 * @param isIgnoreVariantCondition whether the Variant is to be ignored
	 * @return an array of integers representing the indexes of the IMANComponentBOMLines that are unconfigured as per the above parameter settings
	 */
	final static protected int[] getIndexesOfUnconfiguredBOMLines(IMANComponentBOMLine[] bomLines, boolean isIgnoreDateEffectivity, boolean isIgnoreVariantCondition) throws IMANException
	{
		if (bomLines == null || bomLines.length == 0)
			return new int[0];
		
		// With both conditions ignored nothing can be unconfigured, so no properties are fetched.
		if (isIgnoreDateEffectivity && isIgnoreVariantCondition) // all configured, since all conditions are ignored
			return new int[0];
		
		// All lines are taken to belong to the same window as the first one. Its top line is the
		// stopping point for every walk.
		final IMANComponentBOMWindow bomWindow = bomLines[0].window();
		if (Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug"))
		{
			DesignContextApplication.printVariantRule(bomWindow.askVariantRule());
		}
		
		//Identify the top line as the ultimate stopping point.
		IMANComponentBOMLine topLine = bomWindow.getTopBOMLine();
		
		
		// The tables are sized a fifth larger than the selection, for example 10 lines give a
		// capacity of 12.
		int iInitialCapacity = (int) (1.2 * bomLines.length);
		String[] propertyNames = new String[] {"bl_has_date_effectivity", "bl_is_variant", "bl_is_occ_configured", "bl_variant_state"};
		Hashtable hasDE = new Hashtable(iInitialCapacity); // bl_has_date_effectivity
		Hashtable isIV = new Hashtable(iInitialCapacity); // bl_is_variant
		
		Hashtable isOccConfigured = new Hashtable(iInitialCapacity); // bl_is_occ_configured
		Hashtable valEffOX = new Hashtable(iInitialCapacity); // bl_variant_state
		
		Vector componentToLoad = new Vector(bomLines.length);
		for (int i = 0; i<bomLines.length; i++)
		{
			IMANComponentBOMLine currentLine = bomLines[i];
			// Collects every selected line and its ancestors, stopping below the top line, so all
			// properties can be fetched in one batch. The walk stops at a line already collected,
			// because that line's ancestors are already in the list.
			while ((null != currentLine) && (!currentLine.equals(topLine)) && (! componentToLoad.contains(currentLine)))
			{
				componentToLoad.add(currentLine);
				currentLine = currentLine.parent(); // Traverse towards top line for now.
			}
		}		
		IMANComponent[] savedBOMLinesForConfigCheck = (IMANComponent[]) componentToLoad.toArray(new IMANComponent[componentToLoad.size()]);
		// Row i of propValues belongs to savedBOMLinesForConfigCheck[i]. Its columns follow the
		// order of propertyNames.
		String[][] propValues = IMANComponentType.getPropertiesSet(savedBOMLinesForConfigCheck, propertyNames);
		for (int i=0; i < savedBOMLinesForConfigCheck.length; i++)
		{
			IMANComponent bomLine = savedBOMLinesForConfigCheck[i];
			hasDE.put(bomLine, propValues[i][0]);
			isIV.put( bomLine, propValues[i][1]);
			isOccConfigured.put(bomLine, propValues[i][2]);
			valEffOX.put( bomLine, propValues[i][3]);
		}		
		
		Vector indexOfUnconfiguredBOMLines = new Vector(bomLines.length);
		
		// Working from the top to the bottom part of DC 
		Hashtable fullyResolvedBOMLines = new Hashtable(iInitialCapacity);
		for (int i=0; i < bomLines.length; i++) // Select one BOMLine as specified by the user, and determine whether it and all its parents are configured.
		{
			IMANComponentBOMLine currentLine = bomLines[i];
			Vector walkedUpChain = new Vector();
			// The walk stops at the first ancestor already resolved. That ancestor is kept as the
			// last entry of walkedUpChain, so the downward pass below starts from a known result.
			while ((null != currentLine) && (!currentLine.equals(topLine))) // go up the chain to see how far it is already determined.
			{
				walkedUpChain.add(currentLine);
				if (fullyResolvedBOMLines.containsKey(currentLine))
					// an entry above the current one has already been resolved in the process of identifying itself as configured or not
					break;
				currentLine = currentLine.parent();
			}
			// Work from top to bottom.
			for (int j=walkedUpChain.size()-1; j>=0; j--)
			{
				IMANComponentBOMLine checkedLine = (IMANComponentBOMLine) walkedUpChain.get(j);
				// A resolved TRUE line lets the pass continue to its child. A resolved FALSE line
				// marks every line below it in this chain FALSE and reports the selected index.
				if (fullyResolvedBOMLines.containsKey(checkedLine))
				{
					if (! ((Boolean) fullyResolvedBOMLines.get(checkedLine)).booleanValue())
					{
						// one of the lines indicated that there is no configuration from here on down.
						// take all the unresolved lines above this one and set them to false.
						for (int k=j-1; k>=0; k--)
							fullyResolvedBOMLines.put((IMANComponentBOMLine) walkedUpChain.get(k), Boolean.FALSE);
						indexOfUnconfiguredBOMLines.add(new Integer(i));						
						break;
					}
					continue;
				}
				boolean isStructureConfigured = true;
				// Appending "" turns a missing map value into the text "null". Such a line is
				// neither "Y" nor empty.
				String hasDEInStr = hasDE.get(checkedLine) + "";
				String isIVInStr = isIV.get(checkedLine) + "";
				if (isStructureConfigured && !isIgnoreDateEffectivity && hasDEInStr.equals("Y"))
				{
					String isOccConfiguredInStr = isOccConfigured.get(checkedLine) + "";
					// A line with date effectivity counts as configured only when
					// bl_is_occ_configured is non-empty. Variant lines follow the same rule with
					// bl_variant_state.
					boolean isDEConfigured = !isOccConfiguredInStr.equals(""); 
					isStructureConfigured = isDEConfigured;
				}
				if (isStructureConfigured && !isIgnoreVariantCondition && isIVInStr.equals("Y"))
				{
					String valEffOXInStr = valEffOX.get(checkedLine) + "";
					boolean isVariantConfigured = !valEffOXInStr.equals("");
					isStructureConfigured = isVariantConfigured;				
				}
				
				if (! isStructureConfigured)
				{	
					// take all the unresolved lines from and including this one down the list and set them to false
					for (int k=j; k>=0; k--)
						fullyResolvedBOMLines.put((IMANComponentBOMLine) walkedUpChain.get(k), Boolean.FALSE);
					indexOfUnconfiguredBOMLines.add(new Integer(i));					
					break;
				}					
				else
					fullyResolvedBOMLines.put(checkedLine, Boolean.TRUE);
			} // for each one of the BOMLines in the configuration chain.
		} // for each of the BOMLines that the user has selected.
		// Each selected index is reported at most once, in the order of bomLines.
		int[] returnVal = new int[indexOfUnconfiguredBOMLines.size()];
		for (int i=0; i < returnVal.length; i++)
			returnVal[i] = ((Integer) indexOfUnconfiguredBOMLines.get(i)).intValue();
		return returnVal;
	}//end getIndexesOfUnconfiguredBOMLines(...)

	/**
	 * @param currentPanel the panel in MainPanelCardLayout for which this application is being hidden
	 **/
	public void setCurrentPanel(JPanel currentPanel)
	{
		this.currentPanel = currentPanel;
	}//end setCurrentPanel(JPanel)
	/**
	 * @return currentPanel corresponding to the panel from MainPanelCardLayout in use currently
	 **/
	public JPanel getCurrentPanel()
	{
		return currentPanel;
	}


	public StructureContextObjectStorageObject getStructureContextObjectContents()
	{
		StructureContextObjectStorageObject scContentsFromContextDefPanel = null;
		StructureContextObjectStorageObject scContentsFromContextConfigPanel = null;
		StructureContextObjectStorageObject scContentsFromFilterConfigPanel = null;
		
		//If no context is set in the current session, context object will be null
		JPanel currentPanel = getCurrentPanel();
		// Panels are compared by identity. A later panel also reads every earlier panel's
		// contents. When the current panel is none of the three, all stay null and the merge
		// returns null.
		if (currentPanel == contextDefinitionPanel)
		{
			scContentsFromContextDefPanel = contextDefinitionPanel.getStructureContextObjectContent();
		}
		else if(currentPanel == contextConfigurationPanel)
		{
			scContentsFromContextDefPanel = contextDefinitionPanel.getStructureContextObjectContent();
			scContentsFromContextConfigPanel = contextConfigurationPanel.getStructureContextObjectContent();			
		}
		else if(currentPanel == filterConfigurationPanel)
		{
			scContentsFromContextDefPanel = contextDefinitionPanel.getStructureContextObjectContent();
			scContentsFromContextConfigPanel = contextConfigurationPanel.getStructureContextObjectContent();
			scContentsFromFilterConfigPanel = filterConfigurationPanel.getStructureContextObjectContent();						
		}
		
		StructureContextObjectStorageObject scObjectFromSubPanels = mergeSCOParametersFromVariousPanels(scContentsFromContextDefPanel, scContentsFromContextConfigPanel, scContentsFromFilterConfigPanel);
		return scObjectFromSubPanels;  //This object can be null or have some/all/none of it's parameters set to null 
	}
	public StructureContextObjectStorageObject mergeSCOParametersFromVariousPanels(
			StructureContextObjectStorageObject scObjectFromCDP, 
			StructureContextObjectStorageObject scObjectFromCCP, 
			StructureContextObjectStorageObject scObjectFromFCP)
	{
		StructureContextObjectStorageObject mergedSCContents = null;
		// The latest non-null argument decides the shape, and the earlier arguments are then
		// dereferenced. Background lines and criteria come only from the filter panel. The
		// revision and variant rules come from the latest panel given.
		if (scObjectFromFCP != null)
		{
			mergedSCContents = 
				new StructureContextObjectStorageObject(
						scObjectFromCDP.getWorkParts(), 
						scObjectFromCCP.getProductItemRevision(),
						scObjectFromCCP.getTargetBOMLines(),
						scObjectFromCCP.getTargetSearchCriteriaGrouping(),
						scObjectFromFCP.getBackgroundBOMLines(),
						scObjectFromFCP.getBackgroundSearchCriteriaGrouping(),
						scObjectFromFCP.getRevisionRule(),
						scObjectFromFCP.getVariantRule());
		}
		else if(scObjectFromCCP != null)
		{
			mergedSCContents = 
				new StructureContextObjectStorageObject(
						scObjectFromCDP.getWorkParts(), 
						scObjectFromCCP.getProductItemRevision(),
						scObjectFromCCP.getTargetBOMLines(),
						scObjectFromCCP.getTargetSearchCriteriaGrouping(),
						null,
						null,
						scObjectFromCCP.getRevisionRule(),
						scObjectFromCCP.getVariantRule());
		}
		else if(scObjectFromCDP != null)
		{
			mergedSCContents = 
				new StructureContextObjectStorageObject(
						scObjectFromCDP.getWorkParts(), 
						scObjectFromCDP.getProductItemRevision(),
						null,
						null,
						null,
						null,
						scObjectFromCDP.getRevisionRule(),
						scObjectFromCDP.getVariantRule());
		}
		return mergedSCContents;
	}

	public IMANComponentItemRevision[] getActiveEngineeringChangeRevisions()
	{
		if (this.contextDefinitionPanel != null)
			return this.contextDefinitionPanel.getActiveEngineeringChangeRevisions();
		else
			return null;
	}
	
/**	 * @param t - Exception
	 * @param strA - Array of String elements that relate to the AIFException to be returned
	 */
	public static IMANException getNewIMANException(Exception t, String[] strA)
	{
		// A non-IMAN exception contributes its toString() as a single stack entry.
		String tmpDataStack[] = {t.toString()};
		if (t instanceof IMANException)
		{
			tmpDataStack = ((IMANException) t).getErrorStack();
		}
		int tmpOrigLength = tmpDataStack.length;
		int tmpNewLength = 0;
		if (strA != null)
		{
			tmpNewLength = strA.length;
		}
		// The new strings come first, then the original stack. Two new strings and a three-entry
		// stack give [s0, s1, e0, e1, e2].
		String tempArr[] = new String[tmpOrigLength + tmpNewLength];
		int k = 0;
		for (k = 0; k < tmpNewLength; k++)
		{
			tempArr[k] = strA[k];
		}
		for (k = tmpNewLength; k < tempArr.length; k++)
		{
			tempArr[k] = tmpDataStack[k - tmpNewLength];
		}
		return new IMANException(tempArr);
	}
	
	public IMANComponentProcess[] getActiveProcess()
	{
		if (this.contextDefinitionPanel != null)
		return this.contextDefinitionPanel.getActiveProcess();
		else
		return null;
	}
	
	public ContextConfigurationPanel getContextConfigurationPanel()
	{
		return contextConfigurationPanel;
	}

	public ContextDefinitionPanel getContextDefinitionPanel()
	{
		return contextDefinitionPanel;
	}

	public FilterConfigurationPanel getFilterConfigurationPanel()
	{
		return filterConfigurationPanel;
	}
	
	/**
	 * @param strA               A Vector of invariant Strings
	 * @param objV               A vector receiving the resulting BOMLines
	 * @param dcwind             The BOMWindow to map into
	 * @param irr                The revision rule to use
	 * @param elementIds         A vector receiving the element ids
	 * @param MsgProtoTypeString	key to registry with detailed message to regurgitate to user
	 */
	public void rebuildBOMLinesfromInvariantStrings(
			Vector strA, Vector objV, IMANComponentBOMWindow dcwind,
			IMANComponentRevisionRule irr, Vector elementIds, String MsgProtoTypeString)
	{
		int strA_size = strA.size();
		String bmarkArray[] = null;

		if (strA_size > 0)
		{
			bmarkArray = (String[]) strA.toArray(new String[strA_size]);
		}

		// Both output vectors are emptied first, so empty input leaves them empty.
		objV.removeAllElements();
		elementIds.removeAllElements();

		if (bmarkArray == null || bmarkArray.length == 0)
		{
			return;
		}

		try
		{
			//handles the special case of a BOMLine who's parent is the Top.
			//for this to happen, the TopLine must be the exclusive configured component
			//and there must be only one imagined parent, namely us
			if (bmarkArray[0].equals("/"))
			{
				if (bmarkArray.length == 1)
				{
					objV.add(dcwind.getTopBOMLine());
					return;
				}
			}
			Vector toPort = new Vector();
			Vector pseObjects = new Vector();
			// Map the invariant strings to the BOMLines of the window
			session.getRDVService().mapSearchResultsToBOMLines(bmarkArray,this.designContextRegistry.getString(MsgProtoTypeString),dcwind,irr,pseObjects,toPort, elementIds);

			// objV is filled only after the mapping call returns, so a failure leaves it empty.
			int piSize = pseObjects.size();

			for (int z = 0; z < piSize; z++)
			{
				objV.add((IMANComponentBOMLine) pseObjects.elementAt(z));
			}

		}
		catch (IMANException e)
		{
			RDVUtilities.dumpObject(e);
			String exception = designContextRegistry.getString("failedInMatchBookmarkStringsToBOMWindow", "Failed In matchBookmarkStringsToBOMWindow() method");
			MessageBox.post(desktop, exception, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("qplError.TITLE") + (debug ? "[" + getClass() + ".Constructor]" : ""), MessageBox.ERROR);
		} //end catch
		return;
	} //end rebuildBOMLinesfromInvariantStrings(...)

	/**
	 * @param pseObject             BOMLine for which to obtain a persistent handle
	 * @return                      An 'invariant' string representation of the target PSE BOMLine, sufficient for restoring the object during a Get() operation
	 * @exception  IMANException    base exception for IMAN Operations
	 */
	public String getBookMarkStringFromBOMLine(IMANComponentBOMLine pseObject) throws IMANException
	{
		Vector theBMarkvector = new Vector();
		try
		{
			while (pseObject != null)
			{
					// get bookmark string based on the UG entity handle here
					String bookmarkString = pseObject.getProperty("UG ENTITY HANDLE");
					
					// truncate the handle then substring and decode to int 
					if (bookmarkString.length() >= 16)
					{
						// Takes the eight characters that sit just before the last eight of the
						// handle. For a 20-character handle that is indices 4 to 11. The "0x"
						// prefix makes Integer.decode read them as hex. Eight hex digits above
						// 0x7FFFFFFF do not fit an int and throw, which the catch below rewraps.
						// Handles shorter than 16 characters are used as they are.
						String handStr = "0x" + bookmarkString.substring(bookmarkString.length() - 16, bookmarkString.length() - 8);
						bookmarkString = "/" + (Integer.decode(handStr)).toString();
					}									
				
				pseObject = pseObject.parent();
				// Inserting at index 0 while walking up leaves the top line's segment first and
				// this line's segment last.
				theBMarkvector.insertElementAt(bookmarkString, 0);
			}
		}
		catch (java.lang.Exception ex)
		{
			throw DesignContextApplication.getNewIMANException(ex, new String[] { "DesignContextApplication: getBookMarkStringFromBOMLine().", "Error in getting BookMark Strings from BOMLine." });
		}
		// Each decoded segment already carries its own leading "/". So segments "/12" and "/34"
		// give "//12/34".
		String returnString = "/";
		for (int i = 0; i < theBMarkvector.size(); i++)
			returnString += theBMarkvector.get(i);
		return returnString;
	}//end getBookMarkStringFromBOMLine(IMANComponentBOMLine)
	
	// sets the target components only when the given panel is the current one
	public void setTargetComponents(InterfaceAIFComponent[] targetCompArray, JPanel panel)
	{
		// panel must be non-null. Targets are set only when it equals the current panel.
		if ((panel).equals(this.getCurrentPanel()))
		{
			setTargetComponents(targetCompArray);
		}
	}

	static public void setSelectedTableLines(JTable table, int[] allSelectedTableLines)
	{
		// Sorting a clone leaves the caller's array in its original order.
		int[] sortedSelection = allSelectedTableLines.clone();
		Arrays.sort(sortedSelection);
		setSelectedTableLinesSorted(table, sortedSelection);
	}

	public static void setSelectedTableLines(AIFTable table, InterfaceAIFComponent[] modlComponents)
	{
		int[] allSelectedTableLines = new int[modlComponents.length];
		// unused slots stay -1 so that they are not taken as row 0
		Arrays.fill(allSelectedTableLines, -1);
		int numberOfSelectedTableLines = 0;
		Hashtable tmpTable = new Hashtable(modlComponents.length); // assume that there will only be 1 model line 
		for (int i = 0; i < modlComponents.length; ++ i)
		{
			if (null != modlComponents[i])
			{
				tmpTable.put(modlComponents[i], modlComponents[i]);
			}
		}
		final int numLines = table.getRowCount();
		// Rows are scanned in ascending order, so matched indexes are already sorted, followed by
		// the -1 padding.
		for (int i = 0; i < numLines; ++i)
		{
			InterfaceAIFComponent aComp = table.getRowComponent(i);
			if(null != aComp)
			{
				if (tmpTable.containsKey(aComp))
				{
					allSelectedTableLines[numberOfSelectedTableLines++] = i;
				}
			}
		}
		setSelectedTableLinesSorted(table, allSelectedTableLines);
	}

	public static void setSelectedTableLines(AIFTable table, List listToBeMatched)
	{
		
		// When the first element is an IMANTableLine, all elements are treated as table lines and
		// their rows are sorted by the overload called.
		if (null != listToBeMatched && 0 < listToBeMatched.size() && (listToBeMatched.get(0) instanceof IMANTableLine))
		{
			int iSize = listToBeMatched.size();
			int [] numLines = new int[iSize];
			for (int iCount = 0; iCount < iSize; iCount ++)
				numLines[iCount] = table.getRowForLine((IMANTableLine) listToBeMatched.get(iCount));
			DesignContextApplication.setSelectedTableLines(table, numLines);
		}
		else
			DesignContextApplication.setSelectedTableLines(table, (InterfaceAIFComponent[]) listToBeMatched.toArray(new InterfaceAIFComponent[listToBeMatched.size()]));
	}

	/**
	 * Merges ascending runs into intervals, so [2, 3, 4, 7, 8] selects 2-4 and 7-8. Negative
	 * entries are skipped and close an open run. Input must already be sorted.
	 */
	static public void setSelectedTableLinesSorted(JTable table, int[] allSelectedTableLines)
	{
		ListSelectionModel csm = table.getSelectionModel();
		// Bracketing the changes makes listeners see one final selection instead of each interval.
		csm.setValueIsAdjusting(true);
		csm.clearSelection();
		
		int commonRowStart = -1;
		int commonRowEnd = -1;
		for (int i = 0; i < allSelectedTableLines.length; ++ i)
		{
			if (-1 == commonRowStart)
			{
				if (0 <= allSelectedTableLines[i])
				{
					commonRowStart = commonRowEnd = allSelectedTableLines[i];
				}
			}
			else if (commonRowEnd + 1 == allSelectedTableLines[i])
			{
				// common range - keep going until not valid (likely coming up)
				++ commonRowEnd;
			}
			else
			{ // we found the end of a valid range
				csm.addSelectionInterval(commonRowStart, commonRowEnd);
				if (0 <= allSelectedTableLines[i])
				{
					commonRowStart = commonRowEnd = allSelectedTableLines[i];
				}
				else
				{
					commonRowStart = -1; // will get adjusted at the beginning
					commonRowEnd = commonRowStart;
				}
			}
		}
		if (-1 != commonRowStart)
		{
			csm.addSelectionInterval(commonRowStart, commonRowEnd);
		}
		csm.setValueIsAdjusting(false);
		if (-1 != commonRowEnd)
		{	// make sure the selected row is visible
			// Scrolls to the last row of the final run only when that run is still open at the
			// end.
			table.scrollRectToVisible(table.getCellRect(commonRowEnd, 0, true));
		}
	}
	
	static public void printVariantRule(IMANComponentVariantRule variantRule)
	{
		try
		{
			IMANComponentVariantRule.OptionCompleteData[] ocda = variantRule.getCompleteOptionsData();
			Debug.println("DesignContextApplication.printVariantRule():");
			for (int i = 0; i<ocda.length; i++)
			{
				String rs = "[" + ocda[i].itemID + "]"+ ocda[i].optionName;
				// The value is printed only for options that have one. It is taken from
				// askOptionValue rather than the data record.
				if (!ocda[i].value.equals(""))
				{
					rs += " = " + variantRule.askOptionValue(ocda[i].option).value;
				}
				rs += " (" + ocda[i].howSet;
				if (!ocda[i].whereSet.equals(""))
				{
					rs += "; " + ocda[i].whereSet;
				}
				rs += ")";
				
				Debug.println(rs);
			}
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}
	}

	// loads a class by name, rethrowing a missing class as NoClassDefFoundError
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// initCause returns Throwable, hence the cast. The unchecked error lets the
			// constructor's inline class lookup need no catch.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
