/*
 * Carries no state; it is passed to the factory that builds prepared-statement parameter metadata.
 */
package VelteRen;

public class PreparedStatementInfo {
}
