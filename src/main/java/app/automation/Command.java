/*
 * Holds a generic named request with optional id, value, text and flag. Each constructor sets only
 * the fields it takes and leaves the rest at 0, null or false. The empty constructor leaves every
 * field unset for filling one by one.
 */
package app.automation;

/**
 * A request the client sends by name, for the requests that have no packet class of their own:
 * id, value, text and flag carry its arguments.
 */
public class Command {
	public String name;
	public int id, value;
	public String text;
	public boolean flag;

	public Command() {
	}

	public Command(String name) {
		this.name = name;
	}

	public Command(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public Command(String name, String text, boolean flag) {
		this.name = name;
		this.text = text;
		this.flag = flag;
	}
}
