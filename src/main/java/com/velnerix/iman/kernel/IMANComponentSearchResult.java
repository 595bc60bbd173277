package com.velnerix.iman.kernel;

/**
 * Every operation on this component is carried out by its type object. Each method casts
 * componentType to IMANComponentSearchResultType, which throws ClassCastException for any other
 * type.
 */
public class IMANComponentSearchResult extends IMANComponent {
    public static final String PROP_SEARCHRESULT_TYPE = "AppearancesSearchResult";
    public static final String PROP_SEARCHRESULT_NAME = "AppearancesSearchResult";

    public  IMANComponentSearchResult() {
        super();

        // precompute toString() property
        setToStringProperty(PROP_SEARCHRESULT_NAME);
    }

    /**
     * Number of found lines in a search result
     *
     *
     * @exception IMANException if can't perform Nx operation on the object.
     **/
    public int askBOMLineNumber () throws IMANException {
        return ((IMANComponentSearchResultType)componentType).askBOMLineNumber (this);
    }

    /**
     *   Gets the next component BOM lines
     *
     * @param lineNumber  the number of BOM lines to get.
     *
     * @return next component BOM lines
     *
     * @exception IMANException if can't perform Nx operation on the object.
     **/
    public IMANComponentBOMLine  [] askNextBOMLines (int lineNumber) throws IMANException {
        // lineNumber is the count of lines to fetch, not a line index, and it is passed through
        // unchanged.
        return ((IMANComponentSearchResultType)componentType).askNextBOMLines (this, lineNumber);
    }

    /**
     *   Get all BOM lines
     *
     *
     * @return component BOM lines
     * @exception IMANException if can't perform Nx operation on the object.
     **/
    public IMANComponentBOMLine  [] askAllBOMLines () throws IMANException {
        return ((IMANComponentSearchResultType)componentType).askAllBOMLines (this);
    }

    /**
     *   Get all appearances
     *
     *
     * @return component appearances
     * @exception IMANException if can't perform Nx operation on the object.
     **/
    public IMANComponentAppearance  [] askAllAppearances () throws IMANException {
        return ((IMANComponentSearchResultType)componentType).askAllAppearances (this);
    }
}
