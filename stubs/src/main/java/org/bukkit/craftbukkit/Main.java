// The stand-in host's console: loads the plug-in jars named on the command line, enables them, then reads one verb a
// line and acts as players in a world (see README.md) until "stop" or the end of input, and disables them.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {
	private final CraftServer server = new CraftServer();
	private final Economy economy = new Economy();

	/**
	 * Unlike CraftBukkit's Main, which parses launch options and starts a game server, this loads
	 * each jar given in args, enables every loaded plug-in, then reads verbs from standard input;
	 * a RuntimeException from one line is printed and the loop goes on.
	 */
	public static void main(String[] args) throws Exception {
		Main main = new Main();
		Bukkit.setServer(main.server);
		main.server.getServicesManager().register(Economy.class, main.economy);
		for (String file : args) {
			main.server.getPluginManager().loadPlugin(new File(file));
		}
		for (JavaPlugin plugin : main.server.getPluginManager().getPlugins()) {
			main.server.getPluginManager().enablePlugin(plugin);
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split("\\s+");
			try {
				if (!words[0].isEmpty()) {
					main.run(words);
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		for (JavaPlugin plugin : main.server.getPluginManager().getPlugins()) {
			main.server.getPluginManager().disablePlugin(plugin);
		}
	}

	private void run(String[] words) {
		switch (words[0]) {
		case "join" -> {
			Player player = new Player(words[1], new Location(server.getWorld(words.length > 2 ? words[2] : "world"), 0, 64, 0));
			server.getPlayers().put(words[1], player);
			System.out.println(words[1] + " joined " + player.getWorld());
			call(new PlayerJoinEvent(player));
		}
		case "op" -> player(words[1]).setOp(true);
		// The joined words after the player name lose their first character, so "cmd alice /home
		// set" dispatches "home set" as alice.
		case "cmd" -> server.getCommandMap().dispatch(player(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)).substring(1));
		case "money" -> economy.setBalance(words[1], Double.parseDouble(words[2]));
		case "hold" -> {
			ItemStack item = new ItemStack(Material.valueOf(words[2]), words.length > 3 ? number(words[3]) : 1,
					words.length > 4 ? Short.parseShort(words[4]) : 0);
			for (int i = 5; i < words.length; i++) {
				String[] enchantment = words[i].split(":");
				item.addEnchantment(Enchantment.getById(number(enchantment[0])), number(enchantment[1]));
			}
			player(words[1]).getInventory().setItem(player(words[1]).getInventory().getHeldItemSlot(), item);
		}
		case "give" -> player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2]), words.length > 3 ? number(words[3]) : 1, (short) 0));
		case "inv" -> {
			System.out.println("hand: " + player(words[1]).getItemInHand());
			ItemStack[] contents = player(words[1]).getInventory().getContents();
			for (int i = 0; i < contents.length; i++) {
				if (contents[i] != null && contents[i].getType() != Material.AIR) {
					System.out.println("slot " + i + ": " + contents[i]);
				}
			}
		}
		case "block" -> server.getWorld("world").getBlockAt(number(words[1]), number(words[2]), number(words[3])).setType(Material.valueOf(words[4]));
		case "place" -> {
			Block block = block(words);
			block.setType(Material.valueOf(words[5]));
			call(new BlockPlaceEvent(block, player(words[1])));
		}
		case "break" -> {
			Block block = block(words);
			if (!call(new BlockBreakEvent(block, player(words[1])))) {
				block.breakNaturally();
			}
		}
		case "click" -> call(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, block(words)));
		case "fall" -> hurt(new EntityDamageEvent(player(words[1]), DamageCause.FALL, number(words[2])));
		case "hit" -> hurt(new EntityDamageByEntityEvent(player(words[1]), target(words), DamageCause.ENTITY_ATTACK, number(words[3])));
		case "shoot" -> {
			LivingEntity target = target(words);
			Arrow arrow = new Arrow(target.getLocation().add(0, Double.parseDouble(words[4]), 0), player(words[1]));
			hurt(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, number(words[3])));
		}
		case "fish" -> {
			Item caught = new Item(player(words[1]).getLocation(), new ItemStack(Material.RAW_FISH));
			call(new PlayerFishEvent(player(words[1]), caught));
			System.out.println(words[1] + " caught " + caught.getItemStack());
		}
		case "tick" -> {
			for (int i = words.length > 1 ? number(words[1]) : 1; i > 0; i--) {
				server.getScheduler().tick();
			}
		}
		default -> System.out.println("Unknown verb: " + words[0]);
		}
	}

	// true when a handler cancelled the event
	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	private void hurt(EntityDamageEvent event) {
		if (!call(event)) {
			((LivingEntity) event.getEntity()).damage(event.getDamage());
		}
	}

	private Player player(String name) {
		Player player = server.getPlayers().get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	// a player by name, or a new mob of that type beside the hitter
	private LivingEntity target(String[] words) {
		Player player = server.getPlayers().get(words[2]);
		if (player != null) {
			return player;
		}
		// A target that is not a player is a new entity on each call, two blocks along z from the
		// hitter with full health, so damage never builds up on a mob.
		return new LivingEntity(EntityType.valueOf(words[2]), player(words[1]).getLocation().add(0, 0, 2), null);
	}

	private Block block(String[] words) {
		return player(words[1]).getWorld().getBlockAt(number(words[2]), number(words[3]), number(words[4]));
	}

	private static int number(String text) {
		return Integer.parseInt(text);
	}
}
