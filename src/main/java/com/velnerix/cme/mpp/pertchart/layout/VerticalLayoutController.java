/*
 * Offers the vertical line layout, using its inherited caption field as its display name.
 */
package com.velnerix.cme.mpp.pertchart.layout;

public class VerticalLayoutController extends LineLayoutControllerBase
{
    /**
     * Constructor
     */
    public VerticalLayoutController(String title)
    {
        super(title);
    }
    
    public String toString()
    {
        return caption;
    }

    public LayoutAlgorithm getLayoutAlgorithm()
    {
        // Each call returns a new algorithm instance.
        return new VerticalLayoutAlgorithm();
    }
}
