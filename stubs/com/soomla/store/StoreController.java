/*
 * Stand-in for SOOMLA's billing library, which its makers ship as jars outside any registry:
 * only what Utils calls. Billing is never set up here, so the store is never initialised.
 */
package com.soomla.store;

public class StoreController {
	private static final StoreController INSTANCE = new StoreController();

	public static StoreController getInstance() {
		return INSTANCE;
	}

	public boolean isInitialized() {
		// Always false, unlike SOOMLA's, which is true once the store is initialised.
		return false;
	}
}
