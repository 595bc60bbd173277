package com.velnerix.iman.cae;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Static helpers that read CAE preferences through the session. Preference values that equal the
 * registry's none label come back as "".
 */
public class CAEUtilities {

    public static final int CAE_ANALYSIS_ITEM = 0;
    public static final int CAE_LOAD_ITEM = 1;
    public static final int CAE_BC_ITEM = 2;
    public static final int CAE_CONN_ITEM = 3;
    public static final int NON_CAE_ITEM = 99;
    public static final String CAE_ANALYSIS_ITEM_CLASS = "CAEAnalysis";
    public static final String CAE_LOAD_ITEM_CLASS = "CAELoadItem";
    public static final String CAE_BC_ITEM_CLASS = "CAEBCItem";
    public static final String CAE_CONN_ITEM_CLASS = "CAEConnItem";
    public static final int CAE_ANALYSIS_VIEW_TYPE = 0;
    public static final int NON_CAE_VIEW_TYPE = 1;
    public static final String RESULTS_DIR_PREF_NAME = "CAE_results_master_dir";

    private CAEUtilities(){} // no need to instantiate. Use as helper method

    /* Returns one of the item classes as defined above; currently always
     * the analysis item class.
     */
    public static int askCaeItemClass(String itemClassName){

        int classType = CAE_ANALYSIS_ITEM;

        return classType;
    }
    public static int askCaeItemClass(InterfaceAIFComponent item){

        int classType = CAE_ANALYSIS_ITEM;

        return classType;
    }

    // Boolean true / false if item is CAE item
    public static boolean isCaeItem(String itemClassName){
        // The class name is not consulted, so every caller gets true.
        boolean isCaeItem = true;

        return isCaeItem;
    }
    public static boolean isCaeItem(InterfaceAIFComponent item){
        boolean isCaeItem = true;

        return isCaeItem;
    }

    /* Returns one of the view types as defined above; currently always
     * the analysis view type.
     */
    public static int askCaeViewType(String view_type){

        return CAE_ANALYSIS_VIEW_TYPE;
    }

        // Boolean true / false if item is CAE view type
    public static boolean isCaeViewType(String view_type){
        boolean isCaeItem = true;

        return isCaeItem;
    }

    // Finds the default CAE analysis tool
    static public String analysisToolName(IMANSession session)
    {
        String analysisTool = null;

        try {
            // Look for the CAE_default_analysis_tool preference...
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            analysisTool = imanpreferenceservice.getString(IMANPreferenceService.IMAN_preference_all, "CAE_default_analysis_tool");

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        return validPreference(analysisTool);
    }

    // Returns an array of values for the CAE_analysis_tools preference
    static public String [] getAvailableAnalysisTools(IMANSession session)
    {
        String [] analysisTools = null;

        try {
            // Look for the CAE_analysis_tools preference...
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            analysisTools = imanpreferenceservice.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools");

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        // Returns null when the preference service could not be reached.
        return analysisTools;
    }

    // Get geometry load behavior from the preference setting
    static public String getCAELoadGeometryPreference(IMANSession session)
    {
        String loadGeoPref = null;

        try {
            // Look for the CAE_load_geometry preference...
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            loadGeoPref = imanpreferenceservice.getString(IMANPreferenceService.IMAN_preference_all, "CAE_load_geometry");

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        return validPreference(loadGeoPref);
    }

// Returns the CAE_default_analysis_tool value
    static public String getAnalysisToolPreference(IMANSession session)
    {
        String analysisTool = null;

        try {
            // Look for the CAE_default_analysis_tool preference...
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            analysisTool = imanpreferenceservice.getString(IMANPreferenceService.IMAN_preference_all, "CAE_default_analysis_tool");

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        return validPreference(analysisTool);
    }

    // Gets an extension for the parsed analysis tool.
    // Returns the extension.
    static public String getAnalysisToolExtensionPreference(String simTool, IMANSession session)
    {
        String[] availableAnalysisTools = null;
        String[] availableAnalysisToolExtensions = null;
        String simExtension = null;

        try
        {
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            availableAnalysisToolExtensions = imanpreferenceservice.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_analysis_tools_extension");
            availableAnalysisTools = CAEUtilities.getAvailableAnalysisTools(session);

            // A null simTool falls back to CAE_default_analysis_tool.
            if (simTool == null)
            {
                simTool = CAEUtilities.analysisToolName(session);
            }

            // CAE_analysis_tools and CAE_analysis_tools_extension are parallel lists matched by
            // index. The bounds check runs before the name match. For example, with tools {A, B,
            // C} and extensions {x, y}, B gives "y", while C reaches index 2 >= 2 and gets the
            // none label, which comes back as "". A tool missing from equal-length lists leaves
            // simExtension null.
            for (int index = 0; index < availableAnalysisTools.length; index++)
            {
                if (index >= availableAnalysisToolExtensions.length)
                {
                    final Registry registry = Registry.getRegistry("com.velnerix.iman.cae.cae");
                    simExtension = registry.getString("none.LABEL");
                    break;

                } else if (availableAnalysisTools[index].equalsIgnoreCase(simTool))
                {

                    simExtension = availableAnalysisToolExtensions[index];
                    break;
                }
            }

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        return validPreference(simExtension);
    }

    // Gets the simulation tool for the parsed analysis tool.
    // Uses the default analysis tool if simTool is passed as "null".
    // Return the simulation name for known analysis tool.
    static public String getAvailableSimulationToolPreference(String simTool, IMANSession session)
    {
        String[] availableAnalysisTools = null;
        String[] availableSimulationTools = null;
        String simulationTool = null;

        try
        {
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            availableSimulationTools = imanpreferenceservice.getStringArray(IMANPreferenceService.IMAN_preference_all, "CAE_available_simulation_tools");
            availableAnalysisTools = CAEUtilities.getAvailableAnalysisTools(session);

            // A null simTool means the default analysis tool.
            if (simTool == null)
            {
                simTool = CAEUtilities.analysisToolName(session);
            }

            // CAE_analysis_tools[i] pairs with CAE_available_simulation_tools[i]. Running past the
            // end of the simulation list before a match gives the none label, and so "". A tool
            // that is never matched leaves null. The confirmation dialog shows whichever results.
            for (int index = 0; index < availableAnalysisTools.length; index++)
            {
                if (index >= availableSimulationTools.length)
                {
                    final Registry registry = Registry.getRegistry("com.velnerix.iman.cae.cae");
                    simulationTool = registry.getString("none.LABEL");
                    break;

                } else if (availableAnalysisTools[index].equalsIgnoreCase(simTool))
                {

                    simulationTool = availableSimulationTools[index];
                    break;
                }
            }

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        return validPreference(simulationTool);
    }

    // Returns the master simulation folder from the CAE_available_simulation_folder preference.
    static public String getAvailableSimulationFolderPreference(String simTool, IMANSession session)
    {
        String simulationFolder = null;

        try
        {
            IMANPreferenceService imanpreferenceservice = session.getPreferenceService();
            simulationFolder = imanpreferenceservice.getString(IMANPreferenceService.IMAN_preference_all, "CAE_available_simulation_folder");

        } catch (IMANException localIMANException) {
            MessageBox.post(localIMANException);
        }

        return validPreference(simulationFolder);
    }

    // Utility method for validating a preference, checking for a "none" entry
    // for a given value.
    static public String validPreference(String prefName)
    {
        final Registry registry = Registry.getRegistry("com.velnerix.iman.cae.cae");
        // If we find "none" in the value, we return "" as our preference actual preference value
        if (prefName != null && prefName.equalsIgnoreCase(registry.getString("none.LABEL")))
        {
            prefName = "";
        }

        return prefName;
    }
}
