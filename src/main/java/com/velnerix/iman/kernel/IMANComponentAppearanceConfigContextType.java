package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContext;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceConfigContextHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
*
* <code>IMANComponentAppearanceConfigContextType</code> is the type class for 
* <code>IMANComponentAppearanceConfigContext</code>.
*/
public class IMANComponentAppearanceConfigContextType extends IMANComponentType	{
	
	/**
	* creates an <code>AppearanceConfigContext</code>. 
	*
	* @param revisionRule the <code>RevisionRule</code> to associate with this context
	*
	* @return the created <code>AppearanceConfigContext</code>
	*
	* @exception IMANException
	*/
	public IMANComponentAppearanceConfigContext create(IMANComponentRevisionRule revisionRule)
		throws IMANException { 
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceConfigContextType.create");
			Journal.parameterIn(revisionRule);
			Journal.endParameter();
		}
		IMANComponentAppearanceConfigContext newAppearanceConfigContext = null;
		ICCTAppearanceConfigContext AppearanceConfigContextStub = (ICCTAppearanceConfigContext)getStub();
		byteSeq_tHolder uidBSHolder = new byteSeq_tHolder();
		byteSeq_tHolder refUidBSHolder = new byteSeq_tHolder();
		try	{
			// Unlike find, create needs a non-null rule: a null rule throws NullPointerException,
			// which is reported as an IMANException.
			AppearanceConfigContextStub.create(revisionRule.getUid().getBytes(getServerEncodingName()), uidBSHolder,refUidBSHolder);
			newAppearanceConfigContext = 
				(IMANComponentAppearanceConfigContext)getIMANComponentManager().getIMANComponent(uidBSHolder,refUidBSHolder);
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.returnValue("createdAppearanceConfigContext",newAppearanceConfigContext);
			Journal.endMethod();
		}
		return newAppearanceConfigContext;
	}
	
	/**
	 * finds all the <code>IMANComponentAppearanceConfigContext</code> attached to the specified revision rule.
	 *
	 * @param revisionRule specifies the revision rule whose configuration context will be returned
	 *
	 * @return the <code>IMANComponentAppearanceConfigContext</code> attached to the specified revision rule
	 *
	 * @exception IMANException 
	 */
	public IMANComponentAppearanceConfigContext[] find(IMANComponentRevisionRule revisionRule) throws IMANException	{
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceConfigContextType.find");
			Journal.parameterIn(revisionRule);
			Journal.endParameter();
		}
		IMANComponentAppearanceConfigContext[] AppearanceConfigContextArray;
		uidSeq_tHolder uidSeq_tHolder1 = new uidSeq_tHolder();
		uidSeq_tHolder uidSeq_tHolder2 = new uidSeq_tHolder();
		try	{
			// A null rule leaves the union unset, so find can be called without a rule.
			uidValue_u revisionRuleUid = new uidValue_u();
			if (revisionRule != null)
				revisionRuleUid.uid_value(revisionRule.getUid().getBytes(getServerEncodingName()));
			ICCTAppearanceConfigContext AppearanceConfigContextStub = (ICCTAppearanceConfigContext)getStub();
			AppearanceConfigContextStub.find(revisionRuleUid,uidSeq_tHolder1,uidSeq_tHolder2);
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		// componentVector runs after the try, so anything it throws is not converted by the
		// handler above.
		Vector AppearanceConfigContexts = componentVector(uidSeq_tHolder1,uidSeq_tHolder2);
		AppearanceConfigContextArray = new IMANComponentAppearanceConfigContext[AppearanceConfigContexts.size()];
		// The array is sized to the Vector, so toArray fills it in place. It throws
		// ArrayStoreException if an element is not an IMANComponentAppearanceConfigContext.
		AppearanceConfigContexts.toArray(AppearanceConfigContextArray);

		if (Journal.assertActive())	{
			Journal.returnValueArray("foundAppearanceConfigContexts",AppearanceConfigContextArray);
			Journal.endMethod();
		}
		return AppearanceConfigContextArray;
	}
	
	
	/**
	 * determines whether the specified revision rule is suitable for configuring an 
	 * Appearance Configuration Context created by this AppearanceConfigContextType.
	 *
	 * @param revisionRule specifies the revision rule specified to check
	 *
	 * @return whether specified revision rule is suitable
	 *
	 * @exception IMANException 
	 */
	public boolean isSuitableRevisionRule(IMANComponentRevisionRule revisionRule) throws IMANException	{
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceConfigContextType.isSuitableRevisionRule");
			Journal.parameterIn(revisionRule);
			Journal.endParameter();
		}
		BooleanHolder verdict = new BooleanHolder();
		try	{
			ICCTAppearanceConfigContext AppearanceConfigContextStub = (ICCTAppearanceConfigContext)getStub();
			// A null rule throws NullPointerException before the server call, reported as an
			// IMANException.
			AppearanceConfigContextStub.isSuitableRevisionRule(revisionRule.getUid().getBytes(getServerEncodingName()),verdict);
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.returnValue("verdict",verdict.value);
			Journal.endMethod();
		}
		// The answer is whatever the server wrote into the holder.
		return verdict.value;
	}
	
	/**
	* reestablishes the session cache (stubs, constants, etc.) that may be lost due to a 
	* session suspension
	*
	* @exception IMANException
	*
	* @remarks
	* do not require journaling, should only be called by <code>IMANSession</code>.
	*/
	void reinitialize()
		throws IMANException {
			if (Debug.isOn("session_suspension"))
				Debug.println("Reinitializing "+
					"ICCTAppearanceConfigContext Stub");

			// reinitialize stub needed by IMANComponentManager
			try
			{
			// A fresh holder is used so that no value from an earlier lookup is reused.
			ICCTAppearanceConfigContextHolder holder = new ICCTAppearanceConfigContextHolder();
			ICCTAppearanceConfigContextFactory factoryStub = (ICCTAppearanceConfigContextFactory)(((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub()));
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
			// The stub is replaced only after the lookup succeeds. On failure the previous stub is
			// kept.
			componentTypeStub = holder.value;
			}
			catch(Exception e)
			{
			throw new IMANException(e);
			}
	}

}
