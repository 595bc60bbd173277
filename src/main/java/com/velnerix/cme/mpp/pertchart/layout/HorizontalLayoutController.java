package com.velnerix.cme.mpp.pertchart.layout;

/**
 * 
 * This controller's layout algorithm is for arranging pert nodes in a linear, horizontally flowing way.
 * 
 * 
 */
public class HorizontalLayoutController extends LineLayoutControllerBase 
{
    public HorizontalLayoutController(String preferenceLabel) {
        super(preferenceLabel);
    }

    /**
     * This string is the layout's description in the list of choices.
     */
    public String toString() {
    	return caption;
    }

	/**
	 * Every call returns a new algorithm, so layout runs share no algorithm state.
	 */
	public LayoutAlgorithm getLayoutAlgorithm() {
		return new HorizontalLayoutAlgorithm();
	}

}
