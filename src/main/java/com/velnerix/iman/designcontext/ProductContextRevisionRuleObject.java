package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.search.InterfacePSESearchEngine;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.iman.pse.search.PSESearchParameter;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Encapsulates a Revision Rule and it's application to an assembly.
 * The Revision Rule can be used to configure the bill of materials of an
 * assembly from a IMAN PSE workspace.
 */
public class ProductContextRevisionRuleObject implements InterfaceDesignContext
{
	//Members
	private InterfacePSESearchEngine	searchEngine;
	private IMANComponentBOMLine[]		targetBOMLines;
	private IMANComponentBOMLine[]		unconfigurableBOMLines;
	private IMANComponentBOMLine[]		unconfiguredBOMLines;
	private IMANSession					session;
	private DesignContextApplication	app;
	private Registry					designContextRegistry;
	private boolean						debug;
	private FilterConfigurationPanel	filterConfPanel;
	private IMANComponentRevisionRule	revisionRule									= null;
	private IMANComponentRevisionRule	revisionRuleBackup								= null;

	private int							maxAppearanceSearchLimit;
	private BOMPanel					bomPanel;
	private IMANComponentItemRevision	itemRevision;
	private String[]					revisionRuleStrings;
	private AIFDesktop					desktop;
	private PSESearchCriteria			workPartSearchCriteria;
	private RDVUtilities				rdvUtil															= null;

	/**
	 * Constructs properly initialized instance of ProductContextRevisionRuleObject.
	 */
	public ProductContextRevisionRuleObject(InterfacePSESearchEngine searchEngine, IMANComponentRevisionRule revisionRuleBackup, IMANComponentItemRevision itemRevision, DesignContextApplication app)
	{
		this.searchEngine = searchEngine;
		session = (IMANSession) app.getSession();
		this.app = app;
		rdvUtil = new RDVUtilities(this.app, (IMANSession) this.app.getSession());
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		this.revisionRuleBackup = revisionRuleBackup;
		this.itemRevision = itemRevision;
		// rdvUtil and revisionRuleBackup must be assigned before this call, because initialize()
		// reads the search limit preference through rdvUtil and restores the rule from
		// revisionRuleBackup.
		initialize();
		//Debug
		switch (designContextRegistry.getInt("designContextDebug", 0))
		{
			// Negative and positive levels behave the same. A level of 0 or anything outside -3..3
			// leaves the Debug channels as they were.
			case -1:
			case 1:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
				break;
			case -2:
			case 2:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
				break;
			case -3:
			case 3:
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
				break;
		}
		// This is read after the switch so that channels enabled above can take effect.
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
	}

	/**
	 * Initializes the object.
	 */
	private void initialize()
	{
		//Start with the original revisionRule supplied on instantiation.
		restoreRevisionRule();
		setFilterConfigurationPanel(null);
		setBOMPanel(null);
		// These are reset to empty arrays rather than null, so the getters return non-null arrays
		// until a search replaces them.
		targetBOMLines = new IMANComponentBOMLine[0];
		unconfigurableBOMLines = new IMANComponentBOMLine[0];
		unconfiguredBOMLines = new IMANComponentBOMLine[0];
		// The preference default is "300", but unparsable text falls back to 40. For example,
		// "300" gives 300, while "abc" gives 40.
		String tmpMaxAppearanceLimit = rdvUtil.getPreferenceString("PortalDesignContextMaxMatchingBOMLines", "300");
		if (tmpMaxAppearanceLimit != null)
		{
			try
			{
				maxAppearanceSearchLimit = (new Integer(tmpMaxAppearanceLimit)).intValue();
			}
			catch (Exception e)
			{
				//default
				maxAppearanceSearchLimit = 40;
			}
		}
		// Values outside 1..65536 become 40, so "0" and "70000" both give 40. On the first call a
		// null preference leaves the field at 0, which this check also turns into 40. On clear(),
		// a null preference keeps the earlier value.
		if (maxAppearanceSearchLimit < 1 || maxAppearanceSearchLimit > 65536)
		{
			maxAppearanceSearchLimit = 40;
		}
	}

	/**
	 * Clears all the data in the object.
	 */
	protected void clear()
	{
		initialize();
	}

	/**
	 * Returns the itemRevision of the Revision Rule Object.
	 */
	protected IMANComponentItemRevision getItemRevision()
	{
		return itemRevision;
	}

	/**
	 * Sets the filter configuration used by the Revision Rule Object.
	 */
	protected void setFilterConfigurationPanel(FilterConfigurationPanel newFilterConfPanel)
	{
		filterConfPanel = newFilterConfPanel;
	}

	/**
	 * Returns the filter configuration used by the Revision Rule Object.
	 */
	protected FilterConfigurationPanel getFilterConfigurationPanel()
	{
		return filterConfPanel;
	}

	/**
	 * @return SearchEngine used by the Revision Rule Object.
	 */
	public InterfacePSESearchEngine getSearchEngine()
	{
		return searchEngine;
	}

	/**
	 * @return BOMPanel used by the Revision Rule Object.
	 */
	protected BOMPanel getBOMPanel()
	{
		return bomPanel;
	}

	/**
	 * Sets the BOM Panel used by the Revision Rule Object.
	 */
	protected void setBOMPanel(BOMPanel thepanel)
	{
		bomPanel = thepanel;
	}

	/**
	 * @return RevisionRule used by the Revision Rule Object.
	 */
	protected IMANComponentRevisionRule getRevisionRule()
	{
		return revisionRule;
	}

	/**
	 * @return String containing the revision rule and iMAN's {@link com.velnerix.iman.pse.search.InterfacePSESearchEngine#lastUpdate() lastUpdate()}, of the search engine used
	 *         by the Revision Rule Object.
	 */
	public String toString()
	{
		Locale loc = Locale.getDefault();
		String tmpFormat = "dd-MMM-yyyy HH:mm";
		SimpleDateFormat dtf = new SimpleDateFormat(tmpFormat, loc);
		// The pattern gives day, short month name, four-digit year and 24-hour time, with the
		// month name in the default locale.
		String lastUpdate = dtf.format(searchEngine.lastUpdate());
		String tmpString;
		if ((null != lastUpdate) && (lastUpdate.length() > 1))
			tmpString = getRevisionRule().toString() + " [ " + lastUpdate + " ]";
		else
			tmpString = getRevisionRule().toString() + " [ ] ";
		return tmpString;
	}

	/**
	 * Returns the bom lines for the revision rule.
	 * 
	 * @return BomLines configured by the revision rule.
	 */
	protected IMANComponentBOMLine[] getBOMLines(String[] workPartsIds)
	{
		String oldStatus = session.getStatus();
		// The cursor and status are captured here so the finally block can restore them on every
		// exit path, including the early returns.
		Cursor cursor = app.appPanel.getCursor();
		try
		{
			setWorkPartSearchCriteria(workPartsIds);
			if (workPartSearchCriteria == null)
			{
				// Null or empty ids produce no criteria, and this returns an empty array without
				// searching. targetBOMLines keeps its previous contents.
				return new IMANComponentBOMLine[0];
			}
			int count = searchEngine.getSearchCount(workPartSearchCriteria);
			// Above the limit the user must confirm. Declining returns an empty array, and the
			// finally block then overwrites the ready status with oldStatus.
			if (count > maxAppearanceSearchLimit)
			{
				//Get confirmation to proceed
				if (!FilterConfigurationPanel.confirmProgress(count, maxAppearanceSearchLimit))
				{
					session.setReadyStatus();
					return new IMANComponentBOMLine[0];
				}
			}
			// The search must run first, because the unconfigurable and unconfigured lists are
			// read from the engine after this search.
			targetBOMLines = searchEngine.executeSearch(workPartSearchCriteria);
			unconfigurableBOMLines = searchEngine.getUnconfigurableBOMLines();
			unconfiguredBOMLines = searchEngine.getUnconfiguredBOMLines();
			boolean useUnconfigurableSearchResults = session.getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextUseUnconfigurableSearchResults");
			if (debug)
			{
				Debug.println("useUnconfigurableSearchResults=>" + useUnconfigurableSearchResults + "<");
			}
			if (useUnconfigurableSearchResults)
			{
				// Configured lines come first and unconfigurable lines follow. For example, 3
				// targets and 2 unconfigurable lines give 5 entries, with the unconfigurable ones
				// at indexes 3 and 4. unconfigurableBOMLines still holds them separately as well.
				IMANComponentBOMLine[] bomlinesIncludingUnconfigurable = new IMANComponentBOMLine[targetBOMLines.length + unconfigurableBOMLines.length];
				for (int i = 0; i < targetBOMLines.length; i++)
				{
					bomlinesIncludingUnconfigurable[i] = targetBOMLines[i];
					if (debug)
					{
						Debug.println("bomlinesIncludingUnconfigurable[" + i + "]=>" + bomlinesIncludingUnconfigurable[i] + "<");
					}
				}
				for (int i = 0; i < unconfigurableBOMLines.length; i++)
				{
					bomlinesIncludingUnconfigurable[targetBOMLines.length + i] = unconfigurableBOMLines[i];
					if (debug)
					{
						Debug.println("bomlinesIncludingUnconfigurable[" + targetBOMLines.length + "+" + i + "]=>" + bomlinesIncludingUnconfigurable[targetBOMLines.length + i] + "<");
					}
				}
				targetBOMLines = bomlinesIncludingUnconfigurable;
			}
		}
		catch (Exception e)
		{
			targetBOMLines = new IMANComponentBOMLine[0];
			unconfigurableBOMLines = new IMANComponentBOMLine[0];
			unconfiguredBOMLines = new IMANComponentBOMLine[0];
			String[] errStack = new String[2];
			errStack[0] = "ProductContextRevisionRuleObject: getBOMLines(): ";
			errStack[1] = "Failed to find the BOMLines for the work part items using search engine";
			RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(e, errStack));
			String tmpString = designContextRegistry.getString("failedToFindTheBOMLines", "Failed to find the BOMLines for the work part items using search engine");
			MessageBox.post(desktop, tmpString, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") + ":" + designContextRegistry.getString("productContextRevRuleObjLabel.TITLE") + (debug ? "[" + this.getClass() + ".getBOMLines()]" : ""), MessageBox.ERROR);
		}
		finally
		{
			//Reset
			session.setStatus(oldStatus);
			app.appPanel.setCursor(cursor);
		}
		// After an exception this returns an empty array, and the stored lines are cleared.
		return targetBOMLines;
	}

	/**
	 * Saved interested of the user about the work part items.
	 * 
	 * @param workPartsIds
	 */
	protected void setWorkPartSearchCriteria(String[] workPartsIds)
	{
		// This is cleared first so that empty input or a failure never leaves criteria from an
		// earlier call.
		workPartSearchCriteria = null;
		try
		{
			String attrId = "item_id";
			PSESearchParameter[] parameters = null;
			if (workPartsIds == null || workPartsIds.length <= 0)
			{
				return;
			}
			parameters = new PSESearchParameter[workPartsIds.length];
			for (int i = 0; i < workPartsIds.length; i++)
			{
				// Each id becomes one "EQ" parameter on item_id, and duplicate ids produce
				// duplicate parameters.
				parameters[i] = new PSESearchParameter(attrId, "EQ", workPartsIds[i]);
			}
			workPartSearchCriteria = new PSESearchCriteria();
			workPartSearchCriteria.setAttributeSearchParameters(parameters);
		}
		catch (Exception e)
		{
			workPartSearchCriteria = null;
			return;
		}
	}

	/**
	 * Returns the unconfigurable bom lines found by the last search.
	 * 
	 * @return IMANComponentBOMLine[] - Unconfigurable bomlines
	 */
	protected IMANComponentBOMLine[] getUnConfigurableBOMLineArray()
	{
		return unconfigurableBOMLines;
	}

	/**
	 * Returns the unconfigured bom lines found by the last search.
	 * 
	 * @return IMANComponentBOMLine[] - Unconfigured bomlines
	 */
	protected IMANComponentBOMLine[] getUnConfiguredBOMLineArray()
	{
		return unconfiguredBOMLines;
	}

	/**
	 * This resets to the rule given to the constructor and recomputes revisionRuleStrings.
	 */
	protected void restoreRevisionRule()
	{
		setRevisionRule(revisionRuleBackup);
	}

	/**
	 * Sets the passed revision rule object.
	 * 
	 * @param newRevisionRule
	 *        IMANComponentRevisionRule
	 */
	protected void setRevisionRule(IMANComponentRevisionRule newRevisionRule)
	{
		revisionRule = newRevisionRule;
		// The strings are recomputed together with the rule so the two always stay in step.
		revisionRuleStrings = DesignContextApplication.getRevisionRuleEntryStrings(revisionRule);
	}

	/**
	 * Two objects are equal when their revision rules print the same text. This method takes this
	 * class as its parameter, so it overloads equals(Object) rather than overriding it, and
	 * collections that call equals(Object) do not use it.
	 */
	public boolean equals(ProductContextRevisionRuleObject anotherProductContextRevRuleObj)
	{
		if ((revisionRule.toString()).equals(anotherProductContextRevRuleObj.getRevisionRule().toString()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the String array used in the FilterConfigurationPanel.
	 * 
	 * @return String[]
	 */
	protected String[] getRevisionRuleStrings()
	{
		return revisionRuleStrings;
	}

	/**
	 * Returns the work part search criteria.
	 * 
	 * @return the work part search criteria, or null on failure
	 */
	protected PSESearchCriteria getWorkPartSearchCriteria()
	{
		// 0: search by item id, 1: search by saved query
		int choiceSatisfied = 0;
		// When a saved query search is available, the parameter names switch from the attribute
		// name "item_id" to the query field label "Item ID".
		if (searchEngine.isSavedQuerySearchAvailable())
		{
			choiceSatisfied = 1;
		}
		try
		{
			if (null == workPartSearchCriteria)
				return workPartSearchCriteria;
			// The stored criteria are renamed in place, so later calls to getBOMLines use the
			// renamed parameters.
			PSESearchParameter[] parameters = workPartSearchCriteria.getAttributeSearchParameters();
			int count = parameters.length;
			for (int i = 0; i < count; i++)
			{
				if (choiceSatisfied == 0)
				{
					parameters[i].setName("item_id");
				}
				else
				{
					parameters[i].setName("Item ID");
				}
			}
			workPartSearchCriteria.setAttributeSearchParameters(parameters);
		}
		catch (Exception e)
		{
			// Any failure while renaming returns null.
			return null;
		}
		return workPartSearchCriteria;
	}
}
