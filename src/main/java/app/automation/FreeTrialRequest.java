/*
 * A message with no fields, so sending an instance is the whole request.
 */
package app.automation;

/**
 * Asks the server to start the account's free trial.
 */
public class FreeTrialRequest {

	public FreeTrialRequest() {
	}
}
