// Stands in for Bukkit's PlayerInventory: the first item is the one in hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory {
	private final Player holder;
	private final List<ItemStack> items = new ArrayList<ItemStack>();

	public PlayerInventory(Player holder) { this.holder = holder; }

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.add(stack);
			holder.show("gets " + stack);
		}
	}

	public ItemStack getItemInHand() { return items.isEmpty() ? new ItemStack(Material.AIR) : items.get(0); }
}
