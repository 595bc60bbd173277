/*
 * Joins the gateway operations with CORBA object identity, so references and stubs share one type.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.portable.IDLEntity;

public interface TcCorbaServiceGateway
    extends TcCorbaServiceGatewayOperations, org.omg.CORBA.Object, IDLEntity
{
} // interface TcCorbaServiceGateway
