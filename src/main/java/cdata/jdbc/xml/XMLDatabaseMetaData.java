/*
 * Metadata object that reports fixed product and driver version values and leaves all other
 * metadata queries to the base class.
 */
package cdata.jdbc.xml;

import VelteRen.ConnectionBase;
import VelteRen.DatabaseMetaDataBase;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class XMLDatabaseMetaData extends DatabaseMetaDataBase implements DatabaseMetaData
{
   public XMLDatabaseMetaData(ConnectionBase connection) {
      super(connection);
   }

   @Override
   public String getDatabaseProductName() throws SQLException {
      return "Acme JDBC Driver for XML 2023";
   }

   @Override
   public String getDatabaseProductVersion() throws SQLException {
      return "23.0.8750";
   }

   /**
    * The major and minor numbers match the first two parts of the string returned by
    * getDriverVersion.
    */
   @Override
   public int getDriverMajorVersion() {
      return 23;
   }

   @Override
   public int getDriverMinorVersion() {
      return 0;
   }

   @Override
   public String getDriverVersion() throws SQLException {
      return "23.0.8750.0";
   }
}
