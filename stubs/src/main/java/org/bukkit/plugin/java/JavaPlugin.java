/* Stand-in for the Bukkit API: the base of a plug-in, with its data folder, config and commands. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File configFile;
    private FileConfiguration config;
    private final Map<String, Command> commands = new HashMap<>();

    /** Called by the stand-in server with the parsed plugin.yml before onEnable. */
    @SuppressWarnings("unchecked")
    public void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.name = (String) description.get("name");
        this.configFile = new File(dataFolder, "config.yml");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, properties) -> commands.put(command.toLowerCase(),
                new Command(properties == null ? "/" + command : (String) properties.getOrDefault("usage", "/" + command))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    /** The command that plugin.yml declares, or null. */
    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Copies config.yml out of the plug-in's resources when the file is absent. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            System.out.println("Could not save config.yml: " + e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = FileConfiguration.load(configFile);
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            System.out.println("Could not save config.yml: " + e);
        }
    }
}
