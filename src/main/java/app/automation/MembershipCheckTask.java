/*
 * A Runnable that sends a "membership" command over the battle connection when run.
 */
package app.automation;

/**
 * Asks the server whether the account is a supporter; only the server's answer grants it.
 */
public class MembershipCheckTask implements Runnable {
	@Override
	public void run() {
		BattleController.connection.send(new Command("membership"));
	}
}
