package com.velnerix.iman.businessrules.comparetree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Abstract base class for all objects which serve as nodes to be used within tree structures
 * which model compare trees (nodes with both original and new values).  This class
 * extends <code>DefaultMutableTreeNode</code>.
 * 
 */
public abstract class CompareTreeNode extends DefaultMutableTreeNode
{


	//--------------------------------------------------------------------------
	// Object attributes
	//--------------------------------------------------------------------------

	/** Classification of this node */
	private String				compareType;

	/**
		State encapsulation object for <code>CompareTreeNode</code> instances.
		@see CompareTreeNodeState
	*/
	private CompareTreeNodeState	myState;

	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------

	public CompareTreeNode()						{ compareType = null; myState = new CompareTreeNodeState();}
	/**
	 * Both constructors start with a fresh state object, which defaults to DELETED_NODE until
	 * setState is called. The no-argument constructor leaves the classification null.
	 */
	public CompareTreeNode( String   compareType) { this.compareType = compareType; myState = new CompareTreeNodeState();}


	/**    Returns the classification of this node.   */
	public String getClassification()	{  return compareType; }
	public void setClassification( String compareType ) { this.compareType = compareType; }
	/**
	 * Needs a non-null classification, otherwise this throws NullPointerException. The match is
	 * case-sensitive, and a null argument returns false.
	 */
	public boolean isClassification( String comparisonString ) {
		return compareType.equals(comparisonString); 
	}

	
	/**
		Returns the <code>CompareTreeNodeState</code> object encapsulating the data 
		comparison state of this node and provides the short cut flags for comparing 
		the comparison state of this node to the various possible states.
	*/
	public CompareTreeNodeState getState(){ return myState; }

	/** Set the state to one of the legal states of the <code>CompareTreeNodeState</code> class */
	public void setState( int comparisonState ){ myState = new CompareTreeNodeState(comparisonState); }

	/**
		Set the object that encapsulates the comparison state of this <code>CompareTreeNode</code>
		instance.
	*/
	public void setState(CompareTreeNodeState state){ myState = state;  }


	/** Returns the value of the original version of the data being compared at this node */
	abstract public String getOriginalValue();
	/** Returns the value of the updated version of the data being compared at this node   */
	abstract public String getNewValue();
	/** Used to display a blank entry in place of the original version of the data */
	abstract public String getOriginalBlank();
	/** Used to display a blank entry in place of the updated version of the data */
	abstract public String getNewBlank();

}
