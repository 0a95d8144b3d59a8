/* Stand-in for the platform's identity information service client (not served by any registry). */
package com.ralnoro.svcs.identity.client;

/**
 * Options of a group membership query; by default only the direct members are returned.
 */
public class MembershipOptions {
}
