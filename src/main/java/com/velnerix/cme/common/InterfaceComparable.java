package com.velnerix.cme.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;

/**
 * 
 * Various ui components that want to be compareable should implement this. The interface defines a
 * role for the component that will determine how its compare/search behaviour.
 * 
 * 
 */
public interface InterfaceComparable
{

    /**
     * The role set here decides how the component takes part in compare and search.
     */
    public String getRole();

    public void setRole( String role );

    public InterfaceAIFComponent[] getSelectedComponents();

    /**
     * The other side of the pairing made with setCompanion. Callers keep both sides consistent.
     */
    public InterfaceComparable getCompanion();

    // this should be a bi-directional, always use this method when modifying this
    // relationship
    // making sure BOTH objects are updated is up to the user of this interface!
    public void setCompanion( InterfaceComparable comp );

    /** Method will generally flush out the target ATTT, then the control of transferring over
     * objects should be provided by this method's. Within basic the ATTT instance is returned but if
     * the instance wants to provide a derived class to provide the functionality it can do so
     * 
     * @return AbstractViewableTreeTable
     */
    public AbstractViewableTreeTable getCompareTreeTable();

    /** This simply hooks the panels actions up */
    public void find();

    /**
     * Called once per result group found by a compare or search.
     */
    public void addSearchResult( IMANComponentAppearanceGroup result );

    /**
     * Switches the component between compare mode and normal mode.
     */
    public void setCompareMode( boolean compareMode );

    /** Wait for the FND_ProcessCompareJob to complete and the pass the IMANCompareGroup return
     * object soutput to the addSearchResult */
    public void compareStructures();

    /** Can be implemented with additional restrains */
    public void clearCompare();

}
