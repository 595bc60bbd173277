package com.velnerix.iman.kernel;

/** * IMANComponentRouteNode * * <p> <b>Extends: </b> {@link IMANComponent} * * Subclass of IMANComponent. * * */
public class IMANComponentRouteNode
      extends IMANComponent {

   /** * Type associated with this IMANComponentRouteNode */
   protected IMANComponentType compType = null;

   /** * Calls the <b>nodeName</b> method for the IMANComponentRouteNodeType * interface. * * @param routenode IMANComponentRouteNode * * @return java.lang.String * * @exception IMANException * * @see IMANComponentRouteNodeType#nodeName */
   public String askNodeName(IMANComponentRouteNode routenode)
         throws IMANException {

      // Every method here delegates to componentType, which must be an IMANComponentRouteNodeType
      // or the cast throws ClassCastException. Each acts on the routenode argument, not on this
      // object.
      return ((IMANComponentRouteNodeType) componentType)
            .nodeName(routenode);
   }

   /** * Calls the method <b>setNodePosition</b> for the * IMANComponentRouteNodeType interface. * * @param routenode IMANComponentRouteNode * * @param x double * * @param y double * * @param z double * * @exception IMANException * * @see IMANComponentRouteNodeType#setNodePosition */
   public void setNodePosition(IMANComponentRouteNode routenode, double x,
         double y, double z)
         throws IMANException {

      ((IMANComponentRouteNodeType) componentType)
            .setNodePosition(routenode, x, y, z);
   }

   /** * Calls the <b>askNodePosition</b> method for the * IMANComponentRouteNodeType interface. * * @param routenode IMANComponentRouteNode * * @return double[] * * @exception IMANException * * @see IMANComponentRouteNodeType#askNodePosition */
   public double[] askNodePosition(IMANComponentRouteNode routenode)
         throws IMANException {

      // The position array comes straight from the type, unchanged by this method.
      return ((IMANComponentRouteNodeType) componentType)
            .askNodePosition(routenode);
   }

   /** * Calls the <b>findSegmentsForNode</b> method for the * IMANComponentRouteNodeType interface. * * @param routenode IMANComponentRouteNode * * @return {@link IMANComponentRouteSegment}[] * * @exception IMANException * * @see IMANComponentRouteNodeType#findSegmentsForNode */
   public IMANComponentRouteSegment[] findSegmentsForNode(IMANComponentRouteNode routenode)
         throws IMANException {

      // The routenode argument is passed on unchecked, so a null reaches the type as it is.
      return ((IMANComponentRouteNodeType) componentType)
            .findSegmentsForNode(routenode);
   }

   /** * Calls the <b>findRoutesForNode</b> method for the * IMANComponentRouteNodeType interface. * * @param routenode IMANComponentRouteNode * * @return {@link IMANComponentRoutePath}[] * * @exception IMANException * * @see IMANComponentRouteNodeType#findRoutesForNode */
   public IMANComponentRoutePath[] findRoutesForNode(IMANComponentRouteNode routenode)
         throws IMANException {

      // Like the other delegates, this adds no logging and no exception wrapping of its own.
      return ((IMANComponentRouteNodeType) componentType)
            .findRoutesForNode(routenode);
   }
}
