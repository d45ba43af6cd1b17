/*
 * Tracks idle time and removes it from each player's play-time statistic. onJoin gives a joining
 * player an idle counter of "0" in the plugin's shared onlineplayer map and makes sure a database
 * row exists for them, while a repeating task in Main raises that counter once per second. The
 * interact, move, block-break and chat handlers each reset the counter, first cutting the idle
 * ticks from PLAY_ONE_MINUTE when the pause exceeded maxAFK. onLeave does the same, then saves the
 * statistic to the database and drops the player's entry.
 */
package de.fendedor.pTime;

import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ListenerClass implements  Listener{
	 
	 private Main plugin;
	 private FileConfiguration config;
	 
	 /**
	  * Read from config in the constructor and static, so every instance shares the last values
	  * read; maxAFK is in seconds and tickMultiplicator turns one idle second into statistic
	  * ticks.
	  */
	 public static int maxAFK;
	 public static int tickMultiplicator;
	 
	 public ListenerClass(Main plugin) {
	        this.plugin = plugin;
	        config = plugin.getConfig1();
	        maxAFK = config.getInt("playtime.maxAfkinSec");
	        tickMultiplicator = config.getInt("playtime.tickMultiplicator");
	       	        
	    }
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Starting the counter here is what lets the other handlers parse it; a player with no
		// entry would hand null to Integer.parseInt, which throws.
		plugin.onlineplayer.put(e.getPlayer().getUniqueId(), "0");
		ResultSet rs;
		String query =
				"SELECT playtime_in_s FROM playtime WHERE uuid='"+e.getPlayer().getUniqueId().toString()+"'";
		
		 try {
			  
			 Statement st;
			 st = plugin.db.connection.createStatement();
				   rs = st.executeQuery(query);
				   // No row for this UUID yet, so one is created with zero seconds; updateTimeinDB
				   // only updates existing rows and would otherwise never store this player.
				   if (!rs.next()) {
					   try {
						  Statement statement;
						  statement = plugin.db.connection.createStatement();
						  statement.executeUpdate("Insert into playtime(uuid,playtime_in_s) values('"+e.getPlayer().getUniqueId().toString() +"',0)");
						  statement.close();
					    }catch (Exception eer) {
					        System.out.println("[Playtime] Error while inserting playtime: "+eer);
					     }
				   }
				   st.close();
				  } catch (Exception ee) {
					   System.out.println("[Playtime] Error while saving playtime of "+e.getPlayer().getName());
					   System.out.println("[Playtime] Table might be broken. Try restarting your server.");
				 }	
	}
	
	@EventHandler
	public void onInteractEvent(PlayerInteractEvent e) {
		int afk_sek = Integer.parseInt(plugin.onlineplayer.get(e.getPlayer().getUniqueId()));
		
		// Only a pause longer than maxAFK is deducted, and shorter pauses are just reset so they
		// still count as play time. Example: maxAFK 300, counter 400 and multiplicator 20 remove
		// 8000 ticks.
		if(afk_sek > maxAFK) {
			// The statistic is clamped at zero: with 5000 ticks recorded and 8000 to remove it
			// becomes 0 instead of going negative.
			if(e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) < (afk_sek * tickMultiplicator)) {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, 0);
			}else {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) - (afk_sek * tickMultiplicator));			
			}
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");
		}else {
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");	
		}
		
	}
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent e) {
		
		// Same deduction and reset as onInteractEvent, triggered by movement.
		int afk_sek = Integer.parseInt(plugin.onlineplayer.get(e.getPlayer().getUniqueId()));
		
		if(afk_sek > maxAFK) {
			
			if(e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) < (afk_sek * tickMultiplicator)) {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, 0);
			}else {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) - (afk_sek * tickMultiplicator));			
			}		
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");
			
		}else {
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");	
		}
		
	}
	@EventHandler
	public void onBlockBreakEvent(BlockBreakEvent e) {
		
		// Same deduction and reset as onInteractEvent, triggered by breaking a block.
		int afk_sek = Integer.parseInt(plugin.onlineplayer.get(e.getPlayer().getUniqueId()));
		
		if(afk_sek > maxAFK) {
			
			if(e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) < (afk_sek * tickMultiplicator)) {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, 0);
			}else {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) - (afk_sek * tickMultiplicator));			
			}		
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");
		}else {
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");	
		}
		
	}
	@EventHandler
	public void onAsyncPlayerChatEvent(AsyncPlayerChatEvent e) {
		// Chat fires off the main thread, so the counter and statistic are handled on it.
		plugin.getServer().getScheduler().runTask(plugin, () -> {
		// The counter is read when the scheduled task runs, not when the message was sent, so it
		// may include a second counted in between.
		int afk_sek = Integer.parseInt(plugin.onlineplayer.get(e.getPlayer().getUniqueId()));
		
		if(afk_sek > maxAFK) {
			
			if(e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) < (afk_sek * tickMultiplicator)) {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, 0);
			}else {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) - (afk_sek * tickMultiplicator));			
			}		
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");
		}else {
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");	
		}
		});
	}
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		int afk_sek = Integer.parseInt(plugin.onlineplayer.get(e.getPlayer().getUniqueId()));
		
		// Idle time is cut before saving so the stored playtime leaves out the final pause.
		if(afk_sek > maxAFK) {
		
			if(e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) < (afk_sek * tickMultiplicator)) {
				
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, 0);
			}else {
				e.getPlayer().setStatistic(Statistic.PLAY_ONE_MINUTE, e.getPlayer().getStatistic(Statistic.PLAY_ONE_MINUTE) - (afk_sek * tickMultiplicator));			
			}		
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");
			
		}else {
			plugin.onlineplayer.replace(e.getPlayer().getUniqueId(), "0");	
		}
		// The entry is removed only after saving, which ends the per-second counting for this
		// player; the player is still online here, which updateTimeinDB needs for
		// Bukkit.getPlayer.
		plugin.updateTimeinDB(e.getPlayer().getUniqueId());
		plugin.onlineplayer.remove(e.getPlayer().getUniqueId());
	}
}
