/*
 * Puts a text field's cursor at the end of its current text before typing.
 */
package app.automation;

import com.kotcrab.vis.ui.widget.VisTextField;

public class TextFieldHelper {
	/** Readies a field for typing: the cursor goes after its text. */
	public static void prepare(VisTextField field) {
		field.setCursorPosition(field.getText().length());
	}
}
