/*
 * Command-line entry point. It parses the arguments once and checks the flags in a fixed order:
 * node ID, build info, version, then script input from stdin. The first flag found is handled and
 * the program returns. With no arguments at all a launcher window opens, and any other arguments
 * go to the driver command handler. Every exception is printed and ends the process with exit code
 * -1.
 */
package cdata.jdbc.xml;

import VelteRen.CommandLine;
import VelteRen.DriverCommandHandler;
import VelteRen.Launcher;
import VelteRen.Licensing;
import VelteRen.ParsedArguments;
import VelteRen.ProductInfo;
import VelteRen.ScriptRunner;

import java.io.InputStreamReader;

public class XMLDriverMain
{
   public static void main( String[] args )
   {
      try
      {
         ParsedArguments arguments = CommandLine.parse(args);
         String info;
         if ( arguments.has(CommandLine.NODE_ID) )
         {
            // If the host name lookup fails, this fixed default string is kept, the node ID is
            // still computed from it, and the error is printed after the result.
            info = "00000000";

            Exception hostError = null;
            try
            {
               info = Licensing.getHostName();
            }
            catch (Exception e)
            {
               hostError = e;
            }

            String nodeId = Licensing.getNodeId( info );
            System.out.println("Hostname: " + info + "\tNodeId: " + nodeId);
            if (hostError != null) {
               System.out.println("Error getting hostname: " + hostError.getMessage());
            }

            return;
         }

         if (arguments.has(CommandLine.BUILD_INFO)) {
            System.out.println("8750\r\n" + "SKU: " + ProductInfo.get("SKU") + "\r\n" + "Help URL: " + ProductInfo.get("HelpURL"));
            return;
         }

         if (arguments.has(CommandLine.VERSION)) {
            System.out.println("\r\nAcme JDBC Driver for XML 2023 (Build: 23.0.8750.0)\r\nCopyright (c) 2023 Acme Corp. - All rights reserved.");
            return;
         }

         if (arguments.has(CommandLine.STDIN)) {
            ScriptRunner runner = new ScriptRunner();
            runner.setInput(new InputStreamReader(System.in));
            runner.run();
            return;
         }

         // This is checked only after the flag checks, so an empty argument list reaches it only
         // when no flag was parsed.
         if (args == null || args.length == 0) {
            new Launcher("en").show();
            return;
         }

         // Any arguments not matched by the flags above are run by the command handler.
         CommandLine.execute(new DriverCommandHandler(), arguments, "Acme JDBC Driver For XML 2023");
      } catch (Exception e) {
         System.out.println("Error: " + e.getMessage());
         System.exit(-1);
      }

   }
}
