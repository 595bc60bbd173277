/*
 * Client-side model of a published object. Its icon key is its po_object_type property. Its
 * display string joins the po_object_id and po_object_name properties with a separator. That
 * separator is read once from a preference and then kept in a static field shared by every
 * instance.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Class for Published Objects.
 */

public class IMANComponentPublishedObject extends IMANComponent
{
	public static String PROP_PO_OBJECT_NAME = "po_object_name";
	public static String PROP_PO_OBJECT_ID = "po_object_id";
	public static String PROP_PO_OBJECT_TYPE = "po_object_type";

	/**
	 * Null means the preference has not been read yet; once set by toString it is never read again
	 * and stays shared by all instances.
	 */
	public static String idNameSep = null;

	public IMANComponentPublishedObject()
	{
		super();
	}

   public String getIconKey() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod(
				"IMANComponentPublishedObject.getIconKey");
			Journal.endParameter();
		}
		String answer = getProperty(PROP_PO_OBJECT_TYPE);
		if (Journal.assertActive())
		{
			Journal.returnValue("IconKey", answer);
			Journal.endMethod();
		}
		return answer;
   }

	/** toString
	* Returns the name property of the object, prefixed with the id
	* and the separator preference when the id differs from the name.
	*/
	public String toString()
	{
          String answer = "";
		try
		{
                    answer = getProperty(PROP_PO_OBJECT_NAME);
                    String id = getProperty(PROP_PO_OBJECT_ID);
                    // The id is prefixed only when it is non-empty and differs from the name. For
                    // example, id "000123" and name "Bracket" give "000123-Bracket" with the
                    // default separator, while an id equal to the name leaves just the name.
                    if ((id != null) && (id.length() > 0) && (answer != null) && (id.compareTo(answer) != 0))
                    {
                        if(idNameSep == null)
                        {
                            // Set before the lookup so that, if getting the session or the
                            // preference throws, the field already holds "-" and later calls do
                            // not repeat the lookup.
                            idNameSep = "-";
                            IMANSession session = getIMANSession();
                            idNameSep = session.getPreferenceService().getString ( IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref" );
                            // An unset preference comes back empty and keeps the default "-".
                            if(idNameSep == null || idNameSep.length() == 0)
                                idNameSep = "-";
                        }
                        answer = id + idNameSep + answer;
                    }
		}
		catch (IMANException e)
		{
			// On a property error the method returns whatever answer holds at that point. That is
			// "" if the name read failed, or the bare name if the id or preference read failed.
			Debug.printStackTrace("tostring,property,kernel",e);
		}
		return answer;
	}


}
