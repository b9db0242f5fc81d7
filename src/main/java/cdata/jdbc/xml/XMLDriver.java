/*
 * The driver for jdbc:xml: URLs, registered with DriverManager when loaded. A connection's
 * properties are the URL's pairs, the caller's, and the runtime key of setRTK unless given.
 */
package cdata.jdbc.xml;

import VelteRen.ConnectionConfig;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class XMLDriver implements Driver {
   private static final String PREFIX = "jdbc:xml:";
   /**
    * Static, so one setRTK call applies to every connection made afterwards; it is used only when
    * neither the URL nor the caller's properties give an rtk value.
    */
   private static String runtimeKey;

   static {
      try {
         DriverManager.registerDriver(new XMLDriver());
      } catch (SQLException e) {
         // A failed registration aborts class initialisation, so the class cannot be used at all
         // rather than loading unregistered.
         throw new ExceptionInInitializerError(e);
      }
   }

   public static void setRTK(String key) {
      runtimeKey = key;
   }

   @Override
   public Connection connect(String url, Properties info) throws SQLException {
      // Returning null instead of throwing lets DriverManager go on to offer the URL to other
      // registered drivers.
      if (!acceptsURL(url)) {
         return null;
      }
      // Only the text after the prefix is parsed: "jdbc:xml:URI=/tmp/books.xml" passes
      // "URI=/tmp/books.xml".
      Properties properties = ConnectionConfig.parse(url.substring(PREFIX.length()));
      if (info != null) {
         // putAll runs after parsing, so a caller's property replaces a URL pair with the same
         // key.
         properties.putAll(info);
      }
      if (properties.getProperty("rtk") == null && runtimeKey != null) {
         properties.setProperty("rtk", runtimeKey);
      }
      return new XMLConnection(new ConnectionConfig(url, properties));
   }

   /**
    * The prefix is matched ignoring case, so "JDBC:XML:" is accepted too.
    */
   public boolean acceptsURL(String url) { return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length()); }
   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
   public int getMajorVersion() { return 23; }
   public int getMinorVersion() { return 0; }
   public boolean jdbcCompliant() { return false; }
   public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
