package com.velnerix.iman.kernel;

/**
 * A IMANComponentCAELoadItem represents a load item.
 * 
 */
public class IMANComponentCAELoadItem extends IMANComponentItem
{
/**
 * construct an empty load item.
 */
public IMANComponentCAELoadItem ()
{
    // Builds an empty load item; all state is left to the IMANComponentItem constructor.
    super();
}

}
