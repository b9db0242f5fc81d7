/*
 * Holds a fixed catalogue of script definitions, each a string of XML-style markup, grouped by
 * data source and then by script file name, and hands out per-source lookup objects. The static
 * initializer fills the shared catalogue once at class load, before any method can run, with
 * fifteen entries under the single source key "XML". openTables, and getXmlTables through it,
 * builds an instance whose table is the catalogue's own map for that source, or an empty one when
 * the source is unknown. Lookups upper-case the caller's name, so matching ignores case as long as
 * stored keys are upper case.
 */
package VelteRen;

import java.util.Enumeration;
import java.util.Hashtable;

public class XmlScriptTables
{
  /**
   * Starts as an empty table, so an instance for an unknown data source returns null from every
   * lookup and an empty array of names; openTables replaces it with the catalogue's map for a
   * known source, which makes the instance a view onto that shared map rather than a copy of it.
   */
  private Hashtable<String, String> scripts = new Hashtable<>();

  // Built-in script definitions, keyed by upper-cased data source name and then by script file name.
  private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<>();
   static {
      {
         // The per-source map is registered in the catalogue before any script is added; because
         // the catalogue keeps the same map object, every put that follows is visible through the
         // catalogue as well.
         Hashtable<String, String> schema = new Hashtable<>();
         // The source key must be upper case because hasTables and openTables upper-case their
         // argument before looking it up; openTables("xml") becomes "XML" and matches, while a
         // lower-case key stored here could never be found.
         schemas.put("XML", schema);
         // Script keys are upper-case file names that include the extension, since getScript
         // upper-cases the caller's name and compares it whole: "sys_connect.rsd" becomes
         // "SYS_CONNECT.RSD" and matches, while "sys_connect" without the extension does not. The
         // markup is stored verbatim and nothing in this class parses or checks it.
         schema.put("SYS_CONNECT.RSD", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"sys_connect\" desc=\"This is a system table that allows you to test a connection.\">" + 
        	"" + 
        	"  </api:info>" + 
        	"  <api:call op=\"xmlproviderTestConnection\" out=\"toout\" />" + 
        	"</api:script>");
         // The longest script is assembled piece by piece; the pieces are joined with no line
         // breaks, so only the leading spaces inside each piece separate one element from the next
         // in the stored text.
         StringBuilder buffer = new StringBuilder();
         buffer.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">");
         buffer.append("  <api:info title=\"sys_data\" desc=\"This is a system table that provides data from an XML Document. Normally you do not use this table directly. It is used when you access data from XML services.\">");
         buffer.append("    <input name=\"*\"         desc=\"Input varies depending on the table.\" />");
         buffer.append("    <input name=\"TableName\" desc=\"The name of the table.\" />    ");
         buffer.append("  </api:info>");
         // The outer script holds one nested script per method attribute; only the GET branch does
         // any work, setting its method attribute and then pushing the result of its call.
         buffer.append("  <api:script method=\"GET\">");
         buffer.append("    <api:set attr=\"method\" value=\"GET\" />");
         buffer.append("    <api:call op=\"xmlproviderGet\">");
         buffer.append("      <api:push />");
         buffer.append("    </api:call>");
         buffer.append("  </api:script>");
         buffer.append("  <!-- To add support for INSERTS please see the Customizing Schemas -> INSERT Execution page within the help for further information and examples. -->");
         // The POST, MERGE and DELETE branches consist of a single throw with code 500, so with
         // this built-in script those operations end in that error rather than reaching any call.
         buffer.append("  <api:script method=\"POST\">");
         buffer.append("    <api:throw code=\"500\" desc=\"Inserts are currently only supported using custom scripts. To add support for INSERT, please see the Modeling XML Data -> Customizing Schemas -> INSERT Execution page within the product documentation for further information and examples.\" />");
         buffer.append("  </api:script>");
         buffer.append("  <!-- To add support for UPDATES please see the Customizing Schemas -> UPDATE Execution page within the help for further information and examples. -->");
         buffer.append("  <api:script method=\"MERGE\">");
         buffer.append("    <api:throw code=\"500\" desc=\"Updates are currently only supported using custom scripts. To add support for UPDATE, please see the Modeling XML Data -> Customizing Schemas -> UPDATE Execution page within the product documentation for further information and examples.\" />");
         buffer.append("  </api:script>");
         buffer.append("  <!-- To add support for DELETES please see the Customizing Schemas -> DELETE Execution page within the help for further information and examples. -->");
         buffer.append("  <api:script method=\"DELETE\">");
         buffer.append("    <api:throw code=\"500\" desc=\"Deletes are currently only supported using custom scripts. To add support for DELETE, please see the Modeling XML Data -> Customizing Schemas -> UPDATE Execution page within the product documentation for further information and examples.\" />");
         buffer.append("  </api:script>");
         buffer.append("</api:script>");
         // toString takes a snapshot of the buffer as a separate String, so the setLength(0) that
         // follows empties the builder without changing the script already stored under
         // SYS_DATA.RSD.
         schema.put("SYS_DATA.RSD", buffer.toString());
         buffer.setLength(0);
         // Unlike the connect script, this call is given the caller's _input attributes and pushes
         // whatever the call produces.
         schema.put("SYS_DISCONNECT.RSD", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"Sys_Disconnect\" desc=\"This is a system table that allows you to disconnect a connection.\">" + 
        	"" + 
        	"  </api:info>" + 
        	"  <api:call op=\"xmlproviderDisconnect\" input=\"_input\">" + 
        	"    <api:push />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // This entry uses the rsb prefix and namespace instead of the api one used by most other
         // entries; since the text is stored and returned unchanged, both dialects sit side by
         // side in the same map.
         schema.put("SYS_INDEXES.RSD", 
        	"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	"  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" + 
        	"    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" + 
        	"    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" + 
        	"    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />" + 
        	"    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />" + 
        	"    <attr name=\"TableName\"                    desc=\"The name of the table.\" />" + 
        	"    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" + 
        	"    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" + 
        	"    <attr name=\"Type\"                         desc=\"The type of the column.\" />" + 
        	"    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" + 
        	"    " + 
        	"    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" + 
        	"  </rsb:info>" + 
        	"  <rsb:push op=\"coreListIndexes\" />" + 
        	"</rsb:script>");
         // The call's out name and the pushed item are both "column", so each item the call yields
         // is pushed as one row carrying the attributes listed in the info block.
         schema.put("SYS_TABLECOLUMNS.RSD", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"sys_tablecolumns\" desc=\"This scripts lists the table columns.\">" + 
        	"    <attr  name=\"ColumnName\"                       desc=\"The name of the column.\" />" + 
        	"    <attr  name=\"IsKey\"          xs:type=\"boolean\" desc=\"Whether or not the column is a key.\" />" + 
        	"    <attr  name=\"SystemDataType\"                   desc=\"The datatype of the column.\" />" + 
        	"    <attr  name=\"IsReadOnly\"     xs:type=\"boolean\" desc=\"Whether or not the column is read-only.\" />" + 
        	"    <attr  name=\"Description\"                      desc=\"The description of the column.\" />" + 
        	"    <input name=\"TableName\"                        desc=\"The name of the table to describe.\" />" + 
        	"  </api:info>" + 
        	"  <api:call op=\"xmlproviderSysTableColumns\" out=\"column\">" + 
        	"    <api:push item=\"column\" />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // Same pattern as the column listing, with "table" as the shared out and item name;
         // attribute names, including the one ending in '#', are kept exactly as written.
         schema.put("SYS_TABLES.RSD", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"sys_tables\" desc=\"This lists the available tables.\">" + 
        	"    <attr name=\"Id\" />" + 
        	"    <attr name=\"SchemaName\" />" + 
        	"    <attr name=\"CatalogName\" />" + 
        	"    <attr name=\"TableType#\" />" + 
        	"    <attr name=\"TableName\"   desc=\"The name of the table.\" />" + 
        	"  </api:info>" + 
        	"  <api:call op=\"xmlproviderSysTables\" out=\"table\">" + 
        	"    <api:push item=\"table\" />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // Among the declared inputs only TableName is marked required and only Method carries a
         // default, GET; every declared input and both outputs are passed through a single call
         // whose result is pushed.
         schema.put("CREATESCHEMA.RSB", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"CreateSchema\" desc=\"Creates a schema file for the collection.\">" + 
        	"    <input  name=\"TableName\"    required=\"True\"                                   desc=\"The name of the table.\" />" + 
        	"    <input  name=\"URI\"                                                            desc=\"The Uniform Resource Identifier (URI) of the XML resource.\" />" + 
        	"    <input  name=\"XPath\"                                                          desc=\"The XPath of an element that repeats at the same height within the XML document (used to split the document into multiple rows).\" />" + 
        	"    <input  name=\"WriteToFile\"                                                    desc=\"Whether to write to an output file or not. Defaults to true, must be set to false to write to FileStream or FileData.\" />" + 
        	"    <input  name=\"FileName\"                                                       desc=\"The complete schema file name of the generated schema.\" />" + 
        	"    <input  name=\"FileStream\"                                 streamoutput=\"true\" desc=\"Stream to write the schema to. Only used if WriteToFile=false.\" />" + 
        	"    <input  name=\"Method\"                       default=\"GET\"                     desc=\"The HTTP method to use when retrieving data.\" />" + 
        	"    <input  name=\"ContentType\"                                                    desc=\"The Content-Type header to send with PostData, if any is provided.\" />" + 
        	"    <input  name=\"Data\"                                                           desc=\"The data to send in the HTTP request body.\" />" + 
        	"    <output name=\"Result\"                                                         desc=\"Returns Success or Failure.\" />" + 
        	"    <output name=\"FileData\"                                                       desc=\"The content of the schema encoded as base64. Only returned if WriteToFile=false and FileStream is not provided.\" />" + 
        	"  </api:info>" + 
        	"  <api:call op=\"xmlproviderCreateSchema\">" + 
        	"    <api:push />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // Each check block copies an input into an OAuthParam attribute only when that input is
         // present, so absent inputs add no parameter; the operation attribute is set last, just
         // before the call, whose output is pushed as "toout".
         schema.put("GETOAUTHACCESSTOKEN.RSB", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"GetOAuthAccessToken\" desc=\"Obtains the OAuth access token to be used for authentication with data sources using OAuth.\">" + 
        	"    <input  name=\"Other_Options\"                                                                    desc=\"Other options to control behavior of OAuth.\" />" + 
        	"    <!-- v1 -->" + 
        	"    <input  name=\"Cert\"                                                                             desc=\"Path for a personal certificate .pfx file. Only available for OAuth 1.0.\" />" + 
        	"    <input  name=\"Cert_Password\"                                                                    desc=\"Personal certificate password. Only available for OAuth 1.0.\" />" + 
        	"    <input  name=\"AuthToken\"                                                                        desc=\"The request token returned by GetOAuthAuthorizationUrl. Available only for OAuth 1.0.\" />" + 
        	"    <input  name=\"AuthKey\"                                                                          desc=\"The request secret key returned by GetOAuthAuthorizationUrl. Available only for OAuth 1.0.\" />" + 
        	"    <input  name=\"AuthSecret\"                                                                       desc=\"The legacy name for AuthKey, included for compatibility.\" />" + 
        	"    <input  name=\"Sign_Method\"            values=\"HMAC-SHA1,PLAINTEXT\"          default=\"HMAC-SHA1\" desc=\"The signature method used to calculate the signature for OAuth 1.0.\" />" + 
        	"    <!-- end v1 -->" + 
        	"    <input  name=\"GrantType\"              values=\"CODE,PASSWORD,CLIENT,REFRESH\"                     desc=\"Authorization grant type. Only available for OAuth 2.0.\" />" + 
        	"    <input  name=\"Post_Data\"                                                                        desc=\"The post data to submit, if any.\" />" + 
        	"    <input  name=\"AuthMode\"               values=\"APP, WEB\"                     default=\"WEB\"       desc=\"The type of authentication mode to use.\" />" + 
        	"    <input  name=\"Verifier\"                                                                         desc=\"The verifier code returned by the data source after permission for the app to connect has been granted.  WEB AuthMode only.\" />" + 
        	"    <input  name=\"Scope\"                                                                            desc=\"The scope of access to the APIs.  By default, access to all APIs used by this data provider will be specified.\" />" + 
        	"    <input  name=\"CallbackURL\"                                                                      desc=\"This field determines where the response is sent. \" />" + 
        	"    <input  name=\"Prompt\"                                                                           desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\"/>" + 
        	"    <input  name=\"AccessType\"                                                                       desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" />" + 
        	"    <input  name=\"State\"                                                                            desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" + 
        	"    <output name=\"OAuthAccessToken\"                                                                 desc=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\" />" + 
        	"    <output name=\"OAuthAccessTokenSecret\"                                                           desc=\"The OAuth access token secret.\" />" + 
        	"    <output name=\"OAuthRefreshToken\"                                                                desc=\"A token that may be used to obtain a new access token.\" />" + 
        	"    <output name=\"ExpiresIn\"                                                                        desc=\"The remaining lifetime on the access token.\" />" + 
        	"    <output name=\"*\"                                                                                desc=\"Other outputs that may be returned by the data source.\" />" + 
        	"  </api:info>" + 
        	"  <api:check attr=\"_input.AccessType\">" + 
        	"    <api:set attr=\"OAuthParam:access_type\" value=\"[_input.AccessType]\" />" + 
        	"  </api:check>" + 
        	"  <api:check attr=\"_input.Scope\">" + 
        	"    <api:set attr=\"OAuthParam:scope\" value=\"[_input.Scope]\" />" + 
        	"  </api:check>" + 
        	"  <api:check attr=\"_input.AccessToken\">" + 
        	"    <api:set attr=\"OAuthParam:access_token\" value=\"[_input.AccessToken]\" />" + 
        	"  </api:check>" + 
        	"  <api:set attr=\"operation\" value=\"GetOAuthAccessToken\" />" + 
        	"  <api:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" + 
        	"    <api:push item=\"toout\" />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // Follows the same check-then-set pattern as the access-token script, and in addition
         // fixes response_type to CODE before naming the operation and calling the same op.
         schema.put("GETOAUTHAUTHORIZATIONURL.RSB", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"GetOAuthAuthorizationURL\" desc=\"Obtains the OAuth authorization URL used for authentication with data sources using OAuth.\">" + 
        	"    <!-- v1 -->" + 
        	"    <input  name=\"Cert\"                                                            desc=\"Path for a personal certificate .pfx file. Only available for OAuth 1.0.\" />" + 
        	"    <input  name=\"Cert_Password\"                                                   desc=\"Personal certificate password. Only available for OAuth 1.0.\" />" + 
        	"    <input  name=\"Sign_Method\"    values=\"HMAC-SHA1,PLAINTEXT\" default=\"HMAC-SHA1\" desc=\"The signature method used to calculate the signature for OAuth 1.0.\" />" + 
        	"    <!-- end v1 -->" + 
        	"    <input  name=\"Scope\"                                                           desc=\"The scope of access to the APIs.  By default, access to all APIs used by this data provider will be specified.\" />" + 
        	"    <input  name=\"CallbackURL\"                                                     desc=\"The URL the user will be redirected to after authorizing your application.\" />" + 
        	"    <input  name=\"Prompt\"                                                          desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\"/>" + 
        	"    <input  name=\"AccessType\"                                                      desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" />" + 
        	"    <input  name=\"State\"                                                           desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Possible uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" + 
        	"    <input  name=\"Other_Options\"                                                   desc=\"Other options to control the behavior of OAuth.\" />" + 
        	"    <output name=\"AuthToken\"                                                       desc=\"The authorization token, passed into the GetOAuthAccessToken stored procedure.\" />" + 
        	"    <output name=\"AuthKey\"                                                         desc=\"The authorization secret token, passed into the GetOAuthAccessToken stored procedure.\" />" + 
        	"    <output name=\"AuthSecret\"                                                      desc=\"A legacy name used for AuthKey, accepted for compatibility.\" />" + 
        	"    <output name=\"URL\"                                                             desc=\"The URL to complete user authentication.\" />" + 
        	"  </api:info>" + 
        	"  <api:check attr=\"_input.AccessType\">" + 
        	"    <api:set attr=\"OAuthParam:access_type\" value=\"[_input.AccessType]\" />" + 
        	"  </api:check>" + 
        	"  <api:check attr=\"_input.Scope\">" + 
        	"    <api:set attr=\"OAuthParam:scope\" value=\"[_input.Scope]\" />" + 
        	"  </api:check>" + 
        	"  <api:set attr=\"response_type\" value=\"CODE\" />" + 
        	"  <api:set attr=\"Operation\" value=\"GetOAuthAuthorizationURL\" />" + 
        	"  <api:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" + 
        	"    <api:push item=\"toout\" />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // The info block declares one input filter mask and four outputs; the push runs the op
         // directly, with no call or check steps in between.
         schema.put("LISTFILES.RSB", 
        	"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	"   <rsb:info title=\"ListFiles\" desc=\"List files from a local or cloud storage.\">" + 
        	"     <input   name=\"Mask\"           xs:type=\"string\"   desc=\"Filter mask value. Ex: '*.xml'\"                                                                                    />" + 
        	"     <output  name=\"FileName\"       xs:type=\"string\"   desc=\"Returns the file name.\"                                                                                            />" + 
        	"     <output  name=\"LastModified\"   xs:type=\"long\"     desc=\"Returns the unix timestamp when this file was last modified.\"                                                      />" + 
        	"     <output  name=\"CreatedAt\"      xs:type=\"long\"     desc=\"Returns the unix timestamp when this file was created. Returns -1 when the storage does not support this field.\"   />" + 
        	"     <output  name=\"URI\"            xs:type=\"string\"   desc=\"Returns the URI.\"                                                                                                  />" + 
        	"   </rsb:info>" + 
        	"   <rsb:push op=\"utiladoListFiles\" /> " + 
        	"</rsb:script>");
         // Reuses the access-token op and operation name, but fixes grant_type to REFRESH and
         // authmode to WEB instead of taking them as inputs, so the refresh token is the only
         // input it declares, and it is required.
         schema.put("REFRESHOAUTHACCESSTOKEN.RSB", 
        	"<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">" + 
        	"  <api:info title=\"RefreshOAuthAccessToken\" desc=\"Exchanges a refresh token for a new access token.\">" + 
        	"    <input  name=\"OAuthRefreshToken\"      required=\"true\" desc=\"The refresh token returned from the original authorization code exchange.\" />" + 
        	"    <output name=\"OAuthAccessToken\"                       desc=\"The authentication token returned from the data source. This can be used in subsequent calls to other operations for this particular service.\" />" + 
        	"    <output name=\"OAuthAccessTokenSecret\"                 desc=\"The new OAuthAccessTokenSecret returned from the service.\" />" + 
        	"    <output name=\"OAuthRefreshToken\"                      desc=\"The authentication token returned from the data source. This can be used in subsequent calls to other operations for this particular service.\" />" + 
        	"    <output name=\"ExpiresIn\"                              desc=\"The remaining lifetime on the access token.\" />" + 
        	"  </api:info>" + 
        	"  <api:set attr=\"grant_type\" value=\"REFRESH\" />" + 
        	"  <api:set attr=\"authmode\" value=\"WEB\" />" + 
        	"  <api:set attr=\"Operation\" value=\"GetOAuthAccessToken\" />" + 
        	"  <api:call op=\"utiladoCloudOAuth\" out=\"toout\" ignoreprefix=\"ggl\">" + 
        	"    <api:push item=\"toout\" />" + 
        	"  </api:call>" + 
        	"</api:script>");
         // This entry and SYS_INSTALLTRIALLICENSE push the same op and differ only in the inputs
         // they declare; both are marked hidden through other:ishidden.
         schema.put("SYS_ACTIVATELICENSE.RSB", 
        	"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	"  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" + 
        	"    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" + 
        	"    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
        	"  </rsb:info>" + 
        	"  <rsb:push op=\"coreInstallLicense\"/>" + 
        	"</rsb:script>");
         // CacheType lists its allowed values in the values attribute and carries no default, and
         // neither input is marked required.
         schema.put("SYS_CLEARMETADATACACHE.RSB", 
        	"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	"  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" + 
        	"    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" + 
        	"    <input name=\"Name\" desc=\"The table or procedure name.\"/>" + 
        	"  </rsb:info>" + 
        	"  <rsb:push op=\"coreClearMetadataCache\"/>" + 
        	"</rsb:script>");
         // Declares three required inputs and pushes the same op as SYS_ACTIVATELICENSE.
         schema.put("SYS_INSTALLTRIALLICENSE.RSB", 
        	"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	"  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" + 
        	"    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" + 
        	"    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" + 
        	"    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" + 
        	"  </rsb:info>" + 
        	"  <rsb:push op=\"coreInstallLicense\"/>" + 
        	"</rsb:script>");
         // Consists of an info block alone, with no call or push, declaring one string column of
         // size 255 flagged through other:extension.
         schema.put("SYS_EXTENSIONCOLUMNS.RSD", 
        	"<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + 
        	"  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" + 
        	"    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" + 
        	"  </rsb:info>" + 
        	"</rsb:script>");

      }
   }


   /**
    * Being private, the constructor leaves openTables and getXmlTables as the only way to get an
    * instance, so each instance's table is either the empty default or a map taken from the
    * catalogue.
    */
   private XmlScriptTables() {
   }


   /**
    * Returns the stored script text for the name, or null when the name is null, empty or not a
    * key of this instance's table. Example: "Sys_Tables.rsd" is upper-cased to "SYS_TABLES.RSD",
    * which an XML instance holds.
    */
   public String getScript(String name) {
      String script = null;
      // The null and length test comes first so toUpperCase is never called on null; an empty name
      // is treated as unknown without a lookup.
      if (name != null && name.length() > 0) {
         String key = name.toUpperCase();
         // Hashtable rejects null keys and never holds null values, so once containsKey succeeds
         // the following get always returns a non-null string.
         if (scripts.containsKey(key)) {
            script = scripts.get(key);
         }
      }
      return script;
   }


   /**
    * True exactly when getScript finds text, which for the reasons there means the upper-cased
    * name is a key of this instance's table; null and empty names give false.
    */
   public boolean hasScript(String name) {
      return getScript(name) != null;
   }


   /**
    * Returns the stored upper-case keys, not the caller's spelling, in Hashtable enumeration
    * order, which Hashtable leaves unspecified; an XML instance yields fifteen names, an instance
    * for an unknown source an empty array.
    */
   public String[] getScriptNames() {
      Enumeration<String> keys = scripts.keys();
      // The array is sized from the table before enumerating it, and each key the enumeration
      // yields fills the next slot.
      String[] names = new String[scripts.size()];
      int idx = 0;
      while (keys.hasMoreElements()) {
         names[idx++] = keys.nextElement();
      }
      return names;
   }


   /**
    * Shorthand for openTables("XML"), the one source key the catalogue holds, so the result always
    * carries the fifteen built-in scripts.
    */
   public static XmlScriptTables getXmlTables() throws ude {
      return openTables("XML");
   }


   /**
    * Upper-cases the source name before the lookup, so "xml" and "Xml" both give true; a null
    * argument fails in toUpperCase with a NullPointerException, as it also does in openTables.
    */
   public static boolean hasTables(String dataSource) {
      String key = dataSource.toUpperCase();
      return schemas.containsKey(key);
   }


   /**
    * Never returns null: an unknown source still yields a new instance, only with its empty
    * default table, so callers that must tell the two cases apart check hasTables first or look
    * for an empty getScriptNames result.
    */
   public static XmlScriptTables openTables(String dataSource) throws ude {
      String key = dataSource.toUpperCase();
      XmlScriptTables tables = new XmlScriptTables();
      if (schemas.containsKey(key)) {
         // The instance takes the catalogue's map object itself, so every instance opened for the
         // same source reads the same map.
         tables.scripts = schemas.get(key);
      }
      return tables;
   }

}
