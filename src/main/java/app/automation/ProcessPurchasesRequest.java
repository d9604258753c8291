/*
 * A packet with no fields; its class alone tells the server what to do.
 */
package app.automation;

/**
 * Asks the server to check the store purchases it has not credited yet.
 */
public class ProcessPurchasesRequest {

	public ProcessPurchasesRequest() {
	}
}
