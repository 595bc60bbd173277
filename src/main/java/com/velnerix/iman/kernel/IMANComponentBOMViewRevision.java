package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Class representing a UGS ICC BOM View Revision.
 */

public class IMANComponentBOMViewRevision extends IMANComponent {

  /**
   * SaveAs Method.
   * @param name The string containing the name.
   * @param description The string containing the description.
   * @param viewType The object containing the view type for the view revision.
   * @return IMANComponentBOMViewRevision
   * @throws IMANException
   */

  public IMANComponentBOMViewRevision saveAs(String name, String description,
      IMANComponentViewType viewType) throws IMANException {

    // Journal calls run only while the journal is active.
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentBOMViewRevision.saveAs");
      Journal.parameterIn(name);
      Journal.parameterIn(description);
      Journal.parameterIn(viewType);
      Journal.endParameter();
    }

    // componentType must be an IMANComponentBOMViewRevisionType, or this cast throws
    // ClassCastException. The copy itself is made by the type object.
    IMANComponentBOMViewRevision cmpBVRevision = ((IMANComponentBOMViewRevisionType) componentType)
        .saveAs(this, name, description, viewType);

    // The return value is logged before the method is closed in the journal.
    if (Journal.assertActive()) {
      Journal.returnValue("BomViewRevision", cmpBVRevision);
      Journal.endMethod();
    }

    return cmpBVRevision;
  }

  /**
   * Method to get the unreleased components of this BOM view revision.
   * 
   * @param ruleUid The revision rule.
   * @param onlyTopLevel Whether only top level unreleased lines are wanted.
   * @param includeRootAssembly Whether the root assembly is included in the output.
   * @return IMANComponent[]
   * @throws IMANException
   */
  public IMANComponent[] getUnreleasedComponents(IMANComponentRevisionRule ruleUid,
      boolean onlyTopLevel, boolean includeRootAssembly) throws IMANException {

    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentBOMViewRevision.getUnreleasedComponents");
      Journal.parameterIn(ruleUid);
      Journal.parameterIn(onlyTopLevel);
      Journal.parameterIn(includeRootAssembly);
      Journal.endParameter();
    }

    // Delegates to the type object, with the same cast requirement as saveAs.
    IMANComponent[] unreleasedComps = ((IMANComponentBOMViewRevisionType) componentType)
        .getUnreleasedComponents(this, ruleUid, onlyTopLevel, includeRootAssembly);

    if (Journal.assertActive()) {
      Journal.returnValue("unreleasedComps", unreleasedComps);
      Journal.endMethod();
    }

    return unreleasedComps;
  }
}
