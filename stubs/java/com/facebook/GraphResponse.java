/*
 * Stand-in for the Facebook SDK's GraphResponse (Graph API): the answer to a Graph request; its
 * callers read the JSON object handed next to it.
 */
package com.facebook;

public class GraphResponse {
}
