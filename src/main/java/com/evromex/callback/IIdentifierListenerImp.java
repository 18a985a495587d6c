/*
 * Passes the identifier SDK's OnSupport result on to the callback set through setCallback; until a
 * callback is set, or after null is set, the result is dropped.
 */
package com.evromex.callback;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

public class IIdentifierListenerImp implements IIdentifierListener {
	private Callback mCallback;


	@Override
	public void OnSupport(boolean isSupport, IdSupplier idSupplier) {


		if (mCallback != null)
			mCallback.onResult(isSupport, idSupplier);
	}

	public interface Callback {

		void onResult(boolean isSupport, IdSupplier idSupplier);

	}



	public void setCallback(Callback callback) {
		mCallback = callback;
	}
}
