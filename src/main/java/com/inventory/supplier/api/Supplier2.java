/*
 * Remote contract for the second supplier, mirroring the first with its own method names so one
 * object can implement both, each call able to throw a remote failure.
 */
package com.inventory.supplier.api;

import com.inventory.supplier.model.Item;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

public interface Supplier2  extends Remote {

	  public ArrayList<Item> getItems2(String file) throws RemoteException;
	  
	  public void randomUpdateItem2(String part, int quantity) throws RemoteException;
	  
	  public boolean isModified2(String file, Date timestamp) throws RemoteException;
	  
}
