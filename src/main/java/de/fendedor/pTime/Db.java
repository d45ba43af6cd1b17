package de.fendedor.pTime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Holds the one connection to the MySQL/MariaDB database. It stays null when the connect fails.
 */
public class Db {

	public static Connection connection;

	public Db(String host, int port, String database, String username, String password) {
		connection = null;
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
		} catch (SQLException e) {
			System.out.println("[Playtime] Could not connect to database: " + e.getMessage());
		}
	}

	public void closeCon() throws SQLException {
		connection.close();
	}
}
