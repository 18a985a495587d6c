/*
 * Holds a checked exception type with no fields or extra behaviour.
 */
package com.velbeno.app;

public final class ObservableBox {

	public static final class CancelException extends Exception {
		public CancelException() {
			super();
		}
	}

}
