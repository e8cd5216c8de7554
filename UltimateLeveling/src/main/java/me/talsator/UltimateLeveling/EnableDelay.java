/*
 * Runnable that calls plugin.Init when run. Configure must first supply the plugin and the
 * scheduler task id used by cancel.
 */
package me.talsator.UltimateLeveling;

public class EnableDelay implements Runnable{
	private int id = 0;
	private UltimateLeveling plugin;
	
	public void Configure(UltimateLeveling plugin, int id){
		this.id = id;
		this.plugin = plugin;
	}

	@Override
	public void run()
	{
		this.plugin.Init();

	}
	
	public void cancel()
	{
		plugin.getServer().getScheduler().cancelTask(id);		
	}
}
