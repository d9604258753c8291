/*
 * Queues tasks on the game's thread, and each task remembers the generation it was queued in.
 * reset raises the generation, so any task queued before it finds a mismatch and is skipped. Tasks
 * submitted after the reset run as usual.
 */
package app.automation;

import com.badlogic.gdx.Gdx;

/**
 * Runs tasks on the game's thread after the current frame; reset() drops the ones not run yet.
 */
public class TaskRunner {
	private static int generation;

	public static void reset() {
		generation++;
	}

	public static void submit(final Runnable task) {
		// The generation is captured now, at the time of submitting, and not when the task runs.
		final int g = generation;
		Gdx.app.postRunnable(() -> {
			if (g == generation) {
				task.run();
			}
		});
	}
}
