/*
 * Hands a link to the platform through Gdx.net.openURI.
 */
package app.automation;

import com.badlogic.gdx.Gdx;

/**
 * Opens a web address in the device's browser.
 */
public class UrlOpener {
	public void open(String url) {
		Gdx.net.openURI(url);
	}
}
