package com.velnerix.iman.common.lov;

import com.velnerix.iman.kernel.IMANComponentListOfValues;

import org.junit.Test;

/**
 * The list of values combo box, as the style sheet viewer builds it for a list of values found by
 * name: one the site lacks leaves it without a list of values.
 */
public class LOVComboBoxTest
{
    /**
     * Loading a combo box without a list of values ends (Mend LOVComboBox.java): the failed load
     * still marks it loaded, so loadSelectionItems, which waits for that, comes back.
     */
    @Test(timeout = 20000)
    public void aComboBoxWithoutItsListOfValuesFinishesLoading() throws Exception
    {
        new LOVComboBox((IMANComponentListOfValues) null).loadSelectionItems();
    }
}
