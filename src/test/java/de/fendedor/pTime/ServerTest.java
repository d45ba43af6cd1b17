/*
 * Before each test it drops the playtime table and writes config.yml into a temporary folder. It
 * then routes System.out into a buffer and enables the plug-in on a new Server. After each test it
 * disables the plug-in and restores System.out. Subclasses read log lines through output(), the
 * database through db() and rows(), and a player's latest message through last().
 */
package de.fendedor.pTime;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enables the plug-in in a stand-in server in a fresh folder, against the test database that
 * .ci/db creates, with the shipped config.yml less its "host" line and with maxAfkinSec 3.
 */
abstract class ServerTest {
    /**
     * Kept so that disable() can put back the real stream after each test swaps in the buffer.
     */
    private static final PrintStream STDOUT = System.out;

    @TempDir
    Path dir;
    Path configFile;
    Server server;
    Main plugin;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void enable() throws Exception {
        try (Connection c = db()) {
            // An empty database for every test, and the plug-in takes its table-creation path on
            // enable.
            c.createStatement().execute("DROP TABLE IF EXISTS playtime");
        }
        configFile = dir.resolve("plugins/Playtime/config.yml");
        Files.createDirectories(configFile.getParent());
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // Each replace needs its exact text in the shipped file, newline included for host;
            // text that isn't found leaves that setting unchanged without any error.
            Files.writeString(configFile, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("host: 127.0.0.1\n", "").replace("database: playtime", "database: playtime_test")
                    .replace("maxAfkinSec: 300", "maxAfkinSec: 3"));
        }
        // Swapped before the server is built, so the enable messages already land in out.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new Server(dir.toFile());
        plugin = (Main) server.enable();
    }

    @AfterEach
    void disable() {
        server.disable();
        System.setOut(STDOUT);
    }

    static Connection db() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/playtime_test", "playtime", "playtime");
    }

    /** The seconds of each row of the player, in id order. */
    static List<Integer> rows(Player p) throws SQLException {
        try (Connection c = db(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT playtime_in_s FROM playtime WHERE uuid='" + p.getUniqueId() + "' ORDER BY id")) {
            List<Integer> seconds = new ArrayList<>();
            while (rs.next()) {
                seconds.add(rs.getInt(1));
            }
            return seconds;
        }
    }

    static String last(Player p) {
        // Throws when the player has had no message yet.
        return p.messages.get(p.messages.size() - 1);
    }

    String output() {
        return out.toString(StandardCharsets.UTF_8);
    }
}
