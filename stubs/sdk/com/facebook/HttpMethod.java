// Stand-in for the Facebook SDK (sign-in and social): the HTTP methods of a graph request.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
