/*
 * Checks what enabling does with the database and config. After ServerTest drops the table, the
 * first enable must log creating it and make id a primary auto-increment key. It must also put the
 * removed host line back into config.yml. A second enable must log finding the table. With a wrong
 * password there is no connection, the log says the table can't be made, and /ptime still answers.
 */
package de.fendedor.pTime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {

    @Test
    void enablingCreatesTheTableThenFindsItAndWritesTheConfig() throws Exception {
        assertTrue(output().contains("[Playtime] Table doesnt exist... trying to create one..."));
        assertTrue(output().contains("[Playtime] Table succesful created."));
        assertTrue(Files.readString(configFile).contains("host: 127.0.0.1"));
        try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery(
                "SELECT COLUMN_KEY, EXTRA FROM information_schema.COLUMNS WHERE TABLE_SCHEMA='playtime_test' AND TABLE_NAME='playtime' AND COLUMN_NAME='id'")) {
            assertTrue(rs.next());
            assertEquals("PRI", rs.getString(1));
            assertEquals("auto_increment", rs.getString(2));
        }

        server.disable();
        // Clearing the buffer keeps the first enable's lines from passing the check after the
        // re-enable.
        out.reset();
        plugin = (Main) server.enable();
        assertTrue(output().contains("[Playtime] Table found"));
    }

    @Test
    void aWrongPasswordLeavesNoConnectionAndThePluginRunning() throws Exception {
        // The file is read on enable, so the edit takes effect only through the disable and enable
        // below.
        Files.writeString(configFile, Files.readString(configFile).replace("password: playtime", "password: wrong"));
        server.disable();
        out.reset();
        plugin = (Main) server.enable();

        assertNull(Db.connection);
        assertTrue(output().contains("[Playtime] No connection to database established, table cant be created."));
        Player alex = server.join("Alex");
        server.dispatch(alex, "/ptime");
        assertEquals("§6[Playtime]§r You have played 0 sec.", last(alex));
    }
}
