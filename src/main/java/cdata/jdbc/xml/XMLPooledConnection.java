/*
 * One physical connection for a pool. A handle's close tells the listeners and leaves the physical
 * connection open for the next handle; close() here closes it.
 */
package cdata.jdbc.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class XMLPooledConnection implements PooledConnection {
   private final Connection physical;
   /**
    * A copy-on-write list lets listeners be added or removed while a handle's close is iterating,
    * which sees a fixed snapshot.
    */
   private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<>();

   public XMLPooledConnection(Connection physical) {
      this.physical = physical;
   }

   @Override
   public Connection getConnection() throws SQLException {
      // Checked only when a handle is made, so once close() has run no new handles are given out.
      if (physical.isClosed()) {
         throw new SQLException("The pooled connection is closed.");
      }
      // Every Connection method except close goes by reflection to the physical connection, so
      // isClosed on a handle reports the physical connection's state.
      return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
         if (method.getName().equals("close")) {
            // The event's source is this pooled connection, not the handle, so a listener can tell
            // which physical connection is free again.
            ConnectionEvent event = new ConnectionEvent(this);
            for (ConnectionEventListener listener : listeners) {
               listener.connectionClosed(event);
            }
            return null;
         }
         try {
            return method.invoke(physical, args);
         } catch (InvocationTargetException e) {
            // Rethrowing the cause lets callers see the driver's own SQLException; a checked
            // InvocationTargetException escaping the handler would reach them wrapped in
            // UndeclaredThrowableException.
            throw e.getCause();
         }
      });
   }

   public void close() throws SQLException { physical.close(); }
   public void addConnectionEventListener(ConnectionEventListener listener) { listeners.add(listener); }
   public void removeConnectionEventListener(ConnectionEventListener listener) { listeners.remove(listener); }
   public void addStatementEventListener(StatementEventListener listener) { }
   public void removeStatementEventListener(StatementEventListener listener) { }
}
