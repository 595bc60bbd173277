package com.velnerix.iman.listofvalues;

import com.velnerix.aif.DefaultAIFUIApplicationToolBar;

/**
 * The Class ListOfValuesApplicationToolBar defines the default toolbar for the List Of Values application .
*/
public class ListOfValuesApplicationToolBar extends DefaultAIFUIApplicationToolBar
{

    ListOfValuesApplication pdApp;

    /**
     * Instantiates a new list of values application tool bar.
     *
     * @param application the application
     */
    public ListOfValuesApplicationToolBar(ListOfValuesApplication application)
    {
        // All buttons come from the default application toolbar; this class adds none of its own.
        super(application);
    }


}
