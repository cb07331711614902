/*
 * Stores serialisable objects by string key in one XML properties file. write serialises the
 * value, Base64-encodes it and rewrites the whole file with that key set; read reloads the file,
 * decodes the key's text and deserialises it. Nothing is cached: each call loads the file again,
 * and a lock on the class keeps one load-modify-store in this process from interleaving with
 * another.
 */
package jp.galvarix.cute.avatarmaker;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A properties file in XML form that keeps each photo's layer list under the photo's path, the
 * list serialised and Base64-encoded as the property's value.
 */
public class MyPropertiesConfig {
    private final File mFile;

    private MyPropertiesConfig(String path)
    {
        mFile = new File(path);
    }

    public static MyPropertiesConfig getInstance(String path)
    {
        return new MyPropertiesConfig(path);
    }

    public void write(String key, Object value) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialising happens before the lock is taken, so only the file work is locked; closing
        // the stream flushes every byte into the buffer.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(value);
        }
        // The lock is on the class, not on the instance, because getInstance returns a new object
        // on each call and instance locks would not exclude each other.
        synchronized (MyPropertiesConfig.class)
        {
            Properties properties = load();
            properties.setProperty(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            // The file is rewritten in full; other keys survive only because load() read them
            // first.
            try (OutputStream out = new FileOutputStream(mFile))
            {
                properties.storeToXML(out, null);
            }
        }
    }

    /** The value stored under key, or null where there is none. */
    public Object read(String key) throws IOException, ClassNotFoundException
    {
        String value;
        synchronized (MyPropertiesConfig.class)
        {
            value = load().getProperty(key);
        }
        if (value == null)
        {
            return null;
        }
        // Deserialises outside the lock, since only the string came from the file.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))))
        {
            return in.readObject();
        }
    }

    private Properties load() throws IOException
    {
        Properties properties = new Properties();
        // A missing file reads as empty, so the first write creates it.
        if (mFile.exists())
        {
            try (InputStream in = new FileInputStream(mFile))
            {
                properties.loadFromXML(in);
            }
        }
        return properties;
    }
}
