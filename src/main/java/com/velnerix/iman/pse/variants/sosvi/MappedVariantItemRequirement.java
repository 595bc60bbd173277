package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

/**
 * A VariantItemRequirement for the master OVE's mapped onto a set of
 * values for slave OVE's - used, for example, when mapping values from 
 * a parent module to those required for a child.
 */
class MappedVariantItemRequirement
{    
    /**
     * The slave is a separate requirement that is edited in place of the master.
     * mappedValueRequirements pairs each slave value with the master value it is read from and
     * written back to.
     */
    private VariantItemRequirement slaveVIRequirement;
    private MappedValueRequirement[] mappedValueRequirements;
    
    
    /**
     * Set up a "mapped variant item requirement" so that the value requirements in 
     * the provided dialog can be "translated" ("mapped") into values on the slave
     * VI requirement.
     */
    MappedVariantItemRequirement(VariantItemSearchDialog mappingDialog) 
        throws IMANException
    {
        // This is the "master", set in the mapping dialog
        VariantItemRequirement masterVIRequirement = mappingDialog.getVIRequirement();
        
        // Create a clone to be the slave 
        slaveVIRequirement = new VariantItemRequirement(mappingDialog);
              
        // Copy over the "mapped" values from the master to their equivalents on the slave
        ValueRequirement[] masterValueRequirements = masterVIRequirement.getAllValueRequirements();
        // Values are matched by name here, so a slave built from the same dialog is expected to
        // expose every master value name.
        for (int index = 0; index < masterValueRequirements.length; index++) 
        {
            ValueRequirement masterVR = masterValueRequirements[index];
            slaveVIRequirement.getValueRequirement(masterVR.getName()).setRequirement(masterVR);
        }
        
        // Carry the master's current variant items over to the slave
        slaveVIRequirement.setCurrentVariantItems(masterVIRequirement.getCurrentVariantItems());
        
        // These pairs are matched by array position, not by name. Both getAllValueRequirements
        // calls must return the same values in the same order, and the slave must have no more
        // entries than the master.
        ValueRequirement[] slaveValueRequirements = slaveVIRequirement.getAllValueRequirements();
        mappedValueRequirements = new MappedValueRequirement[slaveValueRequirements.length];
        for (int index = 0; index < slaveValueRequirements.length; index++)
        {
            mappedValueRequirements[index] =
                new MappedValueRequirement(masterValueRequirements[index], slaveValueRequirements[index]);
        }
    }
    
    
    /**
     * Builds a slave for a child BOM line from the parent's requirement. slaveContext must be a
     * direct child of the master's BOM line, and this is checked by reference identity rather than
     * equals.
     */
    MappedVariantItemRequirement(IMANComponentBOMLine slaveContext, 
                                 VariantItemRequirement masterVIRequirement)
        throws IMANException
    {
        // This provides a sanity check
        if(slaveContext.parent() != masterVIRequirement.getBomLine())
        {
            throw new IMANException("INTERNAL ERROR: parent requirement bomline is " +
                "different to that for which mapped VI requirement is being created");
        }
        
        slaveVIRequirement = new VariantItemRequirement(slaveContext, masterVIRequirement.getVariantService());
        // Copy over the "mapped" values from the master to their equivalents on the slave
        ValueRequirement[] slaveRequirements = slaveVIRequirement.getAllValueRequirements();
        mappedValueRequirements = new MappedValueRequirement[slaveRequirements.length];

        ValueRequirement[] masterValueRequirements = masterVIRequirement.getAllValueRequirements();
        
        for (int index = 0; index < slaveRequirements.length; index++)
        {
            ValueRequirement slaveReq = slaveRequirements[index];
            // Only public slave options are fed from the master. A master candidate matches when
            // its option is based on the slave option and its option path equals the slave line's
            // occurrence name; the first match wins.
            if (slaveReq.isPublic())
            {
                // Find the req on the master that matches up
                String mastOccName = slaveReq.getBOMLine().getStringProperty("bl_occurrence_name");
                ValueRequirement masterReq = null;
                for (int masterIndex = 0; masterIndex < masterValueRequirements.length; masterIndex++)
                {
                    ValueRequirement candidateMaster = masterValueRequirements[masterIndex];
                    IMANVariantService.OveOption compOption = 
                        masterVIRequirement.getVariantService().describeOption(candidateMaster.oveOptionTag);
                    String compOptionPath = 
                        masterVIRequirement.getVariantService().askOptionPath(candidateMaster.oveOptionTag);
                    if (compOption.basedOn == slaveReq.oveOptionTag && compOptionPath.equals(mastOccName))
                    {
                        masterReq = candidateMaster;
                        break;
                    }
                }
                
                // Every public slave option must have such a master counterpart, otherwise
                // construction fails.
                if (masterReq == null)
                {
                    throw new IMANException("INTERNAL ERROR: unable to find parent option for " + slaveReq);
                }

                slaveReq.setRequirement(masterReq);
                mappedValueRequirements[index] = new MappedValueRequirement(masterReq, slaveReq);
                
            }
            else
            {
                // Non-public values have no master requirement
                mappedValueRequirements[index] = new MappedValueRequirement(null, slaveReq);
            }
        }
    }
   
    
    /**
     * Returns the underlying slave VI requirement.
     */
    VariantItemRequirement getSlaveVariantItemRequirement()
    {
        return slaveVIRequirement;
    }
    
    
    /**
     * Copy the values set on the slave VI requirement back
     * to the master VI requirement.
     */
    void mapSlaveRequirementIntoMaster()
        throws IMANException
    {
        // Writes back in slave order; entries for non-public options carry a null master.
        for (int index = 0; index < mappedValueRequirements.length; index++)
        {
            mappedValueRequirements[index].mapSlaveValueIntoMaster();
        }
    }
}
