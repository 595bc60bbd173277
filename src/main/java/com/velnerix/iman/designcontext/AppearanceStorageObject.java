/*
 * Holds an appearance root together with the item, item revision, revision rule, variant rule and
 * application it belongs to, each behind a package-private getter and setter. The item ID,
 * revision ID and updated date are not stored; they are read as properties from the current item,
 * revision or root on each call. Those three readers return null instead of throwing when the read
 * fails.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;

import java.util.Date;

public class AppearanceStorageObject
{
	private AbstractAIFUIApplication app = null;
	private IMANComponentItem item = null;
	private IMANComponentItemRevision itemRevision = null;
	private IMANComponentAppearanceRoot appearanceRoot = null;
	private IMANComponentRevisionRule revisionRule = null;
	private IMANComponentVariantRule variantRule = null;
	
	
	/**
	 * Only stores the arguments, none of which is checked, so null parts show up later as null
	 * results from the property readers.
	 */
	public AppearanceStorageObject(AbstractAIFUIApplication application, IMANComponentAppearanceRoot aRoot, IMANComponentItem item, IMANComponentItemRevision itemRevision, IMANComponentRevisionRule revisionRule, IMANComponentVariantRule variantRule) throws IMANException
	{
		try
		{
			appearanceRoot = aRoot;
			app = application;
			this.item = item;
			this.itemRevision = itemRevision;
			this.revisionRule = revisionRule;
			this.variantRule = variantRule;
		}
		catch(Exception e)
		{
			String errorStack[] = {e.toString()};
			if(e instanceof IMANException)
			{
				errorStack = ((IMANException)e).getErrorStack();
			}
			// Builds the wrapped stack with the header message first and the original entries from
			// index 2 on, so a 3-entry stack becomes 5 entries.
			String stack[] = new String[errorStack.length + 2];
			stack[0] = "AppearanceStorageObject: Error creating Appearance Storage Object";
			for(int jj = 2; jj < stack.length; jj++)
			{
				stack[jj] = errorStack[jj - 2];
			}
			throw new IMANException(stack);		}
	}

	AbstractAIFUIApplication getApp()
	{
		return app;
	}

	void setApplication(AbstractAIFUIApplication app)
	{
		this.app = app;
	}

	/**
	 * Reads the "item_id" property of the current item; any exception, including a null item,
	 * yields null.
	 */
	String getItemID()
	{
		try
		{
			return item.getProperty("item_id");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Same pattern as getItemID, using "item_revision_id" on the current revision.
	 */
	String getRevisionID()
	{
		try
		{
			return itemRevision.getProperty("item_revision_id");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	IMANComponentItem getItem()
	{
		return item;
	}

	void setItem(IMANComponentItem item)
	{
		this.item = item;
	}

	IMANComponentItemRevision getItemRevision()
	{
		return itemRevision;
	}

	void setItemRevision(IMANComponentItemRevision itemRevision)
	{
		this.itemRevision = itemRevision;
	}

	IMANComponentRevisionRule getRevisionRule()
	{
		return revisionRule;
	}

	void setRevisionRule(IMANComponentRevisionRule revisionRule)
	{
		this.revisionRule = revisionRule;
	}

	IMANComponentVariantRule getVariantRule()
	{
		return variantRule;
	}

	void setVariantRule(IMANComponentVariantRule variantRule)
	{
		this.variantRule = variantRule;
	}

	/**
	 * Reads the "ok_date" date property from the current appearance root, or null if that read
	 * throws.
	 */
	Date getUpdatedDate()
	{
		try
		{
			return appearanceRoot.getDateProperty("ok_date");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	IMANComponentAppearanceRoot getAppearanceRoot()
	{
		return appearanceRoot;
	}

	void setAppearanceRoot(IMANComponentAppearanceRoot appearanceRoot)
	{
		this.appearanceRoot = appearanceRoot;
	}
}
