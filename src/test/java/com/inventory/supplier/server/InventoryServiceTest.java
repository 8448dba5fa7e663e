/*
 * Starts both supplier servers in-process, looks up their remote stubs and checks them end to end:
 * listing items, updating quantities, modification times, rejected names and the manager's printed
 * output. The stubs are shared static state, so update tests restore the original quantities in
 * finally blocks and the listing tests still pass in any order.
 */
package com.inventory.supplier.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inventory.supplier.api.Supplier1;
import com.inventory.supplier.api.Supplier2;
import com.inventory.supplier.model.Item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Runs in target/test-work on fresh copies of the data files (see pom.xml).
class InventoryServiceTest {

	private static Supplier1 supplier1;
	private static Supplier2 supplier2;

	@BeforeAll
	static void startServers() throws Exception {
		// Server.main with "1" and then "2" must bind the names looked up below, on ports 1099 and
		// 10998 of localhost.
		Server.main(new String[] {"1"});
		Server.main(new String[] {"2"});
		supplier1 = (Supplier1) LocateRegistry.getRegistry("localhost", 1099).lookup("Supplier1");
		supplier2 = (Supplier2) LocateRegistry.getRegistry("localhost", 10998).lookup("Supplier2");
	}

	/**
	 * Gives one line per item with the fields joined by '|'; doubles use Java's default
	 * formatting, so 1299 prints as 1299.0.
	 */
	private static String describe(ArrayList<Item> items) {
		StringBuilder text = new StringBuilder();
		for (Item item : items) {
			text.append(item.getItemNumber() + "|" + item.getItemName() + "|" + item.getPrice() + "|" + item.getCategory()
					+ "|" + item.getSupplierId() + "|" + item.getQuantity() + "\n");
		}
		return text.toString();
	}

	/**
	 * Joins number=quantity pairs with spaces and trims the trailing one, e.g. "TR-100=5 CC-200=8
	 * GK-300=42".
	 */
	private static String quantities(ArrayList<Item> items) {
		StringBuilder text = new StringBuilder();
		for (Item item : items) {
			text.append(item.getItemNumber() + "=" + item.getQuantity() + " ");
		}
		return text.toString().trim();
	}

	@Test
	void supplier1ListsWarehouseItemsWithQuantities() throws Exception {
		assertEquals("TR-100|Trail Runner|1299.0|Mountain|1|150\n"
				+ "CC-200|City Cruiser|649.5|Urban|1|8\n"
				+ "GK-300|Gravel King|2150.0|Gravel|1|42\n", describe(supplier1.getItems1("Warehouse1.txt")));
	}

	@Test
	void supplier2ListsWarehouseItemsWithQuantities() throws Exception {
		assertEquals("#RR300|Road Racer|849.99|Road|2|12\n"
				+ "#MP400|Mountain Pro|1049.5|Mountain|2|5\n"
				+ "#KE500|Kids Explorer|399.0|Kids|2|130\n", describe(supplier2.getItems2("Warehouse2.txt")));
	}

	@Test
	void supplier1UpdateChangesThatPartAlone() throws Exception {
		supplier1.randomUpdateItem1("TR-100", 5);
		try {
			assertEquals("TR-100=5 CC-200=8 GK-300=42", quantities(supplier1.getItems1("Warehouse1.txt")));
			// A nine-digit quantity checks that a longer value replaces the old one without
			// disturbing the other items.
			supplier1.randomUpdateItem1("TR-100", 123456789);
			assertEquals("TR-100=123456789 CC-200=8 GK-300=42", quantities(supplier1.getItems1("Warehouse1.txt")));
		} finally {
			// Puts back the starting quantity 150, which the listing test expects.
			supplier1.randomUpdateItem1("TR-100", 150);
		}
	}

	@Test
	void supplier2UpdateChangesThatPartAlone() throws Exception {
		supplier2.randomUpdateItem2("#KE500", 7);
		supplier2.randomUpdateItem2("#RR300", 123456789);
		try {
			assertEquals("#RR300=123456789 #MP400=5 #KE500=7", quantities(supplier2.getItems2("Warehouse2.txt")));
		} finally {
			supplier2.randomUpdateItem2("#RR300", 12);
			supplier2.randomUpdateItem2("#KE500", 130);
		}
	}

	@Test
	void isModifiedOnlyBeforeTheLastChange() throws Exception {
		long changed1 = new File("Inventory1.txt").lastModified();
		// One millisecond before the file's timestamp counts as modified but the exact timestamp
		// does not, so the check is strictly after.
		assertTrue(supplier1.isModified1("Inventory1.txt", new Date(changed1 - 1)));
		assertFalse(supplier1.isModified1("Inventory1.txt", new Date(changed1)));
		long changed2 = new File("Inventory2.txt").lastModified();
		assertTrue(supplier2.isModified2("Inventory2.txt", new Date(changed2 - 1)));
		assertFalse(supplier2.isModified2("Inventory2.txt", new Date(changed2)));
	}

	@Test
	void namesOutsideTheWorkingDirectoryOrMissingGiveNothing() throws Exception {
		// Names that climb out of the working directory give an empty list.
		assertTrue(supplier1.getItems1("../../Warehouse1.txt").isEmpty());
		assertTrue(supplier2.getItems2("../../Warehouse2.txt").isEmpty());
		assertTrue(supplier1.getItems1("Missing.txt").isEmpty());
		assertFalse(supplier1.isModified1("../../Warehouse1.txt", new Date(0)));
		assertFalse(supplier2.isModified2("../../Warehouse2.txt", new Date(0)));
	}

	@Test
	void mainPrintsTheItemCountTwice() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			InventoryManager.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Expects exactly two lines, each holding the warehouse item count 3.
		assertEquals("3" + System.lineSeparator() + "3" + System.lineSeparator(), printed.toString());
	}
}
