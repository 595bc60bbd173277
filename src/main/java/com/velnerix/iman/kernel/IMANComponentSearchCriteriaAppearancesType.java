package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearances;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * A SearchCriteriaAppearances is an atrribute of item revision. This provides methods that 
 * allows clients to obtain information about searchCriterias
 * and also to create SearchCriteriaAppearances.
 */
public class IMANComponentSearchCriteriaAppearancesType extends IMANComponentSearchCriteriaType
{
  /**
   * Returns the names of the searchCriteria appearances types; currently always null.
   *
   * @return array of searchCriteria appearances type names, or null
   */
  public String[] getSearchCriteriaAppearancesTypes ()
  {
  	if (Journal.assertActive())
  	{
  		Journal.startMethod("IMANComponentSearchCriteriaAppearancesType.getSearchCriteriaAppearancesTypes");
  		Journal.endParameter();
  	}

  	// No type names are looked up, so this method always returns null.
  	String[] SearchCriteriaAppearancesTypes = null;
      
  	if (Journal.assertActive())
  	{
  		Journal.returnValue("SearchCriteriaAppearances Types", SearchCriteriaAppearancesTypes);
  		Journal.endMethod();	
  	}
      
  	return SearchCriteriaAppearancesTypes;
  }

  /**
   * Returns a new IMANComponentSearchCriteriaAppearances with associated strings.
   *
   * @param appearanceGroups the owning component
   * @param numSelected number of selected appearance path nodes
   * @param selectedAppls the selected appearance path nodes
   * @param numUnselected number of unselected appearance path nodes
   * @param unselectedAppls the unselected appearance path nodes
   * @return the newly created searchCriteria
   * @exception IMANException thrown when a problem is encountered creating the searchCriteria
   */
  public IMANComponentSearchCriteriaAppearances create (
    IMANComponent appearanceGroups,
    int numSelected,
    IMANComponentMEAppearancePathNode[] selectedAppls,
    int numUnselected,
    IMANComponentMEAppearancePathNode[] unselectedAppls)
    throws IMANException
  {
  	if (Journal.assertActive())
  	{
  		Journal.startMethod("IMANComponentSearchCriteriaAppearancesType.create");
  		Journal.parameterIn(appearanceGroups);
  		Journal.parameterIn(numSelected);
  	    Journal.parameterIn(selectedAppls);	
  		Journal.parameterIn(numUnselected);
  		Journal.parameterIn(unselectedAppls);	
  		Journal.endParameter();
  	}
  	
    // The server fills these holders with the new object's uid and type bytes. The component
    // manager then resolves them into a component.
    byteSeq_tHolder newObject = new byteSeq_tHolder();
    byteSeq_tHolder type = new byteSeq_tHolder();

    // selected appearance pathnodes uids
    String[] selectedApplsUids = new String[numSelected];
    // UIDs are copied only when the array is non-null and its length equals numSelected. Otherwise
    // the array keeps numSelected null entries and is still sent. A negative count has already
    // thrown NegativeArraySizeException.
    if ((selectedAppls != null) && (selectedAppls.length == numSelected))
    {
      for (int k=0; k<selectedAppls.length; k++)
      {
        selectedApplsUids[k] = selectedAppls[k].getUid();
      }
    }
    // unselected appearance pathnodes uids
    String[] unselectedApplsUids = new String[numUnselected];
    // The same length rule applies to the unselected nodes. For example, numUnselected 3 with a
    // 2-element array sends 3 null entries.
    if ((unselectedAppls != null) && (unselectedAppls.length == numUnselected))
    {
      for (int k=0; k<unselectedAppls.length; k++)
      {
        unselectedApplsUids[k] = unselectedAppls[k].getUid();
      }
    }
    
    ICCTSearchCriteriaAppearances stub = (ICCTSearchCriteriaAppearances) getStub();
    try
    {
      // All UIDs reach the server as bytes in the server's encoding, with the counts passed
      // alongside. Any failure is wrapped in IMANException, traced if the journal is on, and
      // rethrown. This includes an unsupported encoding or a null appearanceGroups.
      stub.create(
        appearanceGroups.getUid().getBytes(getServerEncodingName()), 
        numSelected,
        SequenceHelper.toByteSequenceArray(selectedApplsUids, 
        getServerEncodingName()),
        numUnselected,
        SequenceHelper.toByteSequenceArray(unselectedApplsUids,
        getServerEncodingName()),
        newObject,
        type);	
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      Journal.printStackTrace(ie);
      throw ie;
    }

    // The cast assumes the server created an appearances criteria. Any other component type throws
    // ClassCastException here, outside the wrapping try.
    IMANComponentSearchCriteriaAppearances newSearchCriteriaAppearances = 
      (IMANComponentSearchCriteriaAppearances) getIMANComponentManager().getIMANComponent(
      newObject,
      type);
      
  	if (Journal.assertActive())
  	{
  		Journal.returnValue("SearchCriteriaAppearances ", newSearchCriteriaAppearances);
  		Journal.endMethod();
  	}

    return newSearchCriteriaAppearances;
	}

  /**
  * To get the Selected appearance path nodes.
  *
  * @param searchCriteriaAppearances
  * @return selected appearance path nodes.
  * @exception IMANException thrown when a problem is found
  */
  public IMANComponentMEAppearancePathNode[] getSelectedMEApprPathNodes(IMANComponentSearchCriteriaAppearances searchCriteriaAppearances)
    throws IMANException
  {
  	if (Journal.assertActive())
  	{
  		Journal.startMethod("IMANComponentSearchCriteriaAppearancesType.getSelectedMEApprPathNodes");
  		Journal.parameterIn(searchCriteriaAppearances);
  		Journal.endParameter();
  	}

    IntHolder pathNodeCount = new IntHolder();
    uidSeqValue_uHolder pathNodes = new uidSeqValue_uHolder();
    uidSeqValue_uHolder props = new uidSeqValue_uHolder();

    ICCTSearchCriteriaAppearances stub = (ICCTSearchCriteriaAppearances) getStub();
    try
    {
      // The uid is sent in the server encoding. Any failure of the call becomes an IMANException
      // after an optional trace.
      stub.getSelectedMEApprPathNodes(
            searchCriteriaAppearances.getUid().getBytes(getServerEncodingName()),
            pathNodeCount,
            pathNodes,
            props);
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      Journal.printStackTrace(ie);
      throw ie;
    }
    try
    {
      // Both returned uid sequences are decoded with the server encoding before lookup. The result
      // length follows what getAccessibleComponents returns.
      IMANComponent[] pathNodesResults = this.getIMANComponentManager().getAccessibleComponents(
                                   SequenceHelper.toUidArray(pathNodes.value,
                                   getServerEncodingName()),
                                   SequenceHelper.toUidArray(props.value,
                                   getServerEncodingName())
                                   );
      // Elements are copied one by one because an IMANComponent[] cannot be cast to the subclass
      // array type. Each element must be a path node, or ClassCastException is thrown.
      IMANComponentMEAppearancePathNode[] result = new IMANComponentMEAppearancePathNode[pathNodesResults.length];
      for (int i = 0; i < result.length; i++)
      {
        result[i] = (IMANComponentMEAppearancePathNode) pathNodesResults[i];
      }
    	if (Journal.assertActive())
    	{
    		Journal.returnValueArray("Components",  pathNodesResults);
    		Journal.endMethod();
    	}
      return result;
    }
    catch (UnsupportedEncodingException use)
    {
      // Only an unsupported server encoding name is converted here. Other exceptions from the
      // lookup propagate as thrown.
      throw new IMANException(use);
    }
  }

  /**
  * To get the Unselected appearance path nodes.
  *
  * @param searchCriteriaAppearances
  * @return unselected appearance path nodes.
  * @exception IMANException thrown when a problem is found
  */
  public IMANComponentMEAppearancePathNode[] getUnselectedMEApprPathNodes(IMANComponentSearchCriteriaAppearances searchCriteriaAppearances)
    throws IMANException
  {
  	if (Journal.assertActive())
  	{
  		Journal.startMethod("IMANComponentSearchCriteriaAppearancesType.getUnselectedMEApprPathNodes");
  		Journal.parameterIn(searchCriteriaAppearances);
  		Journal.endParameter();
  	}

    IntHolder pathNodeCount = new IntHolder();
    uidSeqValue_uHolder pathNodes = new uidSeqValue_uHolder();
    uidSeqValue_uHolder props = new uidSeqValue_uHolder();

    ICCTSearchCriteriaAppearances stub = (ICCTSearchCriteriaAppearances) getStub();
    try
    {
      // This mirrors the selected lookup, and the same error wrapping and copying rules apply
      // below.
      stub.getUnselectedMEApprPathNodes(
            searchCriteriaAppearances.getUid().getBytes(getServerEncodingName()),
            pathNodeCount,
            pathNodes,
            props);
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      Journal.printStackTrace(ie);
      throw ie;
    }

    try
    {

      IMANComponent[] pathNodesResults = this.getIMANComponentManager().getAccessibleComponents(
                                   SequenceHelper.toUidArray(pathNodes.value,
                                   getServerEncodingName()),
                                   SequenceHelper.toUidArray(props.value,
                                   getServerEncodingName())
                                   );
      // Elements are copied individually for the same array-type reason as in the selected case.
      IMANComponentMEAppearancePathNode[] result = new IMANComponentMEAppearancePathNode[pathNodesResults.length];
      for (int i = 0; i < result.length; i++)
      {
        result[i] = (IMANComponentMEAppearancePathNode) pathNodesResults[i];
      }
    	if (Journal.assertActive())
    	{
    		Journal.returnValueArray("Components",  pathNodesResults);
    		Journal.endMethod();
    	}
      return result;
    }
    catch (UnsupportedEncodingException use)
    {
      throw new IMANException(use);
    }
  }

  /**
   * Reinitializes the componentType stub.  This is used when the 
   * session is recycled and the componentType stub needs to be
   * re-established.
   *
   * @exception IMANException thrown when a problem is encountered reinitializing the componentType stub
   */
  void reinitialize ()
    throws IMANException
  {
    // This message is printed only when the session_suspension debug flag is on.
    if (Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTSearchCriteriaAppearances Stub");
    }
    
    try
    {
      // The fresh stub comes from the factory registered for this type's uid, using the current
      // session stub. componentTypeStub is replaced only after getComponent returns. On failure
      // the old stub stays in place and an IMANException is thrown.
      ICCTSearchCriteriaAppearancesHolder holder =
        new ICCTSearchCriteriaAppearancesHolder();
      ((ICCTSearchCriteriaAppearancesFactory)
        ((IMANComponentTypeFactory) session.
          getComponentFactory(uid)).getFactoryStub2(
          session.getSessionStub())).getComponent(
          uid.getBytes(getIMANSession().getServerEncodingName()),
          holder);
      componentTypeStub = holder.value;
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
}
