/*
 * Data source that keeps a connection URL and opens each connection by handing that URL and the
 * optional credentials to a new driver instance. It also turns itself into a JNDI reference that
 * holds its class name and URL, which XMLDataSourceObjectFactory uses to rebuild the data source.
 */
package cdata.jdbc.xml;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class XMLDataSource implements Referenceable, DataSource {
   /**
    * Set in the static block at the bottom. It names the factory that JNDI uses to turn references
    * from getReference back into data sources.
    */
   private static final String OBJECT_FACTORY_CLASS;
   public static final String REF_NAME_CLASS = "class";
   public static final String REF_NAME_URL = "_url";
   public static final String PROPERTY_NAME_USER = "user";
   public static final String PROPERTY_NAME_PWD = "password";
   private String url;
   private PrintWriter logWriter;

   public XMLDataSource() {
      this(null);
   }

   public XMLDataSource(String url) {
      this.url = url;
   }

   @Override
   public Connection getConnection() throws SQLException {
      return this.getConnection(null, null);
   }

   @Override
   public Connection getConnection(String user, String password) throws SQLException {
      // A null user or password is left out of the properties rather than stored, so the driver
      // sees no key for it.
      Properties properties = new Properties();
      if (null != password) {
         properties.setProperty("password", password);
      }

      if (null != user) {
         properties.setProperty("user", user);
      }

      // A new driver instance is created for every call, and the URL may still be null if it was
      // never set.
      return (new XMLDriver()).connect(this.url, properties);
   }

   /**
    * Forwards to a static driver setting, so the runtime key affects every data source, not only
    * this one.
    */
   public void setRTK(String runtimeKey) {
      XMLDriver.setRTK(runtimeKey);
   }

   @Override
   public PrintWriter getLogWriter() throws SQLException {
      return this.logWriter;
   }

   @Override
   public void setLogWriter(PrintWriter logWriter) throws SQLException {
      this.logWriter = logWriter;
   }

   @Override
   public void setLoginTimeout(int seconds) throws SQLException {
   }

   @Override
   public int getLoginTimeout() throws SQLException {
      return 0;
   }

   @Override
   public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      return null;
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      return (T)this;
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) throws SQLException {
      return iface.isInstance(this);
   }

   @Override
   public Reference getReference() {
      // The class name and URL are stored under "class" and "_url", the same keys the object
      // factory reads back. Because the class name comes from getClass(), a pooled data source
      // records its own class.
      Reference reference = new Reference(this.getClass().getName(), OBJECT_FACTORY_CLASS, null);
      reference.add(new StringRefAddr("class", this.getClass().getName()));
      reference.add(new StringRefAddr("_url", this.url));
      return reference;
   }

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * getURL and setURL are a second spelling of getUrl and setUrl and use the same field.
    */
   public String getURL() {
      return this.url;
   }

   public void setURL(String url) {
      this.url = url;
   }

   static {
      OBJECT_FACTORY_CLASS = XMLDataSourceObjectFactory.class.getName();
   }
}
