/*
 * Serves two suppliers' inventories over RMI from plain text files. A warehouse file supplies each
 * item's price, name, number and category, then a separate fixed inventory file per supplier adds
 * quantities by matching item numbers. The two suppliers use different layouts, so each has its
 * own parser, quantity merger and in-place updater. Update methods rewrite one record by shifting
 * the file's tail, and modification checks compare a file's last-modified time with a client
 * timestamp.
 */
package com.inventory.supplier.server;

import com.inventory.supplier.api.Supplier1;
import com.inventory.supplier.api.Supplier2;
import com.inventory.supplier.model.Item;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;

public class InventoryManager extends UnicastRemoteObject implements Supplier1, Supplier2{

	private static final long serialVersionUID = 1L;

	public InventoryManager() throws RemoteException {
		super();
	}

	/**
	 * Canonicalizes the name against the process's working directory, which resolves ".." and
	 * symbolic links, then rejects anything that lands outside that directory by throwing
	 * FileNotFoundException, which the callers treat as an unreadable file.
	 */
	private static File resolveInWorkingDirectory(String filename) throws IOException {
		File base = new File("").getCanonicalFile();
		File candidate = new File(filename);
		if (!candidate.isAbsolute()) {
			candidate = new File(base, filename);
		}
		candidate = candidate.getCanonicalFile();
		if (!candidate.toPath().startsWith(base.toPath())) {
			throw new FileNotFoundException(filename);
		}
		return candidate;
	}

	/**
	 * Reads "key=value" lines and returns whatever was gathered, possibly empty, since I/O errors
	 * are only printed.
	 */
	public ArrayList<Item> getItems1(String filename) {
		ArrayList<Item> items = new ArrayList<>();
		BufferedReader reader = null;
		File itemsFile;
		
		try{
			itemsFile = resolveInWorkingDirectory(filename);
			reader = new BufferedReader(new FileReader(itemsFile));
			Item item = null;
			String line;
			while((line = reader.readLine()) != null) {
				// strip a leading byte order mark
				if(line.length() > 0 && line.charAt(0) == '\ufeff') {
					line = line.substring(1);
				}
				String[] details = line.split("=");
				if(details[0].equals("item number")){
					item.setItemNumber(details[1]);
				}
				// A "bike price" line starts a new item, so it must precede the other keys of its
				// record; "$1,299.00" parses to 1299.0.
				if(details[0].equals("bike price")){
					item = new Item();
					item.setPrice(Double.parseDouble(details[1].replace("$", "").replaceAll(",", "")));
				}
				if(details[0].equals("bike name")){
					item.setItemName(details[1]);
				}
				// "category" closes the record: the item is tagged supplier 1 and appended, so a
				// record without this line is never returned.
				if(details[0].equals("category")){
					item.setCategory(details[1]);
					item.setSupplierId(1);
					items.add(item);
				}
			}
			items = getItems1Quantity(items);
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
				e.printStackTrace();
		} finally{
			try {
				if (reader != null) {
					reader.close();
				}
			} catch(IOException e){
					e.printStackTrace();
			}
		}
		return items;
	}
	
	/**
	 * Reads the quantity file in the working directory; the line right after "item number=X" holds
	 * the quantity, and only its first space-separated token is parsed, so "7 units" gives 7.
	 */
	private ArrayList<Item> getItems1Quantity(ArrayList<Item> items){
		BufferedReader reader = null;
		File itemsFile = new File("Inventory1.txt");
		
		try{
			reader = new BufferedReader(new FileReader(itemsFile));
			String line;
			while((line = reader.readLine()) != null) {
				String[] inventory = line.trim().split("=");
					for(int index = 0; index < items.size(); index++){
						if(inventory[0].equals("item number") && items.get(index).getItemNumber().equals(inventory[1])){
							String quantity = reader.readLine();
							items.get(index).setQuantity(Integer.parseInt(quantity.trim().split(" ")[0]));
						}
					}
			}
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
				e.printStackTrace();
		} finally{
			try {
				if (reader != null) {
					reader.close();
				}
			} catch(IOException e){
					e.printStackTrace();
			}
		}
		return items;
	}
	
	/**
	 * Line-oriented layout: a "$" line is the price with the name on the next line, and a "#" line
	 * is the item number, followed by one skipped line and then the category.
	 */
	public ArrayList<Item> getItems2(String filename) {
		ArrayList<Item> items = new ArrayList<>();
		BufferedReader reader = null;
		File itemsFile;
		try{
			itemsFile = resolveInWorkingDirectory(filename);
			reader = new BufferedReader(new FileReader(itemsFile));
			Item item = null;
			String line;
			while((line = reader.readLine()) != null) {
				
				// strip a leading byte order mark
				if(line.length() > 0 && line.charAt(0) == '\ufeff') {
					line = line.substring(1);
				}
				
				if(line.startsWith("$")) {
					item = new Item();
					item.setPrice(Double.parseDouble(line.replace("$", "").replaceAll(",", "")));
					item.setItemName(reader.readLine());
				}
				if(line.startsWith("#")){
					// The whole line, "#" included, becomes the item number, so the quantity file
					// must use the same form.
					item.setItemNumber(line);
					reader.readLine();
					item.setSupplierId(2);
					item.setCategory(reader.readLine());
					items.add(item);
				}
			}
			items = getItems2Quantity(items);
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
				e.printStackTrace();
		} finally{
			try {
				if (reader != null) {
					reader.close();
				}
			} catch(IOException e){
					e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Each quantity line is "<item number> <quantity>"; for example "#A1 5" sets quantity 5 on the
	 * item numbered "#A1".
	 */
	private ArrayList<Item> getItems2Quantity(ArrayList<Item> items){
		BufferedReader reader = null;
		File itemsFile = new File("Inventory2.txt");
		
		try{
			reader = new BufferedReader(new FileReader(itemsFile));
			String line;
			while((line = reader.readLine()) != null) {
				String[] inventory = line.trim().split(" ");
					for(int index = 0; index < items.size(); index++){
						if(items.get(index).getItemNumber().equals(inventory[0])){
							items.get(index).setQuantity(Integer.parseInt(inventory[1]));
						}
					}
			}
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
				e.printStackTrace();
		} finally{
			try {
				if (reader != null) {
					reader.close();
				}
			} catch(IOException e){
					e.printStackTrace();
			}
		}
		return items;
	}
	
	/**
	 * Replaces the quantity on the first line whose first token equals the part, then stops; an
	 * unmatched part leaves the file untouched. I/O errors surface to the client as
	 * RemoteException.
	 */
	public void randomUpdateItem2(String part, int quantity) throws RemoteException {
		File file = new File("Inventory2.txt");
		RandomAccessFile randomAccessFile = null;
		
		try{
			randomAccessFile = new RandomAccessFile(file, "rw");
			String line = null;
			long prev = 0;
			long index = 0;
			String[] details;
			while((line = randomAccessFile.readLine()) != null) {
				// prev keeps the offset where the current line began, since the pointer has
				// already moved past it.
				prev = index;
				index = randomAccessFile.getFilePointer();
				details = line.split(" ");
				if(details[0].equals(part)){
					// rewrite the matching line, moving the rest of the file to fit the new quantity
					byte[] rest = new byte[(int) (randomAccessFile.length() - prev - line.length())];
					randomAccessFile.seek(prev + line.length());
					randomAccessFile.readFully(rest);
					randomAccessFile.seek(prev);
					// The trailing space lets a shorter new value still split cleanly: "#A1 150"
					// becomes "#A1 9 ", one byte shorter.
					randomAccessFile.writeBytes(details[0] + " " + quantity + " ");
					randomAccessFile.write(rest);
					// Truncation drops stale bytes left at the end when the rewritten record is
					// shorter than before.
					randomAccessFile.setLength(randomAccessFile.getFilePointer());
					break;
				}
			}
		} catch(FileNotFoundException e){
			throw new RemoteException("Inventory file not updated", e);
		} catch(IOException e){
				throw new RemoteException("Inventory file not updated", e);
		} finally{
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch(IOException e){
					e.printStackTrace();
			}
		}
	}

	/**
	 * Finds "item number=<part>" and overwrites the following quantity line with the new value
	 * plus a space, shifting the rest of the file to fit.
	 */
	public void randomUpdateItem1(String part, int quantity) throws RemoteException { 
		File file = new File("Inventory1.txt");
		RandomAccessFile randomAccessFile = null;
		
		try{
			randomAccessFile = new RandomAccessFile(file, "rw");
			String line = null;
			while((line = randomAccessFile.readLine()) != null) {
				String[] details = line.split("=");
				if(details[0].equals("item number")){
					if(details[1].equals(part)){
						// rewrite the quantity line that follows the item number, moving the rest of the file to fit
						long start = randomAccessFile.getFilePointer();
						String old = randomAccessFile.readLine();
						byte[] rest = new byte[(int) (randomAccessFile.length() - start - old.length())];
						randomAccessFile.seek(start + old.length());
						randomAccessFile.readFully(rest);
						randomAccessFile.seek(start);
						randomAccessFile.writeBytes(quantity + " ");
						randomAccessFile.write(rest);
						// After writing rest the pointer sits at end of file, so the next readLine
						// returns null and the loop ends after the first rewrite.
						randomAccessFile.setLength(randomAccessFile.getFilePointer());
					}
				}
			}
		} catch(FileNotFoundException e){
			throw new RemoteException("Inventory file not updated", e);
		} catch(IOException e){
				throw new RemoteException("Inventory file not updated", e);
		} finally{
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch(IOException e){
					e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isModified1(String file, Date timestamp) {
		File resolvedFile;
		try {
			resolvedFile = resolveInWorkingDirectory(file);
		} catch (IOException e) {
			return false;
		}
		long timeLastModified = resolvedFile.lastModified();
		if (timestamp.getTime() - timeLastModified < 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isModified2(String file, Date timestamp) {
		File resolvedFile;
		try {
			resolvedFile = resolveInWorkingDirectory(file);
		} catch (IOException e) {
			return false;
		}
		long timeLastModified = resolvedFile.lastModified();
		if (timestamp.getTime() - timeLastModified < 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Loads the first warehouse twice and prints each item count, exercising the parsing and
	 * quantity merge without RMI.
	 */
	public static void main(String[] args){
		InventoryManager im;
		try{
			im = new InventoryManager();
			ArrayList<Item> items1 = im.getItems1("Warehouse1.txt");
			System.out.println(items1.size());
			items1 = im.getItems1("Warehouse1.txt");
			System.out.println(items1.size());
		} catch(RemoteException e){
				e.printStackTrace();
		}
		
	}
}
