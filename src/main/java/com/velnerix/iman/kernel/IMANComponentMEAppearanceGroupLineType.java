/*
 * Adds and removes members of appearance group lines on the server. add first turns an Appearance
 * or BOM line target into an MEAppearancePathNode through the MEAppearancePathNode type component.
 * It then sends source and target UIDs with a fixed type name and resolves the created
 * configuration line from the returned UID and type holders. remove sends two UIDs, and
 * reinitialize refetches componentTypeStub from this type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLine;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentMEAppearanceGroupLineType extends IMANComponentMECfgLineType {

	
    /** This method is used to add the target component below the source group line.
	 * 
	 * @param source The group line the target is added to.
	 * @param target The target object to add to the group.  Appearances and BOM lines are converted
	 * to an MEAppearancePathNode first.
     */

	public IMANComponentMECfgLine add(IMANComponentMEAppearanceGroupLine source, IMANComponent target) throws IMANException
			
	{
		
		IMANComponent realTarget = target;
		try
			{
			IMANComponentMEAppearancePathNodeType pathNodeTypeComponent  = 
				(IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode");
			
			// The Appearance check runs before the BOM line check, and each check sees the result
			// of the one before it.
			if (realTarget instanceof IMANComponentAppearance)
				realTarget = pathNodeTypeComponent.findOrCreateMEAppearancePathNode((IMANComponentAppearance)realTarget);
			
			if (realTarget instanceof IMANComponentBOMLine)
				realTarget = pathNodeTypeComponent.findOrCreateMEAppearancePathNode((IMANComponentBOMLine)realTarget);
			
			uidValue_u isource = new uidValue_u();
			// A null source, a UID equal to the IMANComponent.NULLUID reference, or an empty UID
			// all leave isource unset. For example, a source whose UID is "" sends no UID.
			if((source==null)||(source.getUid()==IMANComponent.NULLUID)||(source.getUid().length()<=0)) {
				// leave the source unset
			} else {
				isource.uid_value(source.getUid().getBytes(this.getServerEncodingName()));
			}
			uidValue_u itarget = new uidValue_u();
			// The same rule applies to the converted target, so a target that ends up with a null
			// or empty UID is sent unset.
			if((realTarget==null)||(realTarget.getUid()==IMANComponent.NULLUID)||(realTarget.getUid().length()<=0)) {
				// leave the target unset
			} else {
				itarget.uid_value(realTarget.getUid().getBytes(this.getServerEncodingName()));
			}
			// The type name sent with every add is always this fixed string, whatever the target's
			// class.
			String topLineType = "IMAN_Component";

			byteSeq_tHolder createdUIDHldr = new byteSeq_tHolder();
			byteSeq_tHolder createdTHldr = new byteSeq_tHolder();

			if (Journal.assertActive())
			{
				Journal.startMethod("IMANComponentMEAppearanceGroupLineType.add");
				Journal.endParameter();
			}

			stringValue_u itypeName = new stringValue_u();
			itypeName.string_value(topLineType.getBytes(this.getServerEncodingName()));
			((ICCTMEAppearanceGroupLine)getStub()).add(isource, itarget, itypeName, createdUIDHldr, createdTHldr);
			return (IMANComponentMECfgLine)getIMANComponentManager().getIMANComponent(createdUIDHldr, createdTHldr);
		} catch (Exception e) {
			// The rethrown exception wraps e2, which in turn wraps e, so the original cause sits
			// two levels down.
			IMANException e2 = new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(e2);
			}
			throw new IMANException(e2);  // throw even if debug not on
		}
	}


	/**
	 * Journal.startMethod is called here without the assertActive() check used elsewhere. Any
	 * failure is wrapped twice, as in add.
	 */
	void remove(IMANComponentMECfgLine source, IMANComponentMECfgLine target) throws IMANException {
		Journal.startMethod("IMANComponentMEAppearanceGroupLineType.remove");
		Journal.endParameter();
		try {
			((ICCTMEAppearanceGroupLine)getStub()).remove(
							source.getUid().getBytes(this.getServerEncodingName()),
							target.getUid().getBytes(this.getServerEncodingName()));
		} catch (Exception e) {
			IMANException e2 = new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(e2);
			}
			throw new IMANException(e2);  // throw even if debug not on
		}
	}

  /**
   * Mirrors the activity type's reinitialize, but casts the factory stub to
   * ICCTMEAppearanceGroupLineFactory before fetching the stub for this uid.
   */
  void reinitialize () throws IMANException
        {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTMEAppearanceGroupLine Stub");

        try
            {
            // need to reFactory stub
            ICCTMEAppearanceGroupLineHolder newStub = new ICCTMEAppearanceGroupLineHolder();

            IMANComponentTypeFactory typeFactory = 
				(IMANComponentTypeFactory)session.getComponentFactory(uid);
			
			ICCTMEAppearanceGroupLineFactory mecglFactory = (ICCTMEAppearanceGroupLineFactory)typeFactory.getFactoryStub2 (session.getSessionStub ());
			
			mecglFactory.getComponent (this.uid.getBytes(getIMANSession().getServerEncodingName()), newStub);
            
            this.componentTypeStub = newStub.value;
            }
        catch (Exception e)
            {
            throw new IMANException(e);
            }
		}
}
