/*
 * Stand-in for the app store's billing service (a gdx-pay PurchaseManager), which is a host
 * service not part of this project. It installs, and answers every purchase as not paid: a
 * purchase is cancelled and a restore finds nothing.
 */
package stub.billing;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class StoreStandIn implements PurchaseManager {
	private PurchaseObserver observer;

	@Override
	public String storeName() {
		return "stand-in";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		// Ignores config and autoFetchInformation, installing at once.
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	@Override
	public void purchase(String identifier) {
		// Always cancels; a real gdx-pay store would start its purchase flow.
		observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation(String identifier) {
		return Information.UNAVAILABLE;
	}
}
