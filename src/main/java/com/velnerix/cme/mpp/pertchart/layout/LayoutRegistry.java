/*
 * Keeps one shared, static list of layout controllers. The list is filled with six built-in
 * controllers when the class loads and is sorted by each controller's toString text. Callers add
 * or remove controllers through static methods and read the current order through an iterator.
 */
package com.velnerix.cme.mpp.pertchart.layout;

import com.velnerix.cme.mpp.uigraphengine.TXPPertConfigConstants;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Registry of layout controllers.
 */
public class LayoutRegistry
{
    /**
     * Order is kept by sort(), which runs after the static fill and after every addition.
     */
    protected static ArrayList layoutControllers = new ArrayList();

    static
    { // Add the default layouts

         layoutControllers.add(new SpringEmbeddedLayoutController());
         layoutControllers.add(new SugiyamaLayoutController());
         layoutControllers.add(new AnnealingLayoutController());
         layoutControllers.add(new GEMLayoutController());

         // The two line layouts take their captions from the Translator resource lookup and not
         // from a fixed string.
         String caption = Translator.getString(TXPPertConfigConstants.LAYOUT_ALGO5);
         layoutControllers.add(new HorizontalLayoutController(caption));

         caption = Translator.getString(TXPPertConfigConstants.LAYOUT_ALGO6);
         layoutControllers.add(new VerticalLayoutController(caption));
         sort();
    }

    public static void addLayoutController(LayoutController layoutController)
    {
        layoutControllers.add(layoutController);
        sort();
    }

    public static void removeLayoutController(LayoutController layoutController)
    {
        // Removing an entry leaves the rest in order, so no re-sort is needed.
        layoutControllers.remove(layoutController);
    }

    public static Iterator registeredLayoutControllers()
    {
        return layoutControllers.iterator();
    }

    protected static void sort()
    {
        Collections.sort(layoutControllers, new Comparator()
        {
            public int compare(Object x, Object y)
            {
                // String.compareTo is case-sensitive, so uppercase captions sort before lowercase
                // ones.
                return ((LayoutController)x).toString().compareTo(((LayoutController)y).toString());
            }

            public boolean equals(Object obj)
            {
                return false;
            }
        });
    }
}
