// Stand-in for Bukkit's org.bukkit.event.Event; every event here can be cancelled.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled = false;

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * In Bukkit only events implementing Cancellable can be cancelled; here a handler can cancel
	 * even a join.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
