/*
 * Produces pooled connections by opening a normal connection through the inherited data source and
 * wrapping it. Both constructors keep the connection URL in the parent class.
 */
package cdata.jdbc.xml;

import VelteRen.SqlErrors;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class XMLConnectionPoolDataSource extends XMLDataSource implements ConnectionPoolDataSource
{
   public XMLConnectionPoolDataSource()
   {
      this( null );
   }

   public XMLConnectionPoolDataSource( String url )
   {
      super(url);
   }

   @Override
   public PooledConnection getPooledConnection() throws SQLException
   {
      return this.getPooledConnection( null, null );
   }

   @Override
   public PooledConnection getPooledConnection( String user, String password ) throws SQLException
   {
      // A null connection from the driver becomes an SQLException instead of a pooled connection
      // that holds nothing.
      Connection connection = this.getConnection( user, password );
      if ( connection == null )
      {
         throw SqlErrors.create( "Invalid physical connection." );
      }
      else
      {
         return new XMLPooledConnection( connection );
      }
   }
}
