package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the reply to a Graph request.
 */
public class GraphResponse {
}
