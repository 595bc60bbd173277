/*
 * Checked exception carrying only a message for product-view failures.
 */
package com.velnerix.iman.psebase.productview;

public class ProductViewException extends Exception
{
    public ProductViewException(String msg)
    {
        super( msg );
    }
}//end class ProductViewException
