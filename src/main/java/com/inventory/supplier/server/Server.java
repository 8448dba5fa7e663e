/*
 * Starts one supplier's RMI service: the first argument picks supplier 1 on port 1099 or supplier
 * 2 on port 10998, creates a registry there and binds an InventoryManager under that supplier's
 * interface name. The port and registry are static, so startRegistry must run before
 * registerObject.
 */
package com.inventory.supplier.server;

import com.inventory.supplier.api.Supplier1;
import com.inventory.supplier.api.Supplier2;

import java.rmi.AlreadyBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class Server {

  static int port = 1099;
  int supplier;
  private static Registry registry;
  
  /**
   * Writes the shared static port, so constructing any Server changes the port the next registry
   * uses.
   */
  public Server(int supplier, int portid) {
    port = portid;
    this.supplier = supplier;
  }
  
  public static void startRegistry() throws RemoteException {
    registry = LocateRegistry.createRegistry(port);
  }
  
  public static void registerObject(String bindingName, Remote remoteObj) throws RemoteException, AlreadyBoundException {
    // bind throws AlreadyBoundException if the name is already taken in this registry.
    registry.bind(bindingName, remoteObj);
    System.out.println("Registered: " + bindingName + " -> " + remoteObj.getClass().getName() + "[" + remoteObj + "]");
  }
  
  public static void main(String args[]) throws Exception{
    // Any argument other than "1" or "2" starts nothing.
    if (args[0].equals("1")) {
      Server.port = 1099;
      startRegistry();
      registerObject(Supplier1.class.getSimpleName(), new InventoryManager());
    } else if (args[0].equals("2")) {
      Server.port = 10998;
      startRegistry();
      registerObject(Supplier2.class.getSimpleName(), new InventoryManager());
    } 
  }
}
