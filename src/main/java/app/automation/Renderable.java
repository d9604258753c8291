/*
 * Orders renderables by descending y, so a sort draws higher ones first: y 50 sorts before y 10.
 */
package app.automation;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Something drawn in the depth-sorted world pass; a lower y is nearer the viewer and drawn later.
 */
public interface Renderable extends Comparable<Renderable> {
	void render(Batch batch);

	float getY();

	@Override
	default int compareTo(Renderable other) {
		return Float.compare(other.getY(), getY());
	}
}
