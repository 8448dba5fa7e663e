/*
 * Remote contract for the first supplier: clients fetch its item list from a named file, set a
 * part's stock quantity, and ask whether a file changed after a given time.
 */
package com.inventory.supplier.api;

import com.inventory.supplier.model.Item;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

public interface Supplier1 extends Remote {
	
	  public ArrayList<Item> getItems1(String file) throws RemoteException;
	  
	  public void randomUpdateItem1(String part, int quantity) throws RemoteException;
	  
	  public boolean isModified1(String file, Date timestamp) throws RemoteException;
	}
