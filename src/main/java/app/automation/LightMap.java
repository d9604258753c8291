/*
 * Owns the GL resources for laying the light map over the screen: two equal-size RGBA
 * framebuffers, the blur, shadow, diffuse and no-shadow shaders, and a quad covering the screen.
 * The blur shader is built for the same width and height as the buffers, so the three stay in
 * step. dispose frees every one of them.
 */
package app.automation;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import shaders.DiffuseShader;
import shaders.Gaussian;
import shaders.ShadowShader;
import shaders.WithoutShadowShader;

/**
 * The texture the lights are drawn into, the shaders that lay it over the scene (box2dlights'
 * own) and the screen-filling quad they are drawn with.
 */
public class LightMap {
	public final LightManager owner;
	public final FrameBuffer frameBuffer, pingPongBuffer;
	public final ShaderProgram blurShader, shadowShader, diffuseShader, withoutShadowShader;
	public final Mesh mesh;

	public LightMap(LightManager owner, int width, int height) {
		this.owner = owner;
		frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		pingPongBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		blurShader = Gaussian.createBlurShader(width, height);
		shadowShader = ShadowShader.createShadowShader();
		diffuseShader = DiffuseShader.createShadowShader();
		withoutShadowShader = WithoutShadowShader.createShadowShader();
		mesh = new Mesh(true, 4, 0, new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord"));
		// Each corner is x, y, u, v, counterclockwise from the bottom left. The quad spans
		// normalized coordinates -1 to 1 and maps the whole texture: (-1,-1) to (0,0) and (1,1) to
		// (1,1).
		mesh.setVertices(new float[] { -1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1 });
	}

	public void dispose() {
		frameBuffer.dispose();
		pingPongBuffer.dispose();
		blurShader.dispose();
		shadowShader.dispose();
		diffuseShader.dispose();
		withoutShadowShader.dispose();
		mesh.dispose();
	}
}
