package com.velnerix.iman.businessrules.comparetree;

/**
 * Comparison state of a {@link CompareTreeNode}, used by the
 * display classes {@link CompareTreeRenderer} and {@link CompareTree}
 * to decide how the original and the new value of a node are shown.
 */
public class CompareTreeNodeState
{

	/** Node exists only in the new version. */
	public static final int  NEW_NODE 			= 1;

	/** Node exists only in the original version. */
	public static final int  DELETED_NODE		= 2;

	/**
	 * XMLComparator assigns this when a node's original attributes and text both match those of
	 * its counterpart.
	 */
	public static final int  UNCHANGED_NODE 	= 3;

	/**
	 * XMLComparator assigns this when a node's original attributes differ from those of its
	 * counterpart.
	 */
	public static final int  CHANGED_NODE 		= 4;

	/** State given for an illegal state value. */
	public static final int  CORRUPT_NODE 		= 5;

	/** The content of the node has changed. */
	public static final int  CHANGED_CONTENT 		= 6;

	/*
	 *    Member variables
	 */

	int	comparisonState;


	//--------------------------------------------------------------------------
	// Constructors and factory methods
	//--------------------------------------------------------------------------

	/** Default constructor: state is set to DELETED_NODE					*/
	public CompareTreeNodeState(){ comparisonState  = DELETED_NODE;	}

	/**
	 * General constructor for setting the state to one of the legal states.
	 * An illegal value sets the state to {@link #CORRUPT_NODE}.
	 *
	 *  @param   comparisonState	the comparison state for initialization
	 */
	public CompareTreeNodeState( int comparisonState ){

		// CORRUPT_NODE is not in the legal set, so passing it also yields CORRUPT_NODE, as do
		// values such as 0 or 7.
		if(! isLegalComparisonState(comparisonState) )
			this.comparisonState = CORRUPT_NODE;
		else
			this.comparisonState = comparisonState;
	}

	/** Determination method for a set of legal constants.
	 *	@param   testState	the integer state to be tested
	 *	@return	boolean indicating whether the state is a legal constant
	 */
	public static boolean isLegalComparisonState( int testState ){

		// These values overlap numerically with the CompareTree and XMLComparator constants but
		// form a separate set. Pass only constants of this class.
		switch( testState ){
			case NEW_NODE:
			case DELETED_NODE:
			case UNCHANGED_NODE:
			case CHANGED_NODE:
			case CHANGED_CONTENT:
				return true;
			default:
				return false;
		}
	}

	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------

	public boolean isCorruptNode(){ return comparisonState == CORRUPT_NODE; }
	/**
	 * A state holds exactly one value, so at most one of these predicates is true.
	 */
	public boolean isUnchangedNode(){ return comparisonState == UNCHANGED_NODE; }
	public boolean isChangedNode(){ return comparisonState == CHANGED_NODE; }
	public boolean isContentChanged(){ return comparisonState == CHANGED_CONTENT; }
	public boolean isDeletedNode(){ return comparisonState == DELETED_NODE; }
	public boolean isNewNode(){ return comparisonState == NEW_NODE; }
}
