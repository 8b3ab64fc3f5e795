/*
 * Queues runnables to run once the server's tick count reaches a target tick. schedule stores each
 * target, and tick runs and removes the tasks that are due.
 */
package com.talvalia.gravestones;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class DelayedGraveScheduler {
	private record ScheduledTask(int runAtTick, Runnable task) {
	}

	private static final List<ScheduledTask> TASKS = new ArrayList<>();

	private DelayedGraveScheduler() {
	}

	public static synchronized void schedule(MinecraftServer server, int delayTicks, Runnable runnable) {
		// Negative delays clamp to zero, so delay -5 at tick 100 targets tick 100.
		TASKS.add(new ScheduledTask(server.getTickCount() + Math.max(0, delayTicks), runnable));
	}

	public static synchronized void tick(MinecraftServer server) {
		int currentTick = server.getTickCount();
		Iterator<ScheduledTask> iterator = TASKS.iterator();
		while (iterator.hasNext()) {
			ScheduledTask scheduled = iterator.next();
			if (scheduled.runAtTick() <= currentTick) {
				// Removed before running, so each task fires once.
				iterator.remove();
				// A throwing task is only logged, so later due tasks still run.
				try {
					scheduled.task().run();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}
	}
}
