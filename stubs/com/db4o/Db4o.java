package com.db4o;

import java.net.Socket;

/**
 * Stand-in for db4o's Db4o factory (db4o is not served by any registry): openClient connects to
 * the stand-in server Db4oServer. The stand-in server takes any user and password.
 */
public class Db4o {
    public static ObjectContainer openClient(String host, int port, String user, String password) {
        try {
            return new ObjectContainer(new Socket(host, port));
        } catch (Exception e) {
            throw new RuntimeException("Cannot connect to db4o server " + host + ":" + port + ": " + e);
        }
    }
}
