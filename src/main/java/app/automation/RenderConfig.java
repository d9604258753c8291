/*
 * Plain data: an appearance plus body and hair type numbers, with an empty constructor for
 * reading.
 */
package app.automation;

/**
 * The look a character is drawn with.
 */
public class RenderConfig {
	public Appearance appearance;
	public int bodyType, hairType;

	public RenderConfig() {
	}

	public RenderConfig(Appearance appearance, int bodyType, int hairType) {
		this.appearance = appearance;
		this.bodyType = bodyType;
		this.hairType = hairType;
	}
}
