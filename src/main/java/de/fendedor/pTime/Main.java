/*
 * Runs the plugin's lifecycle and its database storage of playtime. onEnable loads the config,
 * registers listeners and commands, opens the connection, creates the playtime table when a probe
 * query fails, seeds idle counters for players already online and starts a once-per-second task
 * that raises every counter in onlineplayer. updateTimeinDB turns a player's PLAY_ONE_MINUTE ticks
 * into seconds and writes them to that player's existing row; onDisable calls it for every online
 * player and then closes the connection.
 */
package de.fendedor.pTime;

import de.fendedor.pTime.Commands.Shop;
import de.fendedor.pTime.Commands.ShopListener;
import de.fendedor.pTime.Commands.ptime;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin {

	
	private FileConfiguration config;

	/**
	 * Maps each online player's UUID to their idle seconds as a decimal string; every access
	 * parses and rewrites it.
	 */
	public HashMap<UUID, String> onlineplayer;

	
	/**
	 * Set by openCon in onEnable; stays null if opening the connection throws.
	 */
	public Db db;
	
	
    public void onEnable() {
        // Config is loaded first because ListenerClass reads it through getConfig1 and openCon
        // reads the credentials from it.
        createConfig();
        createListener();
        new ptime(this);
        new Shop(this);
     try {
		db = openCon();
	} catch (Exception e) {
		System.out.println("[Playtime] Error while connecting to database.");
	}
     onlineplayer = new HashMap<>();
	String query =
			"SELECT * FROM playtime";

	
	
	try {
        Statement st = Db.connection.createStatement();
        System.out.println("[Playtime] Searching table in database...");
        // The SELECT serves only as a probe: any exception, including a missing connection, is
        // taken to mean the table is absent.
        st.executeQuery(query);
        System.out.println("[Playtime] Table found");

    } catch (Exception ee) {
    	System.out.println("[Playtime] Table doesnt exist... trying to create one...");
    	if(Db.connection!=null) {
    		if(createTable()) {
    	System.out.println("[Playtime] Table succesful created. For the plugin to work without restrictions, you need to restart/reload your server");
    		}
    	}else {
    	System.out.println("[Playtime] No connection to database established, table cant be created. Check your database credentials.");
    	}
    	
    }
	if(Bukkit.getOnlinePlayers() != null || Bukkit.getOnlinePlayers().size() != 0) {
		Collection<? extends Player> ps =  (Bukkit.getOnlinePlayers());
		for(Player p : ps) {
			// Players already online when the plugin enables, for example after a reload, get no
			// join event, so their counters are seeded here.
			onlineplayer.put(p.getUniqueId(), "0");
		}
		}  
	
	  // every second, count up the idle seconds of each online player
	  BukkitScheduler scheduler = getServer().getScheduler();
	    // Delay 0 and period 20 ticks: at the normal 20 ticks per second each entry counts
	    // seconds.
	    scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
    	public void run() {
    		for (Map.Entry<UUID, String> entry : onlineplayer.entrySet()) {
			    UUID key = entry.getKey();
			    String value = entry.getValue();
			    value = ""+(Integer.parseInt(value)+1);
			    // Replacing the value of an existing key does not change the HashMap's structure,
			    // so doing it while iterating entrySet does not throw
			    // ConcurrentModificationException.
			    onlineplayer.replace(key, value);
			}
    	}
	      }, 0L, 20L);

    }

    public void onDisable() {
        
		try {
			System.out.println("[Playtime] Trying to save playtime in database...");
			// Runs before closeCon because updateTimeinDB needs the open connection.
			savePlaytime();
			System.out.println("[Playtime] Playtime saved.");
		} catch (Exception e) {
			System.out.println("[Playtime] Playtime could not be saved. Check your database or make sure the connection has been established succesful.");
		}
		
		try {
			db.closeCon();
		} catch (Exception e) {
			System.out.println("[Playtime] Error while disconnecting from database.");
		}
		
       
    }
    
    
	private void savePlaytime() {
	    
	   Collection<? extends Player> ps =  (Bukkit.getOnlinePlayers());
	   for(Player p : ps) {
		   updateTimeinDB(p.getUniqueId());
	    }
		   
	   }
	
	public void updateTimeinDB(UUID p) {
		Statement st;
		ResultSet rs;
		// PLAY_ONE_MINUTE counts ticks, so dividing by 20 gives seconds: 72000 ticks are stored as
		// 3600. The player must be online, since Bukkit.getPlayer returns null otherwise.
		int seconds = (Bukkit.getPlayer(p).getStatistic(Statistic.PLAY_ONE_MINUTE)) / 20;
		
		String query =
				"SELECT playtime_in_s FROM playtime WHERE uuid='"+p.toString()+"'";
		
		 try {
			
			   st = Db.connection.createStatement();
			   rs = st.executeQuery(query);
			   // Only an existing row is updated; rows are inserted by ListenerClass.onJoin, so a
			   // player without one has nothing saved.
			   if (rs.next()) {
				   query =
							"UPDATE playtime SET playtime_in_s='"+seconds+"' WHERE uuid='"+p.toString()+"'";
				   
				   st.close();
				   try {
					   st = Db.connection.createStatement();
					   st.executeUpdate(query);
				   }catch (Exception eee) {
				       System.out.println("[Playtime] Error while updating playtime: "+eee);
					   
				   }
		   }
			   st.close();
			  } catch (Exception ee) {
				  System.out.println("[Playtime] Error while saving playtime");
				  System.out.println("[Playtime] Table might be broken. Try restarting your server.");
				  
			   }	
		
	}
	
	
	
	
	
    public void createConfig() {
        // saveDefaultConfig writes the bundled config.yml only when none exists; copyDefaults then
        // adds the host default if that key is missing and saveConfig writes it back.
        saveDefaultConfig();
        config = getConfig();
        config.addDefault("host", "127.0.0.1");
        config.options().copyDefaults(true);
        saveConfig();
    }

    public void createListener() {
        Bukkit.getServer().getPluginManager().registerEvents(new ListenerClass(this), this);
        Bukkit.getServer().getPluginManager().registerEvents(new ShopListener(this), this);
    }
    	 
    private boolean createTable()
    {
        String sqlCreate = "CREATE TABLE IF NOT EXISTS playtime(`id` int(30) NOT NULL,`uuid` varchar(255) NOT NULL,`playtime_in_s` int(11) NOT NULL,`joindate` datetime DEFAULT current_timestamp())ENGINE=InnoDB DEFAULT CHARSET=utf8;";
    	try {
			Statement stmt = Db.connection.createStatement();
			stmt.execute(sqlCreate); 
			// Returns true once CREATE succeeds even if a step in addprimary fails, because
			// addprimary catches its own errors.
			addprimary();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
       
    }
    private void addprimary() {
    	String altertable = "ALTER TABLE `playtime` ADD PRIMARY KEY (`id`)";
    	
    	
    	try {
			Statement stmt = Db.connection.createStatement();
			stmt.execute(altertable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    
    // MySQL requires an AUTO_INCREMENT column to be a key, so this runs after the primary key is
    // added.
    altertable = "ALTER TABLE `playtime`  MODIFY `id` int(30) NOT NULL AUTO_INCREMENT, AUTO_INCREMENT=7;";
        try {
			Statement stmt = Db.connection.createStatement();
			stmt.execute(altertable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    
    
    public Db openCon() {
        String host = config.getString("host");
        int port = config.getInt("port");
        String database = config.getString("database");
        String username = config.getString("username");
        String password = config.getString("password");
     return new Db(host, port, database, username, password);
    }

    /**
     * Returns the config cached by createConfig; null until that has run.
     */
    public FileConfiguration getConfig1() {
        return config;
    }

}
