/*
 * Persists the dial settings across runs by serializing one Settings object to the file PD.dat in
 * the app's private files directory and reading it back. Every static method finds that directory
 * through the application context captured in onCreate, so none of them may be called before
 * onCreate has run. Failures are printed and swallowed rather than thrown.
 */
package com.welnomex.pregnancydial;

import android.app.Application;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class DialApplication extends Application {
    /**
     * Set only in onCreate and null until then, so getFilesDir calls made before that would throw
     * a NullPointerException.
     */
    private static Context appContext;

    /**
     * Overwrites any earlier PD.dat with data, and the caller gets no signal if writing fails.
     */
    public static void saveSettings(final Settings data) {
        ObjectOutputStream oos = null; // Output Stream
        try {
            File filesDir = appContext.getFilesDir();
            File file = new File(filesDir, "PD.dat");

            // Instantiate our object output stream and start writing the object
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(data);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // oos stays null when the file could not be opened, so there is nothing to flush or
            // close.
            if (oos != null) {
                try {
                    oos.flush(); // Need to flush anything still buffered
                    oos.close(); // Close off the stream
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only checks that the file can be opened, so a file that is present but corrupt still yields
     * true and loadSettings then returns null.
     */
    public static boolean hasSavedSettings() {
        try {
            File filesDir = appContext.getFilesDir();
            FileInputStream fs = new FileInputStream(new File(filesDir, "PD.dat"));
            fs.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored Settings, or null when the file is missing, corrupt or unreadable or
     * holds an unknown class, so callers must handle null.
     */
    public static Settings loadSettings() {
        Settings obj = null;
        ObjectInputStream ois = null; // Input Stream
        FileInputStream fis = null; // Closed in finally, also when reading fails

        try {
            File filesDir = appContext.getFilesDir();
            File file = new File(filesDir, "PD.dat");

            // Instantiate our object input stream and read in our saved object
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(new BufferedInputStream(fis));
            obj = (Settings) ois.readObject();

            ois.close(); // Close off the stream
            return obj;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        DialApplication.appContext = getApplicationContext();
        super.onCreate();
    }

}
