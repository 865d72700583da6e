/*
 * Creates its single instance on the first getInstance call, then keeps returning it.
 */
package com.elvevel.app.ekuore.source.processing.filter;

public final class SharedInstance {
	
	private static SharedInstance instance;
	
	public static SharedInstance getInstance() {
		if (instance == null)
			instance = new SharedInstance();
		
		return instance;
	}
}
