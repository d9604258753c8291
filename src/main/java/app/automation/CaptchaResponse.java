/*
 * A plain message holding one numeric answer; the empty constructor leaves it at 0.
 */
package app.automation;

/**
 * The player's answer to the server's anti-automation question.
 */
public class CaptchaResponse {
	public long answer;

	public CaptchaResponse() {
	}

	public CaptchaResponse(long answer) {
		this.answer = answer;
	}
}
