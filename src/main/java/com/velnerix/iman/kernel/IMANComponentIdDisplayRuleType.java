package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRule;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdDisplayRuleHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Represents a business object of type IdDisplayRule.
 */
public class IMANComponentIdDisplayRuleType extends IMANComponentType
{
	/**
	* Create an IdDisplayRule with the name you provide. 
	*/
	
	public IMANComponentIdDisplayRule ruleCreate( String name )
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.ruleCreate");
			Journal.parameterIn(name);
			Journal.endParameter();
		}

		// The server fills both holders, and they are passed together to the component manager to
		// resolve the new rule component.
		byteSeq_tHolder string_value = new byteSeq_tHolder();
		byteSeq_tHolder uid_value = new byteSeq_tHolder();
		
		ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
		
		try
		{
			stringValue_u name_u = new stringValue_u();

			// A null name is sent as an unset union instead of failing here.
			if( name != null )
				name_u.string_value( name.getBytes( getServerEncodingName() ) );
			
			cctIdDisplayRuleStub.ruleCreate( name_u, string_value, uid_value );			
		}
		catch(Exception e)
		{
			// Any failure, an unsupported encoding included, is journalled and rethrown as
			// IMANException.
			IMANException ime = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ime);
			throw ime;
		}
		
		IMANComponentIdDisplayRule imanCompIdDisplayRule = 
		(IMANComponentIdDisplayRule)this.getIMANComponentManager().getIMANComponent(string_value, uid_value);
		// The create event fires only once the component has been resolved, so listeners receive
		// the new rule.
		imanCompIdDisplayRule.fireComponentCreateEvent();
		
		if (Journal.assertActive()) 
		{
			Journal.returnValue("iddisplayrule ", imanCompIdDisplayRule);
			Journal.endMethod();
		}
		return imanCompIdDisplayRule;
	}	
	/**
	*
	* Appends IdDisplayRules to the pool of rules.
	*
	* @param 	rules	The array of one or more IdDisplayRule components. 
	*/
	public void ruleAdd( IMANComponentIdDisplayRule[] rules )
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.ruleAdd");
			Journal.parameterArrayIn(rules);
			Journal.endParameter();
		}

		// A null array does nothing except journalling, and no server call is made.
		if ( rules != null )
		{	
			uidValue_u[] rules_u = new	uidValue_u[rules.length];
			
			for( int i=0; i < rules.length; i++ )
			{
				uidValue_u aRule = new uidValue_u();
				
				// A null element is still sent, as an unset union, so the array keeps the caller's
				// length and positions.
				if( rules[i] != null )
				{
					String uid = rules[i].getUid();
					

					// The only checked failure is the charset lookup. It becomes an IMANException
					// without being journalled.
					try
					{
						aRule.uid_value( uid.getBytes(getServerEncodingName()));					
					}
					catch (UnsupportedEncodingException e)
					{
						//There is a bug somewhere if we get here!
						throw new IMANException(e);
					}					
				}
				rules_u[i] = aRule;				
			}

			ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
			
			try
			{
				cctIdDisplayRuleStub.ruleAdd(rules_u);
			}
			catch(Exception e)
			{
				IMANException ime = new IMANException(e);
				if (Journal.assertActive()) Journal.printStackTrace(ime);
				throw ime;
			}
		}

		if (Journal.assertActive()) 
		{
			Journal.endMethod();
		}		
	}
	
	/**
	*
	* Removes IdDisplayRules from the pool of rules.
	*
	* @param	rules The array of one or more IdDisplayRule components.
	*/
	public void ruleRemove( IMANComponentIdDisplayRule[] rules )
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.ruleRemove");
			Journal.parameterArrayIn(rules);
			Journal.endParameter();
		}

		// Null handling matches ruleAdd. A null array makes no server call, and null elements
		// become unset unions.
		if ( rules != null )
		{	
			uidValue_u[] rules_u = new uidValue_u[rules.length];
			
			for( int i=0; i < rules.length; i++ )
			{
				uidValue_u aRule = new uidValue_u();
				
				if( rules[i] != null )
				{
					String uid = rules[i].getUid();
					

					try
					{
						aRule.uid_value( uid.getBytes(getServerEncodingName() ));					
					}
					catch (UnsupportedEncodingException e)
					{
						//There is a bug somewhere if we get here!
						throw new IMANException(e);
					}					
				}
				rules_u[i] = aRule;				
			}

			ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
			
			try
			{
				cctIdDisplayRuleStub.ruleRemove( rules_u );
			}
			catch(Exception e)
			{
				IMANException ime = new IMANException(e);
				if (Journal.assertActive()) Journal.printStackTrace(ime);
				throw ime;
			}
		}

		if (Journal.assertActive()) Journal.endMethod();
	}
	
	
	/**
	* Returns the current IdDisplayRule. You can see which rules are in
	* the pool by calling {@link #myRules} or {@link #getRules}.
	*
	* @return 	The current IdDisplayRule, or null if there is none.
	*/
	public IMANComponentIdDisplayRule ruleAskCurrent( )
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.ruleAskCurrent");
			Journal.endParameter();
		}

		// The server sets rule_holder to a uid only when there is a current rule.
		uidValue_uHolder rule_holder = new uidValue_uHolder();
		uidValue_uHolder uid_holder = new uidValue_uHolder();
		
		ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
		
		try
		{
			cctIdDisplayRuleStub.ruleAskCurrent( rule_holder, uid_holder );
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ime);
			throw ime;
		}
	
		// Stays null unless rule_holder carries a uid, so callers must handle null.
		IMANComponentIdDisplayRule imanCompIdDisplayRule = null;
		
		//Check to see that there is an id display rule...
		if(rule_holder.value.is_uid_value())
		{
			//Get the id display rule from the ITK holder...
			imanCompIdDisplayRule = 
				(IMANComponentIdDisplayRule)this.getIMANComponentManager().getIMANComponent(rule_holder, uid_holder);
		}    	  

		if (Journal.assertActive()) 
		{
			Journal.returnValue("iddisplayrule ", imanCompIdDisplayRule);
			Journal.endMethod();
		}

		return imanCompIdDisplayRule;
	}	
	
	/**
	* Sets the current IdDisplayRule and fires a property change
	* event for "alternateID".
	*
	* @param 	rule An IdDisplayRule component that you want to use.
	*/
	
	public void ruleSetCurrent( IMANComponentIdDisplayRule rule )
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.ruleSetCurrent");
			Journal.parameterIn(rule);
			Journal.endParameter();
		}

		// A null rule is sent as an unset union.
		uidValue_u ruleUid = new uidValue_u();
		
		if( rule != null )
		{
			String uid = rule.getUid();


			try
			{
				ruleUid.uid_value( uid.getBytes(getServerEncodingName ()));					
			}
			catch (UnsupportedEncodingException e)
			{
				//There is a bug somewhere if we get here!
				throw new IMANException(e);
			}					
		}
			
		ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
		
		try
		{
			cctIdDisplayRuleStub.ruleSetCurrent( ruleUid );
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ime);
			throw ime;
		}

		if (Journal.assertActive()) Journal.endMethod();
		
		// Fires only after the server call succeeds, because a failure throws first.
		firePropertyChangeEvent( "alternateID" );
		
	}	

			
	/**
	* Returns all accessible IdDisplayRule components in the pool for the
	* current user.
	*
	* @return 	The array of all available IdDisplayRule components in the
	*			current user's pool.
	*
	*/
	public IMANComponentIdDisplayRule[] myRules()
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.myRules");
			Journal.endParameter();
		}

		uidValueSeq_tHolder rules_u_holder = new uidValueSeq_tHolder();
		uidValueSeq_tHolder uid_holder = new uidValueSeq_tHolder();
		
		ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
		
		try
		{
			cctIdDisplayRuleStub.myRules( rules_u_holder, uid_holder );
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ime);
			throw ime;
		}

		IMANComponent[] rules = null;
		try
		{
			rules = this.getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(rules_u_holder, getServerEncodingName ()),
																		   SequenceHelper.toUidArray(uid_holder, getServerEncodingName	()));
		}
		catch (UnsupportedEncodingException e)
		{
			//There is a bug somewhere if we get here!
			throw new IMANException(e);
		}

		
		// System.arraycopy throws ArrayStoreException if any returned component is not an
		// IMANComponentIdDisplayRule.
		IMANComponentIdDisplayRule[] dispRules =
											new IMANComponentIdDisplayRule[rules.length];

		System.arraycopy( rules, 0, dispRules, 0,rules.length);

		if (Journal.assertActive()) 
		{
			Journal.returnValue("mydisplayrules ", dispRules);
			Journal.endMethod();
		}

		return dispRules;
	}
	
	/**
	*
	* Retrieves all accessible IdDisplayRule components for a specified user.
	*
	* @param 	userName  The user ID of a user. 
	* @return	The array of the user's available IdDisplayRule components.
	*/
	public IMANComponentIdDisplayRule[] getRules( String userName )
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentIdDisplayRuleType.getRules");
			Journal.parameterIn( userName );
			Journal.endParameter();
		}

		uidValueSeq_tHolder rules_u_holder = new uidValueSeq_tHolder();
		uidValueSeq_tHolder uid_holder = new uidValueSeq_tHolder();
		
		ICCTIdDisplayRule cctIdDisplayRuleStub = (ICCTIdDisplayRule)this.getStub();
		
		try
		{
			IMANComponentUser user = null;
			
			// Lookup failures are wrapped like those of the remote call. An unknown name leads to
			// the server being called with an empty union.
			IMANComponentUserType tifUser = (IMANComponentUserType)session.getTypeComponent("User");
			
			//Get the User with the specified name
			user = tifUser.find(userName);
			
			//Left empty when no such user exists
			uidValue_u user_u = new uidValue_u();
	
			if( user != null )
			{
				user_u.uid_value( user.getUid().getBytes(getServerEncodingName()));			
			}
										
			cctIdDisplayRuleStub.getRules( user_u, rules_u_holder,uid_holder );
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ime);
			throw ime;
		}

		IMANComponent[] rules = null;
		try
		{
			rules = this.getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(rules_u_holder, getServerEncodingName ()),
				SequenceHelper.toUidArray(uid_holder, getServerEncodingName ()));
		}
		catch (UnsupportedEncodingException e)
		{
			//There is a bug somewhere if we get here!
			throw new IMANException(e);
		}
	
		// System.arraycopy throws ArrayStoreException if any returned component is not an
		// IMANComponentIdDisplayRule.
		IMANComponentIdDisplayRule[] dispRules = 	new IMANComponentIdDisplayRule[rules.length];

		System.arraycopy( rules, 0, dispRules, 0,rules.length);

		if (Journal.assertActive()) 
		{
			Journal.returnValue("userdisplayrules ", dispRules);
			Journal.endMethod();
		}

		return dispRules;

	}	

	/**
	 * Replaces componentTypeStub with a freshly fetched stub for uid. It calls the factory's
	 * getComponent directly, so no session stub cache is consulted here.
	 */
	void reinitialize() throws IMANException
   {
      if (Debug.isOn("session_suspension"))
      {
         Debug.println("Reinitializing ICCTIdDisplayRule Stub");            
      }

      //Re-get the ci stub
      try
      {
      	//Get a holder to put the component stub in.
         ICCTIdDisplayRuleHolder idDisplayRuleHolder = new ICCTIdDisplayRuleHolder();
         
         //Downcast the component factory for this component type...
         ICCTIdDisplayRuleFactory		componentTypeFactory = 
         	(ICCTIdDisplayRuleFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).
         		getFactoryStub2(session.getSessionStub());
         //Get the ci stub...
         componentTypeFactory.getComponent(
         		uid.getBytes(getIMANSession().getServerEncodingName()), idDisplayRuleHolder);
         
         //Reset the stub in this component...
         componentTypeStub = idDisplayRuleHolder.value;
      }
		catch (Exception e)
      {
         // Every failure is wrapped, including the casts of the factory and an unsupported
         // encoding.
         throw new IMANException(e);
      }
   }
	
}
