package app.automation;

public class BaseClickListener extends ClickListener {
}
