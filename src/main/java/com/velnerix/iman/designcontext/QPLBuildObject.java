package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Encapsulates a build string for QPL and it's application to an assembly.
 * The build string can be used to configure the bill of materials of an
 * assembly from a IMAN PSE workspace.
 * The configuration date is given as yyyy/MM/dd HH:mm:ss z.
 */
public class QPLBuildObject
{
	private String							itemId;
	private String							revId;
	private String							revisionRuleStr;
	private String							variantRuleStr;
	private AbstractAIFUIApplication		application;
	private IMANComponentRevisionRule		revisionRuleObject;
	private IMANComponentRevisionRule[]		allRevRules;
	private IMANComponent					variantRuleObject;
	private String							buildString;
	private IMANComponentItem				item;
	private IMANComponentItemRevision		itemRevision;
	private Date					configDate;
	private IMANTextService			textService	= null;

	/**
	 * Only the date parse is expected to fail here; the item, revision and rules are looked up
	 * lazily later. Any exception is rethrown as an IMANException whose stack has two header lines
	 * followed by the cause's lines.
	 */
	public QPLBuildObject(AbstractAIFUIApplication app, String buildString, String configDateStr,
			String configItemId, String configRevId, String configRevisionRuleStr, String configVariantRuleStr, IMANComponentRevisionRule[] allRevRulesInput) throws IMANException
	{
		try
		{
			this.buildString = buildString;
			this.revisionRuleStr = configRevisionRuleStr;
			this.application = app;
			this.allRevRules = allRevRulesInput;
			itemId = configItemId;
			revId = configRevId;
			variantRuleStr = configVariantRuleStr;
			textService = ((IMANSession) application.getSession()).getTextService();
			item = null;
			itemRevision = null;
			revisionRuleObject = null;
			variantRuleObject = null;
			Locale lcle = Locale.getDefault();
			// This guards against a null default locale so the date format always has a locale.
			if (null == lcle)
			{
				lcle = new Locale("en", "US");
			}
			// The input must match four-digit year/month/day, 24-hour time with seconds, and a
			// zone name. A mismatch throws, and the exception is wrapped below.
			SimpleDateFormat dtf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z", lcle);
			Date tmpConfigDate = dtf.parse(configDateStr);
			configDate = tmpConfigDate;
		}
		catch (Exception e)
		{
			String errStack[] = { e.toString() };
			if (e instanceof IMANException)
				errStack = ((IMANException) e).getErrorStack();
			// The two header lines come first and the cause follows, so a one-line cause yields a
			// three-line stack.
			String stack[] = new String[2 + errStack.length];
			stack[0] = "QPLBuildObject: Error creating QPL Build Object";
			stack[1] = "Instantiating QPL build Object " + buildString + " failed:";
			for (int h = 2; h < stack.length; h++)
			{
				stack[h] = errStack[h - 2];
			}
			throw new IMANException(stack);
		}
	}

	/**
	 * Returns the revision rule object that corresponds to the string passed in.
	 * 
	 * @param stringIn
	 *        String - The string that represents the revision rule full name
	 * @return IMANComponentRevisionRule - The match; an IMANException is thrown if none is found.
	 */
	IMANComponentRevisionRule getRevisionRule(String stringIn) throws IMANException
	{
		try
		{
			// The first rule whose display text equals stringIn exactly wins. If nothing matches,
			// the loop ends and the exception after the catch is thrown. A null array fails inside
			// the try and is wrapped.
			for (int h = 0; h < allRevRules.length; h++)
			{
				if (allRevRules[h].toString().equals(stringIn))
					return allRevRules[h];
			}
		}
		catch (Exception e)
		{
			String errStack[] = { e.toString() };
			if (e instanceof IMANException)
				errStack = ((IMANException) e).getErrorStack();
			String stack[] = new String[2 + errStack.length];
			stack[0] = "QPLBuildObject: getRevisionRule()";
			stack[1] = "Getting Revision Rule: " + stringIn + " failed";
			for (int h = 2; h < stack.length; h++)
			{
				stack[h] = errStack[h - 2];
			}
			throw new IMANException(stack);
		}
		String stack[] = new String[2];
		stack[0] = "QPLBuildObject: getRevisionRule()";
		stack[1] = stringIn + ": access to revision rule not found in the current iMAN session";
		throw new IMANException(stack);
	}

	/**
	 * Returns the AbstractAIFUIApplication attached to this object.
	 * 
	 * @return AbstractAIFUIApplication - The application object.
	 */
	AbstractAIFUIApplication getApp()
	{
		return application;
	}

	/**
	 * Sets the AbstractAIFUIApplication attached to this object.
	 * 
	 * @param appIn
	 *        AbstractAIFUIApplication - The application object.
	 */
	void setApplication(AbstractAIFUIApplication appIn)
	{
		application = appIn;
	}

	/**
	 * Returns the Configuration Date attached to this object.
	 * 
	 * @return Date - The configuration date.
	 */
	Date getBuildDate()
	{
		return configDate;
	}

	/**
	 * Sets the Configuration Date attached to this object.
	 * 
	 * @param dateIn
	 *        Date - The configuration date.
	 */
	void setBuildDate(Date dateIn)
	{
		configDate = dateIn;
	}

	/**
	 * Returns the build String attached to this object.
	 * 
	 * @return String - The Build String.
	 */
	String getBuildString()
	{
		return buildString;
	}

	/**
	 * Sets the build String attached to this object.
	 * 
	 * @param bStringIn
	 *        String - The Build String.
	 */
	void setBuildString(String bStringIn)
	{
		buildString = bStringIn;
	}

	/**
	 * Returns the iMAN Item object attached to this object.
	 * 
	 * @return iMANComponentItem - The object.
	 */
	IMANComponentItem getItem()
	{
		// The lookup result is cached. A failure leaves item null, so the next call tries again.
		if (item == null)
		{
			try
			{
				IMANSession session = (IMANSession) application.getSession();
				IMANComponentItemType type = (IMANComponentItemType) session.getTypeComponent("Item");
				item = type.find(itemId);
			}
			catch (Exception e)
			{
				item = null;
			}
		}
		return item;
	}

	/**
	 * Sets the iMAN Item object attached to this object.
	 * 
	 * @param itemIn
	 *        iMANComponentItem - The object.
	 */
	void setItem(IMANComponentItem itemIn)
	{
		item = itemIn;
	}

	/**
	 * Returns the iMAN ItemRevision object attached to this object.
	 * 
	 * @return iMANComponentItemRevision - The object.
	 */
	IMANComponentItemRevision getItemRevision()
	{
		if (itemRevision == null)
		{
			try
			{
				IMANSession session = (IMANSession) application.getSession();
				IMANComponentQueryType qt = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
				// The query name comes from a preference key resolved through the text service,
				// with "Item Revision..." as the fallback.
				IMANComponentQuery qry = (IMANComponentQuery) qt.find(getTextServerString(getPreferenceString("DesignContext_ItemID_Revision_Query_lookup_string", "k_find_itemrevision_name"), "Item Revision..."));
				if (qry == null)
				{
					System.err.println("Item Revision... Query not found.");
					throw new Exception();
				}
				IMANComponent[] tmpRItems = qry.execute(new String[] { getTextServerString("ItemID", "Item ID"), getTextServerString("Revision", "Revision") }, new String[] { itemId, revId });
				// Exactly one hit is required; zero or several leave itemRevision null. A single
				// hit also sets item as a side effect.
				if (tmpRItems.length == 1)
				{
					itemRevision = (IMANComponentItemRevision) tmpRItems[0];
					item = itemRevision.getItem();
				}
				else
					itemRevision = null;
			}
			catch (Exception e)
			{
				itemRevision = null;
			}
		}
		return itemRevision;
	}

	/**
	 * Sets the iMAN ItemRevision object attached to this object.
	 * 
	 * @param rItemIn
	 *        iMANComponentItemRevision - The object.
	 */
	void setItemRevision(IMANComponentItemRevision rItemIn)
	{
		itemRevision = rItemIn;
	}

	/**
	 * Returns the iMAN Revision Rule object attached to this object.
	 * 
	 * @return iMANComponentRevisionRule - The object.
	 */
	IMANComponentRevisionRule getRevisionRuleObject() throws IMANException
	{
		// The result is cached after the first successful lookup. A failed lookup throws and
		// caches nothing.
		if (revisionRuleObject == null)
		{
			revisionRuleObject = getRevisionRule(revisionRuleStr);
			return revisionRuleObject;
		}
		else
		{
			return revisionRuleObject;
		}
	}

	/**
	 * Sets the iMAN Revision Rule object attached to this object.
	 * 
	 * @param rrIn
	 *        iMANComponentRevisionRule - The object.
	 */
	void setRevisionRule(IMANComponentRevisionRule rrIn)
	{
		revisionRuleObject = rrIn;
	}

	/**
	 * Returns the item ID attached to this object.
	 * 
	 * @return String - The item ID.
	 */
	String getItemID()
	{
		return itemId;
	}

	/**
	 * Returns the Revision Rule Name attached to this object.
	 * 
	 * @return String - The Revision Rule Name.
	 */
	String getRevisionRule()
	{
		return revisionRuleStr;
	}

	/**
	 * Returns the iMAN Variant Rule object attached to this object.
	 * 
	 * @return IMANComponent - The object.
	 */
	IMANComponent getVariantRule() throws IMANException
	{
		// An empty rule name returns null without querying. No hits also returns null.
		if ((variantRuleObject == null) && (variantRuleStr.length() > 0))
		{
			IMANSession session = (IMANSession) application.getSession();
			IMANComponentQueryType qt = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
			IMANComponentQuery qry = (IMANComponentQuery) qt.find(getTextServerString(getPreferenceString("DesignContext_Type_Name_Query_lookup_string", "k_find_general_name"), "General..."));
			if (qry == null)
			{
				throw new IMANException(new Exception("General... Query not found..."));
			}
			IMANComponent[] tmpVRObjs = qry.execute(new String[] { getTextServerString("Type", "Type"), getTextServerString("Name", "Name") }, new String[] { "VariantRule", variantRuleStr });
			if ((tmpVRObjs != null) && (tmpVRObjs.length > 0))
			{
				if (tmpVRObjs.length > 1)
				{
					//Find the variant rule that is related to the item revision
					int cnt = 0;
					// The item revision comes from getItemRevision(), which looks it up lazily when
					// it has not been set yet.
					IMANComponent[] relatedVR = getItemRevision().getRelatedComponents("IMAN_specification");
					for (int x = 0; x < tmpVRObjs.length; x++)
					{
						for (int i = 0; i < relatedVR.length; i++)
						{
							if (relatedVR[i].equals(tmpVRObjs[x]))
							{
								cnt++;
								if (cnt == 1)
								{
									variantRuleObject = tmpVRObjs[x];
								}
								else
								{
									throw new IMANException("VariantRule " + variantRuleStr + " is not unique");
								}
							}
						}
					}
					// Exactly one of the same-named rules must be related to the revision through
					// IMAN_specification; zero matches throws as well.
					if (cnt != 1)
					{
						throw new IMANException("VariantRule " + variantRuleStr + " is not unique");
					}
				}
				else
					variantRuleObject = tmpVRObjs[0];
			}
		}
		return variantRuleObject;
	}

	/**
	 * Returns the Revision ID attached to this object.
	 * 
	 * @return String - The Revision ID.
	 */
	String getRevisionID()
	{
		return revId;
	}

	/**
	 * @return - The string representation of the QPLBuildObject
	 */
	public String toString()
	{
		return this.getBuildString();
	}

	/**
	 * The text service is fetched lazily. A missing service, a lookup failure or an empty value
	 * all return defaultValue unchanged.
	 */
	public String getTextServerString(String key, String defaultValue)
	{
		try
		{
			if (textService == null)
			{
				IMANSession session = (IMANSession) application.getSession();
				textService = session.getTextService();
			}
		}
		catch (Exception e)
		{
			textService = null;
		}
		String newString = null;
		if (textService == null)
			return defaultValue;
		try
		{
			newString = textService.getTextValue(key);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
		if (newString == null || newString.length() < 1)
			return defaultValue;
		return newString;
	}

	/**
	 * Returns the preference value, storing and returning the default when it is missing or empty.
	 */
	protected String getPreferenceString(String prefName, String defaultValue)
	{
		IMANPreferenceService preferenceService = null;
		IMANSession session = (IMANSession) application.getSession();
		try
		{
			preferenceService = session.getPreferenceService();
		}
		catch (Exception e)
		{
			return defaultValue;
		}
		String prefStringValue = null;
		try
		{
			// The value is read at scope 0. A missing or empty value causes the default to be
			// written at scope 1 and then returned.
			prefStringValue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, prefName);
		}
		catch (Exception e)
		{
			//not found try the default
			setPreference(session, prefName, defaultValue);
			return defaultValue;
		}
		if (prefStringValue == null || prefStringValue.length() == 0)
		{
			setPreference(session, prefName, defaultValue);
			return defaultValue;
		}
		return prefStringValue;
	}

	/**
	 * A null session is ignored, and failures to write are silently dropped.
	 */
	public static void setPreference(IMANSession inSession, String inKey, String inValue)
	{
		if (inSession != null)
		{
			try
			{
				IMANPreferenceService prefService = inSession.getPreferenceService();
				prefService.setString(IMANPreferenceService.IMAN_preference_user, inKey, inValue);
			}
			catch (IMANException e)
			{
				return;
			}
		}
	}
};
