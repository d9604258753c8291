package app.automation;

public class ClickInputListener extends ClickListener {
}
