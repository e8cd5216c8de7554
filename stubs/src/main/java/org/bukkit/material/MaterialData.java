// Stand-in for Bukkit's org.bukkit.material.MaterialData: the data byte of an item.
package org.bukkit.material;

public class MaterialData {
	private final byte data;

	public MaterialData(byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
