/*
 * Serves objects to ObjectContainer clients over sockets, with one thread per connection that
 * reads a command string and an object and writes back one answer. Objects sent with set wait in
 * that session's own pending list until commit appends them to the shared list and rewrites the
 * whole store file. get returns the stored objects of exactly the template's class whose
 * non-default String, primitive and array fields are equal to the template's.
 */
package com.db4o;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a db4o server (db4o is not served by any registry). Start it with
 *   java -cp target/classes com.db4o.Db4oServer PORT STOREFILE
 * It keeps the committed objects in STOREFILE (a serialized list) and answers query by example by
 * comparing the template's non-default String, primitive and array fields.
 */
public class Db4oServer {
    private File store;
    private List<Object> objects = new ArrayList<Object>();

    public Db4oServer(File store) throws Exception {
        this.store = store;
        if (store.exists()) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(store));
            objects = (List<Object>) in.readObject();
            in.close();
        }
    }
    public static void main(String[] args) throws Exception {
        new Db4oServer(new File(args[1])).serve(new ServerSocket(Integer.parseInt(args[0])));
    }
    public void serve(ServerSocket server) throws Exception {
        System.out.println("db4o stand-in server on port " + server.getLocalPort());
        while (true) {
            final Socket socket = server.accept();
            new Thread() {
                public void run() {
                    session(socket);
                }
            }.start();
        }
    }
    private void session(Socket socket) {
        List<Object> pending = new ArrayList<Object>();
        try {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            while (true) {
                String command = (String) in.readObject();
                Object obj = in.readObject();
                Object answer = "ok";
                if (command.equals("get")) {
                    answer = query(obj);
                } else if (command.equals("set")) {
                    pending.add(obj);
                } else if (command.equals("commit")) {
                    commit(pending);
                    pending.clear();
                }
                out.writeObject(answer);
                out.flush();
                out.reset();
            }
        } catch (Exception e) {
            // the client went away
        }
    }
    private synchronized ArrayList<Object> query(Object template) throws Exception {
        ArrayList<Object> found = new ArrayList<Object>();
        for (Object obj : objects) {
            if (template != null && obj.getClass() == template.getClass() && matches(template, obj)) {
                found.add(obj);
            }
        }
        return found;
    }
    private synchronized void commit(List<Object> pending) throws Exception {
        objects.addAll(pending);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(store));
        out.writeObject(objects);
        out.close();
    }
    private static boolean matches(Object template, Object obj) throws Exception {
        for (Class<?> c = template.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Class<?> t = f.getType();
                if (!(t.isPrimitive() || t.isArray() || t == String.class)) continue;
                f.setAccessible(true);
                Object want = f.get(template);
                if (want == null || isDefault(want)) continue;
                Object have = f.get(obj);
                if (t.isArray() ? !Arrays.deepEquals(new Object[] {want}, new Object[] {have}) : !want.equals(have)) {
                    return false;
                }
            }
        }
        return true;
    }
    private static boolean isDefault(Object value) {
        if (value instanceof Boolean) return !((Boolean) value);
        if (value instanceof Character) return ((Character) value) == 0;
        if (value instanceof Number) return ((Number) value).doubleValue() == 0;
        return false;
    }
}
