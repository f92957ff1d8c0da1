package com.db4o;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

/**
 * Stand-in for db4o's client ObjectContainer (db4o is not served by any registry). It talks to
 * the stand-in server Db4oServer over a socket: each call sends a command and an object, and reads
 * back the answer.
 */
public class ObjectContainer {
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private Socket socket;

    ObjectContainer(Socket socket) throws IOException {
        this.socket = socket;
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }
    /** Query by example: the stored objects whose non-default fields equal the template's. */
    public <T> ObjectSet<T> get(T template) {
        return new ObjectSet<T>((List<T>) call("get", template));
    }
    /** Queues the object; commit() makes it persistent on the server. */
    public void set(Object obj) {
        call("set", obj);
    }
    public void commit() {
        call("commit", null);
    }
    /** Ends the connection to the server. */
    public boolean close() {
        try {
            socket.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
    private Object call(String command, Object obj) {
        try {
            out.writeObject(command);
            out.writeObject(obj);
            out.flush();
            out.reset();
            return in.readObject();
        } catch (Exception e) {
            throw new RuntimeException("db4o server: " + e);
        }
    }
}
