/*
 * Registers commands at runtime through the server's private commandMap field, read by reflection,
 * and keeps each registered name so that all of them can be unregistered together. commandMap is
 * set once, in the static block, and only when the server is a CraftServer; the register methods
 * rely on it being set.
 */
package me.talsator.UltimateLeveling;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.craftbukkit.CraftServer;

@SuppressWarnings("deprecation")
public class DynamicCommandMap
{
  protected static CommandMap commandMap = null;
  private static List<String> commands = new ArrayList<String>();
  
  static
  {
    try
    {
      if ((Bukkit.getServer() instanceof CraftServer))
      {
        // The field is private in CraftServer, so setAccessible must run before get can read it.
        Field f = CraftServer.class.getDeclaredField("commandMap");
        f.setAccessible(true);
        
        commandMap = (CommandMap)f.get(Bukkit.getServer());
      }
    }
    catch (SecurityException e)
    {
      Bukkit.getLogger().severe("Security Error, please disable the security manager!");
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected static boolean registerCommand(DynamicCommand command)
  {
    commands.add(command.getName());
    // Passes "/" as the fallback prefix under which the map files this command.
    return commandMap.register("/", command);
  }
  
  protected static boolean unregisterCommand(String commandName)
  {
    commands.remove(commandName);
    return commandMap.getCommand(commandName).unregister(commandMap);
  }
  
  protected static void unregisterAllCommands()
  {
    // Every name recorded by registerCommand is unregistered from the map before the list is
    // emptied.
    for (String command : commands) {
      commandMap.getCommand(command).unregister(commandMap);
    }
    commands.clear();
  }
}
