/*
 * Wraps a server-side variant edit on one item revision within a BOM window. The static factory
 * asks the session's variant service to open that edit, gets back the uid pair of the resulting
 * component, and builds an instance around it. Every later query, as well as the commit and
 * abandon calls, sends that component's uid to the same service stub, encoded in the server's
 * encoding. Returned parallel uid/id byte sequences are resolved back into client components
 * through the component manager. Instances come only from create, because the constructor is
 * private, and every failure inside a call is rethrown as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantService;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * Holds the edit component and the revision and window it was opened for; every remote method
 * below depends on comp and stub being set by the constructor.
 */
public class ItemRevVariantData {

	/**
	 * The component returned by editItemRevVeb; its uid identifies the edit in every stub call
	 * made after construction.
	 */
	private IMANComponent 					comp;
	private IMANComponentItemRevision 		itemRev;
	private IMANComponentBOMWindow 			bomWindow;
	/**
	 * Taken once from comp's session in the constructor and reused for every remote call instead
	 * of being looked up again each time.
	 */
	private ICCTVariantService 				stub;

	/**
	 * Returns null rather than throwing when either argument is null, so callers must check the
	 * result before calling any instance method on it.
	 */
	public static ItemRevVariantData create (IMANComponentItemRevision itemRev, IMANComponentBOMWindow bomWindow)
	throws IMANException {
		try {
			// Both holders start empty and are filled by editItemRevVeb with the uid and revision
			// uid of the component that represents the edit; they are read only after that call
			// returns.
			byteSeq_tHolder 		compUid 	= new byteSeq_tHolder();
			byteSeq_tHolder 		compRevUid 	= new byteSeq_tHolder();

			// Check input
			if (bomWindow == null || itemRev == null)
				return null;

			// Each uid is encoded with the server encoding of its own object's session, and the
			// stub comes from the window's session, while the constructor later takes its stub
			// from the returned component's session.
			bomWindow.getIMANSession().getVariantService().getStub().editItemRevVeb(
						itemRev.getUid().getBytes(itemRev.getIMANSession().getServerEncodingName()),
						bomWindow.getUid().getBytes(bomWindow.getIMANSession().getServerEncodingName()),
						compUid, compRevUid	);

			// Turns the returned byte pair into a client component through the window's component
			// manager; that component becomes comp for the new instance.
			IMANComponent imanComponent    = 
				bomWindow
					.getIMANComponentManager()
						.getIMANComponent(compUid, compRevUid);

			return new ItemRevVariantData (imanComponent, itemRev, bomWindow);
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}
	
	/**
	 * Sends only comp's uid, so the server decides which pending edits belong to this session; the
	 * encoding comes from comp directly rather than from its session.
	 */
	public void commitEdits()
    throws IMANException {
	    try {
	    	stub.commitVebEdits(comp.getUid().getBytes(comp.getServerEncodingName()));
	    } catch (SystemException e) {
	        throw new IMANException (e);
	    } catch (ICCTException e) {
	        throw new IMANException (e);
	    } catch (UnsupportedEncodingException e) {
	        throw new IMANException (e);
	    } catch (Exception e) {
	        throw new IMANException (e);
	    }
	}
	
	/**
	 * Mirrors commitEdits with abandonVebEdits and the same uid, and wraps failures in the same
	 * way.
	 */
	public void abandonEdits()
	throws IMANException {
		try {
			stub.abandonVebEdits(comp.getUid().getBytes(comp.getServerEncodingName()));
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 * The stub fills two parallel sequences in which entry i of uids pairs with entry i of ids;
	 * the length of uids sets the result size, so an empty reply gives an empty array rather than
	 * null.
	 */
	public BOMVariantOption[] listOptions() throws IMANException {
		try {
			uidSeq_tHolder			uids 	= new uidSeq_tHolder();
			uidSeq_tHolder			ids 	= new uidSeq_tHolder();

			stub.listOptions(comp.getUid().getBytes(comp.getServerEncodingName()), uids, ids);

			int	 								length	= uids.value.length;
			BOMVariantOption 					options[]	= new BOMVariantOption [length];

			// Each uid/id pair is decoded with the session's server encoding, resolved to a
			// component, and wrapped with a back reference to this, so each option can reach the
			// same edit.
			for (int i = 0; i<length; i++) {
				IMANComponent 	imanComp 	= 
					comp.getIMANComponentManager()
						.getIMANComponentGivenUid(
								SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
								SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName()));
				
				options[i]	= 
					new BOMVariantOption (imanComp, this );
			}

			return options;
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}



	/**
	 * Performs a linear scan over a fresh listOptions result, so each lookup costs a remote round
	 * trip; the first option whose askName equals optionName wins, and null is returned when
	 * nothing matches or there are no options.
	 */
	public BOMVariantOption findOption(String optionName)
	throws IMANException {
	    BOMVariantOption 	option      = null;
	    
	    BOMVariantOption[] 	allOptions  = listOptions();
	    if (allOptions.length > 0) {
	        int index=0;

	        // Search for the option name
	        while ((index < allOptions.length) &&
	                (! allOptions[index].askName().equals(optionName))) {
	            index++;
	        }

	        // set return value if found
	        if (index < allOptions.length) {
	            option      = allOptions[index];
	        }
	    }
	    
	    return (option);
	}

	

	/**
	 * Mask and value are encoded into string unions and sent with this edit's uid. The results are
	 * cast to option revisions, so a component of another type would surface as an IMANException
	 * through the generic catch, as would a null mask or value.
	 */
	public IMANComponentVariantOptionRevision[] listOptionRevisionsByNameInWindow (String mask, String value, IMANComponentItem item)
	throws IMANException {
		try {
			stringValue_u				stringValue_u					= new stringValue_u();
			stringValue_u				valueStringValue_u				= new stringValue_u();

			stringValue_u.string_value(mask.getBytes(comp.getServerEncodingName()));
			valueStringValue_u.string_value(value.getBytes(comp.getServerEncodingName()));

			uidSeq_tHolder				uids 							= new uidSeq_tHolder();
			uidSeq_tHolder 				ids 							= new uidSeq_tHolder();

			uidValue_u 					lockObjectUidValue_u			= new uidValue_u(); 

			// The lock-object union gets a value only for a non-null item whose uid is not the
			// NULLUID constant and is non-empty; otherwise it is sent exactly as it was
			// constructed.
			if (	item != null
				 	&&	item.getUid()  != IMANComponent.NULLUID
				 	&&	item.getUid().length() > 0 )
				lockObjectUidValue_u.uid_value(
						item.getUid().getBytes(item.getIMANSession().getServerEncodingName()));
			
			stub.listOptionRevisionsByNameInWindow (
					comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
					stringValue_u,
					valueStringValue_u,
					lockObjectUidValue_u,
					uids,
					ids
			);

			int	 			length	= uids.value.length;
			IMANComponentVariantOptionRevision[] 	revisions	= new IMANComponentVariantOptionRevision [length];

			for (int i=0; i<length; i++)
				revisions[i] = 
					(IMANComponentVariantOptionRevision) 	comp
																.getIMANComponentManager()
																.getIMANComponentGivenUid(
																		SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
																		SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName()));

			return revisions;
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 * The server returns the revision's values as encoded byte sequences, which are decoded with
	 * comp's server encoding into the returned String array.
	 */
	public String[] listOptionRevisionValuesInWindow(IMANComponentVariantOptionRevision revision)
	throws IMANException {
		try {
			stringSeqValue_uHolder			values = new stringSeqValue_uHolder();

			stub.listOptionRevisionValuesInWindow(
							comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()), 
							revision.getUid().getBytes(revision.getIMANSession().getServerEncodingName()), 
							values  );

			return SequenceHelper.toStringArray(values, comp.getServerEncodingName());
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 * Uses the same parallel uid/id pattern as listOptions, wrapping each resolved component as a
	 * fixed default that keeps a reference to this edit.
	 */
	public BOMVariantFixedDefault[] listFixedDefaults()
	throws IMANException {
		try {
			uidSeq_tHolder			uids = new uidSeq_tHolder();
			uidSeq_tHolder			ids  = new uidSeq_tHolder();

			stub.listFixedDefaults(	
					comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
					uids,
					ids
			);

			int	 				length	= uids.value.length;
			BOMVariantFixedDefault[] 		bomvfds	= new BOMVariantFixedDefault [length];

			for (int i=0; i<length; i++)  {
				IMANComponent 				imanComp 	= 
					comp.getIMANComponentManager()
						.getIMANComponentGivenUid(
								SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
								SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName())
								);

				bomvfds[i]	= 
					new BOMVariantFixedDefault(imanComp, this);

			}

			return (bomvfds);
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}
	
	/**
	 * Uses the same pattern as listFixedDefaults but calls listDerivedDefaults and wraps each
	 * result as a derived default.
	 */
	public BOMVariantDerivedDefault[] listDerivedDefaults()
	throws IMANException {
		try {
			uidSeq_tHolder			uids = new uidSeq_tHolder();
			uidSeq_tHolder			ids  = new uidSeq_tHolder();

			stub.listDerivedDefaults(	
					comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
					uids,
					ids
			);

			int	 							length	= uids.value.length;
			BOMVariantDerivedDefault[] 		bomvdds	= new BOMVariantDerivedDefault [length];

			for (int i=0; i<length; i++)  {
				IMANComponent 				imanComp 	= 
					comp.getIMANComponentManager()
						.getIMANComponentGivenUid(
								SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
								SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName())
								);

				bomvdds[i] =
					new BOMVariantDerivedDefault(imanComp, this);

			}

			return (bomvdds);
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 * Uses the same pattern again for rule checks; an empty reply gives an empty array.
	 */
	public BOMVariantRuleCheck[] listRuleChecks()
	throws IMANException {
		try {
			uidSeq_tHolder			uids = new uidSeq_tHolder();
			uidSeq_tHolder			ids  = new uidSeq_tHolder();

			stub.listRuleChecks(	
					comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()),
					uids,
					ids
			);

			int	 							length	= uids.value.length;
			BOMVariantRuleCheck[] 			bomvrcs	= new BOMVariantRuleCheck [length];

			for (int i=0; i<length; i++)  {
				IMANComponent 				imanComp 	= 
					comp.getIMANComponentManager()
						.getIMANComponentGivenUid(
								SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
								SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName())
								);

				bomvrcs[i] =
					new BOMVariantRuleCheck(imanComp, this);

			}

			return (bomvrcs);
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}
	  
	/**
	 * Returns the flag the server writes into the holder for this edit component; the holder's
	 * value is read only after the call succeeds.
	 */
	public boolean isModified() 
	throws IMANException {
		try {
			BooleanHolder			modified = new BooleanHolder();

			stub.isModified(comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()), modified);

			return (modified.value);
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}



	/**
	 * Unlike listOptions, returns the resolved components cast directly to variant options,
	 * without a wrapper that refers back to this edit.
	 */
	public IMANComponentVariantOption[] listOptionsInWindow ()
	throws IMANException {
		try {
			uidSeq_tHolder			uids 	= new uidSeq_tHolder();
			uidSeq_tHolder			ids 	= new uidSeq_tHolder();

			stub.listOptionsInWindow(comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()), uids, ids);

			int	 									length	= uids.value.length;
			IMANComponentVariantOption[]			options	= new IMANComponentVariantOption [length];

			for (int i = 0; i<length; i++) {
				options[i]	= 
					(IMANComponentVariantOption) 	comp
														.getIMANComponentManager()
														.getIMANComponentGivenUid(
																SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
																SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName())
														);
			}

			return options;
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}



	/**
	 * Resolves each returned uid/id pair and casts it to an option revision; a component of
	 * another type would be rethrown as IMANException by the generic catch.
	 */
	public IMANComponentVariantOptionRevision[] listOptionRevisionsInWindow ()
	throws IMANException {
		try {
			uidSeq_tHolder			uids 	= new uidSeq_tHolder();
			uidSeq_tHolder			ids 	= new uidSeq_tHolder();

			stub.listOptionRevisionsInWindow(comp.getUid().getBytes(comp.getIMANSession().getServerEncodingName()), uids, ids);

			int	 									length	= uids.value.length;
			IMANComponentVariantOptionRevision[]	revisions	= new IMANComponentVariantOptionRevision [length];
			
			for (int i=0; i<length; i++) {
				revisions[i]	= 
					(IMANComponentVariantOptionRevision)	comp
																.getIMANComponentManager()
																.getIMANComponentGivenUid (
																		SequenceHelper.toString(uids.value[i], comp.getIMANSession().getServerEncodingName()),
																		SequenceHelper.toString(ids.value[i], comp.getIMANSession().getServerEncodingName())
																);
			}

			return revisions;
		} catch (SystemException e) {
			throw new IMANException (e);
		} catch (ICCTException e) {
			throw new IMANException (e);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException (e);
		} catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 * Returns the component created by the edit, which is the same object whose uid every stub
	 * call sends.
	 */
	public IMANComponent component () {
		return comp;
	}

	/**
	 * Returns the window passed to create.
	 */
	public IMANComponentBOMWindow window () {
		return bomWindow;
	}

	/**
	 * Returns the item revision passed to create.
	 */
	public IMANComponentItemRevision itemRev () {
		return itemRev;
	}


	/**
	 * Private, so create is the only way to build an instance; comp must be non-null because the
	 * stub is fetched through comp's session, and a null comp would fail here.
	 */
	private ItemRevVariantData (
			IMANComponent 				comp,
			IMANComponentItemRevision 	itemRev,
			IMANComponentBOMWindow 		bomWindow)
	throws IMANException {
		// Set member data
		this.comp 	= comp;
		this.itemRev = itemRev;
		this.bomWindow 	= bomWindow;

		// Extract the stub from session
		this.stub 	= comp.getIMANSession().getVariantService().getStub();
	}

}
