/*
 * Builds a round light as a triangle fan and draws it. update writes a centre vertex and a ring of
 * rim vertices into a float array and uploads it to the mesh, and render draws that mesh with the
 * manager's light shader. Each light adds itself to its manager's list when built, and the manager
 * disposes it. Within a frame, set the position, aspect and scale before update, and call update
 * before render; otherwise the fan drawn is the last one laid out.
 */
package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.MathUtils;

/**
 * A round light that fades from its colour at the centre to nothing at its edge. Its position and
 * distance are in normalized device coordinates; the distance scale grows it with the zoom and
 * aspect keeps it round on a wide screen.
 */
public class Light {
	/**
	 * Rim points around the fan. The mesh holds RAYS + 2 vertices: the centre, RAYS rim points and
	 * one more that closes the ring.
	 */
	private static final int RAYS = 32;
	protected final LightManager owner;
	private final Mesh mesh;
	/**
	 * Four floats per vertex, in the mesh's attribute order: x, y, the colour packed into one
	 * float, and s.
	 */
	private final float[] vertices = new float[(RAYS + 2) * 4];
	private final Color color;
	private float x, y, distance, distanceScale = 1f;
	/**
	 * Screen width over height, set by Notifier.positionLight.
	 */
	public float aspect = 1f;
	private boolean active = true;

	public Light(LightManager owner, float distance, Color color) {
		this.owner = owner;
		this.distance = distance;
		this.color = color;
		mesh = new Mesh(false, RAYS + 2, 0, new VertexAttribute(Usage.Position, 2, "vertex_positions"),
				new VertexAttribute(Usage.ColorPacked, 4, "quad_colors"), new VertexAttribute(Usage.Generic, 1, "s"));
		owner.lightList.add(this);
	}

	/** Lays the light's fan out for this frame; a light that is off is not drawn, so not laid out. */
	public void update() {
		// While the light is off, the mesh keeps the fan it last had.
		if (!active) {
			return;
		}
		// The radius is in normalized units. x is divided by aspect because a normalized unit
		// spans more pixels across than up. With distance 0.3, scale 1 and a 1600x900 screen
		// (aspect 1.78), the x radius is 0.169: 0.169 times 800 is 135 pixels, the same as the y
		// radius of 0.3 times 450.
		float c = color.toFloatBits(), r = distance * distanceScale;
		set(0, x, y, c, 1f);
		// i runs up to RAYS inclusive, so the last rim vertex lands at two pi on top of the first
		// and closes the fan. s is 1 at the centre and 0 at the rim, which gives the fade.
		for (int i = 0; i <= RAYS; i++) {
			float a = MathUtils.PI2 * i / RAYS;
			set(i + 1, x + MathUtils.cos(a) * r / aspect, y + MathUtils.sin(a) * r, c, 0f);
		}
		mesh.setVertices(vertices);
	}

	private void set(int i, float vx, float vy, float c, float s) {
		vertices[i * 4] = vx;
		vertices[i * 4 + 1] = vy;
		vertices[i * 4 + 2] = c;
		vertices[i * 4 + 3] = s;
	}

	public void render() {
		if (active) {
			// Each drawn light counts once in the manager's lightRenderedLastFrame.
			owner.lightRenderedLastFrame++;
			mesh.render(owner.lightShader, GL20.GL_TRIANGLE_FAN);
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public float getDistanceScale() {
		return distanceScale;
	}

	public void setDistanceScale(float scale) {
		distanceScale = scale;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void dispose() {
		mesh.dispose();
	}
}
