/*
 * A message with no fields; its type alone carries the request.
 */
package app.automation;

/**
 * Asks for the description of the house the player looks at.
 */
public class HouseInfoRequest {

	public HouseInfoRequest() {
	}
}
