package com.velnerix.iman.pse.search;

/************************************************************************************************
 *   Title: PSESearch
 ************************************************************************************************
 *
 *      Description: This object encapsulates :
 *      PSESearch
 ************************************************************************************************
 */
public class PSESearch 
{
    
    /**
     * Prefix for registry keys that belong to appearance search.
     */
    public final static String searchRegistryKey = "appearanceSearch.";
    
    /**
     * Zone shape codes: 0 means no zone criterion, 1 to 3 test against a box, and 4 to 6 test
     * against a plane.
     */
    public final static int IMANTRUSHAPE_no_zone_criteria      = 0;	//no shape criteria
    public final static int IMANTRUSHAPE_inside_box	          = 1;	//box shape inside criteria
    public final static int IMANTRUSHAPE_outside_box	      = 2;	//box shape outside criteria
    public final static int IMANTRUSHAPE_interferes_with_box  = 3;	//box shape interference criteria
    public final static int IMANTRUSHAPE_above_plane	      = 4;	//plane shape above criteria
    public final static int IMANTRUSHAPE_below_plane	      = 5;	//plane shape below criteria
    public final static int IMANTRUSHAPE_interferes_with_plane = 6;	//plane shape interference criteria

}
