/*
 * Holds the lights, the light map, and the GL objects and blend settings that the world screen's
 * light pass reads, and disposes them together. Lights add themselves to lightList when built.
 * dispose frees the lights first, then the map and the shader.
 */
package app.automation;

import box2dLight.BlendFunc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import shaders.LightShader;

/**
 * The lights of the world and the light map they are drawn into, with the members the world
 * screen's light pass reads (after box2dlights' RayHandler, whose members are not public). Lights
 * are placed in normalized device coordinates: combined stays the identity.
 */
public class LightManager {
	/** Lights multiply the scene (set by setup) rather than add to it. */
	public static boolean diffuse;

	public final Matrix4 combined = new Matrix4();
	public float x1, x2, y1, y2;
	public boolean blur = true, shadows = true;
	public int blurNum = 1;
	/**
	 * Black at half alpha until setAmbientLight copies another colour in. Color.set copies the
	 * values, so later changes to the caller's Color do not reach it.
	 */
	public final Color ambientLight = new Color(0f, 0f, 0f, 0.5f);
	public final Array<Light> lightList = new Array<>();
	public int lightRenderedLastFrame;
	/**
	 * Additive: the source, weighted by its alpha, is added to what is already there.
	 */
	public final BlendFunc simpleBlendFunc = new BlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
	/**
	 * Multiplies the scene by the light map's colour.
	 */
	public final BlendFunc diffuseBlendFunc = new BlendFunc(GL20.GL_DST_COLOR, GL20.GL_ZERO);
	/**
	 * Source over destination, for colour that is already weighted by its alpha.
	 */
	public final BlendFunc shadowBlendFunc = new BlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
	/**
	 * Field initializers run before the constructor body, so this shader exists before the light
	 * map is built. Both need the GL context.
	 */
	public final ShaderProgram lightShader = LightShader.createLightShader();
	public final LightMap lightMap;
	public final World world;

	public static void setup() {
		diffuse = true;
	}

	public LightManager(World world) {
		this.world = world;
		// The light map is a quarter of the screen each way, at least 1. A 1920x1080 screen gives
		// 480x270, and a 3-pixel-wide window gives width 1, not 0.
		lightMap = new LightMap(this, Math.max(1, Gdx.graphics.getWidth() / 4), Math.max(1, Gdx.graphics.getHeight() / 4));
	}

	public void setAmbientLight(Color color) {
		ambientLight.set(color);
	}

	public void dispose() {
		for (Light l : lightList) {
			l.dispose();
		}
		lightList.clear();
		lightMap.dispose();
		lightShader.dispose();
	}
}
