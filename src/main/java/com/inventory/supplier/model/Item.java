/*
 * Holds one stock item as a plain mutable record: each field starts at its Java default (null, 0
 * or 0.0) and is read and written only through its getter and setter, with no checks on the values
 * set.
 */
package com.inventory.supplier.model;

import java.io.Serializable;

public class Item implements Serializable {

	/**
	 * Item is Serializable, so lists of items can be returned by value from the remote supplier
	 * calls.
	 */
	private static final long serialVersionUID = 1L;

	private String itemNumber;
	private String itemName;
	private double price;
	private String category;
	private int supplierId;
	private int quantity;

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(int supplierId) {
		this.supplierId = supplierId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
