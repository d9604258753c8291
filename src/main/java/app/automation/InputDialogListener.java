package app.automation;

import com.kotcrab.vis.ui.util.dialog.InputDialogAdapter;

public class InputDialogListener extends InputDialogAdapter {
}
